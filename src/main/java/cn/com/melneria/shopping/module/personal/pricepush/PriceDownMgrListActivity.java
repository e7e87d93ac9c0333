/*
 * Shows the user's price-drop reminders as a pull-to-refresh list and lets the user select rows to
 * delete them together. The adapter reports each selection change to onSelectChange. That method
 * counts the selected rows, switches the adapter's edit mode and calls showSelection, which swaps
 * the title bar between the help icon and a delete icon. Tapping delete joins the selected sku ids
 * and posts one delete request; on success the selection is reset and the list reloads. A result
 * from the edit screen updates one row's expected price in place.
 */
package cn.com.melneria.shopping.module.personal.pricepush;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.com.pc.framwork.module.http.HttpManager;
import cn.com.melneria.shopping.R;
import cn.com.melneria.shopping.adapter.PriceDownAdapter;
import cn.com.melneria.shopping.callback.OnItemSelectChangeCallback;
import cn.com.melneria.shopping.callback.OnLastItemDeleteCallback;
import cn.com.melneria.shopping.common.base.BaseSwipeRefreshActivity;
import cn.com.melneria.shopping.common.config.MFEvent;
import cn.com.melneria.shopping.common.config.Urls;
import cn.com.melneria.shopping.common.utils.HttpUtils;
import cn.com.melneria.shopping.common.utils.JumpUtils;
import cn.com.melneria.shopping.common.widget.recycleview.refresh.SimplePullScrollListener;
import cn.com.melneria.shopping.common.widget.view.TitleBar;
import cn.com.melneria.shopping.model.PricePush;
import cn.com.melneria.shopping.module.terminal.PriceSettingHelperDetail;

import com.imofan.android.basic.Mofang;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class PriceDownMgrListActivity extends BaseSwipeRefreshActivity<PricePush> implements OnItemSelectChangeCallback {

    /**
     * Created in initView over the same mData list the base class fills, so the selected flags on
     * those rows are what generalIds and onSelectChange read.
     */
    private PriceDownAdapter mPushAdapter;

    @Override
    public void setTitleBar(TitleBar titleBar) {
        super.setTitleBar(titleBar);
        titleBar.setCenterTv("降价提醒管理");
        titleBar.setRightIcon1(R.drawable.ic_show_price_push_help, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                JumpUtils.startActivity(mContext, PriceSettingHelperDetail.class);
            }
        });
    }

    /**
     * value is the number of selected rows, for example 3 shows "3项选中" with the delete icon. Zero
     * or less restores the default title and help icon and also turns the adapter's edit mode off.
     */
    public void showSelection(int value) {
        if (value > 0) {
            mTitleBar.setCenterTv(value + "项选中");
            mTitleBar.setRightIcon1(R.drawable.ic_clear_selection, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String ids = generalIds();
                    // An empty string means no row is selected, so no request is sent.
                    if (ids.length() > 0) {
                        doMultiDelete(ids);
                    }
                }
            });
        } else {
            mTitleBar.setCenterTv("降价提醒管理");
            mTitleBar.setRightIcon1(R.drawable.ic_show_price_push_help, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    JumpUtils.startActivity(mContext, PriceSettingHelperDetail.class);
                }
            });
            mPushAdapter.setEditMode(false);
        }
    }

    /**
     * skuid is a comma-separated id list from generalIds; expPrice and push are sent as "0"
     * alongside act=del. A non-zero status is routed to onFailure, which leaves the list and the
     * selection as they are.
     */
    private void doMultiDelete(String skuid) {
        Map<String, String> params = new HashMap<>();
        params.put("sku", skuid);
        params.put("expPrice", "0");
        params.put("push", "0");
        params.put("act", "del");
        HttpUtils.post(Urls.PRICE_PUSH_SETTING, null, params, new HttpUtils.JSONCallback() {
            @Override
            public void onFailure(int t, Exception e) {

            }

            @Override
            public void onSuccess(JSONObject jsonObject, HttpManager.PCResponse resp) {
                int status = jsonObject.optInt("status");
                String msg = jsonObject.optString("msg");
                if (status == 0) {
                    // Clears the selection UI before the reload so the title and edit mode do not
                    // show rows that no longer exist.
                    showSelection(0);
                    autoRefresh(null);
                } else {
                    onFailure(status, new Exception());
                }
            }
        });
    }

    /**
     * Builds the id list with no leading comma, for example selected skuIds 11 and 25 give
     * "11,25". If nothing is selected the result is "".
     */
    private String generalIds() {
        StringBuilder sb = new StringBuilder();
        for (PricePush temp : mData) {
            if (temp.selected) {
                if (sb.length() == 0) {
                    sb.append(temp.skuId);
                } else {
                    sb.append(",").append(temp.skuId);
                }
            }
        }
        return sb.toString().trim();
    }

    @Override
    protected void initView() {
        super.initView();
        mRecyclerView.setAdapter(mPushAdapter = new PriceDownAdapter(mContext, mData));

        //设置空数据显示文字
        mUEView.getNoDataTv().setText("您还没有添加降价提醒，快设置看看");
    }

    @Override
    protected void initListener() {
        super.initListener();
        mRecyclerView.setOnPullScrollListener(new SimplePullScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Any scroll hides the option pop view the adapter may have open on a row.
                mPushAdapter.setCurrOptionPopViewHide();
            }
        });
        mPushAdapter.setLastItemDeleteCallback(new OnLastItemDeleteCallback() {
            @Override
            public void lastItemRemoved() {
                // Reloads from the server once the adapter reports that its last row was removed.
                autoRefresh(null);
            }
        });
        mPushAdapter.setSelectChangeCallback(this);

    }

    @Override
    protected Req onCreateReq() {
        return new Req(Urls.PUSH_PRICE_LIST, null, null);
    }

    @Override
    protected List<PricePush> parseList(JSONObject data) throws Exception {
        return PricePush.parseList(data.optJSONArray("data"));
    }

    @Override
    protected void beforeDataSet(JSONObject result, boolean isLoadMore) {
        super.beforeDataSet(result, isLoadMore);
        // Only a fresh load resets the selection; load-more keeps the rows already chosen.
        if (!isLoadMore) {
            showSelection(0);
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        Mofang.onPause(mContext);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MFEvent.onPage(mContext, 9758);
        Mofang.onResume(mContext, "降价提醒列表");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 9 returns the row index in key_position and the new expected price in
        // key_value1.
        if (requestCode == 9 && resultCode == RESULT_OK) {
            // A missing position defaults to mData.size(), which fails the bound check below, so
            // nothing changes.
            int position = data.getIntExtra("key_position", mData.size());
            String expPrice = data.getStringExtra("key_value1");
            if (position < mData.size()) {
                PricePush temp = mData.get(position);
                if (temp != null) {
                    temp.expPrice = expPrice;
                    mPushAdapter.notifyItemChanged(position);
                }
            }
        }
    }

    @Override
    public void onSelectChange() {
        int selectCount = 0;
        for (PricePush temp : mData) {
            if (temp.selected) {
                selectCount += 1;
            }
        }
        // Edit mode stays on while at least one row is selected.
        mPushAdapter.setEditMode(selectCount > 0 ? true : false);
        showSelection(selectCount);
    }
}
