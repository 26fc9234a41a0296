/*
 * Builds the server endpoint URLs from the build's SERVER_URL at class initialisation and names
 * the JSON fields read from responses.
 */
package com.talledor.learning.webutils;

import com.talledor.learning.BuildConfig;

public class WebConstants {



    /**
     * SERVER_URL is joined with no separator added, so it must end in a slash for the path to stay
     * well formed; every endpoint below is BASE_URL plus its route.
     */
    public static final String BASE_URL = BuildConfig.SERVER_URL + "index.php/api_panel/";
    public static final String LOGIN_URL = BASE_URL + "User/login";
    public static final String SOCIAL_LOGIN_URL = BASE_URL + "User/social_login";
    //FORGOT PASSWORD
    public static final String FORGOT_PASSWORD_URL = BASE_URL + "User/forgot_password";
    //SIGN UP
    public static final String SIGN_UP_URL = BASE_URL + "User/registration";
    //COURSE LEVELS
    public static final String COURSES_LEVEL_URL = BASE_URL + "Cources/levels";
    public static final String COURSES_SUB_LEVEL_URL = BASE_URL + "Cources/sub_levels";
    public static final String COURSES_URL = BASE_URL + "Cources/cources";


    //UNITS
    public static final String UNIT_URL = BASE_URL + "units/unit_lists";

    //WORDBOX
    public static final String WORD_LIST_URL = BASE_URL + "VocabularyBox/vocabulary_answer_list";

    //VOICE URL
    public static final String VOICE_URL = BASE_URL + "Setting";
    //SLIDE COMPLETION
    public static final String Completion_URL = BASE_URL + "units/slidesCompletion";
    // QUESTIONAIRE URL
    public static final String Questionaire_URL = BASE_URL + "units/questionOptionAnswer";

    //FOR RESPONSE
    public static final String STATUS = "status";
    /**
     * STATUS, DATA and MESSAGES are the field names of the response object, not URLs.
     */
    public static final String DATA = "data";
    public static final String MESSAGES = "message";
}
