/*
 * Runs the search screen: a search box that fetches live suggestions as the user types, a panel of
 * hot and history words, and a tabbed pager of result pages for the chosen keyword. Every search
 * path (typed text, suggestion tap, hot or history word, keyboard action, intent extra) goes
 * through doSearch. doSearch either hands a link to a parser screen, opens a matching search ad,
 * builds the pager on the first search, or pushes the new keyword into the current tab's fragment.
 * A shared request counter, mDropDownSeq, stops stale suggestion replies from reopening the list
 * after a search. The selected state of the EditText tells the text watcher when a text change
 * came from code rather than typing.
 */
package cn.com.melneria.shopping.module.search;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.pc.framwork.module.http.HttpManager;
import cn.com.pc.framwork.module.http.RequestCallBackHandler;
import cn.com.pc.framwork.utils.app.PreferencesUtils;
import cn.com.pc.framwork.utils.app.SoftInputUtils;
import cn.com.melneria.shopping.R;
import cn.com.melneria.shopping.adapter.AssociationAdapter;
import cn.com.melneria.shopping.adapter.SearchPageAdapter;
import cn.com.melneria.shopping.callback.OnItemClickListener;
import cn.com.melneria.shopping.callback.OnSearchListener;
import cn.com.melneria.shopping.callback.SimplePageChangeListener;
import cn.com.melneria.shopping.callback.SimpleTextWatcher;
import cn.com.melneria.shopping.common.base.BaseActivity;
import cn.com.melneria.shopping.common.config.MFEvent;
import cn.com.melneria.shopping.common.utils.AccountUtils;
import cn.com.melneria.shopping.common.utils.AdvUtils;
import cn.com.melneria.shopping.common.utils.DisplayUtils;
import cn.com.melneria.shopping.common.utils.JumpUtils;
import cn.com.melneria.shopping.common.utils.SearchHistoryUtil;
import cn.com.melneria.shopping.common.utils.ToastUtils;
import cn.com.melneria.shopping.common.widget.dialog.SubscribeDialog;
import cn.com.melneria.shopping.common.widget.pageindicator.TabPageIndicator;
import cn.com.melneria.shopping.common.widget.recycleview.MyLinearLayoutManager;
import cn.com.melneria.shopping.common.widget.view.ElectronicBusinessView;
import cn.com.melneria.shopping.common.widget.view.OptionsView;
import cn.com.melneria.shopping.common.widget.view.SearchWordLayout;
import cn.com.melneria.shopping.common.widget.view.TitleBar;
import cn.com.melneria.shopping.model.Adv;
import cn.com.melneria.shopping.model.AssociationalWord;
import cn.com.melneria.shopping.model.Option;
import cn.com.melneria.shopping.model.SearchData;
import cn.com.melneria.shopping.model.TabInfo;
import cn.com.melneria.shopping.module.account.LoginActivity;
import cn.com.melneria.shopping.module.terminal.BusinessDetailActivity;

import com.imofan.android.basic.Mofang;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * description：搜索结果页
 */
public class SearchResultActivity extends BaseActivity implements View.OnClickListener {
    private TabPageIndicator mTabPageIndicator;
    private ViewPager mViewPager;

    private CheckBox mSwitchCb, mFilterCb; // 样式切换，过滤
    private OptionsView mOptionsView;//过滤筛选
    private EditText mSearchEdt;
    private ImageView mDeleteIv;
    private Button mScribeBtn;//订阅相关
    private SearchPageAdapter mPageAdapter;
    private ElectronicBusinessView mBusinessView;
    /**
     * Set only by showBusinessView and hideBusinessView; onPageSelected reads it so the floating
     * view comes back only on page 1 and only if it was shown before.
     */
    private boolean isBusinessShow;
    private RecyclerView mAssociationalRv;
    private AssociationAdapter mAssociationAdapter;
    /**
     * Filled from stored app config in loadTabInfo before the first search; this same list
     * instance is handed to SearchPageAdapter, and its ids are matched against searchType to pick
     * the opening tab.
     */
    private List<TabInfo> mTabInfo = new ArrayList<>();
    private List<AssociationalWord> associationalWordList = new ArrayList<>();
    private SearchWordLayout mSearchWordLayout;
    private Adv mSearchAd; // 搜索广告
    private SearchData.SubDataBean mSubData;//订阅信息
    private int eventId; // 直接输入词执行搜索的 埋点id
    private String searchWord; // 外部指定的搜索词
    private String searchType; // 外部指定的结果页签
    /**
     * Increased by every suggestion request and every search; a reply applies only if the number
     * captured when it was sent still equals this value.
     */
    private int mDropDownSeq; // 联想词请求序号

