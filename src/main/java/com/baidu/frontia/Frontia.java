/*
 * Holds process-wide SDK state in static fields: the API key that every request sends, the account
 * set as current, and the authorization object. init replaces the key and the authorization object
 * but leaves the current account as it was.
 */
package com.baidu.frontia;

import android.content.Context;

import com.baidu.frontia.api.FrontiaAuthorization;

/**
 * Frontia的入口类: 保存应用的API Key、当前账户和授权对象.
 *
 */
public class Frontia {

    private static String apiKey;
    private static FrontiaAccount currentAccount;
    private static FrontiaAuthorization authorization;

    /**
     * 初始化Frontia.
     *
     * @param ctx 应用的Context
     * @param key 应用的API Key
     */
    public static void init(Context ctx, String key) {
        apiKey = key;
        authorization = new FrontiaAuthorization();
    }

    public static String getApiKey() {
        return apiKey;
    }

    public static FrontiaAccount getCurrentAccount() {
        return currentAccount;
    }

    public static void setCurrentAccount(FrontiaAccount account) {
        currentAccount = account;
    }

    public static FrontiaAuthorization getAuthorization() {
        return authorization;
    }
}
