package app.ui.listeners;

/** The paywall screen's carousel, paused while the billing flow is up and resumed after it. */
public interface PaywallHooks {
    void cancelAllScrolls();

    void startAutoScroll();
}
