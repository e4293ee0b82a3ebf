/*
 * Drives the app's own input widgets from tests. Each helper looks a view up by id on the given
 * activity and acts on it directly, so the screen must already be set up. Fragment lookups go
 * through shown, which counts a fragment only once its view exists. waitFor pumps the main looper
 * through Ui.waitUntil until the container holds the wanted class, then returns that fragment cast
 * to it.
 */
package com.evtetec.offer.testing;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.evtetec.offer.view.EditText.CommonXEditText;
import com.evtetec.offer.view.EditText.PassWordLayout;

/**
 * Typing and tapping on the app's own input widgets, as a user would.
 */
public final class Screens {

    private Screens() {
    }

    /**
     * Types text into a CommonXEditText (its XEditText groups it as it would on a device).
     */
    public static void type(Activity activity, int id, String text) {
        CommonXEditText input = activity.findViewById(id);
        input.getmXEditText().setText(text);
    }

    /**
     * Types digits into a code entry, one key at a time.
     */
    public static void typeCode(Activity activity, int id, String digits) {
        PassWordLayout code = activity.findViewById(id);
        for (char c : digits.toCharArray()) {
            // Maps each character to a key code by its offset from KEYCODE_0. For '7' the offset
            // is 7, which gives KEYCODE_7. The offset lands on a digit key only for '0' to '9'.
            int keyCode = KeyEvent.KEYCODE_0 + (c - '0');
            // Sends a down and then an up event for each character, as a real key press would.
            code.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
            code.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        }
    }

    public static void check(Activity activity, int id) {
        ((CheckBox) activity.findViewById(id)).setChecked(true);
    }

    public static void tap(Activity activity, int id) {
        View view = activity.findViewById(id);
        // Fails with the id's resource name instead of a NullPointerException, so the test report
        // shows which view was missing.
        if (view == null) {
            throw new AssertionError("no view " + activity.getResources().getResourceEntryName(id) + " on screen");
        }
        view.performClick();
    }

    /**
     * The fragment now in the container, once its view exists.
     */
    public static Fragment shown(FragmentActivity activity, int containerId) {
        Fragment f = activity.getSupportFragmentManager().findFragmentById(containerId);
        // A fragment that is attached but has no view yet counts as nothing shown, so waitFor
        // keeps waiting.
        return f != null && f.getView() != null ? f : null;
    }

    /**
     * Waits until the container shows a fragment of this class.
     */
    public static <T extends Fragment> T waitFor(FragmentActivity activity, int containerId, Class<T> type) {
        Ui.waitUntil(type.getSimpleName(), () -> type.isInstance(shown(activity, containerId)));
        // Looks the fragment up again after the wait, because the condition only reports a
        // boolean.
        return type.cast(shown(activity, containerId));
    }
}
