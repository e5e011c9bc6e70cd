/*
 * Two int constants set in the static block rather than at their declaration, so every use reads
 * the field at run time instead of inlining a value.
 */
package android.support.v7.d;

public final class d {

    public static final int a;
    public static final int b;

    static {
        a = 2130837837;
        b = 2130837854;
    }
}
