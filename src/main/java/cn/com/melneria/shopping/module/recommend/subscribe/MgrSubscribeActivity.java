/*
 * Lists the user's subscriptions (keywords, brands, malls, categories) and lets them be deleted in
 * bulk. Every onResume reloads the list into mData, the same list instance the adapter displays. A
 * long press enters selection mode, and in that mode taps toggle items. After each toggle the
 * adapter counts the selected items and calls showSelection, which swaps the title for a count and
 * shows a delete icon. The delete icon groups the selected ids by type through generalTypeValue
 * and posts them with act=del; on success the list reloads and the title is restored.
 */
package cn.com.melneria.shopping.module.recommend.subscribe;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.com.pc.framwork.module.http.HttpManager;
import cn.com.pc.framwork.utils.network.NetworkUtils;
import cn.com.melneria.shopping.R;
import cn.com.melneria.shopping.common.base.BaseActivity;
import cn.com.melneria.shopping.common.config.MFEvent;
import cn.com.melneria.shopping.common.config.Urls;
import cn.com.melneria.shopping.common.utils.DisplayUtils;
import cn.com.melneria.shopping.common.utils.HttpUtils;
import cn.com.melneria.shopping.common.utils.JumpUtils;
import cn.com.melneria.shopping.common.utils.ToastUtils;
import cn.com.melneria.shopping.common.widget.recycleview.BaseRecycleViewAdapter;
import cn.com.melneria.shopping.common.widget.recycleview.BaseRecycleViewHolder;
import cn.com.melneria.shopping.common.widget.view.TitleBar;
import cn.com.melneria.shopping.common.widget.view.UEView;
import cn.com.melneria.shopping.model.MySubscribe;

import com.imofan.android.basic.Mofang;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 订阅管理
 */
public class MgrSubscribeActivity extends BaseActivity {

    private RecyclerView mMgrSubRv;
    private TextView mAddSubTv;
    private UEView mUEView;

    /**
     * Shared by reference with mAdapter, so it must be updated in place rather than replaced.
     */
    private List<MySubscribe> mData = new ArrayList<>();
    private MgrSubscribeAdapter mAdapter;

    @Override
    public void setTitleBar(TitleBar titleBar) {

        super.setTitleBar(titleBar);
        titleBar.setCenterTv("订阅管理");
    }

