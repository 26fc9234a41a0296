/*
 * Covers the launcher's two routes. Without storage permissions, the splash opens a permission
 * screen whose Allow button requests both permissions under code 404. That screen stays open while
 * any permission is refused, and on a full grant it finishes and reopens the splash, which then
 * opens login. With the permissions already granted and a stored user id, the splash opens home
 * straight away.
 */
package com.talledor.learning;

import android.Manifest;
import android.content.pm.PackageManager;

import com.talledor.learning.LoginModule.activity.LoginActivity;
import com.talledor.learning.LoginModule.activity.PermissionActivity;
import com.talledor.learning.LoginModule.activity.SplashActivity;
import com.talledor.learning.Syllabus.activity.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTest {

    /**
     * The order matters: assertArrayEquals compares the requested array element by element against
     * this one.
     */
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    @Test
    public void launcherAsksForStorageThenOpensLogin() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        PermissionActivity permission = next(splash, PermissionActivity.class);

        click(permission, R.id.btnAllow);
        assertEquals(404, shadowOf(permission).getLastRequestedPermission().requestCode);
        assertArrayEquals(STORAGE, shadowOf(permission).getLastRequestedPermission().requestedPermissions);
        // In Robolectric the permission request shows up as a started activity. Popping it here
        // means the null check below sees only what the screen itself starts.
        shadowOf(permission).getNextStartedActivity(); // the system's permission dialog

        // one refusal keeps the screen
        permission.onRequestPermissionsResult(404, STORAGE, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        // With one of the two permissions denied, the screen starts nothing and stays open.
        assertNull(shadowOf(permission).getNextStartedActivity());

        // The permissions are granted in the shadow application as well, so the state the splash
        // finds on its second run matches the result reported next.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        permission.onRequestPermissionsResult(404, STORAGE, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertTrue(permission.isFinishing());
        SplashActivity again = next(permission, SplashActivity.class);
        LoginActivity login = next(again, LoginActivity.class);
        assertTrue(screen(login).contains("Login with Facebook"));
    }

    @Test
    public void storedUserOpensHome() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        // Together with the granted permissions, this stored id is what sends the splash to home
        // rather than to login, as the next line expects.
        AppController.getManager().setId("1");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        HomeActivity home = next(splash, HomeActivity.class);
        awaitText(home, "English");
    }
}
