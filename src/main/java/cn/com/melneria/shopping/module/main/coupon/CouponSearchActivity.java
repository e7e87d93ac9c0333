/*
 * Hosts a search bar with a panel of hot and history words, and below it a CouponListFragment for
 * the results. Pressing the keyboard's search action, tapping the search text or tapping a
 * suggested word all call startSearch. startSearch falls back to the hint, adds or refreshes the
 * fragment with the keyword, saves the keyword to coupon search history and hides the panel.
 * Tapping the edit box shows the panel again. loadData fills the panel: hot words and the hint
 * come from a JSON string in preferences, and history comes from SearchHistoryUtil.
 */
package cn.com.melneria.shopping.module.main.coupon;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.com.pc.framwork.utils.app.LogUtils;
import cn.com.pc.framwork.utils.app.PreferencesUtils;
import cn.com.melneria.shopping.R;
import cn.com.melneria.shopping.common.base.BaseActivity;
import cn.com.melneria.shopping.common.config.MFEvent;
import cn.com.melneria.shopping.common.utils.GuideUtils;
import cn.com.melneria.shopping.common.utils.SearchHistoryUtil;
import cn.com.melneria.shopping.common.utils.ToastUtils;
import cn.com.melneria.shopping.common.utils.UIUtils;
import cn.com.melneria.shopping.common.widget.view.ClearEditText;
import cn.com.melneria.shopping.common.widget.view.SearchWordLayout;
import cn.com.melneria.shopping.common.widget.view.TitleBar;

