/*
 * Shows a review article in the shared web terminal, addressed by the "key_id" extra, with share
 * and collect controls in a custom title bar. loadData and reLoad both fetch the article's
 * collected state into the checkbox, and loadData also reports a view count. Tapping collect sends
 * add or delete for the checkbox state when logged in, or opens login with request code 99, whose
 * result reloads the data. Scrolling past 280 pixels shows the article title taken from the page
 * metadata.
 */
package cn.com.melneria.shopping.module.terminal;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.pc.framwork.module.http.HttpManager;
import cn.com.pc.framwork.utils.network.NetworkUtils;
import cn.com.melneria.shopping.R;
import cn.com.melneria.shopping.common.base.BaseTerminalActivity;
import cn.com.melneria.shopping.common.config.MFEvent;
import cn.com.melneria.shopping.common.config.Urls;
import cn.com.melneria.shopping.common.utils.AccountUtils;
import cn.com.melneria.shopping.common.utils.ClickCountUtils;
import cn.com.melneria.shopping.common.utils.CollectionUtils;
import cn.com.melneria.shopping.common.utils.GuideUtils;
import cn.com.melneria.shopping.common.utils.HttpUtils;
import cn.com.melneria.shopping.common.utils.JumpUtils;
import cn.com.melneria.shopping.common.utils.ToastUtils;
import cn.com.melneria.shopping.common.utils.UIUtils;
import cn.com.melneria.shopping.common.widget.view.TitleBar;
import cn.com.melneria.shopping.common.widget.view.UEView;
import cn.com.melneria.shopping.common.widget.webview.BaseWebView;
import cn.com.melneria.shopping.model.MessageEvent;
import cn.com.melneria.shopping.module.account.LoginActivity;

import com.imofan.android.basic.Mofang;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 评测详情页面
 */

public class EvaluateDetailActivity extends BaseTerminalActivity implements View.OnClickListener {

    private ImageView mShareIv;
    private CheckBox mCollectCb;
    /**
     * artId comes from "key_id" and track from "key_tag"; both go to the view-count report and the
     * page event.
     */
    private String artId, track;
    private TextView mTitleTv;

    @Override
    public void setTitleBar(TitleBar titleBar) {
        super.setTitleBar(titleBar);
        View mTitleView = View.inflate(this, R.layout.layout_terminal_titlebar, null);
        titleBar.addCustView(mTitleView);
        mTitleView.setPadding(0, 0, 0, 16);
    }

    @Override
    protected void initView() {
        super.initView();
        mCollectCb = (CheckBox) findViewById(R.id.cb_collect);
        mTitleTv = (TextView) findViewById(R.id.tv_title);
        mShareIv = (ImageView) findViewById(R.id.iv_share);
    }

    @Override
    protected void initData() {
        super.initData();
        artId = getIntent().getStringExtra("key_id");
        track = getIntent().getStringExtra("key_tag");
        // Example: artId "123" gives Urls.ARTICLE_INFO + "?artId=123".
        url = Urls.ARTICLE_INFO + "?artId=" + artId;
    }

    @Override
    protected void loadData() {
        super.loadData();
        getCollectState();
        // Runs again after the login result, so a login started from collect reports one more
        // view.
        ClickCountUtils.reportViewCount(0, "art", artId, track);
    }

    @Override
    public void reLoad() {
        super.reLoad();
        getCollectState();
    }

    /**
     * 获取收藏状态
     */
    private void getCollectState() {
        String URL = Urls.GET_ARTICLE_COLLECT + "?artId=" + artId;
        // Failures are ignored and leave the checkbox as it was; a response without "data" also
        // leaves it unchanged, while a missing "collected" flag unchecks it.
        HttpUtils.get(true, URL, new HttpUtils.JSONCallback() {
            @Override
            public void onFailure(int i, Exception e) {
            }

            @Override
            public void onSuccess(JSONObject jsonObject, HttpManager.PCResponse pcResponse) {
                JSONObject data = jsonObject.optJSONObject("data");
                if (data != null) {
                    mCollectCb.setChecked(data.optBoolean("collected"));
                }
            }
        });
    }

