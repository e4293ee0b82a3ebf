/*
 * Takes no arguments and returns nothing, so one handler fits any caller.
 */
package permission;

/**
 * Runs once a requested permission has been granted.
 */
public interface Callback2 {
    void onGranted();
}
