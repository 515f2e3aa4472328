/*
 * Base activity that keeps process-wide state shared by all screens: a stack of live activities
 * (most recent last), a counter of resumed activities, a fresh-launch flag, one-shot transition
 * animations, and a pending invalid-identity notice. Each lifecycle callback forwards to a public
 * static hook, so the same bookkeeping can also be driven for activities that do not extend this
 * class. The resume/pause counter drives both the fresh-launch flag set in onStop and whether the
 * invalid-identity screen can be shown now or must wait for the next resume. Transition animations
 * are applied once on window attach and once on finish, then cleared.
 */
package com.pelvevik.coolwifi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.pelvevik.android.appcompat.AppCompatActivity;
import com.pelvevik.coolwifi.analytics.AnalyticsManager;
import com.pelvevik.coolwifi.account.kuwifi.InvalidIdentityActivity;
import com.pelvevik.coolwifi.update.UpdateActivity;
import com.pelvevik.coolwifi.update.UpdateManager;
import com.pelvevik.coolwifi.util.KeyboardUtils;

import java.util.LinkedList;

public abstract class BaseActivity extends AppCompatActivity {

    private static final String TAG = "BaseActivity";
    private static final boolean DEBUG = false;

    /**
     * Ordered by most recent creation, with the last element treated as the top. The methods that
     * change or iterate it are synchronized, while getTopActivity reads it without locking.
     */
    private static LinkedList<Activity> sActivityStack = new LinkedList<Activity>();

    /**
     * Incremented on each resume and decremented on each pause. A value above zero means some
     * activity is in the foreground.
     */
    private static int sForegroundCount = 0;

    private static boolean sFreshLaunch = true;

    /**
     * Set to false by finishAll on a non-empty stack, and restored to true once removeActivity
     * empties the stack.
     */
    private static boolean sKeepStackAlive = true;

    private static int sGlobalEnterAnim;
    private static int sGlobalExitAnim;
    private static int sGlobalFinishEnterAnim;
    private static int sGlobalFinishExitAnim;
    private int mStartEnterAnim;
    private int mStartExitAnim;
    private int mFinishEnterAnim;
    private int mFinishExitAnim;

    public static void incrementForegroundCount() {
        sForegroundCount++;
    }

    public static void decrementForegroundCount() {
        sForegroundCount--;
    }

    public static boolean hasForegroundActivity() {
        return sForegroundCount > 0;
    }

    public static Activity getTopActivity() {
        return sActivityStack.isEmpty() ? null : sActivityStack.getLast();
    }

    public static synchronized void pushActivity(Activity activity) {
        // Removing first prevents duplicates and moves an already-registered activity to the top.
        sActivityStack.remove(activity);
        sActivityStack.add(activity);
    }

    public static synchronized void removeActivity(Activity activity) {
        sActivityStack.remove(activity);

        if (sActivityStack.isEmpty() && !sKeepStackAlive) {
            sKeepStackAlive = true;
        }
    }

    public static synchronized void finishAllExceptMain() {
        for (Activity activity : sActivityStack) {
            if (!(activity instanceof MainActivity)) {
                activity.finish();
            }
        }
    }

    public static synchronized void finishAll() {
        if (!sActivityStack.isEmpty()) {
            sKeepStackAlive = false;
        }
        for (Activity activity : sActivityStack) {
            activity.finish();
        }
    }

    public static synchronized void finishOthers(Activity top) {
        for (Activity activity : sActivityStack) {
            if (activity != top) {
                activity.finish();
            }
        }
    }

    public static boolean isFreshLaunch() {
        return sFreshLaunch;
    }

    public static void setFreshLaunch(boolean fresh) {
        sFreshLaunch = fresh;
    }

    public static void setGlobalAnimations(int enterAnim, int exitAnim, int finishEnterAnim, int finishExitAnim) {
        sGlobalEnterAnim = enterAnim;
        sGlobalExitAnim = exitAnim;
        sGlobalFinishEnterAnim = finishEnterAnim;
        sGlobalFinishExitAnim = finishExitAnim;
    }

    protected void setActivityAnimations(int enterAnim, int exitAnim, int finishEnterAnim, int finishExitAnim) {
        mStartEnterAnim = enterAnim;
        mStartExitAnim = exitAnim;
        mFinishEnterAnim = finishEnterAnim;
        mFinishExitAnim = finishExitAnim;
    }

