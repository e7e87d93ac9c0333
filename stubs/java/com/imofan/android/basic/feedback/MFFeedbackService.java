package com.imofan.android.basic.feedback;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the Mofang SDK's feedback service (com.imofan.android.basic.feedback.MFFeedbackService):
 * not the vendor's code; written from the app's calls. There is no feedback server: each message
 * submitted is kept on the device (SharedPreferences "mofang_feedback", as a JSON array of text,
 * picture URL, timestamp and user type), and update / getLocalAllReply answer from what is kept, so
 * the conversation shows the user's own messages. No developer replies ever arrive.
 */
public class MFFeedbackService {

    private static final String PREFS = "mofang_feedback";
    private static final String KEY_ALL = "all";

    /** Reports the kept messages as the replies found, or nothing when none are kept. */
    public static void update(Context context, MFFeedbackReplyListener listener) {
        List<MFFeedback> kept = getLocalAllReply(context);
        if (kept.isEmpty()) {
            listener.onDetectedNothing();
        } else {
            listener.onDetectedNewReplies(kept);
        }
    }

    /** Keeps the message and reports it submitted; a null message is reported as failed. */
    public static synchronized void submit(Context context, MFFeedback feedback, MFFeedbackSubmitListener listener) {
        if (feedback == null) {
            listener.onSubmitFailed();
            return;
        }
        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        try {
            JSONArray all = new JSONArray(sp.getString(KEY_ALL, "[]"));
            JSONObject item = new JSONObject();
            item.put("feedback", feedback.getFeedback());
            item.put("photoUrl", feedback.getPhotoUrl());
            item.put("timestamp", feedback.getTimestamp());
            item.put("userType", feedback.getUserType());
            all.put(item);
            sp.edit().putString(KEY_ALL, all.toString()).commit();
        } catch (JSONException e) {
            listener.onSubmitFailed();
            return;
        }
        listener.onSubmitSucceeded(feedback);
    }

    /** Every kept message, oldest first. */
    public static synchronized List<MFFeedback> getLocalAllReply(Context context) {
        List<MFFeedback> list = new ArrayList<>();
        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        try {
            JSONArray all = new JSONArray(sp.getString(KEY_ALL, "[]"));
            for (int i = 0; i < all.length(); i++) {
                JSONObject item = all.getJSONObject(i);
                MFFeedback feedback = new MFFeedback(item.optString("feedback"));
                feedback.setPhotoUrl(item.optString("photoUrl"));
                feedback.setTimestamp(item.optString("timestamp"));
                feedback.setUserType(item.optInt("userType"));
                list.add(feedback);
            }
        } catch (JSONException e) {
            // nothing kept in a readable form: the conversation starts empty
        }
        return list;
    }
}
