/*
 * Runs a countdown on an AppCompatButton. While ticking, it disables the button, removes its
 * background and padding, and shows the remaining seconds. On finish, it re-enables the button and
 * sets the finish text, primary colour, original padding and a stroked background.
 */
package app.login2;

import app.region.CountDown;

import android.content.Context;

import androidx.appcompat.widget.AppCompatButton;

import com.evtetec.offer.R;

public class ButtonCountDownTimer extends CountDown {

    private AppCompatButton button;

    private Context context;

    private String tickFormat;

    private String finishText;

    /**
     * Padding is captured in the constructor, so onFinish restores what the button had when the
     * timer was created, not any later change.
     */
    private int paddingTop, paddingLeft, paddingBottom, paddingRight;

    public ButtonCountDownTimer(String tickFormat, Context context, AppCompatButton textView, String finishText) {
        super(30000L, 1000L);

        this.tickFormat = tickFormat;
        button = textView;
        this.context = context;
        this.finishText = finishText;

        paddingLeft = button.getPaddingLeft();
        paddingTop = button.getPaddingTop();
        paddingBottom = button.getPaddingBottom();
        paddingRight = button.getPaddingRight();
    }

    @Override
    public void onFinish() {
        button.setEnabled(true);
        button.setText(finishText);
        button.setTextColor(context.getResources().getColor(R.color.colorPrimary));
        button.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        button.setBackground(context.getResources().getDrawable(R.drawable.selectable_btn_white_stroke_bg));
    }

    @Override
    public void onTick(long millisUntilFinished) {
        button.setEnabled(false);
        button.setBackground(null);
        button.setPadding(0, 0, 0, 0);
        button.setTextColor(context.getResources().getColor(R.color.colorLoginTip));
        // The value is in whole seconds by integer division, so 29400 ms shows 29. tickFormat must
        // accept a long argument, such as %d.
        button.setText(String.format(tickFormat, millisUntilFinished / 1000));
    }
}
