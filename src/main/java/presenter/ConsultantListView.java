package presenter;

import com.evtetec.model.consultant.ConsultantListDetail;

import java.util.List;

import app.mvp.PresenterView;

/**
 * The "my advisers" screen; also the host the adapter loads avatars through.
 */
public interface ConsultantListView extends PresenterView {

    /**
     * The status is never null; the list may be null or empty.
     */
    void showConsultants(List<ConsultantListDetail.Consultant> consultants, ConsultantListDetail.Status status);
}
