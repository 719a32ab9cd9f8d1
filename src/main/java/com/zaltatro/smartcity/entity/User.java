/*
 * Payload of a successful login answer, filled by Gson: user id and token.
 */
package com.zaltatro.smartcity.entity;

public class User {
    private String id;
    private String token;

    public String getId() {
        return id;
    }

    public String getToken() {
        return token;
    }
}
