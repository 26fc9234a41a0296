/*
 * Start-up router that sets no layout. It checks permissions, then the stored user id, starts
 * exactly one next activity and closes itself.
 */
package com.talledor.learning.LoginModule.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.talledor.learning.AppController;
import com.talledor.learning.Base.BaseActivity;
import com.talledor.learning.Syllabus.activity.HomeActivity;

/**
 * Launcher: asks for the storage permissions first, then opens home for a signed-in user and the
 * login screen otherwise.
 */
public class SplashActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both storage permissions must be granted; missing either one sends the user to
        // PermissionActivity.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            startActivity(new Intent(this, PermissionActivity.class));
        } else if (!TextUtils.isEmpty(AppController.getManager().getId())) {
            startActivity(new Intent(this, HomeActivity.class));
        } else {
            startActivity(new Intent(this, LoginActivity.class));
        }
        // finish() takes the splash off the back stack, so pressing back on the next screen does
        // not return here.
        finish();
    }
}
