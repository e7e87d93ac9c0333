/*
 * Runs a feedback chat screen: loadData asks MFFeedbackService for replies, and the send button or
 * a picked gallery image submits a new MFFeedback. Every asynchronous result is posted as a what
 * code from 0 to 3 into mHandler, which then updates the list and the input field. Shared fields
 * tie the steps together: photoResult holds the uploaded image URL until a successful send clears
 * it, mfFeedback is the last submitted entry appended on success, and saveContent keeps the typed
 * text so a failure can restore it.
 */
package cn.com.melneria.shopping.module.personal;

import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.pc.framwork.module.http.HttpManager;
import cn.com.pc.framwork.module.http.RequestCallBackHandler;
import cn.com.pc.framwork.utils.app.LogUtils;
import cn.com.pc.framwork.utils.app.SoftInputUtils;
import cn.com.pc.framwork.utils.app.ToastUtils;
import cn.com.pc.framwork.utils.network.NetworkUtils;
import cn.com.melneria.shopping.R;
import cn.com.melneria.shopping.adapter.FeedBackNewAdapter;
import cn.com.melneria.shopping.callback.SimpleTextWatcher;
import cn.com.melneria.shopping.common.base.BaseActivity;
import cn.com.melneria.shopping.common.config.MFEvent;
import cn.com.melneria.shopping.common.config.Urls;
import cn.com.melneria.shopping.common.utils.AccountUtils;
import cn.com.melneria.shopping.common.utils.BitmapUtils;
import cn.com.melneria.shopping.common.widget.view.TitleBar;
import cn.com.melneria.shopping.module.photo.AlbumListActivity;

