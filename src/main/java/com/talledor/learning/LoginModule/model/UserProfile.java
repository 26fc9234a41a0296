/*
 * Gson model of a user's profile. The snake_case keys profile_image and login_type map to fields
 * through SerializedName, and the other keys match field names. There are only getters: Gson fills
 * the fields by reflection, and a key missing from the reply leaves its field null.
 */
package com.talledor.learning.LoginModule.model;

import com.google.gson.annotations.SerializedName;

/**
 * The user's profile in the "data" of a login, social login or registration reply.
 */
public class UserProfile {
    private String id;
    private String name;
    private String email;
    private String mobile;
    private String dob;
    private String language;
    @SerializedName("profile_image")
    private String profileImage;
    @SerializedName("login_type")
    private String loginType;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public String getMobile() {
        return mobile;
    }

    public String getDob() {
        return dob;
    }

    public String getLanguage() {
        return language;
    }

    public String getProfileImage() {
        return profileImage;
    }

    public String getLoginType() {
        return loginType;
    }
}
