/*
 * Receives the offered mail domain and the mailbox status and address.
 */
package mailbox;

import app.mvp.PresenterView;

public interface MailboxView extends PresenterView {

    void showSuffix(String suffix);

    void showMailbox(String status, String inbox);

}
