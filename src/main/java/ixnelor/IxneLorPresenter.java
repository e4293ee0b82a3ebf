/*
 * Presenter bound to IxneLorView that adds nothing to the base presenter.
 */
package ixnelor;

import app.mvp.BasePresenter;

public class IxneLorPresenter extends BasePresenter<IxneLorView> {
    public IxneLorPresenter(IxneLorView view) {
        super(view);
    }
}
