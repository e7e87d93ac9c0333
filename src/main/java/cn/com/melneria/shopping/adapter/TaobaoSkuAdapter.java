/*
 * Binds store product rows: cover, title, shop name, comment count and a price split into whole
 * and decimal parts. Tapping a row opens the product link through ShopControlUtils.
 */
package cn.com.melneria.shopping.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import cn.com.melneria.shopping.R;
import cn.com.melneria.shopping.common.utils.ShopControlUtils;
import cn.com.melneria.shopping.common.widget.recycleview.BaseRecycleViewAdapter;
import cn.com.melneria.shopping.common.widget.recycleview.BaseRecycleViewHolder;
import cn.com.melneria.shopping.model.TaobaoSku;

import java.util.List;

public class TaobaoSkuAdapter extends BaseRecycleViewAdapter<TaobaoSku> {

    public TaobaoSkuAdapter(Context ctx, List<TaobaoSku> data) {
        super(ctx, data, R.layout.item_taobao_layout);
    }

    @Override
    protected void bindView(BaseRecycleViewHolder holder, int position, final TaobaoSku data) {
        holder.setCornerImageUrl(R.id.iv_img_cover, data.img2)
                .setTextView(R.id.tv_title, data.title)
                .setTextView(R.id.tv_shop_name,data.nick);

        // An empty count or "0" shows the no-comment label; any other value, such as "35", is
        // shown followed by the comment suffix.
        if (TextUtils.isEmpty(data.commentCount)||(!TextUtils.isEmpty(data.commentCount)&&"0".equals(data.commentCount))){
            holder.setTextView(R.id.tv_comment,"暂无评论");
        }else {
            holder.setTextView(R.id.tv_comment,data.commentCount+"人评论");
        }

        // The price is split at the first dot so the decimals can use their own view. "12.5" gives
        // "12" and ".5", padded to ".50", while "12.99" keeps ".99". "12" has no dot, so it goes
        // whole to tv_price and the decimal view is cleared.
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
                // A url without an http prefix, such as one starting with "//", gets "https:"
                // prepended before it is opened.
                String s = data.url.startsWith("http") ? data.url : "https:" + data.url;
                ShopControlUtils.toGoBuy(mContext, s);
            }
        });

    }
}
