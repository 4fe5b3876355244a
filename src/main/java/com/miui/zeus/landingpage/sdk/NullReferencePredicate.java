/*
 * Predicate that is true once a WeakReference's referent has been cleared, usable with removeIf
 * over reference lists. Other argument types throw ClassCastException.
 */
package com.miui.zeus.landingpage.sdk;

import java.lang.ref.WeakReference;
import java.util.function.Predicate;

public final class NullReferencePredicate implements Predicate {
    public static final NullReferencePredicate INSTANCE = new NullReferencePredicate();

    @Override
    public final boolean test(Object reference) {
        return ((WeakReference) reference).get() == null;
    }
}
