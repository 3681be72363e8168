/*
 * Dagger-style factory that builds a ContextStringInt from three providers. Each get() asks every
 * provider again and builds a new instance, so nothing is cached here; create() and newInstance()
 * offer the same construction without an instance.
 */
package app.di;

import android.content.Context;

import com.google.android.datatransport.runtime.dagger.internal.Factory;

import javax.inject.Provider;

public final class ContextStringIntFactory implements Factory<ContextStringInt> {

    private final Provider<Context> contextProvider;
    private final Provider<String> stringProvider;
    private final Provider<Integer> intProvider;

    public ContextStringIntFactory(Provider<Context> contextProvider,
                                   Provider<String> stringProvider,
                                   Provider<Integer> intProvider) {
        this.contextProvider = contextProvider;
        this.stringProvider = stringProvider;
        this.intProvider = intProvider;
    }

    public static ContextStringIntFactory create(Provider<Context> contextProvider, Provider<String> stringProvider, Provider<Integer> intProvider) {
        return new ContextStringIntFactory(contextProvider, stringProvider, intProvider);
    }

    /**
     * This is the direct construction path with plain values; get() delegates here after reading
     * its providers.
     */
    public static ContextStringInt newInstance(Context context, String string, int it) {
        return new ContextStringInt(context, string, it);
    }

    @Override
    public ContextStringInt get() {
        // The Integer from intProvider is unboxed to int, so a null value would throw a
        // NullPointerException.
        return newInstance(this.contextProvider.get(), this.stringProvider.get(), this.intProvider.get());
    }
}
