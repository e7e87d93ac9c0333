package cn.com.pc.framwork.module.imageloader;

/**
 * Told whether ImageLoader.load showed the image.
 */
public interface ImageLoadingListener {
    void onSuccess();

    void onError();
}
