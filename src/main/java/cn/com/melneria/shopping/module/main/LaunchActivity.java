/*
 * Acts as the splash screen: it decides whether the startup flow should run at all, then starts
 * the push SDK and routes on to the guide, a timed launch ad, or the main screen. onCreate checks
 * canLaunch first. It then loads the stored ad and first-install flag, binds the views, and enters
 * initGeTuiSdk. On API 23 and above, initGeTuiSdk requests one missing permission group at a time
 * and returns. onRequestPermissionsResult calls it again, so it advances step by step until push
 * setup and doLaunch run. On the ad path, a three-second countdown moves to the main screen unless
 * the user taps skip or the image first.
 */
package cn.com.melneria.shopping.module.main;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.pc.framwork.utils.app.LogUtils;
import cn.com.pc.framwork.utils.app.PreferencesUtils;
import cn.com.melneria.shopping.R;
import cn.com.melneria.shopping.common.config.Env;
import cn.com.melneria.shopping.common.config.MFEvent;
import cn.com.melneria.shopping.common.push.PushIntentService;
import cn.com.melneria.shopping.common.push.PushService;
import cn.com.melneria.shopping.common.utils.AdvUtils;
import cn.com.melneria.shopping.common.utils.CountDownTimer;
import cn.com.melneria.shopping.common.utils.DisplayUtils;
import cn.com.melneria.shopping.common.utils.ImageLoadUtils;
import cn.com.melneria.shopping.common.utils.JumpUtils;
import cn.com.melneria.shopping.common.widget.dialog.SimpleDialog;
import cn.com.melneria.shopping.model.Adv;
import cn.com.melneria.shopping.module.main.guide.AppGuideActivity;

import com.igexin.sdk.PushManager;
import com.imofan.android.basic.Mofang;

public class LaunchActivity extends Activity {

    private Adv mLaunchAdv;
    private boolean isFirstInstall;
    private ImageView mLaunchIv;
    private TextView mTimerTv;
    /**
     * Three-second countdown with one-second steps; it is started only from showLaunchAd.
     */
    CountDownTimer mCountDownTimer = new CountDownTimer(3000, 1000) {

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division plus one rounds the remaining time up for display; 2400 ms shows 3
            // and 999 ms shows 1.
            int time = (int) (millisUntilFinished / 1000) + 1;
            mTimerTv.setText("跳过 " + time);
        }

        @Override
        public void onFinish() {
            mTimerTv.setText("跳过 1");
            // Reaching the end without a tap continues to the main screen exactly as the skip
            // button does.
            jump2Main();
        }

        @Override
        public void onStart() {

        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When canLaunch returns false, no layout is set and none of the later setup runs.
        if (canLaunch()) {
            LaunchActivity.super.setContentView(R.layout.activity_launch);
            initData();
            initView();
            initGeTuiSdk();
        }
    }

    private void initData() {
        mLaunchAdv = AdvUtils.getLaunchAdv(this);
        Mofang.enableCrashCollector(this);
        // Defaults to true when the key is absent, so a fresh install goes to the guide; this
        // class only reads the key.
        isFirstInstall = PreferencesUtils.getPreference
                (this, "default_pref", "key_show_app_guide", true);
    }


