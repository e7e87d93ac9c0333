/*
 * A search-suggestion panel with two tag flow groups, hot words and history words, each filled
 * from a list given to its adapter. setHotWord, setHistoryWord and updateHistoryUI each change a
 * list, tell the adapter to refresh, and show or hide the matching group. Tag taps and the
 * clear-all action are reported through a Callback. An arrow switches history between a 2-line and
 * a 5-line limit, and a layout listener shows that arrow whenever the history layout reports
 * exceeding its limit.
 */
package cn.com.melneria.shopping.common.widget.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.Group;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.pc.framwork.utils.app.LogUtils;
import cn.com.melneria.shopping.R;
import cn.com.melneria.shopping.common.utils.DisplayUtils;
import cn.com.melneria.shopping.common.widget.flowlayout.FlowLayout;
import cn.com.melneria.shopping.common.widget.flowlayout.TagAdapter;
import cn.com.melneria.shopping.common.widget.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

public class SearchWordLayout extends FrameLayout
{
    private TagFlowLayout mHistoryTagLayout;
    private TagFlowLayout mHotTagLayout;
    private ImageView mMoreHistoryIv;
    private TextView mClearAllTv;
    private Group mHotGp;
    private Group mHistoryGp;

    /**
     * Passed to the adapters in initView; after that these lists are only changed in place and
     * never reassigned.
     */
    private List<String> hotList = new ArrayList<>();
    private List<String> historyList = new ArrayList<>();

    /**
     * True while history is expanded to 5 lines; reset to false by clearAllHistory.
     */
    private boolean isMoreHistoryOpen;
    private Callback mCallback;


