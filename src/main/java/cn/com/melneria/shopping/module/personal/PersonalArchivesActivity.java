/*
 * Shows and edits the logged-in user's profile: avatar, nickname, three single-choice fields (sex,
 * age, expenses) and at most three interest tags. onResume re-reads the nickname, choices and tags
 * from AccountUtils and SelHelper each time the screen comes to the front, so edits made in
 * NicknameActivity or InterestLabelActivity show on return. selectItem routes row taps: the avatar
 * row opens the system gallery, the nickname row starts NicknameActivity for a result, and each
 * choice row opens an ArchivesDialog whose pick is shown at once and sent through updateUserInfo.
 * A picked photo is scaled, written to a fixed file and uploaded from onActivityResult.
 */
package cn.com.melneria.shopping.module.personal;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.pc.framwork.module.http.HttpManager;
import cn.com.melneria.shopping.R;
import cn.com.melneria.shopping.adapter.ArchivesAdapter;
import cn.com.melneria.shopping.common.base.BaseActivity;
import cn.com.melneria.shopping.common.config.Env;
import cn.com.melneria.shopping.common.config.MFEvent;
import cn.com.melneria.shopping.common.utils.AccountUtils;
import cn.com.melneria.shopping.common.utils.BitmapUtils;
import cn.com.melneria.shopping.common.utils.DisplayUtils;
import cn.com.melneria.shopping.common.utils.HttpUtils;
import cn.com.melneria.shopping.common.utils.ImageLoadUtils;
import cn.com.melneria.shopping.common.utils.JumpUtils;
import cn.com.melneria.shopping.common.utils.SelHelper;
import cn.com.melneria.shopping.common.widget.dialog.ArchivesDialog;
import cn.com.melneria.shopping.common.widget.view.CircleImageView;
import cn.com.melneria.shopping.common.widget.view.TitleBar;
import cn.com.melneria.shopping.model.Account;
import cn.com.melneria.shopping.model.SelModel;

import com.imofan.android.basic.Mofang;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.json.JSONObject;

public class PersonalArchivesActivity extends BaseActivity {
    private LinearLayout mContainerLl;
    private CircleImageView mHeadCiv;
    private TextView mNicknameTv;
    private TextView mSexTv;
    private TextView mAgeTv;
    private TextView mPayTv;

    /**
     * Request codes tell onActivityResult which launched screen returned, so the two values must
     * differ.
     */
    private final int REQ_NICKNAME = 18;
    private final int SYSTEM_GALLERY = 19;

    /**
     * Assigned in initView. onResume and updateUserInfo read it, so they depend on initView having
     * run first.
     */
    private SelHelper mSelHelper;

    @Override
    protected Integer getLayoutResID() {
        return R.layout.activity_personal_archives;
    }

