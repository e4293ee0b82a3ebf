/*
 * Screen contract that receives a loaded mail detail and a file to display.
 */
package mailbox;

import app.mvp.PresenterView;

import com.evtetec.model.file.FileModel;
import com.evtetec.model.mail.MailDetailModel;

public interface MailDetailView extends PresenterView {

    void showMailDetail(MailDetailModel data);

    void showFile(FileModel data);

}
