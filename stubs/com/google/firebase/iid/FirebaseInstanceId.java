/*
 * Stand-in for Firebase's instance id (a messaging service that can't be had here): a plain
 * stand-in whose token is a random id, the same for the whole run of the app, read as d() from the
 * instance, which the app gets as getInstance() (the push token service) and a() (the fax screen).
 */
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId instance = new FirebaseInstanceId();
    private final String token = UUID.randomUUID().toString();

    public static FirebaseInstanceId getInstance() {
        return instance;
    }

    public static FirebaseInstanceId a() {
        return instance;
    }

    public String d() {
        return token;
    }
}
