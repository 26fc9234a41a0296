/*
 * Gson model of one syllabus: its id, name and image, the last two read from snake_case keys.
 */
package com.talledor.learning.Syllabus.model;

import com.google.gson.annotations.SerializedName;

public class SyllabusPojo {
    private String id;
    @SerializedName("syllabus_name")
    private String syllabusName;
    @SerializedName("syllabus_image")
    private String syllabusImage;

    public String getId() {
        return id;
    }

    public String getSyllabusName() {
        return syllabusName;
    }

    public String getSyllabusImage() {
        return syllabusImage;
    }
}
