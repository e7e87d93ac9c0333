/*
 * Offers a box where the user types either a product link or a keyword, with a list of stored
 * history links below it. A link goes to ParserLinkActivity, and a keyword goes to
 * SearchResultActivity. If the clipboard holds a URL when the screen opens, that URL is filled
 * into the box. mData is the list the adapter is built on. The code changes it in place and then
 * tells the adapter, reloads it from local storage on each onResume, and empties both the list and
 * the store when the clear button is tapped. The reset and search buttons show as selected only
 * while the trimmed input is not empty.
 */
package cn.com.melneria.shopping.module.main.historyprice;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.melneria.shopping.R;
import cn.com.melneria.shopping.callback.SimpleTextWatcher;
import cn.com.melneria.shopping.common.base.BaseActivity;
import cn.com.melneria.shopping.common.config.MFEvent;
import cn.com.melneria.shopping.common.utils.ClipboardUtils;
import cn.com.melneria.shopping.common.utils.JumpUtils;
import cn.com.melneria.shopping.common.utils.StringUtils;
import cn.com.melneria.shopping.common.widget.recycleview.BaseRecycleViewAdapter;
import cn.com.melneria.shopping.common.widget.recycleview.BaseRecycleViewHolder;
import cn.com.melneria.shopping.common.widget.view.TitleBar;
import cn.com.melneria.shopping.model.HistoryLink;
import cn.com.melneria.shopping.module.search.ParserLinkActivity;
import cn.com.melneria.shopping.module.search.SearchResultActivity;
import cn.com.melneria.shopping.module.terminal.PriceSettingHelperDetail;

import com.imofan.android.basic.Mofang;

import java.util.ArrayList;
import java.util.List;

/**
 * 历史价格搜索
 */
public class HistorySearchActivity extends BaseActivity implements View.OnClickListener {
    private TextView mClearHistoryTv;
    private TextView mHelpTv;
    private EditText mSearchEdt;
    private TextView mResetTv;
    private TextView mSearchTv;
    private TextView mListTitle;
    private RecyclerView mHistoryRv;
    /**
     * This list is given to the adapter in initView. All later changes are made in place and
     * followed by notifyDataSetChanged.
     */
    private List<HistoryLink> mData = new ArrayList<>();
    @Override
    public void setTitleBar(TitleBar titleBar) {
        super.setTitleBar(titleBar);
        titleBar.setCenterTv("查历史价");
    }

    @Override
    protected Integer getLayoutResID() {
        return R.layout.activity_history_search;
    }

    @Override
    protected void initView() {
        super.initView();
        mSearchEdt = findViewById(R.id.edt_search_link);
        mClearHistoryTv = findViewById(R.id.tv_clear_history);
        mHelpTv = findViewById(R.id.tv_help);
        mResetTv = findViewById(R.id.tv_reset);
        mSearchTv = findViewById(R.id.tv_search);
        mListTitle = findViewById(R.id.tv_list_title);
        mHistoryRv = findViewById(R.id.rv_history);
        mHistoryRv.setNestedScrollingEnabled(false);
        mHistoryRv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mHistoryRv.setAdapter(new HistoryPriceAdapter(this, mData));

        setClickShouldRspAfterSoftInputHide(true);


        // When this returns text that is not empty, it becomes the initial input and the cursor is
        // placed at the end.
        String link = ClipboardUtils.clipboardContentIsUrl(this);
        if (!TextUtils.isEmpty(link)) {
            mSearchEdt.setText(link);
            mSearchEdt.setSelection(link.length());
        }

    }

