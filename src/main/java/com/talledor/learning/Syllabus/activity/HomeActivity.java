/*
 * Hosts the syllabus screens in one frame, together with a navigation drawer, a title bar and a
 * connectivity banner. On creation it wires the drawer actions and, unless fragments were
 * restored, adds the syllabus list as the untagged root. Later screens go through replaceFragment,
 * which names each back stack entry after the fragment class, so a screen already on the stack is
 * returned to rather than stacked again. Public static fields carry the chosen syllabus, level and
 * sub level: the list adapters write them on row taps and read image for row icons. The back key
 * closes the drawer, pops a screen, or on the root needs a second press to exit.
 */
package com.talledor.learning.Syllabus.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talledor.learning.AppController;
import com.talledor.learning.Base.BaseActivity;
import com.talledor.learning.LoginModule.activity.LoginActivity;
import com.talledor.learning.R;
import com.talledor.learning.Syllabus.fragment.QuestionFragment;
import com.talledor.learning.Syllabus.fragment.SyllabusFragment;
import com.talledor.learning.Syllabus.fragment.WordListFragment;
import com.talledor.learning.Syllabus.model.SyllabusPojo;
import com.talledor.learning.network.NetworkChangeReceiver;
import com.talledor.learning.utils.CommonUtil;
import com.talledor.learning.views.AppTextView;

import java.util.ArrayList;

public class HomeActivity extends BaseActivity implements View.OnClickListener, NetworkChangeReceiver.ConnectivityReceiverListener {
    private static final String TAG = "HomeActivity";
    public static ArrayList<SyllabusPojo> arrSyllabus = new ArrayList<>();
    /**
     * Set by SyllabusAdapter when a syllabus row is tapped, along with image and id. The level and
     * sub level adapters load image as the icon of every row.
     */
    public static String title = "";
    public static String image = "";
    public static String id = "";
    /**
     * Written by the level and sub level adapters just before they open the next screen. Being
     * static, it keeps the last choice until it is overwritten, across instances of this activity.
     */
    public static String levelId = "";
    public static String subLevelId = "";
    public static HomeActivity homeContext = null;
    public ArrayList<String> arrCorrect = new ArrayList<>();
    public ArrayList<String> arrWrong = new ArrayList<>();
    public ImageView ivMenu;
    AppTextView tvTitle, tvHome, tvLogout, tvWordBox;
    /**
     * Static, and assigned in init, so dialog always updates the banner of the most recently
     * initialised instance.
     */
    static TextView tvCheckConnection;
    private DrawerLayout drawer;

