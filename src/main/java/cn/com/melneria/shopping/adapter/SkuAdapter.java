/*
 * Shows a list of goods with every row in the single-column or double-column layout, chosen by one
 * shared flag. Each row fills image, title, promotion tag, mall name and a split price, and shows
 * the compare button only when bijia is set. Tapping the row opens the sku detail page, and the
 * compare button opens the price comparison screen; both use skuId.
 */
package cn.com.melneria.shopping.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import cn.com.melneria.shopping.R;
import cn.com.melneria.shopping.common.config.MFEvent;
import cn.com.melneria.shopping.common.utils.JumpUtils;
import cn.com.melneria.shopping.common.utils.StringUtils;
import cn.com.melneria.shopping.common.widget.recycleview.BaseRecycleViewAdapter;
import cn.com.melneria.shopping.common.widget.recycleview.BaseRecycleViewHolder;
import cn.com.melneria.shopping.common.widget.view.GlideCircleTransform;
import cn.com.melneria.shopping.model.Sku;
import cn.com.melneria.shopping.module.search.ShopParityActivity;

import java.util.List;

public class SkuAdapter extends BaseRecycleViewAdapter<Sku> {


    /**
     * One flag covers all rows. A change affects only rows bound afterwards, so existing rows need
     * a data-set change notification to switch layout.
     */
    private boolean singleColumn;

    public void setSingleColumn(boolean singleColumn) {
        this.singleColumn = singleColumn;
    }

    public SkuAdapter(Context ctx, List<Sku> data){
        // Layout 0 is the single column and layout 1 the double column, matching the numbers
        // getItemViewType returns.
        super(ctx,data,new int[]{R.layout.item_sku_single_layout,R.layout.item_sku_double_layout});
    }

    @Override
    public int getItemViewType(int position) {
        return singleColumn ? 0 : 1;
    }

    @Override
    protected void bindView(BaseRecycleViewHolder holder, int position, final Sku data) {
        // The single column uses the plain corner image. The double-column image goes through a
        // GlideCircleTransform built with white and 8, with setExceptCorner applied.
        if(getItemViewType(position) == 0){
            holder.setCornerImageUrl(R.id.iv_cover,data.image);
        }else{
            GlideCircleTransform transformation = new GlideCircleTransform(mContext, mContext.getResources().getColor(R.color.white), 8);
            transformation.setExceptCorner(false,false,true,true);
            holder.setImageByTransformation(R.id.iv_cover,data.image,transformation);
        }
        holder.setTextView(R.id.tv_title, data.title)
                .setTextView(R.id.tv_promotion_tag,data.promotionTag)
                .setTextView(R.id.tv_mall_name, data.mallName)
                .getView(R.id.tv_compare).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports event 10157 through MFEvent before opening the comparison screen with
                // skuId under "key_id".
                MFEvent.onEvent(mContext,10157);
                Intent intent = new Intent(mContext, ShopParityActivity.class);
                intent.putExtra("key_id",data.skuId);
                mContext.startActivity(intent);
            }
        });


        // Uses the same price split as the search list. A null price is treated as having no
        // decimal point, and the empty check below handles it.
        int index = data.price == null ? -1 : data.price.indexOf(".");
            if (index!=-1) {
                String price = data.price.substring(0, index);
                String dotPrice = data.price.substring(index);
                if (dotPrice.length()>3) {
                    dotPrice = dotPrice.substring(0,3);
                }
                if(".0".equals(dotPrice) || ".00".equals(dotPrice)){
                    dotPrice = "";
                }
                // A one-digit fraction is padded, so "8.5" shows "8" and ".50".
                if(dotPrice.length() == 2){
                    dotPrice = dotPrice + "0";
                }
                holder.setTextView(R.id.tv_price, price)
                        .setTextView(R.id.tv_price_dot, dotPrice);
            } else {

                holder.setTextView(R.id.tv_price, data.price)
                        .setTextView(R.id.tv_price_dot, "");
            }
        // An empty price makes the price text invisible, keeping its space, and shows the no-sale
        // label.
        if(StringUtils.isEmpty(data.price)) {
            holder.invisible(R.id.tv_price).showView(R.id.tv_no_sale);
        } else {
            holder.showView(R.id.tv_price).hideView(R.id.tv_no_sale);
        }
        // INVISIBLE keeps the button's space, so rows keep the same layout whether or not
        // comparison is offered.
        holder.getView(R.id.tv_compare).setVisibility(data.bijia ? View.VISIBLE : View.INVISIBLE);
        // Tapping the row opens the detail page for the same skuId the compare button passes.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JumpUtils.jump2ShopDetail(mContext,data.skuId);
            }
        });
    }
}
