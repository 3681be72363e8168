/*
 * Logging entry points whose bodies are all empty, so calls compile but record nothing.
 */
package app.core;

public final class AppLogger {
    public static final AppLogger INSTANCE = new AppLogger();

    private AppLogger() {
    }

    // Does nothing.
    public static void log(String message) {
    }

    // Does nothing.
    public static void logError(Throwable throwable, String message) {
    }

    public static void logError(Throwable throwable) {
    }
}