    /**
     * 判断是否继续启动流程，否则关闭当前Activity
     */
    protected boolean canLaunch() {
        Intent intent = getIntent();
        boolean canLaunch = false;

        if (intent != null) {
            String action = intent.getAction();
            if (intent.hasCategory(Intent.ACTION_VIEW)
                    && Intent.ACTION_VIEW.equals(action)) {
                //从外部通过URI跳转过来
                return canLaunch;
            } else if (intent.hasCategory(Intent.CATEGORY_LAUNCHER)
                    && Intent.ACTION_MAIN.equals(action) && !isTaskRoot()) {
                //正常情况下点击应用图标启动应用不会走这个代码，
                //如果不是点击应用图标启动或者是正在启动应用的时候按下Back键，这个activity执行了onCreate不一定执行onDestroy，
                //前提是intent带有category.LAUNCHER和action.MAIN
                finish();
                return canLaunch;
            }
        }

        // 判断当前 Activity 是否在栈顶
        boolean inTop = (intent.getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0;
        // FLAG_ACTIVITY_BROUGHT_TO_FRONT marks an existing task being brought forward. Without it,
        // a non-root instance means the app already runs beneath, so this extra splash is
        // finished.
        if (!isTaskRoot() && !inTop) {//应用已经在栈中，关闭当前Activity
            finish();
        } else {
            canLaunch = true;
        }
        return canLaunch;
    }

    protected void initView() {
        mTimerTv = (TextView) findViewById(R.id.tv_timer);
        mLaunchIv = (ImageView) findViewById(R.id.iv_launch);
    }





    private void initGeTuiSdk() {
        // Runtime permission checks apply only from API 23. Request code 10 covers the storage
        // pair and 11 covers phone state; each request ends this call, and the result callback
        // re-enters it.
        if (Build.VERSION.SDK_INT >= 23) {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED ||
                    ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 10);
                return;
            }
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_DENIED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE}, 11);
                return;
            }
        }

        // SDK初始化，第三方程序启动时，都要进行SDK初始化工作
        PushManager.getInstance().initialize(this.getApplicationContext(), PushService.class);
        // 注册自定义的IntentService，接收消息透传、命令数据、状态回调等消息
        PushManager.getInstance().registerPushIntentService(this.getApplicationContext(), PushIntentService.class);
        // Binds the push client to the analytics device id as its alias.
        PushManager.getInstance().bindAlias(getApplicationContext(), Mofang.getDevId(getApplicationContext()));
        LogUtils.e("cys", "已授权devId=" + Mofang.getDevId(getApplicationContext()));
        LogUtils.e("cys", "已授权clientId=" + PushManager.getInstance().getClientid(this));

        doLaunch();

    }


    private void doLaunch() {
        // On first install the guide is shown and any stored ad is ignored.
        if (isFirstInstall) {//第一次启动应用
            jump2Guide();
        } else {
            // The ad is shown only when one is stored and its image is an http or https URL;
            // otherwise the app goes straight to the main screen.
            if (mLaunchAdv != null && URLUtil.isNetworkUrl(mLaunchAdv.image)) {
                ImageLoadUtils.load(mLaunchAdv.image, mLaunchIv);
                showLaunchAd();
            } else {
                jump2Main();
            }
        }
    }

    private void showLaunchAd() {
        mTimerTv.setVisibility(View.VISIBLE);
        ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) mTimerTv.getLayoutParams();
        // Pushes the skip label below the status bar with a further 20 dp gap.
        lp.topMargin = Env.statusBarHeight + DisplayUtils.dip2px(this, 20);
        mTimerTv.setLayoutParams(lp);
        mTimerTv.setText("跳过 3");
        mTimerTv.setVisibility(View.VISIBLE);
        mLaunchIv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        mCountDownTimer.start();
        // Tap handlers are attached only on the ad path, so mLaunchAdv is non-null whenever the
        // image is tapped.
        initListener();
    }

    private void initListener() {
        mTimerTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling first stops onFinish from launching the main screen a second time.
                mCountDownTimer.cancel();
                jump2Main();
            }
        });
        mLaunchIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCountDownTimer.cancel();
                MFEvent.onEvent(LaunchActivity.this, 10955);
                jump2AdDetail();
            }
        });
    }

    private void jump2Main() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        // Finishing keeps the splash off the back stack, and the zero transition suppresses the
        // switch animation.
        finish();
        overridePendingTransition(0, 0);
    }

    private void jump2Guide() {
        Intent intent = new Intent(this, AppGuideActivity.class);
        startActivity(intent);
        finish();
        overridePendingTransition(0, 0);
    }

    private void jump2AdDetail() {
        JumpUtils.jump2AdDetail(this, mLaunchAdv.title, mLaunchAdv.url, 0);
        finish();
        overridePendingTransition(0, 0);
    }

    private void jump2Setting() {
        Intent intent = new Intent();
        // Opens this package's system details page so the user can grant the denied permissions
        // there.
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivityForResult(intent, 12);
        finish();
        overridePendingTransition(0, 0);
    }

    /**
     * Not calling super leaves back with no effect, so the splash only exits through a jump or the
     * dialog's cancel.
     */
    @Override
    public void onBackPressed() {
        //不允许back退出
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == 10) {
            // The dialog appears only when both storage permissions are denied. If just one is
            // granted, initGeTuiSdk runs again, and because its check uses OR, it requests the
            // storage pair again.
            if (grantResults.length == 2 && grantResults[0] == PackageManager.PERMISSION_DENIED &&
                    grantResults[1] == PackageManager.PERMISSION_DENIED) {
                showPermissionDialog("请在设置中开启存储空间权限，以正常使用鲤选功能。");
            } else {
                initGeTuiSdk();
            }
        } else if (requestCode == 11) {
            // Granting phone state re-enters initGeTuiSdk, which now passes both checks and goes
            // on to push setup and doLaunch.
            if (grantResults.length == 0 || grantResults[0] == PackageManager.PERMISSION_DENIED) {
                showPermissionDialog("鲤选使用电话权限仅用于读取设备ID，不会用于拨打号码或终止通话。\n请在设置中开启电话的权限,以正常使用鲤选功能。");
            } else {
                initGeTuiSdk();
            }
        }
    }

    /**
     * Outside taps and back are both disabled, so the user must choose between the settings page
     * and cancel, which finishes this activity.
     */
    private void showPermissionDialog(String msg) {
        new SimpleDialog(this, R.layout.dialog_permission_req)
                .setText(R.id.tv_msg, msg)
                .setOnPositiveClick(R.id.tv_ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        jump2Setting();
                    }
                })
                .setOnNegativeClick(R.id.tv_cancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish();
                    }
                })
                .setCancelOnTouchOutside(false)
                .setBackCanDismiss(false)
                .show();
    }
}
