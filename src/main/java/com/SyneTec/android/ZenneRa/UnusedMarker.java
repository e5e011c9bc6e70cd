/*
 * An empty final class with no members and no state, which cannot be subclassed.
 */
package com.SyneTec.android.ZenneRa;

public final class UnusedMarker {
}
