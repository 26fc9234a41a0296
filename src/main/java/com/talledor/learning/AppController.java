/*
 * Publishes the running application through static fields so any code can reach it, a preferences
 * manager built on first use, and the connectivity listener that NetworkChangeReceiver holds.
 */
package com.talledor.learning;

import android.annotation.SuppressLint;
import android.os.StrictMode;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;

import com.talledor.learning.network.NetworkChangeReceiver;
import com.talledor.learning.utils.PreferencesManager;

public class AppController extends MultiDexApplication {

    private static final String TAG = AppController.class.getSimpleName();
    public static AppController controller;
    public static PreferencesManager manager;

    @SuppressLint("MissingSuperCall")
    @Override
    public void onCreate() {
        MultiDex.install(this);
        controller = this;
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
    }

    /**
     * Builds the manager on the first call from controller, so it needs onCreate to have run;
     * later calls return the same instance.
     */
    public static PreferencesManager getManager() {
        if (manager == null) {
            manager = new PreferencesManager(controller);
        }
        return manager;
    }

    public static synchronized AppController getInstance() {
        return controller;
    }

    /**
     * The listener lands in a static field of NetworkChangeReceiver, so a new call replaces the
     * previous listener.
     */
    public void setConnectivityListener(NetworkChangeReceiver.ConnectivityReceiverListener listener) {
        NetworkChangeReceiver.connectivityReceiverListener = listener;
    }
}