    private NavigationView navigationView;
    private FragmentManager manager;
    /**
     * True while the exit window opened by the first back press on the root screen is running; the
     * timer in onBackPressed sets and clears it.
     */
    private boolean closeApp = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        init();
    }

    /**
     * Must run after setContentView, because every lookup reads the inflated layout. bindView then
     * puts listeners on these views.
     */
    private void init() {
        homeContext = this;
        navigationView = findViewById(R.id.nav_view);
        drawer = findViewById(R.id.drawer_layout);
        ivMenu = findViewById(R.id.iv_menu);
        tvTitle = findViewById(R.id.tv_title);
        tvCheckConnection = findViewById(R.id.tv_check_connection);
        tvHome = findViewById(R.id.tv_home);
        tvLogout = findViewById(R.id.tv_logout);
        tvWordBox = findViewById(R.id.tv_word_box);
        bindView();
    }

    private void bindView() {
        Log.d("HomeActivity", "bindView: ");
        ivMenu.setOnClickListener(this);
        tvHome.setOnClickListener(this);
        tvLogout.setOnClickListener(this);
        tvWordBox.setOnClickListener(this);
        // The root list is added without a tag or back stack entry. A back stack count of zero
        // therefore means the syllabus list is showing. A recreated activity keeps the fragments
        // restored from its saved state.
        if (getSupportFragmentManager().findFragmentById(R.id.frame_main) == null) {
            addFragment(SyllabusFragment.newInstance());
        }

    }


    /**
     * This String overload is chosen over Activity.setTitle(CharSequence) for String arguments. It
     * writes only to the custom title view, not the window title.
     */
    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    @Override
    public void onBackPressed() {
        // Order matters: an open drawer takes the back press first, then the root screen, then any
        // stacked screen.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            // On the root, the first press only arms closeApp; a second press while it is still
            // true finishes the activity.
            if (closeApp) {
                finish();
                super.onBackPressed();
            } else {
                CommonUtil.showLongToast(this, "Press back button again to exit ");
                // The timer runs 10000 ms with 1000 ms ticks. onTick keeps closeApp true while it
                // runs and onFinish clears it, so a press after ten seconds shows the toast again.
                // Each first press starts its own timer.
                new CountDownTimer(10000, 1000) {

                    public void onTick(long millisUntilFinished) {
                        closeApp = true;
                    }

                    public void onFinish() {
                        closeApp = false;
                    }
                }.start();
            }
        } else {
            // Otherwise the top entry is popped, showing the screen below it.
            popActiveFragment();

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_menu:
                if (drawer.isDrawerOpen(GravityCompat.START)) {
                    drawer.closeDrawer(GravityCompat.START);
                } else {
                    drawer.openDrawer(GravityCompat.START);
                }
                break;
            case R.id.tv_home:
                drawer.closeDrawer(GravityCompat.START);
                // The pop runs 200 ms after the drawer starts closing. Clearing every entry leaves
                // only the root syllabus list, which sits off the back stack.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        popAllStack();
                    }
                }, 200);

                break;
            case R.id.tv_logout:
                drawer.closeDrawer(GravityCompat.START);
                // The session is cleared before LoginActivity starts, and finish takes this screen
                // out of the task, so back from login doesn't return here.
                AppController.getManager().logout();
                startActivity(new Intent(HomeActivity.this, LoginActivity.class));
                finish();
                break;
            case R.id.tv_word_box:
                drawer.closeDrawer(GravityCompat.START);
                // Goes through replaceFragment, so tapping Word box while the word list is already
                // stacked returns to it instead of adding a second copy.
                replaceFragment(WordListFragment.newInstance());
                break;

        }
    }

    /**
     * This method is used to replace the fragment.
     *
     * @param fragment fragment to show; tagged and back-stacked by its class name
     */
    public void replaceFragment(Fragment fragment) {
        String backStateName = fragment.getClass().getSimpleName();
        FragmentManager fragmentMng = getSupportFragmentManager();
        // With flags 0, this pops every entry above the one with this name, keeps that entry, and
        // returns true if anything was popped. Example: the stack holds SyllabusLevelFragment,
        // SyllabusSubLevelFragment and QuestionFragment. Passing a new SyllabusLevelFragment pops
        // the two upper entries and returns true, and the passed instance is never shown.
        boolean fragmentPopped = fragmentMng.popBackStackImmediate(backStateName, 0);

        // A transaction is made only if nothing was popped and no fragment holds this tag. When
        // the named screen is already on top, the pop returns false, but the tag lookup finds it,
        // so nothing changes.
        if (!fragmentPopped && fragmentMng.findFragmentByTag(backStateName) == null) {
            FragmentTransaction fragmentTransaction = fragmentMng.beginTransaction();
            fragmentTransaction.replace(R.id.frame_main, fragment, backStateName);
            fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            // The entry name equals the tag, which is what lets later calls find the entry by
            // class name.
            fragmentTransaction.addToBackStack(backStateName);
            fragmentTransaction.commit();
        }
    }

    /**
     * Adds the fragment without a tag or back stack entry, which is how the root list goes in.
     * Back on the root never pops it, since onBackPressed pops only when entries exist.
     */
    public void addFragment(Fragment fragment) {
        FragmentManager fragmentMng = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentMng.beginTransaction();
        fragmentTransaction.add(R.id.frame_main, fragment);
        fragmentTransaction.commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result is forwarded by hand only when the fragment in the main frame is a
        // QuestionFragment.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.frame_main);
        if (fragment instanceof QuestionFragment) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * true shows the reconnected text in the connected colour and hides the banner 1000 ms later.
     * It never makes the banner visible itself, so the text shows only if an earlier false call
     * left it visible. false shows a red banner that stays until the next true call.
     */
    public void dialog(boolean value) {
        if (value) {
            tvCheckConnection.setText("We are back...");
            tvCheckConnection.setBackgroundColor(getResources().getColor(R.color.connected));
            tvCheckConnection.setTextColor(Color.WHITE);
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    tvCheckConnection.setVisibility(View.GONE);

                }
            }, 1000);

        } else {
            tvCheckConnection.setVisibility(View.VISIBLE);
            tvCheckConnection.setText("Could not Connect to internet...");
            tvCheckConnection.setBackgroundColor(Color.RED);
            tvCheckConnection.setTextColor(Color.WHITE);
        }
    }


    public void popActiveFragment() {
        popStack();
    }

    public void closedrawer() {
        FragmentManager manager = getSupportFragmentManager();
        Fragment currentFragment = manager.findFragmentById(R.id.frame_main);
        FragmentTransaction ft = manager.beginTransaction();
        // An empty main frame leaves everything as it is.
        if (currentFragment != null) {
            ft.remove(currentFragment);
            ft.commit();
            // Removes the current fragment and pops every entry, then puts a fresh SyllabusFragment
            // in place of the restored root list, untagged and off the back stack.
            popAllStack();
            manager.beginTransaction().replace(R.id.frame_main, new SyllabusFragment()).commit();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // register connection status listener
        AppController.getInstance().setConnectivityListener(this);
    }

    /**
     * Callback will be called when there is change
     * in network connectivity
     */
    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        dialog(isConnected);
    }

    @Override
    public void popAllStack() {
        // popBackStack is asynchronous, so the entry count stays fixed during the loop and one pop
        // request is queued per entry. The pops run once the main thread returns to its loop, and
        // the root list then shows again.
        FragmentManager fm = getSupportFragmentManager();
        for (int i = 0; i < fm.getBackStackEntryCount(); i++) {
            fm.popBackStack();
        }
    }
}
