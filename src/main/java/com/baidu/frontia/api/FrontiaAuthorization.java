/*
 * Signs in through a social media type and fetches user details by posting to the Frontia server
 * through FrontiaRequest. Each answer comes back on the main thread through ResultHandler, which
 * turns the message Bundle into a JSONObject or a failure and calls the listener. authorize stores
 * the signed-in user in a static map keyed by media type. getUserInfo needs that entry for its
 * access token, so authorize must succeed for a type before getUserInfo can.
 */
package com.baidu.frontia.api;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.baidu.frontia.Frontia;
import com.baidu.frontia.FrontiaUser;
import com.baidu.frontia.base.impl.FrontiaRequest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Signs a user in through a social media type, by the sign-in service, and fetches the user's
 * details. Each authorization is kept per media type until clearAllAuthorizationInfos, across
 * Frontia.init calls.
 */
public class FrontiaAuthorization {

    public enum MediaType {
        SINAWEIBO,
        KAIXIN,
        RENREN,
        QZONE,
        QQWEIBO,
        BAIDU
    }

    /**
     * Static and concurrent, so it is shared by every instance, including the new one each
     * Frontia.init makes. It is written from the main thread and may be read from any caller's
     * thread.
     */
    private static final Map<String, FrontiaUser> authorizations = new ConcurrentHashMap<String, FrontiaUser>();

    public void authorize(Activity activity, String mediaType,
            FrontiaAuthorizationListener.AuthorizationListener listener) {
        authorize(activity, mediaType, null, listener);
    }

    /**
     * Asks the sign-in service for the media type's authorization and answers on the UI thread
     * with the signed-in user.
     */
    public void authorize(Activity activity, final String mediaType, List<String> scope,
            final FrontiaAuthorizationListener.AuthorizationListener listener) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("mediaType", mediaType);
        params.put("scope", scope);
        // The answer's result is stored under the data key "result", which is the key
        // handleMessage reads back.
        FrontiaRequest.send("/auth/authorize", Frontia.getApiKey(), null, params, new ResultHandler() {
            @Override
            void onResult(JSONObject result) throws JSONException {
                // id and accessToken are required. A missing one throws JSONException, which
                // handleMessage turns into onFailure(-1, ...), and the user is then neither stored
                // nor reported.
                FrontiaUser user = new FrontiaUser(result.getString("id"));
                user.setName(result.optString("name", null));
                user.setAccessToken(result.getString("accessToken"));
                user.setExpiresIn(result.optLong("expiresIn"));
                user.setMediaUserId(result.optString("mediaUserId", null));
                user.setPlatform(result.optString("platform", null));
                // Stored before the listener runs, so a getUserInfo call made from onSuccess
                // already finds the user; a second authorization of the same type replaces the
                // first.
                authorizations.put(mediaType, user);
                listener.onSuccess(user);
            }

            @Override
            void onFailure(int errCode, String errMsg) {
                listener.onFailure(errCode, errMsg);
            }
        }, "result");
    }

    /**
     * Fetches the details of the user kept for the media type, on the UI thread.
     */
    public void getUserInfo(String mediaType, final FrontiaAuthorizationListener.UserInfoListener listener) {
        FrontiaUser user = authorizations.get(mediaType);
        // Fails at once on the caller's thread, without a request, when the type was never
        // authorized or has been cleared.
        if (null == user) {
            listener.onFailure(-1, "not authorized: " + mediaType);
            return;
        }
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("mediaType", mediaType);
        params.put("accessToken", user.getAccessToken());
        FrontiaRequest.send("/auth/userinfo", Frontia.getApiKey(), null, params, new ResultHandler() {
            @Override
            void onResult(JSONObject result) throws JSONException {
                // The detail is an inner instance bound to a fresh FrontiaUser that carries the
                // answered id, not to the stored user.
                FrontiaUser.FrontiaUserDetail detail = new FrontiaUser(result.getString("id")).new FrontiaUserDetail();
                detail.setName(result.optString("name", null));
                detail.setHeadUrl(result.optString("headUrl", null));
                // A missing sex reads as 0.
                detail.setSex(result.optInt("sex"));
                detail.setCity(result.optString("city", null));
                detail.setProvince(result.optString("province", null));
                detail.setBirthday(result.optString("birthday", null));
                listener.onSuccess(detail);
            }

            @Override
            void onFailure(int errCode, String errMsg) {
                listener.onFailure(errCode, errMsg);
            }
        }, "result");
    }

    /**
     * Forgets every kept authorization.
     *
     * @return true when none is left
     */
    public boolean clearAllAuthorizationInfos() {
        authorizations.clear();
        // Returns false only if another thread stored an authorization between the clear and this
        // check.
        return authorizations.isEmpty();
    }

    /** Reads FrontiaRequest's answer on the UI thread. */
    private abstract static class ResultHandler extends Handler {

        ResultHandler() {
            // Bound to the main looper, so the callbacks run on the UI thread whatever thread
            // FrontiaRequest answers from.
            super(Looper.getMainLooper());
        }

        abstract void onResult(JSONObject result) throws JSONException;

        abstract void onFailure(int errCode, String errMsg);

        @Override
        public void handleMessage(Message msg) {
            Bundle b = msg.getData();
            // resultType 1 covers every failure FrontiaRequest reports: a server error_code, or an
            // I/O or JSON error.
            if (1 == b.getInt("resultType")) {
                onFailure(b.getInt("errCode"), b.getString("errMsg"));
                return;
            }
            try {
                // Parsed as an object, so a result that is an array, a string, or absent (sent as
                // the text null) throws JSONException and becomes onFailure(-1, ...). A
                // JSONException thrown from onResult itself ends the same way.
                onResult(new JSONObject(b.getBundle("data").getString("result")));
            } catch (JSONException e) {
                onFailure(-1, e.toString());
            }
        }
    }
}
