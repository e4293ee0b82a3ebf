/*
 * View contract that adds a single close operation to the presenter view.
 */
package schoolinfo;

import app.mvp.PresenterView;

public interface ClosableView extends PresenterView {
    void close();
}
