/*
 * Gson model of one level: its id, name, an exist flag and the user's completion status. All are
 * strings kept as the server sends them, read from snake_case keys.
 */
package com.talledor.learning.Syllabus.model;

import com.google.gson.annotations.SerializedName;

public class LevelPojo {
    private String id;
    @SerializedName("level_name")
    private String levelName;
    @SerializedName("exist_status")
    private String existStatus;
    @SerializedName("user_complete_status")
    private String userCompleteStatus;

    public String getId() {
        return id;
    }

    public String getLevelName() {
        return levelName;
    }

    public String getExistStatus() {
        return existStatus;
    }

    public String getUserCompleteStatus() {
        return userCompleteStatus;
    }
}
