/*
 * Drives the global search entry screen. It shows hot words and a default hint from a JSON string
 * cached in preferences, saved search history as rows of tags, and a live suggestion list fetched
 * as the user types. Every way of searching (a tag tap, a suggestion tap, the keyboard's search
 * action or the search button) goes through doSearch. doSearch opens a link-price screen for web
 * URLs and the search result screen for anything else. hotList, historyList and
 * associationalWordList are shared with their adapters, so they are changed in place and then the
 * adapters are notified. mDropDownSeq lets only the newest suggestion request update the list, and
 * returning from a started screen reloads history and discards pending suggestions.
 */
package cn.com.melneria.shopping.module.search;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.constraint.Group;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.URLUtil;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.pc.framwork.module.http.HttpManager;
import cn.com.pc.framwork.module.http.RequestCallBackHandler;
import cn.com.pc.framwork.utils.app.PreferencesUtils;
import cn.com.pc.framwork.utils.app.SoftInputUtils;
import cn.com.melneria.shopping.R;
import cn.com.melneria.shopping.adapter.AssociationAdapter;
import cn.com.melneria.shopping.callback.OnItemClickListener;
import cn.com.melneria.shopping.callback.SimpleTextWatcher;
import cn.com.melneria.shopping.common.base.BaseActivity;
import cn.com.melneria.shopping.common.config.MFEvent;
import cn.com.melneria.shopping.common.utils.DisplayUtils;
import cn.com.melneria.shopping.common.utils.JumpUtils;
import cn.com.melneria.shopping.common.utils.SearchHistoryUtil;
import cn.com.melneria.shopping.common.utils.UIUtils;
import cn.com.melneria.shopping.common.widget.flowlayout.FlowLayout;
import cn.com.melneria.shopping.common.widget.flowlayout.TagAdapter;
import cn.com.melneria.shopping.common.widget.flowlayout.TagFlowLayout;
import cn.com.melneria.shopping.common.widget.view.TitleBar;
import cn.com.melneria.shopping.model.AssociationalWord;
import cn.com.melneria.shopping.module.main.historyprice.HistoryPriceSearchResultActivity;

