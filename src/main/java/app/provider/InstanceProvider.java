package app.provider;

/** Supplies an instance on each get() (the provider type ContextStringIntFactory is built from). */
public interface InstanceProvider<T> {
    T get();
}
