/*
 * Wraps a user record as an account whose id, name, tokens, expiry times, platform and media user
 * id are read and written straight through to a user implementation. findUsers checks the global
 * API key and passes the current account and the query's implementation on. Its results come back
 * as a Message, which UserFetchHandler parses into FrontiaUserDetail objects. FrontiaUserDetail is
 * an inner subclass bound to one enclosing user and points its own implementation at that user's,
 * so profile reads and writes through either object reach the same state. SEX maps stored integer
 * codes to an enum and back.
 */
package com.baidu.frontia;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.baidu.frontia.base.impl.FrontiaAccountImpl;
import com.baidu.frontia.base.impl.FrontiaObjectImpl;
import com.baidu.frontia.base.impl.FrontiaRoleManagerImpl;
import com.baidu.frontia.base.impl.FrontiaUserImpl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Frontia的User类.
 *
 */
public class FrontiaUser extends FrontiaAccount {

    /**
     * Every getter and setter delegates here; it stays null after the package-private constructor
     * until setUserImpl is called, and is shared by reference with any FrontiaUserDetail made from
     * this user.
     */
    private FrontiaUserImpl userImpl;

    /**
     * 构造函数.
     */
    FrontiaUser() {}

    /**
     * 构造一个{@link FrontiaUser}对象.
     *
     * @param name 名称
     */
    public FrontiaUser(String name) {
        userImpl = new FrontiaUserImpl(name);
    }

    /**
     * 获取FrontiaUser的详细信息.
     */
    public class FrontiaUserDetail extends FrontiaUser {
        public FrontiaUserDetail() {
            // Copies the enclosing user's implementation reference into this object's own field,
            // so getId, getName and the token accessors inherited from FrontiaUser see the same
            // record as the profile methods below.
            super.setUserImpl(FrontiaUser.this.userImpl);
        }

        /**
         * 获取用户的生日信息.
         * @return 生日信息
         */
        public String getBirthday() {
            return FrontiaUser.this.userImpl.getBirthday();
        }

        /**
         * 获取用户所在城市的名称.
         * @return 城市名称
         */
        public String getCity() {
            return FrontiaUser.this.userImpl.getCity();
        }

        /**
         * 获取用户的头像的URL地址.
         *
         * @return 用户头像URL地址
         */
        public String getHeadUrl() {
            return FrontiaUser.this.userImpl.getHeadUrl();
        }

        /**
         * 获取用户所在的省份的名称.
         * @return 用户所在省份的名称
         */
        public String getProvince() {
            return FrontiaUser.this.userImpl.getProvince();
        }

        /**
         * 获取用户的性别.
         * @return 用户性别
         */
        public SEX getSex() {
            // The raw stored integer goes through SEX.create, so any code other than 1 or 2 reads
            // back as UNKNOWN.
            return SEX.create(FrontiaUser.this.userImpl.getSex());
        }

        /**
         * 设置用户的生日信息.
         *
         * @param birthday 用户生日信息
         */
        public void setBirthday(final String birthday) {
            FrontiaUser.this.userImpl.setBirthday(birthday);
        }

        /**
         * 设置用户所在城市的名字.
         *
         * @param city 所在城市的名字
         */
        public void setCity(final String city) {
            FrontiaUser.this.userImpl.setCity(city);
        }

        /**
         * 设置用户头像的URL地址.
         *
         * @param headUrl 用户头像URL地址
         */
        public void setHeadUrl(final String headUrl) {
            FrontiaUser.this.userImpl.setHeadUrl(headUrl);
        }

        /**
         * 设置用户所在省份的名称.
         * @param province 所在省份的名称
         */
        public void setProvince(final String province) {
            FrontiaUser.this.userImpl.setProvince(province);
        }

        /**
         * 设置用户的性别.
         * @param sex 用户性别
         */
        public void setSex(final int sex) {
            // Takes the raw int code rather than a SEX value; callers can pass SEX.intValue(), and
            // getSex maps anything but 1 or 2 to UNKNOWN.
            FrontiaUser.this.userImpl.setSex(sex);
        }

