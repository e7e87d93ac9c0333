/*
 * Renders a feedback chat as a list of developer and user messages. The constructor adds a fixed
 * greeting from the developer side to the supplied list before anything is shown. getItemViewType
 * picks the layout from the user type. bindView sends each message to the matching loader and
 * gives the last row extra bottom space. Messages from the user show the logged-in account's
 * avatar and either a photo or text.
 */
package cn.com.melneria.shopping.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.com.melneria.shopping.R;
import cn.com.melneria.shopping.common.utils.AccountUtils;
import cn.com.melneria.shopping.common.utils.DisplayUtils;
import cn.com.melneria.shopping.common.utils.ImageLoadUtils;
import cn.com.melneria.shopping.common.widget.recycleview.BaseRecycleViewAdapter;
import cn.com.melneria.shopping.common.widget.recycleview.BaseRecycleViewHolder;
import cn.com.melneria.shopping.common.widget.view.CircleImageView;

import com.imofan.android.basic.feedback.MFFeedback;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FeedBackNewAdapter extends BaseRecycleViewAdapter<MFFeedback> {

    private List<MFFeedback> feedBacks;
    /**
     * 25dp is converted to pixels once here and reused on every bind.
     */
    private int dp25;

    ExecutorService fixedThreadPool = Executors.newFixedThreadPool(5);

    public FeedBackNewAdapter(Context ctx, List<MFFeedback> data) {
        super(ctx, data, new int[]{R.layout.item_feedback_developer, R.layout.item_feedback_user});
        feedBacks = data;
        dp25 = DisplayUtils.dip2px(ctx, 25);
        // 初始化第一条反馈
        loadFirstData();
    }

    private void loadFirstData() {
        // User type 1 marks a developer message, so the greeting is laid out with the developer
        // layout and the app logo.
        MFFeedback mfFeedback = new MFFeedback("您好，留下您的问题和宝贵意见，我们会尽快处理的鸭~");
        mfFeedback.setUserType(1);
        // This appends to the list the caller passed in, so the caller's list grows by one and the
        // greeting follows any messages already in it.
        feedBacks.add(mfFeedback);
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 maps to view type 0, the developer layout listed first. Every other user type
        // maps to 1, the user layout.
        return mData.get(position).getUserType() == 1 ? 0 : 1;
    }

    @Override
    protected void bindView(BaseRecycleViewHolder holder, int position, final MFFeedback data) {
        // User types other than 0 and 1 get no content binding, only the margin handling below.
        if (data.getUserType() == 0) {
            loadUserNormal(holder, position, data);
        } else if (data.getUserType() == 1) {
            loadDeveloper(holder, position, data);
        }

        // 给最后一条加底部Margin
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
        // The margin must be reset to 0 on other rows because a recycled holder may still carry
        // the 25dp from an earlier last row. When a new message is appended, the previous last row
        // keeps its margin until it is bound again.
        if (position == getItemCount() - 1) {
            lp.bottomMargin = dp25;
        } else {
            lp.bottomMargin = 0;
        }
        holder.itemView.setLayoutParams(lp);
    }

    private void loadDeveloper(BaseRecycleViewHolder holder, int position, MFFeedback data) {
        CircleImageView userCiv = (CircleImageView) holder.getView(R.id.feedback_head);
        TextView feedbackTv = (TextView) holder.getView(R.id.feedback_text);
        userCiv.setImageResource(R.drawable.app_logo);
        feedbackTv.setText(data.getFeedback());
    }

    private void loadUserNormal(BaseRecycleViewHolder holder, int position, final MFFeedback data) {
        CircleImageView userCiv = (CircleImageView) holder.getView(R.id.feedback_head);
        TextView feedbackTv = (TextView) holder.getView(R.id.feedback_text);
        RoundedImageView feedbackRiv = (RoundedImageView) holder.getView(R.id.feedback_pic);
        // The avatar is read from the current login account on every bind, so there must be a
        // logged-in account with an avatar URL.
        ImageLoadUtils.disPlay(AccountUtils.getLoginAccount().getAvatarUrl(), userCiv);

        String pictureUrl = data.getPhotoUrl();
        // Only values starting with "http" count as photos. A null, empty or local path falls back
        // to showing the text message and hiding the image view.
        if (pictureUrl != null && pictureUrl.startsWith("http")) {
            feedbackRiv.setVisibility(View.VISIBLE);
            feedbackTv.setVisibility(View.GONE);
            ImageLoadUtils.disPlay(data.getPhotoUrl(), feedbackRiv, new ImageLoadUtils.ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                }
                @Override
                public void onLoadingFailed(String imageUri, View view) {
                }
                @Override
                public void onLoadingComplete(String imageUri, View view) {
                }
                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                }
            });
        } else {
            feedbackTv.setVisibility(View.VISIBLE);
            feedbackTv.setText(data.getFeedback());
            feedbackRiv.setVisibility(View.GONE);
        }
    }
}
