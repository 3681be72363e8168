package callbacks;

import app.navigation.CanCloseCallback;

/** A host without UI: always ready for the result. */
public class SimpleCallback implements CanCloseCallback {
    @Override
    public boolean isReady() {
        return true;
    }
}
