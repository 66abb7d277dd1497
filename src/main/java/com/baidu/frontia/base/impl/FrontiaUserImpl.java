/*
 * Holds a user's sign-in tokens and profile details, filled by the caller or by
 * FrontiaRoleManagerImpl.jsonToUser from server answers. Its accessToken is what
 * FrontiaRequest.send adds to every request made with this user as the account. findUsers posts a
 * user query's condition and receives the answer under the data key userJson.
 */
package com.baidu.frontia.base.impl;

import android.os.Handler;

import java.util.Collections;

/**
 * A user: its sign-in tokens and its details.
 */
public class FrontiaUserImpl extends FrontiaAccountImpl {

    /**
     * Sent by FrontiaRequest as accessToken whenever this user is the account of a request.
     */
    private String accessToken;
    private long expiresIn;
    private String baiduAccessToken;
    private long baiduExpiresIn;
    private boolean bindBaiduUser;
    private String mediaUserId;
    private String platform;
    private String birthday;
    private String city;
    private String headUrl;
    private String province;
    /**
     * Stored as a plain int; it is 0 when jsonToUser finds no sex.
     */
    private int sex;

    public FrontiaUserImpl(String name) {
        super(name);
    }

    @Override
    public Type getType() {
        return Type.USER;
    }

    /**
     * Finds the users that match the query; data.userJson is a JSON array of users.
     */
    public static void findUsers(String apiKey, FrontiaAccountImpl account,
            FrontiaUserQueryImpl query, Handler handler) {
        // The query's condition map is sent as is, under the key query. An empty query sends {},
        // which matches every user.
        FrontiaRequest.send("/user/find", apiKey, account,
                Collections.<String, Object>singletonMap("query", query.toJSON()), handler, "userJson");
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public long getExpiresIn() {
        return expiresIn;
    }

    public void setExpiresIn(long expiresIn) {
        this.expiresIn = expiresIn;
    }

    public String getBaiduAccessToken() {
        return baiduAccessToken;
    }

    public void setBaiduAccessToken(String baiduAccessToken) {
        this.baiduAccessToken = baiduAccessToken;
    }

    public long getBaiduExpiresIn() {
        return baiduExpiresIn;
    }

    public void setBaiduExpiresIn(long baiduExpiresIn) {
        this.baiduExpiresIn = baiduExpiresIn;
    }

    public boolean hasBindBaiduUser() {
        return bindBaiduUser;
    }

    public void setBindBaiduUserFlag(boolean bindBaiduUser) {
        this.bindBaiduUser = bindBaiduUser;
    }

    public String getMediaUserId() {
        return mediaUserId;
    }

    public void setMediaUserId(String mediaUserId) {
        this.mediaUserId = mediaUserId;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }
}
