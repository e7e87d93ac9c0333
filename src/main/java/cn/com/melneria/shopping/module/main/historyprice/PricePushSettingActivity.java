/*
 * Lets the user set an expected price and a push toggle for one SKU, read from the key_id extra.
 * loadData fetches the SKU's details, and showInfo fills in the cover, title, price, trend chart,
 * suggested price hint and any saved setting. submit checks the network, the login and the price
 * format before posting an update. When the server returns status 0, the screen sends the price
 * back in key_value1 with RESULT_OK and closes. initIntent has to run before loadData, because the
 * request URL is built from skuId.
 */
package cn.com.melneria.shopping.module.main.historyprice;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.constraint.ConstraintLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.pc.framwork.module.http.HttpManager;
import cn.com.pc.framwork.utils.app.LogUtils;
import cn.com.pc.framwork.utils.network.NetworkUtils;
import cn.com.melneria.shopping.R;
import cn.com.melneria.shopping.callback.SimpleTextWatcher;
import cn.com.melneria.shopping.common.base.BaseActivity;
import cn.com.melneria.shopping.common.config.Env;
import cn.com.melneria.shopping.common.config.MFEvent;
import cn.com.melneria.shopping.common.config.Urls;
import cn.com.melneria.shopping.common.utils.AccountUtils;
import cn.com.melneria.shopping.common.utils.DisplayUtils;
import cn.com.melneria.shopping.common.utils.HttpUtils;
import cn.com.melneria.shopping.common.utils.ImageLoadUtils;
import cn.com.melneria.shopping.common.utils.JumpUtils;
import cn.com.melneria.shopping.common.utils.ToastUtils;
import cn.com.melneria.shopping.common.utils.UIUtils;
import cn.com.melneria.shopping.common.widget.chartview.LineChartCustom;
import cn.com.melneria.shopping.common.widget.view.TitleBar;
import cn.com.melneria.shopping.common.widget.view.UEView;
import cn.com.melneria.shopping.model.MyModel;
import cn.com.melneria.shopping.model.ShopInfo;
import cn.com.melneria.shopping.module.account.LoginActivity;

import com.imofan.android.basic.Mofang;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 历史价格设置和提醒
 */

public class PricePushSettingActivity extends BaseActivity implements View.OnClickListener {

    private String skuId;
    private ImageView mCoverIv;
    private TextView mTitleTv;
    private TextView mMallNameTv;
    private TextView mPriceTv;
    private TextView mHistoryLowPriceTv;
    private LineChartCustom mLineChart;
    private EditText mPriceEdt;
    private TextView mPushSetTv;
    private TextView mCommitTv;
    private UEView mUEView;

    private View mPriceTrend;
    /**
     * When the key_event_id extra is missing this is 0, and submit then records no event.
     */
    private int eventId;

    @Override
    public void setTitleBar(TitleBar titleBar) {
        super.setTitleBar(titleBar);
        titleBar.setCenterTv("降价提醒");
    }

    @Override
    protected void initIntent() {
        super.initIntent();
        skuId = getIntent().getStringExtra("key_id");
        eventId = getIntent().getIntExtra("key_event_id",0);
    }

    @Override
    protected Integer getLayoutResID() {
        return R.layout.activity_price_push_setting;
    }

