/*
 * Shows a horizontal list of brands, each with a subscribe toggle. The adapter is built over the
 * same mData list that refresh refills, so a refresh only needs notifyDataSetChanged. The layout
 * stays hidden until refresh leaves that list non-empty. A tap on a toggle either opens login or
 * runs doSubscribe, which flips the button at once and posts an add or delete request. On success
 * it flips the brand's subed flag; on failure or a non-zero status it flips the button back.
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
import cn.com.melneria.shopping.model.HotBrand;
import cn.com.melneria.shopping.module.account.LoginActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 热门品牌
 */

public class HotBrandLayout extends FrameLayout {
    private RecyclerView mBrandRv;
    /**
     * Shared by reference with the adapter, so refresh must change it in place rather than replace
     * it.
     */
    private List<HotBrand> mData=new ArrayList<>();

    public HotBrandLayout(@NonNull Context context,@Nullable AttributeSet attrs) {
        super(context, attrs);
        View.inflate(context, R.layout.layout_hot_band_subscribe,this);
        initView();
    }

    public HotBrandLayout(@NonNull Context context) {
        this(context,null);
    }

    private void initView() {
        mBrandRv= (RecyclerView) findViewById(R.id.rv_brand);
        mBrandRv.setLayoutManager(new LinearLayoutManager(getContext(),LinearLayoutManager.HORIZONTAL,false));
        mBrandRv.setAdapter(new HotBrandAdapter(getContext(),mData));
        setVisibility(GONE);
    }

    public void refresh(List<HotBrand> list){
        // A null list keeps the current items but still updates visibility.
        if (list !=null) {
            mData.clear();
            mData.addAll(list);
            mBrandRv.getAdapter().notifyDataSetChanged();
        }
        setVisibility(mData.isEmpty() ?GONE:VISIBLE);
    }

    private void doSubscribe(final HotBrand data, final TextView v) {
        // The button is disabled while the request runs, which blocks a second tap. Its look is
        // switched before the reply arrives.
        v.setEnabled(false);
        v.setSelected(!v.isSelected());
        v.setText(v.isSelected() ? "已订阅" : "+ 订阅");
        // The event id and the extra string depend on the state before the tap; the extra carries
        // the brand id as brand=<id>;.
        MFEvent.onEvent(getContext(), data.subed ? MFEvent.SUBSCRIBE_DELETE_ADD : 10171, String.format("brand=%s;", data.id));
        Map<String, String> bodyMap = new HashMap<>();
        bodyMap.put("brand", data.id);
        // data.subed still holds the state before the tap, so a subscribed brand sends del and an
        // unsubscribed one sends add.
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
                }else {
                    // A non-zero status is handled like a network failure: the button is
                    // re-enabled and the optimistic flip is undone.
                    onFailure(status,new Exception());
                }
            }
        });
    }

    private class HotBrandAdapter extends BaseRecycleViewAdapter<HotBrand>{

        public HotBrandAdapter(Context ctx,List<HotBrand> data) {
            super(ctx, data, R.layout.item_hot_brand);
        }

        @Override
        protected void bindView(BaseRecycleViewHolder holder, final int position, final HotBrand data) {
            holder.setImageUrl(R.id.iv_cover, data.image)
                    .setTextView(R.id.tv_brand_name, data.name);
            final TextView subTv= (TextView) holder.getView(R.id.tv_subscribe);
            // Selection is reset from the model on each bind, so a recycled row never keeps
            // another brand's state.
            subTv.setSelected(data.subed);
            subTv.setText(subTv.isSelected() ? "已订阅" : "+ 订阅");
            subTv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (AccountUtils.isLogin()) {
                        doSubscribe(data, (TextView) v);
                    }else {
                        // The cast needs the view to have been created with an Activity context.
                        JumpUtils.startActivity((Activity) HotBrandLayout.this.getContext(), LoginActivity.class);
                    }
                }
            });
        }
    }
}
