package keyboard;

/**
 * Told when the soft keyboard has shrunk the layout.
 */
public interface OnKeyboardShowedListener {
    void onKeyboardShowed();
}
