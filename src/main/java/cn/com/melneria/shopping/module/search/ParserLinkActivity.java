/*
 * Looks up a product from a shopping link. initIntent reads the link and a flag from the intent.
 * loadData sends the URL-encoded link to a remote lookup. When the response has status 0 and a
 * data object, the activity saves the link with the product's title and image to local history,
 * opens the product detail page and closes itself with no transition. A nonzero status or a failed
 * request shows the empty state and saves the link without title or image. History is skipped when
 * the flag is set.
 */
package cn.com.melneria.shopping.module.search;

import cn.com.pc.framwork.module.http.HttpManager;
import cn.com.melneria.shopping.R;
import cn.com.melneria.shopping.common.base.BaseActivity;
import cn.com.melneria.shopping.common.utils.HttpUtils;
import cn.com.melneria.shopping.common.utils.JumpUtils;
import cn.com.melneria.shopping.common.widget.view.TitleBar;
import cn.com.melneria.shopping.common.widget.view.UEView;
import cn.com.melneria.shopping.model.HistoryLink;
import cn.com.melneria.shopping.model.ShopInfo;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ParserLinkActivity extends BaseActivity {


    @Override
    public void setTitleBar(TitleBar titleBar) {
        super.setTitleBar(titleBar);
        titleBar.setCenterTv("查历史价");
    }

    private String link;
    private UEView mUEView;
    /**
     * When true, saveHistorySearch stores nothing; the extra defaults to false when absent.
     */
    private boolean fromGlobal;

    @Override
    protected void initIntent() {
        super.initIntent();
        link = getIntent().getStringExtra("key_link");
        fromGlobal = getIntent().getBooleanExtra("key_bool", false);
    }

    @Override
    protected Integer getLayoutResID() {
        return R.layout.activity_parser_link;
    }

    @Override
    protected void initView() {
        super.initView();
        mUEView = (UEView) findViewById(R.id.ueview);
        mUEView.setNoData("暂时无法为您扫描到该商品，请稍后再试", R.drawable.ic_search_empty);
    }

    @Override
    protected void loadData() {
        super.loadData();
        Map<String, String> bodyMap = new HashMap<>();
        try {
            // If encoding throws, for example on a null link, the exception is only printed and
            // the request goes out without buyLink.
            bodyMap.put("buyLink", URLEncoder.encode(link, "utf-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        HttpUtils.get(true, "https://csc.shopping.example/s/buy/search/getSkuByLink.xsp", null, bodyMap, new HttpUtils.JSONCallback() {
            @Override
            public void onFailure(int code, Exception e) {
                mUEView.showNoData();
                saveHistorySearch(null, null);
            }

            @Override
            public void onSuccess(JSONObject jsonObject, HttpManager.PCResponse pcResponse) {
                int status = jsonObject.optInt("status");
                if (status == 0) {
                    JSONObject obj = jsonObject.optJSONObject("data");
                    // With status 0 but no data object, neither branch runs, so no history is
                    // saved and the view is left as it was.
                    if (obj != null) {
                        mUEView.hideAll();
                        ShopInfo shopInfo = new ShopInfo(obj);
                        saveHistorySearch(shopInfo.title, shopInfo.image);
                        JumpUtils.jump2ShopDetail(mContext, shopInfo.skuId, null, true);
                        // finish comes before overridePendingTransition(0, 0) so closing this
                        // screen plays no animation and the detail page appears to replace it.
                        finish();
                        overridePendingTransition(0, 0);
                    }
                } else {
                    mUEView.showNoData();
                    saveHistorySearch(null, null);
                }
            }
        });
    }

    /**
     * Writes a HistoryLink built from the current link; failed lookups pass null title and image.
     */
    private void saveHistorySearch(String title, String image) {
        //来自于全局查询的不需要保存
        if (!fromGlobal) HistoryLink.add2Local(new HistoryLink(link, title, image));
    }
}
