/*
 * Reports comment text edits together with whether a photo file is attached.
 */
package app.school.comment;

public interface CommentInputListener {

    void onInputChanged(CharSequence changeString, boolean addPhoto);
}
