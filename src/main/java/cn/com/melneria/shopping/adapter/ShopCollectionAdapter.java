/*
 * Shows saved goods as a mixed list of valid items, invalid items, a total-savings row and a
 * header above the invalid items, told apart by skuType and isValid. Valid rows get a "more"
 * button that opens an option popup. Only the popup opened last is tracked, so opening another
 * one, selecting a row or jumping away closes it. Removing an item calls CollectionUtils and posts
 * an EventBus event on success instead of editing the list here. Deleting all invalid items is
 * handed to the OnDeleteAllCallback the owner sets.
 */
package cn.com.melneria.shopping.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import cn.com.melneria.shopping.R;
import cn.com.melneria.shopping.callback.CollectionCallback;
import cn.com.melneria.shopping.callback.OnDeleteAllCallback;
import cn.com.melneria.shopping.callback.OnLastItemDeleteCallback;
import cn.com.melneria.shopping.common.config.MFEvent;
import cn.com.melneria.shopping.common.utils.CollectionUtils;
import cn.com.melneria.shopping.common.utils.JumpUtils;
import cn.com.melneria.shopping.common.utils.StringUtils;
import cn.com.melneria.shopping.common.widget.recycleview.BaseRecycleViewHolder;
import cn.com.melneria.shopping.common.widget.view.CollectOptionPopView;
import cn.com.melneria.shopping.model.MessageEvent;
import cn.com.melneria.shopping.model.MyCollection;
import cn.com.melneria.shopping.module.recommend.like.LikeShopListActivity;

import java.text.DecimalFormat;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 商品收藏列表Adapter
 */

public class ShopCollectionAdapter extends BaseCollectionAdapter {
    /**
     * Holds the popup opened last. It is never cleared, so later hide calls act on that same view
     * again.
     */
    private CollectOptionPopView mCollectOptionPopView;

    public void setDeleteAllCallback(OnDeleteAllCallback deleteAllCallback) {
        this.mDeleteAllCallback = deleteAllCallback;
    }

    private OnDeleteAllCallback mDeleteAllCallback;

    public void setLastItemDeleteCallback(OnLastItemDeleteCallback lastItemDeleteCallback) {
        this.mLastItemDeleteCallback = lastItemDeleteCallback;
    }

    private OnLastItemDeleteCallback mLastItemDeleteCallback;

    public ShopCollectionAdapter(Context ctx, List<MyCollection> data) {
        // Layouts are listed in the order of the view-type numbers returned below: 0 valid, 1
        // invalid, 2 total savings and 3 invalid header.
        super(ctx, data, new int[]{R.layout.item_valid_shop_collection, R.layout.item_invalid_shop_collection, R.layout.item_total_save_momey, R.layout.item_invalid_header});
    }

    @Override
    public int getItemViewType(int position) {
        MyCollection data = getItem(position);
        // The marker rows are checked before isValid, so a totalSave or invalidHeader row uses its
        // own layout whatever its isValid value is.
        return "totalSave".equals(data.skuType) ? 2 : "invalidHeader".equals(data.skuType) ? 3 : data.isValid ? 0 : 1;
    }

