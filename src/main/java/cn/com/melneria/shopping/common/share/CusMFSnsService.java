/*
 * Starts third-party authorization and share screens by building Intents and passing listeners to
 * the target activities through their static setters. The platform-specific share first checks
 * authorization. If it is missing, share runs auth, and the success callback closes the
 * authorization screen and opens the upload screen with the same platform and content. The other
 * share and shareOri variants open the platform selection screen instead, then replace the
 * transition animation with anim resources looked up by name at runtime. The shareOri variants
 * also set an MFSnsShare on MFSnsShareService before starting that screen.
 */
package cn.com.melneria.shopping.common.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.imofan.android.develop.sns.MFSnsAuthListener;
import com.imofan.android.develop.sns.MFSnsConfig;
import com.imofan.android.develop.sns.MFSnsShare;
import com.imofan.android.develop.sns.MFSnsShareContent;
import com.imofan.android.develop.sns.MFSnsShareListener;
import com.imofan.android.develop.sns.MFSnsShareService;
import com.imofan.android.develop.sns.MFSnsUser;
import com.imofan.android.develop.sns.MFSnsUtil;
import com.imofan.android.develop.sns.activity.MFSnsOAuthActivity;
import com.imofan.android.develop.sns.activity.MFSnsUploadNewActivity;

public class CusMFSnsService {
    /**
     * These ids are put unchanged into the "platform" Intent extra and passed to
     * MFSnsUtil.isAuthorized.
     */
    public final static int PLATFORM_SINA_WEIBO = 1;       //新浪微博
    public final static int PLATFORM_QQ_WEIBO = 2;         //腾讯微博
    public final static int PLATFORM_QQ_QZONE = 3;         //QQ空间
    public final static int PLATFORM_RENREN = 4;           //人人
    public final static int PLATFORM_WEIXIN = 5;           //微信

    /**
     * 根据指定平台跳转到授权activity进行平台授权
     *
     * @param context 上下文信息，最好为Activity
     * @param platform 平台标识：新浪微博为1，QQ微博为2，QQ空间为3
     */
    public static void auth(Context context, int platform, MFSnsAuthListener authListener) {
        // The Intent gets no new-task flag, so the context should be an Activity, as the doc
        // advises.
        Intent intent = new Intent(context, MFSnsOAuthActivity.class);
        intent.putExtra("platform", platform);
        // The listener is set as a static before startActivity because an Intent extra cannot
        // carry a listener object.
        MFSnsOAuthActivity.setAuthListener(authListener);
        context.startActivity(intent);
    }

    /**
     * 根据指定平台进行分享
     *
     * @param context 上下文信息，最好为Activity，必传
     * @param platform 平台标识，必传：新浪微博为1，QQ微博为2，QQ空间为3，人人--4、微信--5
     * @param content 分享内容信息，必传
     * @param shareListener 第三方授权及分享跳转Activity分享状态回调接口
     */
    public static void share(final Context context, final int platform, final MFSnsShareContent content, final MFSnsShareListener shareListener) {
        //判断是否已授权
        if (MFSnsUtil.isAuthorized(context, platform)) {
            // Already authorized, so the upload screen opens directly with no authorization step.
            Intent intent = new Intent(context, MFSnsUploadNewActivity.class);
            intent.putExtra("platform", platform);
            // Putting content as an extra compiles only because MFSnsShareContent is Serializable
            // or Parcelable.
            intent.putExtra("content", content);
            MFSnsUploadNewActivity.setShareListener(shareListener);
            context.startActivity(intent);
        } else {
            // Not authorized yet, so authorization runs first and the upload is chained onto its
            // success callback.
            MFSnsAuthListener authListener = new MFSnsAuthListener() {
                @Override
                public void onSucceeded(Context context1, MFSnsUser mfsnsUser) {
                    ((Activity) context1).finish();
                    Intent intent1 = new Intent(context1, MFSnsUploadNewActivity.class);
                    // platform, content and shareListener are the final parameters captured from
                    // the outer call, so the upload uses exactly what was passed to share.
                    intent1.putExtra("platform", platform);
                    intent1.putExtra("content", content);
                    MFSnsUploadNewActivity.setShareListener(shareListener);
                    context1.startActivity(intent1);
                }

                @Override
                public void onFail(Context context, String message) {

                }
            };
            // share returns as soon as authorization starts; the upload happens later, inside
            // onSucceeded.
            auth(context, platform, authListener);
        }
    }

