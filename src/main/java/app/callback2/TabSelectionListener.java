/*
 * Callback reporting the selected tab's index together with its label text.
 */
package app.callback2;

public interface TabSelectionListener { void onTabSelected(int index, String label); }