        @Override
        FrontiaAccountImpl getAccountImpl() {
            // Both overrides return the implementation the constructor copied from the enclosing
            // user.
            return super.getUserImpl();
        }

        @Override
        FrontiaObjectImpl getObjectImpl() {
            return super.getUserImpl();
        }
    }

    /**
     * 查询的回调接口.
     *
     */
    public interface FetchUserListener {
        /**
         * 查询成功的回调.
         *
         * @param users 查询到的用户
         */
        void onSuccess(List<FrontiaUserDetail> users);

        /**
         * 查询失败的回调.
         *
         * @param errCode 错误码
         * @param errMsg 错误信息
         */
        void onFailure(int errCode, String errMsg);
    }

    /**
     * 用户的性别
     *
     */
    public enum SEX {
        /**
         * 未知的性别
         */
        UNKNOWN(0),
        /**
         * 男性
         */
        MAN(1),
        /**
         * 女型
         */
        WOMAN(2);

        /**
         * Integer form of the value used in user records and by the query's sexEqual and
         * sexNotEqual; intValue exposes it.
         */
        private int code;

        private SEX(int c) {
            code = c;
        }

        /**
         * 根据值创建枚举类型.
         *
         * @param value 代表性别类型的值
         * @return 性别类型
         */
        public static SEX create(int value) {
            SEX sex = null;
            // Only 1 and 2 are matched; 0, negative numbers and any other value map to UNKNOWN, so
            // create(3) returns UNKNOWN. create(x.intValue()) returns x for each of the three
            // constants.
            switch (value) {
                case 1:
                    sex = MAN;
                    break;
                case 2:
                    sex = WOMAN;
                    break;
                default:
                    sex = UNKNOWN;
            }
            return sex;
        }

        /**
         * 获取枚举类型对应的int值.
         *
         * @return int值
         */
        public int intValue() {
            return code;
        }
    }

    /**
     * 根据query条件查询用户.
     *
     * @param query 查询条件
     * @param listener {@link FetchUserListener}对象，查询成功与失败的回调
     */
    public static void findUsers(FrontiaUserQuery query, FetchUserListener listener) {
        String apiKey = Frontia.getApiKey();
        FrontiaAccount account = Frontia.getCurrentAccount();
        // A missing or empty key fails on the calling thread with code -1 before the query is
        // read; past this point query must be non-null, because its implementation is fetched
        // directly.
        if ((null == apiKey) || (apiKey.length() <= 0)) {
            listener.onFailure(-1, "api key is missing or illegal");
            return;
        }
        // The UserFetchHandler is built on the calling thread, so by Android's Handler rules that
        // thread needs a Looper and receives the callback.
        FrontiaUserImpl.findUsers(apiKey, (null != account) ? account.getAccountImpl() : null,
                query.getQueryImpl(), new UserFetchHandler(listener));
    }

    @Override
    public String getId() {
        return userImpl.getId();
    }

    @Override
    public String getName() {
        return userImpl.getName();
    }

    @Override
    FrontiaAccountImpl getAccountImpl() {
        return getUserImpl();
    }

    @Override
    FrontiaObjectImpl getObjectImpl() {
        return getUserImpl();
    }

    /**
     * 获取用户的accessToken.
     *
     * @return accessToken
     */
    public String getAccessToken() {
        return userImpl.getAccessToken();
    }

    /**
     * 获取百度用户的accessToken.
     * @return 百度用户的accessToken
     */
    public String getBaiduAccessToken() {
        return userImpl.getBaiduAccessToken();
    }

    /**
     * 获取百度用户accessToken的有效时间.
     * @return accessToken的有效时间
     */
    public long getBaiduExpiresIn() {
        return userImpl.getBaiduExpiresIn();
    }

    /**
     * 获取accessToken的有效时间.
     * @return accessToken的有效时间
     */
    public long getExpiresIn() {
        return userImpl.getExpiresIn();
    }

    /**
     * 获取用户的userId.
     * @return userId
     */
    public String getMediaUserId() {
        return userImpl.getMediaUserId();
    }

    /**
     * 获取用户的平台.
     * @return 用户的平台
     */
    public String getPlatform() {
        return userImpl.getPlatform();
    }

