/*
 * One linked third-party account: its provider, identity, nickname, avatar, and access token with
 * expiry.
 */
package com.veldatia.light.model;

public class UserConnection {

    public String provider;
    public int id;
    public String identity;
    public String nickname;
    public String access_token;
    public String expires_at;
    public String avatar_url;
}
