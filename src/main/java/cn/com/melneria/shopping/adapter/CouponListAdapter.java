/*
 * Binds coupon items: cover, title, sold count, coupon text, a platform label, and two prices. The
 * regular price is normalised and shown in one text view, while the after-coupon price is split
 * into integer and decimal views. Both prices use the same rules: keep at most two decimals, drop
 * ".0" or ".00", and pad a single decimal. A tap logs an event with the coupon URL and opens it
 * through the purchase helper with an empty open link.
 */
package cn.com.melneria.shopping.adapter;

import android.content.Context;
import android.view.View;

import cn.com.melneria.shopping.R;
import cn.com.melneria.shopping.common.config.MFEvent;
import cn.com.melneria.shopping.common.utils.ShopControlUtils;
import cn.com.melneria.shopping.common.widget.recycleview.BaseRecycleViewAdapter;
import cn.com.melneria.shopping.common.widget.recycleview.BaseRecycleViewHolder;
import cn.com.melneria.shopping.model.Coupon;

import java.util.List;

public class CouponListAdapter extends BaseRecycleViewAdapter<Coupon> {
    public CouponListAdapter(Context ctx, List<Coupon> data) {
        super(ctx, data, R.layout.item_coupon_list);
    }

    @Override
    protected void bindView(BaseRecycleViewHolder holder, int position, final Coupon data) {
        holder.setCornerImage(R.id.iv_cover, data.image, -1, 8)
                .setTextView(R.id.tv_title, data.title)
                .setTextView(R.id.tv_sale, "已售" + data.volume)
                .setTextView(R.id.tv_coupon, data.couponInfo);

        // The defaults cover a price with no dot, which is then shown unchanged.
        String dpre = data.price;
        String dafter = "";

        int dotIndex = data.price.indexOf(".");
        if (dotIndex != -1) {
            dpre = data.price.substring(0, dotIndex);
            dafter = data.price.substring(dotIndex);
            if (dafter.length() > 3) {
                dafter = dafter.substring(0, 3);
            }
            if (".0".equals(dafter) || ".00".equals(dafter)) {
                dafter = "";
            }
            if (dafter.length() == 2) {
                dafter += "0";
            }
        }

        // An isMall value of 1 selects the Tmall label, and any other value selects the Taobao
        // label.
        holder.setTextView(R.id.tv_price_pre, data.isMall == 1 ? "天猫价" : "淘宝价");
        // Here both parts are joined into one view, so "19.9" is shown as "19.90" and "20.00" as
        // "20".
        holder.setTextView(R.id.tv_price, dpre + dafter);

        // 拆分券后价格
        String dpre2;
        String dafter2;
        // Unlike the regular price, the after-coupon price is kept in two views. For example,
        // "8.5" shows "8" and ".50", and "8.00" shows "8" with an empty decimal view.
        int dotIndex2 = data.quanhouPrice.indexOf(".");
        if (dotIndex2 != -1) {
            dpre2 = data.quanhouPrice.substring(0, dotIndex2);
            dafter2 = data.quanhouPrice.substring(dotIndex2);
            if (dafter2.length() > 3) {
                dafter2 = dafter2.substring(0, 3);
            }
            if (".0".equals(dafter2) || ".00".equals(dafter2)) {
                dafter2 = "";
            }
            if (dafter2.length() == 2) {
                dafter2 += "0";
            }
            holder.setTextView(R.id.tv_oriprice, dpre2)
                    .setTextView(R.id.tv_oriprice_dot, dafter2);
        } else {
            holder.setTextView(R.id.tv_oriprice, data.quanhouPrice)
                    .setTextView(R.id.tv_oriprice_dot, "");
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MFEvent.onEvent(mContext, 10152, data.couponUrl, null);
                ShopControlUtils.toGoBuy(mContext, data.couponUrl, "");
            }
        });
    }
}
