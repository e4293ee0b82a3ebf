/*
 * A callback contract that receives a payment result and a query result, each together with a
 * Context.
 */
package app.pay.callback;

import android.content.Context;

import model.CoursePage;
import model.ImageLoader;

public interface PayResultListener {
void onPaymentResult(Context context, ImageLoader result);
void onQueryResult(Context context, CoursePage data);
}
