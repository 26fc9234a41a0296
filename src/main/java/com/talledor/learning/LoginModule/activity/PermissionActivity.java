/*
 * Shows one button that requests read and write access to external storage, and moves on to
 * SplashActivity once both are granted. The request itself is made by checkPermissions from
 * BaseActivity; the result handler here reacts only to request code 404, so the request has to be
 * made with that code for anything to happen.
 */
package com.talledor.learning.LoginModule.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.talledor.learning.Base.BaseActivity;
import com.talledor.learning.R;

import java.util.ArrayList;

/**
 * Permission Activity
 */

public class PermissionActivity extends BaseActivity {

    private static final String TAG = "PermissionActivity";
    Button btnAllow;
    String[] permissions = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission);
        btnAllow = findViewById(R.id.btnAllow);
        btnAllow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkPermissions(PermissionActivity.this, permissions);
            }
        });
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        Log.d(TAG, "Permission callback called-------");
        // Results for any request code other than 404 are ignored.
        switch (requestCode) {
            case 404: {
                ArrayList<String> pendingPermission = new ArrayList<>();
                // Fill with actual results from user
                if (grantResults.length > 0) {
                    Log.d(TAG, "length" + permissions.length);
                    // Index i of permissions matches index i of grantResults.
                    for (int i = 0; i < permissions.length; i++) {
                        Log.d(TAG, "lengthch" + permissions[i] + " " + grantResults[i]);
                        if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                            // Only the size of this list is read later; it collects one entry per
                            // denied permission.
                            pendingPermission.add(grantResults[i] + "");
                        }
                    }
                    // With nothing denied, SplashActivity starts and this activity finishes so
                    // Back does not return here; otherwise the user stays and can press the button
                    // again.
                    if (pendingPermission.size() == 0) {
                        // All Permissions Granted
                        startActivity(new Intent(this, SplashActivity.class));
                        finish();
                    } else {
                        // Permission Denied
                        Log.d(TAG, "Some permissions are not granted ask again ");
                    }
                }
            }
        }
    }
}
