/*
 * Mall shortcut panel. It reads a mall list from the remote config value "mallSearch" and fills
 * pre-laid text slots in the inflated layout with each mall's name and icon. A more/close button
 * pair toggles the list open and closed, and clicks on a filled slot pass its Mall to the
 * CallBack. initData must run before initView because the slots are filled from mallList.
 */
package cn.com.melneria.shopping.common.widget.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.melneria.shopping.R;

import com.imofan.android.basic.config.MFConfigService;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * description: 电商列表
 */

public class ElectronicBusinessView extends FrameLayout implements View.OnClickListener {
    private LinearLayout businessLayout;
    private ImageView mMoreIv;
    /**
     * Starts empty, so a missing "mall" array or unparsable JSON leaves every slot as the layout
     * defines it.
     */
    private List<Mall> mallList = new ArrayList<>();
    private boolean isOpen;
    private ImageView mCloseIv;
    private CallBack callBack;

    public ElectronicBusinessView(@NonNull Context context) {
        this(context, null);
    }

    public ElectronicBusinessView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        initData();
        initView();
    }

    private void initData() {
        // Expects JSON of the form {"mall":[{"id":..,"name":..,"seq":..}]}. A JSONException is
        // only printed, and mallList stays empty.
        String mallSearch = MFConfigService.getInstance().getConfig("mallSearch");
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(mallSearch);
            JSONArray mallArray = jsonObject.optJSONArray("mall");
            if (mallArray != null) mallList = Mall.parseList(mallArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_electronic_business, this);

        businessLayout = (LinearLayout) findViewById(R.id.ll_business);
        for (int i = 0; i < mallList.size(); i++) {
            Mall mall = mallList.get(i);
            // seq is the index of a child slot in ll_business. Entries with seq at or past the
            // child count are skipped, and a later entry with the same seq overwrites an earlier
            // one's text, icon and tag.
            if (mall.seq < businessLayout.getChildCount()) {
                TextView mallTv = (TextView) businessLayout.getChildAt(mall.seq);
                mallTv.setText(mall.name);
                // The icon sits above the text. An id not known to getIconById yields 0, and then
                // no drawable is set.
                mallTv.setCompoundDrawablesWithIntrinsicBounds(null, getIconById(mall.id) != 0 ? getResources().getDrawable(getIconById(mall.id)) : null, null, null);
                mallTv.setTag(mall);
                mallTv.setVisibility(VISIBLE);
                mallTv.setOnClickListener(this);
            }
        }

        mMoreIv = (ImageView) findViewById(R.id.iv_more);
        mMoreIv.setOnClickListener(this);

        mCloseIv = (ImageView) findViewById(R.id.iv_close);
        mCloseIv.setOnClickListener(this);
    }

    /**
     * Maps a mall id string to its icon resource; any other id returns 0.
     */
    private int getIconById(String mall) {
        int i = 0;
        switch (mall) {
            case "taobao":
                i = R.drawable.icon_shop_taobao;
                break;
            case "tmall":
                i = R.drawable.icon_shop_tianmao;
                break;
            case "jd":
                i = R.drawable.icon_shop_jd;
                break;
            case "gome":
                i = R.drawable.icon_shop_guomei;
                break;
            case "suning":
                i = R.drawable.icon_shop_sn;
                break;
        }
        return i;
    }

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                closeLayer();
                break;
            case R.id.iv_more:
                openLayer();
                break;
        }

        // Runs after the id switch on every click. Only views tagged with a Mall, which are the
        // filled slots, reach the callback, and nothing is sent while callBack is null.
        if (v.getTag() != null && v.getTag() instanceof Mall && callBack != null) {
            callBack.onItemClick((Mall) v.getTag());
        }
    }

    /**
     * openLayer and closeLayer are guarded by isOpen, so repeat calls do nothing. isOpen starts
     * false, so closeLayer has no effect until the layer has been opened once.
     */
    private void openLayer() {
        if (!isOpen) {
            mMoreIv.setVisibility(GONE);
            mCloseIv.setVisibility(VISIBLE);
            businessLayout.setVisibility(VISIBLE);
            isOpen = true;
        }
    }

    public void closeLayer() {
        if (isOpen) {
            mCloseIv.setVisibility(GONE);
            businessLayout.setVisibility(GONE);
            mMoreIv.setVisibility(VISIBLE);
            isOpen = false;
        }
    }

    public static class Mall {
        public String id;
        public String name;
        public int seq;

        public static List<Mall> parseList(JSONArray jsonArray) {
            List<Mall> mallList = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                mallList.add(parseBean(jsonArray.optJSONObject(i)));
            }
            return mallList;
        }

        public static Mall parseBean(JSONObject jsonObject) {
            Mall mall = new Mall();
            // optString gives "" and optInt gives 0 for missing keys, so an entry without seq
            // lands in slot 0.
            mall.id = jsonObject.optString("id");
            mall.name = jsonObject.optString("name");
            mall.seq = jsonObject.optInt("seq");
            return mall;
        }
    }

    public interface CallBack {
        void onItemClick(Mall mall);
    }
}
