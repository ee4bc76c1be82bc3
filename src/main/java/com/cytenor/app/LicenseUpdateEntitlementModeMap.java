/*
 * Builds an ordinal-indexed int table for LicenseUpdateEntitlementMode while the class
 * initializes, writing 1, 2 and 3 for LEGACY_UNLIMITED, THROUGH_DATE and NOT_APPLICABLE. The
 * static block does not write through the field. It writes into the int[] returned by switchMap0,
 * switchMap1 or switchMap2. Each of those links a call site once, through the static method a of
 * q, and then invokes the site's target with a long key. Link outcomes, a success or a
 * LinkageError, are kept in Linkage.cells: cell 1 holds the bootstrap handle, and cells 0, 2 and 3
 * hold the three call sites.
 */
package com.cytenor.app;

import com.cytenor.expression.q;
import com.cytenor.project.license.LicenseUpdateEntitlementMode;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

class LicenseUpdateEntitlementModeMap {
    /**
     * Has one slot per enum constant, indexed by ordinal; a slot that is never written keeps the
     * array default 0.
     */
    static final int[] $SwitchMap$com$cytenor$project$license$LicenseUpdateEntitlementMode = new int[LicenseUpdateEntitlementMode.values().length];

    static {
        // Each entry gets its own try, so a NoSuchFieldError raised on either side of the
        // assignment skips only that entry. Any other throwable escapes the static block and fails
        // class initialization.
        try {
            switchMap0(54960396753725683L)[LicenseUpdateEntitlementMode.LEGACY_UNLIMITED.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            switchMap1(54960396753725683L)[LicenseUpdateEntitlementMode.THROUGH_DATE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            switchMap2(54960396753725683L)[LicenseUpdateEntitlementMode.NOT_APPLICABLE.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
    }

    // The switch table is resolved through a call site linked by q.a, cached per cell.
    private static int[] switchMap0(long key) {
        // Reads the cell without a lock; if two threads both find it empty, both link, but keep
        // stores only the first result and both threads use it.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                // site throws BootstrapMethodError when the bootstrap fails or returns something
                // other than a CallSite of type (long)int[]; being a LinkageError, it is caught
                // below and cached.
                linked = Linkage.keep(0, Linkage.site(bootstrap(), MethodHandles.lookup(), "\u00aa", switchMapType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs an exact type match; the long argument and the int[] cast form
            // (long)int[], which site has already checked.
            return (int[]) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrap() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(q.class, "a", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        // When the lookup has failed, this throws on every call, so each switchMapN that is still
        // unlinked caches that same error in its own cell.
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(CallSite.class, MethodHandles.Lookup.class, String.class, MethodType.class);
    }

    private static MethodType switchMapType() {
        return MethodType.methodType(int[].class, long.class);
    }

    private static int[] switchMap1(long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrap(), MethodHandles.lookup(), "\u00aa", switchMapType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (int[]) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static int[] switchMap2(long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrap(), MethodHandles.lookup(), "\u00aa", switchMapType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (int[]) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(4);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet replaces only null; re-reading the cell returns the winning entry, which
         * may be another thread's.
         */
        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // arguments[2] is the requested MethodType; a mismatch throws
                // WrongMethodTypeException, which the Throwable branch wraps in
                // BootstrapMethodError.
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            // A LinkageError cause is returned as is; otherwise the exception type picks the
            // error. For example, a NoSuchMethodException with no cause becomes a
            // NoSuchMethodError whose cause is that exception.
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) {
                error = new IllegalAccessError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(thrown.getMessage());
            }
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        // Rethrows any throwable without declaring it.
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            // The RuntimeException return type lets callers write "throw pass(x)" so the compiler
            // treats the branch as ending; the method itself never returns normally.
            throw (T) thrown;
        }
    }
}
