package com.talledor.learning.Syllabus.model;

/**
 * One entry of the voice settings: the addresses of a "correct" and a "wrong" sound.
 */
public class VoicePojo {
    /**
     * Gson fills both fields by name; each is null when the entry lacks that key.
     */
    private String correct;
    private String wrong;

    public String getCorrect() {
        return correct;
    }

    public String getWrong() {
        return wrong;
    }
}
