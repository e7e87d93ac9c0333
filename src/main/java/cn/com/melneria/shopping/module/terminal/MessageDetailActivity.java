/*
 * Shows a message detail in the shared web terminal under a fixed title with a back button,
 * reporting page views while visible.
 */
package cn.com.melneria.shopping.module.terminal;

import android.view.View;

import cn.com.melneria.shopping.R;
import cn.com.melneria.shopping.common.base.BaseTerminalActivity;
import cn.com.melneria.shopping.common.config.MFEvent;
import cn.com.melneria.shopping.common.widget.view.TitleBar;

import com.imofan.android.basic.Mofang;

/**
 * 消息详情
 */

public class MessageDetailActivity extends BaseTerminalActivity {

    @Override
    public void setTitleBar(TitleBar titleBar) {
        // The base title-bar setup is not called, so only this title and back button are set.
        titleBar.setCenterTv("消息详情");
        titleBar.setLeft(R.drawable.ic_app_back, "", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        MFEvent.onPage(mContext,9769);
        // Pairs with Mofang.onPause in onPause.
        Mofang.onResume(mContext,"消息详情");
    }

    @Override
    protected void onPause() {
        super.onPause();
        Mofang.onPause(mContext);
    }

}
