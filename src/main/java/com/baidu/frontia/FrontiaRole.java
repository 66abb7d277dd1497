/*
 * Wraps a role record as an account that can be listed, described, created, deleted and updated
 * remotely, and that holds a set of member accounts. Each remote call first reads the global API
 * key and the current account. If the key is null or empty it fails at once through the listener;
 * otherwise it hands the role implementation a Handler. Results come back as Messages whose Bundle
 * carries resultType 0 for success or 1 for failure. RoleQueryHandler parses the returned JSON
 * into new FrontiaRole wrappers, while CommonOperationHandler reports only the outcome.
 */
package com.baidu.frontia;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.baidu.frontia.base.impl.FrontiaAccountImpl;
import com.baidu.frontia.base.impl.FrontiaObjectImpl;
import com.baidu.frontia.base.impl.FrontiaRoleImpl;
import com.baidu.frontia.base.impl.FrontiaRoleManagerImpl;
import com.baidu.frontia.base.impl.FrontiaUserImpl;
import com.baidu.frontia.base.impl.IFrontiaAccountImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Frontia的Role类.
 *
 */
public class FrontiaRole extends FrontiaAccount {

    /**
     * Every getter, member operation and remote call delegates here; the no-argument constructor
     * leaves it null, so such wrappers need setRoleImpl before any other call.
     */
    private FrontiaRoleImpl roleImpl;

    /**
     * 构造函数.
     */
    FrontiaRole() {}

    /**
     * 构造一个{@link FrontiaRole}对象.
     *
     * @param name 名称
     */
    public FrontiaRole(String name) {
        // This is the only place in this class that creates a fresh implementation; wrappers built
        // from query results or member lists reuse an existing one.
        roleImpl = new FrontiaRoleImpl(name);
    }

    /**
     * Role的查询回调接口.
     *
     */
    public interface FetchRoleListener {
        /**
         * 查询角色成功的回调.
         *
         * @param roles 查询得到的角色列表
         */
        void onSuccess(List<FrontiaRole> roles);

        /**
         * 查询角色失败的回调.
         *
         * @param errCode 错误码
         * @param errMsg 错误信息
         */
        void onFailure(int errCode, String errMsg);
    }

    /**
     * Role的通用操作的回调接口.
     *
     */
    public interface CommonOperationListener {
        /**
         * 操作成功的回调.
         */
        void onSuccess();

        /**
         * 操作失败的回调.
         *
         * @param errCode 错误码
         * @param errMsg 错误信息
         */
        void onFailure(int errCode, String errMsg);
    }

    /**
     * Role的查询回调接口.
     *
     */
    public interface DescribeRoleListener {
        /**
         * 查询角色成功的回调.
         *
         * @param role 查询得到的角色信息
         */
        void onSuccess(FrontiaRole role);

        /**
         * 查询角色失败的回调.
         *
         * @param errCode 错误码
         * @param errMsg 错误信息
         */
        void onFailure(int errCode, String errMsg);
    }

    /**
     * 查询角色.
     *
     * @param listener {@link FetchRoleListener}对象，查询成功与失败的回调
     */
    public static void fetch(FetchRoleListener listener) {
        String apiKey = Frontia.getApiKey();
        FrontiaAccount account = Frontia.getCurrentAccount();
        // An empty key is rejected the same as null, and the failure reaches the listener on the
        // calling thread with code -1 before any Handler is made.
        if ((null == apiKey) || (apiKey.length() <= 0)) {
            listener.onFailure(-1, "api key is missing or illegal");
            return;
        }
        // A null current account becomes a null account implementation rather than an error. The
        // Handler is created on the calling thread, so by Android's Handler rules that thread
        // needs a Looper and the listener later runs on it.
        FrontiaRoleImpl.fetch(apiKey, (null != account) ? account.getAccountImpl() : null,
                new RoleQueryHandler(listener));
    }