    @Override
    protected void initListener() {
        super.initListener();
        findViewById(R.id.iv_back).setOnClickListener(this);
        mShareIv.setOnClickListener(this);
        mCollectCb.setOnClickListener(this);
        mWebView.setOnScrollChangedCallBack(new BaseWebView.OnScrollChangedCallback() {
            @Override
            public void onScroll(int dx, int dy) {
                // Example: scrollY 300 gives 1.07, so the title shows; at exactly 280 the factor
                // is 1.0 and it stays hidden.
                float factor = mWebView.getScrollY() / 280f;
                mTitleTv.setVisibility(factor > 1f ? View.VISIBLE : View.GONE);
            }
        });
        mUEView.setOnPageChangeListener(new UEView.OnPageChangeListener() {
            @Override
            public void onChange(int state, UEView pUEView) {
                // Share and collect appear only in UEView.STATE_HIDE and are hidden in every other
                // state.
                if (state == UEView.STATE_HIDE) {
                    mShareIv.setVisibility(View.VISIBLE);
                    mCollectCb.setVisibility(View.VISIBLE);
                } else {
                    mShareIv.setVisibility(View.GONE);
                    mCollectCb.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports the page view with the article id and track; Mofang.onResume here pairs with
        // Mofang.onPause in onPause.
        MFEvent.onPage(mContext, 9748, null, null, artId, null, track);
        Mofang.onResume(mContext, "评测详情");
        UIUtils.setLightStatusBar(mContext, true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.iv_share:
                openShareLayout(mShareContent, null);
                break;
            case R.id.cb_collect:
                // Without a network the click returns early, and the checkbox reverts the state the
                // click just toggled.
                if (!NetworkUtils.isNetworkAvailable(mContext)) {
                    mCollectCb.setChecked(!mCollectCb.isChecked());
                    ToastUtils.showShort(getString(R.string.notify_no_network));
                    return;
                }
                // When not logged in, the toggled checkbox is kept while login runs, and its state
                // is fetched again from the server when login returns.
                if (AccountUtils.isLogin())
                    doCollect();
                else
                    JumpUtils.startActivityForResult(mContext, LoginActivity.class, 99);
                break;
        }
    }

    /**
     * 执行收藏操作
     */
    private void doCollect() {
        // The click has already toggled the checkbox, so its state is the wanted result: checked
        // sends "add", unchecked sends "del".
        final boolean needCollect = mCollectCb.isChecked();
        CollectionUtils.collectOrNot(needCollect ? "add" : "del", "art", artId, new HttpUtils.JSONCallback() {
            @Override
            public void onFailure(int i, Exception e) {
                // Restores the checkbox to its state before the click.
                mCollectCb.setChecked(!needCollect);
            }

            @Override
            public void onSuccess(JSONObject jsonObject, HttpManager.PCResponse pcResponse) {
                int status = jsonObject.optInt("status");
                // The server message is shown on either outcome; status 1 is treated as a failure
                // and reverts the checkbox.
                ToastUtils.showShort(jsonObject.optString("msg"));
                if (status == 1)
                    onFailure(status, new Exception());
                else {
                    if (mCollectCb.isChecked())
                        GuideUtils.showCollectSuccessGuide(mContext);
                    // Any other status posts a MessageEvent of type 6 on the default EventBus,
                    // after a collect-success guide when the article was added.
                    MessageEvent event = new MessageEvent();
                    event.type = 6;
                    EventBus.getDefault().post(event);
                }
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        Mofang.onPause(mContext);
    }

    @Override
    protected void onMetaDataResult(JSONObject metaResult) {
        super.onMetaDataResult(metaResult);
        if (metaResult != null)
            mTitleTv.setText(metaResult.optString("title"));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 99, the login launched from collect, is handled, and the result code is not
        // checked.
        if (requestCode == 99) {
            loadData();
        }
    }

    @Override
    public String createLogentKey() {
        // Example: artId "123" gives "artId=123;".
        return String.format("artId=%s;", artId);
    }
}
