/*
 * Browser screen operations that ViewBridge invokes when a page asks to load, go back, change
 * bars, open the editor or rotate.
 */
package app.main;

public interface BrowserController {
    void loadUrlWithTitle(String url, String title);
    boolean goBack();
    void loadUrl(String url);
    void showNavBar();
    void hideNavBar();
    void showEditor(String url);
    void setNavBarEnabled(boolean enable);
    void setTitleBarEnabled(boolean enable);
    void setOrientation(String orientation);
}
