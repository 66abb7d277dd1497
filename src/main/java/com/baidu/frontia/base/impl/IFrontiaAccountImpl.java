/*
 * The common view of users and roles; the names of Type are sent, and read back, as an account's
 * type field.
 */
package com.baidu.frontia.base.impl;

/**
 * An account on the Frontia server: a user or a role.
 */
public interface IFrontiaAccountImpl {

    enum Type {
        USER,
        ROLE
    }

    Type getType();

    String getId();

    String getName();
}
