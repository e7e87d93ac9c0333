/*
 * Shows a news item's detail page in the inherited web view, with a fixed bottom bar for
 * favoriting the item, opening price-reminder settings and going to buy. The base terminal
 * activity's hooks set it up in steps: initIntent reads the news id and tag, initData builds the
 * page URL from the id, and loadData reports a view and fetches the favorite state.
 * onMetaDataResult takes the buy links and sku id from the page metadata and then fetches the
 * reminder state. The fields isCollect, isPush, isRemind and expPrice are filled by network
 * callbacks and by clicks, and setCollect and setRemind copy them onto the bottom bar. The web
 * view client catches price-history links and shows them in a chart dialog instead of loading
 * them.
 */
package cn.com.melneria.shopping.module.terminal;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.pc.framwork.module.http.HttpManager;
import cn.com.pc.framwork.utils.network.NetworkUtils;
import cn.com.melneria.shopping.R;
import cn.com.melneria.shopping.common.base.BaseTerminalActivity;
import cn.com.melneria.shopping.common.config.MFEvent;
import cn.com.melneria.shopping.common.config.Protocols;
import cn.com.melneria.shopping.common.config.Urls;
import cn.com.melneria.shopping.common.utils.AccountUtils;
import cn.com.melneria.shopping.common.utils.ClickCountUtils;
import cn.com.melneria.shopping.common.utils.CollectionUtils;
import cn.com.melneria.shopping.common.utils.GuideUtils;
import cn.com.melneria.shopping.common.utils.HttpUtils;
import cn.com.melneria.shopping.common.utils.JumpUtils;
import cn.com.melneria.shopping.common.utils.ShopControlUtils;
import cn.com.melneria.shopping.common.utils.ToastUtils;
import cn.com.melneria.shopping.common.widget.dialog.LineChartDialog;
import cn.com.melneria.shopping.common.widget.view.TitleBar;
import cn.com.melneria.shopping.common.widget.view.UEView;
import cn.com.melneria.shopping.common.widget.webview.BaseWebView;
import cn.com.melneria.shopping.model.MessageEvent;
import cn.com.melneria.shopping.model.MyModel;
import cn.com.melneria.shopping.module.account.LoginActivity;
import cn.com.melneria.shopping.module.main.historyprice.PricePushSettingActivity;

import com.imofan.android.basic.Mofang;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

public class NewsDetailActivity extends BaseTerminalActivity implements View.OnClickListener {
    /**
     * Comes from the intent extra "key_id" and is used in the page URL, the favorite requests, the
     * log key and the page event.
     */
    private String newsId;
    private CheckBox mCollectCb;
    private TextView mCollectTv;
    private CheckBox mRemindCb;
    private TextView mRemindTv;
    private TextView mSetPriceTv;
    /**
     * Decides whether doCollect sends "del" or "add", and is flipped only after the server reports
     * status 0.
     */
    private boolean isCollect;
    private boolean isPush;
    /**
     * isPush sets the checked state of the remind checkbox, while isRemind only controls whether
     * the set-price label is shown.
     */
    private boolean isRemind;
    private String buyLink;
    private String openLink;
    private String expPrice;
    /**
     * An empty or "0" value hides the remind row in setBottomPushInfo.
     */
    private String skuId;
    private View mBottomView;
    private LineChartDialog mChartDialog;
    private TextView mTitleTv;
    private ImageView mShareIv;
    /**
     * Comes from the intent extra "key_tag" and is passed to the view-count report and the page
     * event.
     */
    private String track;

    @Override
    public void setTitleBar(TitleBar titleBar) {
        // Inflates a custom title layout into the title bar and adds 16 px of bottom padding.
        // Setting the checkbox's button drawable to null removes the default check graphic.
        View titleView = View.inflate(this, R.layout.layout_terminal_titlebar, null);
        titleBar.addCustView(titleView);
        titleView.setPadding(0, 0, 0, 16);
        CheckBox collectCb = (CheckBox) titleView.findViewById(R.id.cb_collect);
        collectCb.setButtonDrawable(null);
    }

    @Override
    protected void initView() {
        super.initView();
        mBottomView = LayoutInflater.from(mContext).inflate(R.layout.layout_sku_detail_bottom, null);
        addFixedBottom(mBottomView);
        // These ids belong to the bottom layout, so the lookups run only after addFixedBottom has
        // attached it.
        mCollectCb = (CheckBox) findViewById(R.id.cb_bottom_collect);
        mCollectTv = (TextView) findViewById(R.id.tv_bottom_collect);
        mRemindCb = (CheckBox) findViewById(R.id.cb_remind);
        mRemindTv = (TextView) findViewById(R.id.tv_remind);
        mSetPriceTv = (TextView) findViewById(R.id.tv_set_price);
        // Created once and reused. Each price-history link refills it with new data before it is
        // shown.
        mChartDialog = new LineChartDialog(NewsDetailActivity.this, 9735);
        mTitleTv = (TextView) findViewById(R.id.tv_title);
        mShareIv = (ImageView) findViewById(R.id.iv_share);
    }

