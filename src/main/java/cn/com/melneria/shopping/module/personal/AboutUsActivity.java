/*
 * Shows the about-us page inside a BaseTerminalActivity by titling it and pointing its inherited
 * url field at the about-us address with the app version appended as a v query parameter. onResume
 * and onPause report the page to MFEvent and Mofang, with Mofang calls paired.
 */
package cn.com.melneria.shopping.module.personal;

import android.view.View;

import cn.com.melneria.shopping.common.base.BaseTerminalActivity;
import cn.com.melneria.shopping.common.config.Env;
import cn.com.melneria.shopping.common.config.MFEvent;
import cn.com.melneria.shopping.common.config.Urls;
import cn.com.melneria.shopping.common.utils.UIUtils;
import cn.com.melneria.shopping.common.widget.view.TitleBar;

import com.imofan.android.basic.Mofang;

public class AboutUsActivity extends BaseTerminalActivity {

    private static final String TAG = "AboutUsActivity";

    @Override
    public void setTitleBar(TitleBar titleBar) {
        super.setTitleBar(titleBar);
        titleBar.setCenterTv("关于我们");
    }

    @Override
    protected void initView() {
        super.initView();
        // Assigned after super.initView(), so whatever the base does there runs before url holds
        // this value; e.g. version 2.1 gives ABOUT_US?v=2.1.
        this.url = Urls.ABOUT_US + "?v=" + Env.versionName;
        UIUtils.setLightStatusBar(this, true);
    }

    public void back(View v) {
        onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MFEvent.onPage(mContext, 9772);

        Mofang.onResume(mContext, "关于我们");
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes the Mofang.onResume call made in onResume.
        Mofang.onPause(mContext);
    }

}
