/*
 * Receives the HTML that the material presenter loads.
 */
package mvp;

import app.mvp.PresenterView;

public interface MaterialDetailView extends PresenterView {

    /**
     * The material's HTML body, shown inline.
     */
    void loadHtml(String content);
}
