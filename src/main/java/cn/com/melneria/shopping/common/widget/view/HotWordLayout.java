/*
 * Shows subscribable hot words in a tag flow limited to two lines, with a control that pages
 * through them. refresh copies the input into two lists holding the same HotWord objects.
 * mHotWords is what the tags display and is trimmed from the front when paging; mOriHotWords keeps
 * the full set used to restart paging. Tapping a tag's state icon either logs an event and opens
 * login or calls doSubscribe, which toggles the tag at once and undoes the toggle if the request
 * fails. Selection callbacks and a successful add write to both lists, so state survives a page
 * reset.
 */
package cn.com.melneria.shopping.common.widget.view;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.pc.framwork.module.http.HttpManager;
import cn.com.melneria.shopping.R;
import cn.com.melneria.shopping.common.config.MFEvent;
import cn.com.melneria.shopping.common.config.Urls;
import cn.com.melneria.shopping.common.utils.AccountUtils;
import cn.com.melneria.shopping.common.utils.HttpUtils;
import cn.com.melneria.shopping.common.utils.JumpUtils;
import cn.com.melneria.shopping.common.utils.ToastUtils;
import cn.com.melneria.shopping.common.widget.flowlayout.FlowLayout;
import cn.com.melneria.shopping.common.widget.flowlayout.TagAdapter;
import cn.com.melneria.shopping.common.widget.flowlayout.TagFlowLayout;
import cn.com.melneria.shopping.model.HotWord;
import cn.com.melneria.shopping.module.account.LoginActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 自定义热词Layout
 */

public class HotWordLayout extends FrameLayout {
    private TextView mTitleTv, mChangePageTv;
    private TagFlowLayout mTagFlowLayout;
    private List<HotWord> mHotWords = new ArrayList<>();
    private List<HotWord> mOriHotWords = new ArrayList<>();
    private boolean showChangePage = true;//是否展示换一批
    /**
     * Event ids logged for add and delete; both stay 0 until setEventId is called.
     */
    private int addEventId, delEventId;

    public void setEventId(int addEventId, int delEventId) {
        this.addEventId = addEventId;
        this.delEventId = delEventId;
    }

    public void setShowChangePage(boolean showChangePage) {
        this.showChangePage = showChangePage;
        mChangePageTv.setVisibility(showChangePage ? VISIBLE : GONE);
    }

    public void setTitle(String title) {
        mTitleTv.setText(title);
    }