import com.imofan.android.basic.Mofang;
import com.imofan.android.basic.feedback.MFFeedback;
import com.imofan.android.basic.feedback.MFFeedbackReplyListener;
import com.imofan.android.basic.feedback.MFFeedbackService;
import com.imofan.android.basic.feedback.MFFeedbackSubmitListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackActivity extends BaseActivity implements View.OnClickListener {
    private RecyclerView recyclerView;
    /**
     * Passed to mAdapter; only mHandler adds to it, and each change is followed by
     * notifyDataSetChanged.
     */
    private List<MFFeedback> mListData = new ArrayList<>();
    private FeedBackNewAdapter mAdapter;
    /**
     * Kept as a field so case 2 of mHandler can append the entry that was just submitted; it is
     * replaced on every send, and combineSendData can set it to null.
     */
    private MFFeedback mfFeedback;//发送反馈的实体类
    private TextView mSendTv;
    private ImageView mUploadIv;
    private EditText mInputEdt;

    /**
     * Empty until an upload response yields a URL; each send includes it, and only a successful
     * send resets it to empty.
     */
    private String photoResult = "";//存放图片上传的结果

    @Override
    protected Integer getLayoutResID() {
        return R.layout.activity_feedback;
    }


    @Override
    public void setTitleBar(TitleBar titleBar) {
        titleBar.setLeft(R.drawable.ic_app_back, "", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        titleBar.setCenterTv("意见反馈");
    }

    @Override
    protected void initView() {
        super.initView();
        recyclerView = (RecyclerView) findViewById(R.id.rv_feedback);
        mSendTv = (TextView) findViewById(R.id.tv_send);
        mUploadIv = (ImageView) findViewById(R.id.iv_upload_img);
        mInputEdt = (EditText) findViewById(R.id.et_fb_content);

        // mListData is passed in here; mHandler later adds to that same list and calls
        // notifyDataSetChanged.
        mAdapter = new FeedBackNewAdapter(this, mListData);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(mAdapter);
        setClickShouldRspAfterSoftInputHide(true);
    }

    @Override
    protected void loadData() {
        super.loadData();
        //拉取以前的历史消息
        MFFeedbackService.update(mContext, new MFFeedbackReplyListener() {
            @Override
            public void onDetectedNewReplies(List<MFFeedback> feedbackReply) {
                // Posts what 0; the handler does not read msg.obj and instead reloads all locally
                // stored replies.
                Message message = mHandler.obtainMessage(0);
                message.obj = feedbackReply;
                mHandler.sendMessage(message);
                LogUtils.e("cys", " MFFeedbackService updateMarkView success");
            }

            @Override
            public void onDetectedNothing() {
                // what 1 also loads the locally stored replies, so the history shows even when
                // nothing new is found.
                mHandler.sendEmptyMessage(1);
                LogUtils.e("cys", " MFFeedbackService updateMarkView fail");
            }
        });
    }

    @Override
    protected void initListener() {
        super.initListener();
        mUploadIv.setOnClickListener(this);
        mSendTv.setOnClickListener(this);

        //限制输入的长度
        mInputEdt.setFilters(new InputFilter[]{new LengthInputFilter(150, "150")});
        // The send button is visible only while the field has text; an empty field hides it with
        // GONE.
        mInputEdt.addTextChangedListener(new SimpleTextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mSendTv.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_upload_img:
                openGallery();
                break;
            case R.id.tv_send:
                String strContent = mInputEdt.getText().toString();
                // Blank text is refused here, so a send from the button always carries text; image
                // sends go through the upload path instead.
                if (TextUtils.isEmpty(strContent)) {
                    ToastUtils.showShort(mContext, "反馈意见不能为空喔");
                } else {
                    sendFeedBack();
                }
                break;
        }
    }

    //发送反馈
    private void sendFeedBack() {
        // Rebuilds the entry from the current input and photoResult on every call, so an image
        // send uses whatever text is in the field when the upload returns.
        mfFeedback = combineSendData();

        // Success posts what 2 and failure what 3; the views are only touched later, in mHandler.
        MFFeedbackService.submit(mContext, mfFeedback, new MFFeedbackSubmitListener() {

            @Override
            public void onSubmitSucceeded(MFFeedback mfFeedback) {
                mHandler.sendEmptyMessage(2);
                LogUtils.e("cys", "MFFeedbackService onSubmitSucceeded ");
            }

            @Override
            public void onSubmitFailed() {
                mHandler.sendEmptyMessage(3);
                LogUtils.e("cys", "MFFeedbackService onSubmitFailed ");
            }
        });

    }

    private MFFeedback combineSendData() {
        MFFeedback mfFeedback = new MFFeedback("");
        String strContent = mInputEdt.getText().toString();
        // Captured before the fixed caption below can replace an empty string, so an image-only
        // send that fails restores no text.
        this.saveContent = strContent;//发送失败时用于恢复输入
        // An image with no text still gets a caption: empty input plus a non-empty photoResult
        // sends the fixed text instead.
        if (TextUtils.isEmpty(strContent)
                && !TextUtils.isEmpty(photoResult)) {
            strContent = "看看这图";
        }

        long currentTimeMillis = System.currentTimeMillis();
        try {
            mfFeedback.setFeedback(strContent);//意见内容
            mfFeedback.setPhotoUrl(photoResult);//照片地址
            // The timestamp is the current epoch milliseconds as a decimal string, e.g.
            // 1700000000000 becomes "1700000000000".
            mfFeedback.setTimestamp(currentTimeMillis + "");//消息创建时间戳
            mfFeedback.setUserType(0);
        } catch (Exception ex) {
            ex.printStackTrace();
            // Any exception from the setters yields null, and sendFeedBack submits that null as it
            // is.
            mfFeedback = null;
        }

        return mfFeedback;
    }

    private void openGallery(int currPhotoCount) {
        Intent intent = new Intent(FeedbackActivity.this, AlbumListActivity.class);
        intent.putExtra("currPhotoCount", currPhotoCount);//当前已选图片的数量
        intent.putExtra("maxPhotoCount", 1);//可以选的最大数量
        FeedbackActivity.this.startActivityForResult(intent, 1);
    }

    /**
     * Writes the bitmap as a JPEG at quality 60 into a cache file named from the current time,
     * uploads it with the session cookie, and on success sends feedback with the returned URL. The
     * bitmap is recycled in the finally block, so callers must not use it afterwards.
     */
    private void doUploadHeaderImage(Bitmap bitmap) {
        // A null bitmap, from a missing result URI or a failed open, ends here with no upload and
        // no message.
        if (bitmap == null) {
            return;
        }
        File cacheDir = getCacheDir();
        // Names like 1700000000000.jpg keep successive uploads apart unless two fall in the same
        // millisecond.
        String strPicName = (System.currentTimeMillis()) + ".jpg";
        File uploadHeader = new File(cacheDir, strPicName);
        try {
            FileOutputStream fileOutputStream = new FileOutputStream(uploadHeader);
            // Closing in finally means the file is complete before the upload reads it, and the
            // stream is released even if compress throws.
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 60, fileOutputStream);
            } finally {
                try {
                    fileOutputStream.close();
                } catch (IOException ignored) {
                }
            }
            Map<String, String> headersMap = new HashMap<>();
            // The session id is sent as a cookie, prefixed by Urls.COMMON_SESSION_ID.
            headersMap.put("Cookie", Urls.COMMON_SESSION_ID + AccountUtils.getSessionId());
            HttpManager.getInstance().asyncRequestWithFile(strPicName, strPicName, Urls.FEEDBACK_UPLOAD_PIC,
                    new RequestCallBackHandler() {
                        @Override
                        public void onFailure(int state, Exception e) {
                            e.printStackTrace();
                            mHandler.sendEmptyMessage(3);
                        }

                        @Override
                        public Object doInBackground(HttpManager.PCResponse pcResponse) {
                            // No work is done in the background; the response body is parsed in
                            // onResponse.
                            return null;
                        }

                        @Override
                        public void onResponse(Object obj, HttpManager.PCResponse pcResponse) {
                            if (pcResponse != null) {
                                try {
                                    // A non-null path triggers the send; a JSON error posts what 3
                                    // so the user sees the failure toast and the saved text comes
                                    // back.
                                    String path = getImgUrl(pcResponse.getResponse());
                                    LogUtils.e("lcn", "path=" + path);
                                    if (path != null) {
                                        photoResult = path;
                                        sendFeedBack();//开始发送消息
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    mHandler.sendEmptyMessage(3);
                                }

                            }
                        }
                    }, HttpManager.RequestMediaType.IMAGE_JPG, uploadHeader, "", headersMap, null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            mHandler.sendEmptyMessage(3);//写入文件失败
        } finally {
            // The JPEG is already on disk by now, so the bitmap can be freed; the check avoids
            // recycling it twice.
            if(!bitmap.isRecycled()){
                bitmap.recycle();
            }
        }

    }

    /**
     * Expects a JSON object whose files array holds at least one object, and returns that object's
     * url with every _120x90 removed, e.g. a/b_120x90.jpg becomes a/b.jpg. A missing or empty
     * files array throws JSONException; a missing url gives an empty string.
     */
    private String getImgUrl(String response) throws JSONException {
        JSONObject jsonObject = new JSONObject(response);
        JSONArray files = jsonObject.getJSONArray("files");
        jsonObject = files.getJSONObject(0);
        return jsonObject.optString("url").replace("_120x90", "");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            // Request code 1 is the one openGallery uses; other codes fall through and do nothing.
            switch (requestCode) {
                case 1:
                    if (resultCode == RESULT_OK) {//选择图片库中的图片成功
                        ContentResolver resolver = getContentResolver();
                        Bitmap bitmap = null;
                        // Without a result URI the bitmap stays null and doUploadHeaderImage
                        // returns at once.
                        if (data != null && data.getData() != null) {
                            try {
                                //通过uri获得输入流
                                InputStream is = resolver.openInputStream(data.getData());
                                //使用输入流得到Bitmap对象
                                // Scaled down as the profile picture is, so a camera-size photo
                                // fits in memory; BitmapUtils closes the stream.
                                bitmap = BitmapUtils.decodeSampleBitmapFromByte(is, 1024, 1024);
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            }
                        }
                        doUploadHeaderImage(bitmap);
                    }
                    break;
            }
        } catch (Exception ex) {
            // Any other failure while decoding or starting the upload is only logged; no message
            // reaches the user.
            LogUtils.e("lcn", ex.getMessage());
            ex.printStackTrace();
        }

    }

    private void openGallery() {
        // ACTION_PICK on the external image store returns the chosen item's URI as data.getData()
        // under request code 1.
        Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, 1);
    }

    private String saveContent = "";//存着输入的内容，发送失败时恢复到输入框

    /**
     * Every asynchronous callback lands here with a what code: 0 and 1 load history, 2 is a
     * successful send, and 3 is a failure from submit or upload. Returning false lets the
     * Handler's own handleMessage run after this callback.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0://拉取到的历史消息
                    // Adds all local replies to whatever the list already holds, then jumps to the
                    // last item.
                    mListData.addAll(MFFeedbackService.getLocalAllReply(mContext));
                    mAdapter.notifyDataSetChanged();
                    recyclerView.scrollToPosition(mAdapter.getItemCount() - 1);
                    break;
                case 1://无更新
                    mListData.addAll(MFFeedbackService.getLocalAllReply(mContext));
                    mAdapter.notifyDataSetChanged();
                    recyclerView.scrollToPosition(mAdapter.getItemCount() - 1);
                    break;
                case 2://发送成功
                    // Clears the text, the photo URL and the saved copy so the next send starts
                    // empty, then appends the submitted entry to the list.
                    mInputEdt.setText("");
                    photoResult = "";
                    saveContent = "";
                    SoftInputUtils.closedSoftInput(mContext);
                    mListData.add(mfFeedback);
                    mAdapter.notifyDataSetChanged();
                    recyclerView.smoothScrollToPosition(mAdapter.getItemCount() - 1);
                    break;
                case 3://发送失败
                    // Both branches restore the saved text and clear saveContent; only the toast
                    // differs by network state.
                    if (NetworkUtils.isNetworkAvailable(mContext)) {
                        ToastUtils.showShort(mContext, "提交失败，请稍后重试\n(有表情请先删除哦)");
                        if (!TextUtils.isEmpty(saveContent)) {
                            mInputEdt.setText(saveContent);
                            // Puts the cursor at the end of the restored text.
                            mInputEdt.setSelection(saveContent.length());
                        }
                        saveContent = "";
                    } else {
                        if (!TextUtils.isEmpty(saveContent)) {
                            mInputEdt.setText(saveContent);
                            mInputEdt.setSelection(saveContent.length());
                        }
                        saveContent = "";
                        ToastUtils.showShort(mContext, "网络不好，请重试");
                    }
                    break;
            }
            return false;
        }
    });

    /**
     * 限制输入的数量
     */
    private class LengthInputFilter extends InputFilter.LengthFilter {

        private String tip;

        public LengthInputFilter(int max, String tip) {
            super(max);
            this.tip = tip;
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // LengthFilter returns null when the edit fits, and a shortened or empty sequence when
            // it would pass the limit, so a non-null result means input was cut and the toast
            // names the limit. With a limit of 150 and 148 characters already present, pasting 5
            // keeps 2 and shows the toast.
            CharSequence s = super.filter(source, start, end, dest, dstart, dend);
            if (s != null) {
                ToastUtils.show(mContext, "不能超过" + this.tip + "字", Toast.LENGTH_SHORT);
            }
            return s;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MFEvent.onPage(mContext, 9771);

        // The page is reported to MFEvent and Mofang here; onPause ends the Mofang pair.
        Mofang.onResume(mContext, "意见反馈");
    }

    @Override
    protected void onPause() {
        super.onPause();
        Mofang.onPause(mContext);
    }


}
