/*
 * Process-wide singleton holding two in-memory LRU caches keyed by URL: one for raw bytes and one
 * for decoded bitmaps. Each cache is bounded to an eighth of the VM's maximum heap, measured in
 * kilobytes. Both put methods insert only when the key is absent, so the first value stored for a
 * URL is kept.
 */
package com.obmetra.android.imagecache;

import android.graphics.Bitmap;
import android.util.LruCache;

public class AppInitializer {
    public final int maxKb;
    private LruCache<String, byte[]> byteCache;
    private LruCache<String, Bitmap> bitmapCache;
    private static AppInitializer instance;

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized AppInitializer getInstance(){
        if(instance == null)
            instance = new AppInitializer();
        return instance;
    }

    private  AppInitializer(){
        // Example: a 256 MB max heap gives maxKb 262144 and cacheSize 32768 kb for each cache.
        maxKb = (int) (Runtime.getRuntime().maxMemory()/1024); // in kb
        int cacheSize = maxKb/8;
        // sizeOf counts each entry in kb, so cacheSize bounds each cache's kilobytes.
        byteCache = new LruCache<String, byte[]>(cacheSize) {
            @Override
            protected int sizeOf(String url, byte[] arrayBytes) {
                // Integer division rounds down, so arrays under 1024 bytes count as size zero
                // against the budget.
                return arrayBytes.length / 1024;
            }
        };
        bitmapCache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String url, Bitmap bitmap) {
                return bitmap.getByteCount() / 1024;
            }
        };
    }

    public Bitmap getBitmap(String url){
        return bitmapCache.get(url);
    }

    /**
     * A null or empty URL returns null without touching the cache.
     */
    public byte[] getBytes(String url){
        if(url == null || url.isEmpty())
            return null;
        return byteCache.get(url);
    }

    public void putBitmap(String url, Bitmap bitmap){
        if(bitmapCache.get(url) == null)
            bitmapCache.put(url, bitmap);
    }

    public void putBytes(String url, byte []arrayBytes){
        if(url == null || url.isEmpty())
            return;
        if(byteCache.get(url) == null)
            byteCache.put(url, arrayBytes);
    }
}
