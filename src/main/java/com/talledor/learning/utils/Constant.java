/*
 * Validates an email against Android's built-in EMAIL_ADDRESS pattern; a null email makes matcher
 * throw.
 */
package com.talledor.learning.utils;

import android.util.Patterns;

public class Constant {

    public static boolean checkEmail(String email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }
}
