/*
 * Four int constants assigned once in the static block; since they are not initialized at
 * declaration, callers read them at run time rather than inlining them.
 */
package android.support.v7.d;

public final class h {

    public static final int a;
    public static final int b;
    public static final int c;
    public static final int d;

    static {
        a = 2130903111;
        b = 2130903112;
        c = 2130903113;
        d = 2130903114;
    }
}
