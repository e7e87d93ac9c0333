/*
 * Shows the subscription screen for a signed-out user: a hot-word layout filled from the server, a
 * login button that opens LoginActivity, and a search entry that records an event and opens
 * AddSubscribeActivity. loadHotWordData writes into mWordLayout, so it relies on initView having
 * bound that view before loadData runs.
 */
package cn.com.melneria.shopping.module.recommend.subscribe;

import android.view.View;

import cn.com.pc.framwork.module.http.HttpManager;
import cn.com.melneria.shopping.R;
import cn.com.melneria.shopping.common.base.BaseFragment;
import cn.com.melneria.shopping.common.config.MFEvent;
import cn.com.melneria.shopping.common.config.Urls;
import cn.com.melneria.shopping.common.utils.HttpUtils;
import cn.com.melneria.shopping.common.utils.JumpUtils;
import cn.com.melneria.shopping.common.widget.view.HotWordLayout;
import cn.com.melneria.shopping.model.HotWord;
import cn.com.melneria.shopping.module.account.LoginActivity;

import com.imofan.android.basic.Mofang;

import java.util.List;

import org.json.JSONObject;

public class SubLogoutFragment extends BaseFragment implements View.OnClickListener {
    private HotWordLayout mWordLayout;

    @Override
    protected Integer getLayoutResID() {
        return R.layout.fragment_subscribe_logout;
    }

    @Override
    protected void initView() {
        super.initView();
        // Bound here rather than in loadData, because the hot-word callback may arrive at any
        // later time and needs the reference ready.
        mWordLayout = (HotWordLayout) findViewById(R.id.hot_word_layout);
    }

    @Override
    protected void initListener() {
        super.initListener();
        findViewById(R.id.tv_search_sub).setOnClickListener(this);
        findViewById(R.id.btn_login).setOnClickListener(this);
    }

    @Override
    protected void loadData() {
        super.loadData();
        // The base load step runs first, then the hot-word request, which is the only data this
        // screen fetches.
        loadHotWordData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login:
                JumpUtils.startActivity(mContext, LoginActivity.class);
                break;
            case R.id.tv_search_sub:
                MFEvent.onEvent(mContext, 10184);
                JumpUtils.startActivity(mContext, AddSubscribeActivity.class);
                break;
        }
    }

    /**
     * 加载默认热词
     */
    public void loadHotWordData() {
        HttpUtils.get(true, Urls.SUBSCRIBE_HOT_WORD, new HttpUtils.JSONCallback() {
            // Failures are ignored, so the layout keeps its current hot words or stays empty.
            @Override
            public void onFailure(int errorCode, Exception e) {
            }

            @Override
            public void onSuccess(JSONObject data, HttpManager.PCResponse response) {
                // The list is parsed from the "hotWord" array; optJSONArray gives null when that
                // key is missing or is not an array.
                List<HotWord> list = HotWord.parseList(data.optJSONArray("hotWord"));
                mWordLayout.refresh(list);
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        Mofang.onPause(mContext);
    }
}
