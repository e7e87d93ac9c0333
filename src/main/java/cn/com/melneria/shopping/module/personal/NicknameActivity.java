/*
 * Lets the logged-in user edit their nickname. loadData fills the field with the account's current
 * user name and puts the cursor at its end. The title bar's right-hand action checks the text,
 * then hands it to AccountUtils.syncNickName, and the screen closes only from that call's onFinish
 * callback. onResume and onPause bracket the page-tracking calls.
 */
package cn.com.melneria.shopping.module.personal;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import cn.com.melneria.shopping.R;
import cn.com.melneria.shopping.callback.Callback;
import cn.com.melneria.shopping.common.base.BaseActivity;
import cn.com.melneria.shopping.common.config.MFEvent;
import cn.com.melneria.shopping.common.utils.AccountUtils;
import cn.com.melneria.shopping.common.utils.ToastUtils;
import cn.com.melneria.shopping.common.widget.view.TitleBar;

import com.imofan.android.basic.Mofang;

public class NicknameActivity extends BaseActivity{
    private EditText mNicknameEdt;

    @Override
    protected Integer getLayoutResID() {
        return R.layout.activity_nickname;
    }

    @Override
    public void setTitleBar(TitleBar titleBar) {
        titleBar.setCenterTv("修改昵称");

        titleBar.setLeft(R.drawable.ic_app_back, null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        titleBar.setRightTv("完成", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(TextUtils.isEmpty(mNicknameEdt.getText().toString().trim())){
                    ToastUtils.showShort("昵称不能为空");
                }else{
                    AccountUtils.syncNickName(mNicknameEdt.getText().toString(), new Callback() {
                        @Override
                        public void onFinish() {
                            // The screen closes when the sync reports it has finished, not when
                            // the button is tapped.
                            onBackPressed();
                        }
                    });
                }

            }
        });
        titleBar.setRightTvColor(getResources().getColor(R.color.color_424859));
    }

    @Override
    protected void loadData() {
        super.loadData();
        String nickname = AccountUtils.getLoginAccount().getUserName();
        // Reads mNicknameEdt, so initView must already have assigned it.
        mNicknameEdt.setText(nickname);
        // Places the cursor after the last character: for "Ann" the selection index is 3.
        mNicknameEdt.setSelection(nickname.length());
    }

    @Override
    protected void initView() {
        super.initView();
        mNicknameEdt = (EditText)findViewById(R.id.edt_nickname);
    }

    public void delete(View view){
        // Only clears the field; nothing is saved until the finish action submits a non-blank
        // name.
        mNicknameEdt.setText("");
    }
    @Override
    protected void onResume() {
        super.onResume();
        MFEvent.onPage(mContext, 9767);
        Mofang.onResume(mContext,"修改昵称");
    }

    @Override
    protected void onPause() {
        super.onPause();
        Mofang.onPause(this);
    }
}