    @Override
    protected void bindView(BaseRecycleViewHolder holder, int position, MyCollection data) {
        super.bindView(holder, position, data);
        if ("totalSave".equals(data.skuType)) {
            // The "0.##" pattern keeps at most two decimals and drops trailing zeros, so 12.50
            // shows as "12.5" and 3.0 as "3".
            holder.setTextView(R.id.tv_save_money, "加入收藏的商品将为您省" + new DecimalFormat("0.##").format(data.totalSaveMoney) + "元");
        } else if ("invalidHeader".equals(data.skuType)) {
            // The delete-all button does nothing until a callback is set.
            holder.getView(R.id.tv_del_all_shop).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mDeleteAllCallback != null) {
                        mDeleteAllCallback.deleteAll();
                    }
                }
            });
        } else {
            if (data.isValid) {
                holder.setCornerImage(R.id.iv_cover, data.image, -1, 8);
                // Only one promotion text is shown, in this order: the price drop since saving,
                // then the promotion tag, then a nonzero estimated saving. When none applies, the
                // label is hidden so a recycled row does not keep an old text.
                if (!StringUtils.isEmpty(data.discount)) {
                    holder.setTextView(R.id.tv_promotion_tag, "比加入时优惠" + data.discount + "元").showView(R.id.tv_promotion_tag);
                } else if (!StringUtils.isEmpty(data.promotionTag)) {
                    holder.setTextView(R.id.tv_promotion_tag, data.promotionTag).showView(R.id.tv_promotion_tag);
                } else if (data.saveMoney.doubleValue()!= 0) {
                    holder.setTextView(R.id.tv_promotion_tag, "预计为您省" + data.saveMoney + "元").showView(R.id.tv_promotion_tag);
                } else {
                    holder.hideView(R.id.tv_promotion_tag);
                }
                setCollectOptionPopView(holder, data);
            } else {
                // Invalid rows get no popup and no promotion label handling.
                holder.setCornerImage(R.id.iv_cover, data.image, R.color.color_50White, 8);
            }

            holder.setTextView(R.id.tv_title, data.title)
                    .setTextView(R.id.tv_mall_name, data.mallName);
            setPrice(holder, data);
        }
    }

    private void setCollectOptionPopView(BaseRecycleViewHolder holder, MyCollection data) {
        // Each bind starts with the popup hidden, so a recycled row never shows another item's
        // open popup.
        holder.getView(R.id.collect_pop).setVisibility(View.INVISIBLE);

        holder.getView(R.id.iv_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In edit mode the more button toggles selection instead of opening the popup.
                if (isEditMode){
                    changeSelection(holder, data);
                } else {
                    CollectOptionPopView collectOptionPopView = (CollectOptionPopView) holder.getView(R.id.collect_pop);
                    if (collectOptionPopView.getVisibility() == View.INVISIBLE){
                        // Closes the popup of whichever row opened one last before this one
                        // animates in, so at most one stays open.
                        setCurrOptionPopViewHide();
                        collectOptionPopView.startAnim();
                        collectOptionPopView.setOnSeeLikeClick(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                MFEvent.onEvent(mContext,10159);
                                Bundle bundle = new Bundle();
                                bundle.putString("skuId", data.id);
                                bundle.putString("image", data.image);
                                bundle.putString("title", data.title);
                                bundle.putString("price", data.price);
                                bundle.putString("mallName", data.mallName);
                                bundle.putString("promotionTag", data.promotionTag);
                                // The context is cast to Activity, so this adapter must be built
                                // with an Activity context.
                                JumpUtils.startActivity((Activity) mContext, LikeShopListActivity.class, bundle);
                                collectOptionPopView.setVisibility(View.INVISIBLE);
                            }
                        });
                        collectOptionPopView.setOnCancelCollectClick(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The visible list changes only when the success event posted by
                                // doCollectDelete is handled outside this adapter.
                                doCollectDelete(data, holder);
                            }
                        });
                        mCollectOptionPopView = collectOptionPopView;
                    } else {
                        collectOptionPopView.setVisibility(View.INVISIBLE);
                    }
                }
            }
        });
    }

    public void setCurrOptionPopViewHide() {
        if (mCollectOptionPopView != null) {
            mCollectOptionPopView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void changeSelection(BaseRecycleViewHolder holder, MyCollection data) {
        super.changeSelection(holder, data);
        // Selecting a row also closes any open popup.
        setCurrOptionPopViewHide();
    }

    @Override
    protected void jump2Terminal(MyCollection data) {
        // Invalid items open no detail page, but the popup is closed either way.
        if (data.isValid) {
            JumpUtils.jump2ShopDetail(mContext, data.id);
        }
        setCurrOptionPopViewHide();
    }

    private void setPrice(BaseRecycleViewHolder holder, MyCollection data) {
        // A null price skips the split and is set as it is, with an empty fraction. Otherwise it
        // follows the search list split: "9.9" gives "9" and ".90", and "20.0" gives "20" and "".
        int index = data.price != null ? data.price.indexOf(".") : -1;
        if (index != -1) {
            String price = data.price.substring(0, index);
            String dotPrice = data.price.substring(index);
            if (dotPrice.length() > 3) {
                dotPrice = dotPrice.substring(0, 3);
            }
            if (".0".equals(dotPrice) || ".00".equals(dotPrice)) {
                dotPrice = "";
            }
            if (dotPrice.length() == 2) {
                dotPrice = dotPrice + "0";
            }
            holder.setTextView(R.id.tv_price, price).setTextView(R.id.tv_price_dot, dotPrice);
        } else {
            holder.setTextView(R.id.tv_price, data.price)
                    .setTextView(R.id.tv_price_dot, "");
        }
        // An invalid item whose price parses to zero or less has both price views made invisible.
        // An unparsable price is logged and left shown.
        if (!data.isValid && data.price != null) {
            try {
                double doublePrice = Double.parseDouble(data.price);
                if (doublePrice <= 0) {
                    holder.invisible(R.id.tv_price).invisible(R.id.tv_price_dot);
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Stops at the first valid item; an empty list gives false.
     */
    private boolean hasValidShop() {
        boolean hasValid = false;
        for (MyCollection mc : mData) {
            if (mc.isValid) {
                hasValid = true;
                break;
            }
        }
        return hasValid;
    }

    private void doCollectDelete(final MyCollection data, final BaseRecycleViewHolder holder) {
        // On success a MessageEvent of type 3 is posted on EventBus; mData is not changed here.
        CollectionUtils.delete("sku", data.id, new CollectionCallback() {
            @Override
            public void onSuccess() {
                MessageEvent event = new MessageEvent();
                event.type = 3;
                EventBus.getDefault().post(event);
            }
        });
    }
}
