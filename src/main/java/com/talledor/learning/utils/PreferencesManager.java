/*
 * Stores the signed-in user's profile, payment values and course-progress flags in one private
 * SharedPreferences file, and reads them back through paired getters and setters. The constructor
 * opens the file and takes a single Editor that every mutating method reuses. Each setter puts one
 * value and commits at once, so the write is on disk before the call returns. Getters fall back to
 * an empty string, false or 0 when a key was never written. logout and clearQuestion remove chosen
 * keys, while clearPreference wipes the whole file.
 */
package com.talledor.learning.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

public class PreferencesManager {
    /**
     * Key names are public, non-final instance fields, so reassigning one on an instance changes
     * which stored entry that instance's getter, setter and logout touch.
     */
    public String id = "id";
    public String name = "name";
    public String email = "email";
    public String mobile = "mobile";
    public String user_type = "user_type";
    public String profile_image = "profile_image";
    public String language = "language";
    public String otp_verified = "otp_verified";
    public String profileProgress = "profile_progress";
    public String CHECKSUMHASH = "CHECKSUMHASH";
    public String PAYMENT_TOKEN = "PAYMENT_TOKEN";
    public String is_class = "is_class";
    public String Social_id = "social_id";

    /**
     * These six keys store booleans, which read as false until they are set.
     */
    public String Syllabus = "Syllabus";
    public String Level = "Level";
    public String SubLevel = "SubLevel";
    public String Units = "Units";
    public String Question = "Question";
    public String wordBox = "wordBox";


    public String login_type = "login_type";
    public String Dob = "dob";
    public String array = "array";
    public int membership = 0;
    private Context _context;
    private SharedPreferences pref;
    private SharedPreferences.Editor editor;
    /**
     * Every instance opens this same file name, so a value committed through one
     * PreferencesManager is seen by any instance created later.
     */
    private final String PREF_NAME = "SystemPreference";
    private int PRIVATE_MODE = Context.MODE_PRIVATE;

    /**
     * Suppresses the lint warning for calling edit() without a commit, since each mutating method
     * commits on its own.
     */
    @SuppressLint("CommitPrefEdits")
    public PreferencesManager(Context context) {
        this._context = context;
        this.pref = this._context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        // One editor serves the object's whole lifetime; puts stay pending on it until a commit,
        // so any commit also writes every earlier uncommitted change.
        this.editor = this.pref.edit();
    }

    /**
     * Clears every key in the file, including the payment values, membership and course flags that
     * logout keeps.
     */
    public void clearPreference() {
        this.editor.clear();
        this.editor.commit();
    }

    /**
     * Removes only the nine identity and login keys. otp_verified, profile progress, is_class, the
     * payment values, social id, array, membership and the six boolean flags all survive a logout.
     */
    public void logout() {
        this.editor.remove(id);
        this.editor.remove(name);
        this.editor.remove(email);
        this.editor.remove(mobile);
        this.editor.remove(user_type);
        this.editor.remove(profile_image);
        this.editor.remove(language);
        this.editor.remove(login_type);
        this.editor.remove(Dob);
        // commit writes synchronously, and its boolean result is not returned to the caller.
        this.editor.commit();
    }

    /**
     * Drops only the array entry and leaves the profile and flags intact.
     */
    public void clearQuestion() {
        this.editor.remove(array);
        this.editor.commit();
    }

    public String getId() {
        // A missing key and a stored empty string both come back as "", so callers cannot tell
        // them apart.
        return pref.getString(id, "");
    }

    public void setId(String value) {
        // Setters commit on the calling thread, so each call waits for the disk write.
        this.editor.putString(id, value);
        this.editor.commit();
    }

    public String getName() {
        return pref.getString(name, "");
    }

    public void setName(String value) {
        this.editor.putString(name, value);
        this.editor.commit();
    }

    public String getEmail() {
        return pref.getString(email, "");
    }

    public void setEmail(String value) {
        this.editor.putString(email, value);
        this.editor.commit();
    }

    public String getMobile() {
        return pref.getString(mobile, "");
    }

    public void setMobile(String value) {
        this.editor.putString(mobile, value);
        this.editor.commit();
    }

