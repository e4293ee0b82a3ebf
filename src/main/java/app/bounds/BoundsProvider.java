/*
 * Exposes a center Point and a bounding Rect; each implementation decides how both are computed.
 */
package app.bounds;

import android.graphics.Point;
import android.graphics.Rect;

public interface BoundsProvider {

    Point getCenterPoint();

    Rect getBounds();
}
