package app.region;

import android.os.CountDownTimer;

/**
 * Abstract so subclasses supply onTick and onFinish. It only forwards the constructor to
 * CountDownTimer.
 */
public abstract class CountDown extends CountDownTimer {

    /**
     * @param millisInFuture    The number of millis in the future from the call
     *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
     *                          is called.
     * @param countDownInterval The interval along the way to receive
     *                          {@link #onTick(long)} callbacks.
     */
    public CountDown(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }
}