    @Override
    public void setTitleBar(TitleBar titleBar) {
        titleBar.setBackgroundColor(Color.WHITE);

        titleBar.setLeft(R.drawable.ic_app_back, null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        titleBar.setCenterTv("修改资料");

    }

    public void toLabel(View view){
        // Tags changed there are redrawn by initTags in onResume when this screen comes back.
        JumpUtils.startActivity(PersonalArchivesActivity.this, InterestLabelActivity.class);
    }

    @Override
    protected void initView() {
        super.initView();
        mContainerLl = (LinearLayout)findViewById(R.id.ll_label_container);
        mHeadCiv = (CircleImageView) findViewById(R.id.civ_head);
        mNicknameTv = (TextView) findViewById(R.id.tv_nickname);
        mSexTv = (TextView) findViewById(R.id.tv_sex);
        mAgeTv = (TextView) findViewById(R.id.tv_age);
        mPayTv = (TextView) findViewById(R.id.tv_pay);
        mSelHelper = SelHelper.getIntance(mContext);
    }


    @Override
    protected void loadData() {
        super.loadData();
        Account account = AccountUtils.getLoginAccount();
        // Appending the current time in milliseconds makes each load's URL differ from the last
        // one. This keeps anything cached by URL from showing an older avatar.
        ImageLoadUtils.disPlay(account.getAvatarUrl() + "?" + System.currentTimeMillis(), mHeadCiv);
    }

    @Override
    protected void initListener() {
        super.initListener();
    }

    public void selectItem(View v){
        // Dispatch is by the tapped view's id; any id not listed here does nothing.
        switch (v.getId()){
            case R.id.rl_head:
                openGallery();
                break;
            case R.id.rl_nickname:
                JumpUtils.startActivityForResult(PersonalArchivesActivity.this, NicknameActivity.class, REQ_NICKNAME);
                break;
            case R.id.rl_sex:
                new ArchivesDialog(this, "sex", new ArchivesAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position, SelModel data) {
                        // The label changes before the server call returns; a failure in
                        // updateUserInfo puts all three labels back from the stored choices.
                        mSexTv.setText(data.getText());
                        updateUserInfo(data.getIndex(), "sex");
                    }
                }).show();
                break;
            case R.id.rl_age:
                new ArchivesDialog(this, "age", new ArchivesAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position, SelModel data) {
                        mAgeTv.setText(data.getText());
                        updateUserInfo(data.getIndex(), "age");
                    }
                }).show();
                break;
            case R.id.rl_pay:
                new ArchivesDialog(this, "expenses", new ArchivesAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position, SelModel data) {
                        mPayTv.setText(data.getText());
                        updateUserInfo(data.getIndex(), "expenses");
                    }
                }).show();
                break;
        }
    }


    /**
     * Sends all four choices together: the new pick under its key, the stored ones for the rest.
     * The new index is saved locally under the key only on success, and a failure leaves it
     * unsaved, restores the labels from the stored choices; HttpUtils shows the
     * failure message.
     */
    private void updateUserInfo(final String index, final String key){
        // Arguments go in the order age, expenses, tag, sex. For key "sex" with index "2", age,
        // expenses and tag are read from SelHelper and sex is "2".
        AccountUtils.updateUserInfoAll("age".equals(key) ? index : mSelHelper.getSelByKey(mContext, "age"),
                "expenses".equals(key) ? index : mSelHelper.getSelByKey(mContext, "expenses"),
                mSelHelper.getSelByKey(mContext, "tag"),
                "sex".equals(key) ? index : mSelHelper.getSelByKey(mContext, "sex"),
                new HttpUtils.JSONCallback() {

                    @Override
                    public void onSuccess(JSONObject jsonObject, HttpManager.PCResponse pcResponse) {
                        if(mSelHelper !=null){
                            mSelHelper.setSelByKey(mContext, index, key);
                        }
                    }

                    @Override
                    public void onFailure(int i, Exception e) {
                        mSexTv.setText(mSelHelper.getConfigByItem(mContext, "sex"));
                        mAgeTv.setText(mSelHelper.getConfigByItem(mContext, "age"));
                        mPayTv.setText(mSelHelper.getConfigByItem(mContext, "expenses"));
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK, such as a cancelled pick, is ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQ_NICKNAME:
                    // No work is needed here because onResume, which runs after this, re-reads the
                    // user name.
                    break;
                case SYSTEM_GALLERY:
                    // Shows the chosen image straight from its URI as a preview before it is
                    // uploaded.
                    mHeadCiv.setImageURI(data.getData());
                    if (data.getData() != null) {

                        try {
                            // The stream is decoded with 1024 by 1024 passed as the target size,
                            // then saved under a fixed name with 90 passed to writeToFile. Each
                            // new pick overwrites the previous file.
                            Bitmap photoBmp = BitmapUtils.decodeSampleBitmapFromByte(getContentResolver().openInputStream(data.getData()), 1024, 1024);
                            BitmapUtils.writeToFile(photoBmp, Env.downloadDir.getAbsolutePath() + "/userHead.jpg", 90);
                        } catch (IOException e) {
                            e.printStackTrace();
                            // Leaves the switch case, so a decode or write error skips the upload.
                            break;
                        }

                        // Reached only when the write above succeeded, so the file at this path
                        // holds the new pick.
                        File file = new File(Env.downloadDir, "userHead.jpg");
                        // Uploads the same file that the preview above shows.
                        AccountUtils.upLoadHead(mContext, file);
                    }
                    break;
            }

        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Mofang.onPause(mContext);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page tracking, paired with the Mofang.onPause call in onPause.
        MFEvent.onPage(mContext, 9766);
        Mofang.onResume(mContext, "修改资料");
        Account account = AccountUtils.getLoginAccount();
        mNicknameTv.setText(account.getUserName());
        mSexTv.setText(mSelHelper.getConfigByItem(mContext, "sex"));
        mAgeTv.setText(mSelHelper.getConfigByItem(mContext, "age"));
        mPayTv.setText(mSelHelper.getConfigByItem(mContext, "expenses"));
        // Tags are redrawn on every resume, which is why initTags clears the container first.
        initTags(mSelHelper.getTagConfig(mContext));
    }

    /**
     * 打开系统图片
     */
    private void openGallery() {
        // 以Intent来启动系统自带的图库应用来选择图片
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // The picked image comes back to onActivityResult under SYSTEM_GALLERY.
        startActivityForResult(intent, SYSTEM_GALLERY);
    }

    private void initTags(List<String> tagList) {
        // Without this, each resume would append another copy of the labels.
        mContainerLl.removeAllViews();
        for (int i = 0; i < tagList.size(); i++) {
            // Shows only the first three tags: a list of five yields labels for items 0, 1 and 2.
            if(i == 3)
                break;
            TextView label = new TextView(mContext);
            label.setGravity(Gravity.CENTER);
            label.setText(tagList.get(i));
            label.setTextSize(13);
            label.setTextColor(Color.parseColor("#9398A5"));
            label.setBackgroundResource(R.drawable.shape_corner_dee0e4_ffffff);
            // Padding and height are given in dp and converted with DisplayUtils, while the left
            // margin of 20 is set in raw pixels.
            int dp12 = DisplayUtils.dip2px(this, 12);
            label.setPadding(dp12, 0, dp12, 0);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT
            );
            lp.leftMargin = 20;
            lp.height = DisplayUtils.dip2px(this, 24);
            label.setLayoutParams(lp);
            mContainerLl.addView(label);
        }
    }

    @Override
    public void onBackPressed() {
        // Every exit, including the title bar's back arrow, reports RESULT_OK to the screen that
        // started this one.
        setResult(RESULT_OK);
        finish();
    }
}
