/*
 * Callback reporting a clicked item's index together with its string value.
 */
package app.callback2;

public interface ItemClickListener { void onItemClicked(int index, String value); }