    public String getUser_type() {
        return pref.getString(user_type, "");
    }

    public void setUser_type(String value) {
        this.editor.putString(user_type, value);
        this.editor.commit();
    }

    public String getProfile_image() {
        return pref.getString(profile_image, "");
    }

    public void setProfile_image(String value) {
        this.editor.putString(profile_image, value);
        this.editor.commit();
    }

    public String getOtp_verified() {
        return pref.getString(otp_verified, "");
    }

    public void setOtp_verified(String value) {
        this.editor.putString(otp_verified, value);
        this.editor.commit();
    }

    public String getProfileProgress() {
        return pref.getString(profileProgress, "");
    }

    public void setProfileProgress(String value) {
        this.editor.putString(profileProgress, value);
        this.editor.commit();
    }

    /**
     * Reads the literal key "package" rather than any field and returns 0 when it was never set;
     * the public membership field plays no part.
     */
    public int getMembership() {
        return pref.getInt("package", 0);
    }

    public void setMembership(int value) {
        this.editor.putInt("package", value);
        this.editor.commit();
    }


    public String getIs_class() {
        return pref.getString(is_class, "");
    }

    public void setIs_class(String value) {
        this.editor.putString(is_class, value);
        this.editor.commit();
    }


    public String getCHECKSUMHASH() {
        return pref.getString(CHECKSUMHASH, "");
    }

    public void setCHECKSUMHASH(String value) {
        this.editor.putString(CHECKSUMHASH, value);
        this.editor.commit();
    }


    public String getPAYMENT_TOKEN() {
        return pref.getString(PAYMENT_TOKEN, "");
    }

    public void setPAYMENT_TOKEN(String value) {
        this.editor.putString(PAYMENT_TOKEN, value);
        this.editor.commit();
    }

    public String getArray() {
        return pref.getString(array, "");
    }

    /**
     * Stores the whole value as one string under array; clearQuestion is the method that removes
     * it.
     */
    public void setArray(String value) {
        this.editor.putString(array, value);
        this.editor.commit();
    }

    public String getSocial_id() {
        return pref.getString(Social_id, "");
    }

    public void setSocial_id(String value) {
        this.editor.putString(Social_id, value);
        this.editor.commit();
    }

    public String getLogin_type() {
        return pref.getString(login_type, "");
    }

    public void setLogin_type(String value) {
        this.editor.putString(login_type, value);
        this.editor.commit();
    }

    public String getDob() {
        return pref.getString(Dob, "");
    }

    public void setDob(String value) {
        this.editor.putString(Dob, value);
        this.editor.commit();
    }

    public String getLanguage() {
        return pref.getString(language, "");
    }

    public void setLanguage(String value) {
        this.editor.putString(language, value);
        this.editor.commit();
    }

    public boolean getSyllabus() {
        return pref.getBoolean(Syllabus, false);
    }

    public void setSyllabus(boolean value) {
        this.editor.putBoolean(Syllabus, value);
        this.editor.commit();
    }

    public boolean getLevel() {
        return pref.getBoolean(Level, false);
    }

    public void setLevel(boolean value) {
        this.editor.putBoolean(Level, value);
        this.editor.commit();
    }


    public boolean getSubLevel() {
        return pref.getBoolean(SubLevel, false);
    }

    /**
     * The parameter is a boxed Boolean, so passing null throws NullPointerException when it
     * unboxes for putBoolean. setUnits, setQuestion and setWordBox behave the same way.
     */
    public void setSubLevel(Boolean value) {
        this.editor.putBoolean(SubLevel, value);
        this.editor.commit();
    }

    public boolean getUnits() {
        return pref.getBoolean(Units, false);
    }

    public void setUnits(Boolean value) {
        this.editor.putBoolean(Units, value);
        this.editor.commit();
    }

    public boolean getQuestion() {
        return pref.getBoolean(Question, false);
    }

    public void setQuestion(Boolean value) {
        this.editor.putBoolean(Question, value);
        this.editor.commit();
    }

    public boolean getWordBox() {
        return pref.getBoolean(wordBox, false);
    }

    public void setWordBox(Boolean value) {
        this.editor.putBoolean(wordBox, value);
        this.editor.commit();
    }
}
