/*
 * Shared activity helpers. The back stack can be popped by one entry or emptied entirely. A single
 * non-cancelable progress dialog is created on first show and kept in a field, so later calls only
 * change its message. cancelProgressDialog does nothing before any dialog exists.
 */
package com.talledor.learning.Base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;

/**
 * Base of every activity: back stack helpers, one progress dialog and the permission request that
 * PermissionActivity answers under request code 404.
 */
public class BaseActivity extends AppCompatActivity {

    private ProgressDialog progressDialog;

    public void popStack() {
        getSupportFragmentManager().popBackStack();
    }

    public void popAllStack() {
        // A null name with POP_BACK_STACK_INCLUSIVE pops every entry, leaving the fragments that
        // were added without addToBackStack.
        getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    public void showProgressDialog(String message) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setCancelable(false);
        }
        progressDialog.setMessage(message);
        // Guarded so a second call while the dialog is up only updates the text.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public void cancelProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * The activity is a parameter, so any activity can be the one asked; its
     * onRequestPermissionsResult receives the answer.
     */
    public void checkPermissions(Activity activity, String[] permissions) {
        ActivityCompat.requestPermissions(activity, permissions, 404);
    }
}
