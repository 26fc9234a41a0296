/*
 * Gson model of a unit. unit_name matches its key by field name, while the two statuses are mapped
 * through SerializedName.
 */
package com.talledor.learning.Syllabus.model;

import com.google.gson.annotations.SerializedName;
import com.talledor.learning.R;

public class UnitPojo {
    private String id;
    private String unit_name;
    @SerializedName("exist_status")
    private String existStatus;
    @SerializedName("user_complete_status")
    private String userCompleteStatus;
    /**
     * Local icon shown until the unit's image loads; the server sends none.
     */
    private transient int image = R.drawable.abc;

    public String getId() {
        return id;
    }

    public String getUnit_name() {
        return unit_name;
    }

    public String getExistStatus() {
        return existStatus;
    }

    public String getUserCompleteStatus() {
        return userCompleteStatus;
    }

    /**
     * Because image is transient, Gson neither fills nor writes it. The implicit constructor still
     * runs the initializer, so every parsed unit holds the same drawable.
     */
    public int getImage() {
        return image;
    }
}
