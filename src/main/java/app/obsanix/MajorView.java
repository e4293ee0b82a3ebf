/*
 * View for the major and subject pickers: the refresh methods redraw the lists, and the selected
 * methods report the chosen entry.
 */
package app.obsanix;

import com.evtetec.model.OFRKeyNameModel;
import com.evtetec.model.soldemex.MajorsTemplates;

import app.mvp.PresenterView;

public interface MajorView extends PresenterView {

    void refreshSubjects();
    void onSubjectSelected(OFRKeyNameModel subject);

    void refreshMajors();
    void onMajorSelected(MajorsTemplates.MajorModel major);

}
