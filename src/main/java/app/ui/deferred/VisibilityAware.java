package app.ui.deferred;

interface VisibilityAware {
	boolean isVisible2();
}
