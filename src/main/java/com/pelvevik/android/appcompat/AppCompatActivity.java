/*
 * Adds support-library Up navigation to FragmentActivity: supportNavigateUp asks for the parent
 * activity's intent, then either builds and starts a fresh task stack of parents or navigates back
 * to the parent inside the current task. Subclasses can change the result by overriding the two
 * TaskStackBuilder hooks, getSupportParentActivityIntent, shouldUpRecreateTask or
 * supportNavigateUpTo, which supportNavigateUp calls in that order.
 */
package com.pelvevik.android.appcompat;

import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.NavUtils;
import android.support.v4.app.TaskStackBuilder;
import android.view.MenuItem;

public class AppCompatActivity extends FragmentActivity implements TaskStackBuilder.SupportParentable {

    /**
     * Declared final so subclasses cannot override menu dispatch here; it passes every call
     * unchanged to FragmentActivity.
     */
    @Override
    public final boolean onMenuItemSelected(int featureId, MenuItem item) {

        return super.onMenuItemSelected(featureId, item);
    }

    public void onCreateNavigateUpTaskStack(TaskStackBuilder builder) {
        // Adds the parent activities of this activity to the builder.
        builder.addParentStack(this);
    }

    public void onPrepareNavigateUpTaskStack(TaskStackBuilder builder) {
        // Hook for subclasses to adjust the stack before it is started.
    }

    /**
     * Returns true whenever a parent intent exists and navigation was started, and false when
     * getSupportParentActivityIntent gives null.
     */
    public boolean supportNavigateUp() {
        final Intent upIntent = getSupportParentActivityIntent();
        boolean handled = false;
        if (upIntent != null) {
            if (shouldUpRecreateTask(upIntent)) {
                final TaskStackBuilder b = TaskStackBuilder.create(this);
                // The order matters: parents are added first, then the subclass hook may edit the
                // stack, and only then is the whole stack started.
                onCreateNavigateUpTaskStack(b);
                onPrepareNavigateUpTaskStack(b);
                b.startActivities();

                try {
                    // Finishes this activity along with the ones below it that share its affinity;
                    // if that throws IllegalStateException, only this activity is finished.
                    ActivityCompat.finishAffinity(this);
                } catch (IllegalStateException e) {
                    finish();
                }
            } else {
                // This activity is part of the application's task, so simply
                // navigate up to the hierarchical parent activity.
                supportNavigateUpTo(upIntent);
            }
            return true;
        }
        return handled;
    }

    /**
     * Null when no parent is found for this activity, which makes supportNavigateUp do nothing and
     * return false.
     */
    @Override
    @Nullable
    public Intent getSupportParentActivityIntent() {

        return NavUtils.getParentActivityIntent(this);
    }

    public boolean shouldUpRecreateTask(Intent targetIntent) {

        return NavUtils.shouldUpRecreateTask(this, targetIntent);
    }

    public void supportNavigateUpTo(Intent upIntent) {
        NavUtils.navigateUpTo(this, upIntent);
    }

}
