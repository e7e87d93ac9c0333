package cn.com.pc.framwork.module.imageloader;

import android.graphics.Bitmap;

/**
 * Receives the bitmap ImageLoader.getBitmap loaded, or an error.
 */
public interface BitmapLoadingListener {
    void onSuccess(Bitmap bitmap);

    void onError();
}
