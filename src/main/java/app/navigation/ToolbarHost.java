package app.navigation;

/** A screen shown under the main toolbar; told when the user leaves it. */
public interface ToolbarHost {
    default void onLeaveScreen() {
    }
}
