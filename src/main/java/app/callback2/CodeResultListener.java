/*
 * Single-method callback delivering an int code paired with a string value.
 */
package app.callback2;

public interface CodeResultListener { void onCodeResult(int code, String value); }
