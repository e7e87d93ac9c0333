/*
 * Shows subscription search results: a header naming the keyword, a tips row, keyword rows, and
 * brand, mall or category rows with a subscribe toggle. getItemViewType maps the item's type
 * string to one of four layouts, and bindView fills each row, nesting an InfoAdapter list of
 * recent articles inside non-keyword rows. Tapping the toggle sends a user who is not logged in to
 * the login screen. For a logged-in user, doSubscribe flips the button at once and posts an add or
 * del request. It then either commits the new state to the item or rolls the button back.
 */
package cn.com.melneria.shopping.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.com.pc.framwork.module.http.HttpManager;
import cn.com.melneria.shopping.R;
import cn.com.melneria.shopping.common.config.MFEvent;
import cn.com.melneria.shopping.common.config.Urls;
import cn.com.melneria.shopping.common.utils.AccountUtils;
import cn.com.melneria.shopping.common.utils.DisplayUtils;
import cn.com.melneria.shopping.common.utils.HttpUtils;
import cn.com.melneria.shopping.common.utils.JumpUtils;
import cn.com.melneria.shopping.common.utils.StringUtils;
import cn.com.melneria.shopping.common.utils.ToastUtils;
import cn.com.melneria.shopping.common.widget.recycleview.BaseRecycleViewAdapter;
import cn.com.melneria.shopping.common.widget.recycleview.BaseRecycleViewHolder;
import cn.com.melneria.shopping.model.SubSearchResult;
import cn.com.melneria.shopping.module.account.LoginActivity;
import cn.com.melneria.shopping.module.main.historyprice.HistorySearchActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class SubSearchResultAdapter extends BaseRecycleViewAdapter<SubSearchResult> {

    /**
     * Used only in the header text. Setting it does not refresh the list, so the header shows a
     * new value only on its next bind.
     */
    private String keyWord;

    public SubSearchResultAdapter(Context ctx, List<SubSearchResult> data) {
        super(ctx, data, R.layout.item_sub_search_title, R.layout.item_sub_no_result, R.layout.item_sub_kw_result, R.layout.item_sub_not_kw_result);
    }

    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }

    @Override
    public int getItemViewType(int position) {
        SubSearchResult ssr = mData.get(position);
        // The order matches the layouts in the constructor: header 0, tips 1, kw 2. Brand, mall,
        // category and any other or null type all get 3.
        if ("header".equals(ssr.type)) {
            return 0;
        } else if ("tips".equals(ssr.type)) {
            return 1;
        } else if ("kw".equals(ssr.type)) {
            return 2;
        } else {
            return 3;
        }
    }

    @Override
    protected void bindView(BaseRecycleViewHolder holder, int position, final SubSearchResult data) {
        // Position 0 is always bound as the header, whatever its type, so the data list has to
        // start with the header item.
        if (position == 0) {
            holder.setTextView(R.id.tv_search_title, "搜索到“" + keyWord + "”相关订阅");
        } else {
            if ("tips".equals(data.type)) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MFEvent.onEvent(mContext, 10144);
                        // The cast requires the adapter's context to be an Activity; any other
                        // context throws ClassCastException on tap.
                        JumpUtils.startActivity((Activity) mContext,HistorySearchActivity.class);
                    }
                });
            } else {
                if ("kw".equals(data.type)) {
                    holder.setTextView(R.id.tv_name, data.str);
                    final TextView nameTv = (TextView) holder.getView(R.id.tv_title);
                    // A numeric count below 10 hides the line: "8" hides it, while "25" shows the
                    // total. A non-numeric value fails to parse, the exception is only logged, and
                    // the line stays visible.
                    if (!StringUtils.isEmpty(data.artNum)) {
                        nameTv.setTextSize(12);
                        nameTv.setText("共" + data.artNum + "篇文章");
                        nameTv.setVisibility(View.VISIBLE);
                        try {
                            int num = Integer.parseInt(data.artNum);
                            if (num < 10) {
                                nameTv.setVisibility(View.GONE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // With no update time, the time view is hidden and the title line is forced
                    // visible with the placeholder prompt. This overrides any hiding done by the
                    // count check above.
                    if (TextUtils.isEmpty(data.time)) {
                        holder.hideView(R.id.tv_time);
                        nameTv.setVisibility(View.VISIBLE);
                        nameTv.setText("暂无历史内容,点击订阅,有相关内容后通知您");
                        nameTv.setTextSize(13);
                    } else {
                        holder.setTextView(R.id.tv_time, data.time + "更新").showView(R.id.tv_time);
                    }
                } else {
                    holder.setImageUrl(R.id.iv_cover, data.image)
                            .setTextView(R.id.tv_name, data.name);
                    if ("brand".equals(data.type)) {
                        holder.setTextView(R.id.tv_type, "品牌");
                    } else if ("mall".equals(data.type)) {
                        holder.setTextView(R.id.tv_type, "电商");
                    } else if ("category".equals(data.type)) {
                        holder.setTextView(R.id.tv_type, "分类");
                    }
                    final TextView titleTv = (TextView) holder.getView(R.id.tv_title);
                    titleTv.setVisibility(View.VISIBLE);
                    // A null or empty info list hides the nested list and shows the placeholder
                    // prompt at size 13 in place of the count.
                    if (data.infos == null || data.infos.isEmpty()) {
                        holder.hideView(R.id.rv_info);
                        titleTv.setText("暂无历史内容,点击订阅,有相关内容后通知您");
                        titleTv.setTextSize(13);
                    } else {
                        final RecyclerView infoRv = (RecyclerView) holder.getView(R.id.rv_info);
                        infoRv.setVisibility(View.VISIBLE);
                        // A new layout manager and InfoAdapter are set on every bind, so a
                        // recycled row shows only this item's infos.
                        infoRv.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
                        infoRv.setAdapter(new InfoAdapter(mContext, data.infos));
                        ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) infoRv.getLayoutParams();
                        titleTv.setTextSize(12);
                        // The nested list's top margin follows the count line. It is 0 when the
                        // line is shown, and 28dp converted to pixels when the line is hidden
                        // because the count is missing or below 10. On a parse failure the margin
                        // stays 0 and the line stays visible.
                        if (!StringUtils.isEmpty(data.artNum)) {
                            titleTv.setText("共" + data.artNum + "篇文章");
                            titleTv.setVisibility(View.VISIBLE);
                            lp.topMargin = 0;
                            try {
                                int num = Integer.parseInt(data.artNum);
                                if (num < 10) {
                                    lp.topMargin = DisplayUtils.dip2px(mContext, 28);
                                    titleTv.setVisibility(View.GONE);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            lp.topMargin = DisplayUtils.dip2px(mContext, 28);
                            titleTv.setVisibility(View.GONE);
                        }
                        infoRv.setLayoutParams(lp);
                    }
                }
            }
        }
        // Only the last row gets a 16dp bottom margin. Other rows are reset to 0 because
        // RecyclerView reuses views along with their old layout params.
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
        if (position == mData.size() - 1) {
            lp.bottomMargin = DisplayUtils.dip2px(mContext, 16);
        } else {
            lp.bottomMargin = 0;
        }
        holder.itemView.setLayoutParams(lp);
        final TextView subTv = (TextView) holder.getView(R.id.tv_book_sub);
        // Skipped when getView returns null for this row's layout. The button's state is rebuilt
        // from data.subed on every bind.
        if (subTv != null) {
            subTv.setSelected(data.subed);
            subTv.setText(subTv.isSelected() ? "已订阅" : "+ 订阅");
            subTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (AccountUtils.isLogin()) {
                        doSubscribe(data, (TextView) v);
                    } else {
                        JumpUtils.startActivity((Activity) mContext,LoginActivity.class);
                    }
                }
            });
        }
    }

    /**
     * Updates the button optimistically and disables it until the request ends, so a second tap
     * cannot send another request meanwhile. data.subed still holds the old state while the events
     * and request body are built, so true means this tap unsubscribes.
     */
    private void doSubscribe(final SubSearchResult data, final TextView v) {
        v.setEnabled(false);
        v.setSelected(!v.isSelected());
        v.setText(v.isSelected() ? "已订阅" : "+ 订阅");

        if ("kw".equals(data.type)) {
            // Unsubscribing logs the shared delete event; subscribing logs a per-type event,
            // labelled with that type's key and value.
            MFEvent.onEvent(mContext, data.subed ? MFEvent.SUBSCRIBE_DELETE_SEARCH_RESULT : 10166, String.format("kw=%s;", data.str));
        } else if ("brand".equals(data.type)) {
            MFEvent.onEvent(mContext, data.subed ? MFEvent.SUBSCRIBE_DELETE_SEARCH_RESULT : 10172, String.format("brand=%s;", data.brandId));
        } else if ("category".equals(data.type)) {
            MFEvent.onEvent(mContext, data.subed ? MFEvent.SUBSCRIBE_DELETE_SEARCH_RESULT : 10176, String.format("category=%s;", data.cateId));
        } else if ("mall".equals(data.type)) {
            MFEvent.onEvent(mContext, data.subed ? MFEvent.SUBSCRIBE_DELETE_SEARCH_RESULT : 10179, String.format("mall=%s;", data.mallId));
        }

        Map<String, String> bodyMap = new HashMap<>();
        bodyMap.put("act", data.subed ? "del" : "add");
        if ("kw".equals(data.type)) {
            // A keyword subscription is added by its text but deleted by the id the server
            // returned on add, which onSuccess stores in data.id.
            bodyMap.put("kw",data.subed?data.id:data.str);
        } else if ("mall".equals(data.type)) {
            bodyMap.put("mall", data.mallId);
        } else if ("brand".equals(data.type)) {
            bodyMap.put("brand", data.brandId);
        } else if ("category".equals(data.type)) {
            bodyMap.put("category", data.cateId);
        }

        HttpUtils.post(Urls.ACTION_FOR_SUBSCRIBE, null, bodyMap, new HttpUtils.JSONCallback() {
            @Override
            public void onFailure(int code, Exception e) {
                // Flips the button back to its previous state. data.subed was never changed, so
                // the view and the model agree again.
                v.setEnabled(true);
                v.setSelected(!v.isSelected());
                v.setText(v.isSelected() ? "已订阅" : "+ 订阅");
            }

            @Override
            public void onSuccess(JSONObject object, HttpManager.PCResponse pcResponse) {
                v.setEnabled(true);
                int status = object.optInt("status");
                String msg = object.optString("msg");
                String act = object.optString("act");
                // Status 0 commits the toggle to the model, so the next bind and the next tap see
                // the new state. A toast is shown only for add responses.
                if (status == 0) {
                    data.subed = !data.subed;
                    if ("add".equals(act)) {
                        if ("kw".equals(data.type)) {
                            data.id = object.optString("id");
                        }
                        ToastUtils.showShort(msg);
                    }
                } else {
                    // A non-zero status rolls the button back through onFailure, as a network
                    // failure would. The message is shown only when the act was add.
                    onFailure(status, new Exception());
                    if ("add".equals(act)) {
                        ToastUtils.showShort(msg);
                    }
                }
            }
        });
    }

    class InfoAdapter extends BaseRecycleViewAdapter<SubSearchResult.Info> {

        public InfoAdapter(Context ctx, List<SubSearchResult.Info> data) {
            super(ctx, data, R.layout.item_sub_info);
        }

        @Override
        protected void bindView(BaseRecycleViewHolder holder, int position, SubSearchResult.Info data) {
            // Rows with an empty title stay in the list but are set to GONE. VISIBLE is set
            // explicitly otherwise because rows are recycled.
            if (TextUtils.isEmpty(data.title)) {
                holder.itemView.setVisibility(View.GONE);
            } else {
                holder.itemView.setVisibility(View.VISIBLE);
            }
            // Only art, news and list set the label and description; other types set no text here.
            if ("art".equals(data.type)) {
                holder.setTextView(R.id.tv_info_name, "评测").setTextView(R.id.tv_info_desc, data.title);
            } else if ("news".equals(data.type)) {
                holder.setTextView(R.id.tv_info_name, "爆料").setTextView(R.id.tv_info_desc, data.title);
            } else if ("list".equals(data.type)) {
                holder.setTextView(R.id.tv_info_name, "有好货").setTextView(R.id.tv_info_desc, data.title);
            }
        }
    }
}
