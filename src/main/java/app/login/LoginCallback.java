/*
 * Two required outcomes plus two defaults that map onto them: onOtherLogin counts as a failure and
 * cancel as a success, so an implementation needs only onLoginSuccess and onLoginFailed.
 */
package app.login;

/**
 * Outcome of a login step (one-key login, phone binding, the user-info load at start). A failure
 * means the caller's fallback runs: another login screen, the phone-binding step, and so on.
 */
public interface LoginCallback {

    void onLoginSuccess();

    void onLoginFailed();

    /**
     * "Other login" in the one-key dialog: the one-key path is given up, as on a failure.
     */
    default void onOtherLogin() {
        onLoginFailed();
    }

    /**
     * The wait is over without a result to report (the request was called off or not needed):
     * the flow goes on as after a success.
     */
    default void cancel() {
        onLoginSuccess();
    }
}
