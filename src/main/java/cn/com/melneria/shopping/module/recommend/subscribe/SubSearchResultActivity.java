/*
 * Searches subscriptions by keyword and lists the results vertically, while a UEView covers the
 * list for loading, error and empty states. The first keyword kw comes from the intent. doSearch
 * checks the input and the network, stores the new kw, updates the adapter and hides the keyboard,
 * then calls loadData. loadData sends kw in the query string. On status 0 it replaces mData and
 * lets afterDataSet insert a synthetic header row and tips row. Timeouts and lost network show the
 * error view, whose reload button repeats the current search. Other failures show the no-data
 * view.
 */
package cn.com.melneria.shopping.module.recommend.subscribe;

import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.pc.framwork.module.http.HttpManager;
import cn.com.pc.framwork.utils.network.NetworkUtils;
import cn.com.melneria.shopping.R;
import cn.com.melneria.shopping.adapter.SubSearchResultAdapter;
import cn.com.melneria.shopping.common.base.BaseActivity;
import cn.com.melneria.shopping.common.config.MFEvent;
import cn.com.melneria.shopping.common.config.Urls;
import cn.com.melneria.shopping.common.utils.HttpUtils;
import cn.com.melneria.shopping.common.utils.ToastUtils;
import cn.com.melneria.shopping.common.widget.view.TitleBar;
import cn.com.melneria.shopping.common.widget.view.UEView;
import cn.com.melneria.shopping.model.SubSearchResult;

import com.imofan.android.basic.Mofang;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class SubSearchResultActivity extends BaseActivity {

    private EditText mSearchEdt;
    private TextView mSearchTv;
    private RecyclerView mRecyclerView;
    private UEView mUEView;
    private List<SubSearchResult> mData = new ArrayList<>();
    private SubSearchResultAdapter mResultAdapter;
    /**
     * Current keyword. It is set from the intent extra, replaced by every accepted doSearch, and
     * reused by the reload button.
     */
    public String kw;

    @Override
    protected void initIntent() {
        super.initIntent();
        kw = getIntent().getStringExtra("kw");
    }

    @Override
    public void setTitleBar(TitleBar titleBar) {
        View searchBar = View.inflate(this, R.layout.layout_search_bar, null);
        titleBar.addCustView(searchBar);
        searchBar.findViewById(R.id.iv_back_home).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    protected Integer getLayoutResID() {
        return R.layout.activity_sub_search_result;
    }

    @Override
    protected void initView() {
        super.initView();
        setClickShouldRspAfterSoftInputHide(true);
        mSearchEdt = (EditText) findViewById(R.id.edt_search);
        mSearchTv = (TextView) findViewById(R.id.tv_search);

        mSearchEdt.setText(kw);
        // Places the caret after the prefilled keyword so typing continues the text.
        mSearchEdt.setSelection(mSearchEdt.length());

        mUEView = (UEView) findViewById(R.id.ueview);
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_content);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mRecyclerView.setAdapter(mResultAdapter = new SubSearchResultAdapter(this, mData));
        mRecyclerView.setBackgroundColor(getResources().getColor(R.color.color_F8F8F8));
        mResultAdapter.setKeyWord(kw);
    }

    @Override
    protected void initListener() {
        super.initListener();
        mSearchTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String keyWord = mSearchEdt.getText().toString().trim();
                doSearch(keyWord);
            }
        });
        mSearchEdt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String keyWord = mSearchEdt.getText().toString().trim();
                    doSearch(keyWord);
                }
                // Returns true for every editor action, not only search, so the text field
                // consumes each IME action.
                return true;
            }
        });

        mUEView.setOnReloadListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });
    }

    @Override
    protected void loadData() {
        super.loadData();
        mUEView.showLoading();
        Map<String, String> bodyMap = new HashMap<>();
        // kw is percent-encoded into the URL; the body map stays empty.
        String url = Urls.SUBSCRIBE_SEARCH_RESULT + "?kw=" + Uri.encode(kw, "utf-8");
        HttpUtils.get(true, url, null, bodyMap, new HttpUtils.JSONCallback() {
            @Override
            public void onFailure(int errorCode, Exception e) {
                // Example: a timeout, or any failure while offline, shows the retryable error
                // view. A server-side failure while online shows no-data instead.
                if (e instanceof SocketTimeoutException || !NetworkUtils.isNetworkAvailable(mContext))
                    mUEView.showError();
                else mUEView.showNoData();
            }

            @Override
            public void onSuccess(JSONObject data, HttpManager.PCResponse response) {
                int status = data.optInt("status");
                // Only status 0 counts as success. Any other status goes to onFailure with a plain
                // Exception. That shows no-data, unless the network is down at that moment.
                if (status == 0) {
                    List<SubSearchResult> list = SubSearchResult.parseList(data.optJSONArray("data"));
                    // An empty result shows no-data but leaves mData untouched, so earlier results
                    // remain in the adapter behind that view.
                    if (list == null || list.isEmpty()) {
                        mUEView.showNoData();
                        return;
                    }
                    mUEView.hideAll();
                    // The list is replaced in full, and the adapter is notified only in
                    // afterDataSet, after the synthetic rows are in place.
                    mData.clear();
                    mData.addAll(list);
                    afterDataSet();
                } else onFailure(status, new Exception());
            }
        });
    }

    /**
     * 数据加载后加入header和tips
     */
    protected void afterDataSet() {
        // The header row goes in at index 0. The tips row goes in at index 11 (after ten results)
        // when more than 11 rows exist, and otherwise at the end. Example: 15 results make 16
        // rows, and tips land at index 11. With 5 results there are 6 rows, and tips are appended
        // at index 6.
        if (!mData.isEmpty()) {
            SubSearchResult rHeader = new SubSearchResult();
            rHeader.type = "header";
            mData.add(0, rHeader);
            SubSearchResult rTips = new SubSearchResult();
            rTips.type = "tips";
            if (mData.size() > 11)
                mData.add(11, rTips);
            else mData.add(rTips);
            mResultAdapter.notifyDataSetChanged();
        }
    }

    public void doSearch(String keyWord) {
        // Callers pass trimmed text, so a keyword made only of spaces is rejected here.
        if (TextUtils.isEmpty(keyWord)) {
            ToastUtils.showShort("搜索关键字不能为空");
            return;
        }
        // Both checks return before kw changes, so a rejected search keeps the previous keyword
        // and results.
        if (!NetworkUtils.isNetworkAvailable(SubSearchResultActivity.this)) {
            ToastUtils.showShort("网络不给力,请检查网络设置");
            return;
        }
        kw = keyWord;
        mResultAdapter.setKeyWord(keyWord);
        hideInputMethod(mSearchEdt);
        loadData();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Mofang.onPause(mContext);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MFEvent.onPage(mContext, 9744);
        Mofang.onResume(mContext, "订阅搜索结果");
    }
}
