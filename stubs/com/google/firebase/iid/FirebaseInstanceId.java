/*
 * Stand-in for Firebase's instance id (a messaging service that can't be had here): a plain
 * stand-in whose token is a random id, the same for the whole run of the app, under both names that
 * the app reads it by: getToken() (the fax screen) and d() (the push token service).
 */
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId instance = new FirebaseInstanceId();
    private final String token = UUID.randomUUID().toString();

    public static FirebaseInstanceId getInstance() {
        return instance;
    }

    public String getToken() {
        return token;
    }

    public String d() {
        return token;
    }
}
