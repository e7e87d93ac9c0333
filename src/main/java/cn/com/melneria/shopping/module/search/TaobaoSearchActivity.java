/*
 * Lists results from Taobao's mobile search for one keyword. initIntent takes the keyword from the
 * "key_title" extra, and onCreateReq sends it as q along with a fixed set of other parameters.
 * parseList turns the response's "wareList" array into TaobaoSku items that TaobaoSkuAdapter
 * shows.
 */
package cn.com.melneria.shopping.module.search;

import cn.com.melneria.shopping.adapter.TaobaoSkuAdapter;
import cn.com.melneria.shopping.common.base.BaseSwipeRefreshActivity;
import cn.com.melneria.shopping.common.widget.view.TitleBar;
import cn.com.melneria.shopping.model.TaobaoSku;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class TaobaoSearchActivity extends BaseSwipeRefreshActivity<TaobaoSku> {

    private String keyword;

    @Override
    public void setTitleBar(TitleBar titleBar) {
        super.setTitleBar(titleBar);
        titleBar.setCenterTv("淘宝");
    }

    @Override
    protected void initIntent() {
        super.initIntent();
        keyword = getIntent().getStringExtra("key_title");
    }

    @Override
    protected void initView() {
        super.initView();
        mRecyclerView.setAdapter(new TaobaoSkuAdapter(mContext, mData));
    }

    @Override
    protected List<TaobaoSku> parseList(JSONObject jsonObject) throws Exception {
        return TaobaoSku.parseList(jsonObject.optJSONArray("wareList"));
    }

    @Override
    protected Req onCreateReq() {
        // Only q varies between requests. Every other parameter is a constant, and no page number
        // is added here.
        Map<String, String> bodyMap = new HashMap<>();
        bodyMap.put("buying", "buyitnow");
        bodyMap.put("_input_charset", "utf-8");
        bodyMap.put("from", "1");
        bodyMap.put("topSearch", "1");
        bodyMap.put("searchfrom", "1");
        bodyMap.put("atype", "b");
        bodyMap.put("m", "api4h5");
        bodyMap.put("event_submit_do_new_search_auction", "1");
        bodyMap.put("n", "10");
        bodyMap.put("q", keyword);
        return new Req("https://s.m.taobao.com/search", null, bodyMap);
    }
}
