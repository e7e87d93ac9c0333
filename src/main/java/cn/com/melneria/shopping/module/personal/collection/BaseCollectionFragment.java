/*
 * Drives one tab of the collection screen: it asks the server for the list of one type, shows it
 * through an adapter the subclass supplies, and tracks which rows the user has selected for
 * deletion. Each selection change counts the selected rows, switches the adapter's edit mode and
 * gives the host MyCollectionActivity a delete callback for its title-bar icon. Deleting sends
 * either a per-type id map (type "all") or one comma-joined id string. On success it posts a
 * MessageEvent, and the activity uses that event to refresh tabs. Subclasses only supply getType
 * and getAdapter.
 */
package cn.com.melneria.shopping.module.personal.collection;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;

import cn.com.pc.framwork.module.http.HttpManager;
import cn.com.pc.framwork.utils.network.NetworkUtils;
import cn.com.melneria.shopping.R;
import cn.com.melneria.shopping.adapter.BaseCollectionAdapter;
import cn.com.melneria.shopping.callback.CollectionCallback;
import cn.com.melneria.shopping.callback.OnItemSelectChangeCallback;
import cn.com.melneria.shopping.callback.OnItemSelectionDeleteCallback;
import cn.com.melneria.shopping.common.base.BaseRecyclerViewListFragment;
import cn.com.melneria.shopping.common.base.BaseSwipeRefreshFragment;
import cn.com.melneria.shopping.common.config.Urls;
import cn.com.melneria.shopping.common.utils.CollectionUtils;
import cn.com.melneria.shopping.common.utils.ToastUtils;
import cn.com.melneria.shopping.model.MessageEvent;
import cn.com.melneria.shopping.model.MyCollection;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 我的收藏/列表基类
 */
public abstract class BaseCollectionFragment extends BaseSwipeRefreshFragment<MyCollection> implements OnItemSelectChangeCallback {

    /**
     * Same adapter object the RecyclerView shows; it is set in initView, and every later method
     * here uses it, so none of them may run before initView.
     */
    private BaseCollectionAdapter mAdapter;

