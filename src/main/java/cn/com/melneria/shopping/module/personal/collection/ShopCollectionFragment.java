/*
 * Shows collected goods of type "sku" and inserts synthetic rows for the adapter: a total-savings
 * row and a header placed before the first item that is no longer valid. When every item is valid,
 * the savings row is appended once the list reports that it has no more pages. It also clears all
 * invalid items after a confirm dialog and reloads when the adapter reports that its last item was
 * deleted. After a fresh load that has rows, it shows a list guide, unless the reload followed a
 * cancelled collection.
 */
package cn.com.melneria.shopping.module.personal.collection;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.com.pc.framwork.module.http.HttpManager;
import cn.com.melneria.shopping.adapter.BaseCollectionAdapter;
import cn.com.melneria.shopping.adapter.ShopCollectionAdapter;
import cn.com.melneria.shopping.callback.CollectionCallback;
import cn.com.melneria.shopping.callback.OnDeleteAllCallback;
import cn.com.melneria.shopping.callback.OnLastItemDeleteCallback;
import cn.com.melneria.shopping.common.utils.CollectionUtils;
import cn.com.melneria.shopping.common.utils.GuideUtils;
import cn.com.melneria.shopping.common.widget.dialog.MaterialDialog;
import cn.com.melneria.shopping.common.widget.recycleview.refresh.RefreshRecyclerView;
import cn.com.melneria.shopping.common.widget.recycleview.refresh.SimplePullScrollListener;
import cn.com.melneria.shopping.model.MyCollection;

import com.imofan.android.basic.Mofang;

import java.util.List;

import org.json.JSONObject;

/**
 * 我的收藏/商品
 */
public class ShopCollectionFragment extends BaseCollectionFragment implements OnDeleteAllCallback, OnLastItemDeleteCallback,
        RefreshRecyclerView.NoMoreListener {

    /**
     * Typed reference to the adapter returned by getAdapter, used for the goods-only callbacks;
     * the base class holds the same object in its own field.
     */
    private ShopCollectionAdapter mAdapter;
    /**
     * Taken from the refresh bundle; a null bundle leaves the last value in place.
     */
    private boolean fromCancelCollect;
    /**
     * Read from the response on each fresh load; a value of 0 means no savings row is added.
     */
    private double totalSaveMoney;
    /**
     * The index in the page data where the invalid header sits, or -1 while no invalid item has
     * been found since the last fresh load.
     */
    private int invalidIndex = -1;

    @Override
    public String getType() {
        return "sku";
    }

    @Override
    protected BaseCollectionAdapter getAdapter() {
        return mAdapter = new ShopCollectionAdapter(mContext, mData);
    }

    @Override
    protected void initListener() {
        super.initListener();
        mAdapter.setDeleteAllCallback(this);
        mAdapter.setLastItemDeleteCallback(this);
        mRecyclerView.setOnPullScrollListener(new SimplePullScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Any change of scroll state hides the option popup the adapter may be showing.
                mAdapter.setCurrOptionPopViewHide();
            }
        });
        mRecyclerView.setNoMoreListener(this);
    }

    @Override
    protected void beforeDataSet(JSONObject object, boolean isLoadMore, HttpManager.PCResponse pcResponse) {
        super.beforeDataSet(object, isLoadMore, pcResponse);
        if (!isLoadMore) {
            // The index is reset only on fresh loads, so a later page keeps the index found in an
            // earlier one.
            invalidIndex = -1;
            totalSaveMoney = object.optDouble("totalSaveMoney");
        }
    }

    @Override
    protected void afterDataSet(List<MyCollection> data, boolean isLoadMore) {
        for (int i = 0; i < data.size(); i++) {
            // Only the first invalid item in this page marks where the invalid section starts.
            if (!data.get(i).isValid) {
                invalidIndex = i;
                break;
            }
        }
        if (invalidIndex != -1) {
            // The check runs on mData, so the header is inserted at most once even when later
            // pages also contain invalid items.
            boolean hasInvalidateHeader = hasInvalidateHeader();
            if (!hasInvalidateHeader) {
                // Example: page [A, B, C] with only C invalid and savings 12.5 gives invalidIndex
                // 2, then [A, B, total, C], then [A, B, total, header, C] with invalidIndex 3.
                // With savings 0 the result is [A, B, header, C] and invalidIndex stays 2.
                if (totalSaveMoney != 0) {
                    MyCollection totalPrice = new MyCollection();
                    totalPrice.skuType = "totalSave";
                    totalPrice.totalSaveMoney = totalSaveMoney;
                    data.add(invalidIndex, totalPrice);
                    MyCollection invalidHeader = new MyCollection();
                    invalidHeader.skuType = "invalidHeader";
                    data.add(++invalidIndex, invalidHeader);
                } else {
                    MyCollection invalidHeader = new MyCollection();
                    invalidHeader.skuType = "invalidHeader";
                    data.add(invalidIndex, invalidHeader);
                }
            }
        }
    }

    private boolean hasInvalidateHeader() {
        boolean hasInvalidateHeader = false;
        for (MyCollection collection : mData) {
            // Matches on skuType, the marker that afterDataSet sets on the synthetic header row.
            if ("invalidHeader".equals(collection.skuType)) {
                return true;
            }
        }
        return hasInvalidateHeader;
    }

    @Override
    public void deleteAll() {
        // Deletion runs only from the positive button; the negative button adds no action of its
        // own.
        new MaterialDialog(mContext)
                .setTitle("清空失效商品")
                .setOnNegativeClick("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                })
                .setOnPositiveClick("确认", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CollectionUtils.deleteAllInvalid(new CollectionCallback() {
                            @Override
                            public void onSuccess() {
                                // Reloads with a null bundle, so fromCancelCollect keeps its
                                // previous value.
                                autoRefresh(null);
                            }
                        });
                    }
                })
                .show();
    }

    @Override
    public void lastItemRemoved() {
        // The adapter reports that it removed its last item, and the list is fetched again from
        // the server.
        autoRefresh(null);
    }

    @Override
    public void onFragmentPause() {
        super.onFragmentPause();
        Mofang.onPause(mContext);
    }

    @Override
    public void autoRefresh(Bundle bundle) {
        super.autoRefresh(bundle);
        if (bundle != null) {
            // getBoolean returns false when the key is absent, so a bundle without the cancel flag
            // clears it.
            fromCancelCollect = bundle.getBoolean("key_from_cancel_collect");
        }
    }

    @Override
    protected void loadFinish(boolean isLoadMore) {
        super.loadFinish(isLoadMore);
        // The guide appears after a fresh load that produced rows, unless the reload followed a
        // cancelled collection.
        if (!isLoadMore && !mData.isEmpty() && !fromCancelCollect) {
            GuideUtils.showSkuCollectionListGuide(getActivity());
        }
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        // isLoadMore here is the field read from the base class, not a parameter.
        if (!isLoadMore && !mData.isEmpty()) {
            GuideUtils.showSkuCollectionListGuide(getActivity());
        }
    }

    @Override
    public void onNoMore(boolean first) {
        // When all items are valid, the savings row goes at the very end; the check on the last
        // row keeps it from being added twice. Example: three valid items and savings 8 give [A,
        // B, C, total].
        if (invalidIndex == -1 && totalSaveMoney != 0 && !mData.isEmpty() && !"totalSave".equals(mData.get(mData.size() - 1).skuType)) {
            MyCollection totalPrice = new MyCollection();
            totalPrice.skuType = "totalSave";
            totalPrice.totalSaveMoney = totalSaveMoney;
            mData.add(totalPrice);
        }
    }
}
