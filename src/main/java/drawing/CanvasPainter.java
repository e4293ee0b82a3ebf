/*
 * Paints onto an Android Canvas, reports an integer size, and attaches to a BoundsProvider.
 */
package drawing;

import android.graphics.Canvas;
import android.graphics.Paint;

import app.bounds.BoundsProvider;

public interface CanvasPainter {
    void draw(Canvas c, Paint p, int start, int top, int spacing);
    int getSize();
    void attach(BoundsProvider bp);
}
