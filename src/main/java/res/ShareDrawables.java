package res;

/**
 * Drawable resource ids that must stay in step with the app's generated resources.
 */
public final class ShareDrawables {
	public static final int iconLink = 2131231754;
	public static final int iconDefault = 2131231774;
	public static final int iconSystem = 2131231782;
}
