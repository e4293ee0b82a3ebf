/*
 * View contract that receives loaded school content and a loading on/off state.
 */
package schoolinfo;

import app.mvp.PresenterView;
import com.evtetec.model.schoolinfo.SchoolInfoContent;
import com.evtetec.offer.pop.PopDialog;

public interface SchoolInfoView extends PresenterView, PopDialog {

    void showSchoolInfo(SchoolInfoContent schoolInfoContent);

    void showLoading(boolean isLoading);
}
