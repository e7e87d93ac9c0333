/*
 * Looks up one product from a link, shows its cover, title, mall, current price and price-history
 * chart, and lets the user submit an expected price and a push choice for price-drop alerts. The
 * link comes from "key_link" or is built from "key_id". loadData sends it to a search endpoint,
 * and on success showInfo fills the page, then asks for any alert already saved for the returned
 * skuId and prefills the form from it. skuId is shared by these callbacks, the detail jump and
 * submit, so all of them depend on a successful first lookup. A search animation runs from
 * loadData until the second request ends or the first one fails.
 */
package cn.com.melneria.shopping.module.main.historyprice;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.pc.framwork.module.http.HttpManager;
import cn.com.pc.framwork.utils.network.NetworkUtils;
import cn.com.melneria.shopping.R;
import cn.com.melneria.shopping.callback.SimpleTextWatcher;
import cn.com.melneria.shopping.common.base.BaseActivity;
import cn.com.melneria.shopping.common.config.MFEvent;
import cn.com.melneria.shopping.common.config.Urls;
import cn.com.melneria.shopping.common.utils.AccountUtils;
import cn.com.melneria.shopping.common.utils.DisplayUtils;
import cn.com.melneria.shopping.common.utils.HttpUtils;
import cn.com.melneria.shopping.common.utils.ImageLoadUtils;
import cn.com.melneria.shopping.common.utils.JumpUtils;
import cn.com.melneria.shopping.common.utils.StringUtils;
import cn.com.melneria.shopping.common.utils.ToastUtils;
import cn.com.melneria.shopping.common.utils.UIUtils;
import cn.com.melneria.shopping.common.widget.chartview.LineChartCustom;
import cn.com.melneria.shopping.common.widget.view.NoDataView;
import cn.com.melneria.shopping.common.widget.view.TitleBar;
import cn.com.melneria.shopping.model.HistoryLink;
import cn.com.melneria.shopping.model.MyModel;
import cn.com.melneria.shopping.model.ShopInfo;
import cn.com.melneria.shopping.module.account.LoginActivity;

