/*
 * Shows products similar to one SKU, whose id and display details arrive as intent extras. The
 * request posts only the skuId; parseList keeps the response's track and parses its data array,
 * and afterDataSet puts a row built from the extras at the top of a fresh result. While the list
 * scrolls, each visible item is gathered into reportData, and reportViewCount sends their sku ids
 * with the track and then empties the list. That report is sent when a page arrives while pageNo
 * is above 1, and when the activity pauses.
 */
package cn.com.melneria.shopping.module.recommend.like;

import cn.com.melneria.shopping.adapter.LikeShopAdapter;
import cn.com.melneria.shopping.common.base.BaseSwipeRefreshActivity;
import cn.com.melneria.shopping.common.config.MFEvent;
import cn.com.melneria.shopping.common.config.Urls;
import cn.com.melneria.shopping.common.utils.ClickCountUtils;
import cn.com.melneria.shopping.common.widget.recycleview.refresh.SimplePullScrollListener;
import cn.com.melneria.shopping.common.widget.view.TitleBar;
import cn.com.melneria.shopping.model.LikeShop;

import com.imofan.android.basic.Mofang;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 相似商品列表
 */
public class LikeShopListActivity extends BaseSwipeRefreshActivity<LikeShop> {
    private String skuId;//此sku商品id，用于查询对应商品信息
    private String image, title, price, mallName, promotionTag;//此商品详情信息，会插入第一条信息
    private String track;//埋点id
    /**
     * Items seen on screen since the last report; contains keeps repeats out, so LikeShop's own
     * equality decides what counts as the same item.
     */
    private List<LikeShop> reportData = new ArrayList<>();

    @Override
    protected void initIntent() {
        super.initIntent();
        skuId = getIntent().getStringExtra("skuId");
        image = getIntent().getStringExtra("image");
        title = getIntent().getStringExtra("title");
        price = getIntent().getStringExtra("price");
        mallName = getIntent().getStringExtra("mallName");
        promotionTag = getIntent().getStringExtra("promotionTag");
    }

    @Override
    public void setTitleBar(TitleBar titleBar) {
        super.setTitleBar(titleBar);
        titleBar.setCenterTv("相似商品");
    }

    @Override
    protected void initView() {
        super.initView();
        mRecyclerView.setAdapter(new LikeShopAdapter(mContext, mData));
    }

    @Override
    protected void initListener() {
        super.initListener();
        mRecyclerView.setOnPullScrollListener(new SimplePullScrollListener() {
            @Override
            public void onScrolled(int firstVisibleItemPosition, int lastVisibleItemPosition, int lastDataPosition, boolean isApiScroll, boolean isPullingUp, boolean isLoadingData) {
                super.onScrolled(firstVisibleItemPosition, lastVisibleItemPosition, lastDataPosition, isApiScroll, isPullingUp, isLoadingData);
                for (int i = firstVisibleItemPosition; i <= lastVisibleItemPosition; i++) {
                    // Visible positions can fall outside mData, for example a negative index or a
                    // row past the loaded data, so those are skipped before get.
                    if (i < 0 || i >= mData.size()) {
                        continue;
                    }
                    LikeShop data = mData.get(i);
                    if (!reportData.contains(data)) {
                        reportData.add(data);
                    }
                }
            }
        });
    }

    @Override
    protected List<LikeShop> parseList(JSONObject jsonObject) throws Exception {
        // Overwritten by every response, so a report always carries the track of the latest page
        // parsed.
        track = jsonObject.optString("track");
        return LikeShop.parseList(jsonObject.optJSONArray("data"));
    }

    @Override
    protected Req onCreateReq() {
        Map<String, String> bodyMap = new HashMap<>();
        bodyMap.put("skuId", skuId);
        return new Req(Urls.LIKE_SHOP_LIST, null, bodyMap);
    }

    @Override
    protected void afterDataSet(List<LikeShop> datas, JSONObject jsonObject, boolean isLoadMore) {
        // Only a first load with at least one result gets the original product inserted at index
        // 0. For example, 5 similar items become 6 rows, while load-more pages are appended
        // unchanged and an empty result stays empty.
        if (!isLoadMore && !datas.isEmpty()) {
            LikeShop first = new LikeShop(skuId, image, title, price, mallName, promotionTag);
            datas.add(0, first);
        }
        // Items gathered so far are sent once more pages have loaded; the pause path covers a
        // session that never gets past page one.
        if (this.pageNo > 1) {
            reportViewCount();
        }
    }

    private void reportViewCount() {
        if (reportData.isEmpty()) {
            return;
        }
        ClickCountUtils.reportViewCount(1, "sku", getVisitedIds(), track);
        reportData.clear();
    }

    /**
     * Joins the sku ids with commas and no trailing comma: two items with ids 11 and 12 give
     * "11,12", and an empty list gives an empty string.
     */
    private String getVisitedIds() {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < reportData.size(); i++) {
            if (i == 0) {
                builder.append(reportData.get(0).skuId);
            } else {
                builder.append(",").append(reportData.get(i).skuId);
            }
        }
        return builder.toString();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Mofang.onPause(mContext);
        // Sends whatever was seen before leaving; since reportData is cleared after each send, an
        // item is reported again only after it scrolls back into view.
        reportViewCount();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MFEvent.onPage(mContext, 9739);
        Mofang.onResume(mContext, "看相似");
    }
}
