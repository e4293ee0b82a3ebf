/*
 * Callback asked to populate a given view, using the supplied context.
 */
package app.callback2;

import android.content.Context;
import android.view.View;

public interface ViewBinder { void bindView(Context context, View view); }
