package cn.com.pc.framwork.module.imageloader;

import android.graphics.Bitmap;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

import okhttp3.ProgressResponseListener;

/**
 * Options for one image load, made with {@link Builder}: placeholder and error images, progress
 * listener, and the options ImageLoader reads (timeouts in seconds, priority, memory and network
 * policies, target size, fix type 1 = centerCrop / 2 = fitCenter, rounded corners), which keep
 * their defaults here.
 */
public class ImageLoaderConfig {

    private long connectTimeout = 10;
    private long readTimeout = 10;
    private long writeTimeout = 10;
    private boolean asBitmap;
    private int errorResId;
    private int defResId;
    private Priority priority;
    private MemoryPolicy[] memoryPolicies;
    private ImageSize imageSize;
    private int fixType;
    private RoundedTransformationBuilder roundedTransformationBuilder;
    private NetworkPolicy networkPolicies;
    private ProgressResponseListener progressResponseListener;

    private ImageLoaderConfig() {
    }

    public long getConnectTimeout() {
        return connectTimeout;
    }

    public long getReadTimeout() {
        return readTimeout;
    }

    public long getWriteTimeout() {
        return writeTimeout;
    }

    public boolean isAsBitmap() {
        return asBitmap;
    }

    public int getErrorResId() {
        return errorResId;
    }

    public int getDefResId() {
        return defResId;
    }

    public Priority getPriority() {
        return priority;
    }

    public MemoryPolicy[] getMemoryPolicies() {
        return memoryPolicies;
    }

    public ImageSize getImageSize() {
        return imageSize;
    }

    public int getFixType() {
        return fixType;
    }

    public RoundedTransformationBuilder getRoundedTransformationBuilder() {
        return roundedTransformationBuilder;
    }

    public NetworkPolicy getNetworkPolicies() {
        return networkPolicies;
    }

    public ProgressResponseListener getProgressResponseListener() {
        return progressResponseListener;
    }

    public static class Builder {
        private final ImageLoaderConfig config = new ImageLoaderConfig();

        public Builder setImageDefault(int defResId) {
            config.defResId = defResId;
            return this;
        }

        public Builder setImageOnFail(int errorResId) {
            config.errorResId = errorResId;
            return this;
        }

        public Builder setProgressResponseListener(ProgressResponseListener progressResponseListener) {
            config.progressResponseListener = progressResponseListener;
            return this;
        }

        public ImageLoaderConfig build() {
            return config;
        }
    }

    public enum Priority {
        HIGH, NORMAL, LOW
    }

    /** NO_CACHE skips the memory cache, NO_STORE the disk cache. */
    public enum MemoryPolicy {
        NO_CACHE, NO_STORE
    }

    /** OFFLINE reads only the cache, NO_CACHE always goes to the network. */
    public enum NetworkPolicy {
        NO_CACHE, NO_STORE, OFFLINE
    }

    /** Size in pixels the image is loaded at. */
    public static class ImageSize {
        private final int targetWidth;
        private final int targetHeight;

        public ImageSize(int targetWidth, int targetHeight) {
            this.targetWidth = targetWidth;
            this.targetHeight = targetHeight;
        }

        public int getTargetWidth() {
            return targetWidth;
        }

        public int getTargetHeight() {
            return targetHeight;
        }
    }

    /** Rounds the corners of the bitmap with the given radius in pixels. */
    public static class RoundedTransformationBuilder {
        private final int radius;

        public RoundedTransformationBuilder(int radius) {
            this.radius = radius;
        }

        public Transformation<Bitmap> build() {
            return new RoundedCorners(radius);
        }
    }
}
