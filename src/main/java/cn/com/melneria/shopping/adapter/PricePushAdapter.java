/*
 * Binds a list of price-watch entries into RecyclerView rows, each showing a cover, title, mall,
 * expected price, push state and a current price split into whole and decimal parts. Tapping a row
 * opens the SKU detail screen, or closes the row's option pop view if it is showing. Tapping the
 * push icon or long-pressing the row toggles that pop view, which offers three actions: toggle
 * push, delete the entry, or open the history-price screen. Toggle and delete post to the
 * price-push setting URL. Only the most recently opened pop view is remembered, in
 * mPriceOptionPopView, and it is hidden before another one opens.
 */
package cn.com.melneria.shopping.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import cn.com.pc.framwork.module.http.HttpManager;
import cn.com.pc.framwork.utils.network.NetworkUtils;
import cn.com.melneria.shopping.R;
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
import cn.com.melneria.shopping.module.main.historyprice.HistoryPriceSearchResultActivity;
import cn.com.melneria.shopping.module.terminal.SkuDetailActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class PricePushAdapter extends BaseRecycleViewAdapter<PricePush> {

    /**
     * Called when a successful delete leaves mData empty; it may stay null, and then nothing is
     * called.
     */
    private OnLastItemDeleteCallback mLastItemDeleteCallback;
    public void setLastItemDeleteCallback(OnLastItemDeleteCallback lastItemDeleteCallback) {
        mLastItemDeleteCallback = lastItemDeleteCallback;
    }

    public PricePushAdapter(Context ctx, List<PricePush> data) {
        super(ctx, data, R.layout.item_price_push);
    }

    /**
     * Runs on every bind of a recycled holder, so listeners are reattached each time and capture
     * the entry currently bound rather than an earlier one.
     */
    @Override
    protected void bindView(final BaseRecycleViewHolder holder, int position,final PricePush data) {
        holder.setCornerImage(R.id.iv_cover, data.image, -1, 8)
                .setTextView(R.id.tv_title, data.title)
                .setTextView(R.id.tv_mall_name, data.mallName)

                .setTextView(R.id.tv_expect_price, data.expPrice);

        updatePushState(holder, data.isPush);
        setPriceDownOptionPopView(holder, data);
        setPrice(holder, data);


        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (holder.isShow(R.id.price_down_pop_view)) {
                    holder.hideView(R.id.price_down_pop_view);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("key_id", data.skuId);
                    // Uses request code 9, the same code the modify-price action uses.
                    JumpUtils.startActivityForResult((Activity)mContext, SkuDetailActivity.class, bundle, 9);

                    // Closes whichever pop view was opened last, which may belong to another row.
                    setCurrOptionPopViewHide();
                }
            }
        });

    }

    /**
     * Expects a non-null price string. The decimal part is cut to two digits, not rounded. For
     * example, "12.5" gives "12" and ".50", "12.345" gives "12" and ".34", and "12" gives "12"
     * with an empty decimal field.
     */
    private void setPrice(BaseRecycleViewHolder holder, final PricePush pricePush){
        int index = pricePush.price.indexOf(".");
        if(index != -1){
            String si_price = pricePush.price.substring(0,index);
            String point_price =pricePush.price.substring(index);
            if(point_price.length()>3){
                point_price = point_price.substring(0,3);
            }
            // This runs after the cut, so "12.000" first becomes ".00" and is then cleared.
            if(".0".equals(point_price) || ".00".equals(point_price))
                point_price ="";
            if(point_price.length()==2)
                point_price +='0';


            holder.setTextView(R.id.tv_price, si_price)
                    .setTextView(R.id.tv_price_dot, point_price);
        }else{
            holder.setTextView(R.id.tv_price, pricePush.price)
                    .setTextView(R.id.tv_price_dot, "");
        }
    }

    /**
     * 设置选项浮层
     * @param holder
     * @param data
     */
    private void  setPriceDownOptionPopView(final BaseRecycleViewHolder holder, final PricePush data) {
        // A recycled holder may still show the pop view from its previous entry, so every bind
        // starts with it hidden.
        holder.getView(R.id.price_down_pop_view).setVisibility(View.INVISIBLE);
        holder.getView(R.id.iv_push_state).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopOptionView(holder, data);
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

    private PriceDownOptionPopView mPriceOptionPopView;
    /**
     * Works as a toggle. If the view is hidden, it closes the previously opened pop view, attaches
     * handlers bound to this entry and records this view as the current one. If the view is
     * already shown, it only hides it.
     */
    private void showPopOptionView(final BaseRecycleViewHolder holder, final PricePush data) {
        final PriceDownOptionPopView optionView = (PriceDownOptionPopView) holder.getView(R.id.price_down_pop_view);
        if (optionView.getVisibility() == View.INVISIBLE || optionView.getVisibility() == View.GONE) {
            setCurrOptionPopViewHide();

            optionView.startAnim();
            optionView.setOnEnablePushClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!NetworkUtils.isNetworkAvailable(mContext)) {
                        ToastUtils.showShort(mContext.getString(R.string.notify_no_network));
                    } else {
                        // Flips the icon before the request is sent. data.isPush stays unchanged
                        // until the server replies, so onFailure can restore the icon from it.
                        updatePushState(holder, !data.isPush);
                        doPricePush(holder, data, "update");
                        optionView.setVisibility(View.INVISIBLE);
                    }
                }
            });

            optionView.setOnCancelCollectClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The event is recorded before the network check, so it is counted even when
                    // no request is sent.
                    MFEvent.onEvent(mContext, 10213);

                    if (!NetworkUtils.isNetworkAvailable(mContext)) {
                        ToastUtils.showShort(mContext.getString(R.string.notify_no_network));
                    } else {
                        doPricePush(holder, data, "del");
                        optionView.setVisibility(View.INVISIBLE);
                    }
                }
            });

            optionView.setModifyPriceClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    optionView.setVisibility(View.INVISIBLE);

                    Bundle bundle = new Bundle();
                    bundle.putString("key_id", data.skuId);
                    JumpUtils.startActivityForResult((Activity)mContext, HistoryPriceSearchResultActivity.class, bundle, 9);
                }
            });


            // Recorded so that setCurrOptionPopViewHide can close this view later, from another
            // row or from outside the adapter.
            mPriceOptionPopView = optionView;
        } else {
            optionView.setVisibility(View.INVISIBLE);
        }

    }

    public void setCurrOptionPopViewHide() {
        if (mPriceOptionPopView != null) {
            mPriceOptionPopView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Builds the form body. expPrice is "0" for "del", and push is the opposite of the current
     * data.isPush; for example, isPush true sends "0". Only an "update" call changes the icon
     * beforehand, so only that case is reverted on failure.
     */
    private void doPricePush(final BaseRecycleViewHolder holder, final PricePush data, final String act) {

        Map<String, String> bodyMap = new HashMap();
        bodyMap.put("sku", data.skuId);
        bodyMap.put("expPrice", "del".equals(act)?"0":data.expPrice);
        bodyMap.put("push", String.valueOf(data.isPush ? 0 : 1));
        bodyMap.put("act", act);
        HttpUtils.post(Urls.PRICE_PUSH_SETTING, null, bodyMap, new HttpUtils.JSONCallback() {
            @Override
            public void onFailure(int code, Exception e) {
                if("update".equals(act))
                    updatePushState(holder, data.isPush);
            }

            @Override
            public void onSuccess(JSONObject jsonObject, HttpManager.PCResponse pcResponse) {
                // Status 0 means success. Any other status is passed to onFailure after the
                // server's msg has been shown as a toast.
                int status = jsonObject.optInt("status");
                String msg = jsonObject.optString("msg");
                ToastUtils.showShort(msg);
                if (status == 0) {
                    if("del".equals(act)){
                        // indexOf finds the entry through equals. If the entry is no longer in the
                        // list, it returns -1 and the method stops without changing the list.
                        int index = mData.indexOf(data);
                        if (index == -1) return;
                        mData.remove(index);
                        // Notified at the entry's current index in the data, not the holder's
                        // position, as the holder may have been recycled by the time the reply comes.
                        notifyItemRemoved(index);
                        if(mData.isEmpty() && mLastItemDeleteCallback != null){
                            mLastItemDeleteCallback.lastItemRemoved();
                        }
                    }else {
                        // The stored flag is taken from the server reply's "data.push" rather than
                        // from the local toggle.
                        boolean isPush = jsonObject.optJSONObject("data").optInt("push") == 1;
                        data.isPush = isPush;
                    }
                } else
                    onFailure(status, new Exception());
            }
        });
    }

    /**
     * The icon is selected when push is on, and the pop view is given the negated flag.
     */
    public void updatePushState(BaseRecycleViewHolder holder, boolean isPush) {
        PriceDownOptionPopView optionView = (PriceDownOptionPopView) holder.getView(R.id.price_down_pop_view);
        optionView.setPricePushState(!isPush);

        holder.getView(R.id.iv_push_state).setSelected(isPush);
    }
}
