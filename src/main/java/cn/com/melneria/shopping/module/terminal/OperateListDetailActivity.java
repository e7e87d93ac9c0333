/*
 * Shows a list detail page in the web container of BaseTerminalActivity, with its own transparent
 * title bar, a collect checkbox and a right-side drawer of SKUs. initData builds the page URL from
 * the "key_id" extra, and loadData and reLoad also fetch the collected state. The web page opens
 * the drawer by going to a Protocols.SKU_LIST URL whose data parameter holds a JSON array; the
 * WebViewClient decodes it and passes it to openSkuList. Scrolling the WebView switches the title
 * bar between white icons on transparent and dark icons on white. Collect clicks are checked for
 * network and login before doCollect sends the change.
 */
package cn.com.melneria.shopping.module.terminal;

import android.content.Intent;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.pc.framwork.module.http.HttpManager;
import cn.com.pc.framwork.utils.network.NetworkUtils;
import cn.com.melneria.shopping.R;
import cn.com.melneria.shopping.adapter.ArticleSkuAdapter;
import cn.com.melneria.shopping.callback.OnItemClickListener;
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
import cn.com.melneria.shopping.common.widget.view.TitleBar;
import cn.com.melneria.shopping.common.widget.view.UEView;
import cn.com.melneria.shopping.common.widget.webview.BaseWebView;
import cn.com.melneria.shopping.model.MessageEvent;
import cn.com.melneria.shopping.model.Sku;
import cn.com.melneria.shopping.module.account.LoginActivity;

