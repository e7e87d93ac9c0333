/*
 * A lazily created singleton with a two-level image cache. Bitmaps live in a memory LRU sized in
 * KB, and files in a disk LRU in the cache dir's bitmap folder. A download takes the path
 * loadBitmapFromHttp, then a disk entry, then loadBitmapFromDiskCache, which decodes a sampled
 * bitmap and also puts it in memory. When the disk cache cannot be opened, every disk and download
 * path returns null and only the memory cache works.
 */
package cn.com.melneria.shopping.common.utils;

import android.graphics.Bitmap;
import android.util.LruCache;

import cn.com.melneria.shopping.ShoppingApplication;

import com.bumptech.glide.disklrucache.DiskLruCache;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 图片的两级缓存：内存 LruCache 和磁盘 DiskLruCache，以图片地址的 MD5 为键
 */
public class ImageCacheUtils {

    /**
     * 50 × 1024 × 1024 = 52,428,800 bytes.
     */
    private static final long DISK_CACHE_SIZE = 50 * 1024 * 1024;

    private static ImageCacheUtils instance;

    private LruCache<String, Bitmap> mMemoryCache;
    private DiskLruCache mDiskLruCache;

    private ImageCacheUtils() {
        // An eighth of the heap limit in KB; for example, a 256 MB maxMemory gives 262144 / 8 =
        // 32768 KB.
        int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
        mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                // Measured in KB to match the limit's unit. A 1000×1000 ARGB_8888 bitmap has 4000
                // bytes a row, so it counts as 4,000,000 / 1024 = 3906 KB.
                return bitmap.getRowBytes() * bitmap.getHeight() / 1024;
            }
        };
        try {
            File dir = new File(ShoppingApplication.mAppContext.getCacheDir(), "bitmap");
            if (!dir.exists()) {
                dir.mkdirs();
            }
            // Uses app version 1 and one file per entry. If opening fails, mDiskLruCache stays
            // null, and the disk methods check for that.
            mDiskLruCache = DiskLruCache.open(dir, 1, 1, DISK_CACHE_SIZE);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Synchronized so two threads cannot create two instances opening caches on the same folder.
     */
    public static synchronized ImageCacheUtils getInstance() {
        if (instance == null) {
            instance = new ImageCacheUtils();
        }
        return instance;
    }

    public boolean isDiskLruCacheCreated() {
        return mDiskLruCache != null;
    }

    public void addBitmapToMemoryCache(String url, Bitmap bitmap) {
        String key = MD5Utils.getMD5(url);
        // An existing entry is kept, not replaced, so a later decode of the same url at another
        // size is ignored.
        if (mMemoryCache.get(key) == null) {
            mMemoryCache.put(key, bitmap);
        }
    }

    public Bitmap loadBitmapFromMemoryCache(String url) {
        return mMemoryCache.get(MD5Utils.getMD5(url));
    }

    /**
     * Decodes the cached file of the url, sampled to the size, and keeps it in memory too. Null
     * when the disk cache has no such image.
     */
    public Bitmap loadBitmapFromDiskCache(String url, int reqWidth, int reqHeight) {
        if (mDiskLruCache == null) {
            return null;
        }
        Bitmap bitmap = null;
        try {
            // get returns null when the key has no committed entry.
            DiskLruCache.Value value = mDiskLruCache.get(MD5Utils.getMD5(url));
            if (value != null) {
                // decodeSampleBitmapFromByte closes the stream itself, so no close is needed here.
                bitmap = BitmapUtils.decodeSampleBitmapFromByte(new FileInputStream(value.getFile(0)),
                        reqWidth, reqHeight);
                if (bitmap != null) {
                    // The sampled decode is what enters memory, so the memory copy's size depends
                    // on the first caller's reqWidth and reqHeight.
                    addBitmapToMemoryCache(url, bitmap);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Writes the downloaded stream to the disk cache and decodes it from there. Null when there is
     * no disk cache or the write fails.
     */
    public Bitmap loadBitmapFromHttp(String url, InputStream inputStream, int reqWidth, int reqHeight) {
        if (mDiskLruCache == null || inputStream == null) {
            return null;
        }
        DiskLruCache.Editor editor = null;
        try {
            // edit returns null while another edit of the same key is open. In that case nothing
            // is written here, and the later disk read decides the result.
            editor = mDiskLruCache.edit(MD5Utils.getMD5(url));
            if (editor != null) {
                OutputStream out = new FileOutputStream(editor.getFile(0));
                try {
                    byte[] buffer = new byte[8192];
                    int len;
                    while ((len = inputStream.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                    }
                } finally {
                    // The file is closed before commit so the committed entry holds the whole
                    // download.
                    out.close();
                }
                editor.commit();
            }
        } catch (IOException e) {
            e.printStackTrace();
            // abort discards the partial file, so no broken image stays under the key.
            if (editor != null) {
                try {
                    editor.abort();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
            return null;
        }
        // Reading back from disk decodes the download with sampling and also puts it in memory.
        return loadBitmapFromDiskCache(url, reqWidth, reqHeight);
    }
}
