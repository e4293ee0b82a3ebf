package listener;

/**
 * Switches the host to the tab with the given key.
 */
public interface TabSelectListener {
    void selectTab(String key);
}
