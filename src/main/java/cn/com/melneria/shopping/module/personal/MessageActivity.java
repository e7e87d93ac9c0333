/*
 * Lists the user's messages in a swipe-refresh list, using the request built in onCreateReq
 * against MESSAGE_CENTER and the rows read by parseList. Tapping a row opens MessageDetailActivity
 * for that message id, and backing out returns RESULT_OK to the caller.
 */
package cn.com.melneria.shopping.module.personal;

import android.content.Intent;

import cn.com.melneria.shopping.adapter.MessageAdapter;
import cn.com.melneria.shopping.common.base.BaseRecyclerViewListActivity;
import cn.com.melneria.shopping.common.base.BaseSwipeRefreshActivity;
import cn.com.melneria.shopping.common.config.MFEvent;
import cn.com.melneria.shopping.common.config.Urls;
import cn.com.melneria.shopping.common.utils.AccountUtils;
import cn.com.melneria.shopping.common.utils.DisplayUtils;
import cn.com.melneria.shopping.common.utils.JumpUtils;
import cn.com.melneria.shopping.common.widget.view.TitleBar;
import cn.com.melneria.shopping.model.Message;
import cn.com.melneria.shopping.module.terminal.MessageDetailActivity;

import com.imofan.android.basic.Mofang;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class MessageActivity extends BaseSwipeRefreshActivity<Message> implements MessageAdapter.OnItemClickListener {

    @Override
    public void setTitleBar(TitleBar titleBar) {
        super.setTitleBar(titleBar);
        titleBar.setCenterTv("消息中心");
    }

    @Override
    protected void initData() {
        super.initData();
        setForceRefresh(true);
    }

    @Override
    protected void initView() {
        super.initView();
        // Adds 6dp of top padding, and passes mData to the adapter along with this activity as the
        // click listener.
        mRecyclerView.setPadding(0, DisplayUtils.dip2px(this, 6f), 0, 0);
        mRecyclerView.setAdapter(new MessageAdapter(this, mData, this));
    }

    @Override
    protected List<Message> parseList(JSONObject response) throws Exception {
        // Rows are read from the data array; optJSONArray gives null when data is missing, and
        // that null goes to Message.parseList.
        return Message.parseList(response.optJSONArray("data"));

    }

    @Override
    protected BaseRecyclerViewListActivity<Message>.Req onCreateReq() {
        // The page size is set to 20 each time a request is created.
        pageSize = 20;

        HashMap<String, String> headers = new HashMap<>();
        // The session id goes in as a cookie and the body names the user by uid.
        headers.put("Cookie", Urls.COMMON_SESSION_ID + AccountUtils.getSessionId());

        HashMap<String, String> body = new HashMap<>();
        body.put("uid", AccountUtils.getUserId());

        return new Req(Urls.MESSAGE_CENTER, headers, body);
    }

    @Override
    public void onItemClick(int position, Message data) {
        Intent intent = new Intent(mContext, MessageDetailActivity.class);
        // e.g. msgId 42 gives MESSAGE_INFO?msgId=42.
        intent.putExtra("key_url", Urls.MESSAGE_INFO + "?msgId=" + data.msgId);
        intent.putExtra("key_title", "消息详情");
        JumpUtils.toActivity(mContext, intent);
    }

    @Override
    public void onBackPressed() {
        // Set before super.onBackPressed() finishes the screen, so the caller's onActivityResult
        // receives RESULT_OK.
        setResult(RESULT_OK);
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MFEvent.onPage(mContext, 9773);

        Mofang.onResume(mContext, "消息列表");
    }

    @Override
    protected void onPause() {
        super.onPause();
        Mofang.onPause(mContext);
    }
}
