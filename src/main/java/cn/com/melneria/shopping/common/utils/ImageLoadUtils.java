/*
 * Static entry points for showing images in an ImageView. Plain loads go to the framework
 * ImageLoader with no config. The listener variant adapts that loader's success and error
 * callbacks to this file's ImageLoadingListener. Corner and GIF loads build Glide requests
 * directly, and the GIF one plays a single loop and reports its end through GifListener. No state
 * is kept between calls.
 */
package cn.com.melneria.shopping.common.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.graphics.drawable.Animatable2Compat;
import android.view.View;
import android.widget.ImageView;

import cn.com.melneria.shopping.common.widget.view.GlideCircleTransform;
import cn.com.pc.framwork.module.imageloader.ImageLoader;
import cn.com.pc.framwork.module.imageloader.ImageLoaderConfig;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

/**
 * 应用里的图片加载入口：普通图片交给框架的 ImageLoader，圆角图和只播一次的 GIF 直接用 Glide
 */
public class ImageLoadUtils {

    /**
     * Does the same as load: a null config and no listener.
     */
    public static void disPlay(String url, ImageView imageView) {
        ImageLoader.load(url, imageView, (ImageLoaderConfig) null, null);
    }

    /**
     * Reports the load to the listener: started at once, then complete or failed.
     */
    public static void disPlay(final String url, final ImageView imageView, final ImageLoadingListener listener) {
        if (listener != null) {
            // Runs synchronously before the request is made, on the caller's thread.
            listener.onLoadingStarted(url, imageView);
        }
        // The null config is cast so the call resolves to the ImageLoaderConfig overload.
        ImageLoader.load(url, imageView, (ImageLoaderConfig) null,
                new cn.com.pc.framwork.module.imageloader.ImageLoadingListener() {
                    @Override
                    public void onSuccess() {
                        if (listener != null) {
                            listener.onLoadingComplete(url, imageView);
                        }
                    }

                    @Override
                    public void onError() {
                        if (listener != null) {
                            listener.onLoadingFailed(url, imageView);
                        }
                    }
                });
    }

    public static void load(String url, ImageView imageView) {
        ImageLoader.load(url, imageView, (ImageLoaderConfig) null, null);
    }

    /**
     * Loads as a plain bitmap, so a rounded image view rounds it itself.
     */
    public static void disPlayWithCorner(String url, ImageView imageView) {
        // asBitmap keeps only the first frame of an animated source, and no transformation is
        // applied.
        Glide.with(imageView).asBitmap().load(url).into(imageView);
    }

    /**
     * Centre-crops and rounds the corners by radiusPx; coverColor fills the rounded shape under the
     * image.
     */
    public static void disPlayWithCorner(String url, ImageView imageView, int coverColor, int radiusPx) {
        Context context = imageView.getContext();
        // GlideCircleTransform takes the radius in dp, so px is converted back. For example, 24 px
        // at density 3.0 gives 8, while 5 px gives 1.67, rounded to 2.
        int radiusDp = Math.round(radiusPx / context.getResources().getDisplayMetrics().density);
        Glide.with(imageView).asBitmap().load(url)
                .apply(RequestOptions.bitmapTransform(new GlideCircleTransform(context, coverColor, radiusDp)))
                .into(imageView);
    }

    /**
     * Plays the GIF resource once and then calls gifPlayComplete.
     */
    public static void loadOneTimeGif(Context context, int gifRes, ImageView imageView, final GifListener gifListener) {
        // Glide.with(context) ties the request to the context's lifecycle, not the view's.
        Glide.with(context).asGif().load(gifRes).listener(new RequestListener<GifDrawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                // Returning false lets Glide handle the failure as usual. gifPlayComplete is then
                // never called, so a caller waiting on it gets no signal.
                return false;
            }

            @Override
            public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                // The loop count is set before the drawable starts, which happens once Glide puts
                // it into the view after this returns.
                resource.setLoopCount(1);
                resource.registerAnimationCallback(new Animatable2Compat.AnimationCallback() {
                    @Override
                    public void onAnimationEnd(Drawable drawable) {
                        if (gifListener != null) {
                            gifListener.gifPlayComplete();
                        }
                    }
                });
                // Returning false lets Glide still set the drawable on the view.
                return false;
            }
        }).into(imageView);
    }

    public interface GifListener {
        void gifPlayComplete();
    }

    /**
     * Used by the listener form of disPlay, which reports started, complete and failed; no method
     * in this file calls onLoadingCancelled.
     */
    public interface ImageLoadingListener {
        void onLoadingStarted(String imageUri, View view);

        void onLoadingFailed(String imageUri, View view);

        void onLoadingComplete(String imageUri, View view);

        void onLoadingCancelled(String imageUri, View view);
    }
}
