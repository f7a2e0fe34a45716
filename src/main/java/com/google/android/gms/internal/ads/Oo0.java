/*
 * Collection view over the values stored under one key a in the owner's map zzo(), with b as its
 * backing collection. Each change updates the owner's running total through zzp()/zzq() by the
 * size change, and the key is put into the map when b goes from empty to non-empty (f) and removed
 * when it empties (zzb). A view made from a parent (c non-null) sends registration and removal up
 * to its top-level ancestor, and throws ConcurrentModificationException once the parent's backing
 * collection is no longer the one recorded at construction. Most operations call e() first so a
 * stale view is refreshed before b is read.
 */
package com.google.android.gms.internal.ads;

import java.util.AbstractCollection;
import java.util.Collection;
import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.Objects;

abstract class Oo0 extends AbstractCollection {
    final zzgnw e;
    final Object a; // The key of this collection in the owner's map
    Collection b; // This is the collection for the key (a) in the delegate map
    final Oo0 c; // null if top level
    final Collection d; // null if top level

    Oo0(zzgnw owner, Object object, Collection collection, Oo0 wrappedCollection) {
        Objects.requireNonNull(owner);
        this.e = owner;
        this.a = object;
        this.b = collection;
        this.c = wrappedCollection;
        // Snapshot of the parent's backing collection at construction; e() compares the parent's
        // current one against it by identity.
        this.d = wrappedCollection == null ? null : wrappedCollection.b;
    }

    @Override // java.util.Collection
    public final boolean add(Object object) {
        e();
        // Emptiness is read before adding, because only an empty-to-non-empty change needs f() to
        // put b into the owner's map.
        boolean isEmpty = this.b.isEmpty();
        boolean changed = this.b.add(object);
        // A rejected add, such as a duplicate in a set, leaves the owner's total and the map
        // untouched.
        if (!changed) {
            return false;
        }
        this.e.zzq(this.e.zzp() + 1);
        if (!isEmpty) {
            return true;
        }
        f();
        return true;
    }

    @Override // java.util.Collection
    public final boolean addAll(Collection collection) {
        // An empty argument returns before any refresh or count change.
        if (collection.isEmpty()) {
            return false;
        }
        // size() runs e() first, so the change is measured on the current collection; e.g. 2
        // before and 5 after adds 3 to the owner's total.
        int size = size();
        boolean changed = this.b.addAll(collection);
        if (!changed) {
            return false;
        }
        int size2 = this.b.size();
        this.e.zzq(this.e.zzp() + (size2 - size));
        // Registration is only needed when the view was empty before the call.
        if (size != 0) {
            return true;
        }
        f();
        return true;
    }

    @Override // java.util.Collection
    public final void clear() {
        // Zero size returns early, so clearing an empty view neither changes the total nor touches
        // the map.
        int size = size();
        if (size == 0) {
            return;
        }
        this.b.clear();
        this.e.zzq(this.e.zzp() - size);
        zzb();
    }

    @Override // java.util.Collection
    public final boolean contains(Object object) {
        e();
        return this.b.contains(object);
    }

    @Override // java.util.Collection
    public final boolean containsAll(Collection collection) {
        e();
        return this.b.containsAll(collection);
    }

    // Picks up the map's current collection for the key, or checks that the parent was not replaced.
    final void e() {
        Oo0 wrappedCollection = this.c;
        if (wrappedCollection != null) {
            wrappedCollection.e();
            Collection collection = this.c.b;
            // Identity check: if the parent now holds a different collection, this view's snapshot
            // no longer matches and the view refuses to continue.
            if (collection != this.d) {
                throw new ConcurrentModificationException();
            }
        } else {
            // Only an empty top-level view looks in the map: a collection may now be stored for
            // the key, and adopting it keeps this view in step with the map.
            if (this.b.isEmpty()) {
                Collection stored = (Collection) this.e.zzo().get(this.a);
                if (stored != null) {
                    this.b = stored;
                }
            }
        }
    }

    // Registers the top-level collection in the owner's map.
    final void f() {
        Oo0 wrappedCollection = this.c;
        if (wrappedCollection != null) {
            wrappedCollection.f();
        } else {
            // Only the top-level view writes to the map, storing its own collection under the key.
            this.e.zzo().put(this.a, this.b);
        }
    }

    // Drops the key from the owner's map once the top-level collection is empty.
    final void zzb() {
        Oo0 wrappedCollection = this.c;
        if (wrappedCollection != null) {
            wrappedCollection.zzb();
        } else {
            // The check is on the top-level collection, so emptying a nested view removes the key
            // only if the whole top-level collection is also empty.
            if (this.b.isEmpty()) {
                this.e.zzo().remove(this.a);
            }
        }
    }

    @Override // java.util.Collection
    public final boolean equals(Object object) {
        // Identity comparison returns before e(), so comparing a view with itself never refreshes
        // or throws.
        if (object == this) {
            return true;
        }
        e();
        return this.b.equals(object);
    }

    @Override // java.util.Collection
    public final int hashCode() {
        e();
        return this.b.hashCode();
    }

    @Override // java.util.Collection
    public final Iterator iterator() {
        e();
        // The iterator is given this view so it can work through the same refresh and bookkeeping
        // paths.
        return new No0(this);
    }

    @Override // java.util.Collection
    public final boolean remove(Object object) {
        e();
        boolean changed = this.b.remove(object);
        if (changed) {
            // Each successful removal lowers the owner's total by one, then zzb() drops the key if
            // the collection became empty.
            this.e.zzq(this.e.zzp() - 1);
            zzb();
        }
        return changed;
    }

    @Override // java.util.Collection
    public final boolean removeAll(Collection collection) {
        // As in addAll, an empty argument returns false before any refresh.
        if (collection.isEmpty()) {
            return false;
        }
        int size = size();
        boolean changed = this.b.removeAll(collection);
        if (!changed) {
            return false;
        }
        int size2 = this.b.size();
        // The size change is negative here; e.g. 5 before and 2 after subtracts 3 from the owner's
        // total.
        this.e.zzq(this.e.zzp() + (size2 - size));
        zzb();
        return true;
    }

    @Override // java.util.Collection
    public final boolean retainAll(Collection collection) {
        // Throws NullPointerException on a null argument; unlike removeAll, an empty argument is
        // not skipped, since retaining nothing empties the view.
        collection.getClass();
        int size = size();
        boolean changed = this.b.retainAll(collection);
        if (!changed) {
            return false;
        }
        int size2 = this.b.size();
        this.e.zzq(this.e.zzp() + (size2 - size));
        zzb();
        return true;
    }

    @Override // java.util.Collection
    public final int size() {
        e();
        return this.b.size();
    }

    @Override // java.util.AbstractCollection
    public final String toString() {
        e();
        return this.b.toString();
    }
}