    @Override
    protected void initView() {
        super.initView();
        mCoverIv = findViewById(R.id.iv_cover);
        mTitleTv = findViewById(R.id.tv_title);
        mMallNameTv = findViewById(R.id.tv_mall_name);
        mPriceTv = findViewById(R.id.tv_curr_price);
        mHistoryLowPriceTv = findViewById(R.id.tv_history_low_price);
        mPriceEdt = findViewById(R.id.edt_expect_price);
        mPriceTrend = findViewById(R.id.cl_price_trend);
        mLineChart = findViewById(R.id.line_chart_custom);
        mPushSetTv = findViewById(R.id.tv_push_check);
        mCommitTv = findViewById(R.id.tv_commit);
        mUEView = findViewById(R.id.ueview);
        mUEView.setNoData("暂时无法为您扫描到该商品，请稍后再试", R.drawable.ic_search_empty);
        // Push starts switched on. showInfo replaces this only when the server reports that a
        // reminder was set before.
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
                // The money icon is shown on the left only while there is text. Index 2 of
                // getCompoundDrawables is the right-hand drawable, and reading it back keeps that
                // drawable in place.
                if (s.length() > 0) {
                    Drawable drawable = getResources().getDrawable(R.drawable.ic_money_black);
                    mPriceEdt.setCompoundDrawablesWithIntrinsicBounds(drawable, null, mPriceEdt.getCompoundDrawables()[2], null);
                } else
                    mPriceEdt.setCompoundDrawablesWithIntrinsicBounds(null, null, mPriceEdt.getCompoundDrawables()[2], null);
                LogUtils.e("cys", " afterTextChanged " + s.toString());
            }
        });

        findViewById(R.id.view_jump_detail).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The jump to the detail screen happens only when a SKU id is present.
                if(!TextUtils.isEmpty(skuId)){
                    JumpUtils.jump2ShopDetail(mContext,skuId);
                }
            }
        });
    }


    @Override
    public void onClick(View v) {
        // The toggle changes only the local selected state, and submit reads that state later.
        if (v.getId() == R.id.tv_push_check)
            v.setSelected(!v.isSelected());
        else if (v.getId() == R.id.tv_commit) {
            submit();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent reloads with the skuId that it carries.
        setIntent(intent);
        initIntent();
        loadData();
    }

    @Override
    protected void loadData() {
        super.loadData();
        // skuId is appended to the query exactly as it is.
        String url = Urls.GET_SKU_DETAIL + "?skuId=" + skuId;
        HttpUtils.get(true, url, new HttpUtils.JSONCallback() {
            @Override
            public void onFailure(int code, Exception e) {
                e.printStackTrace();
                mUEView.showNoData();
            }

            @Override
            public void onSuccess(JSONObject jsonObject, HttpManager.PCResponse pcResponse) {
                // Only status 0 fills the screen. Any other status, and any request failure, shows
                // the no-data view.
                int status = jsonObject.optInt("status");
                if (status == 0) {
                    mUEView.hideAll();
                    ShopInfo shopInfo = new ShopInfo(jsonObject);
                    showInfo(shopInfo);
                } else
                    mUEView.showNoData();
            }
        });
    }

    private void showInfo(ShopInfo shop) {

        ImageLoadUtils.disPlayWithCorner(shop.image, mCoverIv, getResources().getColor(R.color.color_05Black), DisplayUtils.dip2px(this, 8));
        mTitleTv.setText(shop.title);
        mMallNameTv.setText(shop.mallName);
        mPriceTv.setText(shop.price);
        List<MyModel> priceHistory = shop.priceHistory;
        // The trend section appears only when there is at least one history point. The lowest
        // price shown is the chart minimum with two decimals, for example 12.5 becomes "12.50".
        if (priceHistory != null && priceHistory.size() > 0) {
            mPriceTrend.setVisibility(View.VISIBLE);
            mLineChart.init(priceHistory, false);
            mHistoryLowPriceTv.setText(new DecimalFormat("0.00").format(mLineChart.getMin()));
            ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) mLineChart.getLayoutParams();
            // The chart is set to the screen width minus 41 dp.
            lp.width = Env.screenWidth - DisplayUtils.dip2px(this, 41);
            mLineChart.setLayoutParams(lp);
        } else
            mPriceTrend.setVisibility(View.GONE);

        String expPrice = shop.expPrice;
        boolean isPush = shop.isPush;
        boolean hasSetBefore = shop.reminded;  //默认订阅
        // When no reminder was set before, the default from initView is kept.
        if (hasSetBefore) {
            mPushSetTv.setSelected(isPush);
        }
        try {
            // The hint suggests 90% of the current price, for example "100" gives "￥90.00". If the
            // price cannot be parsed, the exception is caught and the hint is left as it was.
            Double dPrice = Double.parseDouble(shop.price);
            mPriceEdt.setHint("建议填写期望价格为：￥" + new DecimalFormat("0.00").format(dPrice*0.9));
        } catch (Exception e) {
        }

        // "0", "0.0" and "0.00" all count as having no expected price. In that case the commit
        // button gets its enabled background. Otherwise the saved price is filled into the box
        // with the cursor at the end.
        boolean isExpPriceEmpty = TextUtils.isEmpty(expPrice) || expPrice.equals("0.00")||expPrice.equals("0.0")||expPrice.equals("0");
        if (isExpPriceEmpty){
            mCommitTv.setEnabled(true);
            mCommitTv.setBackgroundResource(R.drawable.ic_ensure_push);
        } else {
            mPriceEdt.setText(expPrice);
            mPriceEdt.setSelection(mPriceEdt.length());
        }

    }

    private void submit() {
        // The checks run in order: network first, then login (without a login the user is sent to
        // LoginActivity), then the price.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.showShort(getString(R.string.notify_no_network));
            return;
        }
        if (!AccountUtils.isLogin()) {
            JumpUtils.startActivity(this, LoginActivity.class);
            return;
        }
        String price = mPriceEdt.getText().toString().trim();
        if (TextUtils.isEmpty(price))
            price = mPriceEdt.getHint().toString().replace("建议填写期望价格为：￥", "");
        // A price that starts or ends with a dot, such as "12." or ".5", is rejected.
        if (price.endsWith(".") || price.startsWith(".")) {
            ToastUtils.showShort("期望价格设置有误");
            return;
        }
        // Only these three exact spellings of zero are rejected.
        if (price.equals("0")||price.equals("0.0")||price.equals("0.00")) {
            ToastUtils.showShort("期望价格不能为0");
            return;
        }
        Map<String, String> bodyMap = new HashMap<>();
        // The push field is "1" when the toggle is selected and "0" otherwise.
        bodyMap.put("push", mPushSetTv.isSelected()?"1":"0");
        bodyMap.put("expPrice", price);
        bodyMap.put("act", "update");
        bodyMap.put("sku", skuId);
        // A final copy is needed so the anonymous callback can use the price.
        final String finalPrice = price;
        HttpUtils.post(Urls.PRICE_PUSH_SETTING, null, bodyMap, new HttpUtils.JSONCallback() {
            @Override
            public void onFailure(int code, Exception e) {

            }

            @Override
            public void onSuccess(JSONObject object, HttpManager.PCResponse pcResponse) {
                String msg = object.optString("msg");
                // The server's message is shown as a toast whatever the status is.
                ToastUtils.showShort(msg);
                int status = object.optInt("status");
                if (status == 0) {
                    if (eventId!=0)
                        MFEvent.onEvent(mContext,eventId,String.format("id=%s;expPrice=%s;push=%s;",skuId,finalPrice, mPushSetTv.isSelected()?"1":"0"));
                    Intent intent = getIntent();
                    // The launching intent is reused as the result, with the submitted price added
                    // as key_value1.
                    intent.putExtra("key_value1", finalPrice);
                    setResult(RESULT_OK, intent);
                    finish();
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
        MFEvent.onPage(mContext,10937);
        Mofang.onResume(mContext, "历史价格结果");
    }
}
