/*
 * Opens the screen a tapped push notification points to: it reads the "protocol" extra, lets
 * PushHelper.getIntent choose the destination, starts it with key_running set to false and
 * finishes itself.
 */
package cn.com.melneria.shopping.common.push;

import android.content.Intent;
import android.view.View;

import cn.com.pc.framwork.utils.app.LogUtils;
import cn.com.melneria.shopping.common.base.BaseActivity;
import cn.com.melneria.shopping.common.widget.view.TitleBar;

public class MultivendorPushActivity extends BaseActivity {

    @Override
    public void setTitleBar(TitleBar titleBar) {
        titleBar.setVisibility(View.GONE);
    }

    @Override
    protected Integer getLayoutResID() {
        return null;
    }

    @Override
    protected void initIntent() {
        super.initIntent();

        String protocol = getIntent().getStringExtra("protocol");
        LogUtils.e("cys", "MultivendorPushActivity->protocol=" + protocol);
        Intent intent = PushHelper.getIntent(this, protocol);
        intent.putExtra("key_running", false);
        LogUtils.e("cys", "MultivendorPushActivity->收到推送:" + intent.toUri(Intent.URI_INTENT_SCHEME));
        startActivity(intent);
        // Finishing right away keeps this screen out of the back stack, so Back from the
        // destination does not return here.
        this.finish();

        // Zero animations keep the pass through this screen from showing a transition.
        overridePendingTransition(0, 0);
    }

}
