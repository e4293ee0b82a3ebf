/*
 * Holds the view given at construction and gives subclasses access to it through getView.
 */
package app.mvp;

public abstract class BasePresenter<V extends PresenterView> {

    private V view;

    public BasePresenter(V view) {
        this.view = view;
    }

    protected final V getView() {
        return view;
    }
}
