/*
 * Shows the Urls.SEARCH_LINK_HELPER tutorial page in the BaseTerminalActivity web container under
 * a "使用教程" title. It logs page event 9759 from initData, while Mofang is told of every resume and
 * pause.
 */
package cn.com.melneria.shopping.module.terminal;

import cn.com.melneria.shopping.common.base.BaseTerminalActivity;
import cn.com.melneria.shopping.common.config.MFEvent;
import cn.com.melneria.shopping.common.config.Urls;
import cn.com.melneria.shopping.common.widget.view.TitleBar;

import com.imofan.android.basic.Mofang;

public class PriceSettingHelperDetail extends BaseTerminalActivity {

    @Override
    public void setTitleBar(TitleBar titleBar) {
        super.setTitleBar(titleBar);
        titleBar.setCenterTv("使用教程");
    }

    @Override
    protected void initData() {
        super.initData();
        url = Urls.SEARCH_LINK_HELPER;
        MFEvent.onPage(mContext, 9759);
    }

    @Override
    protected void onResume() {
        super.onResume();

        Mofang.onResume(mContext, "使用教程");
    }

    @Override
    protected void onPause() {
        super.onPause();

        Mofang.onPause(mContext);
    }
}
