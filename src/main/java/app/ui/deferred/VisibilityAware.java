/*
 * Reports whether a host may commit queued fragment transactions right now.
 */
package app.ui.deferred;

interface VisibilityAware {
	boolean isHostVisible();
}
