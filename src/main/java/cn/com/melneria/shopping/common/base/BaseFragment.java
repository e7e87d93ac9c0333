/*
 * Base class for fragments: onCreateView inflates the layout and runs the init hooks, and by
 * default returns the same root view on later calls instead of rebuilding it. Visibility to the
 * user comes from three sources: resume and pause, setUserVisibleHint from pagers, and
 * onHiddenChanged from show and hide. These are turned into onFragmentResume and onFragmentPause
 * calls. Each source fires the hooks only when the other conditions agree; for example,
 * setUserVisibleHint does nothing before the fragment is resumed.
 */
package cn.com.melneria.shopping.common.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Fragment模板: onCreateView把getLayoutResID()布局填进mRootView, 然后依次调用
 * initIntent → initView → initListener → loadData.
 * isSavePagerStatus()为true(默认)时, 再次创建view(如切换tab后回来)沿用原来的mRootView, 不再初始化.
 * 对用户可见/不可见时(onResume/onPause, ViewPager的setUserVisibleHint, show/hide)回调
 * onFragmentResume/onFragmentPause.
 */
public abstract class BaseFragment extends Fragment {

    protected Activity mContext;

    protected View mRootView;

    protected abstract Integer getLayoutResID();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity is already attached when onAttach runs, so from here on mContext is
        // that activity.
        mContext = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (mRootView == null || !isSavePagerStatus()) {
            // getLayoutResID() must return non-null here, because unboxing a null Integer throws.
            mRootView = inflater.inflate(getLayoutResID(), container, false);
            initIntent();
            initView();
            initListener();
            loadData();
        } else {
            // 沿用的view还挂在原来的父布局上时先取下来
            ViewGroup parent = (ViewGroup) mRootView.getParent();
            if (parent != null) {
                parent.removeView(mRootView);
            }
        }
        return mRootView;
    }

    /**
     * @return 重新创建view时是否沿用原来的view和状态
     */
    protected boolean isSavePagerStatus() {
        return true;
    }

    public View findViewById(int id) {
        // Works only after onCreateView has set mRootView.
        return mRootView.findViewById(id);
    }

    protected void initIntent() {
    }

    protected void initView() {
    }

    protected void initListener() {
    }

    protected void loadData() {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Being resumed is not enough: a pager page that is not current, or a hidden fragment, is
        // still treated as not visible to the user.
        if (getUserVisibleHint() && !isHidden()) {
            onFragmentResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (getUserVisibleHint() && !isHidden()) {
            onFragmentPause();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Before the fragment is resumed nothing fires here, because onResume checks the hint
        // itself later.
        if (isResumed()) {
            if (isVisibleToUser) {
                onFragmentResume();
            } else {
                onFragmentPause();
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (isResumed()) {
            if (hidden) {
                onFragmentPause();
            } else {
                onFragmentResume();
            }
        }
    }

    /**
     * 页面对用户可见
     */
    public void onFragmentResume() {
    }

    /**
     * 页面对用户不可见
     */
    public void onFragmentPause() {
    }

    /**
     * 刷新页面(如再次点击当前tab)
     */
    public void autoRefresh(Bundle bundle) {
    }

    /**
     * 恢复页面的界面状态(如切换tab时)
     */
    public void resetUI(Bundle bundle) {
    }

    /**
     * 网络状态变化
     */
    public void onNetworkChange(boolean isWifi, boolean isMobile, boolean isConnected) {
    }
}