    /**
     * 平台选择页面分享
     *
     * @param context 上下文信息，最好为Activity，必传
     * @param content 分享内容信息，必传
     * @param shareListener 第三方授权及分享跳转Activity分享状态回调接口
     */
    public static void share(Context context, MFSnsShareContent content, MFSnsShareListener shareListener) {
        // No platform is given here; the user picks one on the selection screen.
        Intent intent = new Intent(context, CusMFSnsSelectPlatformNewActivity.class);
        intent.putExtra("content", content);
        CusMFSnsSelectPlatformNewActivity.setShareListener(shareListener);
        // overridePendingTransition takes effect only when called right after startActivity, and
        // its cast requires an Activity context.
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(MFSnsConfig.getIdByReflection(context, "anim", "imofan_center_in"),
                MFSnsConfig.getIdByReflection(context, "anim", "imofan_center_out"));
    }

    /**
     * 平台选择页面分享
     *
     * @param context 上下文信息，最好为Activity，必传
     * @param content 分享内容信息，必传
     * @param shareListener 第三方授权及分享跳转Activity分享状态回调接口
     */
    public static void shareOri(Context context, MFSnsShareContent content, MFSnsShareListener shareListener) {
        Intent intent = new Intent(context, CusMFSnsSelectPlatformNewActivity.class);
        intent.putExtra("content", content);
        CusMFSnsSelectPlatformNewActivity.setShareListener(shareListener);
        // A new MFSnsShare is set on the service on every call, before the selection screen
        // starts.
        MFSnsShareService.setMfSnsShare(new MFSnsShare());
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(MFSnsConfig.getIdByReflection(context, "anim", "bottom_fade_in"),
                MFSnsConfig.getIdByReflection(context, "anim", "bottom_fade_out"));
    }

    /**
     * 平台选择页面分享
     *
     * @param context 上下文信息，最好为Activity，必传
     * @param content 分享内容信息，必传
     * @param shareListener 第三方授权及分享跳转Activity分享状态回调接口
     */
    public static void shareOri(Context context, MFSnsShareContent content, MFSnsShareListener shareListener, String animin, String animout) {
        // The caller names the anim resources, and those names go to the lookup unchecked.
        Intent intent = new Intent(context, CusMFSnsSelectPlatformNewActivity.class);
        intent.putExtra("content", content);
        CusMFSnsSelectPlatformNewActivity.setShareListener(shareListener);
        MFSnsShareService.setMfSnsShare(new MFSnsShare());
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(MFSnsConfig.getIdByReflection(context, "anim", animin),
                MFSnsConfig.getIdByReflection(context, "anim", animout));
    }

    /**
     * 平台选择页面分享
     *
     * @param context 上下文信息，最好为Activity，必传
     * @param content 分享内容信息，必传
     * @param shareListener 第三方授权及分享跳转Activity分享状态回调接口
     */
    public static void shareOri(Context context, MFSnsShareContent content, MFSnsShare mfSnsShare, MFSnsShareListener shareListener, String animin, String animout) {
        Intent intent = new Intent(context, CusMFSnsSelectPlatformNewActivity.class);
        intent.putExtra("content", content);
        CusMFSnsSelectPlatformNewActivity.setShareListener(shareListener);
        // The caller supplies the MFSnsShare instance instead of a new default one.
        MFSnsShareService.setMfSnsShare(mfSnsShare);
        context.startActivity(intent);
        // If either name is null or empty, both fall back to the bottom_fade pair. For example,
        // animin "x" with animout "" uses bottom_fade_in and bottom_fade_out.
        if (animin == null || animin.isEmpty() || animout == null || animout.isEmpty()) {
            ((Activity) context).overridePendingTransition(MFSnsConfig.getIdByReflection(context, "anim", "bottom_fade_in"),
                    MFSnsConfig.getIdByReflection(context, "anim", "bottom_fade_out"));
        } else {
            ((Activity) context).overridePendingTransition(MFSnsConfig.getIdByReflection(context, "anim", animin),
                    MFSnsConfig.getIdByReflection(context, "anim", animout));
        }
    }
}
