/*
 * Holds one integer resource identifier, assigned once in the static initializer.
 */
package app.resources2;

public final class IdResources {
    public static final int resourceId;

    static {
        resourceId = 2131230887;
    }
}
