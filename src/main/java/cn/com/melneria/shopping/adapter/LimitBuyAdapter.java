/*
 * Binds the flash sale list: cover, title, sold percentage with progress bar, current and
 * struck-through original price, and a buy button. Both prices are split at the decimal point so
 * the fraction can be shown apart or dropped. The button is live only for status 1, and a tap on
 * it records event 10153 and hands the buy and open links to ShopControlUtils.
 */
package cn.com.melneria.shopping.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.widget.TextView;

import cn.com.melneria.shopping.R;
import cn.com.melneria.shopping.common.config.MFEvent;
import cn.com.melneria.shopping.common.utils.ShopControlUtils;
import cn.com.melneria.shopping.common.widget.recycleview.BaseRecycleViewAdapter;
import cn.com.melneria.shopping.common.widget.recycleview.BaseRecycleViewHolder;
import cn.com.melneria.shopping.common.widget.view.SaleProgressView;
import cn.com.melneria.shopping.model.LimitBuy;

import java.util.List;

/**
 * 限时抢购列表Adapter
 */
public class LimitBuyAdapter extends BaseRecycleViewAdapter<LimitBuy>{

    public LimitBuyAdapter(Context context, List<LimitBuy> data) {
        super(context, data, R.layout.item_limit_buy_list);
    }

    @Override
    protected void bindView(BaseRecycleViewHolder holder, int position, final LimitBuy data) {
        holder.setCornerImage(R.id.iv_cover, data.image, -1, 8)
                .setTextView(R.id.tv_title, data.title);
        // A soldper of 0 hides the count and bar; the else branch shows them again, since recycled
        // holders may have hidden them.
        if (data.soldper == 0) {
            holder.hideView(R.id.tv_sale_count).hideView(R.id.sale_progress);
        } else {
            holder.showView(R.id.tv_sale_count).showView(R.id.sale_progress);
            holder.setTextView(R.id.tv_sale_count, "已售" + data.soldper + "%");
            SaleProgressView saleProgressView = holder.getView(R.id.sale_progress);
            saleProgressView.setSaleCount(data.soldper);
        }

        // Splits the price into an integer part and a fraction kept to two digits: "19.9" gives
        // "19" and ".90", "19.456" gives "19" and ".45", and "19.00" gives "19" with no fraction.
        // A price without a dot is shown whole.
        int dotIndex = data.price.indexOf(".");
        String prePrice = data.price;
        String endPrice = "";
        if (dotIndex != -1) {
            prePrice = data.price.substring(0, dotIndex);
            endPrice = data.price.substring(dotIndex);
            if (endPrice.length() > 3) {
                endPrice = endPrice.substring(0, 3);
            }
            if (".0".equals(endPrice) || ".00".equals(endPrice)) {
                endPrice = "";
            }
            if (endPrice.length() == 2) {
                endPrice += "0";
            }
        }
        holder.setTextView(R.id.tv_price, prePrice).setTextView(R.id.tv_price_dot, endPrice);

        // Same split for the original price, but the two parts are joined again into one text, so
        // "29.5" shows as "29.50".
        dotIndex = data.oriprice.indexOf(".");
        prePrice = data.oriprice;
        endPrice = "";
        if (dotIndex != -1) {
            prePrice = data.oriprice.substring(0, dotIndex);
            endPrice = data.oriprice.substring(dotIndex);
            if (endPrice.length() > 3) {
                endPrice = endPrice.substring(0, 3);
            }
            if (".0".equals(endPrice) || ".00".equals(endPrice)) {
                endPrice = "";
            }
            if (endPrice.length() == 2) {
                endPrice += "0";
            }
        }
        TextView oriPriceTv = holder.getView(R.id.tv_oriprice);
        // ORs in the strike-through flag, keeping the view's other paint flags.
        oriPriceTv.setPaintFlags(oriPriceTv.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        oriPriceTv.setText(prePrice + endPrice);

        TextView goBuyTv = holder.getView(R.id.tv_go_buy);
        // The selected state carries the sale status, and the click handler reads it back from the
        // view, so sold-out items ignore taps.
        goBuyTv.setSelected(data.status == 1);
        goBuyTv.setText(data.status == 1  ? "去抢购" : "抢光了");
        goBuyTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.isSelected()) {
                    MFEvent.onEvent(mContext, 10153, data.buyLink, null);
                    ShopControlUtils.toGoBuy(mContext, data.buyLink, data.openLink);
                }
            }
        });
    }

}
