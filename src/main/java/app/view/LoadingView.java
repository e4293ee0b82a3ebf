/*
 * Lets presenters drive any progress indicator through show and hide calls only.
 */
package app.view;

/**
 * A loading indicator that presenters show while a request runs.
 */
public interface LoadingView
{
    void show();

    void hide();
}
