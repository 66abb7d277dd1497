package com.baidu.frontia;

import com.baidu.frontia.base.impl.FrontiaUserQueryImpl;

/**
 * Frontia的User对象的查询类.
 *
 */
public class FrontiaUserQuery extends FrontiaQuery {

    /**
     * The same instance is registered with the base class, so base-class and user-specific
     * conditions build one shared query.
     */
    private FrontiaUserQueryImpl queryImpl;

    /**
     * 构造函数.
     */
    public FrontiaUserQuery() {
        super();
        queryImpl = new FrontiaUserQueryImpl();
        // Must follow creation of queryImpl, or the base class would hold null.
        super.setBaseQueryImpl(queryImpl);
    }

    FrontiaUserQueryImpl getQueryImpl() {
        return queryImpl;
    }

    void setQueryImpl(FrontiaUserQueryImpl queryImpl) {
        // Replaces only this field; the base class keeps the impl registered in the constructor,
        // so the two then diverge.
        this.queryImpl = queryImpl;
    }

    /**
     * 与另外一个query进行“and”运算.
     * @param userQuery 进行and运算的条件.
     * @return query本身
     */
    public FrontiaUserQuery and(FrontiaUserQuery userQuery) {
        // Mutates this query in place and returns it for chaining; a null argument throws.
        queryImpl.and(userQuery.getQueryImpl());
        return this;
    }

    /**
     * 限定用户的id为指定的id.
     * @param id 指定的用户id
     * @return query本身
     */
    public FrontiaUserQuery idEqual(String id) {
        queryImpl.idEqual(id);
        return this;
    }

    /**
     * 限定用户的id不能为指定的id.
     * @param id 指定的用户id
     * @return query本身
     */
    public FrontiaUserQuery idNotEqual(String id) {
        queryImpl.idNotEqual(id);
        return this;
    }

    /**
     * 限定用户的名字以某字符串结尾.
     * @param suffix 用户名字的后缀
     * @return query本身
     */
    public FrontiaUserQuery nameEndsWith(String suffix) {
        queryImpl.nameEndsWith(suffix);
        return this;
    }

    /**
     * 限定用户的名字为指定的值.
     * @param name 指定的名字.
     * @return query本身.
     */
    public FrontiaUserQuery nameEqual(String name) {
        queryImpl.nameEqual(name);
        return this;
    }

    /**
     * 限定用户的名字匹配某个指定的正则表达式.
     * @param regex 指定的正则表达式
     * @return query本身
     */
    public FrontiaUserQuery nameMatchRegex(String regex) {
        queryImpl.nameMatchRegex(regex);
        return this;
    }

    /**
     * 限定用户名字不能为指定的名字.
     * @param name 指定的名字
     * @return query本身
     */
    public FrontiaUserQuery nameNotEqual(String name) {
        queryImpl.nameNotEqual(name);
        return this;
    }

    /**
     * 限定用户名字以某字符串开始.
     * @param prefix 用户名字的前缀
     * @return query本身
     */
    public FrontiaUserQuery nameStartsWith(String prefix) {
        queryImpl.nameStartsWith(prefix);
        return this;
    }

    /**
     * 对query过滤的条件进行“not”运算.
     * @return query本身
     */
    @Override
    public FrontiaUserQuery not() {
        // Negates in place; calling it twice mutates this query twice.
        queryImpl.not();
        return this;
    }

    /**
     * 对另外一个query进行“or”运算.
     * @param query 进行“or”运算的query
     * @return query本身
     */
    public FrontiaUserQuery or(FrontiaUserQuery query) {
        // Merges the other query's impl into this one in place; a null argument throws.
        queryImpl.or(query.getQueryImpl());
        return this;
    }

    /**
     * 限定用户的平台为指定的平台.
     * @param platform 指定的平台
     * @return query本身
     */
    public FrontiaUserQuery platformEqual(String platform) {
        queryImpl.platformEqual(platform);
        return this;
    }

    /**
     * 限定用户的平台不能为指定的平台.
     * @param platform 指定的平台
     * @return query本身
     */
    public FrontiaUserQuery platformNotEqual(String platform) {
        queryImpl.platformNotEqual(platform);
        return this;
    }

    /**
     * 限定用户的性别为指定的性别.
     * @param user_sex 限定的性别
     * @return query本身
     */
    public FrontiaUserQuery sexEqual(final FrontiaUser.SEX user_sex) {
        // Sends the enum's int code (0, 1 or 2); a null enum throws.
        queryImpl.sexEqual(user_sex.intValue());
        return this;
    }

    /**
     * 限定用户的性别不能为指定的性别.
     * @param user_sex 指定的性别
     * @return query本身
     */
    public FrontiaUserQuery sexNotEqual(final FrontiaUser.SEX user_sex) {
        // Same encoding as sexEqual; a null enum throws.
        queryImpl.sexNotEqual(user_sex.intValue());
        return this;
    }

    @Override
    public String toString() {
        // The text comes entirely from the backing impl.
        return queryImpl.toString();
    }
}
