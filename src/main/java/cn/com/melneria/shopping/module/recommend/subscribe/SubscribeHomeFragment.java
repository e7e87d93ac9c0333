/*
 * Hosts either SubLoginFragment or SubLogoutFragment in fl_fragment according to login state. The
 * choice is made in initView from AccountUtils.isLogin and changes on EventBus MessageEvents: type
 * 1 shows the signed-in page and type 2 the signed-out one. Each child is tagged with its type as
 * a string, so onPageShow and getCurrFragment find it by that tag. Registration lasts from
 * onCreate to onDestroy.
 */
package cn.com.melneria.shopping.module.recommend.subscribe;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import cn.com.pc.framwork.utils.app.LogUtils;
import cn.com.melneria.shopping.R;
import cn.com.melneria.shopping.common.base.BaseFragment;
import cn.com.melneria.shopping.common.utils.AccountUtils;
import cn.com.melneria.shopping.model.MessageEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SubscribeHomeFragment extends BaseFragment {
    private int type;//0-已登录,1-未登录

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    protected Integer getLayoutResID() {
        return R.layout.fragment_subscribe_list;
    }

    @Override
    protected void initView() {
        super.initView();
        changePage(AccountUtils.isLogin() ? 0 : 1);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loginChangeEvent(MessageEvent event) {
        // Any other event type is ignored and leaves the current child in place.
        if (event.type == 1) changePage(0);
        else if (event.type == 2) changePage(1);
    }

    private void changePage(int type) {
        this.type = type;
        BaseFragment fragment = (type == 0) ? new SubLoginFragment() : new SubLogoutFragment();
        // A replace swaps in a fresh instance each time, even when type is unchanged.
        // commitAllowingStateLoss lets the swap happen after state is saved, and in that case the
        // swap may be lost on restore.
        getChildFragmentManager().beginTransaction().replace(R.id.fl_fragment, fragment, String.valueOf(type)).commitAllowingStateLoss();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public void onPageShow() {
        // Only the signed-in child is told. The commit above runs asynchronously, so just after a
        // switch the tag lookup can return null and the call is skipped.
        if (type == 0) {
            LogUtils.e("cys", "sub home onPageShow->loadRefreshTip");
            Fragment fragment = getChildFragmentManager().findFragmentByTag("0");
            SubLoginFragment f = (SubLoginFragment) fragment;
            if (f != null) f.onPageShow();
        }

    }

    public Fragment getCurrFragment() {
        return getChildFragmentManager().findFragmentByTag(String.valueOf(type));
    }
}
