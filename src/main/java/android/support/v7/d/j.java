/*
 * Four int constants assigned in the static block, so each use reads the field at run time, and
 * the first use triggers class initialization.
 */
package android.support.v7.d;

public final class j {

    public static final int a;
    public static final int b;
    public static final int c;
    public static final int d;

    static {
        a = 2131427618;
        b = 2131427619;
        c = 2131427621;
        d = 2131427620;
    }
}