    @Override
    protected void initListener() {
        super.initListener();
        mClearHistoryTv.setOnClickListener(this);
        mHelpTv.setOnClickListener(this);
        mResetTv.setOnClickListener(this);
        mSearchTv.setOnClickListener(this);
        mSearchEdt.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Input is trimmed before the check, so a box holding only spaces leaves both
                // buttons unselected.
                mResetTv.setSelected(s.toString().trim().length() != 0);
                mSearchTv.setSelected(s.toString().trim().length() != 0);
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The on-screen list is emptied first, then the header is hidden, then the stored
            // history is cleared, so the next onResume finds nothing to restore.
            case R.id.tv_clear_history:
                mData.clear();
                mHistoryRv.getAdapter().notifyDataSetChanged();
                showClearView(false);
                HistoryLink.clear();
                break;
            case R.id.tv_help:
                JumpUtils.startActivity(mContext, PriceSettingHelperDetail.class);
                break;
            case R.id.tv_reset:
                // Reset does something only while it is selected, which means the trimmed input is
                // not empty.
                if (v.isSelected()) {
                    // Clearing the text fires the watcher, which deselects the button as well.
                    mSearchEdt.setText("");
                    v.setSelected(false);
                }
                break;
            case R.id.tv_search:
                doSearch();
                break;
        }
    }

    private void doSearch() {
        String link = mSearchEdt.getText().toString().trim();
        // An empty or all-space input does nothing.
        if (!TextUtils.isEmpty(link)) {
            if (link.contains("http://") || link.contains("https://")) {
                MFEvent.onEvent(mContext, 10140, link, null);
                jump2ParseLink(link);
            } else
                jump2SearchResult(link);
        }
    }

    private void jump2SearchResult(String keyword) {
        Intent intent = new Intent(mContext, SearchResultActivity.class);
        intent.putExtra("key_word", keyword);
        // The key_type extra from the launching intent is forwarded unchanged, and the result is
        // requested with code 1.
        intent.putExtra("key_type",getIntent().getStringExtra("key_type"));
        JumpUtils.toActivityForResult(mContext, intent,1);
    }

    private class HistoryPriceAdapter extends BaseRecycleViewAdapter<HistoryLink> {

        HistoryPriceAdapter(Context context, List<HistoryLink> historyLinks) {
            super(context, historyLinks, R.layout.item_history_link_list);
        }

        @Override
        protected void bindView(BaseRecycleViewHolder holder, int position, HistoryLink data) {
            TextView title = holder.getView(R.id.tv_title);
            // When an entry has no title, its link is shown in the title's place.
            if (!TextUtils.isEmpty(data.title))
                title.setText(data.title);
            else
                title.setText(data.link);
            // When an entry has no image, the cover view is hidden.
            if (StringUtils.isEmpty(data.image)) {
                holder.hideView(R.id.iv_cover);
            } else {
                holder.setCornerImage(R.id.iv_cover, data.image, -1, 8).showView(R.id.iv_cover);
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping a history row fires the same event and follows the same path as
                    // searching with a typed link.
                    MFEvent.onEvent(mContext, 10140, data.link, null);
                    jump2ParseLink(data.link);
                }
            });

        }
    }

    /**
     * 跳转解析链接
     */
    private void jump2ParseLink(String link) {
        Bundle bundle = new Bundle();
        bundle.putString("key_link", link);
        bundle.putBoolean("key_bool", false);
        JumpUtils.startActivity(mContext, ParserLinkActivity.class, bundle);
        // A transition of 0, 0 turns off the enter and exit animation for the jump.
        overridePendingTransition(0, 0);
    }

    private void showClearView(boolean show) {
        mListTitle.setVisibility(show ? View.VISIBLE : View.GONE);
        mClearHistoryTv.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MFEvent.onPage(mContext, 9724);
        Mofang.onResume(mContext, "历史价格");
        List<HistoryLink> historyLinks = HistoryLink.getFromLocal();
        // When storage returns null or an empty list, mData is not touched and keeps whatever it
        // held before.
        if (null != historyLinks && !historyLinks.isEmpty()) {
            mData.clear();
            // At most 30 entries are shown. For example, 45 stored links display only the first
            // 30.
            if (historyLinks.size() > 30)
                mData.addAll(historyLinks.subList(0, 30));
            else
                mData.addAll(historyLinks);
            mHistoryRv.getAdapter().notifyDataSetChanged();
        }
        // The list title and the clear button are visible only while there are entries.
        showClearView(!mData.isEmpty());
        String keyword = mSearchEdt.getText().toString().trim();
        // The button states are worked out again from the current text, using the same rule as the
        // watcher, so they are correct when the user returns to this screen.
        mResetTv.setSelected(!TextUtils.isEmpty(keyword));
        mSearchTv.setSelected(!TextUtils.isEmpty(keyword));
    }

    @Override
    protected void onPause() {
        super.onPause();
        Mofang.onPause(mContext);
    }
}
