/*
 * Holds two integer string identifiers, each assigned once in the static initializer.
 */
package app.resources2;

public final class StringResources {
    public static final int firstStringId;
    public static final int secondStringId;

    static {
        firstStringId = 2132018282;
        secondStringId = 2132018283;
    }
}
