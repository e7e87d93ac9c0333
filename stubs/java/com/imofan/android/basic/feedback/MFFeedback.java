package com.imofan.android.basic.feedback;

/**
 * Stand-in for the Mofang SDK's feedback message (com.imofan.android.basic.feedback.MFFeedback):
 * not the vendor's code; written from the app's calls. One message of the feedback conversation:
 * its text, picture URL, timestamp and who wrote it (the app uses 0 for the user, 1 for the
 * developer).
 */
public class MFFeedback {

    private String feedback;
    private String photoUrl;
    private String timestamp;
    private int userType;

    public MFFeedback(String feedback) {
        this.feedback = feedback;
    }

    public String getFeedback() {
        return feedback;
    }

    public void setFeedback(String feedback) {
        this.feedback = feedback;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }
}
