/*
 * A role with an ordered set of member accounts, plus the role calls to the server, each sent
 * through FrontiaRequest with the answer under the data key roleJson. create and update send the
 * whole role with its members. describe and delete send only its id, and fetch sends nothing
 * beyond the key and token.
 */
package com.baidu.frontia.base.impl;

import android.os.Handler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A role and its members, users or roles. The server knows a role by its id.
 */
public class FrontiaRoleImpl extends FrontiaAccountImpl {

    /**
     * A LinkedHashSet keeps insertion order. Since equals is not overridden in these account
     * classes, the same object added twice is kept once, but two objects with the same id are both
     * kept.
     */
    private final Set<IFrontiaAccountImpl> members = new LinkedHashSet<IFrontiaAccountImpl>();

    public FrontiaRoleImpl(String name) {
        super(name);
    }

    @Override
    public Type getType() {
        return Type.ROLE;
    }

    public void addMember(FrontiaAccountImpl account) {
        members.add(account);
    }

    public Set<IFrontiaAccountImpl> getMembers() {
        // Returns the live set, not a copy.
        return members;
    }

    /** Fetches every role; data.roleJson is a JSON array of roles. */
    public static void fetch(String apiKey, FrontiaAccountImpl account, Handler handler) {
        FrontiaRequest.send("/role/list", apiKey, account,
                Collections.<String, Object>emptyMap(), handler, "roleJson");
    }

    /** Fetches this role with its members; data.roleJson is the role. */
    public void describe(String apiKey, FrontiaAccountImpl account, Handler handler) {
        FrontiaRequest.send("/role/describe", apiKey, account,
                Collections.<String, Object>singletonMap("id", getId()), handler, "roleJson");
    }

    public void create(String apiKey, FrontiaAccountImpl account, Handler handler) {
        FrontiaRequest.send("/role/create", apiKey, account, toRole(), handler, "roleJson");
    }

    public void update(String apiKey, FrontiaAccountImpl account, Handler handler) {
        FrontiaRequest.send("/role/update", apiKey, account, toRole(), handler, "roleJson");
    }

    public void delete(String apiKey, FrontiaAccountImpl account, Handler handler) {
        FrontiaRequest.send("/role/delete", apiKey, account,
                Collections.<String, Object>singletonMap("id", getId()), handler, "roleJson");
    }

    /**
     * Each member is sent with type, id and name only, so nested roles are not expanded. The cast
     * holds because addMember takes only FrontiaAccountImpl.
     */
    private Map<String, Object> toRole() {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (IFrontiaAccountImpl member : members) {
            list.add(((FrontiaAccountImpl) member).toMember());
        }
        Map<String, Object> role = toMember();
        role.put("members", list);
        return role;
    }
}
