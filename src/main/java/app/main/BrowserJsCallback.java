/*
 * Receives titles that DefaultTitleBridge.setTitle forwards from pages.
 */
package app.main;

public interface BrowserJsCallback {
    void onTitle(String title);
}
