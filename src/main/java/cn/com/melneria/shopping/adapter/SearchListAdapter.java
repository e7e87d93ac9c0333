/*
 * Binds search results of four kinds (news, article, list and sku) into a RecyclerView, with a
 * layout picked by the number getItemViewType returns. bindView then fills that layout by
 * switching on the same type string. Every bound row gets a click listener that opens the detail
 * screen for its type and passes the item id under "key_id". News rows show a relative time that
 * parseTime builds from a millisecond timestamp string.
 */
package cn.com.melneria.shopping.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import cn.com.melneria.shopping.R;
import cn.com.melneria.shopping.common.utils.JumpUtils;
import cn.com.melneria.shopping.common.utils.StringUtils;
import cn.com.melneria.shopping.common.widget.flowlayout.FlowLayout;
import cn.com.melneria.shopping.common.widget.flowlayout.TagAdapter;
import cn.com.melneria.shopping.common.widget.flowlayout.TagFlowLayout;
import cn.com.melneria.shopping.common.widget.recycleview.BaseRecycleViewAdapter;
import cn.com.melneria.shopping.common.widget.recycleview.BaseRecycleViewHolder;
import cn.com.melneria.shopping.model.SearchData;
import cn.com.melneria.shopping.module.search.ShopParityActivity;
import cn.com.melneria.shopping.module.terminal.EvaluateDetailActivity;
import cn.com.melneria.shopping.module.terminal.NewsDetailActivity;
import cn.com.melneria.shopping.module.terminal.OperateListDetailActivity;
import cn.com.melneria.shopping.module.terminal.SkuDetailActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class SearchListAdapter extends BaseRecycleViewAdapter<SearchData.DataBean> {
    public SearchListAdapter(Context ctx, List<SearchData.DataBean> data, int layoutId) {
        super(ctx, data, layoutId);
    }

    public SearchListAdapter(Context ctx, List<SearchData.DataBean> data, int[] layoutIds) {
        super(ctx, data, layoutIds);
    }

    @Override
    public int getItemViewType(int position) {
        // A type not matched below, or an "art" item whose style is not A, B or C, keeps view type
        // 0, the news layout. For example, type "art" with style "B" yields 2.
        String type = mData.get(position).type;
        int viewType = 0;
        if("news".equals(type)){
            //资讯类型
            viewType = 0;
        }else if("art".equals(type)){
            switch (mData.get(position).style){
                case "A":
                    //类型A
                    viewType = 1;
                    break;
                case "B":
                    //类型B
                    viewType = 2;
                    break;
                case "C":
                    //类型C
                    viewType = 3;
                    break;
                default:
                    break;
            }
        }else if("list".equals(type)){
            //榜单
            viewType = 4;
        }else if("sku".equals(type)){
            //商品
            viewType = 5;
        }
        return viewType;
    }

    @Override
    protected void bindView(BaseRecycleViewHolder holder, int position, SearchData.DataBean data) {
        // A type outside these four cases binds no fields, but the row still gets the click
        // listener below.
        switch (data.type){
            case "news":
                //资讯示例布局
                holder.setTextView(R.id.tv_title,data.title)
                        .setCornerImage(R.id.iv_cover,data.image.get(0),-1,8)
                        .setTextView(R.id.tv_price,data.price)
                        .setTextView(R.id.tv_source,data.mallName)
                        .setTextView(R.id.tv_time, parseTime(data.time));

                break;
            case "list":
                //榜单示例布局
                holder.setTextView(R.id.tv_title,data.title)
                        .setCornerImage(R.id.iv_cover, data.image.get(0),R.color.color_05Black,8);
                break;
            case "art":
                //文章
                holder.hideView(R.id.iv_label);
                holder.hideView(R.id.tfl_label);
                // The label icon and tags are hidden first and shown only when tags exist, so a
                // recycled row never keeps an old row's label or tags.
                if (data.tag!=null && !data.tag.isEmpty()) {
                    holder.showView(R.id.iv_label);
                    holder.showView(R.id.tfl_label);
                    TagFlowLayout tagLayout = (TagFlowLayout) holder.getView(R.id.tfl_label);
                    tagLayout.setAdapter(new TagAdapter<String>(data.tag) {
                        @Override
                        public View getView(FlowLayout parent, int position, String s) {
                            TextView textView = new TextView(mContext);
                            textView.setTextSize(10);
                            textView.setText(s);
                            textView.setTextColor(mContext.getResources().getColor(R.color.color_9398A5));
                            return textView;
                        }
                    });
                }
                // Every article style reads image 0. Styles other than "A" also read images 1 and
                // 2, so those items need at least three images.
                holder.setTextView(R.id.tv_title, data.title)
                        .setCornerImageUrl(R.id.iv_image1, data.image.get(0));
                if(!"A".equals(data.style)){
                    holder.setCornerImageUrl(R.id.iv_image2,data.image.get(1))
                            .setCornerImageUrl(R.id.iv_image3,data.image.get(2));
                }
                break;
            // The compare button's listener is replaced on every bind, so it always carries this
            // row's id. Its visibility follows bijia and uses GONE, so a hidden button takes no
            // space.
            case "sku":
                //商品示例布局
                holder.setCornerImageUrl(R.id.iv_cover,data.image.get(0))
                        .setTextView(R.id.tv_title,data.title)
                        .setTextView(R.id.tv_promotion_tag,data.promotionTag)
                        .setTextView(R.id.tv_mall_name, data.mallName)
                        .getView(R.id.tv_compare).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, ShopParityActivity.class);
                        intent.putExtra("key_id",data.id);
                        mContext.startActivity(intent);
                    }
                });
                if(data.bijia){
                    holder.getView(R.id.tv_compare).setVisibility(View.VISIBLE);
                }else{
                    holder.getView(R.id.tv_compare).setVisibility(View.GONE);
                }

                // Splits the price at the point into a whole part and a fraction. The fraction is
                // cut to two places, dropped when zero and padded to two digits: "12.5" gives "12"
                // and ".50", "12.345" gives "12" and ".34", and "12.00" gives "12" and "". A price
                // without a point fills only tv_price.
                int index = data.price.indexOf(".");
                if (index!=-1) {
                    String price = data.price.substring(0, index);
                    String dotPrice = data.price.substring(index);
                    if (dotPrice.length()>3) {
                        dotPrice = dotPrice.substring(0,3);
                    }
                    if(".0".equals(dotPrice) || ".00".equals(dotPrice)){
                        dotPrice = "";
                    }
                    if(dotPrice.length() == 2){
                        dotPrice = dotPrice + "0";
                    }
                    holder.setTextView(R.id.tv_price, price)
                            .setTextView(R.id.tv_price_dot, dotPrice);
                } else {
                    holder.setTextView(R.id.tv_price, data.price)
                            .setTextView(R.id.tv_price_dot, "");
                }

                // An empty price makes tv_price invisible, so it keeps its space, and shows the
                // no-sale label; otherwise the label is hidden.
                if(StringUtils.isEmpty(data.price)) {
                    holder.invisible(R.id.tv_price).showView(R.id.tv_no_sale);
                } else {
                    holder.showView(R.id.tv_price).hideView(R.id.tv_no_sale);
                }

                break;
        }
        // The target screen is chosen from data.type again at click time. A type with no case
        // leaves intent null, and the click then does nothing.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = null;
                switch (data.type){
                    case "news":
                        //资讯类型
                        intent = new Intent(mContext, NewsDetailActivity.class);
                        break;
                    case "list":
                        //榜单
                        intent = new Intent(mContext, OperateListDetailActivity.class);
                        break;
                    case "art":
                        //评测
                        intent = new Intent(mContext, EvaluateDetailActivity.class);
                        break;
                    case "sku":
                        //商品
                        intent = new Intent(mContext, SkuDetailActivity.class);
                        break;
                    default:break;
                }
                if(intent != null) {
                    intent.putExtra("key_id", data.id);
                    JumpUtils.toActivity(mContext,intent);
                }
            }
        });
    }

    /**
     * Turns a millisecond timestamp string into a relative label. A null or non-numeric string
     * makes parseLong throw NumberFormatException, which yields the empty string.
     */
    private String parseTime(String time) {
        String timeStr = "";
        long timeStamp;
        try {
            timeStamp = Long.parseLong(time);
        } catch (NumberFormatException e) {
            return timeStr;
        }
        // Both times are cut to whole seconds before subtracting, and the difference is turned
        // into whole minutes. A timestamp in the future gives zero or less.
        int s = (int) ((new Date().getTime()/1000 - timeStamp/1000) / 60);

        // Zero minutes or less shows "刚刚", up to 60 shows the minute count, and under 1440 shows
        // the clock time, which may fall on the previous day. For example, an item stamped at
        // 09:05 and now 90 minutes old shows "9:05", with the hour unpadded and the minute padded
        // to two digits.
        if (s <= 0) timeStr = "刚刚";
        else if (s <= 60) timeStr = s + "分钟前";
        else if (s < 60 * 24) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(new Date(timeStamp));
            int hours = calendar.get(Calendar.HOUR_OF_DAY);
            int minutes = calendar.get(Calendar.MINUTE);
            timeStr = hours + ":" + String.format("%02d", minutes);
        } else {
            // Anything a day or older shows only month and day, formatted in the device's default
            // time zone.
            SimpleDateFormat df = new SimpleDateFormat("MM-dd");
            timeStr = df.format(timeStamp);
        }
        return timeStr;
    }
}
