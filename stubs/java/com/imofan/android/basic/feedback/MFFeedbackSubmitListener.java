package com.imofan.android.basic.feedback;

/**
 * Stand-in for the Mofang SDK's feedback submit callback
 * (com.imofan.android.basic.feedback.MFFeedbackSubmitListener): not the vendor's code; written from
 * the app's anonymous implementation.
 */
public interface MFFeedbackSubmitListener {

    void onSubmitSucceeded(MFFeedback feedback);

    void onSubmitFailed();
}
