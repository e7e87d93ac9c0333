/*
 * Shows a product detail page in the web view of the terminal base activity, with a custom top bar
 * that fades in as the page scrolls and a fixed bottom bar for collecting, price reminders and
 * buying. The sku id, tracking tag and scroll flag come from the intent and build the page url.
 * The page's metadata then fills the buy links, the price chart dialog and the visibility of the
 * reminder tab. Collect and reminder state is fetched from the server on every resume and reload,
 * kept in fields, and copied into the bottom checkboxes; a collect toggle flips that state only
 * after the server reports success.
 */
package cn.com.melneria.shopping.module.terminal;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.pc.framwork.module.http.HttpManager;
import cn.com.pc.framwork.utils.network.NetworkUtils;
import cn.com.melneria.shopping.R;
import cn.com.melneria.shopping.common.base.BaseTerminalActivity;
import cn.com.melneria.shopping.common.config.Env;
import cn.com.melneria.shopping.common.config.MFEvent;
import cn.com.melneria.shopping.common.config.Protocols;
import cn.com.melneria.shopping.common.config.Urls;
import cn.com.melneria.shopping.common.utils.AccountUtils;
import cn.com.melneria.shopping.common.utils.AppUtils;
import cn.com.melneria.shopping.common.utils.ClickCountUtils;
import cn.com.melneria.shopping.common.utils.CollectionUtils;
import cn.com.melneria.shopping.common.utils.DisplayUtils;
import cn.com.melneria.shopping.common.utils.GuideUtils;
import cn.com.melneria.shopping.common.utils.HttpUtils;
import cn.com.melneria.shopping.common.utils.JumpUtils;
import cn.com.melneria.shopping.common.utils.ShopControlUtils;
import cn.com.melneria.shopping.common.utils.ToastUtils;
import cn.com.melneria.shopping.common.utils.UIUtils;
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
import org.json.JSONObject;

/**
 * 商品详情页
 *
 */
public class SkuDetailActivity extends BaseTerminalActivity implements View.OnClickListener {

    /**
     * Read from "key_scroll" with a default of false; when true, initData appends "&parse=1" to
     * the page url.
     */
    private boolean shouldScroll;
    private String skuId;

    private ImageView mBackIv;
    private ImageView mShareIv;
    private View mTopView;
    private View mBottomView;

    /**
     * Current collect state from the server; doCollect sends "del" when it is true and "add" when
     * it is false, so it must match the server before a click.
     */
    private boolean isCollect;// 收藏
    /**
     * Drives the reminder checkbox and its text's selected state, while isRemind only controls
     * whether the set-price hint is shown.
     */
    private boolean isPush;// 推送降价跌价通知
    private boolean isRemind;// 设置降价跌价提醒
    private String expPrice;// 降价通知指定的价格
    private String buyLink;// 去购买的链接
    private String openLink;// 打开第三方APP

    private TextView mSetPriceTv;// 设置价格提醒的文字提示
    private LinearLayout mPushSettingLl;// 价格提醒tab
    private TextView mRemindTv;// 底部价格提醒文字
    private TextView mCollectTv;// 底部收藏文本

    private CheckBox mRemindCb;// 底部价格提醒checkbox
    private CheckBox mCollectCb;// 底部收藏checkbox

    /**
     * Becomes true once the user opens price reminder settings and is never reset, so every later
     * setRemind also writes expPrice into the activity result.
     */
    private boolean hasJump2SetRemind;

    private LineChartDialog mChartDialog;

    private String track;

    @Override
    public void setTitleBar(TitleBar titleBar) {
        titleBar.setVisibility(View.GONE);
    }

    @Override
    protected void initIntent() {
        super.initIntent();
        // Intent keys: "key_id" is the sku id, and "key_tag" is the tracking value passed to view
        // counts and page events.
        skuId = getIntent().getStringExtra("key_id");
        track = getIntent().getStringExtra("key_tag");
        shouldScroll = getIntent().getBooleanExtra("key_scroll", false);
    }

    @Override
    protected void initData() {
        super.initData();
        // Builds the inherited url from skuId, so it relies on initIntent having already read the
        // id; for example, skuId "123" with shouldScroll gives SHOP_DETAIL + "?skuId=123&parse=1".
        url = Urls.SHOP_DETAIL + "?skuId=" + skuId;
        if (shouldScroll) {
            url += "&parse=1";
        }
    }

    @Override
    protected void loadData() {
        super.loadData();
        ClickCountUtils.reportViewCount(0, "sku", skuId, track);
    }


    @Override
    public void reLoad() {
        super.reLoad();
        // A reload of the page also refreshes the bottom bar, because collect or reminder state
        // may have changed in the meantime.
        setBottomCollectAndPushInfo();
    }

