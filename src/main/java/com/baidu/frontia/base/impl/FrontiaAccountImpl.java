/*
 * Holds the id and name shared by users and roles, and builds their form as a role member in
 * requests. The id starts as the name given at construction, so a role made locally is addressed
 * by its name until setId stores the server's id.
 */
package com.baidu.frontia.base.impl;

import java.util.HashMap;
import java.util.Map;

/**
 * An account's id and name. A new account's id is the name it was built with until the server
 * gives one.
 */
public abstract class FrontiaAccountImpl extends FrontiaObjectImpl implements IFrontiaAccountImpl {

    private String id;
    private String name;

    FrontiaAccountImpl(String name) {
        this.id = name;
        this.name = name;
    }

    @Override
    public String getId() {
        return id;
    }

    void setId(String id) {
        this.id = id;
    }

    @Override
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** The account as a role member is sent: its type, id and name. */
    Map<String, Object> toMember() {
        Map<String, Object> member = new HashMap<String, Object>();
        member.put("type", getType().name());
        member.put("id", id);
        member.put("name", name);
        return member;
    }
}
