package cn.com.melneria.shopping.common.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.com.melneria.shopping.R;

/**
 * State cover laid over a page's content: loading, error (tap to retry), no data (tap to retry),
 * an "other" view the page supplies, or nothing, so the content shows. getState and
 * OnPageChangeListener report the state as one of the STATE_ constants.
 */
public class UEView extends FrameLayout {
    public static final int STATE_LOADING = 0;
    public static final int STATE_ERROR = 1;
    public static final int STATE_NO_DATA = 2;
    public static final int STATE_HIDE = 3;
    public static final int STATE_OTHER = 4;

    private View mLoadingView;
    private View mErrorView;
    private NoDataView mNoDataView;
    private FrameLayout mOtherLayout;
    private int mState = STATE_HIDE;
    private OnClickListener mOnReloadListener;
    private OnPageChangeListener mOnPageChangeListener;

    public UEView(Context context) {
        this(context, null);
    }

    public UEView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.layout_ue_view, this);
        mLoadingView = findViewById(R.id.ue_loading);
        mErrorView = findViewById(R.id.ue_error);
        mNoDataView = (NoDataView) findViewById(R.id.ue_no_data);
        mOtherLayout = (FrameLayout) findViewById(R.id.ue_other);
        // Taps on the error and no-data views retry. The listener is set once here, so a page that
        // makes one of them not clickable keeps it that way when it sets its reload listener.
        OnClickListener reload = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnReloadListener != null) {
                    mOnReloadListener.onClick(v);
                }
            }
        };
        mErrorView.setOnClickListener(reload);
        mNoDataView.setOnClickListener(reload);
        // The loading view only swallows touches so they do not reach the content below.
        mLoadingView.setClickable(true);
        hideAll();
    }

    public void setOnReloadListener(OnClickListener listener) {
        mOnReloadListener = listener;
    }

    public void setOnPageChangeListener(OnPageChangeListener listener) {
        mOnPageChangeListener = listener;
    }

    public int getState() {
        return mState;
    }

    public void showLoading() {
        show(STATE_LOADING);
    }

    public void showError() {
        show(STATE_ERROR);
    }

    public void showNoData() {
        show(STATE_NO_DATA);
    }

    public void showOtherView() {
        show(STATE_OTHER);
    }

    /**
     * Hides every state view, so the content underneath shows.
     */
    public void hideAll() {
        show(STATE_HIDE);
    }

    private void show(int state) {
        mState = state;
        mLoadingView.setVisibility(state == STATE_LOADING ? VISIBLE : GONE);
        mErrorView.setVisibility(state == STATE_ERROR ? VISIBLE : GONE);
        mNoDataView.setVisibility(state == STATE_NO_DATA ? VISIBLE : GONE);
        mOtherLayout.setVisibility(state == STATE_OTHER ? VISIBLE : GONE);
        setVisibility(state == STATE_HIDE ? GONE : VISIBLE);
        if (mOnPageChangeListener != null) {
            mOnPageChangeListener.onChange(state, this);
        }
    }

    public void setNoData(String text, int resId) {
        mNoDataView.setNoData(text, resId);
    }

    public void setNoDataText(String text) {
        mNoDataView.setNoDataText(text);
    }

    public TextView getNoDataTv() {
        return mNoDataView.getNoDataTv();
    }

    /**
     * Replaces the no-data view's own text and image with the page's view.
     */
    public void addNoDataView(View view) {
        mNoDataView.addNoDataView(view);
    }

    public void addOtherView(View view) {
        mOtherLayout.removeAllViews();
        mOtherLayout.addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public NoDataView getNoDataView() {
        return mNoDataView;
    }

    public View getLoadingView() {
        return mLoadingView;
    }

    public View getErrorView() {
        return mErrorView;
    }

    /**
     * Moves the whole cover down by topMargin pixels inside its parent.
     */
    public void setMarginTop(int topMargin) {
        MarginLayoutParams lp = (MarginLayoutParams) getLayoutParams();
        lp.topMargin = topMargin;
        setLayoutParams(lp);
    }

    public interface OnPageChangeListener {
        void onChange(int state, UEView view);
    }
}
