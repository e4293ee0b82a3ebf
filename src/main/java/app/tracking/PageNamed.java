/*
 * Lets a screen give the name it reports for page tracking.
 */
package app.tracking;

public interface PageNamed {
    String getPageName();
}
