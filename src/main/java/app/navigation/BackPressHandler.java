package app.navigation;

/** A screen that may consume the back press; true means it was handled. */
public interface BackPressHandler {
    boolean onBackPressed();
}
