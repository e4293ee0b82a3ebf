/*
 * A single-method callback, so a share sheet can report the picked entry as one string.
 */
package share;

/**
 * Told which entry of the share sheet was picked: a platform name, or the copy-link or system
 * share text.
 */
public interface ShareCallback {
	void onPlatformSelected(String platformName);
}
