/*
 * Stateless predicate, shared through INSTANCE, that accepts a WeakReference whose referent has
 * been cleared; an argument of any other type fails the cast.
 */
package com.miui.zeus.landingpage.sdk;

import java.lang.ref.WeakReference;
import java.util.function.Predicate;

public final class ClearedReferencePredicate implements Predicate {
    public static final ClearedReferencePredicate INSTANCE = new ClearedReferencePredicate();

    @Override // java.util.function.Predicate
    public final boolean test(Object obj) {
        return ((WeakReference) obj).get() == null;
    }
}
