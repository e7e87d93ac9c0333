/*
 * Glide bitmap transformation: the image is first centre-cropped to the requested size, then drawn
 * through a rounded-rectangle path onto a pool bitmap, once filled with the cover colour and once
 * with the image as a shader. The settings are folded into one key string that serves the disk
 * cache key, equals and hashCode, so Glide tells transforms with different settings apart.
 */
package cn.com.melneria.shopping.common.widget.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Glide transformation that centre-crops the image to the target size and rounds its corners by
 * a radius given in dp. The cover colour fills the rounded shape under the image, so it shows
 * through transparent parts. Corners passed as true to setExceptCorner stay square.
 */
public class GlideCircleTransform extends BitmapTransformation {
    private static final String ID = "cn.com.melneria.shopping.common.widget.view.GlideCircleTransform";

    private final int mCoverColor;
    private final float mRadius;
    private boolean mExceptLeftTop, mExceptRightTop, mExceptLeftBottom, mExceptRightBottom;

    public GlideCircleTransform(Context context, int coverColor, int radiusDp) {
        mCoverColor = coverColor;
        // The radius is converted to pixels once: 8 dp on a density of 3 gives 24 pixels.
        mRadius = radiusDp * context.getResources().getDisplayMetrics().density;
    }

    /**
     * Each true flag keeps that corner square.
     */
    public void setExceptCorner(boolean leftTop, boolean rightTop, boolean leftBottom, boolean rightBottom) {
        mExceptLeftTop = leftTop;
        mExceptRightTop = rightTop;
        mExceptLeftBottom = leftBottom;
        mExceptRightBottom = rightBottom;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap source = TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight);
        int width = source.getWidth();
        int height = source.getHeight();
        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        // Pixels outside the path must stay transparent, so the result is marked as having alpha.
        result.setHasAlpha(true);
        Canvas canvas = new Canvas(result);
        RectF rect = new RectF(0, 0, width, height);

        Paint coverPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        coverPaint.setColor(mCoverColor);
        Paint imagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        imagePaint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));

        // Cover first, image on top, both bounded by the same shape.
        drawShape(canvas, rect, coverPaint);
        drawShape(canvas, rect, imagePaint);
        return result;
    }

    /**
     * Rounded rectangle whose excepted corners have radius 0. Radii go clockwise from the left top.
     */
    private void drawShape(Canvas canvas, RectF rect, Paint paint) {
        float lt = mExceptLeftTop ? 0 : mRadius;
        float rt = mExceptRightTop ? 0 : mRadius;
        float rb = mExceptRightBottom ? 0 : mRadius;
        float lb = mExceptLeftBottom ? 0 : mRadius;
        Path path = new Path();
        // Eight values, an x and a y radius per corner in the order left top, right top, right
        // bottom, left bottom; with 24 pixels and only the bottom corners excepted this is
        // {24,24,24,24,0,0,0,0}.
        path.addRoundRect(rect, new float[]{lt, lt, rt, rt, rb, rb, lb, lb}, Path.Direction.CW);
        canvas.drawPath(path, paint);
    }

    private String key() {
        // Every setting that changes the output is in the key, so two instances with equal keys
        // produce the same bitmap.
        return ID + mCoverColor + "," + mRadius + "," + mExceptLeftTop + mExceptRightTop
                + mExceptLeftBottom + mExceptRightBottom;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(key().getBytes(Charset.forName("UTF-8")));
    }

    @Override
    public boolean equals(Object o) {
        // equals and hashCode both come from the key, so they agree with each other and with the
        // disk cache key.
        return o instanceof GlideCircleTransform && key().equals(((GlideCircleTransform) o).key());
    }

    @Override
    public int hashCode() {
        return key().hashCode();
    }
}