    public HotWordLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        View.inflate(context, R.layout.layout_hot_word_subscribe, this);
        initView();
        initListener();
    }

    public HotWordLayout(@NonNull Context context) {
        this(context, null);
    }

    private void initView() {
        mTitleTv = (TextView) findViewById(R.id.tv_title);
        mChangePageTv = (TextView) findViewById(R.id.tv_change_page);
        mTagFlowLayout = (TagFlowLayout) findViewById(R.id.tag_layout);
        mTagFlowLayout.setMaxLine(2);
        mTagFlowLayout.setAdapter(new HotWordAdapter(mHotWords));
        setVisibility(GONE);
        mChangePageTv.setVisibility(showChangePage ? VISIBLE : GONE);
    }

    private void initListener() {
        mTagFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, TagFlowLayout parent) {
                return false;
            }
        });
        // At construction showChangePage still holds its initial true, so the listener is always
        // attached. setShowChangePage only changes the button's visibility.
        if (showChangePage){
            mChangePageTv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // lastCount is the number returned by getTotalByLine(2). The event logs those
                    // words before they are removed.
                    int lastCount = mTagFlowLayout.getTotalByLine(2);
                    int afterCount = mHotWords.size() - lastCount;
                    MFEvent.onEvent(getContext(), 10180, String.format("kw=%s;",getLastWord(lastCount)));
                    // While more words remain, the shown ones are dropped; otherwise paging
                    // restarts from the full list. With 10 words and lastCount 4, clicks leave 6,
                    // then 2. Once lastCount covers every remaining word, afterCount is 0 and all
                    // 10 return.
                    if (afterCount > 0) {
                        for (int i = 1; i <= lastCount; i++) {
                            mHotWords.remove(0);
                        }
                    } else {
                        mHotWords.clear();
                        mHotWords.addAll(mOriHotWords);
                    }
                    mTagFlowLayout.getAdapter().notifyDataChanged();
                }
            });
        }
    }

    /**
     * Joins the str of the first lastCount words with commas and drops the trailing comma, so [a,
     * b] gives a,b and a count of 0 gives an empty string. lastCount must not exceed the list
     * size.
     */
    private String getLastWord(int lastCount) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0;i< lastCount;i++){
            builder.append(mHotWords.get(i).str).append(",");
        }
        return builder.length()>0 ? builder.toString().substring(0,builder.length()-1):"";
    }

    public void refresh(List<HotWord> list) {
        // A null list keeps the current words but still updates visibility. A new list also resets
        // paging to its start.
        if (list != null) {
            mHotWords.clear();
            mHotWords.addAll(list);
            mOriHotWords.clear();
            mOriHotWords.addAll(list);
            mTagFlowLayout.getAdapter().notifyDataChanged();
        }
        setVisibility(mHotWords.isEmpty() ? GONE : VISIBLE);
    }

    private void doSubscribe(final HotWord hotWord,final int position, final TagFlowLayout parent) {
        // Read before doSelect so that the action and keyword sent match the state at the time of
        // the tap.
        boolean subed = hotWord.subed;
        parent.doSelect(position);
        MFEvent.onEvent(getContext(), subed ? delEventId : addEventId, String.format("kw=%s;", hotWord.str));
        Map<String, String> bodyMap = new HashMap<>();
        bodyMap.put("act", subed ? "del" : "add");
        // Deleting sends the id stored by an earlier add; adding sends the word text.
        bodyMap.put("kw", subed ? hotWord.id : hotWord.str);
        HttpUtils.post(Urls.ACTION_FOR_SUBSCRIBE, null, bodyMap, new HttpUtils.JSONCallback() {
            @Override
            public void onFailure(int code, Exception exc) {
                // Selecting the same position again undoes the optimistic toggle. A non-zero
                // status also lands here.
                parent.doSelect(position);
            }

            @Override
            public void onSuccess(JSONObject obj, HttpManager.PCResponse response) {
                String msg = obj.optString("msg");
                ToastUtils.showShort(msg);
                int status = obj.optInt("status");
                if (status == 0){
                    String act = obj.optString("act");
                    if ("add".equals(act)) {
                        // The server's id is needed for a later delete. It is also written to the
                        // matching entry in mOriHotWords, so a page reset keeps it.
                        hotWord.id =  obj.optString("id");
                        int indexOf = mOriHotWords.indexOf(hotWord);
                        mOriHotWords.get(indexOf).id = hotWord.id;
                    }
                }else {
                    onFailure(status, new Exception());
                }
            }
        });
    }

    private class HotWordAdapter extends TagAdapter<HotWord> {

        public HotWordAdapter(List<HotWord> datas) {
            super(datas);
        }

        @Override
        public View getView(final FlowLayout parent,final int position,final HotWord hotWord) {
            View rootView = LayoutInflater.from(HotWordLayout.this.getContext()).inflate(R.layout.item_hot_word, parent, false);
            TextView textView = (TextView) rootView.findViewById(R.id.tv_text);
            textView.setText(hotWord.str);
            final ImageView stateIv = (ImageView) rootView.findViewById(R.id.iv_state_click);
            stateIv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (AccountUtils.isLogin()) {
                        doSubscribe(hotWord, position,(TagFlowLayout) parent);
                    } else {
                        MFEvent.onEvent(HotWordLayout.this.getContext(), 10167, String.format("kw=%s;", hotWord));
                        JumpUtils.startActivity((Activity) HotWordLayout.this.getContext(), LoginActivity.class);
                    }
                }
            });
            return rootView;
        }

        @Override
        public boolean setSelected(int position, HotWord kw) {
            return kw.subed;
        }

        @Override
        public void onSelected(int position, View view) {
            // Sets subed on the shown word and on its match in mOriHotWords. Both lists hold the
            // objects refresh copied from one input list, so indexOf finds it there.
            HotWord item = getItem(position);
            item.subed = true;
            int indexOf = mOriHotWords.indexOf(item);
            mOriHotWords.get(indexOf).subed= true;
        }

        @Override
        public void unSelected(int position, View view) {
            // Mirror of onSelected that clears the flag in both lists.
            HotWord item = getItem(position);
            item.subed = false;
            int indexOf = mOriHotWords.indexOf(item);
            mOriHotWords.get(indexOf).subed=false;
        }
    }

}
