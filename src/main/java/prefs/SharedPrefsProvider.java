/*
 * Opens a preference file by name in MODE_PRIVATE. getEditor gives a fresh editor on each call,
 * and the caller must apply or commit it.
 */
package prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Private preference files by name.
 */
public class SharedPrefsProvider {

    public static SharedPreferences getPrefs(Context context, String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static SharedPreferences.Editor getEditor(Context context, String name) {
        return getPrefs(context, name).edit();
    }
}
