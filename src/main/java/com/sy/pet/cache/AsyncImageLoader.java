/*
 * Loads images for FakeBean entries for the whole process. A bitmap is looked up by the bean's
 * name, first in the memory cache and then in the file cache. On a miss, it is downloaded from the
 * bean's URL on an AsyncTask, shown, and stored in both caches under that name. The ImageView's
 * tag holds the URL the view is waiting for, so a late download does not overwrite a view that has
 * since been bound to another URL. The public allow flag, switched by lock and unlock, is read by
 * callers to decide whether to request images at all.
 */
package com.sy.pet.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

import com.sy.pet.databean.FakeBean;
import com.sy.pet.httputil.HttpPost;

import java.io.File;

/**
 * @describe 描述：异步加载图片文件
 */
public class AsyncImageLoader {
    private MemoryCache memoryCache = new MemoryCache();
    private FileCache fileCache;
    private static final String TAG = "AsyncImageLoader";
    public boolean allow = true;
    private static AsyncImageLoader instance;

    private AsyncImageLoader(Context context) {
        fileCache = new FileCache(context);
    }

    /**
     * The single instance is created lazily; only the Context of the first call builds the
     * FileCache, and later contexts are ignored.
     */
    public static AsyncImageLoader getInstance(Context context) {
        if (instance == null) {
            instance = new AsyncImageLoader(context);
        }
        return instance;
    }

    /**
     * A null or empty name returns null without touching either cache.
     */
    public Bitmap getBitmap(FakeBean fake) {
        if (fake.getName() != null && !"".equals(fake.getName())) {
            return getBitmap(fake.getName());
        }
        return null;
    }

    /**
     * Unlike displayBitmap, this skips the cache lookup and always starts a download.
     */
    public void displayImageBitmap(ImageView imageView, FakeBean fake) {
        imageView.setTag(fake.getImg_url());
        new AsyncImageDownloader(imageView, fake).execute();

    }

    public void displayBitmap(ImageView imageView, FakeBean fake) {
        // A bean with a null or empty name is ignored: the view keeps its tag and image, and
        // nothing is loaded.
        if (fake.getName() != null && !"".equals(fake.getName())) {
            // The view waits for this url: a download still running for the url it showed
            // before (a recycled row) does not set its picture.
            imageView.setTag(fake.getImg_url());
            Bitmap bitmap = getBitmap(fake.getName());
            if (bitmap != null) {
                imageView.setImageBitmap(bitmap);
            } else {
                Log.w(TAG, "Can't find the file required.");
                new AsyncImageDownloader(imageView, fake).execute();
            }
        }
    }

    public Bitmap getBitmap(String iconName) {
        Bitmap bitmap = memoryCache.get(iconName);
        // On a memory miss the file cache is tried, and a found file is decoded; the decoded
        // bitmap is returned without being added to the memory cache here.
        if (bitmap == null) {
            File file = fileCache.getFile(iconName);
            if (file != null) {
                bitmap = BitmapHelper.decodeFile(file, null);
            }
        }

        return bitmap;
    }

    class AsyncImageDownloader extends AsyncTask<Void, Void, Bitmap> {
        private ImageView imageView;
        private FakeBean bean;

        public AsyncImageDownloader(ImageView imageView, FakeBean bean) {
            this.imageView = imageView;
            this.bean = bean;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (bean.getName().split("_")[0].equals("userImage")) {
            }
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            String url = bean.getImg_url();

            Log.d("eflake", "loding" + url);
            return HttpPost.getNetImageBitmap(url);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            // For example, if a row is bound to URL A, then rebound to URL B before A finishes,
            // the tag is B and A's bitmap is not shown.
            if (bitmap != null && imageView != null && bean.getImg_url().equals(imageView.getTag())) {
                imageView.setImageBitmap(bitmap);
            }
            // Both caches are written under the bean name whether or not the view still wanted
            // this image, so a later getBitmap finds it.
            memoryCache.put(bean.getName(), bitmap);
            fileCache.put(bean.getName(), bitmap);

        }

    }

    public void clearCache() {
        if (memoryCache != null)
            memoryCache.clear();
        if (fileCache != null)
            fileCache.clear();
    }

    /**
     * displayBitmap itself does not read allow; the flag only takes effect where callers check it.
     */
    public void lock() {
        allow = false;
    }

    public void unlock() {
        allow = true;
    }
}
