/*
 * Holds one resource id, the core screens' press-again-to-exit text.
 */
package res;

import com.evtetec.offer.R;

/**
 * String resource ids used by the core screens.
 */
public final class StringRes {
	public static final int exitPressAgain = R.string.core_exit_press_again;
}
