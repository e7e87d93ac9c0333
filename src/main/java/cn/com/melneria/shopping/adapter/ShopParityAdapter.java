/*
 * Lists the same goods at other malls for price comparison. Each row splits its price into whole
 * and decimal parts and colours a trend label, and tapping a row opens that sku's detail page.
 */
package cn.com.melneria.shopping.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.com.melneria.shopping.R;
import cn.com.melneria.shopping.common.utils.JumpUtils;
import cn.com.melneria.shopping.common.widget.recycleview.BaseRecycleViewAdapter;
import cn.com.melneria.shopping.common.widget.recycleview.BaseRecycleViewHolder;
import cn.com.melneria.shopping.model.Sku;

import java.util.List;

/**
 * 比价商品列表适配器
 */

public class ShopParityAdapter extends BaseRecycleViewAdapter<Sku> {
    public ShopParityAdapter(Context ctx, List<Sku> data) {
        super(ctx, data, R.layout.item_shop_parity_layout);
    }

    @Override
    protected void bindView(BaseRecycleViewHolder holder, int position, final Sku data) {
        // An empty or null price shows "0" and ".00", and a price with no point keeps ".00". A
        // price with a point is split as it stands, with no padding or trimming, so "9.9" shows
        // "9" and ".9".
        String price = "0";
        String priceDot = ".00";
        if(!TextUtils.isEmpty(data.price)){
            if(data.price.contains(".")){
                int index = data.price.indexOf(".");
                price = data.price.substring(0, index);
                priceDot = data.price.substring(index);
            }else{
                price = data.price;
            }
        }

        holder.setTextView(R.id.tv_title, data.title)
                .setCornerImageUrl(R.id.iv_cover,data.image)
                .setTextView(R.id.tv_price, price)
                .setTextView(R.id.tv_price_dot, priceDot)
                .setTextView(R.id.tv_mall_name, data.mallName);

        TextView priceTrendTv = (TextView) holder.getView(R.id.tv_price_trend);
        // A priceTrend of 0 shows as flat in grey and -1 as falling in green; any other value
        // shows as rising in red.
        priceTrendTv.setText(data.priceTrend == 0 ? "价格平稳 -" : (data.priceTrend == -1 ? "价格下降 ↓" : "价格上涨 ↑"));
        priceTrendTv.setTextColor(mContext.getResources().getColor(data.priceTrend == 0 ? R.color.color_9398A5 : (data.priceTrend == -1 ? R.color.color_19D48B : R.color.color_FF3B3B)));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JumpUtils.jump2ShopDetail(mContext,data.skuId);
            }
        });
    }
}
