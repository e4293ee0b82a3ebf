/*
 * Single-method callback interface that signals some work has finished.
 */
package app.view;

public interface Callback2
{
    void onFinished();
}
