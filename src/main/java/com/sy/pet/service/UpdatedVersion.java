package com.sy.pet.service;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.RemoteViews;

import com.sy.momopet.ui.PopupWindowShow;
import com.sy.momopet.ui.R;
import com.sy.pet.util.Common;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Downloads the new APK from the extra "url" into the cache folder, with the progress in a
 * notification, then hands it to the installer. Each URL downloads once at a time: its thread
 * stays in threadcache until it ends. The service stops when no download is left.
 */
public class UpdatedVersion extends Service {
    private static final String TAG = "UpdatedVersion";

    /** Running downloads by URL; only touched on the main thread. */
    public static Map<String, MyThread> threadcache = new HashMap<String, MyThread>();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private NotificationManager manager;

    @Override
    public void onCreate() {
        super.onCreate();
        manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String url = intent == null ? null : intent.getStringExtra("url");
        if (url != null && !threadcache.containsKey(url)) {
            MyThread thread = new MyThread(url);
            threadcache.put(url, thread);
            thread.start();
        } else if (threadcache.isEmpty()) {
            stopSelf();
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /** On the main thread: opens the installer for the APK (or reports the failure). */
    private void finished(String url, File apk) {
        threadcache.remove(url);
        manager.cancel(url.hashCode());
        if (apk != null) {
            Intent install = new Intent(Intent.ACTION_VIEW);
            install.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
            install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(install);
        } else {
            Common.showToast(this, "下载失败，请稍后再试");
        }
        if (threadcache.isEmpty()) {
            stopSelf();
        }
    }

    /** Downloads one APK, updating its notification as the percentage grows. */
    public class MyThread extends Thread {
        private final String url;
        private final String fileName;
        private final RemoteViews views;
        private final NotificationCompat.Builder builder;

        MyThread(String url) {
            this.url = url;
            String name = PopupWindowShow.geturlfilename(url);
            fileName = name.length() > 0 ? name : "update.apk";
            views = new RemoteViews(getPackageName(), R.layout.notification_version);
            views.setTextViewText(R.id.n_title, fileName);
            builder = new NotificationCompat.Builder(UpdatedVersion.this)
                    .setSmallIcon(R.drawable.logo).setContent(views).setOngoing(true)
                    .setTicker("开始下载 " + fileName);
        }

        @Override
        public void run() {
            File apk = null;
            try {
                apk = download();
            } catch (IOException e) {
                Log.w(TAG, "download of " + url + " failed", e);
            }
            final File done = apk;
            handler.post(new Runnable() {
                public void run() {
                    finished(url, done);
                }
            });
        }

        private File download() throws IOException {
            File dir = getExternalCacheDir();
            if (dir == null) {
                dir = getCacheDir();
            }
            File file = new File(dir, fileName);
            progress(0);
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            try {
                conn.setConnectTimeout(15000);
                conn.setReadTimeout(30000);
                int status = conn.getResponseCode();
                if (status != HttpURLConnection.HTTP_OK) {
                    throw new IOException("status " + status);
                }
                long total = conn.getContentLength();
                InputStream in = conn.getInputStream();
                OutputStream out = new FileOutputStream(file);
                try {
                    byte[] buf = new byte[8192];
                    long received = 0;
                    int shown = 0;
                    int n;
                    while ((n = in.read(buf)) != -1) {
                        out.write(buf, 0, n);
                        received += n;
                        int percent = total > 0 ? (int) (received * 100 / total) : 0;
                        if (percent != shown) {
                            shown = percent;
                            progress(percent);
                        }
                    }
                } finally {
                    in.close();
                    out.close();
                }
            } finally {
                conn.disconnect();
            }
            return file;
        }

        private void progress(int percent) {
            views.setTextViewText(R.id.n_text, percent + "%");
            views.setProgressBar(R.id.n_progress, 100, percent, false);
            manager.notify(url.hashCode(), builder.build());
        }
    }
}
