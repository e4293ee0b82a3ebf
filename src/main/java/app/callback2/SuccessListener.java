package app.callback2;

/**
 * Callback carrying the result code and the result of a finished login (1000: success).
 */
public interface SuccessListener { void onLoginResult(int code, String result); }
