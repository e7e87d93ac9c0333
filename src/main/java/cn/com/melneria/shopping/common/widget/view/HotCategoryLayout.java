/*
 * Shows a vertical list of categories, each with an icon, a name, up to three preview images and a
 * subscribe toggle. The adapter reads the same mData list that refresh refills in place, and
 * visibility follows whether that list is empty after a refresh. Tapping a toggle sends a
 * logged-out user to the login screen. Otherwise doSubscribe switches the button immediately and
 * posts an add or delete for the category. It changes the model's subed flag only when the server
 * answers status 0, and flips the button back on any failure.
 */
package cn.com.melneria.shopping.common.widget.view;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import cn.com.pc.framwork.module.http.HttpManager;
import cn.com.melneria.shopping.R;
import cn.com.melneria.shopping.common.config.MFEvent;
import cn.com.melneria.shopping.common.config.Urls;
import cn.com.melneria.shopping.common.utils.AccountUtils;
import cn.com.melneria.shopping.common.utils.HttpUtils;
import cn.com.melneria.shopping.common.utils.JumpUtils;
import cn.com.melneria.shopping.common.utils.ToastUtils;
import cn.com.melneria.shopping.common.widget.recycleview.BaseRecycleViewAdapter;
import cn.com.melneria.shopping.common.widget.recycleview.BaseRecycleViewHolder;
import cn.com.melneria.shopping.model.HotCategory;
import cn.com.melneria.shopping.module.account.LoginActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 热门分类
 */

public class HotCategoryLayout extends FrameLayout {
    private List<HotCategory> mData = new ArrayList<>();
    private RecyclerView mCategoryRv;

    public HotCategoryLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        View.inflate(context, R.layout.layout_hot_category_subscribe, this);
        mCategoryRv = (RecyclerView) findViewById(R.id.rv_category);
        mCategoryRv.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        mCategoryRv.setAdapter(new CategoryAdapter(context,mData));
        // With nested scrolling off, the list does not pass its scrolls to an enclosing
        // nested-scrolling parent.
        mCategoryRv.setNestedScrollingEnabled(false);
    }

    public HotCategoryLayout(@NonNull Context context) {
        this(context, null);
    }

    /**
     * Until the first call the view keeps the visibility its layout gave it. A null list leaves
     * the items unchanged but still updates visibility.
     */
    public void refresh(List<HotCategory> list) {
        if (list != null) {
            mData.clear();
            mData.addAll(list);
            mCategoryRv.getAdapter().notifyDataSetChanged();
        }
        setVisibility(mData.isEmpty() ? GONE : VISIBLE);
    }

    private void doSubscribe(final HotCategory data, final TextView v) {
        // Disabling the button blocks repeat taps until the reply returns. The flip shows the new
        // state before the server confirms it.
        v.setEnabled(false);
        v.setSelected(!v.isSelected());
        v.setText(v.isSelected() ? "已订阅" : "+ 订阅");
        Map<String, String> bodyMap = new HashMap<>();
        MFEvent.onEvent(getContext(), data.subed ? MFEvent.SUBSCRIBE_DELETE_ADD : 10175, String.format("category=%s;", data.id));
        bodyMap.put("category", data.id);
        // The act comes from the model flag, which changes only on success, so it reflects the
        // state before this tap.
        bodyMap.put("act", data.subed ? "del" : "add");
        HttpUtils.post(Urls.ACTION_FOR_SUBSCRIBE, null, bodyMap, new HttpUtils.JSONCallback() {
            @Override
            public void onFailure(int code, Exception exc) {
                v.setEnabled(true);
                v.setSelected(!v.isSelected());
                v.setText(v.isSelected() ? "已订阅" : "+ 订阅");
            }

            @Override
            public void onSuccess(JSONObject d, HttpManager.PCResponse response) {
                v.setEnabled(true);
                int status = d.optInt("status");
                String msg = d.optString("msg");
                ToastUtils.showShort(msg);
                if (status == 0) {
                    data.subed = !data.subed;//更新
                } else {
                    // Sending a non-zero status into onFailure re-enables the button and reverts
                    // the optimistic flip.
                    onFailure(status, new Exception());
                }
            }
        });
    }

    private class CategoryAdapter extends BaseRecycleViewAdapter<HotCategory> {

        public CategoryAdapter(Context ctx,List<HotCategory> data) {
            super(ctx, data, R.layout.item_hot_category);
        }

        @Override
        protected void bindView(BaseRecycleViewHolder holder, int position, final HotCategory data) {
            holder.setCircleImageUrl(R.id.iv_header, data.icon)
                    .setTextView(R.id.tv_title, data.name);
            List<String> images = data.images;
            int[] imageIds = {R.id.iv_one, R.id.iv_two, R.id.iv_three};
            // Slots are filled in order from the image list. With two images, iv_one and iv_two
            // load and iv_three is cleared, so a recycled row shows no leftover picture.
            for (int i = 0; i < imageIds.length; i++) {
                if (i < images.size()) {
                    holder.setImageUrl(imageIds[i], images.get(i));
                } else {
                    // Clearing also cancels a load still running for the row's last category.
                    View imageView = holder.getView(imageIds[i]);
                    Glide.with(imageView).clear(imageView);
                }
            }
            final TextView subTv = (TextView) holder.getView(R.id.tv_book_sub);
            // Restoring selection from the model on every bind keeps recycled rows from showing
            // another category's state.
            subTv.setSelected(data.subed);
            subTv.setText(subTv.isSelected() ? "已订阅" : "+ 订阅");
            subTv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (AccountUtils.isLogin()) {
                        doSubscribe(data, (TextView) v);
                    } else {
                        // Requires the view's context to be an Activity.
                        JumpUtils.startActivity((Activity) HotCategoryLayout.this.getContext(), LoginActivity.class);
                    }
                }
            });
        }
    }

}
