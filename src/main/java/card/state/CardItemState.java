/*
 * Mutable holder tying a ViewBinder state to selected and expanded flags and its item View.
 */
package card.state;

import android.view.View;

import app.callback2.ViewBinder;

public class CardItemState {
    public ViewBinder state;
    public boolean selected;
    public boolean expanded;
    public View itemView;
}
