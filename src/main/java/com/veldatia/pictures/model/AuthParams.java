package com.veldatia.pictures.model;

import android.content.Context;

/**
 * The account pictures are uploaded for: its token and user key, with the application context.
 */
public class AuthParams {

    public final Context context;
    public final String token;
    public final String userKey;

    public AuthParams(Context context, String token, String userKey) {
        this.context = context.getApplicationContext();
        this.token = token;
        this.userKey = userKey;
    }
}