    @Override
    protected Integer getLayoutResID() {
        return R.layout.activity_search_result;
    }

    @Override
    public void setTitleBar(TitleBar titleBar) {
        // The custom bar's back icon gets its own listener here, so it goes straight to
        // onBackPressed rather than through this activity's onClick.
        View searchBar = View.inflate(this, R.layout.layout_search_result_bar, null);
        titleBar.addCustView(searchBar);
        searchBar.findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void initIntent() {
        super.initIntent();
        eventId = getIntent().getIntExtra("key_event_id", 0);
        searchWord = getIntent().getStringExtra("key_word");
        searchType = getIntent().getStringExtra("key_type");
        setClickShouldRspAfterSoftInputHide(true);
    }

    @Override
    protected void initView() {
        super.initView();
        mTabPageIndicator = findViewById(R.id.vp_indicator);
        mTabPageIndicator.setLayoutId(R.layout.layout_search_tab_indicator);
        mSwitchCb = findViewById(R.id.cb_switch);
        mBusinessView = findViewById(R.id.electronic_business_view);
        mOptionsView = findViewById(R.id.ov_filter);
        mSearchEdt = findViewById(R.id.edt_search);
        mFilterCb = findViewById(R.id.cb_filter);
        mViewPager = findViewById(R.id.vp_content);
        mScribeBtn = findViewById(R.id.btn_subscribe);

        mDeleteIv = findViewById(R.id.iv_delete);
        mAssociationalRv = findViewById(R.id.rv_associational_word);
        mAssociationalRv.setLayoutManager(new MyLinearLayoutManager(mContext));
        // The adapter keeps a reference to associationalWordList, so getDropDown changes that list
        // in place and then sends range notifications instead of making a new adapter.
        mAssociationalRv.setAdapter(mAssociationAdapter = new AssociationAdapter(mContext, associationalWordList));
        // Zero durations, plus no change animations, let the list be emptied and refilled on each
        // reply without any running animation.
        mAssociationalRv.getItemAnimator().setAddDuration(0);
        mAssociationalRv.getItemAnimator().setRemoveDuration(0);
        mAssociationalRv.getItemAnimator().setChangeDuration(0);
        mAssociationalRv.getItemAnimator().setMoveDuration(0);
        ((SimpleItemAnimator) mAssociationalRv.getItemAnimator()).setSupportsChangeAnimations(false);
        mSearchWordLayout = findViewById(R.id.layout_search_word);
    }

    @Override
    protected void initListener() {
        super.initListener();
        mScribeBtn.setOnClickListener(this);
        mDeleteIv.setOnClickListener(this);
        findViewById(R.id.tv_search).setOnClickListener(this);
        mAssociationAdapter.setOnItemClickListener(new OnItemClickListener<String>() {
            @Override
            public void onItemClick(int position, String item) {
                // Tapping a suggestion runs a full search with that word, which also hides the
                // suggestion list and cancels pending replies.
                doSearch(item);
            }
        });
        mTabPageIndicator.setOnPageChangeListener(new SimplePageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Page index 1 is the one whose fragment filterSku and switchLayoutStyle cast to
                // SearchSkuFragment, so the filter, layout switch and floating view are shown only
                // there. The filter is unchecked so the options panel closes when the tab changes.
                MFEvent.onEvent(mContext, 10214, String.format("type=%s;", mTabInfo.get(position).id));
                mFilterCb.setChecked(false);
                mFilterCb.setVisibility(position == 1 ? View.VISIBLE : View.INVISIBLE);
                mSwitchCb.setVisibility(position == 1 ? View.VISIBLE : View.INVISIBLE);
                mBusinessView.setVisibility(position == 1 ? (isBusinessShow ? View.VISIBLE : View.GONE) : View.GONE);
                mScribeBtn.setVisibility(View.VISIBLE);
                // When the box is empty the hint stands in as the keyword. forceUpdate is false,
                // so the fragment can decide whether it needs to reload.
                String keyword = mSearchEdt.getText().toString();
                if (TextUtils.isEmpty(keyword)) {
                    keyword = mSearchEdt.getHint().toString();
                }
                updateData(mViewPager.getCurrentItem(), keyword, false);
                onMofang();
            }
        });


