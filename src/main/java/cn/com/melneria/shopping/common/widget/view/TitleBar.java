package cn.com.melneria.shopping.common.widget.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.melneria.shopping.R;

/**
 * The screens' title bar: a left button (icon and/or text), a second left button that closes
 * the screen, a centre title, a right icon and a right text. A page may instead put its own view
 * in the bar with addCustView. Every part stays hidden until it is set.
 */
public class TitleBar extends RelativeLayout {
    private View mContentLayout;
    private View mLeftLayout;
    private ImageView mLeftIv;
    private TextView mLeftTv;
    private ImageView mLeftCloseIv;
    private TextView mCenterTv;
    private ImageView mRightIv1;
    private TextView mRightTv;
    private FrameLayout mCustLayout;

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.layout_title_bar, this);
        mContentLayout = findViewById(R.id.rl_title_content);
        mLeftLayout = findViewById(R.id.ll_title_left);
        mLeftIv = (ImageView) findViewById(R.id.iv_title_left);
        mLeftTv = (TextView) findViewById(R.id.tv_title_left);
        mLeftCloseIv = (ImageView) findViewById(R.id.iv_title_left_close);
        mCenterTv = (TextView) findViewById(R.id.tv_title_center);
        mRightIv1 = (ImageView) findViewById(R.id.iv_title_right1);
        mRightTv = (TextView) findViewById(R.id.tv_title_right);
        mCustLayout = (FrameLayout) findViewById(R.id.fl_title_cust);
    }

    /**
     * Left button: the icon shows when iconRes is not 0, the text when it is not empty; a tap on
     * either runs the listener.
     */
    public void setLeft(int iconRes, String text, OnClickListener listener) {
        if (iconRes != 0) {
            mLeftIv.setImageResource(iconRes);
            mLeftIv.setVisibility(VISIBLE);
        } else {
            mLeftIv.setVisibility(GONE);
        }
        mLeftTv.setText(text);
        mLeftTv.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
        mLeftLayout.setOnClickListener(listener);
        mLeftLayout.setVisibility(VISIBLE);
    }

    /**
     * The second left button, which leaves the screen at once.
     */
    public void setLeftLVisible(boolean visible, OnClickListener listener) {
        mLeftCloseIv.setVisibility(visible ? VISIBLE : GONE);
        mLeftCloseIv.setOnClickListener(listener);
    }

    public void setCenterTv(String text) {
        mCenterTv.setText(text);
        mCenterTv.setVisibility(VISIBLE);
    }

    public void setCenterTv(String text, int colorRes) {
        setCenterTv(text);
        mCenterTv.setTextColor(getResources().getColor(colorRes));
    }

    public void setRightIcon1(int iconRes, OnClickListener listener) {
        mRightIv1.setImageResource(iconRes);
        mRightIv1.setOnClickListener(listener);
        mRightIv1.setVisibility(VISIBLE);
    }

    public void setRightIcon1Visiable(boolean visible) {
        mRightIv1.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setRightTv(String text, OnClickListener listener) {
        mRightTv.setText(text);
        mRightTv.setOnClickListener(listener);
        mRightTv.setVisibility(VISIBLE);
    }

    /**
     * Takes a colour value, not a resource id.
     */
    public void setRightTvColor(int color) {
        mRightTv.setTextColor(color);
    }

    /**
     * Puts the page's own bar in place of the standard parts.
     */
    public void addCustView(View view) {
        mContentLayout.setVisibility(GONE);
        mCustLayout.removeAllViews();
        mCustLayout.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        mCustLayout.setVisibility(VISIBLE);
    }
}
