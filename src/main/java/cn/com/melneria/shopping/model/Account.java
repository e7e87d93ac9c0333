/*
 * Plain holder for the logged-in account's details, read and written only through its getters and
 * setters; it does no parsing or checking of its own.
 */
package cn.com.melneria.shopping.model;

/**
 * 登录的账号。type：0 账号密码登录，1 手机验证码登录，2 微博，3 QQ，4 微信
 */
public class Account {

    private String userId;
    private String userName;
    private String avatarUrl;
    private String phoneNum;
    /**
     * Whether a phone number is bound to the account; false until set.
     */
    private boolean phoneBind;
    /**
     * Login method code as listed in the class comment; 0 until set.
     */
    private int type;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public boolean isPhoneBind() {
        return phoneBind;
    }

    public void setPhoneBind(boolean phoneBind) {
        this.phoneBind = phoneBind;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