        mSearchEdt.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                // doSearch marks the box selected just before setText. That code-driven change
                // lands here, only clears the flag, and skips the suggestion request; a typed
                // change runs the other branch.
                if (!mSearchEdt.isSelected()) {
                    mDeleteIv.setVisibility(s.length() == 0 ? View.GONE : View.VISIBLE);
                    updateEditTextPadding();
                    getDropDown(s.toString());
                } else {
                    mSearchEdt.setSelected(false);
                }
            }
        });

        mSearchEdt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning false lets the IME's default handling of the action run as well.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String text = v.getText().toString().trim();
                    doSearch(text);
                }
                return false;
            }
        });

        mSearchEdt.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // On the first touch while the hot/history panel is hidden, it is shown and
                // reported as a page view, and the subscribe button is hidden, which narrows the
                // right padding to 30dp. Returning false keeps the EditText's own focus and cursor
                // handling.
                if (mSearchWordLayout.getVisibility() == View.GONE) {
                    mSearchWordLayout.setVisibility(View.VISIBLE);
                    MFEvent.onPage(mContext, 9718);
                    Mofang.onResume(mContext, "热词");
                    Mofang.onPause(mContext);
                    mScribeBtn.setVisibility(View.GONE);
                    if (!TextUtils.isEmpty(mSearchEdt.getText())) {
                        mDeleteIv.setVisibility(View.VISIBLE);
                    }
                    updateEditTextPadding();
                }
                return false;
            }
        });

        mFilterCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mOptionsView.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            }
        });

        mOptionsView.setOnConfirmListener(new OptionsView.OnConfirmListener() {
            @Override
            public void onConfirm(String mall, String category, String filter, String minPrice, String maxPrice) {
                MFEvent.onEvent(mContext, 10215, String.format("mallId=%s;categoryId=%s;price1=%s;price2=%s;filter=%s;", mall, category, minPrice, maxPrice, filter));
                mFilterCb.setChecked(false);
                filterSku(mall, category, filter, minPrice, maxPrice);
            }
        });

        mSwitchCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                switchLayoutStyle(isChecked);
            }
        });

        mBusinessView.setCallBack(new ElectronicBusinessView.CallBack() {
            @Override
            public void onItemClick(ElectronicBusinessView.Mall item) {
                // Three ids open BusinessDetailActivity with a web search URL built from the typed
                // text via escapeWord. Two ids open a search activity and pass the raw text as
                // key_title. Any other id does nothing.
                switch (item.id) {
                    case "jd"://进入京东详情页
                        Intent intent = new Intent(mContext, BusinessDetailActivity.class);
                        // Characters that end or split the word in a URL are escaped; other text, Chinese
                        // included, stays as typed.
                        intent.putExtra("key_url", "https://so.m.jd.com/ware/search.action?keyword=" + escapeWord(mSearchEdt.getText().toString()) + "&searchFrom=home");
                        intent.putExtra("key_title", "京东");
                        startActivity(intent);
                        break;
                    case "tmall"://天猫
                        Intent intent1 = new Intent(mContext, TmallSearchActivity.class);
                        intent1.putExtra("key_title", mSearchEdt.getText().toString());
                        startActivity(intent1);
                        break;
                    case "taobao"://淘宝
                        Intent intent2 = new Intent(mContext, TaobaoSearchActivity.class);
                        intent2.putExtra("key_title", mSearchEdt.getText().toString());
                        startActivity(intent2);
                        break;
                    case "gome"://进入国美详情页
                        Intent intent3 = new Intent(mContext, BusinessDetailActivity.class);
                        intent3.putExtra("key_url", "https://m.gome.com.cn/category.html?key_word=" + escapeWord(mSearchEdt.getText().toString()) + "&from=1&sfrom=1&scat=3");
                        intent3.putExtra("key_title", "国美");
                        startActivity(intent3);
                        break;
                    case "suning"://苏宁
                        Intent intent4 = new Intent(mContext, BusinessDetailActivity.class);
                        // The word is put into a path segment here, so escaping "/" keeps it from
                        // splitting the path.
                        intent4.putExtra("key_url", String.format("https://m.suning.com/search/%s/", escapeWord(mSearchEdt.getText().toString())));
                        intent4.putExtra("key_title", "苏宁");
                        startActivity(intent4);
                        break;
                }
            }
        });

        mSearchWordLayout.setCallback(new SearchWordLayout.Callback() {
            @Override
            public void onWordClick(String word, String type) {
                doSearch(word);
                // Both word types run the same search; only the event id reported differs by type.
                if ("hot".equals(type)) {
                    MFEvent.onEvent(mContext, 11242, String.format("kw=%s;", word));
                } else {
                    MFEvent.onEvent(mContext, 11243, String.format("kw=%s;", word));
                }
            }

            @Override
            public void onClearHistory() {
                //历史词清除
                SearchHistoryUtil.clearHistory(mContext, SearchHistoryUtil.TYPE_GLOBAL);
            }
        });
    }

    @Override
    protected void loadData() {
        super.loadData();
        // Order matters. Tabs must be loaded before doSearch builds the pager from mTabInfo, the
        // hint must be set before a blank word falls back to it, and the ad must be loaded before
        // doSearch compares the keyword with it.
        loadTabInfo();
        loadHotWord();
        showHistory();
        mSearchAd = AdvUtils.getSearchAd(this);
        // With no word passed in, the keyboard opens so the user can type; no pager exists until
        // the first search.
        if (!TextUtils.isEmpty(searchWord)) {
            doSearch(searchWord);
        } else {
            SoftInputUtils.openSoftInput(this);
        }
    }

    /**
     * 编辑框左右留出间距
     */
    private void updateEditTextPadding() {
        // The left inset is always 20dp. The right inset is 70dp while the subscribe button is
        // showing and 30dp otherwise, so the text stays clear of that button.
        if (mScribeBtn.getVisibility() == View.VISIBLE) {//订阅按钮显示
            mSearchEdt.setPadding(DisplayUtils.convertDIP2PX(mContext, 20), 0, DisplayUtils.convertDIP2PX(mContext, 70), 0);
        } else {
            mSearchEdt.setPadding(DisplayUtils.convertDIP2PX(mContext, 20), 0, DisplayUtils.convertDIP2PX(mContext, 30), 0);
        }
    }

    private void doSearch(String keyword) {
        // A blank or whitespace-only keyword falls back to the trimmed hint. A null hint becomes
        // empty and gives the "cannot be empty" toast.
        if (TextUtils.isEmpty(keyword.trim())) {
            keyword = mSearchEdt.getHint() == null ? "" : mSearchEdt.getHint().toString().trim();
        }
        if (TextUtils.isEmpty(keyword.trim())) {
            ToastUtils.showShort("搜索词不能为空");
        } else {
            // Selected is set before setText so the text watcher treats this change as code-driven
            // and does not fetch suggestions.
            mSearchEdt.setSelected(true);
            mSearchEdt.setText(keyword);
            mSearchEdt.setSelection(keyword.length());
            mAssociationalRv.setVisibility(View.GONE);
            // Bumping the counter makes any suggestion reply still in flight fail its seq check,
            // so it cannot reopen the list over the results.
            mDropDownSeq++;
            mSearchWordLayout.setVisibility(View.GONE);
            mDeleteIv.setVisibility(View.GONE);
            hideInputMethod(mSearchEdt);
            if (keyword.contains("http://") || keyword.contains("https://")) {
                MFEvent.onEvent(mContext, 10949, keyword, null);
                jump2ParseLink(keyword);
                finish();
            } else {
                mSearchWordLayout.updateHistoryUI(keyword);
                SearchHistoryUtil.saveSearchHistory(mContext, keyword, SearchHistoryUtil.TYPE_GLOBAL);
                if (eventId != 0) {
                    MFEvent.onEvent(mContext, eventId, String.format("kw=%s;", keyword));
                }
                // The ad keyword match ignores case, for example "Phone" matches kw "phone"; a
                // match opens the ad and closes this screen instead of showing results.
                if (mSearchAd != null && keyword.equalsIgnoreCase(mSearchAd.kw)) {
                    JumpUtils.jump2AdDetail(this, mSearchAd.title, mSearchAd.url, 6);
                    finish();
                } else {
                    // The first search builds the pager with the keyword. Later searches only push
                    // the keyword into the current tab's fragment with forceUpdate true.
                    if (mPageAdapter == null) {
                        mViewPager.setAdapter(mPageAdapter = new SearchPageAdapter(getSupportFragmentManager(), mTabInfo, keyword));
                        mTabPageIndicator.setViewPager(mViewPager);
                        int page = 0;
                        // There is no break, so the last tab whose id equals searchType wins; for
                        // example, ids [a, b, c] with searchType "b" give page 1. No match, or a
                        // null searchType, leaves page 0.
                        for (int i = 0; i < mTabInfo.size(); i++) {
                            if (mTabInfo.get(i).id.equals(searchType)) page = i;
                        }
                        mTabPageIndicator.setCurrentItem(page);
                    } else {
                        updateData(mViewPager.getCurrentItem(), keyword, true);
                    }
                }
            }
        }
    }

    private void jump2ParseLink(String word) {
        Bundle b = new Bundle();
        b.putString("key_link", word);
        b.putBoolean("key_bool", true);
        JumpUtils.startActivity(mContext, ParserLinkActivity.class, b);
        // Zero animation ids turn off the transition animation for this switch of screens.
        overridePendingTransition(0, 0);
    }

    /**
     * 关键词放进网页地址: 只转义会截断或拆开关键词的字符
     */
    private static String escapeWord(String word) {
        // "%" must be replaced first; otherwise the "%" in the codes added later would be escaped
        // again. For example, "100% a&b" becomes "100%25%20a%26b".
        return word.replace("%", "%25").replace(" ", "%20").replace("&", "%26").replace("#", "%23")
                .replace("+", "%2B").replace("?", "%3F").replace("/", "%2F");
    }

    /**
     * 获取搜索框下拉联想词
     *
     * @param keyword 关键词
     */
    private void getDropDown(String keyword) {
        // The counter is bumped even for empty text, so clearing the box also cancels any reply
        // still pending.
        final int seq = ++mDropDownSeq;
        if (!TextUtils.isEmpty(keyword)) {
            // Here the keyword is fully encoded with Uri.encode, unlike escapeWord, because it
            // goes to a JSON endpoint rather than into a page the user sees.
            String url = "https://wq.jd.com/bases/searchdropdown/getdropdown?terminal=m&lastItemRemoved=lastItemRemoved" + "&key=" + Uri.encode(keyword);
            HttpManager.getInstance().asyncRequest(url, new RequestCallBackHandler() {

                @Override
                public void onFailure(int tag, Exception e) {
                    // A failure from an older request is ignored so it cannot hide a list filled
                    // by a newer reply.
                    if (seq != mDropDownSeq) return;
                    mAssociationalRv.setVisibility(View.GONE);
                }

                @Override
                public Object doInBackground(HttpManager.PCResponse resp) {
                    // No parsing is done off the main thread; onResponse reads the raw response
                    // text itself.
                    return null;
                }

                @Override
                public void onResponse(Object result, HttpManager.PCResponse resp) {
                    if (seq != mDropDownSeq) return;
                    try {
                        // The old size is saved before clearing, so the removal notice covers
                        // exactly the rows that were shown.
                        int size = associationalWordList.size();
                        associationalWordList.clear();
                        mAssociationAdapter.notifyItemRangeRemoved(0, size);
                        // The dropdown reply is wrapped: the first 9 characters and the last
                        // character are cut off to leave a bare JSON array. A reply shorter than
                        // 10 characters makes substring throw, and that exception is caught
                        // below.
                        String response = resp.getResponse().substring(9, resp.getResponse().length() - 1);
                        JSONArray json = new JSONArray(response);
                        List<AssociationalWord> newList = AssociationalWord.parseAssociationalList(json);
                        associationalWordList.addAll(newList);
                        // The insert notice counts only newList, which matches the list because it
                        // was emptied just before.
                        mAssociationAdapter.notifyItemRangeInserted(0, newList.size());
                        mAssociationalRv.setVisibility(associationalWordList == null || associationalWordList.isEmpty() ? View.GONE : View.VISIBLE);
                    } catch (JSONException | StringIndexOutOfBoundsException e) {
                        e.printStackTrace();
                        // On any parse failure the list is left empty, since it was cleared above,
                        // and hidden.
                        mAssociationalRv.setVisibility(View.GONE);
                    }
                }
            }, url);
        } else {
            mAssociationalRv.setVisibility(View.GONE);
        }
    }

    /**
     * 显示悬浮布局
     */
    public void showBusinessView() {
        // Guarded by the flag, so repeat calls make no further visibility changes.
        if (!isBusinessShow && null != mBusinessView) {
            mBusinessView.setVisibility(View.VISIBLE);
            isBusinessShow = true;
        }
    }

    /**
     * 隐藏悬浮布局
     */
    public void hideBusinessView() {
        if (isBusinessShow && null != mBusinessView) {
            mBusinessView.setVisibility(View.GONE);
            isBusinessShow = false;
        }
    }

    /**
     * 关闭悬浮布局开关
     */
    public void closeLayer() {
        if (mBusinessView != null) {
            mBusinessView.closeLayer();
        }
    }

    public void setOptionsData(JSONObject data) {
        // Options are set only when the data holds an "option" object. The three lists are parsed
        // from the whole data object under the keys mall, category and filter.
        if (data.optJSONObject("option") != null) {
            mOptionsView.setData(Option.parseOptionList(data, "mall"), Option.parseOptionList(data, "category"), Option.parseOptionList(data, "filter"));
        }
    }

    /**
     * 设置订阅信息
     *
     * @param data 页面数据
     */
    public void setSubData(JSONObject data) {
        // The subscribe button appears only while the hot/history panel is hidden. The padding is
        // updated either way, since the button may already be visible.
        mSubData = new SearchData.SubDataBean(data.optJSONObject("subData"));
        if (mSearchWordLayout.getVisibility() == View.GONE) {
            mScribeBtn.setVisibility(View.VISIBLE);
        }
        updateEditTextPadding();
    }

    /**
     * 加载标签
     */
    private void loadTabInfo() {
        try {
            // Any JSON error is caught and the tabs are left as they were, so the pager can end up
            // with no tabs.
            JSONObject appConfig = new JSONObject(PreferencesUtils.getPreference(this, "default_pref", "app_config", ""));
            mTabInfo.clear();
            // Clearing only after a successful parse means a bad config does not wipe tabs that
            // are already loaded.
            mTabInfo.addAll(TabInfo.parseList(appConfig.optJSONArray("searchCategory")));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 加载热词
     */
    private void loadHotWord() {
        // The broad catch also covers a missing preference or a missing "search" object (null from
        // optJSONObject). Either leaves the hint and hot words unset.
        String search = PreferencesUtils.getPreference(this, "default_pref", "key_global_search", null);
        try {
            JSONObject object = new JSONObject(search);
            JSONObject obj_search = object.optJSONObject("search");
            String hint = obj_search.optString("text");
            mSearchEdt.setHint(hint);
            // Keeps the cursor at the end of any existing text after the hint changes.
            mSearchEdt.setSelection(mSearchEdt.length());
            JSONArray hotWords = obj_search.optJSONArray("hotWord");
            if (hotWords != null) {
                List<String> words = new ArrayList<>();
                for (int i = 0; i < hotWords.length(); i++) {
                    words.add(hotWords.optString(i));
                }
                mSearchWordLayout.setHotWord(words);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showHistory() {
        // Reads the global history type, the same one doSearch saves to and onClearHistory clears.
        List<String> searchHistory = SearchHistoryUtil.getSearchHistory(mContext, SearchHistoryUtil.TYPE_GLOBAL);
        mSearchWordLayout.setHistoryWord(searchHistory);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Called again on every resume so analytics report whichever view is showing now, not only
        // the one shown at creation.
        onMofang();
    }

    private void onMofang() {
        // The hot/history panel takes priority; otherwise the current tab index 0 to 4 picks the
        // page reported, and any other index reports nothing.
        if (mSearchWordLayout.getVisibility() == View.VISIBLE) {
            MFEvent.onPage(mContext, 9718);
            Mofang.onResume(mContext, "热词");
        } else {
            switch (mViewPager.getCurrentItem()) {
                case 0:
                    MFEvent.onPage(mContext, 9719);
                    Mofang.onResume(mContext, "搜索结果-精选");
                    break;
                case 1:
                    MFEvent.onPage(mContext, 9723);
                    Mofang.onResume(mContext, "搜索结果-商品");
                    break;
                case 2:
                    MFEvent.onPage(mContext, 9720);
                    Mofang.onResume(mContext, "搜索结果-爆料");
                    break;
                case 3:
                    MFEvent.onPage(mContext, 9721);
                    Mofang.onResume(mContext, "搜索结果-有好货");
                    break;
                case 4:
                    MFEvent.onPage(mContext, 9722);
                    Mofang.onResume(mContext, "搜索结果-评测");
                    break;
            }
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                setResult(RESULT_OK);
                onBackPressed();
                break;
            case R.id.tv_search:
                String text = mSearchEdt.getText().toString().trim();
                doSearch(text);
                break;
            case R.id.btn_subscribe:
                // Subscribing requires login; otherwise the login screen opens. The key falls back
                // to the hint when the box is empty, as in a search.
                if (AccountUtils.isLogin()) {
                    String key = mSearchEdt.getText().toString().trim();
                    if (TextUtils.isEmpty(key)){
                        key = mSearchEdt.getHint().toString().trim();
                    }
                    new SubscribeDialog(SearchResultActivity.this, key, mSubData).show();
                } else {
                    JumpUtils.startActivity(mContext, LoginActivity.class);
                }
                break;
            case R.id.iv_delete:
                // setText("") reaches the text watcher as a typed change, which also hides the
                // suggestion list and bumps the request counter.
                mSearchEdt.setText("");
                mScribeBtn.setVisibility(View.GONE);
                mDeleteIv.setVisibility(View.GONE);
                updateEditTextPadding();
                break;
            default:
                break;
        }
    }

    /**
     * Only fragments the adapter already holds get the keyword; a fragment that has not been
     * created yet is skipped.
     */
    public void updateData(int item, String keyword, boolean forceUpdate) {
        if (mPageAdapter.getFragment(item) != null) {
            ((OnSearchListener) mPageAdapter.getFragment(item)).onSearchUpdate(keyword, forceUpdate);
        }
    }

    public void filterSku(String mall, String category, String filter, String minPrice, String maxPrice) {
        // Filtering and layout changes go only to page 1's fragment, and only when it has been
        // created.
        if (mPageAdapter.getFragment(1) != null) {
            ((SearchSkuFragment) mPageAdapter.getFragment(1)).filterSku(mall, category, filter, minPrice, maxPrice);
        }
    }

    public void switchLayoutStyle(boolean isLinear) {
        if (mPageAdapter.getFragment(1) != null) {
            ((SearchSkuFragment) mPageAdapter.getFragment(1)).switchLayoutStyle(isLinear);
        }
    }

    public void switchTab(int page) {
        // Changing the tab through the indicator runs its onPageSelected listener, so the
        // tab-dependent controls and reload follow.
        mTabPageIndicator.setCurrentItem(page);
    }
}
