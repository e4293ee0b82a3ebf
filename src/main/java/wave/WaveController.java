/*
 * Builds one AnimatorSet that drives WaveView's setters by property name, and reuses that set on
 * every later start. The set is created on the first start call, so calling stop before any start
 * does nothing.
 */
package wave;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import com.evtetec.offer.view.wave.WaveView;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs the waves of a WaveView: they shift sideways without end, the water rises to its level,
 * and the wave height swells and ebbs.
 */
public class WaveController {
    private final WaveView waveView;
    private AnimatorSet animatorSet;

    public WaveController(WaveView waveView) {
        this.waveView = waveView;
    }

    public void start() {
        waveView.setShowWave(true);
        if (animatorSet == null) {
            List<Animator> animators = new ArrayList<>();

            // Sweeps the shift ratio from 0 to 1 every 1000 ms at constant speed, then restarts at
            // 0, which scrolls the wave endlessly.
            ObjectAnimator shift = ObjectAnimator.ofFloat(waveView, "waveShiftRatio", 0f, 1f);
            shift.setRepeatCount(ValueAnimator.INFINITE);
            shift.setDuration(1000);
            shift.setInterpolator(new LinearInterpolator());
            animators.add(shift);

            // This animator has no repeat count, so the level rises only once, from 0 to 0.5 over
            // 10 s, slowing as it nears the top.
            ObjectAnimator level = ObjectAnimator.ofFloat(waveView, "waterLevelRatio", 0f, 0.5f);
            level.setDuration(10000);
            level.setInterpolator(new DecelerateInterpolator());
            animators.add(level);

            ObjectAnimator amplitude = ObjectAnimator.ofFloat(waveView, "amplitudeRatio", 0.0001f, 0.05f);
            amplitude.setRepeatCount(ValueAnimator.INFINITE);
            // Reverse mode makes one full swell-and-ebb take 10 s: 5 s up to 0.05, then 5 s back
            // down to 0.0001.
            amplitude.setRepeatMode(ValueAnimator.REVERSE);
            amplitude.setDuration(5000);
            amplitude.setInterpolator(new LinearInterpolator());
            animators.add(amplitude);

            animatorSet = new AnimatorSet();
            animatorSet.playTogether(animators);
        }
        animatorSet.start();
    }

    public void stop() {
        if (animatorSet != null) {
            animatorSet.end();
        }
    }
}
