/*
 * Shows the page for adding subscriptions. On load it fetches one JSON payload of hot brands, hot
 * keywords and hot categories, and hands each list to its own layout. The search box and its
 * button send a trimmed keyword to SubSearchResultActivity. The listeners and loadData use the
 * views looked up in initView, so they rely on it having run first. The UEView overlay covers the
 * content while loading and is hidden only after a status-0 payload has been parsed.
 */
package cn.com.melneria.shopping.module.recommend.subscribe;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.pc.framwork.module.http.HttpManager;
import cn.com.pc.framwork.utils.network.NetworkUtils;
import cn.com.melneria.shopping.R;
import cn.com.melneria.shopping.common.base.BaseActivity;
import cn.com.melneria.shopping.common.config.MFEvent;
import cn.com.melneria.shopping.common.config.Urls;
import cn.com.melneria.shopping.common.utils.HttpUtils;
import cn.com.melneria.shopping.common.utils.JumpUtils;
import cn.com.melneria.shopping.common.utils.ToastUtils;
import cn.com.melneria.shopping.common.widget.view.HotBrandLayout;
import cn.com.melneria.shopping.common.widget.view.HotCategoryLayout;
import cn.com.melneria.shopping.common.widget.view.HotWordLayout;
import cn.com.melneria.shopping.common.widget.view.TitleBar;
import cn.com.melneria.shopping.common.widget.view.UEView;
import cn.com.melneria.shopping.model.HotBrand;
import cn.com.melneria.shopping.model.HotCategory;
import cn.com.melneria.shopping.model.HotWord;

import com.imofan.android.basic.Mofang;

import java.util.List;

import org.json.JSONObject;

/**
 * 添加订阅
 */
public class AddSubscribeActivity extends BaseActivity {

    /**
     * Overlay for the loading, no-data and error states; its reload button reruns loadData.
     */
    private UEView mUEView;
    private HotBrandLayout mHotBrandLayout;
    private HotWordLayout mHotWordLayout;
    private HotCategoryLayout mHotCategory;
    private EditText mSearchEdt;
    private TextView mSearchTv;

    @Override
    public void setTitleBar(TitleBar titleBar) {
        super.setTitleBar(titleBar);

        titleBar.setCenterTv("添加订阅");
    }

    @Override
    protected Integer getLayoutResID() {
        return R.layout.fragment_subscribe_add;
    }

    @Override
    protected void initView() {
        super.initView();

        setClickShouldRspAfterSoftInputHide(true);

        mUEView = findViewById(R.id.ueview);
        mHotBrandLayout = findViewById(R.id.hot_brand_layout);
        mHotWordLayout = findViewById(R.id.hot_word_layout);
        // The keyword block shows a fixed list here, so its page-change control is turned off.
        mHotWordLayout.setTitle("热门关键词");
        mHotWordLayout.setShowChangePage(false);
        mHotWordLayout.setEventId(10165, MFEvent.SUBSCRIBE_DELETE_ADD);
        mHotCategory = findViewById(R.id.hot_category_layout);
        mSearchEdt = findViewById(R.id.edt_search);
        mSearchTv = findViewById(R.id.tv_search);

        // Leaves the search box unfocused when the page is built.
        mSearchEdt.clearFocus();
    }

    @Override
    protected void initListener() {
        super.initListener();

        mSearchTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Trimming makes whitespace-only input count as empty, so jump2SearchResult
                // rejects it with a toast.
                String kw = mSearchEdt.getText().toString().trim();
                jump2SearchResult(kw);
            }
        });

        mSearchEdt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Only the search action starts a search, but the listener returns true for every
                // action, so the editor consumes all of them.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String kw = v.getText().toString().trim();
                    jump2SearchResult(kw);
                }

                return true;
            }
        });
        mUEView.setOnReloadListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });

        // Any touch on the scroll area clears focus from the search box. Returning false leaves
        // the touch unconsumed, so scrolling still works.
        findViewById(R.id.scroll_view)
                .setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        mSearchEdt.clearFocus();
                        return false;
                    }
                });
    }

    @Override
    protected void loadData() {
        super.loadData();

        mUEView.showLoading();
        HttpUtils.get(true, Urls.GET_SUBSCRIBE_ITEM, new HttpUtils.JSONCallback() {
            @Override
            public void onFailure(int code, Exception e) {

                // A failure with the network up is shown as no data, and one with the network down
                // as an error with reload. This path also handles non-zero statuses forwarded from
                // onSuccess.
                if (NetworkUtils.isNetworkAvailable(mContext)) {
                    mUEView.showNoData();
                } else {
                    mUEView.showError();
                }
            }

            @Override
            public void onSuccess(JSONObject jsonObject, HttpManager.PCResponse response) {

                int status = jsonObject.optInt("status");
                // Only status 0 counts as success. Any other status goes through onFailure with
                // its status as the code, so it gets the same no-data or error choice.
                if (status == 0) {
                    parseData(jsonObject);
                    mUEView.hideAll();
                } else {
                    onFailure(status, new Exception());
                }
            }
        });
    }

    /**
     * The brand, kw and category sections are each read from their own key and refreshed
     * independently.
     */
    private void parseData(JSONObject jsonObject) {
        List<HotBrand> hotBrands = HotBrand.parseList(jsonObject.optJSONArray("brand"));
        mHotBrandLayout.refresh(hotBrands);

        List<HotWord> hotKw = HotWord.parseList(jsonObject.optJSONArray("kw"));
        mHotWordLayout.refresh(hotKw);

        List<HotCategory> hotCategory = HotCategory.parseList(jsonObject.optJSONArray("category"));
        mHotCategory.refresh(hotCategory);
    }

    /**
     * Checks run in order: empty keyword, then network, and each failure stops with a toast. Only
     * then is the search logged; keyword "phone" is sent as "kw=phone;". The keyword travels in
     * the bundle under "kw".
     */
    public void jump2SearchResult(String keyword) {
        if (TextUtils.isEmpty(keyword)) {
            ToastUtils.showShort("搜索关键字不能为空");
            return;
        }

        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.showShort("网络不给力,请检查网络设置");
            return;
        }
        MFEvent.onEvent(mContext, 10138, String.format("kw=%s;", keyword));
        Bundle bundle = new Bundle();
        bundle.putString("kw", keyword);

        // The keyboard is hidden before the next activity starts.
        hideInputMethod(mSearchEdt);
        JumpUtils.startActivity(this, SubSearchResultActivity.class, bundle);
    }

    @Override
    protected void onPause() {

        super.onPause();
        // Pairs with Mofang.onResume in onResume, so each visit to this page is opened and closed
        // in the analytics session.
        Mofang.onPause(mContext);
    }

    @Override
    protected void onResume() {

        super.onResume();
        MFEvent.onPage(mContext, 9743);
        Mofang.onResume(mContext, "添加订阅");
    }
}