    @Override
    protected void initView() {
        super.initView();
        setForceRefresh(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        // The adapter comes from the subclass factory and is kept so that initListener,
        // beforeDataSet and the selection methods can reach it.
        mRecyclerView.setAdapter(mAdapter = getAdapter());
        mUEView.setNoDataText("这里啥也没有，快去收藏吧");
    }

    @Override
    protected void initListener() {
        super.initListener();
        // Selection changes inside the adapter come back to onSelectChange.
        mAdapter.setSelectChangeCallback(this);
    }

    /**
     * 获取模块类型
     */
    public abstract String getType();

    /**
     * Each subclass shown passes mData to its adapter, which is why the selection methods here can
     * read the selected flags straight from mData.
     */
    protected abstract BaseCollectionAdapter getAdapter();

    @Override
    protected BaseRecyclerViewListFragment.Req onCreateReq() {
        // The request body carries the subclass type and a fixed version, e.g. {type=news,
        // version=v1} for the news tab.
        Map<String, String> bodyMap = new HashMap<>();
        bodyMap.put("type", getType());
        bodyMap.put("version", "v1");
        return new Req(Urls.MY_COLLECTION_LIST, null, bodyMap);
    }

    @Override
    protected List<MyCollection> parseList(JSONObject object) throws Exception {
        // optJSONArray yields null when "data" is missing or is not an array.
        return MyCollection.parseList(object.optJSONArray("data"));
    }

    @Override
    protected void beforeDataSet(JSONObject jsonObject, boolean isLoadMore, HttpManager.PCResponse pcResponse) {
        super.beforeDataSet(jsonObject, isLoadMore, pcResponse);
        // Only a fresh load, not a next page, leaves selection mode: the title bar returns to its
        // plain state and edit mode is switched off.
        if (!isLoadMore) {
            // The cast requires the host to be MyCollectionActivity; the null and isAdded checks
            // skip the title update once the fragment is detached.
            MyCollectionActivity activity = (MyCollectionActivity) getActivity();
            if (activity != null && isAdded()) {
                activity.showSelection(0);
            }
            mAdapter.setEditMode(false);
        }
    }

    @Override
    public void onSelectChange() { // item处于编辑状态
        // Example: two of five rows selected gives totalSelect 2, edit mode on and the title
        // "2项选中"; deselecting both turns edit mode off and restores the plain title.
        int totalSelect = 0;
        for (MyCollection mc : mData) {
            if (mc.selected) {
                ++totalSelect;
            }
        }
        mAdapter.setEditMode(totalSelect > 0);
        MyCollectionActivity activity = (MyCollectionActivity) getActivity();
        if (activity != null && isAdded()) {
            activity.showSelection(totalSelect);
            // The callback is replaced on every change, so the activity's delete icon acts on the
            // fragment whose selection changed last.
            activity.setOnDelSelectionCallback(new OnItemSelectionDeleteCallback() {
                @Override
                public void onDelete() {
                    // The "all" tab mixes item types, so its ids are grouped per type; other tabs
                    // send one id list under their own type. An empty selection sends no request.
                    if (getType().equals("all")) {
                        // 组装批量删除数据
                        Map<String, String> typeValue = generalTypeValue();
                        if (typeValue.size() > 0) {
                            doMultiDelete(typeValue);
                        }
                    } else {
                        // 组装批量删除数据
                        String ids = generalIds();
                        if (ids.length() > 0) {
                            doMultiDelete(ids);
                        }
                    }
                }
            });
        }
    }

    /**
     * Groups the selected ids by item type into comma-separated strings. Types other than sku,
     * news, list and art are left out, and a type with nothing selected gets no key. Example:
     * selected sku 11, art 5 and sku 12 give {sku=11,12, art=5}.
     */
    private Map<String, String> generalTypeValue() {
        StringBuilder sku = new StringBuilder();
        StringBuilder news = new StringBuilder();
        StringBuilder list = new StringBuilder();
        StringBuilder art = new StringBuilder();
        for (MyCollection mc : mData) {
            if (mc.selected) {
                switch (mc.type) {
                    case "sku":
                        if (sku.length() == 0) {
                            sku.append(mc.id);
                        } else {
                            sku.append(",").append(mc.id);
                        }
                        break;
                    case "news":
                        if (news.length() == 0) {
                            news.append(mc.id);
                        } else {
                            news.append(",").append(mc.id);
                        }
                        break;
                    case "list":
                        if (list.length() == 0) {
                            list.append(mc.id);
                        } else {
                            list.append(",").append(mc.id);
                        }
                        break;
                    case "art":
                        if (art.length() == 0) {
                            art.append(mc.id);
                        } else {
                            art.append(",").append(mc.id);
                        }
                        break;
                }
            }
        }
        Map<String, String> typeValues = new HashMap<>();
        if (sku.length() > 0) {
            typeValues.put("sku", sku.toString().trim());
        }
        if (news.length() > 0) {
            typeValues.put("news", news.toString().trim());
        }
        if (list.length() > 0) {
            typeValues.put("list", list.toString().trim());
        }
        if (art.length() > 0) {
            typeValues.put("art", art.toString().trim());
        }
        return typeValues;
    }

    /**
     * Joins the ids of the selected rows in list order, e.g. rows with ids 3 and 8 give "3,8";
     * with no selection the result is an empty string.
     */
    private String generalIds() {
        StringBuilder ids = new StringBuilder();
        for (MyCollection mc : mData) {
            if (mc.selected) {
                if (ids.length() == 0) {
                    ids.append(mc.id);
                } else {
                    ids.append(",").append(mc.id);
                }
            }
        }
        return ids.toString().trim();
    }

    /**
     * Without a network connection only a toast is shown and nothing is deleted. On success, the
     * event type encodes the tab: 3 sku, 4 news, 5 list, 6 art.
     */
    private void doMultiDelete(String idStr) {
        if (!NetworkUtils.isNetworkAvailable(mContext)) {
            ToastUtils.showShort(getString(R.string.notify_no_network));
        } else {
            // mData is not changed here; the list is reloaded by the activity's MessageEvent
            // subscriber.
            CollectionUtils.delete(getType(), idStr, new CollectionCallback() {
                @Override
                public void onSuccess() {
                    // 通知刷新收藏列表
                    MessageEvent event = new MessageEvent();
                    switch (getType()) {
                        case "sku":
                            event.type = 3;
                            break;
                        case "news":
                            event.type = 4;
                            break;
                        case "list":
                            event.type = 5;
                            break;
                        case "art":
                            event.type = 6;
                            break;
                    }
                    EventBus.getDefault().post(event);
                }
            });
        }
    }

    /**
     * On success it posts type 7, which tells the activity that several types may have changed, so
     * the activity refreshes every fragment it holds.
     */
    private void doMultiDelete(Map<String, String> typeValue) {
        if (!NetworkUtils.isNetworkAvailable(mContext)) {
            ToastUtils.showShort(getString(R.string.notify_no_network));
        } else {
            CollectionUtils.delete(typeValue, new CollectionCallback() {
                @Override
                public void onSuccess() {
                    // 通知刷新收藏列表
                    MessageEvent event = new MessageEvent();
                    event.type = 7;
                    EventBus.getDefault().post(event);
                }
            });
        }
    }

    @Override
    public void resetUI(Bundle bundle) {
        // The bundle is ignored; leaving the tab only drops the selection.
        resetSelection();
    }

    /**
     * Clears every selected flag and leaves edit mode. The adapter is redrawn only when at least
     * one row was selected before, so a list with zero selected rows causes no redraw.
     */
    public void resetSelection() {
        int count = 0;
        for (MyCollection mc : mData) {
            if (mc.selected) {
                ++count;
            }
            mc.selected = false;
        }
        mAdapter.setEditMode(false);
        if (count > 0) {
            mAdapter.notifyDataSetChanged();
        }
    }

}
