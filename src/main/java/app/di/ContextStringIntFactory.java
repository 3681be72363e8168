package app.di;

import android.content.Context;

import app.factory.InstanceFactory;
import app.provider.InstanceProvider;

/**
 * Builds a new ContextStringInt on every get() with no caching, so each call pulls fresh values
 * from all three providers.
 */
public final class ContextStringIntFactory implements InstanceFactory<ContextStringInt> {

    private final InstanceProvider<Context> contextProvider;
    private final InstanceProvider<String> stringProvider;
    private final InstanceProvider<Integer> intProvider;

    public ContextStringIntFactory(InstanceProvider<Context> contextProvider,
                                   InstanceProvider<String> stringProvider,
                                   InstanceProvider<Integer> intProvider) {
        this.contextProvider = contextProvider;
        this.stringProvider = stringProvider;
        this.intProvider = intProvider;
    }

    public static ContextStringIntFactory create(InstanceProvider<Context> contextProvider, InstanceProvider<String> stringProvider, InstanceProvider<Integer> intProvider) {
        return new ContextStringIntFactory(contextProvider, stringProvider, intProvider);
    }

    public static ContextStringInt newInstance(Context context, String string, int it) {
        return new ContextStringInt(context, string, it);
    }

    @Override
    public ContextStringInt get() {
        // The Integer from intProvider is unboxed here, so a null from that provider throws
        // NullPointerException.
        return newInstance(this.contextProvider.get(), this.stringProvider.get(), this.intProvider.get());
    }
}