    /**
     * A count above 0 shows it in the title (3 gives "3项选中") and sets the delete icon's click
     * handler again. A count of 0 restores the title, hides the icon and turns edit mode off in
     * the adapter.
     */
    public void showSelection(int totalSelection) {

        if (totalSelection > 0) {
            mTitleBar.setCenterTv(totalSelection + "项选中");
            mTitleBar.setRightIcon1(R.drawable.ic_clear_selection, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //批量删除
                    Map<String, String> map = generalTypeValue();
                    // The map holds one comma-separated id list per type that has selected items.
                    doMultiDelete(map);
                }
            });
        } else {
            //还原
            mTitleBar.setCenterTv("订阅管理");
            mTitleBar.setRightIcon1Visiable(false);
            mAdapter.setEditMode(false);
        }
    }

    @Override
    protected Integer getLayoutResID() {
        return R.layout.activity_mgr_subscribe;
    }

    @Override
    protected void initView() {
        super.initView();
        mUEView = findViewById(R.id.ueview);
        mMgrSubRv = findViewById(R.id.rv_manager_subscribe);
        mMgrSubRv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mAdapter = new MgrSubscribeAdapter(this, mData);
        mMgrSubRv.setAdapter(mAdapter);

        // The empty-state view is handed to UEView as its "other" view. Its button leads to
        // AddSubscribeActivity.
        View view = View.inflate(this, R.layout.layout_no_subscribe, null);
        mAddSubTv = view.findViewById(R.id.tv_add_sub);
        mUEView.addOtherView(view);
    }

    @Override
    protected void initListener() {
        super.initListener();

        mUEView.setOnReloadListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadSubscribe();
            }
        });

        mAddSubTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JumpUtils.startActivity(mContext, AddSubscribeActivity.class);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        MFEvent.onPage(mContext, 9745);
        Mofang.onResume(mContext, "订阅管理");

        // Reloading on every resume means subscriptions added in AddSubscribeActivity show up on
        // return.
        loadSubscribe();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Mofang.onPause(mContext);
    }

    private void loadSubscribe() {

        mUEView.showLoading();
        HttpUtils.get(false, Urls.MY_SUBSCRIBE_LIST, new HttpUtils.JSONCallback() {
            @Override
            public void onFailure(int code, Exception e) {

                // If items are already listed, they stay visible and the overlay is hidden. With
                // an empty list, the empty-state view is shown only when the network is up and the
                // failure is not a timeout; otherwise the error view with reload is shown.
                if (mData.isEmpty()) {
                    if (NetworkUtils.isNetworkAvailable(mContext) && !(e instanceof SocketTimeoutException)) {
                        mUEView.showOtherView();
                    } else {
                        mUEView.showError();
                    }
                } else {
                    mUEView.hideAll();
                }
            }

            @Override
            public void onSuccess(JSONObject jsonObject, HttpManager.PCResponse response) {

                int status = jsonObject.optInt("status");
                if (status == 0) {
                    // A null or empty data array shows the empty-state view.
                    List<MySubscribe> data = MySubscribe.parseList(jsonObject.optJSONArray("data"));
                    if (data == null || data.isEmpty() ) {
                        mUEView.showOtherView();
                    } else {
                        mUEView.hideAll();
                        // Cleared and refilled in place because the adapter holds this same list
                        // instance.
                        mData.clear();
                        mData.addAll(data);

                        mMgrSubRv.getAdapter().notifyDataSetChanged();
                    }
                } else {
                    // Non-zero statuses reuse the failure path, passing the status as the code.
                    onFailure(status, new Exception());
                }
            }
        });
    }

    /**
     * The network check runs first and shows a toast if it fails. The incoming map is copied into
     * a new one before "act"="del" is added.
     */
    private void doMultiDelete(Map<String, String> map) {
        if (!NetworkUtils.isNetworkAvailable(mContext)) {
            ToastUtils.showShort(getString(R.string.notify_no_network));
            return;
        }

        Map<String, String> paramsMap = new HashMap<>();
        for (String key : map.keySet()) {
            paramsMap.put(key, map.get(key));
        }
        paramsMap.put("act", "del");

        //类型：关键词kw，品牌brand、分类category、电商mall
        HttpUtils.post(Urls.ACTION_FOR_SUBSCRIBE, null, paramsMap, new HttpUtils.JSONCallback() {
            // A failed request leaves the list and the current selection unchanged.
            @Override
            public void onFailure(int code, Exception e) {

            }

            @Override
            public void onSuccess(JSONObject jsonObject, HttpManager.PCResponse response) {
                int status = jsonObject.optInt("status");
                String msg = jsonObject.optString("msg");
                // On status 0 the list is fetched again and the title bar is reset.
                if (status == 0) {
                    loadSubscribe();
                    showSelection(0);
                }
            }
        });
    }

    /**
     * Walks mData, skips unselected items and builds one comma-separated list per type. Each type
     * uses its own id field: kw uses id, category uses cateId, mall uses mallId and brand uses
     * brandId. Example: selected keywords 5 and 9 plus brand 12 give {"kw":"5,9","brand":"12"}.
     * Types with nothing selected are left out, and unknown types are ignored.
     */
    private Map<String, String> generalTypeValue() {

        StringBuilder sbKw = new StringBuilder();
        StringBuilder sbCategory = new StringBuilder();
        StringBuilder sbMall = new StringBuilder();
        StringBuilder sbBrand = new StringBuilder();
        for (MySubscribe subscribe : mData) {

            if (!subscribe.selected) {
                continue;
            }
            switch (subscribe.type) {
                case "kw":
                    // The first id is written without a leading comma, so there is never an empty
                    // first entry.
                    if (sbKw.length() == 0) {
                        sbKw.append(subscribe.id);
                    } else {
                        sbKw.append(",").append(subscribe.id);
                    }
                    break;
                case "category":
                    if (sbCategory.length() == 0) {
                        sbCategory.append(subscribe.cateId);
                    } else {
                        sbCategory.append(",").append(subscribe.cateId);
                    }
                    break;
                case "mall":
                    if (sbMall.length() == 0) {
                        sbMall.append(subscribe.mallId);
                    } else {
                        sbMall.append(",").append(subscribe.mallId);
                    }
                    break;
                case "brand":
                    if (sbBrand.length() == 0) {
                        sbBrand.append(subscribe.brandId);
                    } else {
                        sbBrand.append(",").append(subscribe.brandId);
                    }
                    break;
            }
        }
        Map<String, String> map = new HashMap<>();
        if (sbKw.length() > 0) {
            map.put("kw", sbKw.toString().trim());
        }
        if (sbCategory.length() > 0) {
            map.put("category", sbCategory.toString().trim());
        }

        if (sbMall.length() > 0) {
            map.put("mall", sbMall.toString().trim());
        }

        if (sbBrand.length() > 0) {
            map.put("brand", sbBrand.toString().trim());
        }

        return map;
    }

    /**
     * isEditMode is on exactly while at least one item is selected, as set by changeSelection and
     * by showSelection(0).
     */
    private class MgrSubscribeAdapter extends BaseRecycleViewAdapter<MySubscribe> {

        private boolean isEditMode;

        private void setEditMode(boolean editable) {
            this.isEditMode = editable;
        }

        public MgrSubscribeAdapter(Context context, List<MySubscribe> data) {
            super(context, data, R.layout.item_mgr_subscribe);
        }

        @Override
        protected void bindView(final BaseRecycleViewHolder holder, final int position, final MySubscribe data) {
            // Recycled rows are rebound from the item's own selected flag, so the delete overlay
            // always matches the data.
            if (data.selected) {
                holder.showView(R.id.fl_del_bg);
            } else {
                holder.hideView(R.id.fl_del_bg);
            }

            //kw：关键词图标和文案“关键词”； brand：品牌logo和文案“品牌”；mall：电商logo和文案“电商”；category：分类图片和文案“分类”。
            if ("kw".equals(data.type)) {
                holder.setImageUrl(R.id.iv_cover, R.drawable.ic_my_keyword).setTextView(R.id.tv_type, "关键词");
            } else if ("brand".equals(data.type)) {
                holder.setImageUrl(R.id.iv_cover, data.image).setTextView(R.id.tv_type, "品牌");
            } else if ("mall".equals(data.type)) {
                holder.setImageUrl(R.id.iv_cover, data.image).setTextView(R.id.tv_type, "电商");
            } else if ("category".equals(data.type)) {
                holder.setImageUrl(R.id.iv_cover, data.image).setTextView(R.id.tv_type, "分类");
            }

            holder.setTextView(R.id.tv_name, data.name).setTextView(R.id.tv_sub_num, data.subNum + "人关注");

            ConstraintLayout constraintLayout = (ConstraintLayout) holder.getView(R.id.cl_content);
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) constraintLayout.getLayoutParams();
            // The last row gets a 16dp bottom margin and all other rows get 8dp.
            if (position == (getItemCount() - 1)) {
                layoutParams.bottomMargin = DisplayUtils.dip2px(mContext, 16);
            } else {
                layoutParams.bottomMargin = DisplayUtils.dip2px(mContext, 8);
            }
            constraintLayout.setLayoutParams(layoutParams);

            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // The long press toggles when not yet in edit mode (entering selection) or
                    // when the item is unselected. A long press on an item that is already
                    // selected in edit mode returns false and is not consumed.
                    if (!isEditMode || !data.selected) {
                        changeSelection(holder, data);
                        return true;
                    }
                    return false;
                }
            });

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Outside edit mode, taps do nothing.
                    if (isEditMode) {
                        changeSelection(holder, data);
                    }
                }
            });
        }

        /**
         * Flips the item's flag and its overlay, then recounts selections across all of mData.
         * Edit mode is on only when the count is above 0; deselecting the last selected item gives
         * 0, which restores the title through showSelection.
         */
        private void changeSelection(BaseRecycleViewHolder holder, MySubscribe data) {
            data.selected = !data.selected;
            if (data.selected) {
                holder.showView(R.id.fl_del_bg);
            } else {
                holder.hideView(R.id.fl_del_bg);
            }

            int totalSelection = 0;
            for (MySubscribe sub : mData) {
                if (sub.selected) {
                    totalSelection++;
                }
            }

            setEditMode(totalSelection > 0);
            showSelection(totalSelection);
        }
    }
}
