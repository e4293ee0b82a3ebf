/*
 * Holds three compile-time int constants that other code references by name.
 */
package app.resources2;

public final class ResourceIdsC {
    public static final int firstId = 2131296505;
    public static final int secondId = 2131297929;
    public static final int thirdId = 2131297930;
}
