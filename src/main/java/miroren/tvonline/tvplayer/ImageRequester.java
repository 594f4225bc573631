/*
 * Provides one shared Volley ImageLoader, created on first use, that fetches images for
 * NetworkImageView and keeps decoded bitmaps in an in-memory LRU cache sized from the screen.
 * Callers reach it through getInstance and call setImageFromUrl; the loader checks the cache
 * before it queues a network request.
 */
package miroren.tvonline.tvplayer;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.util.LruCache;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.Volley;

public class ImageRequester {

    private static ImageRequester instance;

    private final RequestQueue requestQueue;
    private final ImageLoader imageLoader;
    private final Context context;
    private final int maxByteSize;

    private ImageRequester() {
        context = TvOnlineApplication.getAppContext();
        // Needs the application context, so this runs only after the application's onCreate.
        requestQueue = Volley.newRequestQueue(context);
        requestQueue.start();
        maxByteSize = calculateMaxByteSize();

        imageLoader = new ImageLoader(requestQueue, new ImageLoader.ImageCache() {
            // maxByteSize must be set before this line, because the anonymous cache's field
            // initializer reads it. sizeOf returns byte counts, so the limit is in bytes, and
            // least-recently-used bitmaps are evicted once the total exceeds it.
            private final LruCache<String, Bitmap> lruCache = new LruCache<String, Bitmap>(maxByteSize) {
                @Override
                protected int sizeOf(String key, Bitmap bitmap) {
                    return bitmap.getByteCount();
                }
            };

            @Override
            public synchronized Bitmap getBitmap(String url) {
                return lruCache.get(url);
            }

            @Override
            public synchronized void putBitmap(String url, Bitmap bitmap) {
                lruCache.put(url, bitmap);
            }
        });
    }

    public static ImageRequester getInstance() {
        if (instance == null)
            instance = new ImageRequester();
        return instance;
    }

    public void setImageFromUrl(NetworkImageView imageView, String url) {
        imageView.setImageUrl(url, imageLoader);
    }

    // Room for three full-screen bitmaps at 4 bytes per pixel
    private int calculateMaxByteSize() {

        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();

        int screenWidth = displayMetrics.widthPixels;
        int screenHeight = displayMetrics.heightPixels;

        // For a 1080×1920 screen: 1080 × 1920 = 2,073,600 pixels, × 4 × 3 = 24,883,200 bytes.
        return screenWidth * screenHeight * 4 * 3;
    }
}
