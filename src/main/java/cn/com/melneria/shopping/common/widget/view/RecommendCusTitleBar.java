/*
 * A title bar inflated from a layout, with a left label, a search label and a right icon. Its
 * setters change the text, size, boldness, margins, listeners and visibility of those views. Each
 * setter acts only on the view it names. The left label is shown inside setLeftTv, and the right
 * icon is shown inside setRightIcon. The margin setters cast to RelativeLayout parameters, so
 * these views must sit in a RelativeLayout parent or the cast throws.
 */
package cn.com.melneria.shopping.common.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.melneria.shopping.R;

public class RecommendCusTitleBar extends RelativeLayout {
    private TextView tvSearch;
    private TextView tvCusLeft;
    private ImageView ivCusRight;
    private View viewLine;

    public RecommendCusTitleBar(Context context) {
        this(context, null);
    }

    public RecommendCusTitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * All constructors chain to this one, so init runs exactly once per instance.
     */
    public RecommendCusTitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init(){
        View.inflate(this.getContext(), R.layout.layout_recommend_main_titlebar, this);
        viewLine = findViewById(R.id.view_line_titlebar_bottom);

        tvCusLeft = (TextView) findViewById(R.id.tv_cus_left);
        ivCusRight = (ImageView) findViewById(R.id.iv_cus_right);
        tvSearch = (TextView) findViewById(R.id.tv_search);
    }
    /**
     * 设置左边文字
     */
    public void setLeftTv(String text){
        // Setting text also forces the label visible, so this is how the left label gets shown.
        tvCusLeft.setText(text);
        tvCusLeft.setVisibility(View.VISIBLE);
    }
    /**
     * 设置高度
     */
    public void setmTitleBarHeight(int Height){
        // getLayoutParams is null until the bar has been given parameters or added to a parent, so
        // calling this earlier throws.
        ViewGroup.LayoutParams layoutParams =getLayoutParams();
        layoutParams.height = Height;
        setLayoutParams(layoutParams);
    }

    /**
     * 设置左边文字大小
     */
    public void setLeftTvSize(int size){
        // TextView treats this integer as sp units.
        tvCusLeft.setTextSize(size);
    }

    /**
     * 加粗
     */
    public void setLeftTvStyleBold(boolean isBold){
        // Toggles the paint's fake-bold flag instead of swapping the typeface, so it applies to
        // whatever font is in use.
        tvCusLeft.getPaint().setFakeBoldText(isBold);
    }

    /**
     * 设置左侧文字边距
     */
    public void setLeftTvMarginLeft(int leftMagin){
        // Only the left margin changes; the other margins keep their values. Reassigning the
        // parameters requests a new layout.
        LayoutParams layoutParams = (LayoutParams)tvCusLeft.getLayoutParams();
        layoutParams.leftMargin = leftMagin;
        tvCusLeft.setLayoutParams(layoutParams);
    }

    /**
     * 设置左侧边距
     */
    public void setleftTvMargin(int leftMagin, int topMargin, int rightMargin, int bottomMargin) {
        LayoutParams layoutParams = (LayoutParams)tvCusLeft.getLayoutParams();
        layoutParams.leftMargin = leftMagin;
        layoutParams.topMargin = topMargin;
        layoutParams.rightMargin = rightMargin;
        layoutParams.bottomMargin = bottomMargin;
        tvCusLeft.setLayoutParams(layoutParams);
    }
    /**
     * 设置搜索文字的点击事件
     */
    public void setSearchTvCilck(OnClickListener onClickListener){
        tvSearch.setOnClickListener(onClickListener);
    }

    /**
     * 左侧设置text
     */
    public void setLeft(String leftTitle, OnClickListener onClickListener) {
        // Sets the text and registers the listener on the left label.
        setLeftTv(leftTitle);
        tvCusLeft.setOnClickListener(onClickListener);
    }

    /**
     * 设置图标
     */
    public void setRightIcon(Integer icon, OnClickListener onClickListener) {
        // A null icon keeps the current image but still replaces the listener and shows the icon.
        if (icon != null) {
            ivCusRight.setImageResource(icon);
        }
        ivCusRight.setOnClickListener(onClickListener);
        setRightIconVisiable(true);
    }

    /**
     * 设置右边icon边距
     */
    public void setRightIcon1Margin(int leftMagin, int topMargin, int rightMargin, int bottomMargin) {
        LayoutParams layoutParams = (LayoutParams)ivCusRight.getLayoutParams();
        layoutParams.leftMargin = leftMagin;
        layoutParams.topMargin = topMargin;
        layoutParams.rightMargin = rightMargin;
        layoutParams.bottomMargin = bottomMargin;
        ivCusRight.setLayoutParams(layoutParams);
    }

    /**
     * 是否可点击
     */
    public void setRightIconClickable(boolean isClickable){
        // Setting a click listener makes a view clickable again, so call this after setRightIcon
        // for it to stick.
        ivCusRight.setClickable(isClickable);
    }

    /**
     * 设置icon显示/隐藏
     */
    public void setRightIconVisiable(boolean visiable) {
        // GONE rather than INVISIBLE, so a hidden icon takes no space in the layout.
        ivCusRight.setVisibility(visiable ? VISIBLE : GONE);
    }
}
