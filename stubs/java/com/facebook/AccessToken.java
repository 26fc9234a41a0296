package com.facebook;

import android.os.Bundle;

/**
 * Stand-in for the Facebook SDK's AccessToken (the SDK is not served here): it carries the
 * signed-in user's fields from the sign-in screen's result.
 */
public class AccessToken {
    final Bundle user;

    public AccessToken(Bundle user) {
        this.user = user;
    }
}