import com.imofan.android.basic.Mofang;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchHomeActivity extends BaseActivity implements View.OnClickListener {
    
    private Group mHotGp;
    private Group mHistoryGp;
    private TextView mDeleteTv;
    
    private EditText mSearchEdt;
    
    private TagFlowLayout mHotTagLayout;
    private TagFlowLayout mHistoryTagLayout;
    
    private RecyclerView mAssociationalRv;
    private AssociationAdapter mAssociationAdapter;
    
    /**
     * These three lists are handed to adapters in initView and only cleared and refilled
     * afterwards. Assigning a new list would leave the adapters showing the old one.
     */
    private List<String> hotList = new ArrayList<>();
    private List<String> historyList = new ArrayList<>();
    private List<AssociationalWord> associationalWordList = new ArrayList<>();
    /**
     * Read from "key_event_id", with 0 when absent. Zero means doSearch records no keyword event.
     * The value is always forwarded to the result screen.
     */
    private int eventId;
    /**
     * Raised by each getDropDown call and by onActivityResult. A suggestion callback whose
     * captured number no longer matches is stale and ignored.
     */
    private int mDropDownSeq; // 联想词请求序号
    
    @Override
    public void setTitleBar(TitleBar titleBar) {
        super.setTitleBar(titleBar);
        titleBar.setVisibility(View.GONE);
    }
    
    @Override
    protected Integer getLayoutResID() {
        return R.layout.activity_search_home;
    }
    
    @Override
    protected void initIntent() {
        super.initIntent();
        eventId = getIntent().getIntExtra("key_event_id", 0);
    }
    
    @Override
    protected void initData() {
        super.initData();
        setClickShouldRspAfterSoftInputHide(true);
    }
    
    @Override
    protected void initView() {
        super.initView();
        
        mHotGp = findViewById(R.id.gp_hot_layout);
        mHistoryGp = findViewById(R.id.gp_history_layout);
        mAssociationalRv = findViewById(R.id.rv_associational_word);
        
        mSearchEdt = findViewById(R.id.edt_search);
        
        mHotTagLayout = findViewById(R.id.tag_hot);
        // Hot tags are limited to two lines and history tags to three.
        mHotTagLayout.setMaxLine(2);
        mHistoryTagLayout = findViewById(R.id.tag_history);
        mHistoryTagLayout.setMaxLine(3);
        
        mDeleteTv = findViewById(R.id.tv_del);
        
        mHotTagLayout.setAdapter(new MyTagAdapter(hotList));
        mHistoryTagLayout.setAdapter(new MyTagAdapter(historyList));
        
        mAssociationalRv.setLayoutManager(new LinearLayoutManager(mContext));
        mAssociationalRv.setAdapter(mAssociationAdapter = new AssociationAdapter(mContext, associationalWordList));
    }
    
    @Override
    protected void initListener() {
        super.initListener();
        mDeleteTv.setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_search).setOnClickListener(this);
        
        mAssociationAdapter.setOnItemClickListener(new OnItemClickListener<String>() {
            @Override
            public void onItemClick(int position, String keyword) {
                doSearch(keyword);
            }
        });
        
        mSearchEdt.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only text changes made while the field has focus touch the suggestion list.
                if (mSearchEdt.hasFocus()) {
                    // Empty text hides the list at once. getDropDown then sends nothing but still
                    // raises the sequence, so an older response still in flight cannot show the
                    // list again.
                    mAssociationalRv.setVisibility(s.length() == 0 ? View.GONE : View.VISIBLE);
                    getDropDown(s.toString());
                }
            }
        });
        
        mSearchEdt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    doSearch(v.getText().toString());
                    SoftInputUtils.closedSoftInput(mContext);
                }
                // Returning false lets the editor's default handling of the action continue after
                // the search.
                return false;
            }
        });
        
        mHotTagLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, TagFlowLayout parent) {
                doSearch(hotList.get(position));
                return false;
            }
        });
        
        mHistoryTagLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, TagFlowLayout parent) {
                doSearch(historyList.get(position));
                return false;
            }
        });
    }
    
    @Override
    protected void loadData() {
        super.loadData();
        loadHotWord();
        showHistory();
    }
    
    private void loadHotWord() {
        // The cached JSON is read from "key_global_search" in "default_pref", with null as the
        // default.
        String json = PreferencesUtils.getPreference(this, "default_pref", "key_global_search", null);
        // Any exception, such as malformed JSON or a missing "search" object, is printed and skips
        // the remaining steps, including the hot group visibility update.
        try {
            JSONObject searchObj = new JSONObject(json).optJSONObject("search");
            
            String keyWord = searchObj.optString("text");
            mSearchEdt.setHint(keyWord);
            // Moves the cursor to the end of any text already in the field.
            mSearchEdt.setSelection(mSearchEdt.length());
            
            JSONArray array = searchObj.optJSONArray("hotWord");
            if (array != null) {
                List<String> hots = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    hots.add(array.optString(i));
                }
                // The hot list is replaced only when the new array yields at least one word. An
                // empty array keeps the current words.
                if (!hots.isEmpty()) {
                    hotList.clear();
                    hotList.addAll(hots);
                    mHotTagLayout.getAdapter().notifyDataChanged();
                }
            }
            
            mHotGp.setVisibility(hotList.isEmpty() ? View.GONE : View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    private void showHistory() {
        // A null result from the history store keeps the current historyList. The group is hidden
        // whenever the list ends up empty.
        List<String> temp = SearchHistoryUtil.getSearchHistory(mContext);
        if (temp != null) {
            historyList.clear();
            historyList.addAll(temp);
            mHistoryTagLayout.getAdapter().notifyDataChanged();
        }
        mHistoryGp.setVisibility(historyList.isEmpty() ? View.GONE : View.VISIBLE);
    }
    
    private void doSearch(String word) {
        // Blank input falls back to the hint. For example, "  " with hint "phone" searches for
        // "phone".
        if (TextUtils.isEmpty(word.trim())) {
            word = mSearchEdt.getHint().toString();
        }
        if (URLUtil.isNetworkUrl(word)) {
            Bundle args = new Bundle();
            args.putString("key_link", word);
            JumpUtils.startActivity(mContext, HistoryPriceSearchResultActivity.class, args);
        } else {
            if (eventId != 0) {
                // For the word "phone" the event text is "kw=phone;".
                MFEvent.onEvent(mContext, eventId, String.format("kw=%s;", word));
            }
            Intent intent = new Intent(mContext, SearchResultActivity.class);
            intent.putExtra("key_id", word);
            // "key_type" is passed through unchanged from this screen's own intent.
            intent.putExtra("key_type", getIntent().getStringExtra("key_type"));
            intent.putExtra("key_event_id", eventId);
            
            // The search result screen is started for a result with request code 1.
            // onActivityResult does not check the code, so returning from either screen refreshes
            // this one.
            JumpUtils.toActivityForResult(mContext, intent, 1);
        }
    }
    
    /**
     * 获取下拉列表
     *
     * @param key 查询关键字
     */
    private void getDropDown(final String key) {
        // The number is captured before the empty check, so even an empty key invalidates earlier
        // requests. For example, typing "a" (seq 1) and then "ab" (seq 2) means a late response
        // for "a" is dropped.
        final int seq = ++mDropDownSeq;
        if (!TextUtils.isEmpty(key)) {
            // The key is URI-encoded so that spaces and non-ASCII text survive in the query
            // string.
            String url = "https://wq.jd.com/bases/searchdropdown/getdropdown?terminal=m&lastItemRemoved=lastItemRemoved&key=" + Uri.encode(key);
            HttpManager.getInstance().asyncRequest(url, new RequestCallBackHandler() {
                @Override
                public void onFailure(int errorCode, Exception e) {
                    // A failure hides the list only if this is still the newest request.
                    if (seq != mDropDownSeq) return;
                    mAssociationalRv.setVisibility(View.GONE);
                }
                
                @Override
                public Object doInBackground(HttpManager.PCResponse pcResponse) {
                    // The first nine characters and the last character of the response are
                    // removed, and the rest is parsed as a JSON array.
                    String jsonStr = pcResponse.getResponse().substring(9, pcResponse.getResponse().length() - 1);
                    JSONArray jsonArray;
                    try {
                        jsonArray = new JSONArray(jsonStr);
                        // The parsed list is handed to onResponse, which replaces the shared list.
                        // A JSON error leaves the previous suggestions in place, and they are
                        // shown again in onResponse.
                        return AssociationalWord.parseAssociationalList(jsonArray);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    return null;
                }
                
                @Override
                @SuppressWarnings("unchecked")
                public void onResponse(Object result, HttpManager.PCResponse pcResponse) {
                    // A stale response is ignored, even if it carries data.
                    if (seq != mDropDownSeq) return;
                    if (result != null) {
                        associationalWordList.clear();
                        associationalWordList.addAll((List<AssociationalWord>) result);
                    }
                    mAssociationAdapter.notifyDataSetChanged();
                    // The list is shown only when it holds at least one suggestion after the
                    // update.
                    mAssociationalRv.setVisibility(associationalWordList == null || associationalWordList.isEmpty() ? View.GONE : View.VISIBLE);
                }
            }, url);
        }
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.tv_search:
                doSearch(mSearchEdt.getText().toString());
                SoftInputUtils.closedSoftInput(mContext);
                break;
            case R.id.tv_del:
                // Clearing history empties the tags and hides the group right away, then clears
                // the stored history so that later calls to showHistory agree.
                historyList.clear();
                mHistoryTagLayout.getAdapter().notifyDataChanged();
                mHistoryGp.setVisibility(View.GONE);
                SearchHistoryUtil.clearHistory(mContext);
                break;
        }
    }
    
    private class MyTagAdapter extends TagAdapter<String> {
        
        private MyTagAdapter(List<String> datas) {
            super(datas);
        }
        
        @Override
        public View getView(FlowLayout parent, int position, String item) {
            TextView textView = (TextView) LayoutInflater.from(mContext).inflate(R.layout.item_tag_layout, parent, false);
            // Every tag except the last gets a 12dp right margin, so there is no trailing gap
            // after the final tag.
            if (position != getCount() - 1) {
                ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) textView.getLayoutParams();
                lp.rightMargin = DisplayUtils.convertDIP2PX(mContext, 12);
                textView.setLayoutParams(lp);
            }
            textView.setText(item);
            return textView;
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
        MFEvent.onPage(mContext, 9718);
        Mofang.onResume(mContext, "全局搜索");
        UIUtils.setLightStatusBar(mContext, true);
        // The soft keyboard is opened on each resume, including after returning from a result
        // screen.
        SoftInputUtils.openSoftInput(mContext);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // History is reloaded because the search just made may have changed it.
        showHistory();
        // Raising the sequence discards any suggestion response still pending, and the list is
        // hidden until the user types again.
        mDropDownSeq++;
        mAssociationalRv.setVisibility(View.GONE);
    }
}