import com.imofan.android.basic.Mofang;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OperateListDetailActivity extends BaseTerminalActivity implements View.OnClickListener {
    private ImageView       mBackIv;
    private ImageView       mShareIv;
    private View            mTitleView;
    private TextView        mTitleTv;
    private DrawerLayout    mDrawerLayout;

    /**
     * Filled by openSkuList only while it is empty, so the first SKU_LIST payload is kept for
     * every later drawer opening; the same list object is handed to the adapter.
     */
    private List<Sku>               mSkuList    = new ArrayList<>();
    private ArticleSkuAdapter       mSkuAdapter;

    private CheckBox        mCollectCb;

    /**
     * Taken from the "key_id" extra and used in the page URL, the collect query and request, and
     * every analytics string.
     */
    private String listId;
    /**
     * Taken from the "key_tag" extra and passed only to the view count report and the page event.
     */
    private String track;

    @Override
    public void setTitleBar(TitleBar titleBar) {
        // The base title bar is hidden; rl_title_view from the inflated layout takes its place.
        titleBar.setVisibility(View.GONE);
    }

    @Override
    protected void initData() {
        super.initData();
        listId = getIntent().getStringExtra("key_id");
        track = getIntent().getStringExtra("key_tag");
        // listId is appended without encoding, so a missing extra gives "listId=null".
        url = Urls.OPERATE_DETAIL + "?listId=" + listId;
    }

    @Override
    protected void loadData() {
        super.loadData();
        getCollectState();
        // Reported here and not in reLoad, but onActivityResult calls loadData, so it is reported
        // again after returning from login.
        ClickCountUtils.reportViewCount(0, "list", listId, track);
    }

    @Override
    public void reLoad() {
        super.reLoad();
        getCollectState();
    }

    private void getCollectState() {
        String getCollectUrl = Urls.GET_LIST_COLLECT + "?listId=" + listId;
        // Failure is ignored, leaving the checkbox as it was; a missing "collected" key reads as
        // false through optBoolean.
        HttpUtils.get(true, getCollectUrl, new HttpUtils.JSONCallback() {
            @Override
            public void onFailure(int statusCode, Exception e) {
            }

            @Override
            public void onSuccess(JSONObject response, HttpManager.PCResponse pcResponse) {
                JSONObject dataJson = response.optJSONObject("data");
                if (dataJson != null) {
                    mCollectCb.setChecked(dataJson.optBoolean("collected"));
                }
            }
        });
    }

    @Override
    protected void initView() {
        super.initView();

        View containerView = View.inflate(this, R.layout.activity_list_detail, null);
        // The findViewById calls below rely on this layout having been attached by
        // setWebContainer.
        setWebContainer(containerView);

        mTitleView = findViewById(R.id.rl_title_view);
        mBackIv = (ImageView) findViewById(R.id.iv_back);
        mShareIv = (ImageView) findViewById(R.id.iv_share);
        mCollectCb = (CheckBox) findViewById(R.id.cb_collect);
        mTitleTv = (TextView) findViewById(R.id.tv_title);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Swiping cannot open the drawer; it opens only through openDrawer in openSkuList.
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        // This starting style matches the scroll-at-top branch of onScroll.
        mBackIv.setImageResource(R.drawable.app_back_white);
        mShareIv.setImageResource(R.drawable.ic_share_white);
        mCollectCb.setButtonDrawable(R.drawable.selector_collect_white_80x80);
        mTitleView.setBackgroundColor(getResources().getColor(R.color.full_transparent));

        RecyclerView rvSkuList = (RecyclerView)findViewById(R.id.rv_sku_list);
        rvSkuList.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        rvSkuList.setAdapter(mSkuAdapter = new ArticleSkuAdapter(mContext, mSkuList, new OnItemClickListener<Sku>() {
            @Override
            public void onItemClick(int position, Sku item) {
                // 没有skuId时直接去购买，否则到产品页
                if (TextUtils.isEmpty(item.skuId)) {
                    ShopControlUtils.toGoBuy(mContext, item.buyLink, null);
                } else {
                    JumpUtils.jump2ShopDetail(mContext, item.skuId);
                }
                // The drawer is closed 200 ms after the jump is started, through a Handler on the
                // UI thread that runs this click.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // 关闭菜单
                        mDrawerLayout.closeDrawers();
                    }
                }, 200);
            }
        }));

        // Both views are padded down by the status bar height; the title bar also gets 8 dp at the
        // bottom.
        findViewById(R.id.drawer_view).setPadding(0, AppUtils.getStatusBarHeight(mContext), 0, 0);
        findViewById(R.id.rl_title_view).setPadding(0,
                AppUtils.getStatusBarHeight(mContext), 0,
                DisplayUtils.convertDIP2PX(mContext, 8));
    }

    @Override
    protected void initListener() {
        super.initListener();
        mBackIv.setOnClickListener(this);
        mShareIv.setOnClickListener(this);
        mCollectCb.setOnClickListener(this);
        mDrawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(@NonNull View drawerView, float slideOffset) {
            }

            @Override
            public void onDrawerOpened(@NonNull View drawerView) {
                // 打开SKU列表
                MFEvent.onEvent(mContext, 10199, String.format("listId=%s;", listId));
            }

            @Override
            public void onDrawerClosed(@NonNull View drawerView) {
                // 关闭SKU列表
                MFEvent.onEvent(mContext, 10200, String.format("listId=%s;", listId));
            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });
        findViewById(R.id.tv_close).setOnClickListener(this);
        setWebViewClient(new BaseWebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean dealed = false;
                // contains is used, so the protocol string may appear anywhere in the URL.
                if (url.contains(Protocols.SKU_LIST)) { // 打开SKU列表
                    // Any % not followed by two hex digits becomes %25 so URLDecoder does not
                    // throw on it. For example, "50%off" becomes "50%25off", which decodes back to
                    // "50%off". URLDecoder also turns '+' into a space.
                    String json = url.replace(Protocols.SKU_LIST + "?data=", "")
                            .replaceAll("%(?![0-9a-fA-F]{2})", "%25");
                    try {
                        json = URLDecoder.decode(json, "UTF-8");
                        openSkuList(json);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    // Any SKU_LIST URL is reported as handled even when decoding failed, so the
                    // WebView never navigates to it; other URLs return false and the WebView loads
                    // them itself.
                    dealed = true;
                }
                return dealed;
            }
        });

        mWebView.setOnScrollChangedCallBack(new BaseWebView.OnScrollChangedCallback() {
            @Override
            public void onScroll(int dx, int dy) {
                // 滚动时改变标题栏样式
                float yFly = mWebView.getScrollY() / 280.0f;

                // Only a scroll position of exactly 0 gives the transparent style; any scroll past
                // it switches to dark icons on white.
                if (yFly == 0) {
                    mBackIv.setImageResource(R.drawable.app_back_white);
                    mShareIv.setImageResource(R.drawable.ic_share_white);
                    mCollectCb.setButtonDrawable(R.drawable.selector_collect_white_80x80);
                    mTitleView.setBackgroundColor(getResources().getColor(R.color.full_transparent));
                    mTitleView.setAlpha(1);
                } else {
                    mBackIv.setImageResource(R.drawable.ic_app_back);
                    mShareIv.setImageResource(R.drawable.ic_share_black);
                    mCollectCb.setButtonDrawable(R.drawable.selector_collect_80x80);
                    mTitleView.setBackgroundColor(getResources().getColor(R.color.white));
                    mTitleView.setAlpha(yFly);
                    changeStatusBarColor(yFly);
                }
                mTitleTv.setVisibility(yFly > 1 ? View.VISIBLE : View.GONE);
            }
        });

        mUEView.setOnPageChangeListener(new UEView.OnPageChangeListener() {
            @Override
            public void onChange(int curIndex, UEView ueView) {
                // On page index 3 the UE view has no top margin and share and collect are shown.
                // On any other index it sits below the status bar plus 44 dp, and share and
                // collect are hidden.
                if (curIndex == 3) {
                    ueView.setMarginTop(0);
                    mBackIv.setImageResource(R.drawable.app_back_white);

                    mShareIv.setVisibility(View.VISIBLE);
                    mCollectCb.setVisibility(View.VISIBLE);
                } else {
                    ueView.setMarginTop(Env.statusBarHeight + DisplayUtils.dip2px(mContext, 44));
                    mBackIv.setImageResource(R.drawable.ic_app_back);

                    mShareIv.setVisibility(View.GONE);
                    mCollectCb.setVisibility(View.GONE);
                }
            }
        });
    }

    private void openSkuList(String data) {
        // A JSON error leaves the list empty, so the next SKU_LIST URL parses again; the drawer
        // still opens, possibly empty.
        if (mSkuList.isEmpty()) {
            try {
                JSONArray jsonArray = new JSONArray(data);
                mSkuList.addAll(Sku.parseList(jsonArray));
                mSkuAdapter.notifyDataSetChanged();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // 打开菜单
        mDrawerLayout.openDrawer(Gravity.END);
    }

    /**
     * 有好货专辑详情页状态栏文字只根据滚动距离来变化黑白
     */
    public void changeStatusBarColor(float colorLevel) {
        // Passes true only when scrollY is above 140 px; 140 px itself gives 0.5 and passes false.
        if (colorLevel > 0.5) {
            UIUtils.setLightStatusBar(mContext, true);
        } else {
            UIUtils.setLightStatusBar(mContext, false);
        }
    }

    @Override
    protected void onMetaDataResult(JSONObject metaData) {
        super.onMetaDataResult(metaData);
        if (metaData != null) {
            // optString gives an empty title when the key is missing; the text is shown only once
            // onScroll makes it visible.
            mTitleTv.setText(metaData.optString("title"));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.tv_close: // 关闭菜单
                mDrawerLayout.closeDrawers();
                break;
            case R.id.iv_share:
                openShareLayout(mShareContent, null);
                break;
            case R.id.cb_collect:
                // The CheckBox has already toggled itself before onClick, so the offline branch
                // toggles it back. When logged out the toggle stays, and the loadData run from
                // onActivityResult refetches and overrides it.
                if (NetworkUtils.isNetworkAvailable(mContext)) {
                    if (AccountUtils.isLogin()) {
                        doCollect();
                    } else {
                        JumpUtils.startActivityForResult(mContext, LoginActivity.class, 0x63);
                    }
                } else {
                    mCollectCb.setChecked(!mCollectCb.isChecked());
                    ToastUtils.showShort(getString(R.string.notify_no_network));
                }
                break;
        }
    }

    private void doCollect() {
        // The wanted state is the already-toggled checkbox: checked sends "add", unchecked sends
        // "del".
        final boolean needCollect = mCollectCb.isChecked();

        CollectionUtils.collectOrNot(needCollect ? "add" : "del", "list", listId,
                new HttpUtils.JSONCallback() {
                    @Override
                    public void onFailure(int statusCode, Exception e) {
                        // Restores the state from before the click.
                        mCollectCb.setChecked(!needCollect);
                    }

                    @Override
                    public void onSuccess(JSONObject response, HttpManager.PCResponse pcResponse) {
                        int status = response.optInt("status");
                        String msg = response.optString("msg");
                        ToastUtils.showShort(msg);
                        // Status 1 is treated as failure and reverts the checkbox through
                        // onFailure; the server msg is shown as a toast in both cases.
                        if (status == 1) {
                            onFailure(status, new Exception());
                        } else {
                            // The guide is shown only after an add, not after a delete.
                            if (mCollectCb.isChecked()) {
                                GuideUtils.showCollectSuccessGuide(mContext);
                            }
                            MessageEvent event = new MessageEvent();
                            // A MessageEvent of type 5 goes on the default EventBus, for
                            // subscribers to act on after a successful change.
                            event.type = 5;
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
    protected void onResume() {
        super.onResume();
        // Sent on every resume, with listId and track.
        MFEvent.onPage(mContext, 9750, listId, null, null, null, track);
        Mofang.onResume(mContext, "有好货详情");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 0x63 is the login request code from onClick; resultCode is not checked, so the data is
        // reloaded even when login was cancelled.
        if (requestCode == 0x63) {
            loadData();
        }
    }

    @Override
    public String createLogentKey() {
        // Same "listId=%s;" format as the drawer open and close events.
        return String.format("listId=%s;", listId);
    }
}
