/*
 * Shows a list of image urls as pages, one ImageView per url. Each image is loaded through
 * ImageLoadUtils when the pager instantiates its page, and the view is removed when the pager
 * destroys it.
 */
package cn.com.melneria.shopping.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.com.melneria.shopping.common.utils.ImageLoadUtils;

import java.util.List;

/**
 * 图片预览: 每个url一页, 整页显示图片
 */
public class ImagePageAdapter extends PagerAdapter {

    private Context mContext;
    private List<String> mUrls;

    public ImagePageAdapter(Context context, List<String> urls) {
        mContext = context;
        mUrls = urls;
    }

    @Override
    public int getCount() {
        // The list must be non-null. Its size is the page count, and the pages follow the list's
        // order.
        return mUrls.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(mContext);
        // FIT_CENTER keeps the whole image visible, at its own aspect ratio, inside the page.
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        ImageLoadUtils.load(mUrls.get(position), imageView);
        // The page view fills the container in both directions.
        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
