package com.pelvevik.coolwifi.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvevik.coolwifi.R;
import com.pelvevik.coolwifi.account.kuwifi.AccountLoginActivity;
import com.pelvevik.coolwifi.ui.InputView;
import com.pelvevik.coolwifi.ui.ProgressButton;

import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Test steps shared by the account tests: wait on the app's jobs, find a view by its text, log in. */
public final class Flows {

    private Flows() {
    }

    /**
     * Runs the main looper, its clock going on with real time, until the condition holds (jobs run
     * on their own threads), at most 15 s.
     */
    public static void await(String what, BooleanSupplier condition) throws InterruptedException {
        await(what, 15, condition);
    }

    public static void await(String what, int seconds, BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < seconds * 20 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        assertTrue(what, condition.getAsBoolean());
    }

    public static View withText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Clicks the clickable view that holds the text, as a user taps it. */
    public static void click(Activity activity, String text) {
        View view = withText(activity.getWindow().getDecorView(), text);
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The view has a size and lies within the screen, where a user sees it. */
    public static void assertOnScreen(String what, View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        android.util.DisplayMetrics screen = view.getResources().getDisplayMetrics();
        assertTrue(what + " on screen", view.isShown() && view.getWidth() > 0 && view.getHeight() > 0
                && at[0] >= 0 && at[1] >= 0 && at[0] + view.getWidth() <= screen.widthPixels
                && at[1] + view.getHeight() <= screen.heightPixels);
    }

    /** Taps the view as a user does: the nearest view from it up that listens for taps. */
    public static void tap(View view) {
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        assertTrue(view.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Fills and sends the login screen that the intent opens; returns it once the reply came. */
    public static AccountLoginActivity login(Intent intent, String account, String password)
            throws InterruptedException {
        final AccountLoginActivity login =
                Robolectric.buildActivity(AccountLoginActivity.class, intent).setup().get();
        ((InputView) login.findViewById(R.id.account)).setText(account);
        ((InputView) login.findViewById(R.id.password)).setText(password);
        final ProgressButton button = (ProgressButton) login.findViewById(R.id.login);
        button.performClick();
        await("login reply", () -> login.isFinishing() || !button.isLoading());
        return login;
    }

    /** Taps the settings row that shows the title. */
    public static void clickRow(Activity activity, String title) throws InterruptedException {
        View row = withText(activity.getWindow().getDecorView(), title);
        while (!(row.getParent() instanceof ListView)) {
            row = (View) row.getParent();
        }
        ListView list = (ListView) row.getParent();
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, position);
        await("idle", () -> true);
    }
}