    public SearchWordLayout(@NonNull Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);
        inflate(context, R.layout.layout_search_word, this);
        initView();
        initListener();
        // Being clickable makes the panel consume taps, so they do not fall through to views
        // beneath it.
        setClickable(true);
    }

    public void setCallback(Callback callback)
    {
        mCallback = callback;
    }

    public SearchWordLayout(@NonNull Context context)
    {
        this(context, null);
    }

    private void initView()
    {
        mHistoryGp = (Group) findViewById(R.id.gp_history_layout);
        mHotTagLayout = (TagFlowLayout) findViewById(R.id.tag_hot);
        mHistoryTagLayout = (TagFlowLayout) findViewById(R.id.tag_history);
        // The collapsed limit is 2 lines. The arrow handler and clearAllHistory return to this
        // same value.
        mHistoryTagLayout.setMaxLine(2);
        mClearAllTv = (TextView) findViewById(R.id.tv_del);
        mMoreHistoryIv = (ImageView) findViewById(R.id.iv_more_history);
        mHotGp = (Group) findViewById(R.id.gp_hot_layout);

        mHotTagLayout.setAdapter(new MyTagAdapter(hotList));
        mHistoryTagLayout.setAdapter(new MyTagAdapter(historyList));

    }

    private void initListener()
    {
        // This type string comes back through onWordClick so the callback can tell which group was
        // tapped.
        mHotTagLayout.setOnTagClickListener(new OnTagClickCallback("hot"));
        mHistoryTagLayout.setOnTagClickListener(new OnTagClickCallback("history"));
        mClearAllTv.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                clearAllHistory();
            }
        });

        mMoreHistoryIv.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (isMoreHistoryOpen) {
                    mHistoryTagLayout.setMaxLine(2);
                    v.setSelected(false);
                } else {
                    mHistoryTagLayout.setMaxLine(5);
                    v.setSelected(true);
                }
                isMoreHistoryOpen = !isMoreHistoryOpen;
                // Refreshing makes the history layout lay out again under the new line limit,
                // which in turn fires the layout listener below.
                mHistoryTagLayout.getAdapter().notifyDataChanged();
            }
        });

        // Runs after every layout pass, so the arrow follows both new data and line-limit changes.
        // With no tags the arrow is hidden whatever the overflow flag says.
        mHistoryTagLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
        {
            @Override
            public void onGlobalLayout()
            {
                if (mHistoryTagLayout.getChildCount() > 0) {
                    mMoreHistoryIv.setVisibility(mHistoryTagLayout.isExceedingMaxLimit() ? VISIBLE : GONE);
                } else {
                    mMoreHistoryIv.setVisibility(GONE);
                }
            }
        });

    }

    public void setHistoryWord(List<String> history)
    {
        // A null or empty list leaves the current history in place. For example, passing an empty
        // list while three words are stored keeps the group visible.
        if (history != null && !history.isEmpty()) {
            historyList.clear();
            historyList.addAll(history);
            LogUtils.e("cys", "setHistoryWord->historyList:" + historyList.toString());
            mHistoryTagLayout.getAdapter().notifyDataChanged();
        }
        mHistoryGp.setVisibility(historyList.isEmpty() ? GONE : VISIBLE);
    }

    public void setHotWord(List<String> hots)
    {
        if (hots != null && !hots.isEmpty()) {
            hotList.clear();
            hotList.addAll(hots);
            mHotTagLayout.getAdapter().notifyDataChanged();
        }
        mHotGp.setVisibility(hotList.isEmpty() ? GONE : VISIBLE);
    }

    /**
     * 清空所有历史记录
     */
    private void clearAllHistory()
    {
        // Resets the data, the expand state and the overflow flag together. It hides the group and
        // arrow directly instead of waiting for the layout listener, and notifies the callback
        // last.
        historyList.clear();
        isMoreHistoryOpen = false;
        mMoreHistoryIv.setSelected(false);
        mHistoryTagLayout.setMaxLine(2);
        mHistoryTagLayout.setExceedingMaxLimit(false);
        mHistoryTagLayout.getAdapter().notifyDataChanged();
        mHistoryGp.setVisibility(GONE);
        mMoreHistoryIv.setVisibility(GONE);
        if (mCallback != null) {
            mCallback.onClearHistory();
        }
    }

    /**
     * 更新前台UI
     */
    public void updateHistoryUI(String keyWord)
    {
        // Moves an existing word to the front instead of duplicating it. For example, [a, b, c]
        // with b becomes [b, a, c]. Matching uses equals, and remove drops only the first match.
        if (historyList.contains(keyWord)) {
            historyList.remove(keyWord);
        }

        historyList.add(0, keyWord);
        mHistoryTagLayout.getAdapter().notifyDataChanged();
        mHistoryGp.setVisibility(historyList.isEmpty() ? GONE : VISIBLE);
    }


    private class OnTagClickCallback implements TagFlowLayout.OnTagClickListener
    {
        private String type;

        public OnTagClickCallback(String type)
        {
            this.type = type;
        }

        @Override
        public boolean onTagClick(View view, int position, TagFlowLayout parent)
        {
            // The tapped word is read back from the adapter, trimmed, and reported with this
            // listener's group type.
            String keyWord = parent.getAdapter().getItem(position).toString().trim();
            if(mCallback != null){
                mCallback.onWordClick(keyWord,type);
            }
            return true;
        }
    }

    private class MyTagAdapter extends TagAdapter<String>
    {

        public MyTagAdapter(List<String> datas)
        {
            super(datas);
        }

        @Override
        public View getView(FlowLayout parent, int position, String s)
        {
            TextView textView = (TextView) LayoutInflater.from(SearchWordLayout.this.getContext())
                    .inflate(R.layout.item_tag_layout, parent, false);

            // Every tag except the last gets a 12 dp right margin. Position counts across the
            // whole list, not per row, so with three words positions 0 and 1 get it even if a row
            // ends at one of them.
            if (position != getCount() - 1) {
                ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) textView.getLayoutParams();
                lp.rightMargin = DisplayUtils.convertDIP2PX(SearchWordLayout.this.getContext(), 12);
                textView.setLayoutParams(lp);
            }
            textView.setText(s);
            return textView;
        }
    }

    /**
     * Reports a clear-all action, and each tapped word with its group type, "hot" or "history".
     */
    public interface Callback
    {
        void onClearHistory();
        void onWordClick(String keyWord,String type);
    }

}