    /**
     * 获取角色的详细信息.
     *
     * @param listener {@link DescribeRoleListener}对象，查询角色详情成功的回调
     */
    public void describe(DescribeRoleListener listener) {
        String apiKey = Frontia.getApiKey();
        FrontiaAccount account = Frontia.getCurrentAccount();
        if ((null == apiKey) || (apiKey.length() <= 0)) {
            listener.onFailure(-1, "api key is missing or illegal");
            return;
        }
        // Shares RoleQueryHandler with fetch; the handler serves describe here because only
        // describeListener is set, and it then passes on just the first parsed role.
        roleImpl.describe(apiKey, (null != account) ? account.getAccountImpl() : null,
                new RoleQueryHandler(listener));
    }

    /**
     * 创建一个角色.
     *
     * @param listener {@link CommonOperationListener}对象，创建角色的回调
     */
    public void create(CommonOperationListener listener) {
        String apiKey = Frontia.getApiKey();
        FrontiaAccount account = Frontia.getCurrentAccount();
        if ((null == apiKey) || (apiKey.length() <= 0)) {
            listener.onFailure(-1, "api key is missing or illegal");
            return;
        }
        FrontiaAccountImpl accountImpl = (null != account) ? account.getAccountImpl() : null;
        // CommonOperationHandler reports only success or the error code and message; the delete
        // and update methods below follow the same check-then-delegate sequence.
        roleImpl.create(apiKey, accountImpl, new CommonOperationHandler(listener));
    }

    /**
     * 删除角色.
     *
     * @param listener {@link CommonOperationListener}对象，删除角色的回调
     */
    public void delete(CommonOperationListener listener) {
        String apiKey = Frontia.getApiKey();
        FrontiaAccount account = Frontia.getCurrentAccount();
        if ((null == apiKey) || (apiKey.length() <= 0)) {
            listener.onFailure(-1, "api key is missing or illegal");
            return;
        }
        FrontiaAccountImpl accountImpl = (null != account) ? account.getAccountImpl() : null;
        roleImpl.delete(apiKey, accountImpl, new CommonOperationHandler(listener));
    }

    /**
     * 更新角色.
     *
     * @param listener {@link CommonOperationListener}对象，更新角色的回调
     */
    public void update(CommonOperationListener listener) {
        String apiKey = Frontia.getApiKey();
        FrontiaAccount account = Frontia.getCurrentAccount();
        if ((null == apiKey) || (apiKey.length() <= 0)) {
            listener.onFailure(-1, "api key is missing or illegal");
            return;
        }
        FrontiaAccountImpl accountImpl = (null != account) ? account.getAccountImpl() : null;
        roleImpl.update(apiKey, accountImpl, new CommonOperationHandler(listener));
    }

    /**
     * 添加角色成员.
     *
     * @param account 成员账户
     */
    public void addMember(FrontiaAccount account) {
        // A null account is ignored rather than added, and the member is stored as its
        // implementation, not as the wrapper passed in.
        if (null != account) {
            roleImpl.addMember(account.getAccountImpl());
        }
    }

    /**
     * 获取角色成员列表.
     *
     * @return 角色成员列表
     */
    public List<FrontiaAccount> getMembers() {
        List<FrontiaAccount> memberList = new ArrayList<FrontiaAccount>();
        // The member set is viewed as account implementations through a raw Set cast; the loop
        // then casts each entry to FrontiaRoleImpl or FrontiaUserImpl according to the type it
        // reports.
        Set<FrontiaAccountImpl> memberSet = (Set<FrontiaAccountImpl>) (Set) roleImpl.getMembers();
        for (FrontiaAccountImpl account : memberSet) {
            // Entries whose type is neither ROLE nor USER are skipped, so the list can be shorter
            // than the member set; each call builds fresh wrappers that share the stored
            // implementations.
            if (IFrontiaAccountImpl.Type.ROLE == account.getType()) {
                FrontiaRole role = new FrontiaRole();
                role.setRoleImpl((FrontiaRoleImpl) account);
                memberList.add(role);
            } else if (IFrontiaAccountImpl.Type.USER == account.getType()) {
                FrontiaUser user = new FrontiaUser();
                user.setUserImpl((FrontiaUserImpl) account);
                memberList.add(user);
            }
        }
        return memberList;
    }

    @Override
    public String getId() {
        return roleImpl.getId();
    }

    @Override
    public String getName() {
        return roleImpl.getName();
    }