import com.imofan.android.basic.Mofang;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CouponSearchActivity extends BaseActivity{
    private ClearEditText mSearchEdt;
    private TextView mSearchTv;
    private SearchWordLayout mSearchWordLayout;
    private FrameLayout mSearchResultFl;

    /**
     * Created by the first search that gets past the empty check and reused afterwards, so later
     * searches only change its keyword and refresh it.
     */
    private CouponListFragment mCouponListFragment;

    @Override
    protected Integer getLayoutResID() {
        return R.layout.activity_coupon_search;
    }

    @Override
    public void setTitleBar(TitleBar titleBar) {
        View searchBar = View.inflate(this, R.layout.layout_search_bar, null);
        titleBar.addCustView(searchBar);
        // The back icon on the custom search bar behaves like the system back key.
        searchBar.findViewById(R.id.iv_back_home).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void initView() {
        super.initView();
        setClickShouldRspAfterSoftInputHide(true);
        mSearchEdt = (ClearEditText) findViewById(R.id.edt_search);
        mSearchTv = (TextView) findViewById(R.id.tv_search);
        mSearchWordLayout = (SearchWordLayout) findViewById(R.id.layout_search_word);
        mSearchResultFl = (FrameLayout) findViewById(R.id.fl_search_result);
        mSearchWordLayout.setClickable(true);
        transStatusBar(true);
        UIUtils.setLightStatusBar(this, true);

        showGuide();
    }



    private void showGuide() {
        GuideUtils.showCouponSearchGuide(mContext);
    }

    @Override
    protected void initListener() {
        super.initListener();
        mSearchEdt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reopens the suggestion panel that startSearch hides. The clear icon shows only
                // if the box holds non-blank text. Page tracking resumed here is paused again in
                // startSearch.
                mSearchWordLayout.setVisibility(View.VISIBLE);
                MFEvent.onPage(mContext, 9728);
                Mofang.onResume(mContext, "领券搜索");
                mSearchEdt.setClearDrawableVisible(!TextUtils.isEmpty(mSearchEdt.getText().toString().trim()));
            }
        });

        mSearchTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String keyWord = mSearchEdt.getText().toString().trim();
                startSearch(keyWord);
            }
        });

        mSearchEdt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String keyWord = mSearchEdt.getText().toString().trim();
                    startSearch(keyWord);
                }
                // Returns true for every action, not only IME_ACTION_SEARCH, so the default
                // handling of all editor actions is consumed.
                return true;
            }
        });

        mSearchWordLayout.setCallback(new SearchWordLayout.Callback() {
            @Override
            public void onWordClick(String word, String type) {
                startSearch(word);
            }

            @Override
            public void onClearHistory() {
                // This callback clears only the stored coupon history.
                SearchHistoryUtil.clearHistory(mContext, SearchHistoryUtil.TYPE_COUPON);
            }
        });
    }

    @Override
    protected void loadData() {
        super.loadData();
        // Hot words load first because they also set the hint that startSearch falls back to.
        loadHotWord();
        loadHistoryWord();
    }

    public void startSearch(String keyWord) {
        // Blank input falls back to the hint. Example: spaces trim to "", so a hint set by
        // loadHotWord becomes the keyword. With no hint either, a toast is shown and nothing else
        // happens.
        if (TextUtils.isEmpty(keyWord)) {
            keyWord = mSearchEdt.getHint() == null ? "" : mSearchEdt.getHint().toString().trim();
        }
        if (TextUtils.isEmpty(keyWord)) {
            ToastUtils.showShort("关键词不能为空");
            return;
        }
        //搜索框失焦
        hideInputMethod(mSearchEdt);
        //事件统计
        MFEvent.onEvent(mContext, 10137, String.format("kw=%s;", keyWord));

        // Writes the final keyword back into the box, which matters when it came from the hint or
        // a suggested word, and moves the cursor to its end.
        mSearchEdt.setText(keyWord);
        mSearchEdt.setSelection(mSearchEdt.length());

        // On the first search the keyword is set before the fragment is added, so its first
        // request uses it. commitAllowingStateLoss lets the commit go through even after the
        // activity state has been saved. Later searches set the new keyword and refresh the
        // existing fragment.
        if (mCouponListFragment == null) {
            mCouponListFragment = new CouponListFragment();
            mCouponListFragment.setKeyWord(keyWord);
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_search_result, mCouponListFragment).commitAllowingStateLoss();
        } else {
            mCouponListFragment.setKeyWord(keyWord);
            mCouponListFragment.autoRefresh(null);
        }

        mSearchResultFl.setVisibility(View.VISIBLE);
        //保存搜索历史
        mSearchWordLayout.updateHistoryUI(keyWord);
        SearchHistoryUtil.saveSearchHistory(this, keyWord, SearchHistoryUtil.TYPE_COUPON);
        mSearchWordLayout.setVisibility(View.GONE);

        // Ends the page tracking that a tap on the search box resumed.
        Mofang.onPause(mContext);
        mSearchEdt.setClearDrawableVisible(false);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Mofang.onPause(mContext);
    }
    /**
     * Changes the hint, which startSearch uses as the keyword when the box is blank.
     */
    public void setSearchHitText(String text) {
        mSearchEdt.setHint(text);
    }

    /**
     * 加载历史关键词
     */
    private void loadHistoryWord() {
        List<String> history = SearchHistoryUtil.getSearchHistory(this, SearchHistoryUtil.TYPE_COUPON);
        LogUtils.e("dev", "history=" + history);
        mSearchWordLayout.setHistoryWord(history);
    }

    private void loadHotWord() {
        // Reads the saved search config JSON. Any failure, such as a missing preference or a
        // missing "coupon" object, is caught below and leaves the hint and hot words as they were.
        String json = PreferencesUtils.getPreference(mContext, "default_pref", "key_global_search", null);
        try {
            JSONObject couponObj = (new JSONObject(json)).optJSONObject("coupon");
            String text = couponObj.optString("text");
            mSearchEdt.setHint(text);
            JSONArray array = couponObj.optJSONArray("hotWord");
            // Without a "hotWord" array the hint is still set, but the hot-word list is left
            // unchanged.
            if (array != null) {
                List<String> hots = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    hots.add(array.optString(i));
                }
                mSearchWordLayout.setHotWord(hots);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
