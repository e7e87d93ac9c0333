/*
 * A fixed-height list row that shows the paging state, with setState as the single entry point.
 * setState picks the icon, the animation, the text and whether the row takes any space. The hint
 * strings are read only when a state is set, so their setters take effect on the next setState.
 */
package cn.com.melneria.shopping.common.widget.recycleview.refresh;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.melneria.shopping.R;

/**
 * Loader footer of RefreshRecyclerView: a turning icon with "loading" text while a page loads,
 * the no-more text on the last page, and out of sight in every other state.
 */
class LoadingFooter extends LinearLayout implements BaseLoaderFooter {
    private ImageView mLoadIv;
    private TextView mHintTv;
    private String mLoadingHint = "正在加载...";
    private String mNoMoreHint = "没有更多了";
    private int mOriginHeight;
    private int mState = STATE_IDE;

    LoadingFooter(Context context) {
        super(context);
        inflate(context, R.layout.layout_refresh_loader_footer, this);
        setGravity(Gravity.CENTER);
        // 40 dp in pixels, so at density 3 this is 120.
        mOriginHeight = (int) (40 * context.getResources().getDisplayMetrics().density);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mOriginHeight));
        mLoadIv = (ImageView) findViewById(R.id.iv_footer_load);
        mHintTv = (TextView) findViewById(R.id.tv_footer_hint);
        // This must follow the findViewById calls because setState touches the icon, and the
        // initial idle state collapses the row.
        setState(STATE_IDE);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public int getOriginHeight() {
        return mOriginHeight;
    }

    @Override
    public void setState(int state) {
        mState = state;
        if (state == STATE_LOADING) {
            mLoadIv.setVisibility(VISIBLE);
            // The rotation is loaded and started again on every loading call, which restarts the
            // turn.
            mLoadIv.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.anim_round_rotate_360));
            mHintTv.setText(mLoadingHint);
            show(true);
        } else if (state == STATE_NOMORE) {
            mLoadIv.clearAnimation();
            mLoadIv.setVisibility(GONE);
            mHintTv.setText(mNoMoreHint);
            show(true);
        } else {
            // This branch covers STATE_IDE, STATE_COMPLETE and any other value, and each collapses
            // the row to no height.
            mLoadIv.clearAnimation();
            show(false);
        }
    }

    /**
     * A list row keeps its measured height even when GONE, so the height goes to 0 as well.
     */
    private void show(boolean show) {
        ViewGroup.LayoutParams lp = getLayoutParams();
        lp.height = show ? mOriginHeight : 0;
        setLayoutParams(lp);
        setVisibility(show ? VISIBLE : GONE);
    }

    @Override
    public int getState() {
        return mState;
    }

    @Override
    public void setLoadingHint(String hint) {
        mLoadingHint = hint;
    }

    @Override
    public void setLoadImageView(int drawable) {
        mLoadIv.setImageResource(drawable);
    }

    @Override
    public void setNoMoreHint(String hint) {
        mNoMoreHint = hint;
    }
}