    public static void onActivityCreated(Activity activity) {
        if (activity != null) {
            pushActivity(activity);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onActivityCreated(this);
        // Global animations are consumed by the next created activity only, because they are reset
        // to zero right after being copied.
        if (sGlobalEnterAnim != 0 || sGlobalExitAnim != 0) {
            mStartEnterAnim = sGlobalEnterAnim;
            mStartExitAnim = sGlobalExitAnim;
        }
        if (sGlobalFinishEnterAnim != 0 || sGlobalFinishExitAnim != 0) {
            mFinishEnterAnim = sGlobalFinishEnterAnim;
            mFinishExitAnim = sGlobalFinishExitAnim;
        }
        // Clearing the globals keeps later activities from inheriting the same one-shot
        // transition.
        setGlobalAnimations(0, 0, 0, 0);
    }

    public static void onActivityResumed(Activity activity) {
        if (activity != null) {
            incrementForegroundCount();
            if (isFreshLaunch()) {
                setFreshLaunch(false);
            }

            AnalyticsManager.getInstance().onResume(activity);
        }
    }

    private static boolean sInvalidIdentityPending = false;

    /**
     * If an activity is in the foreground, the invalid-identity screen opens immediately.
     * Otherwise the flag stays set until a BaseActivity resumes.
     */
    public static void markInvalidIdentity() {
        sInvalidIdentityPending = true;
        showInvalidIdentityIfNeeded();
    }
    private static void showInvalidIdentityIfNeeded() {
        if (!hasForegroundActivity()) {
            return;
        }
        sInvalidIdentityPending = false;
        final Context context = CoolWifi.getAppContext();
        // Started from the application context rather than an activity, through a helper that
        // wraps the launch.
        KeyboardUtils.startActivitySafely(context, new Intent(context, InvalidIdentityActivity.class));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Must run before the pending check below, because showInvalidIdentityIfNeeded requires
        // the foreground count to already include this activity.
        onActivityResumed(this);

        // Skipped inside UpdateActivity itself, so the forced-update page does not keep reopening
        // over itself.
        if (!(this instanceof UpdateActivity)) {
            UpdateManager um = UpdateManager.getInstance();
            if (um.hasNewVersion() && um.isForceUpdate()) {
                um.openUpdatePage();
            }
        }

        if (sInvalidIdentityPending) {
            showInvalidIdentityIfNeeded();
        }
    }

    public static void onActivityPaused(Activity activity) {
        if (activity != null) {
            AnalyticsManager.getInstance().onPause(activity);
            decrementForegroundCount();
        }
    }

    @Override
    protected void onPause() {
        onActivityPaused(this);
        super.onPause();
    }

    public static void onActivityStopped(Activity activity) {
        // Switching between two screens keeps the count above zero here: A pauses (0), B resumes
        // (1), A stops. Only leaving every screen sets the flag back to true.
        if (activity != null && !hasForegroundActivity()) {
            setFreshLaunch(true);
        }
    }

    @Override
    protected void onStop() {
        onActivityStopped(this);
        super.onStop();
    }

    public static void onActivityDestroyed(Activity activity) {
        if (activity != null) {
            removeActivity(activity);
        }
    }

    @Override
    protected void onDestroy() {
        onActivityDestroyed(this);
        super.onDestroy();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Applied once when the window attaches, then cleared so later attachments do not replay
        // the transition.
        if (mStartEnterAnim != 0 || mStartExitAnim != 0) {
            overridePendingTransition(mStartEnterAnim, mStartExitAnim);
            mStartEnterAnim = 0;
            mStartExitAnim = 0;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Long presses of the menu key are consumed and never reach the superclass.
        if (keyCode == KeyEvent.KEYCODE_MENU && event.isLongPress()) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void finish() {
        // Hides the keyboard first. Any exception there is swallowed so the activity still
        // finishes.
        try {
            KeyboardUtils.hideSoftInput(this, getWindow().getCurrentFocus());
        } catch (Exception ignored) {
        }
        super.finish();
        // The transition is set after super.finish() so that it applies to the closing transition.
        if (mFinishEnterAnim != 0 || mFinishExitAnim != 0) {
            overridePendingTransition(mFinishEnterAnim, mFinishExitAnim);
            mFinishEnterAnim = 0;
            mFinishExitAnim = 0;
        }
    }
}
