/*
 * Turns server JSON into role and user implementations; jsonToRole reads a role's members
 * recursively and decides what each one is by its type field.
 */
package com.baidu.frontia.base.impl;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the roles and users that the server answers.
 */
public class FrontiaRoleManagerImpl {

    /** A role with its members, each read as a role or a user by its type. */
    public static FrontiaRoleImpl jsonToRole(JSONObject json) throws JSONException {
        // name and id are required and throw JSONException when missing; setId replaces the
        // default id that was taken from the name.
        FrontiaRoleImpl role = new FrontiaRoleImpl(json.getString("name"));
        role.setId(json.getString("id"));
        JSONArray members = json.optJSONArray("members");
        // A role without a members array gets no members.
        for (int i = 0; (null != members) && (i < members.length()); i++) {
            JSONObject member = members.getJSONObject(i);
            // Only type ROLE reads as a role; any other type, or a missing one, reads as a user.
            if (IFrontiaAccountImpl.Type.ROLE.name().equals(member.optString("type"))) {
                role.addMember(jsonToRole(member));
            } else {
                role.addMember(jsonToUser(member));
            }
        }
        return role;
    }

    /** A user with the details the server gives. */
    public static FrontiaUserImpl jsonToUser(JSONObject json) throws JSONException {
        // Only id is required here. A missing name leaves the name null, and a missing sex reads
        // as 0.
        FrontiaUserImpl user = new FrontiaUserImpl(json.optString("name", null));
        user.setId(json.getString("id"));
        user.setPlatform(json.optString("platform", null));
        user.setMediaUserId(json.optString("mediaUserId", null));
        user.setSex(json.optInt("sex"));
        user.setCity(json.optString("city", null));
        user.setProvince(json.optString("province", null));
        user.setHeadUrl(json.optString("headUrl", null));
        user.setBirthday(json.optString("birthday", null));
        return user;
    }
}
