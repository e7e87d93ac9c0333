/*
 * Binds product rows into the same layout as the other SKU adapter, taking the image, title, shop
 * name, comment count and price from TmallSku fields.
 */
package cn.com.melneria.shopping.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import cn.com.melneria.shopping.R;
import cn.com.melneria.shopping.common.widget.recycleview.BaseRecycleViewAdapter;
import cn.com.melneria.shopping.common.widget.recycleview.BaseRecycleViewHolder;
import cn.com.melneria.shopping.model.TmallSku;

import java.util.List;

public class TmallSkuAdapter extends BaseRecycleViewAdapter<TmallSku> {
    public TmallSkuAdapter(Context ctx, List<TmallSku> data) {
        super(ctx, data, R.layout.item_taobao_layout);
    }

    @Override
    protected void bindView(BaseRecycleViewHolder holder, int position, TmallSku data) {
        holder.setCornerImageUrl(R.id.iv_img_cover, data.img)
                .setTextView(R.id.tv_title, data.title)
                .setTextView(R.id.tv_shop_name,data.shopName);

        // An empty or "0" comment count shows the no-comment label; otherwise the count is shown
        // with the comment suffix.
        if (TextUtils.isEmpty(data.commentNum)||(!TextUtils.isEmpty(data.commentNum)&&"0".equals(data.commentNum))){
            holder.setTextView(R.id.tv_comment,"暂无评论");
        }else {
            holder.setTextView(R.id.tv_comment,data.commentNum+"人评论");
        }

        // The price is split at the first dot in the same way: "8.9" shows "8" and ".90", while
        // "8" fills tv_price and clears the decimal view.
        int dotIndex=data.price.indexOf(".");
        if (dotIndex!=-1) {
            String prePrice = data.price.substring(0, dotIndex);
            String endPrice = data.price.substring(dotIndex);
            if (endPrice.length() == 2) {
                endPrice += "0";
            }
            holder.setTextView(R.id.tv_price, prePrice)
                    .setTextView(R.id.tv_price_dot, endPrice);
        }else {
            holder.setTextView(R.id.tv_price,data.price)
                    .setTextView(R.id.tv_price_dot, "");
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

    }
}
