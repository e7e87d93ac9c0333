/*
 * Shows the user agreement web page under a title bar with a back button, and reports each page
 * view to analytics.
 */
package cn.com.melneria.shopping.module.personal;

import android.view.View;

import cn.com.melneria.shopping.R;
import cn.com.melneria.shopping.common.base.BaseTerminalActivity;
import cn.com.melneria.shopping.common.config.MFEvent;
import cn.com.melneria.shopping.common.config.Urls;
import cn.com.melneria.shopping.common.widget.view.TitleBar;

import com.imofan.android.basic.Mofang;

public class UserAgreementActivity extends BaseTerminalActivity {

    private static final String TAG = "UserAgreementActivity";

    @Override
    public void setTitleBar(TitleBar titleBar) {
        // The back button behaves the same as the system back key.
        titleBar.setLeft(R.drawable.ic_app_back, "", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        titleBar.setCenterTv("用户协议");
    }

    @Override
    protected void initView() {
        super.initView();

        // Assigns the inherited url field first, then loads that same address.
        url = Urls.USER_AGREEMENT;
        loadUrl(url);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Page id 9757 and the Mofang label are sent on every resume; onPause makes the matching
        // Mofang.onPause call.
        MFEvent.onPage(mContext, 9757);
        Mofang.onResume(mContext, "用户协议");
    }

    @Override
    protected void onPause() {
        super.onPause();

        Mofang.onPause(mContext);
    }
}
