/*
 * Gson model of a sub-level. levelId links it to its parent level. The exist and completion
 * statuses are kept as the strings the server sends.
 */
package com.talledor.learning.Syllabus.model;

import com.google.gson.annotations.SerializedName;

public class SubLevelPojo {
    private String id;
    @SerializedName("level_id")
    private String levelId;
    @SerializedName("sub_level")
    private String subLevel;
    @SerializedName("exist_status")
    private String existStatus;
    @SerializedName("user_complete_status")
    private String userCompleteStatus;

    public String getId() {
        return id;
    }

    public String getLevelId() {
        return levelId;
    }

    public String getSubLevel() {
        return subLevel;
    }

    public String getExistStatus() {
        return existStatus;
    }

    public String getUserCompleteStatus() {
        return userCompleteStatus;
    }
}
