/*
 * Binds discount items into a list: price, title, sales count, coupon text and a rounded cover
 * image. The price string is split at its first dot into an integer part and a short decimal part,
 * and each part goes into its own text view. A tap logs an analytics event carrying the buy link
 * and then opens the purchase flow with the buy link and open link.
 */
package cn.com.melneria.shopping.adapter;

import android.content.Context;
import android.view.View;

import cn.com.melneria.shopping.R;
import cn.com.melneria.shopping.common.config.MFEvent;
import cn.com.melneria.shopping.common.utils.ShopControlUtils;
import cn.com.melneria.shopping.common.widget.recycleview.BaseRecycleViewAdapter;
import cn.com.melneria.shopping.common.widget.recycleview.BaseRecycleViewHolder;
import cn.com.melneria.shopping.model.Cabbage;

import java.util.List;

public class CabbageListAdapter extends BaseRecycleViewAdapter<Cabbage> {
    public CabbageListAdapter(Context ctx, List<Cabbage> data) {
        super(ctx, data, R.layout.item_cabbage_list);
    }

    @Override
    protected void bindView(BaseRecycleViewHolder holder, int position, final Cabbage data) {

        // Truncation happens before the zero check, so "9.000" first becomes ".00" and is then
        // dropped. A one-digit fraction is padded, so "12.5" becomes "12" and ".50". Longer
        // fractions are cut, so "3.456" becomes "3" and ".45". A trailing dot alone, as in "7.",
        // stays as ".".
        int dotIndex = data.price.indexOf(".");
        if (dotIndex != -1) {
            String prePrice = data.price.substring(0, dotIndex);
            String endPrice = data.price.substring(dotIndex);
            if (endPrice.length() > 3) {
                endPrice = endPrice.substring(0, 3);
            }
            if (".0".equals(endPrice) || ".00".equals(endPrice)) {
                endPrice = "";
            }
            if (endPrice.length() == 2) {
                endPrice += "0";
            }

            holder.setTextView(R.id.tv_price, prePrice)
                    .setTextView(R.id.tv_price_dot, endPrice);
        } else {
            // A price with no dot is shown whole, and the decimal view is cleared so that text
            // from a recycled row does not remain.
            holder.setTextView(R.id.tv_price, data.price)
                    .setTextView(R.id.tv_price_dot, "");
        }
        holder.setTextView(R.id.tv_title, data.title)
                .setTextView(R.id.tv_sale, "销量" + data.sales)
                .setTextView(R.id.tv_coupon, data.coupon);

        holder.setCornerImage(R.id.iv_cover, data.image, -1, 8);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MFEvent.onEvent(mContext, 10154, data.buyLink, null);
                ShopControlUtils.toGoBuy(mContext, data.buyLink, data.openLink);
            }
        });
    }
}
