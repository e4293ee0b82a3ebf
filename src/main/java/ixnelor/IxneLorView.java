/*
 * View contract that declares no methods beyond PresenterView.
 */
package ixnelor;

import app.mvp.PresenterView;

public interface IxneLorView extends PresenterView {

}
