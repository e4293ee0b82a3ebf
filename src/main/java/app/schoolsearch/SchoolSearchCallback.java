/*
 * Signals that a school load finished; no data travels with the signal.
 */
package app.schoolsearch;

/**
 * Told when the schools of a filter have been loaded.
 */
public interface SchoolSearchCallback {
    void onLoaded();
}
