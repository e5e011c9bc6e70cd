/*
 * Three int constants assigned in the static block, so they are not compile-time constants and
 * each use reads the field at run time.
 */
package android.support.v7.d;

public final class f {

    public static final int a;
    public static final int b;
    public static final int c;

    static {
        a = 2131492921;
        b = 2131492922;
        c = 2131492923;
    }
}
