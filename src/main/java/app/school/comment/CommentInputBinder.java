/*
 * Wires a comment form's views to listener callbacks and tracks the path of an attached photo. The
 * views come in through chained setters, and bindListeners must run after them, because it
 * attaches handlers only to views that are already set. The add button asks the action listener to
 * pick a photo and then reports it added, and the delete button hides the photo layout and forgets
 * the path. Submit packs the typed text and the current path into a Comment for submitComment.
 * Each text edit reports the text, and whether a file exists at photoPath, to the input listener.
 */
package app.school.comment;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

import com.evtetec.model.school.SchoolCommentInfo;

import java.io.File;

public class CommentInputBinder {

    private ImageView addPhotoButton;
    private ImageView photoPreview;
    private ImageView deletePhotoButton;
    private TextView submitButton;

    private RelativeLayout photoLayout;
    private AppCompatEditText contentEdit;

    /**
     * Emptied by resetPhotoPath and by the delete button, replaced by setPhotoPath, and read on
     * submit and on each text change.
     */
    private String photoPath = "";

    private CommentInputListener inputListener;
    private CommentActionListener actionListener;

    /**
     * Keeps the CharSequence received in beforeTextChanged and passes that object, not the
     * Editable from afterTextChanged, to onInputChanged.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        private CharSequence text;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            text = s;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (inputListener != null) {

                // The photo flag is whether a file exists at the current path, checked anew on
                // each edit, not merely whether a path is set.
                File photoFile = new File(photoPath);
                inputListener.onInputChanged(text, photoFile.exists());
            }
        }
    };

    public CommentInputBinder(CommentActionListener listener) {
        this.actionListener = listener;
    }

    public void resetPhotoPath(){
        photoPath = "";
    }

    public void bindListeners() {
        if (addPhotoButton != null) {
            addPhotoButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (actionListener != null) {
                        // Both callbacks run back to back on the same tap, with the pick request
                        // first.
                        actionListener.onPickPhotoClick();
                        actionListener.onPhotoAdded();
                    }
                }
            });
        }

        if (deletePhotoButton != null) {
            deletePhotoButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (photoLayout != null)photoLayout.setVisibility(View.GONE);
                    photoPath = "";
                }
            });
        }

        if (submitButton != null) {
            submitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (actionListener != null) {
                        // Comment is an inner class, so a SchoolCommentInfo instance is needed to
                        // create it.
                        SchoolCommentInfo.Comment commentBean = new SchoolCommentInfo().new Comment();
                        commentBean.content = contentEdit.getEditableText().toString();
                        commentBean.photo = photoPath;
                        actionListener.submitComment(commentBean);
                    }
                }
            });
        }
        if (contentEdit != null) contentEdit.addTextChangedListener(textWatcher);
    }

    public CommentInputBinder setDeletePhotoButton(ImageView deletePhotoButton) {
        this.deletePhotoButton = deletePhotoButton;
        return this;
    }

    public CommentInputBinder setContentEdit(AppCompatEditText contentEdit) {
        this.contentEdit = contentEdit;
        return this;
    }

    public CommentInputBinder setPhotoLayout(RelativeLayout photoLayout) {
        this.photoLayout = photoLayout;
        return this;
    }

    public CommentInputBinder setInputListener(CommentInputListener inputListener) {
        this.inputListener = inputListener;
        return this;
    }

    public CommentInputBinder setAddPhotoButton(ImageView addPhotoButton) {
        this.addPhotoButton = addPhotoButton;
        return this;
    }

    public CommentInputBinder setPhotoPreview(ImageView photoPreview) {
        this.photoPreview = photoPreview;
        return this;
    }

    /**
     * Unlike the view setters, this one does not return the binder, so it cannot be chained.
     */
    public void setPhotoPath(String photoPath) {
        this.photoPath = photoPath;
    }

    public CommentInputBinder setSubmitButton(TextView submitButton) {
        this.submitButton = submitButton;
        return this;
    }
}
