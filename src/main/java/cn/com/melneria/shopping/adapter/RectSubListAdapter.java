/*
 * Shows a list of recommendations of four kinds (sku, list, art and ad), each with its own layout
 * chosen by getItemViewType and filled by the matching branch of bindView. Taps route to a detail
 * page by type, and ad taps log an event for certain seq values. Entries carrying noInterest
 * reasons get a close button that opens a reason dialog. Picking a reason posts feedback; when the
 * server's status is non-negative the entry is removed, and mLastItemDeleteCallback runs once the
 * data is empty. Every item is capped at maxWidth, computed once from the screen width.
 */
package cn.com.melneria.shopping.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.ImageView;

import cn.com.pc.framwork.module.http.HttpManager;
import cn.com.pc.framwork.utils.network.NetworkUtils;
import cn.com.melneria.shopping.R;
import cn.com.melneria.shopping.callback.OnLastItemDeleteCallback;
import cn.com.melneria.shopping.common.config.Env;
import cn.com.melneria.shopping.common.config.MFEvent;
import cn.com.melneria.shopping.common.config.Urls;
import cn.com.melneria.shopping.common.utils.DisplayUtils;
import cn.com.melneria.shopping.common.utils.ExceptionUtils;
import cn.com.melneria.shopping.common.utils.HttpUtils;
import cn.com.melneria.shopping.common.utils.ImageLoadUtils;
import cn.com.melneria.shopping.common.utils.JumpUtils;
import cn.com.melneria.shopping.common.utils.StringUtils;
import cn.com.melneria.shopping.common.utils.ToastUtils;
import cn.com.melneria.shopping.common.widget.dialog.ListDialog;
import cn.com.melneria.shopping.common.widget.dialog.RectItemDelReasonDialog;
import cn.com.melneria.shopping.common.widget.recycleview.BaseRecycleViewAdapter;
import cn.com.melneria.shopping.common.widget.recycleview.BaseRecycleViewHolder;
import cn.com.melneria.shopping.common.widget.view.GlideCircleTransform;
import cn.com.melneria.shopping.model.ItemInfo;
import cn.com.melneria.shopping.model.RectList;
import cn.com.melneria.shopping.module.recommend.like.LikeShopListActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class RectSubListAdapter extends BaseRecycleViewAdapter<RectList> {

    /**
     * Called when feedback removes the final entry; may be null.
     */
    private OnLastItemDeleteCallback mLastItemDeleteCallback;
    /**
     * Half of the screen width left after three 12dp gaps, which fits two columns with gaps at
     * both sides and between them: on a 1080px screen where 12dp is 36px, (1080 - 108) / 2 = 486.
     */
    private int maxWidth;

    public void setLastItemDeleteCallback(OnLastItemDeleteCallback lastItemDeleteCallback) {
        mLastItemDeleteCallback = lastItemDeleteCallback;
    }

    public RectSubListAdapter(Context ctx, List<RectList> data) {
        // Layout order must match the view types from getItemViewType: index 0 sku, 1 list, 2 art,
        // 3 ad.
        super(ctx, data, new int[]{R.layout.item_rect_sku, R.layout.item_rect_list,
                R.layout.item_rect_art, R.layout.item_rect_ad});
        maxWidth = (int) ((Env.screenWidth - 3 * DisplayUtils.dip2px(ctx, 12)) / 2f);
    }

    @Override
    public int getItemViewType(int position) {
        String type = getItem(position).type;
        // Any type other than sku, list or art, including null, maps to 3 and gets the ad layout.
        return "sku".equals(type) ? 0 : "list".equals(type) ? 1 : "art".equals(type) ? 2 : 3;
    }

    @Override
    protected void bindView(BaseRecycleViewHolder holder, int position, final RectList data) {
        if ("sku".equals(data.type)) {
            holder.setTextView(R.id.tv_title, data.title)
                    .setTextView(R.id.tv_mall_name, data.mallName)
                    .setTextView(R.id.tv_promotion_tag, data.promotionTag);

            // Covers get a rounded transformation with radius 8 and a faint overlay color; the
            // list and art branches repeat the same setup.
            int coverColor = mContext.getResources().getColor(R.color.color_05Black);
            GlideCircleTransform transformation = new GlideCircleTransform(mContext, coverColor, 8);
            transformation.setExceptCorner(false, false, true, true);
            holder.setImageByTransformation(R.id.iv_cover, data.image, transformation);

            holder.getView(R.id.tv_see_like).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Logs event 10158, then opens LikeShopListActivity with the sku's id and
                    // display fields under these keys.
                    MFEvent.onEvent(mContext, 10158);
                    Bundle bundle = new Bundle();
                    bundle.putString("skuId", data.id);
                    bundle.putString("image", data.image);
                    bundle.putString("title", data.title);
                    bundle.putString("price", data.price);
                    bundle.putString("mallName", data.mallName);
                    bundle.putString("promotionTag", data.promotionTag);
                    JumpUtils.startActivity((Activity) mContext, LikeShopListActivity.class, bundle);
                }
            });

            // Same split as the price-watch rows: "59.9" shows "59" and ".90", "59.00" shows "59"
            // alone, and longer decimals are cut to two digits.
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
            // An empty price swaps the price text for the not-for-sale label; both are set on each
            // bind because holders are reused.
            if (StringUtils.isEmpty(data.price)) holder.invisible(R.id.tv_price).showView(R.id.tv_no_sale);
            else holder.showView(R.id.tv_price).hideView(R.id.tv_no_sale);
        } else if ("list".equals(data.type)) {
            int coverColor = mContext.getResources().getColor(R.color.color_05Black);
            GlideCircleTransform transformation = new GlideCircleTransform(mContext, coverColor, 8);
            transformation.setExceptCorner(false, false, true, true);

            holder.setImageByTransformation(R.id.iv_cover, data.image, transformation)
                    .setTextView(R.id.tv_title, data.title);
        } else if ("art".equals(data.type)) {
            holder.setTextView(R.id.tv_title, data.title);
            int coverColor = mContext.getResources().getColor(R.color.color_05Black);
            GlideCircleTransform transformation = new GlideCircleTransform(mContext, coverColor, 8);
            transformation.setExceptCorner(false, false, true, true);
            holder.setImageByTransformation(R.id.iv_cover, data.image, transformation);
        } else if ("ad".equals(data.type)) {
            // Ads load without the rounded-corner transformation.
            ImageView adIv = (ImageView) holder.getView(R.id.iv_cover);
            ImageLoadUtils.load(data.image, adIv);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The type is checked again at tap time; any value that is not sku, list or art is
                // treated as an ad and opened with its title and url.
                if ("sku".equals(data.type)) JumpUtils.jump2ShopDetail(mContext, data.id, data.track);
                else if ("list".equals(data.type)) JumpUtils.jump2ListDetail(mContext, data.id, data.track);
                else if ("art".equals(data.type)) JumpUtils.jump2EvaluateDetail(mContext, data.id, data.track);
                else {
                    // Only seq 2, 6 and 11 log an event; ads at other seq values open without one.
                    if (data.seq == 2) MFEvent.onEvent(mContext, 11249);
                    else if (data.seq == 6) MFEvent.onEvent(mContext, 11250);
                    else if (data.seq == 11) MFEvent.onEvent(mContext, 11251);

                    JumpUtils.jump2AdDetail(mContext, data.title, data.url, 5);
                }
            }
        });

        // The root of each item layout is cast to ConstraintLayout, so all four layouts must use
        // one as their root.
        ConstraintLayout item = (ConstraintLayout) holder.itemView;
        item.setMaxWidth(maxWidth);

        // The close button appears only when at least one reason exists, and is hidden otherwise
        // because the holder may have shown it for an earlier row.
        if (data.noInterest != null && data.noInterest.size() > 0) {
            holder.showView(R.id.iv_close);
            holder.onClick(R.id.iv_close, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDelReasonDialog(data);
                }
            });
        } else {
            holder.hideView(R.id.iv_close);
        }
    }

    private void showDelReasonDialog(final RectList data) {
        // Dialog entries are built in the same order as noInterest, so the clicked position
        // indexes straight back into that list.
        final List<ItemInfo> itemInfos = new ArrayList<>();
        for (RectList.NoInterest noInterest : data.noInterest) {
            itemInfos.add(new ItemInfo(noInterest.text, null, null));
        }

        ListDialog dialog = new RectItemDelReasonDialog(mContext, itemInfos, R.layout.item_rect_del_reason);
        dialog.setTitle("选择您不感兴趣的理由");
        dialog.setTitleColor(R.color.color_333333);
        // On one device model the last title style value is 14 instead of 24; all other values
        // match.
        if (Build.MODEL.equals("OPPO R9m")) dialog.setTitleTextStyle(16, 20, 24, 20, 14);
        else dialog.setTitleTextStyle(16, 20, 24, 20, 24);
        dialog.setPadding(0, 0, 0, 14);

        dialog.show(new ListDialog.OnItemClickListener() {
            @Override
            public void onClick(int position, ItemInfo info) {
                RectList.NoInterest noInterest = data.noInterest.get(position);
                uploadFeedBack(data, noInterest);
            }
        });
    }

    private void uploadFeedBack(final RectList data, RectList.NoInterest noInterest) {
        // Without network only a toast is shown and nothing is posted.
        if (!NetworkUtils.isNetworkAvailable(mContext)) {
            ToastUtils.showShort(mContext.getString(R.string.notify_no_network));
        } else {
            Map<String, String> bodyMap = new HashMap<>();
            // Feedback carries the chosen reason's type and cid together with the entry's id, type
            // and track.
            bodyMap.put("interestType", noInterest.interestType);
            bodyMap.put("cId", noInterest.cid);
            bodyMap.put("track", data.track);
            bodyMap.put("id", data.id);
            bodyMap.put("type", data.type);

            HttpUtils.post(Urls.NO_INTEREST_FEEDBACK, null, bodyMap, new HttpUtils.JSONCallback() {
                @Override
                public void onFailure(int code, Exception e) {
                    // Failures go to the shared exception handler, and the entry stays in the
                    // list.
                    ExceptionUtils.exceptionHandler(e);
                }

                @Override
                public void onSuccess(JSONObject jsonObject, HttpManager.PCResponse pcResponse) {
                    int status = jsonObject.optInt("status");
                    // Any non-negative status counts as success; a negative one keeps the entry
                    // and shows the server message.
                    if (status >= 0) {
                        // Removed by object and followed by a full refresh, so positions shifted
                        // by earlier removals do not matter.
                        mData.remove(data);
                        notifyDataSetChanged();
                        // The empty check runs after the removal, so the callback fires when the
                        // last entry goes.
                        if (mData.isEmpty() && mLastItemDeleteCallback != null) {
                            mLastItemDeleteCallback.lastItemRemoved();
                        }
                    } else {
                        ToastUtils.showShort(jsonObject.optString("msg"));
                    }
                }
            });
        }
    }
}
