/*
 * Callback interfaces for FrontiaAuthorization: AuthorizationListener receives the signed-in user
 * and UserInfoListener the fetched details, each on the main thread, or else an error code and
 * message.
 */
package com.baidu.frontia.api;

import com.baidu.frontia.FrontiaUser;

/**
 * The callbacks of {@link FrontiaAuthorization}.
 */
public interface FrontiaAuthorizationListener {

    interface AuthorizationListener {
        void onSuccess(FrontiaUser result);

        void onFailure(int errorCode, String errorMessage);

        void onCancel();
    }

    interface UserInfoListener {
        void onSuccess(FrontiaUser.FrontiaUserDetail result);

        void onFailure(int errCode, String errMsg);
    }
}