import com.imofan.android.basic.Mofang;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class HistoryPriceSearchResultActivity extends BaseActivity implements View.OnClickListener {
    private String link;
    /**
     * Set true when the screen is opened with "key_id"; while it is true, lookups are not added to
     * the local history.
     */
    private boolean inLibrary;   // 是否是我的收藏中的
    // 返回值
    private TextView mPriceTv;              // 当前价格
    private EditText mPriceEdt;             // 期望价格
    private ImageView mCoverIv;             // 封面
    private TextView mTitleTv;              // 标题
    private TextView mMallNameTv;           // 商城
    private View mPriceTrend;               // 价格趋势view
    private LineChartCustom mLineChart;     // 图表
    private TextView mMinPrice, mMaxPrice;  // 最低价格 & 最高价格
    private TextView mHistoryLowPriceTv;    // 历史最低
    private NoDataView mNoDataView;
    private TextView mPushSetTv;            // 推送提醒
    private TextView mCommitTv;             // 确定提交

    private ImageView mSearchAnimIv;        // 查找
    private View mSearchLayout;             // 查找logo

    private AnimationDrawable mSearchAnimDrawable;

    private String skuId;

    @Override
    public void setTitleBar(TitleBar titleBar) {
        super.setTitleBar(titleBar);
        titleBar.setCenterTv("降价提醒");
    }

    @Override
    protected void initIntent() {
        super.initIntent();
        String id = getIntent().getStringExtra("key_id");
        link = getIntent().getStringExtra("key_link");
        // When both extras are present, "key_id" wins and the link is rebuilt as the shop detail
        // URL with that skuId.
        if (!TextUtils.isEmpty(id)) {
            link = Urls.SHOP_DETAIL + "?skuId=" + id;
            inLibrary = true;
        }
    }

    @Override
    protected Integer getLayoutResID() {
        return R.layout.activity_history_price_search_result;
    }

    @Override
    protected void initView() {
        super.initView();
        mCoverIv = (ImageView) findViewById(R.id.iv_cover);
        mTitleTv = (TextView) findViewById(R.id.tv_title);
        mMallNameTv = (TextView) findViewById(R.id.tv_mall_name);
        mPriceTv = (TextView) findViewById(R.id.tv_curr_price);
        mHistoryLowPriceTv = (TextView) findViewById(R.id.tv_history_low_price);
        mPriceEdt = (EditText) findViewById(R.id.edt_expect_price);
        mPriceTrend = findViewById(R.id.cl_price_trend);
        mMinPrice = (TextView) findViewById(R.id.tv_min_price);
        mMaxPrice = (TextView) findViewById(R.id.tv_max_price);
        mLineChart = (LineChartCustom) findViewById(R.id.line_chart_custom);
        mPushSetTv = (TextView) findViewById(R.id.tv_push_check);
        mSearchAnimIv = (ImageView) findViewById(R.id.iv_search_anim);
        mSearchLayout = findViewById(R.id.rl_search);
        mCommitTv = (TextView) findViewById(R.id.tv_commit);
        mNoDataView = (NoDataView) findViewById(R.id.no_data_view);
        mNoDataView.setNoData("暂时无法为您扫描到该商品，请稍后再试", R.drawable.ic_search_empty);
        // The push toggle starts selected, so pushes are on unless a saved reminder says
        // otherwise.
        mPushSetTv.setSelected(true);
    }

    @Override
    protected void initListener() {
        super.initListener();
        mCommitTv.setOnClickListener(this);
        mPushSetTv.setOnClickListener(this);
        UIUtils.formatNumInput(mPriceEdt, 2);
        mPriceEdt.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Only the button's look follows the text; submit still runs on tap and does its
                // own checks on the price.
                mCommitTv.setBackgroundResource(s.length() == 0 ? R.drawable.ic_ensure_push_grey : R.drawable.ic_ensure_push);
            }
        });
        findViewById(R.id.view_jump_detail).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Until a lookup has set skuId, tapping the product area does nothing.
                if (!TextUtils.isEmpty(skuId)) {
                    JumpUtils.jump2ShopDetail(mContext, skuId);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_push_check) {
            // The selected state of this view is the push flag that submit sends and that the
            // saved reminder can restore.
            v.setSelected(!v.isSelected());
        } else if (v.getId() == R.id.tv_commit) {
            submit();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Each new intent starts another lookup, of the link that it carries.
        setIntent(intent);
        // initIntent reads getIntent(), so setIntent must come first or the first intent's extras
        // would be read again.
        initIntent();
        loadData();
    }

    @Override
    protected void loadData() {
        super.loadData();
        // Starting the animation also hides the no-data view, so a repeated lookup clears an
        // earlier failure message.
        startSearchAnim();
        Map<String, String> bodyMap = new HashMap<>();
        try {
            // The link is URL-encoded into buyLink; if encoding throws, for example on a null
            // link, buyLink is left out of the request.
            bodyMap.put("buyLink", URLEncoder.encode(link, "utf-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        HttpUtils.get(false, "https://api.shopping.example/s/buy/search/getSkuByLink.xsp", null, bodyMap, new HttpUtils.JSONCallback() {
            @Override
            public void onFailure(int code, Exception e) {
                stopSearchAnim();
                mNoDataView.show();
                // A failed lookup is still stored in history with an empty title, and the search
                // list then shows its raw link.
                saveHistorySearch("");
            }

            @Override
            public void onSuccess(JSONObject jsonObject, HttpManager.PCResponse pcResponse) {
                int status = jsonObject.optInt("status");
                // Only status 0 counts as a hit; any other status is handled like a network
                // failure.
                if (status == 0) {
                    JSONObject obj = jsonObject.optJSONObject("data");
                    if (obj != null) {
                        // The page is filled and history saved only when a "data" object comes
                        // back with status 0.
                        ShopInfo shopInfo = new ShopInfo(obj);
                        skuId = shopInfo.skuId;
                        showInfo(shopInfo);
                        saveHistorySearch(shopInfo.title);
                    }
                } else {
                    stopSearchAnim();
                    mNoDataView.show();
                    saveHistorySearch("");
                }
            }
        });
    }

    private void saveHistorySearch(String title) {
        if (!inLibrary) {
            HistoryLink.add2Local(new HistoryLink(link, title));
        }
    }

    private void startSearchAnim() {
        mSearchAnimIv.setVisibility(View.VISIBLE);
        mSearchLayout.setVisibility(View.VISIBLE);
        // The image's background must be an AnimationDrawable, since it is cast and started here.
        mSearchAnimDrawable = (AnimationDrawable) mSearchAnimIv.getBackground();
        mSearchAnimDrawable.start();
        mNoDataView.hide();
    }

    private void stopSearchAnim() {
        // Stopping only while running makes repeated calls harmless, since both the lookup and the
        // reminder request can end the search.
        if (mSearchAnimDrawable.isRunning()) {
            mSearchAnimDrawable.stop();
            mSearchAnimIv.setVisibility(View.GONE);
            mSearchLayout.setVisibility(View.GONE);
        }
    }

    private void showInfo(final ShopInfo shop) {
        ImageLoadUtils.disPlayWithCorner(shop.image, mCoverIv, getResources().getColor(R.color.color_05Black),
                DisplayUtils.dip2px(this, 8));
        mTitleTv.setText(shop.title);
        mMallNameTv.setText(shop.mallName);
        mPriceTv.setText(shop.price);
        List<MyModel> priceHistory = shop.priceHistory;
        if (priceHistory != null && priceHistory.size() > 0) {
            mLineChart.init(priceHistory, true);
            // The history-low price and the min/max labels all come from the chart built over
            // priceHistory.
            mHistoryLowPriceTv.setText(mLineChart.getMin() + "");
            mMinPrice.setText("最低价\n" + mLineChart.getMin());
            mMaxPrice.setText("最高价\n" + mLineChart.getMax());
            mPriceTrend.setVisibility(View.VISIBLE);
        } else {
            mPriceTrend.setVisibility(View.GONE);
        }
        // The expected price is prefilled as 90% of the current price; "100" gives 90.0. An
        // unparseable price leaves "0.00".
        mPriceEdt.setText("0.00");
        try {
            if (!StringUtils.isEmpty(shop.price)) {
                Double dPrice = Double.parseDouble(shop.price) * 0.9;
                mPriceEdt.setText(dPrice + "");
            }
        } catch (Exception ignored) {
        }
        // 查找是否已经设置了
        String url = Urls.GET_SKU_COLLECT + "?skuId=" + skuId;
        HttpUtils.get(true, url, new HttpUtils.JSONCallback() {
            @Override
            public void onFailure(int code, Exception e) {
                e.printStackTrace();
                stopSearchAnim();
            }

            @Override
            public void onSuccess(JSONObject jsonObject, HttpManager.PCResponse pcResponse) {
                JSONObject data = jsonObject.optJSONObject("data");
                // No data object, as for a sku with no saved record, reads as nothing saved.
                if (data == null) data = new JSONObject();
                String expPrice = data.optString("expPrice");
                boolean isPush = data.optBoolean("isPush");
                boolean hasSetBefore = data.optBoolean("reminded");
                // The push toggle is only overwritten when a reminder was set before; otherwise it
                // keeps its current state.
                if (hasSetBefore) {  // 设置过降价提醒
                    mPushSetTv.setSelected(isPush);
                }
                // A saved expected price replaces the 90% prefill; without one, the 90% value is
                // written again.
                if (!StringUtils.isEmpty(expPrice)) {
                    mPriceEdt.setText(expPrice);
                } else if (!StringUtils.isEmpty(shop.price)) {
                    try {
                        Double dPrice = Double.parseDouble(shop.price) * 0.9;
                        mPriceEdt.setText(dPrice + "");
                    } catch (Exception ignored) {
                    }
                }
                // Puts the cursor after the prefilled text so the user can edit it from the end.
                mPriceEdt.setSelection(mPriceEdt.length());
                stopSearchAnim();
            }
        });
    }

    private void submit() {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.showShort("网络异常");
        } else if (!AccountUtils.isLogin()) {
            JumpUtils.startActivity(this, LoginActivity.class);
        } else {
            final String price = mPriceEdt.getText().toString().trim();
            // Rejects prices with a dangling decimal point, such as "12." or ".5".
            if (price.endsWith(".") || price.startsWith(".")) {
                ToastUtils.showShort("期望价格设置有误");
            } else if (price.matches("0+(\\.0+)?")) {
                ToastUtils.showShort("期望价格不能为0");
            } else {
                Map<String, String> bodyMap = new HashMap<>();
                // Sends the push toggle as "1" or "0" with the entered price and the skuId from
                // the lookup, as an "update" action.
                bodyMap.put("push", mPushSetTv.isSelected() ? "1" : "0");
                bodyMap.put("expPrice", price);
                bodyMap.put("act", "update");
                bodyMap.put("sku", skuId);
                HttpUtils.post(Urls.PRICE_PUSH_SETTING, null, bodyMap, new HttpUtils.JSONCallback() {
                    @Override
                    public void onFailure(int code, Exception e) {

                    }

                    @Override
                    public void onSuccess(JSONObject object, HttpManager.PCResponse pcResponse) {
                        String msg = object.optString("msg");
                        // The server message is shown whatever the status; only status 0 logs the
                        // event and closes the screen.
                        ToastUtils.showShort(msg);
                        int status = object.optInt("status");
                        if (status == 0) {  // 提交成功，不管是否降价提醒都要记录
                            MFEvent.onEvent(mContext, 10145, link,
                                    String.format("expPrice=%s;push=%s;", price, mPushSetTv.isSelected() ? "1" : "0"));
                            finish();
                        }
                    }
                });
            }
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
        // The page event carries the looked-up link, so it reflects the link that initIntent set.
        MFEvent.onPage(mContext, 9725, String.format("url=%s;", link));
        Mofang.onResume(mContext, "历史价格结果");
    }


}
