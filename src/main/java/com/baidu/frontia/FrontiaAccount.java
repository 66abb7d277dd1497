/*
 * Base of the user and role accounts; besides id and name, the package-private accessors let code
 * in this package reach the backing account and object implementations.
 */
package com.baidu.frontia;

import com.baidu.frontia.base.impl.FrontiaAccountImpl;
import com.baidu.frontia.base.impl.FrontiaObjectImpl;

/**
 * Frontia的账户类, {@link FrontiaUser}和{@link FrontiaRole}的基类.
 *
 */
public abstract class FrontiaAccount {

    public abstract String getId();

    public abstract String getName();

    abstract FrontiaAccountImpl getAccountImpl();

    abstract FrontiaObjectImpl getObjectImpl();
}
