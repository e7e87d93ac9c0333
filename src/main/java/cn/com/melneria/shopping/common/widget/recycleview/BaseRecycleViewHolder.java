/*
 * Caches each child view of one list row in a sparse array keyed by view id, so repeated binds
 * search the row with findViewById only the first time. Every setter goes through getView and uses
 * the result as the view type it needs. Most setters return the holder, so a bind can chain calls.
 * The image setters hand a URL to Glide, which loads it into the found ImageView.
 */
package cn.com.melneria.shopping.common.widget.recycleview;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import cn.com.melneria.shopping.common.widget.view.GlideCircleTransform;

/**
 * Row holder that caches its views by id. The setters return the holder so calls can be chained.
 */
public class BaseRecycleViewHolder extends RecyclerView.ViewHolder {
    private SparseArray<View> mViews = new SparseArray<>();

    public BaseRecycleViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * The cast is unchecked because the type comes from the caller's assignment, so an id whose
     * view is of another type throws ClassCastException where the result is used.
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = mViews.get(viewId);
        // A miss searches the row once and stores the result. An id that is not in the row stores
        // null, so that search repeats on every call.
        if (view == null) {
            view = itemView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        return (T) view;
    }

    public BaseRecycleViewHolder setTextView(int viewId, String text) {
        TextView textView = getView(viewId);
        textView.setText(text);
        return this;
    }

    public BaseRecycleViewHolder setTextView(int viewId, String text, View.OnClickListener listener) {
        TextView textView = getView(viewId);
        textView.setText(text);
        textView.setOnClickListener(listener);
        return this;
    }

    public BaseRecycleViewHolder showView(int viewId) {
        getView(viewId).setVisibility(View.VISIBLE);
        return this;
    }

    /**
     * GONE frees the view's space in the row's layout, while invisible below keeps the space and
     * only hides the view.
     */
    public BaseRecycleViewHolder hideView(int viewId) {
        getView(viewId).setVisibility(View.GONE);
        return this;
    }

    public BaseRecycleViewHolder invisible(int viewId) {
        getView(viewId).setVisibility(View.INVISIBLE);
        return this;
    }

    /**
     * Only VISIBLE counts, so both INVISIBLE and GONE give false.
     */
    public boolean isShow(int viewId) {
        return getView(viewId).getVisibility() == View.VISIBLE;
    }

    /**
     * Unlike the setters it returns nothing, so it ends a chain.
     */
    public void onClick(int viewId, View.OnClickListener listener) {
        getView(viewId).setOnClickListener(listener);
    }

    /**
     * Glide is given the image view itself, so the load is tied to that view, and a new load into
     * the same view, as when a row is rebound, supersedes the earlier request.
     */
    public BaseRecycleViewHolder setImageUrl(int viewId, String url) {
        ImageView imageView = getView(viewId);
        Glide.with(imageView).load(url).into(imageView);
        return this;
    }

    /**
     * Sets a drawable resource directly, with no Glide request.
     */
    public BaseRecycleViewHolder setImageUrl(int viewId, int resId) {
        ImageView imageView = getView(viewId);
        imageView.setImageResource(resId);
        return this;
    }

    public void setImageRes(int viewId, int resId) {
        ImageView imageView = getView(viewId);
        imageView.setImageResource(resId);
    }

    /**
     * Loads as a plain bitmap, so a rounded image view (RoundedImageView) can round it itself.
     */
    public BaseRecycleViewHolder setCornerImageUrl(int viewId, String url) {
        ImageView imageView = getView(viewId);
        Glide.with(imageView).asBitmap().load(url).into(imageView);
        return this;
    }

    /**
     * Rounds all four corners by radiusDp; coverColorRes is a colour resource laid under the image,
     * or -1 for none.
     */
    public BaseRecycleViewHolder setCornerImage(int viewId, String url, int coverColorRes, int radiusDp) {
        ImageView imageView = getView(viewId);
        // -1 maps to Color.TRANSPARENT, and any other value is read as a colour resource through
        // the view's Resources, so it must be a valid resource id.
        int coverColor = coverColorRes == -1 ? Color.TRANSPARENT
                : imageView.getResources().getColor(coverColorRes);
        return setImageByTransformation(viewId, url,
                new GlideCircleTransform(imageView.getContext(), coverColor, radiusDp));
    }

    /**
     * Loads the URL as a bitmap and applies the given transformation to it before it is shown.
     */
    public BaseRecycleViewHolder setImageByTransformation(int viewId, String url, GlideCircleTransform transformation) {
        ImageView imageView = getView(viewId);
        Glide.with(imageView).asBitmap().load(url)
                .apply(RequestOptions.bitmapTransform(transformation)).into(imageView);
        return this;
    }

    /**
     * circleCropTransform crops the loaded image to a circle.
     */
    public BaseRecycleViewHolder setCircleImageUrl(int viewId, String url) {
        ImageView imageView = getView(viewId);
        Glide.with(imageView).load(url).apply(RequestOptions.circleCropTransform()).into(imageView);
        return this;
    }
}
