package com.imofan.android.basic.feedback;

import java.util.List;

/**
 * Stand-in for the Mofang SDK's feedback reply callback
 * (com.imofan.android.basic.feedback.MFFeedbackReplyListener): not the vendor's code; written from
 * the app's anonymous implementation.
 */
public interface MFFeedbackReplyListener {

    void onDetectedNewReplies(List<MFFeedback> feedbackReply);

    void onDetectedNothing();
}
