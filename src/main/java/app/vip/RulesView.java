/*
 * View contract that renders the rules page from an HTML string.
 */
package app.vip;

import app.mvp.PresenterView;

public interface RulesView extends PresenterView {
    void showRulesHtml(String contentHtml);
}
