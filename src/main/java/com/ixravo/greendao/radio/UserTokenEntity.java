/*
 * Holds a user's token data as plain strings, plus an absolute expiry and a nickname. It has a
 * full constructor and an empty one for setter-based filling. It does no validation and no expiry
 * check of its own.
 */
package com.ixravo.greendao.radio;

/**
 * The platform user's token; mExpiresTime is in epoch milliseconds.
 */
public class UserTokenEntity {

    private String mAccessToken;
    /**
     * The lifetime is stored as a string, separate from mExpiresTime. Nothing here converts one
     * into the other, so callers must keep the two consistent.
     */
    private String mExpiresIn;
    private String mRefreshToken;
    private String mTokenType;
    private String mUserId;
    /**
     * A boxed Long, so null means no expiry is known. Deciding whether the token has lapsed means
     * comparing this value with the current epoch milliseconds.
     */
    private Long mExpiresTime;
    private String nickName;

    public UserTokenEntity(String mAccessToken, String mExpiresIn, String mRefreshToken, String mTokenType,
            String mUserId, Long mExpiresTime, String nickName) {
        this.mAccessToken = mAccessToken;
        this.mExpiresIn = mExpiresIn;
        this.mRefreshToken = mRefreshToken;
        this.mTokenType = mTokenType;
        this.mUserId = mUserId;
        this.mExpiresTime = mExpiresTime;
        this.nickName = nickName;
    }

    public UserTokenEntity() {
    }

    /**
     * The accessor names keep the m prefix, as in getMAccessToken, so anything that binds by
     * property name sees mAccessToken.
     */
    public String getMAccessToken() {
        return mAccessToken;
    }

    public void setMAccessToken(String mAccessToken) {
        this.mAccessToken = mAccessToken;
    }

    public String getMExpiresIn() {
        return mExpiresIn;
    }

    public void setMExpiresIn(String mExpiresIn) {
        this.mExpiresIn = mExpiresIn;
    }

    public String getMRefreshToken() {
        return mRefreshToken;
    }

    public void setMRefreshToken(String mRefreshToken) {
        this.mRefreshToken = mRefreshToken;
    }

    public String getMTokenType() {
        return mTokenType;
    }

    public void setMTokenType(String mTokenType) {
        this.mTokenType = mTokenType;
    }

    public String getMUserId() {
        return mUserId;
    }

    public void setMUserId(String mUserId) {
        this.mUserId = mUserId;
    }

    public Long getMExpiresTime() {
        return mExpiresTime;
    }

    public void setMExpiresTime(Long mExpiresTime) {
        this.mExpiresTime = mExpiresTime;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }
}