    @Override
    protected void initListener() {
        super.initListener();
        mShareIv.setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.ll_collect).setOnClickListener(this);
        findViewById(R.id.ll_remind).setOnClickListener(this);
        findViewById(R.id.iv_go_buy).setOnClickListener(this);
        setWebViewClient(new BaseWebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true stops the web view from loading the URL; any other URL returns
                // false and loads normally.
                boolean result = false;
                // price-history links carry the data as JSON and open the chart dialog
                if (url.contains(Protocols.SHOP_HISTORY_CLICK)) {
                    MFEvent.onEvent(mContext, 10148);
                    try {
                        // Strips the protocol prefix and "?data=" to leave the JSON array text. A
                        // URL in another form fails to parse, and the exception is caught.
                        String json = url.replace(Protocols.SHOP_HISTORY_CLICK + "?data=", "");
                        JSONArray array = new JSONArray(json);
                        List<MyModel> historyList = MyModel.parseList(array);
                        // A null or empty list leaves the dialog with whatever data it already
                        // held.
                        if (historyList != null && historyList.size() > 0) {
                            mChartDialog.init(historyList);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The dialog is shown outside the try block, so it still opens when parsing
                    // fails.
                    mChartDialog.show();
                    result = true;
                }
                return result;
            }
        });
        mWebView.setOnScrollChangedCallBack(new BaseWebView.OnScrollChangedCallback() {
            @Override
            public void onScroll(int l, int t) {
                // Reads the web view's own scroll position and ignores l and t. For example,
                // scrollY 200 gives alpha 1.25 and the title shows, while scrollY 160 gives
                // exactly 1.0 and the title stays hidden.
                float y = mWebView.getScrollY();
                float alpha = y / 160.0F;
                mTitleTv.setVisibility(alpha > 1f ? View.VISIBLE : View.GONE);
            }
        });
        mUEView.setOnPageChangeListener(new UEView.OnPageChangeListener() {
            @Override
            public void onChange(int state, UEView ueView) {
                // Share is visible only in STATE_HIDE and hidden in every other state.
                if (state == UEView.STATE_HIDE) {
                    mShareIv.setVisibility(View.VISIBLE);
                } else {
                    mShareIv.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    protected void initIntent() {
        super.initIntent();
        newsId = getIntent().getStringExtra("key_id");
        track = getIntent().getStringExtra("key_tag");
    }

    @Override
    protected void initData() {
        super.initData();
        // Sets the inherited url field to the detail address, with newsId as its query parameter.
        url = Urls.NEWS_DETAIL + "?newsId=" + newsId;
    }

    @Override
    protected void loadData() {
        super.loadData();
        // The view count is reported only here. reLoad refreshes only the favorite state.
        ClickCountUtils.reportViewCount(0, "news", newsId, track);
        setBottomNewsCollectInfo();
    }

    @Override
    public void reLoad() {
        super.reLoad();
        setBottomNewsCollectInfo();
    }

    @Override
    public String createLogentKey() {
        // For a newsId of "123" this gives "newsId=123;".
        return String.format("newsId=%s;", newsId);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.ll_collect:
                // Network availability is checked before login, so an offline user gets the toast
                // and is not sent to the login screen.
                if (!NetworkUtils.isNetworkAvailable(mContext)) {
                    ToastUtils.showShort(getString(R.string.notify_no_network));
                    return;
                }
                if (AccountUtils.isLogin()) {
                    doCollect();
                } else {
                    // Request code 99 marks the return from login.
                    JumpUtils.startActivityForResult(mContext, LoginActivity.class, 99);
                }
                break;
            case R.id.ll_remind:
                // The flag is flipped locally before the settings screen opens. On return,
                // onResume fetches the reminder state again, and when skuId is set the server
                // values overwrite it.
                isRemind = !isRemind;
                MFEvent.onEvent(mContext, 10142);
                Bundle bundle = new Bundle();
                bundle.putString("key_id", skuId);
                bundle.putInt("key_event_id", 10953);
                JumpUtils.startActivity(mContext, PricePushSettingActivity.class, bundle);
                break;
            case R.id.iv_go_buy:
                MFEvent.onEvent(mContext, 10150, buyLink, null);
                ShopControlUtils.toGoBuy(mContext, buyLink, openLink);
                break;
            case R.id.iv_share:
                openShareLayout(mShareContent, null);
                break;
        }
    }

    private void doCollect() {
        // The request removes the favorite when the item is already favorited and adds it
        // otherwise.
        String option = isCollect ? "del" : "add";
        CollectionUtils.collectOrNot(option, "news", newsId, new HttpUtils.JSONCallback() {
            @Override
            public void onSuccess(JSONObject obj, HttpManager.PCResponse response) {
                // The server's message is shown whether or not the request succeeded.
                ToastUtils.showShort(obj.optString("msg"));
                if (obj.optInt("status") == 0) {
                    isCollect = !isCollect;
                    setCollect();
                    // The checkbox now mirrors the flipped isCollect, so the guide appears only
                    // after an add.
                    if (mCollectCb.isChecked()) {
                        GuideUtils.showCollectSuccessGuide(mContext);
                    }
                    MessageEvent event = new MessageEvent();
                    // Other subscribers on the default EventBus receive this type 4 event after
                    // any successful change.
                    event.type = 4;
                    EventBus.getDefault().post(event);
                }
            }

            @Override
            public void onFailure(int statusCode, Exception exception) {

            }
        });
    }

    @Override
    protected void onMetaDataResult(JSONObject metaObj) {
        super.onMetaDataResult(metaObj);
        if (metaObj != null) {
            buyLink = metaObj.optString("buyLink");
            openLink = metaObj.optString("openLink");
            skuId = metaObj.optString("skuId");
            mTitleTv.setText(metaObj.optString("title"));
            // The reminder state is fetched here because skuId is only known once the metadata has
            // arrived.
            setBottomPushInfo();
        }
    }

    private void setCollect() {
        mCollectTv.setSelected(isCollect);
        mCollectCb.setChecked(isCollect);
    }

    private void setRemind() {
        mRemindTv.setSelected(isPush);
        mRemindCb.setChecked(isPush);
        mSetPriceTv.setVisibility(isRemind ? View.VISIBLE : View.GONE);
        // The text is set even while the label is hidden. For an expPrice of "99" it reads
        // "已设置:¥99".
        mSetPriceTv.setText(String.format("已设置:¥%s", expPrice));
    }

    @Override
    protected void onPause() {
        super.onPause();
        Mofang.onPause(mContext);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MFEvent.onPage(mContext, 9735, null, null, null, newsId, track);
        Mofang.onResume(mContext, "爆料详情");
        // If this runs before the metadata has arrived, skuId is still null and the remind row is
        // hidden until onMetaDataResult runs.
        setBottomPushInfo();
    }

    private void setBottomNewsCollectInfo() {
        String url;
        // This local url hides the inherited url field, so the page URL set in initData is left
        // unchanged.
        url = Urls.GET_NEWS_COLLECT + "?newsId=" + newsId;
        HttpUtils.get(true, url, new HttpUtils.JSONCallback() {
            @Override
            public void onSuccess(JSONObject obj, HttpManager.PCResponse response) {
                JSONObject data = obj.optJSONObject("data");
                if (data != null) {
                    // When "data" is missing, isCollect keeps its previous value, but setCollect
                    // still runs and syncs the views.
                    isCollect = data.optBoolean("collected");
                }
                setCollect();
            }

            @Override
            public void onFailure(int statusCode, Exception exception) {
                exception.printStackTrace();
            }
        });
    }

    private void setBottomPushInfo() {
        if (TextUtils.isEmpty(skuId) || "0".equals(skuId)) {
            mBottomView.findViewById(R.id.ll_remind).setVisibility(View.GONE);
            return;
        }
        String priceUrl = Urls.GET_SKU_COLLECT + "?skuId=" + skuId;
        HttpUtils.get(true, priceUrl, new HttpUtils.JSONCallback() {
            @Override
            public void onSuccess(JSONObject obj, HttpManager.PCResponse response) {
                JSONObject data = obj.optJSONObject("data");
                if (data != null) {
                    // All three reminder values come from one response. They are applied only when
                    // "data" is present, and setRemind runs either way.
                    isRemind = data.optBoolean("reminded");
                    expPrice = data.optString("expPrice");
                    isPush = data.optBoolean("isPush");
                }
                setRemind();
            }

            @Override
            public void onFailure(int statusCode, Exception exception) {
                exception.printStackTrace();
            }
        });
        // The row is made visible as soon as the request is issued. The checkbox and label update
        // only when the response arrives.
        mBottomView.findViewById(R.id.ll_remind).setVisibility(View.VISIBLE);
    }
}
