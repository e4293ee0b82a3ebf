/*
 * Contract for an H5 page, giving its URL, its title, an optional menu resource and that menu's
 * click listener.
 */
package app.h5page;

import androidx.appcompat.widget.Toolbar;

/**
 * 定义调用H5页面所需要的参数
 */
public interface Page {
    String getUrl();
    String getTitle();
    int getMenuRes();
    Toolbar.OnMenuItemClickListener getMenuListener();
}