    /**
     * 判断此用户是否绑定百度用户.
     *
     * @return true（是），false（否）
     */
    public boolean hasBindBaiduUser() {
        return userImpl.hasBindBaiduUser();
    }

    /**
     * 设置当前用户的accessToken.
     * @param at 要设置的accessToken
     */
    public void setAccessToken(String at) {
        userImpl.setAccessToken(at);
    }

    /**
     * 设置百度用户的accessToken.
     * @param at 要设置的百度用户的accessToken
     */
    public void setBaiduAccessToken(String at) {
        userImpl.setBaiduAccessToken(at);
    }

    /**
     * 设置百度用户的accessToken的有效时间.
     * @param expiresIn 要设置的百度用户的accessToken的有效时间
     */
    public void setBaiduExpiresIn(long expiresIn) {
        userImpl.setBaiduExpiresIn(expiresIn);
    }

    /**
     * 设置绑定百度用户的标志.
     * @param hasBaiduUser 是否绑定百度用户标志
     */
    public void setBindBaiduUserFlag(boolean hasBaiduUser) {
        userImpl.setBindBaiduUserFlag(hasBaiduUser);
    }

    /**
     * 设置accessToken的有效时间.
     * @param expiresIn 要设置的accessToken的有效时间
     */
    public void setExpiresIn(long expiresIn) {
        userImpl.setExpiresIn(expiresIn);
    }

    /**
     * 设置用户的userId.
     * @param userId 要设置的userId
     */
    public void setMediaUserId(String userId) {
        userImpl.setMediaUserId(userId);
    }

    /**
     * 设置用户名.
     * @param name 要设置的用户名
     */
    public void setName(final String name) {
        userImpl.setName(name);
    }

    /**
     * 设置用户的平台.
     * @param pl 要设置的用户的平台
     */
    public void setPlatform(String pl) {
        userImpl.setPlatform(pl);
    }

    /**
     * Result handlers and FrontiaUserDetail use this to attach an existing implementation to a
     * wrapper made with the no-argument constructor.
     */
    void setUserImpl(FrontiaUserImpl userImpl) {
        this.userImpl = userImpl;
    }

    FrontiaUserImpl getUserImpl() {
        return userImpl;
    }

    /**
     * Turns the asynchronous result of findUsers into listener calls; being static, it holds only
     * the listener.
     */
    private static class UserFetchHandler extends Handler {
        private FetchUserListener listener;

        public UserFetchHandler(FetchUserListener listener) {
            super();
            this.listener = listener;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle b = msg.getData();
            int resultType = b.getInt("resultType");
            // A null listener makes the handler drop every message.
            if (null == this.listener) {
                return;
            }

            // 0 means success with a data Bundle and 1 means failure with errCode and errMsg;
            // other values, or a success without a data Bundle, produce no callback.
            if (0 == resultType) {
                Bundle bundle = b.getBundle("data");
                if (null != bundle) {
                    String jsonStr = bundle.getString("userJson");
                    List<FrontiaUserDetail> userList = new ArrayList<FrontiaUserDetail>();
                    try {
                        // Unlike the role handler, the payload is always parsed as a JSON array;
                        // an empty array gives onSuccess with an empty list.
                        JSONArray array = new JSONArray(jsonStr);
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject obj = array.getJSONObject(i);
                            FrontiaUserImpl userImpl = FrontiaRoleManagerImpl.jsonToUser(obj);
                            FrontiaUser user = new FrontiaUser();
                            user.setUserImpl(userImpl);
                            // Each element becomes a plain FrontiaUser holding the parsed
                            // implementation, then an inner FrontiaUserDetail bound to it, so the
                            // delivered list holds detail objects sharing that implementation.
                            userList.add(user.new FrontiaUserDetail());
                        }
                    } catch (JSONException e) {
                        // If any element fails to parse, the users gathered so far are discarded
                        // and code -1 is reported with the exception text.
                        this.listener.onFailure(-1, e.toString());
                        return;
                    }
                    this.listener.onSuccess(userList);
                }
            } else if (1 == resultType) {
                this.listener.onFailure(b.getInt("errCode"), b.getString("errMsg"));
            }
        }
    }
}
