/*
 * Wraps a query implementation that is set through setBaseQueryImpl, forwards operations to it,
 * and returns itself so calls chain.
 */
package com.baidu.frontia;

import com.baidu.frontia.base.impl.FrontiaQueryImpl;

/**
 * Frontia的查询基类.
 *
 */
public class FrontiaQuery {

    private FrontiaQueryImpl baseQueryImpl;

    public FrontiaQuery() {}

    void setBaseQueryImpl(FrontiaQueryImpl queryImpl) {
        this.baseQueryImpl = queryImpl;
    }

    /**
     * 对query过滤的条件进行“not”运算.
     * @return query本身
     */
    public FrontiaQuery not() {
        // baseQueryImpl is null until setBaseQueryImpl has been called.
        baseQueryImpl.not();
        return this;
    }
}
