/*
 * Callback delivering an int code, an int index and a string.
 */
package app.callback2;

public interface IndexedTripleListener { void onIndexedResult(int code, int index, String str); }
