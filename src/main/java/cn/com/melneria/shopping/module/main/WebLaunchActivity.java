/*
 * A trampoline with no layout: it reads the intent's data URI and opens LaunchActivity with
 * CLEAR_TOP when the URI equals Env.schema. Otherwise it opens whatever intent PushHelper builds
 * for that URL, then finishes itself with no transition animation.
 */
package cn.com.melneria.shopping.module.main;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import cn.com.pc.framwork.utils.app.LogUtils;
import cn.com.melneria.shopping.common.base.BaseActivity;
import cn.com.melneria.shopping.common.config.Env;
import cn.com.melneria.shopping.common.push.PushHelper;
import cn.com.melneria.shopping.common.widget.view.TitleBar;

public class WebLaunchActivity extends BaseActivity {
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
        Uri uri = getIntent().getData();
        String action = getIntent().getAction();
        LogUtils.e("cys", "WebLaunchActivity->uri=" + uri + " action=" + action);
        // A missing URI becomes an empty string so the equals call below cannot throw.
        String url = uri == null ? "" : uri.toString();
        if (url.equals(Env.schema)) {
            Intent intent = new Intent(this, LaunchActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } else {
            Intent intent = PushHelper.getIntent(this, url);
            startActivity(intent);
        }
        finish();
        // Zero animations for both directions make the finish of this trampoline invisible.
        overridePendingTransition(0, 0);
    }
}
