/*
 * An empty-state overlay that inflates an icon and message layout and shows a default text and
 * image. It consumes clicks and paints a white background, so the content beneath is both covered
 * and unclickable. Callers can change the text and icon, toggle visibility with hide and show, or
 * replace the whole content with their own view.
 */
package cn.com.melneria.shopping.common.widget.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.melneria.shopping.R;

/**
 * 缺省View
 */
public class NoDataView extends RelativeLayout {
    /**
     * 缺省提示文本
     */
    private TextView mNoDataTv;
    /**
     * 缺省提示文本图标
     */
    private ImageView mNoDataIv;

    public NoDataView(Context context) {
        this(context, null);
    }


    public NoDataView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.layout_notdata_base_view, this);
        mNoDataTv = (TextView) findViewById(R.id.tv_no_data);
        mNoDataIv = (ImageView) findViewById(R.id.iv_not_data);
        mNoDataTv.setText("暂无数据");
        mNoDataIv.setImageResource(R.drawable.ic_empty_list);
        setClickable(true);//空事件消耗
        setBackgroundColor(getResources().getColor(R.color.color_white));//默认白底覆盖
    }

    public void setNoDataText(String noDataText) {
        mNoDataTv.setText(noDataText);
    }

    public void setNoData(String noDataText, int resId) {
        mNoDataTv.setText(noDataText);
        mNoDataIv.setImageResource(resId);
    }

    public TextView getNoDataTv() {
        return mNoDataTv;
    }

    public ImageView getNoDataIv() {
        return mNoDataIv;
    }

    /**
     * 隐藏
     */
    public void hide() {
        setVisibility(GONE);
    }

    /**
     * 显示
     */
    public void show() {
        setVisibility(VISIBLE);
    }

    /**
     * 添加自定义提示View
     *
     * @param msgView
     */
    public void addNoDataView(View msgView) {
        // The inflated layout is removed here, so mNoDataTv and mNoDataIv keep pointing at views
        // that are no longer shown.
        removeAllViews();
        RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addView(msgView, layoutParams);
    }


    @Override
    public void setGravity(int gravity) {
        // Gravity and padding go to the inflated root when it is a LinearLayout; when there is no
        // child yet, or the first child is another type, they apply to this view itself.
        if (!(getChildAt(0) instanceof LinearLayout)) {
            super.setGravity(gravity);
            return;
        }
        LinearLayout viewGroup = (LinearLayout) getChildAt(0);
        viewGroup.setGravity(gravity);
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        if (!(getChildAt(0) instanceof LinearLayout)) {
            super.setPadding(left, top, right, bottom);
            return;
        }
        LinearLayout viewGroup = (LinearLayout) getChildAt(0);
        viewGroup.setPadding(left, top, right, bottom);
    }

    // 获取内容视图高度
    public int getContentViewHeight() {
        // Measured heights stay 0 until a measure pass has run, and the sum leaves out the margins
        // of both views.
        return mNoDataIv.getMeasuredHeight() + mNoDataTv.getMeasuredHeight();
    }
}
