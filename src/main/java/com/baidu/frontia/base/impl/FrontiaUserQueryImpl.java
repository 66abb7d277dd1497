/*
 * Adds typed conditions on id, name, platform and sex. Each call joins one more condition with
 * and, while and and or join a whole other query.
 */
package com.baidu.frontia.base.impl;

/**
 * The conditions on a user's id, name, platform and sex.
 */
public class FrontiaUserQueryImpl extends FrontiaQueryImpl {

    public void and(FrontiaUserQueryImpl query) {
        // Takes the other query's condition as it is now. Later calls on that query replace its
        // own map and do not reach this one.
        join("$and", query.toJSON());
    }

    public void or(FrontiaUserQueryImpl query) {
        // a.or(b) gives {"$or":[a, b]}; on an empty query that is {} or b, which matches
        // everything.
        join("$or", query.toJSON());
    }

    public void idEqual(String id) {
        where("id", "$eq", id);
    }

    public void idNotEqual(String id) {
        where("id", "$ne", id);
    }

    public void nameEqual(String name) {
        where("name", "$eq", name);
    }

    public void nameNotEqual(String name) {
        where("name", "$ne", name);
    }

    public void nameStartsWith(String prefix) {
        where("name", "$prefix", prefix);
    }

    public void nameEndsWith(String suffix) {
        where("name", "$suffix", suffix);
    }

    public void nameMatchRegex(String regex) {
        where("name", "$regex", regex);
    }

    public void platformEqual(String platform) {
        where("platform", "$eq", platform);
    }

    public void platformNotEqual(String platform) {
        where("platform", "$ne", platform);
    }

    public void sexEqual(int sex) {
        where("sex", "$eq", sex);
    }

    public void sexNotEqual(int sex) {
        where("sex", "$ne", sex);
    }
}
