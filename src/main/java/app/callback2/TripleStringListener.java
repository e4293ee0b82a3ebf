/*
 * Callback delivering an int code together with two strings, first and second.
 */
package app.callback2;

public interface TripleStringListener { void onTripleResult(int code, String first, String second); }
