// Replacement for afinal's FinalHttp (net.tsz.afinal, not served by any registry), the app's
// network client. Real HTTP through java.net.HttpURLConnection (so the JVM proxy settings apply),
// run on a background thread; every callback is posted to the main looper.
// A status of 300 or more ends in onFailure(e, status, "response status error code:" + status).
package net.tsz.afinal;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import net.tsz.afinal.http.AjaxCallBack;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.GZIPInputStream;

public class FinalHttp {

    private static final int TIMEOUT = 10 * 1000;
    /** At most one onLoading per this many milliseconds, plus the final one. */
    private static final long RATE = 1000;

    public FinalHttp() {
    }

    public void get(String url, AjaxCallBack<? extends Object> callBack) {
        start(url, "GET", null, null, null, callBack);
    }

    public void post(String url, HttpEntity entity, String contentType,
            AjaxCallBack<? extends Object> callBack) {
        start(url, "POST", entity, contentType, null, callBack);
    }

    /** Writes the body to target (created if missing; its folder must exist) and hands over the File. */
    public void download(String url, String target, AjaxCallBack<File> callback) {
        start(url, "GET", null, null, target, callback);
    }

    @SuppressWarnings("unchecked")
    private void start(final String url, final String method,
            final HttpEntity entity, final String contentType, final String target,
            AjaxCallBack<? extends Object> callBack) {
        final AjaxCallBack<Object> cb = (AjaxCallBack<Object>) callBack;
        final Handler main = new Handler(Looper.getMainLooper());
        // Every request gets a new thread of its own, whereas afinal runs its requests on a shared
        // pool of worker threads.
        Thread worker = new Thread(new Runnable() {
            public void run() {
                execute(url, method, entity, contentType, target, cb, main);
            }
        }, "FinalHttp");
        worker.setDaemon(true);
        worker.start();
    }

    private void execute(String url, String method, HttpEntity entity, String contentType,
            String target, final AjaxCallBack<Object> cb, final Handler main) {
        main.post(new Runnable() {
            public void run() {
                cb.onStart();
            }
        });
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            conn.setRequestMethod(method);
            conn.setRequestProperty("Accept-Encoding", "gzip");
            if (contentType != null) {
                conn.setRequestProperty("Content-Type", contentType);
            } else if (entity != null && entity.getContentType() != null) {
                Header type = entity.getContentType();
                conn.setRequestProperty("Content-Type", type.getValue());
            }
            if (entity != null) {
                conn.setDoOutput(true);
                long length = entity.getContentLength();
                if (length >= 0) {
                    conn.setFixedLengthStreamingMode(length);
                }
                OutputStream out = conn.getOutputStream();
                entity.writeTo(out);
                out.close();
            }
            final int status = conn.getResponseCode();
            if (status >= 300) {
                // afinal hands onFailure an HttpResponseException carrying the status and reason
                // phrase, with this text only as strMsg; this stub passes an IOException whose
                // message is that text.
                final IOException e = new IOException("response status error code:" + status);
                main.post(new Runnable() {
                    public void run() {
                        cb.onFailure(e, status, e.getMessage());
                    }
                });
                return;
            }
            InputStream in = conn.getInputStream();
            if ("gzip".equalsIgnoreCase(conn.getContentEncoding())) {
                in = new GZIPInputStream(in);
            }
            final long count = conn.getContentLength();
            File file = null;
            OutputStream sink;
            if (target != null) {
                file = new File(target);
                if (!file.exists()) {
                    file.createNewFile();
                }
                sink = new FileOutputStream(file);
            } else {
                sink = new ByteArrayOutputStream();
            }
            long current = 0;
            long last = SystemClock.uptimeMillis();
            byte[] buf = new byte[8192];
            try {
                int n;
                while ((n = in.read(buf)) != -1) {
                    sink.write(buf, 0, n);
                    current += n;
                    long now = SystemClock.uptimeMillis();
                    if (now - last >= RATE) {
                        last = now;
                        loading(main, cb, count, current);
                    }
                }
            } finally {
                in.close();
                sink.close();
            }
            // The final progress call, with current equal to count.
            loading(main, cb, current, current);
            final Object result = file != null ? file
                    : new String(((ByteArrayOutputStream) sink).toByteArray(), "UTF-8");
            main.post(new Runnable() {
                public void run() {
                    cb.onSuccess(result);
                }
            });
        } catch (final IOException e) {
            main.post(new Runnable() {
                public void run() {
                    cb.onFailure(e, 0, e.getMessage());
                }
            });
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static void loading(Handler main, final AjaxCallBack<Object> cb,
            final long count, final long current) {
        main.post(new Runnable() {
            public void run() {
                cb.onLoading(count, current);
            }
        });
    }
}