    @Override
    FrontiaAccountImpl getAccountImpl() {
        // The account view and the object view both return the role implementation, so base-class
        // code can treat a role like any other account.
        return getRoleImpl();
    }

    @Override
    FrontiaObjectImpl getObjectImpl() {
        return getRoleImpl();
    }

    FrontiaRoleImpl getRoleImpl() {
        return roleImpl;
    }

    void setRoleImpl(FrontiaRoleImpl roleImpl) {
        this.roleImpl = roleImpl;
    }

    /**
     * Serves both fetch and describe: each constructor sets exactly one listener and nulls the
     * other, and handleMessage picks list or single-role delivery by which one is non-null.
     */
    private static class RoleQueryHandler extends Handler {

        private FetchRoleListener fetchListener = null;
        private DescribeRoleListener describeListener = null;

        public RoleQueryHandler(final FetchRoleListener listener) {
            this.fetchListener = listener;
            this.describeListener = null;
        }

        public RoleQueryHandler(final DescribeRoleListener listener) {
            this.fetchListener = null;
            this.describeListener = listener;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle b = msg.getData();
            int resultType = b.getInt("resultType");
            // A handler built with a null listener drops the message without a callback.
            if ((null == this.fetchListener) && (null == this.describeListener)) {
                return;
            }

            if (0 == resultType) {
                Bundle bundle = b.getBundle("data");
                // A success message without a data Bundle produces no callback at all, and a
                // resultType other than 0 or 1 is also dropped.
                if (null != bundle) {
                    // The flag picks between a JSON array of roles and a single role object; a
                    // three-element array yields three wrappers in array order, while a single
                    // object yields a one-element list.
                    boolean isJsonArray = bundle.getBoolean("isJsonArray");
                    String jsonStr = bundle.getString("roleJson");
                    List<FrontiaRole> roleList = new ArrayList<FrontiaRole>();
                    try {
                        if (isJsonArray) {
                            JSONArray array = new JSONArray(jsonStr);
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject obj = array.getJSONObject(i);
                                FrontiaRoleImpl roleImpl = FrontiaRoleManagerImpl.jsonToRole(obj);
                                FrontiaRole role = new FrontiaRole();
                                role.setRoleImpl(roleImpl);
                                roleList.add(role);
                            }
                        } else {
                            JSONObject obj = new JSONObject(jsonStr);
                            FrontiaRoleImpl roleImpl = FrontiaRoleManagerImpl.jsonToRole(obj);
                            FrontiaRole role = new FrontiaRole();
                            role.setRoleImpl(roleImpl);
                            roleList.add(role);
                        }
                    } catch (JSONException e) {
                        if (null != this.fetchListener)
                            this.fetchListener.onFailure(-1, e.toString());
                        else
                            this.describeListener.onFailure(-1, e.toString());
                        return;
                    }
                    // describe gets roleList.get(0), which is the only role when the payload is a
                    // single object.
                    if (null != this.fetchListener)
                        this.fetchListener.onSuccess(roleList);
                    else
                        this.describeListener.onSuccess(roleList.get(0));
                }
            } else if (1 == resultType) {
                if (null != this.fetchListener) {
                    this.fetchListener.onFailure(b.getInt("errCode"),
                        b.getString("errMsg"));
                } else {
                    this.describeListener.onFailure(b.getInt("errCode"),
                        b.getString("errMsg"));
                }
            }
        }
    }

    /**
     * Used by create, delete and update; any payload in the data Bundle is ignored. As a
     * non-static inner class, each instance keeps a reference to the FrontiaRole that made it.
     */
    private class CommonOperationHandler extends Handler {

        CommonOperationListener listener;

        public CommonOperationHandler(CommonOperationListener listener) {
            this.listener = listener;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle b = msg.getData();
            int resultType = b.getInt("resultType");
            if (null == this.listener) {
                return;
            }

            // 0 maps to onSuccess and 1 to onFailure with the Bundle's errCode and errMsg; any
            // other resultType is dropped.
            if (0 == resultType) {
                this.listener.onSuccess();
            } else if (1 == resultType) {
                this.listener.onFailure(b.getInt("errCode"), b.getString("errMsg"));
            }
        }
    }

}
