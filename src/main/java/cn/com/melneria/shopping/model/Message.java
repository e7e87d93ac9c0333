/*
 * Holds one message read from JSON and maps its numeric type to an icon and a label. parseList
 * builds messages in order, and getImageResource and getStrMsgType switch on msgType over the same
 * three cases.
 */
package cn.com.melneria.shopping.model;

import cn.com.melneria.shopping.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 消息
 */
public class Message {
	public String msgDate;
	public int msgType;
	public String msgTitle;
	public String msgId;

	public Message(JSONObject json) {
		if (json != null) {
			this.msgDate = json.optString("msgDate");
			// A missing "msgType" gives 0, which both switches treat as the first case.
			this.msgType = json.optInt("msgType");
			this.msgTitle = json.optString("msgTitle");
			this.msgId = json.optString("msgId");
		}
	}

	public static List<Message> parseList(JSONArray array) {
		List<Message> list = null;
		if (array != null) {
			list = new ArrayList<Message>();
			for (int i = 0; i < array.length(); i++) {
				JSONObject object = array.optJSONObject(i);
				Message message = new Message(object);
				list.add(message);
			}
		}
		return list;
	}
	public int getImageResource() {
		// Types other than 0, 1 and 2 return 0, which names no drawable.
		int result = 0;
		switch (this.msgType) {
			case 0:// 平台通知
				result = R.drawable.ic_plat_msg;
				break;
			case 1:// 活动推送
				result = R.drawable.ic_ac_msg;
				break;
			case 2:// 用户私信
				result = R.drawable.ic_user_msg;
				break;
		}

		return result;
	}
	public String getStrMsgType() {
		// Types other than 0, 1 and 2 return an empty string.
		String result = "";
		switch (this.msgType) {
			case 0:// 平台通知
				result = "平台通知";
				break;
			case 1:// 活动推送
				result = "活动推送";
				break;
			case 2:// 用户私信
				result = "用户私信";
				break;
		}

		return result;
	}

}
