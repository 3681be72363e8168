package app.navigation;

/** The UI host of an asynchronous call: its result is delivered only while the host is ready. */
public interface CanCloseCallback {
    boolean isReady();
}
