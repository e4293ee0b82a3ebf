/*
 * Callbacks the comment input uses to submit a comment and to handle photo picking.
 */
package app.school.comment;

import com.evtetec.model.school.SchoolCommentInfo;

import app.mvp.PresenterView;

public interface CommentActionListener extends PresenterView {
    void submitComment(SchoolCommentInfo.Comment commentInfo);

    void onPickPhotoClick();

    void onPhotoAdded();
}
