/*
 * User record that Gson fills from stored JSON, whose keys match these field names.
 */
package com.alrovik.models;

public class UserDetails {
    public String referral_code;
    public int total_earn_point;
    public String token;
}
