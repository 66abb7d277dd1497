/*
 * Posts a request body to the Frontia server, on a new thread for each call, and reports the
 * answer to a Handler as a Message Bundle. send builds the body from the caller's params, the API
 * key and, for a user account, its access token. post does the HTTP exchange and parses the reply,
 * and send then sorts the reply into success or failure.
 */
package com.baidu.frontia.base.impl;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends a request as JSON over HTTP to the Frontia server, whose address is the system property
 * frontia.server. The server answers {"result": ...} or {"error_code": n, "error_msg": "..."}.
 */
public final class FrontiaRequest {

    private FrontiaRequest() {}

    /**
     * Posts params, with the API key and the account's token, from a thread of its own, and sends
     * the handler a Message whose Bundle has resultType (0 success, 1 failure), errCode, errMsg
     * and, on success, a data Bundle with isJsonArray and the result's JSON under dataKey.
     */
    public static void send(final String path, String apiKey, FrontiaAccountImpl account,
            Map<String, Object> params, final Handler handler, final String dataKey) {
        // Copied so the API key and token can be added even though callers pass unmodifiable maps
        // such as emptyMap and singletonMap. The caller's map is left unchanged, and a param named
        // apiKey or accessToken is overwritten.
        final Map<String, Object> body = new HashMap<String, Object>(params);
        body.put("apiKey", apiKey);
        // Roles and a null account add no token.
        if (account instanceof FrontiaUserImpl) {
            body.put("accessToken", ((FrontiaUserImpl) account).getAccessToken());
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bundle b = new Bundle();
                try {
                    JSONObject answer = post(path, new JSONObject(body));
                    // The error_code field alone decides failure, whatever the HTTP status. post
                    // reads the error stream for statuses of 400 and up, so such answers can still
                    // be parsed.
                    if (answer.has("error_code")) {
                        b.putInt("resultType", 1);
                        b.putInt("errCode", answer.getInt("error_code"));
                        b.putString("errMsg", answer.optString("error_msg"));
                    } else {
                        // opt gives null when result is missing, and String.valueOf then stores
                        // the text null.
                        Object result = answer.opt("result");
                        Bundle data = new Bundle();
                        data.putBoolean("isJsonArray", result instanceof JSONArray);
                        // The result is stored as JSON text under the caller's dataKey;
                        // isJsonArray tells the reader whether to parse it as an array or an
                        // object.
                        data.putString(dataKey, String.valueOf(result));
                        b.putInt("resultType", 0);
                        b.putBundle("data", data);
                    }
                } catch (IOException | JSONException e) {
                    b.putInt("resultType", 1);
                    b.putInt("errCode", -1);
                    b.putString("errMsg", e.toString());
                }
                Message msg = handler.obtainMessage();
                msg.setData(b);
                handler.sendMessage(msg);
            }
        }).start();
    }

    private static JSONObject post(String path, JSONObject body) throws IOException, JSONException {
        // The property is read on every call, so a test can point later requests at another
        // server; when it is unset, the address defaults to port 8090 on the loopback address.
        URL url = new URL(System.getProperty("frontia.server", "http://127.0.0.1:8090") + path);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        try (OutputStream out = conn.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
        try (InputStream stream = in) {
            return new JSONObject(new String(stream.readAllBytes(), StandardCharsets.UTF_8));
        } finally {
            conn.disconnect();
        }
    }
}
