/*
 * Builds share payloads for the MFSnsShare library and sends them straight to one platform without
 * its share panel, reporting results through a Callback. wrapShareContent fills blank fields.
 * shareWithoutSurface then preloads the image and builds a listener, which becomes the static one
 * returned by getListener and is also passed to the share call.
 */
package cn.com.melneria.shopping.common.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import cn.com.pc.framwork.utils.app.ToastUtils;

import com.imofan.android.develop.sns.MFSnsShareContent;
import com.imofan.android.develop.sns.MFSnsShareListener;
import com.imofan.android.develop.sns.MFSnsShareService;
import com.imofan.android.develop.sns.MFSnsShareUtil;

/**
 * 分享工具类
 */
public class ShareUtils {

    /**
     * Replaced on every getMFSnsShareListener call, so getListener returns the listener of the
     * latest share.
     */
    private static MFSnsShareListener listeners;

    /**
     * 封装分享的内容
     *
     * @return 分享的内容
     */
    public static MFSnsShareContent wrapShareContent(String realTitle, String realDesc, String realWapUrl, String realImgUrl) {
        MFSnsShareContent shareEntity = new MFSnsShareContent();
        /* 分享的标题 */
        realTitle = TextUtils.isEmpty(realTitle) ? "  " : realTitle;
        /* 分享的描述 */
        realDesc = TextUtils.isEmpty(realDesc) ? "  " : realDesc;
        /* 分享的图片 */
        realImgUrl = TextUtils.isEmpty(realImgUrl) ? "  " : realImgUrl;
        /* 分享的链接 */
        realWapUrl = TextUtils.isEmpty(realWapUrl) ? "  " : realWapUrl;

        // Each blank argument was replaced by two spaces above, so no field is set empty.
        shareEntity.setTitle(realTitle);
        shareEntity.setDescription(realDesc);
        // The text content is the title, a fixed suffix and the link; a title "A" with no link
        // gives "A-来自鲤选" followed by two spaces.
        shareEntity.setContent(realTitle + "-来自鲤选" + realWapUrl);
        shareEntity.setImage(realImgUrl);
        shareEntity.setUrl(realWapUrl);
        // The same link fills both url and wapUrl.
        shareEntity.setWapUrl(realWapUrl);
        return shareEntity;
    }

    /**
     * 不需要唤起分享面板分享
     *
     * @param context
     * @param shareContent
     * @param type
     */
    public static void shareWithoutSurface(Context context, MFSnsShareContent shareContent, Callback callback, int type) {
        // A null payload only shows a toast; the callback is not called.
        if (shareContent == null) {
            ToastUtils.showShort(context, "获取分享数据失败");
            return;
        }
        MFSnsShareListener mfSnsShareListener = getMFSnsShareListener(callback);
        if (!StringUtils.isEmpty(shareContent.getImage())) {
            MFSnsShareUtil.setImage(context, shareContent.getImage());
        }

        MFSnsShareService.getMfSnsShare()
                .share(context, type, shareContent, mfSnsShareListener);
    }

    public static MFSnsShareListener getListener() {
        return listeners;
    }

    public static MFSnsShareListener getMFSnsShareListener(final Callback callback) {
        listeners = new MFSnsShareListener() {
            @Override
            public void onSucceeded(Context context) {
                // Only this generic success and onFailed reach the callback; the platform-specific
                // success hooks below show a toast without notifying it.
                if (callback != null) callback.onSucceed();
            }

            @Override
            public void onFailed(Context context, String msg) {
                if (callback != null) callback.onFailed();
                // The toast appears only for the mf_share_failed message; other messages just call
                // the callback.
                if ("mf_share_failed".equals(msg)) {
                    ToastUtils.showLong(context, "爱分享的人运气都棒棒哒~");
                }
            }

            @Override
            public void onSinaSucceeded(Context context) {
                ToastUtils.showLong(context, "爱分享的人运气都棒棒哒~");
            }

            @Override
            public void onWeiXinSucceeded(Context context) {
                ToastUtils.showLong(context, "爱分享的人运气都棒棒哒~");
            }

            @Override
            public void onWeiXinFriendsSucceeded(Context context) {
                ToastUtils.showLong(context, "爱分享的人运气都棒棒哒~");
            }

            @Override
            public void onTencentQQSucceeded(Context context, Object o) {
                ToastUtils.showLong(context, "爱分享的人运气都棒棒哒~");
            }

            @Override
            public void onWeiXinNoSupported(Context context, boolean b) {
                // A false flag is treated as WeChat missing or too old and shows a toast; true
                // does nothing.
                if (!b) {
                    ToastUtils.show(context, "您尚未安装微信或微信版本过低",
                            Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onTextSharedCopy(Context context) {
                // Keeps the base class behaviour, then adds the toast.
                super.onTextSharedCopy(context);
                ToastUtils.showShort(context, "复制成功！");
            }

            @Override
            public void onTencentFailed(Context context, Object o) {
            }
        };
        return listeners;
    }

    /**
     * The callback passed to shareWithoutSurface may be null; both listener paths check before
     * calling it.
     */
    public interface Callback {
        void onSucceed();

        void onFailed();
    }
}
