/*
 * Builds a query condition as nested unmodifiable maps; FrontiaUserQueryImpl fills it and toJSON
 * hands it to the request.
 */
package com.baidu.frontia.base.impl;

import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

import org.json.JSONObject;

/**
 * A query's condition, as the server reads it: {} matches everything, {"field": {"$op": value}}
 * one condition, and {"$and": [a, b]}, {"$or": [a, b]}, {"$not": a} join them. Each condition
 * added to a query is joined with "and".
 */
public class FrontiaQueryImpl {

    private Map<String, Object> condition = Collections.<String, Object>emptyMap();

    protected void where(String field, String op, Object value) {
        join("$and", Collections.<String, Object>singletonMap(field,
                Collections.singletonMap(op, value)));
    }

    protected void join(String op, Map<String, Object> other) {
        // Only an $and on an empty condition replaces it. For example, nameStartsWith("qq_") gives
        // {"name":{"$prefix":"qq_"}}, and a following sexEqual gives {"$and":[that,
        // {"sex":{"$eq":...}}]}. $or always wraps, even an empty condition.
        if (condition.isEmpty() && "$and".equals(op)) {
            condition = other;
        } else {
            condition = Collections.<String, Object>singletonMap(op, Arrays.asList(condition, other));
        }
    }

    public void not() {
        condition = Collections.<String, Object>singletonMap("$not", condition);
    }

    /**
     * The map itself is returned, not a copy; every map built here is unmodifiable, and condition
     * is only ever replaced.
     */
    Map<String, Object> toJSON() {
        return condition;
    }

    @Override
    public String toString() {
        return new JSONObject(condition).toString();
    }
}