    @Override
    protected void initView() {
        super.initView();
        mTopView = LayoutInflater.from(mContext).inflate(R.layout.layout_sku_detail_top, null);
        addTopView(mTopView);
        mBackIv = findViewById(R.id.iv_back);
        mShareIv = findViewById(R.id.iv_share);
        // Top padding equal to the status bar height keeps the back and share icons below the
        // status bar, since the light status bar draws over this view.
        mTopView.setPadding(0, AppUtils.getStatusBarHeight(mContext), 0, DisplayUtils.convertDIP2PX(mContext, 8));
        mBottomView = LayoutInflater.from(mContext).inflate(R.layout.layout_sku_detail_bottom, null);
        addFixedBottom(mBottomView);
        mCollectCb = findViewById(R.id.cb_bottom_collect);
        mCollectTv = findViewById(R.id.tv_bottom_collect);
        mRemindCb = findViewById(R.id.cb_remind);
        mRemindTv = findViewById(R.id.tv_remind);
        mSetPriceTv = findViewById(R.id.tv_set_price);
        mPushSettingLl = findViewById(R.id.ll_remind);
        mChartDialog = new LineChartDialog(this, 9737);
        // 状态栏字体颜色
        UIUtils.setLightStatusBar(mContext, true);
    }

    @Override
    protected void initListener() {
        super.initListener();
        mBackIv.setOnClickListener(this);
        mShareIv.setOnClickListener(this);
        findViewById(R.id.ll_collect).setOnClickListener(this);
        findViewById(R.id.ll_remind).setOnClickListener(this);
        findViewById(R.id.iv_go_buy).setOnClickListener(this);
        mWebView.setOnScrollChangedCallBack(new BaseWebView.OnScrollChangedCallback() {
            @Override
            public void onScroll(int l, int t) {
                // Opacity grows with the web view's own scroll offset over a fixed 280; for
                // example, scrollY 140 gives 0.5 and scrollY 0 gives exactly 0, which is the only
                // case that takes the transparent branch.
                float alpha = mWebView.getScrollY() / (228f + 44f + 8f);
                if (alpha == 0) {
                    // At the very top the bar is transparent but fully opaque, so the icons with
                    // gray backgrounds stay readable over the page content.
                    mBackIv.setImageResource(R.drawable.ic_back_gray_bg);
                    mShareIv.setImageResource(R.drawable.ic_share_gray_bg);
                    mTopView.setBackgroundColor(getResources().getColor(R.color.full_transparent));
                    mTopView.setAlpha(1);
                } else {
                    mBackIv.setImageResource(R.drawable.ic_app_back);
                    mShareIv.setImageResource(R.drawable.ic_share_black);
                    mTopView.setBackgroundColor(getResources().getColor(R.color.white));
                    mTopView.setAlpha(alpha);
                }
            }
        });
        setWebViewClient(new BaseWebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Only price-history protocol urls are consumed here, and they open the chart
                // dialog; any other url returns false, so the WebView loads it normally.
                boolean isHandle = false;
                // 价格走势
                if (url.contains(Protocols.SHOP_HISTORY_CLICK)) {
                    MFEvent.onEvent(mContext, 10951);
                    mChartDialog.show();
                    isHandle = true;
                }
                return isHandle;
            }
        });
        mUEView.setOnPageChangeListener(new UEView.OnPageChangeListener() {
            @Override
            public void onChange(int page, UEView ueView) {
                // On page 3 the UE view is laid flush to the top and sharing is offered; on any
                // other page it is pushed below the status bar plus a 44dp bar, and the share icon
                // is hidden.
                if (page == 3) {
                    ueView.setMarginTop(0);
                    mShareIv.setVisibility(View.VISIBLE);
                } else {
                    ueView.setMarginTop(Env.statusBarHeight + DisplayUtils.dip2px(mContext, 44));
                    mShareIv.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    protected void onMetaDataResult(JSONObject metaObj) {
        super.onMetaDataResult(metaObj);
        if (metaObj != null) {
            buyLink = metaObj.optString("buyLink");
            openLink = metaObj.optString("openLink");
            List<MyModel> priceHistoryEntity = MyModel.parseList(metaObj.optJSONArray("priceHistory"));
            // The chart dialog is initialised only when the parsed history has at least one entry.
            if (priceHistoryEntity != null && priceHistoryEntity.size() > 0)
                mChartDialog.init(priceHistoryEntity);
            // optDouble yields NaN for a missing price, and NaN <= 0 is false, so the reminder tab
            // stays visible then; a price of 0 makes it INVISIBLE, which keeps its layout space.
            double price = metaObj.optDouble("price");
            mPushSettingLl.setVisibility(price <= 0 ? View.INVISIBLE : View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.ll_collect: { // 关注/取消关注
                // Checks the network first and then the login; a logged-out user is sent to login
                // with request code 99, and collection is attempted only when both checks pass.
                if (!NetworkUtils.isNetworkAvailable(mContext)) {
                    ToastUtils.showShort(getString(R.string.notify_no_network));
                } else if (!AccountUtils.isLogin()) {
                    JumpUtils.startActivityForResult(mContext, LoginActivity.class, 99);
                }else {
                    doCollect();
                }
                break;
            }
            case R.id.ll_remind: { // 降跌价提醒
                // Marked before leaving, so the state fetched on return through onResume is handed
                // back as this activity's result.
                hasJump2SetRemind = true;
                MFEvent.onEvent(mContext, 10143, null, String.format("skuId=%s;", skuId));
                Bundle bundle = new Bundle();
                bundle.putString("key_id", skuId);
                bundle.putInt("key_event_id", 10954);
                JumpUtils.startActivity(mContext, PricePushSettingActivity.class, bundle);
                break;
            }
            case R.id.iv_go_buy: { // 去购买
                MFEvent.onEvent(mContext, 10151, buyLink, String.format("skuId=%s;", skuId));
                // buyLink and openLink hold whatever the last metadata gave, or null if none has
                // arrived yet.
                ShopControlUtils.toGoBuy(mContext, buyLink, openLink);
                break;
            }
            case R.id.iv_share: {// 分享
                openShareLayout(mShareContent, null);
                break;
            }
        }
    }


    // 收藏
    private void doCollect() {
        // Failures are ignored, so isCollect and the checkbox stay unchanged when the request
        // fails.
        CollectionUtils.collectOrNot(isCollect ? "del" : "add", "sku", skuId, new HttpUtils.JSONCallback() {
            @Override
            public void onFailure(int errType, Exception e) {

            }

            @Override
            public void onSuccess(JSONObject result, HttpManager.PCResponse response) {
                // The server message is shown whether or not the request succeeded; status 0 is
                // the only case that changes local state.
                ToastUtils.showShort(result.optString("msg"));
                if (result.optInt("status") == 0) {
                    isCollect = !isCollect;
                    setCollect();
                    if (mCollectCb.isChecked())
                        GuideUtils.showCollectSuccessGuide(mContext);
                    MessageEvent messageEvent = new MessageEvent();
                    messageEvent.type = 3;
                    // Type 3 tells EventBus subscribers that collection changed, so other screens
                    // can refresh.
                    EventBus.getDefault().post(messageEvent);
                }
            }
        });
    }

    private void setCollect() {
        mCollectTv.setSelected(isCollect);
        // Both the text's selected state and the checkbox mirror isCollect; setting them here does
        // not fire doCollect, because clicks are handled on the enclosing layout.
        mCollectCb.setChecked(isCollect);
    }

    private void setRemind() {
        mRemindTv.setSelected(isPush);
        mRemindCb.setChecked(isPush);
        mSetPriceTv.setVisibility(isRemind ? View.VISIBLE : View.GONE);
        // The text is set even while hidden; for example, expPrice "99" gives "已设置:¥99".
        mSetPriceTv.setText(String.format("已设置:¥%s", expPrice));
        if (hasJump2SetRemind) {
            // Reuses the launching intent as result data, with the target price under
            // "key_value1".
            Intent intent = getIntent();
            intent.putExtra("key_value1", expPrice);
            setResult(RESULT_OK, intent);
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        Mofang.onPause(mContext);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MFEvent.onPage(mContext, 9737, null, skuId, null, null, track);
        Mofang.onResume(mContext, "商品详情");
        // Refreshing on every resume picks up changes made in the login or price reminder screens
        // reached from this page.
        setBottomCollectAndPushInfo();
    }

    private void setBottomCollectAndPushInfo() {
        String url = Urls.GET_SKU_COLLECT + "?skuId=" + skuId;
        HttpUtils.get(true, url, new HttpUtils.JSONCallback() {
            @Override
            public void onFailure(int errType, Exception e) {
                e.printStackTrace();
            }

            @Override
            public void onSuccess(JSONObject result, HttpManager.PCResponse response) {
                JSONObject data = result.optJSONObject("data");
                // When "data" is absent, the fields keep their earlier values, but the views are
                // still redrawn from them.
                if (null != data) {
                    isCollect = data.optBoolean("collected");
                    isRemind = data.optBoolean("reminded");
                    isPush = data.optBoolean("isPush");
                    expPrice = data.optString("expPrice");
                }
                setCollect();
                setRemind();
            }
        });
    }

    @Override
    public String createLogentKey() {
        // Same "skuId=...;" form as the extra data sent with click events.
        return String.format("skuId=%s;", skuId);
    }
}
