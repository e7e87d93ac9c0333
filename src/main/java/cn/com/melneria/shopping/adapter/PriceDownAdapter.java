/*
 * Binds each PricePush entry into a price-watch row showing the cover, title, mall, expected price
 * and a price split into integer and decimal parts. It also manages per-row selection and a
 * per-row option menu. Taps and long presses either toggle selection in edit mode or open the
 * product page. The push-state icon opens the option menu, whose actions toggle push, delete the
 * entry or open the price setting screen. Push toggles are shown through updatePushState before
 * the request and reverted from data.isPush if it fails, while deletes change the list only after
 * the server reports status 0.
 */
package cn.com.melneria.shopping.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import cn.com.pc.framwork.module.http.HttpManager;
import cn.com.pc.framwork.utils.network.NetworkUtils;
import cn.com.melneria.shopping.R;
import cn.com.melneria.shopping.callback.OnItemSelectChangeCallback;
import cn.com.melneria.shopping.callback.OnLastItemDeleteCallback;
import cn.com.melneria.shopping.common.config.MFEvent;
import cn.com.melneria.shopping.common.config.Urls;
import cn.com.melneria.shopping.common.utils.HttpUtils;
import cn.com.melneria.shopping.common.utils.JumpUtils;
import cn.com.melneria.shopping.common.utils.ToastUtils;
import cn.com.melneria.shopping.common.widget.recycleview.BaseRecycleViewAdapter;
import cn.com.melneria.shopping.common.widget.recycleview.BaseRecycleViewHolder;
import cn.com.melneria.shopping.common.widget.view.PriceDownOptionPopView;
import cn.com.melneria.shopping.model.PricePush;
import cn.com.melneria.shopping.module.main.historyprice.PricePushSettingActivity;
import cn.com.melneria.shopping.module.terminal.SkuDetailActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class PriceDownAdapter extends BaseRecycleViewAdapter<PricePush> {

    /**
     * Menu most recently opened by showPopOptionView; it is hidden before another menu opens and
     * when leaving for the product page, so at most one tracked menu is visible.
     */
    private PriceDownOptionPopView mPriceOptionPopView;
    /**
     * Notified after every selection toggle; may be null.
     */
    private OnItemSelectChangeCallback mSelectChangeCallback;
    /**
     * Read when a click happens, not at bind time, so switching mode takes effect on rows already
     * bound.
     */
    private boolean isEditMode;
    /**
     * Called when a successful delete leaves the data empty; may be null.
     */
    private OnLastItemDeleteCallback mLastItemDeleteCallback;

    public void setSelectChangeCallback(OnItemSelectChangeCallback selectChangeCallback) {
        mSelectChangeCallback = selectChangeCallback;
    }

    public void setEditMode(boolean editMode) {
        isEditMode = editMode;
    }

    public void setLastItemDeleteCallback(OnLastItemDeleteCallback lastItemDeleteCallback) {
        mLastItemDeleteCallback = lastItemDeleteCallback;
    }

    public PriceDownAdapter(Context ctx, List<PricePush> data) {
        super(ctx, data, R.layout.item_price_push);
    }

    @Override
    protected void bindView(final BaseRecycleViewHolder holder, int position, final PricePush data) {
        // The selection overlay follows data.selected on every bind, since a recycled holder may
        // still show the previous row's state.
        if (data.selected) holder.showView(R.id.fl_del_bg);
        else holder.hideView(R.id.fl_del_bg);

        holder.setCornerImage(R.id.iv_cover, data.image, -1, 8)
                .setTextView(R.id.tv_title, data.title)
                .setTextView(R.id.tv_mall_name, data.mallName)
                .setTextView(R.id.tv_expect_price, data.expPrice);

        // Resets the icon and menu to the entry's confirmed push state, overwriting any pending
        // change shown for an earlier row bound to this holder.
        updatePushState(holder, data.isPush);

        setPriceDownOptionPopView(holder, data);

        setPrice(holder, data);

        // Registered after setPriceDownOptionPopView, so this is the long-click listener the row
        // keeps; returning false leaves the press unconsumed.
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                // While the menu is open, a long press does nothing. In edit mode an
                // already-selected row is not deselected by a long press; in every other case the
                // press toggles selection, so outside edit mode it also selects the row.
                if (!holder.isShow(R.id.price_down_pop_view)) {
                    if (!isEditMode || !data.selected) {
                        changeSelection(holder, data);
                        return true;
                    }
                    return false;
                }
                return false;
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With the menu open, a tap only closes it; otherwise edit mode toggles selection
                // and normal mode opens the product page.
                if (holder.isShow(R.id.price_down_pop_view)) {
                    holder.hideView(R.id.price_down_pop_view);
                } else {
                    if (isEditMode) changeSelection(holder, data);
                    else jump2Terminal(holder, data);
                }
            }
        });
    }

    /**
     * Flips the flag and the overlay together so data and view stay in step, then informs the
     * callback.
     */
    private void changeSelection(BaseRecycleViewHolder holder, PricePush data) {
        data.selected = !data.selected;
        if (data.selected) holder.showView(R.id.fl_del_bg);
        else holder.hideView(R.id.fl_del_bg);
        if (mSelectChangeCallback != null) {
            mSelectChangeCallback.onSelectChange();
        }
    }

    /**
     * Opens the product page for a result with request code 9, passing the sku and the row's
     * current layout position; any open menu is hidden afterwards.
     */
    private void jump2Terminal(BaseRecycleViewHolder holder, PricePush data) {
        Bundle args = new Bundle();
        args.putString("key_id", data.skuId);
        args.putInt("key_position", holder.getLayoutPosition());
        JumpUtils.startActivityForResult((Activity) mContext, SkuDetailActivity.class, args, 9);
        setCurrOptionPopViewHide();
    }

    /**
     * Splits at the first dot and keeps at most two decimals: "129.5" shows "129" and ".50",
     * "129.456" shows "129" and ".45", "129.0" or "129.00" shows only "129", and "129" shows "129"
     * with an empty decimal part.
     */
    private void setPrice(BaseRecycleViewHolder holder, PricePush data) {
        //处理分割价格
        int dotIndex = data.price.indexOf(".");
        if (dotIndex != -1) {
            String prePrice = data.price.substring(0, dotIndex);
            String endPrice = data.price.substring(dotIndex);

            if (endPrice.length() > 3) endPrice = endPrice.substring(0, 3);
            if (".0".equals(endPrice) || ".00".equals(endPrice)) endPrice = "";
            if (endPrice.length() == 2) endPrice += "0";

            holder.setTextView(R.id.tv_price, prePrice)
                    .setTextView(R.id.tv_price_dot, endPrice);
        } else {
            holder.setTextView(R.id.tv_price, data.price)
                    .setTextView(R.id.tv_price_dot, "");
        }
    }

    private void setPriceDownOptionPopView(final BaseRecycleViewHolder holder, final PricePush data) {
        // Every bind starts with the menu hidden so a recycled holder never shows another row's
        // open menu; its action listeners are attached only when it opens.
        holder.getView(R.id.price_down_pop_view).setVisibility(View.INVISIBLE);

        holder.getView(R.id.iv_push_state).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In edit mode the icon behaves like the row and toggles selection instead of
                // opening the menu.
                if (isEditMode) changeSelection(holder, data);
                else showPopOptionView(holder, data);
            }
        });

        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showPopOptionView(holder, data);
                return true;
            }
        });
    }

    private void showPopOptionView(final BaseRecycleViewHolder holder, final PricePush data) {
        final PriceDownOptionPopView optionView = (PriceDownOptionPopView) holder.getView(R.id.price_down_pop_view);
        // Acts as a toggle: a hidden or gone menu is opened, a visible one is hidden.
        if (optionView.getVisibility() == View.INVISIBLE || optionView.getVisibility() == View.GONE) {
            // Closes the previously opened menu before this one opens.
            setCurrOptionPopViewHide();
            optionView.startAnim();
            // Listeners are attached on each opening so they capture the holder and entry bound
            // now, not those of an earlier bind.
            optionView.setOnEnablePushClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!NetworkUtils.isNetworkAvailable(mContext)) {
                        ToastUtils.showShort(mContext.getString(R.string.notify_no_network));
                    } else {
                        // Flips the icon and menu before the request; data.isPush stays unchanged
                        // until the server confirms, so a failure can restore from it.
                        updatePushState(holder, !data.isPush);
                        doPricePush(holder, data, "update");
                        optionView.setVisibility(View.INVISIBLE);
                    }
                }
            });

            optionView.setOnCancelCollectClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MFEvent.onEvent(mContext, 10213);
                    if (!NetworkUtils.isNetworkAvailable(mContext)) {
                        ToastUtils.showShort(mContext.getString(R.string.notify_no_network));
                    } else {
                        // Nothing changes on screen here; the row is removed only after the server
                        // reports success.
                        doPricePush(holder, data, "del");
                        optionView.setVisibility(View.INVISIBLE);
                    }
                }
            });

            optionView.setModifyPriceClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    optionView.setVisibility(View.INVISIBLE);

                    Bundle args = new Bundle();
                    args.putString("key_id", data.skuId);
                    args.putInt("key_event_id", 10984);
                    args.putInt("key_position", holder.getLayoutPosition());
                    // Uses the same request code 9 as the product page, plus event id 10984.
                    JumpUtils.startActivityForResult((Activity) mContext, PricePushSettingActivity.class, args, 9);
                }
            });
            // Tracked so the next opening, or a jump to the product page, can hide it.
            mPriceOptionPopView = optionView;
        } else {
            optionView.setVisibility(View.INVISIBLE);
        }
    }


    public void setCurrOptionPopViewHide() {
        if (mPriceOptionPopView != null) mPriceOptionPopView.setVisibility(View.INVISIBLE);
    }

    /**
     * @param act  "update"更新   "del"删除
     */
    private void doPricePush(final BaseRecycleViewHolder holder, final PricePush data, final String act) {
        Map<String, String> bodyMap = new HashMap<>();
        bodyMap.put("sku", data.skuId);
        bodyMap.put("expPrice", "del".equals(act) ? "0" : data.expPrice);  //删除时期望价格传0
        // Sends the inverse of the confirmed state: isPush true sends 0, false sends 1; deletes
        // send the same toggled value.
        bodyMap.put("push", String.valueOf(data.isPush ? 0 : 1));
        bodyMap.put("act", act);

        HttpUtils.post(Urls.PRICE_PUSH_SETTING, null, bodyMap, new HttpUtils.JSONCallback() {
            @Override
            public void onFailure(int code, Exception e) {
                // Only updates changed the view ahead of the request, so only they are rolled back
                // to the unchanged data.isPush.
                if ("update".equals(act)) updatePushState(holder, data.isPush);
            }

            @Override
            public void onSuccess(JSONObject jsonObject, HttpManager.PCResponse pcResponse) {
                int status = jsonObject.optInt("status");
                String msg = jsonObject.optString("msg");
                // For updates the server message is toasted whether the status is success or not;
                // deletes show nothing here.
                if (!"del".equals(act)) ToastUtils.showShort(msg);

                if (status == 0) {
                    if ("del".equals(act)) {
                        // The entry is looked up again because the list may have changed while the
                        // request was in flight; -1 means it is already gone and nothing more is
                        // done.
                        int index = mData.indexOf(data);
                        if (index == -1) return;
                        mData.remove(index);
                        // Uses the entry's current index in the data, not the bind position or the
                        // holder, because earlier removals may have shifted rows and the holder may
                        // have been rebound.
                        notifyItemRemoved(index);
                        if (mData.isEmpty() && mLastItemDeleteCallback != null) {
                            mLastItemDeleteCallback.lastItemRemoved();
                        }
                    } else {
                        // The confirmed state is taken from the response's data.push, not from the
                        // value sent; no rebind follows because the icon already shows the toggled
                        // state.
                        boolean isPushed = jsonObject.optJSONObject("data").optInt("push") == 1;
                        data.isPush = isPushed;
                    }
                } else {
                    // A non-zero status takes the same path as a transport failure, so an update
                    // is reverted.
                    onFailure(status, new Exception());
                }
            }
        });
    }

    /**
     * The menu receives the inverse of isPush while the icon's selected state equals it; used
     * alike for binds, pending toggles and rollbacks.
     */
    public void updatePushState(BaseRecycleViewHolder holder, boolean isPush) {
        PriceDownOptionPopView optionView = (PriceDownOptionPopView) holder.getView(R.id.price_down_pop_view);
        optionView.setPricePushState(!isPush);

        holder.getView(R.id.iv_push_state).setSelected(isPush);
    }

}
