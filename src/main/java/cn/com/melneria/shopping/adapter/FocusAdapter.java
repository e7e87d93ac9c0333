/*
 * Base class for carousel pages. Subclasses build one page view per data item, and this class maps
 * pager positions to data indices, adds the views to the container and wires up clicks. A click
 * first calls the overridable onItemClick and then the optional FocusView listener, and both
 * receive the data index rather than the pager position.
 */
package cn.com.melneria.shopping.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import cn.com.melneria.shopping.common.widget.focus.FocusView;

import java.util.List;

/**
 * 焦点图(轮播)的PagerAdapter: 多于1条数据时页数为Integer.MAX_VALUE, 第position页显示
 * 第position % getDataCount()条数据, 可以一直滑下去.
 */
public abstract class FocusAdapter<T> extends PagerAdapter {

    private List<T> mData;
    private FocusView.OnItemClickListener mOnItemClickListener;

    public FocusAdapter(List<T> data) {
        mData = data;
    }

    /**
     * @return 实际的数据条数
     */
    public int getDataCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public int getCount() {
        int dataCount = getDataCount();
        // Examples: 0 items give 0 pages, 1 item gives 1 page that does not wrap, and 3 items give
        // Integer.MAX_VALUE pages.
        return dataCount <= 1 ? dataCount : Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Indices repeat every getDataCount() pages. For example, with 3 items, page 7 shows item
        // 7 % 3 = 1.
        final int index = position % getDataCount();
        final T item = mData.get(index);
        View view = bindView(index, item);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClick(index, item);
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(index);
                }
            }
        });
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // A fresh view is built for each page and removed here, so no page views are cached.
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // 数据变了时重建页面
        return POSITION_NONE;
    }

    /**
     * @return 第position条数据的页面view
     */
    protected abstract View bindView(int position, T item);

    /**
     * 点击第position条数据
     */
    protected void onItemClick(int position, T item) {
    }

    public void setOnItemClickListener(FocusView.OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }
}
