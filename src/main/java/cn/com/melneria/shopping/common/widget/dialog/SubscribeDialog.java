/*
 * Dialog that asks the user to subscribe to a keyword, brand, category or mall described by a
 * SubDataBean. The constructor inflates the layout, finds the views and then fills them, in that
 * order because initView needs the content view. The subscribe button logs an event for the type
 * and posts an "add" request, then dismisses on a zero status. The underlined tip opens the search
 * result screen for the original keyword instead. Every path after the constructor reads
 * mSubData.type, so a subscribe tap needs non-null sub data with a non-null type.
 */
package cn.com.melneria.shopping.common.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.pc.framwork.module.http.HttpManager;
import cn.com.melneria.shopping.R;
import cn.com.melneria.shopping.common.config.MFEvent;
import cn.com.melneria.shopping.common.config.Urls;
import cn.com.melneria.shopping.common.utils.HttpUtils;
import cn.com.melneria.shopping.common.utils.ImageLoadUtils;
import cn.com.melneria.shopping.common.utils.ToastUtils;
import cn.com.melneria.shopping.model.SearchData;
import cn.com.melneria.shopping.module.recommend.subscribe.SubSearchResultActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SubscribeDialog extends Dialog implements View.OnClickListener {

    private String mKeyword;
    private TextView mTitleTv;
    private TextView mTypeTv;
    private TextView mArtNumTv;
    private ImageView mLogoIv;
    private TextView mTipTv;
    private SearchData.SubDataBean mSubData;

    public SubscribeDialog(@NonNull Context context, String keyword, SearchData.SubDataBean subData) {
        super(context);
        mKeyword = keyword;
        mSubData = subData;
        initDialog();
        initView();
        initData();
    }

    private void initDialog() {
        setContentView(R.layout.dialog_subscribe_layout);
        setCanceledOnTouchOutside(false);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    private void initView() {
        findViewById(R.id.btn_subscribe).setOnClickListener(this);
        findViewById(R.id.iv_close).setOnClickListener(this);
        mTitleTv = (TextView) findViewById(R.id.tv_title);
        mTypeTv = (TextView) findViewById(R.id.tv_type);
        mArtNumTv = (TextView) findViewById(R.id.tv_art_num);
        mLogoIv = (ImageView) findViewById(R.id.iv_logo);
        mTipTv = (TextView) findViewById(R.id.tv_tip);
        // Adds underline to the existing paint flags so the tip reads as a link; it is clickable
        // through this dialog's onClick.
        mTipTv.setPaintFlags(mTipTv.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        mTipTv.setOnClickListener(this);
    }

    private void initData() {
        if (mSubData != null) {
            // Keyword subscriptions show the raw string and no logo. The other types show name and
            // image, and the tip adds the type label.
            if ("kw".equals(mSubData.type)) {
                mTitleTv.setText(mSubData.str);
                mTipTv.setText(String.format("想订阅的不是%s?", mSubData.str));
            } else {
                mTitleTv.setText(mSubData.name);
                ImageLoadUtils.disPlay(mSubData.image, mLogoIv);
                mTipTv.setText(String.format("想订阅的不是【%s】%s?", mSubData.name, getNameByType()));
            }
            mTypeTv.setText(getNameByType());
            mArtNumTv.setText(String.format("%s篇文章", mSubData.artNum));
            try {
                // The article count shows only for 10 or more articles: "9" hides it and "12"
                // shows it. A non-numeric value throws, is printed, and leaves the layout's
                // visibility unchanged.
                int artNum = Integer.parseInt(mSubData.artNum);
                mArtNumTv.setVisibility(artNum >= 10 ? View.VISIBLE : View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Maps the four known type codes to display labels; any other type gives an empty string.
     */
    private String getNameByType() {
        String typeName = "";
        // A switch on a String throws NullPointerException when mSubData.type is null.
        switch (mSubData.type) {
            case "mall":
                typeName = "电商";
                break;
            case "brand":
                typeName = "品牌";
                break;
            case "category":
                typeName = "品类";
                break;
            case "kw":
                typeName = "关键字";
                break;
        }
        return typeName;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The search screen receives the original keyword, not the sub data, and the dialog
            // closes after starting it.
            case R.id.tv_tip:
                Intent intent = new Intent(getContext(), SubSearchResultActivity.class);
                intent.putExtra("kw", mKeyword);
                getContext().startActivity(intent);
                dismiss();
                break;
            case R.id.iv_close:
                dismiss();
                break;
            case R.id.btn_subscribe:
                //订阅数 事件打点
                if ("kw".equals(mSubData.type)) {
                    MFEvent.onEvent(getContext(), 10164, String.format("kw=%s;", mSubData.str));
                } else if ("brand".equals(mSubData.type)) {
                    MFEvent.onEvent(getContext(), 10170, String.format("brand=%s;", mSubData.brandId));
                } else if ("category".equals(mSubData.type)) {
                    MFEvent.onEvent(getContext(), 10174, String.format("category=%s;", mSubData.cateId));
                } else if ("mall".equals(mSubData.type)) {
                    MFEvent.onEvent(getContext(), 10178, String.format("mall=%s;", mSubData.mallId));
                }
                // The request is sent after the event is logged, whether or not the type matched
                // one of the four branches.
                subscribe();
                break;
        }
    }

    private void subscribe() {
        Map<String, String> bodyMap = new HashMap<>();
        // The body always carries act=add plus at most one type-specific id; an unknown type sends
        // act alone.
        bodyMap.put("act", "add");
        switch (mSubData.type) {
            case "kw":
                bodyMap.put("kw", mSubData.str);
                break;
            case "brand":
                bodyMap.put("brand", mSubData.brandId);
                break;
            case "category":
                bodyMap.put("category", mSubData.cateId);
                break;
            case "mall":
                bodyMap.put("mall", mSubData.mallId);
                break;
        }
        HttpUtils.post(Urls.ACTION_FOR_SUBSCRIBE, null, bodyMap, new HttpUtils.JSONCallback() {

            @Override
            public void onSuccess(final JSONObject jsonObject, HttpManager.PCResponse response) {
                // Only status 0 closes the dialog; any other status leaves it open so the user can
                // retry.
                if (jsonObject.optInt("status") == 0) {
                    SubscribeDialog.this.dismiss();
                }
                // The server's msg is shown for every parsed response, success or not.
                ToastUtils.showShort(jsonObject.optString("msg"));
            }

            @Override
            public void onFailure(int statusCode, Exception exception) {
            }
        });
    }
}
