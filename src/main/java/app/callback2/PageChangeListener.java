/*
 * Callback reporting the new page index along with its associated string value.
 */
package app.callback2;

public interface PageChangeListener { void onPageChanged(int index, String value); }
