/*
 * Holds four integer layout identifiers as static constants, each assigned once in the static
 * initializer when the class is first used.
 */
package app.resources2;

public final class LayoutResources {
    public static final int firstLayoutId;
    public static final int secondLayoutId;
    public static final int thirdLayoutId;
    public static final int fourthLayoutId;

    static {
        firstLayoutId = 2131558450;
        secondLayoutId = 2131558451;
        thirdLayoutId = 2131558452;
        fourthLayoutId = 2131558453;
    }
}
