/*
 * Lists results from Tmall's mobile item search for one keyword. initIntent reads it from the
 * "key_title" extra, and onCreateReq sends it as q. parseList maps the response's "wareList" array
 * to TmallSku items shown by TmallSkuAdapter.
 */
package cn.com.melneria.shopping.module.search;

import cn.com.melneria.shopping.adapter.TmallSkuAdapter;
import cn.com.melneria.shopping.common.base.BaseSwipeRefreshActivity;
import cn.com.melneria.shopping.common.widget.view.TitleBar;
import cn.com.melneria.shopping.model.TmallSku;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class TmallSearchActivity extends BaseSwipeRefreshActivity<TmallSku> {

    private String keyword;

    @Override
    public void setTitleBar(TitleBar titleBar) {
        super.setTitleBar(titleBar);
        titleBar.setCenterTv("天猫");
    }


    @Override
    protected void initIntent() {
        super.initIntent();
        keyword = getIntent().getStringExtra("key_title");
    }

    @Override
    protected void initView() {
        super.initView();
        mRecyclerView.setAdapter(new TmallSkuAdapter(mContext, mData));
    }

    @Override
    protected List<TmallSku> parseList(JSONObject jsonObject) throws Exception {
        return TmallSku.parseList(jsonObject.optJSONArray("wareList"));
    }

    @Override
    protected Req onCreateReq() {
        // The body holds only two entries: a constant page_size and the keyword, so every request
        // sends the same values.
        Map<String, String> bodyMap = new HashMap<>();
        bodyMap.put("page_size", "10");
        bodyMap.put("q", keyword);
        return new Req("https://list.tmall.com/m/search_items.htm", null, bodyMap);
    }
}
