/*
 * Callbacks for the template loader: either templates to show or the notice that there are none.
 */
package subjectlist;

import app.mvp.PresenterView;

import com.evtetec.model.soldemex.MajorsTemplates;

/**
 * A school's subjects: one page per major template.
 */
public interface SchoolSubjectListView extends PresenterView {

    void showTemplates(MajorsTemplates templates);

    void onNoTemplates();
}
