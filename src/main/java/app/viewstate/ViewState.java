/*
 * Exposes a screen's Glide loader so image loads can follow that screen's lifecycle.
 */
package app.viewstate;

import com.bumptech.glide.RequestManager;

public interface ViewState {

    /**
     * The Glide request manager bound to this screen.
     */
    RequestManager getImageLoader();
}
