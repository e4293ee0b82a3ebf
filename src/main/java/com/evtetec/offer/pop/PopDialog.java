/*
 * Defines the contract for pop-ups that can close themselves, plus a shared builder that fills a
 * PopParams bag before a subclass's create() turns it into a popup. PopBuilder creates the params
 * object reflectively from the class it is given. Each setter stores one value and returns the
 * builder for chaining. PopParams.apply later copies every field onto a PopupController in one
 * pass. OFRPopDialog and PopSchoolActivity both follow this path.
 */
package com.evtetec.offer.pop;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

public interface PopDialog {

    /**
     * OFRPopDialog implements this by dismissing the dialog, and the activities that implement it
     * finish themselves.
     */
    void dismissPop();

    interface ButtonClickListener{
        /**
         * Receives the popup whose button was pressed, so a handler can close it with
         * dismissPop().
         */
        void onButtonClick(PopDialog dialog);
    }


    abstract class PopBuilder<P extends PopParams,V extends PopDialog>{
        P params;
        public PopBuilder(Context context,Class<P> paramsClass){
            // A null context is rejected at once because the resource setters read strings through
            // params.context.
            if (context == null)throw new IllegalStateException("构建OFRPopDialog的context不能为null");
            try {
                // paramsClass needs a no-argument constructor reachable from this package. If
                // reflection fails, the exception is only printed and params stays null.
                params = paramsClass.newInstance();
                params.context = context;
            } catch (InstantiationException | IllegalAccessException e) {
                e.printStackTrace();
            }
        }

        public PopBuilder setDismissListener(ButtonClickListener listener){
            params.dismissListener = listener;
            return this;
        }

        public PopBuilder setCancelable(boolean cancelable){
            params.cancelable = cancelable;
            return this;
        }


        /**
         * Sets the message to display
         * @param message The message text resource id
         */
        public PopBuilder setMessageRes(int message) {
           // An id of 0 or below is treated as no message and stores null instead of looking up a
           // string.
           return setMessage(message > 0 ? params.context.getString(message) : null);
        }

        /**
         * Sets the message to display
         * @param message the message text
         */
        public PopBuilder setMessage(CharSequence message){
            params.message = message;
            return this;
        }

        public PopBuilder setPositiveButtonRes(int textId, ButtonClickListener listener) {
            // Unlike the message and title setters, a missing id here gives an empty label rather
            // than null, and getText keeps any styling in the resource.
            setPositiveButton(textId > 0 ? params.context.getText(textId) : "", listener);
            return this;
        }

        public PopBuilder setPositiveButton(CharSequence text, ButtonClickListener listener) {
            params.positiveText = text;
            params.positiveListener = listener;
            return this;
        }

        public PopBuilder setNegativeButtonRes(int textId, ButtonClickListener listener) {
            setNegativeButton(textId > 0 ? params.context.getText(textId) : "", listener);
            return this;
        }

        public PopBuilder setNegativeButton(CharSequence text, ButtonClickListener listener) {
            params.negativeText = text;
            params.negativeListener = listener;
            return this;
        }


        public PopBuilder setFooter(CharSequence text){
            params.footer = text;
            return this;
        }
        /**
         * Sets the title to display in the dialog.
         * @param title The title text resource id
         */
        public PopBuilder setTitleRes(int title) {
            return setTitle(title > 0 ? params.context.getString(title) : null);
        }

        /**
         * Sets the title to display in the dialog.
         * @param title the title text
         */
        public PopBuilder setTitle(CharSequence title) {
            params.title = title;
            return this;
        }

        public abstract V create();
        public abstract V createAndShow();
    }

    class PopParams{
        Context context;
        CharSequence message;
        String iconUrl;
        boolean cancelable;
        Drawable icon;
        CharSequence title;
        CharSequence footer;
        ButtonClickListener positiveListener;
        CharSequence positiveText;
        ButtonClickListener negativeListener;
        CharSequence negativeText;
        ButtonClickListener dismissListener;

        void apply(PopupController dialogView){
            // The icon has priority order: a drawable wins, otherwise a non-empty URL is loaded,
            // otherwise the photo is cleared with null.
            if (icon != null){
                dialogView.setPhotoDrawable(icon);
            }else if (!TextUtils.isEmpty(iconUrl)){
                dialogView.loadPhoto(iconUrl);
            }else {
                dialogView.setPhotoDrawable(null);
            }
            dialogView.setTitle(title);
            dialogView.setMessage(message);
            dialogView.setTips(footer);
            dialogView.setLoading(cancelable);
            // Slot 0 takes the negative button and slot 1 the positive one.
            dialogView.setButtonText(0,negativeText,negativeListener);
            dialogView.setButtonText(1,positiveText ,positiveListener);
            dialogView.setCloseListener(dismissListener);
        }
    }

}
