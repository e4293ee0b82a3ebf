/*
 * View contract for the school intro screen: show the titled intro entries, or a no-data state.
 */
package app.school2;

import app.mvp.PresenterView;

import com.evtetec.model.schoolinfo.SchoolIntro;

import java.util.List;

public interface SchoolIntroView extends PresenterView {

    void showNoData();

    void showIntroList(List<SchoolIntro> list);
}
