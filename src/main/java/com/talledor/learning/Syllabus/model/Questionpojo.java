/*
 * Gson model of a question with a nested options object. Most fields reuse the server's snake_case
 * key names directly, so renaming one of them stops it being filled unless a SerializedName is
 * added; only the completion status is mapped that way. Options holds four text slots and four
 * image slots, numbered 1 to 4.
 */
package com.talledor.learning.Syllabus.model;

import com.google.gson.annotations.SerializedName;

/**
 * A question with its options and answer; the word box lists the same records.
 */
public class Questionpojo {
    private String id;
    private String question_text;
    private String question_type;
    private String question_image;
    private String option_type;
    private String answer_text;
    @SerializedName("user_complete_status")
    private String userCompleteStatus;
    /**
     * Null when the reply has no options object, so callers check it before reading the slots.
     */
    private Options options;

    public String getId() {
        return id;
    }

    public String getQuestion_text() {
        return question_text;
    }

    public String getQuestion_type() {
        return question_type;
    }

    public String getQuestion_image() {
        return question_image;
    }

    public String getOption_type() {
        return option_type;
    }

    public String getAnswer_text() {
        return answer_text;
    }

    public String getUserCompleteStatus() {
        return userCompleteStatus;
    }

    public Options getOptions() {
        return options;
    }

    /**
     * Static, so an instance needs no enclosing Questionpojo and Gson can build it on its own.
     */
    public static class Options {
        private String option_1_text, option_2_text, option_3_text, option_4_text;
        private String option_1_image, option_2_image, option_3_image, option_4_image;

        /**
         * Getter names differ in case from the fields (Text vs text); Gson reads only the field
         * names.
         */
        public String getOption_1_Text() {
            return option_1_text;
        }

        public String getOption_2_Text() {
            return option_2_text;
        }

        public String getOption_3_Text() {
            return option_3_text;
        }

        public String getOption_4_Text() {
            return option_4_text;
        }

        public String getOption_1_Image() {
            return option_1_image;
        }

        public String getOption_2_Image() {
            return option_2_image;
        }

        public String getOption_3_Image() {
            return option_3_image;
        }

        public String getOption_4_Image() {
            return option_4_image;
        }
    }
}
