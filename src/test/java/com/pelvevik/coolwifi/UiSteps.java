package com.pelvevik.coolwifi;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvevik.coolwifi.account.kuwifi.AccountLoginActivity;
import com.pelvevik.coolwifi.ui.InputView;

import org.robolectric.Robolectric;

import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Steps the explore, credit wall and market tests share: wait on the app's jobs, find and tap text, log in. */
public final class UiSteps {

    private UiSteps() {
    }

    /** Runs the main looper until the condition holds (jobs run on their own threads), at most 15 s. */
    public static void await(String what, BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(what, condition.getAsBoolean());
    }

    public static View withText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)
                && view.isShown()) {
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

    /** Taps the nearest clickable view that holds the text, as a user does. */
    public static void click(View root, String text) {
        View view = withText(root, text);
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Logs the seed account in through the login screen. */
    public static void login() throws Exception {
        StandIns.api();
        AccountLoginActivity login = Robolectric.buildActivity(AccountLoginActivity.class).setup().get();
        ((InputView) login.findViewById(R.id.account)).setText("13800000000");
        ((InputView) login.findViewById(R.id.password)).setText("123456");
        login.findViewById(R.id.login).performClick();
        await("logged in", () -> com.pelvevik.coolwifi.account.AccountManager.getInstance().isLoggedIn());
    }
}
