/*
 * Fills the coupon search screen's idle state with two tag clouds. One holds hot keywords taken
 * from a JSON preference, and the other holds past searches stored as one comma-separated
 * preference string. Tapping either cloud sends the trimmed tag text to the host
 * CouponSearchActivity's startSearch. addKeyWord2History moves a keyword to the front of the
 * stored string and of the in-memory list, and clearAllHistory empties both. Each cloud's Group is
 * hidden whenever its list is empty.
 */
package cn.com.melneria.shopping.module.main.coupon;

import android.support.constraint.Group;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.pc.framwork.utils.app.PreferencesUtils;
import cn.com.melneria.shopping.R;
import cn.com.melneria.shopping.common.base.BaseFragment;
import cn.com.melneria.shopping.common.config.MFEvent;
import cn.com.melneria.shopping.common.utils.DisplayUtils;
import cn.com.melneria.shopping.common.utils.GuideUtils;
import cn.com.melneria.shopping.common.widget.flowlayout.FlowLayout;
import cn.com.melneria.shopping.common.widget.flowlayout.TagAdapter;
import cn.com.melneria.shopping.common.widget.flowlayout.TagFlowLayout;

import com.imofan.android.basic.Mofang;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchHistoryFragment extends BaseFragment {


    /**
     * Hot and history lists are handed to the adapters once in initView and later mutated in
     * place, so notifyDataChanged is what refreshes the layouts.
     */
    private List<String> hotList = new ArrayList();

    private List<String> historyList = new ArrayList();
    private TagFlowLayout mHotTagLayout;
    private TagFlowLayout mHistoryTagLayout;
    private TextView mClearAllTv;
    private Group mHotGp;
    private Group mHistoryGp;

    @Override
    protected Integer getLayoutResID() {
        return R.layout.fragment_search_history;
    }

    @Override
    protected void initView() {
        super.initView();
        mHotGp = (Group) findViewById(R.id.gp_hot_layout);
        mHistoryGp = (Group) findViewById(R.id.gp_history_layout);
        mHotTagLayout = (TagFlowLayout) findViewById(R.id.tag_hot);
        mHotTagLayout.setMaxLine(2);
        mHistoryTagLayout = (TagFlowLayout) findViewById(R.id.tag_history);
        mHistoryTagLayout.setMaxLine(3);
        mClearAllTv = (TextView) findViewById(R.id.tv_del);

        // Both adapters must exist before loadData runs, because the loaders call
        // getAdapter().notifyDataChanged().
        mHotTagLayout.setAdapter(new MyTagAdapter(hotList));

        mHistoryTagLayout.setAdapter(new MyTagAdapter(historyList));
    }

    @Override
    protected void initListener() {
        super.initListener();
        mHotTagLayout.setOnTagClickListener(new OnTagClickCallback("hot"));

        mHistoryTagLayout.setOnTagClickListener(new OnTagClickCallback("history"));

        mClearAllTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearAllHistory();
            }
        });
    }

    @Override
    protected void loadData() {
        super.loadData();
        loadHotWord();
        loadHistoryWord();
    }

    private void loadHistoryWord() {
        String searchKeyWords = PreferencesUtils.getPreference(mContext, "default_pref", "key_coupon_search_keyword", "");
        if (!TextUtils.isEmpty(searchKeyWords)) {
            // Splits the stored string into keywords, most recent first; an empty preference
            // leaves the list unchanged and the group hidden.
            String[] split = searchKeyWords.split(",");
            List<String> asList = Arrays.asList(split);
            if (!asList.isEmpty()) {
                historyList.clear();
                historyList.addAll(asList);
                mHistoryTagLayout.getAdapter().notifyDataChanged();
            }
        }
        mHistoryGp.setVisibility(historyList.isEmpty()?View.GONE:View.VISIBLE);
    }

    private void loadHotWord() {
        // Reads the "coupon" object from the shared search preference. Its "text" becomes the
        // activity's hint, even when empty, and its "hotWord" array becomes the hot tags. If the
        // preference is missing or lacks "coupon", the exception is caught, and the hot group
        // keeps its layout visibility.
        String search = PreferencesUtils.getPreference(mContext, "default_pref", "key_global_search", null);
        try {
            JSONObject jsonObject = new JSONObject(search);
            JSONObject listObj = jsonObject.optJSONObject("coupon");
            String text = listObj.optString("text");
            CouponSearchActivity activity = (CouponSearchActivity) getActivity();
            if (activity!=null&&!activity.isFinishing()){
                activity.setSearchHitText(text);
            }
            JSONArray array = listObj.optJSONArray("hotWord");
            if (array!=null){
                List<String> hots = new ArrayList();
                for (int i = 0; i < array.length(); i++) {
                    hots.add(array.optString(i));
                }
                // An empty array leaves any previous hot words in place; the group is hidden only
                // if the list is still empty.
                if (!hots.isEmpty()) {
                    hotList.clear();
                    hotList.addAll(hots);
                    mHotTagLayout.getAdapter().notifyDataChanged();
                }
                mHotGp.setVisibility(hotList.isEmpty()?View.GONE:View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writing "" matches the empty check in loadHistoryWord, so the next load also shows no
     * history.
     */
    private void clearAllHistory() {
        historyList.clear();
        mHistoryTagLayout.getAdapter().notifyDataChanged();
        mHistoryGp.setVisibility(View.GONE);
        PreferencesUtils.setPreferences(mContext, "default_pref", "key_coupon_search_keyword", "");
    }

    /**
     * Ignores null or empty keys. Otherwise it rebuilds the stored string with the key moved to
     * the front, without a duplicate. For example, stored "a,b,c" with key "b" gives [b, a, c],
     * and its toString minus the brackets is "b, a, c".
     */
    public void addKeyWord2History(String key) {
        if (!TextUtils.isEmpty(key)){
            String searchKeyWords = PreferencesUtils.getPreference(mContext, "default_pref", "key_coupon_search_keyword", "");
            if (!TextUtils.isEmpty(searchKeyWords)) {
                List<String> historyArray = new ArrayList(Arrays.asList(searchKeyWords.split(",")));
                if (historyArray.contains(key)) {
                    historyArray.remove(key);
                }
                historyArray.add(0, key);
                searchKeyWords = historyArray.toString().substring(1, historyArray.toString().length() - 1);
            }else{
                searchKeyWords = key;
            }
            // Strips all whitespace, including the ", " separators from List.toString, so the
            // example above is stored as "b,a,c". Spaces inside a keyword are also removed from
            // the stored value, while updateHistoryUI gets the key as passed.
            searchKeyWords = searchKeyWords.replaceAll("\\s*", "");
            PreferencesUtils.setPreferences(mContext, "default_pref", "key_coupon_search_keyword", searchKeyWords);
            updateHistoryUI(key);
        }
    }

    public void updateHistoryUI(String key) {
        // Mirrors the stored ordering in memory: any existing copy is removed, and the key is
        // inserted at index 0.
        if (historyList.contains(key)) {
            historyList.remove(key);
        }
        historyList.add(0, key);
        mHistoryTagLayout.getAdapter().notifyDataChanged();
        mHistoryGp.setVisibility(historyList.isEmpty()?View.GONE:View.VISIBLE);
    }


    @Override
    public void onPause() {
        super.onPause();
        Mofang.onPause(mContext);
    }

    @Override
    public void onResume() {
        super.onResume();
        MFEvent.onPage(mContext, 9728);
        Mofang.onResume(mContext, "领券搜索");
        GuideUtils.showCouponSearchGuide(mContext);
    }


    private class MyTagAdapter extends TagAdapter<String> {

        public MyTagAdapter(List<String> datas) {
            super(datas);
        }

        @Override
        public View getView(FlowLayout parent, int position, String s) {
            TextView view = (TextView) LayoutInflater.from(mContext).inflate(R.layout.item_tag_layout, parent, false);
            // Every tag except the last gets a 12dp right margin, so tags are spaced without
            // trailing space after the final one.
            if (position != getCount() - 1){
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
                layoutParams.rightMargin = DisplayUtils.convertDIP2PX(mContext,12);
                view.setLayoutParams(layoutParams);
            }
            view.setText(s);
            return view;
        }
    }

    private class OnTagClickCallback implements TagFlowLayout.OnTagClickListener {

        private String type;

        public OnTagClickCallback(String type){
            this.type = type;
        }

        @Override
        public boolean onTagClick(View view, int position, TagFlowLayout parent) {
            // Reads the text from whichever cloud was tapped, via its adapter, so a single class
            // serves both clouds; the type passed in is only stored.
            String keyWord = parent.getAdapter().getItem(position).toString().trim();
            CouponSearchActivity activity = (CouponSearchActivity) getActivity();
            if (activity!=null&&!activity.isFinishing()){
                activity.startSearch(keyWord);
            }
            return true;
        }
    }
}
