/*
 * Fills a table that maps each ThemeMode ordinal to the numbers 1, 2 and 3 for SYSTEM, LIGHT and
 * DARK. The static initializer writes each number into an int array returned by one of three call
 * sites. Each site is linked on first use through a bootstrap method found on q. Linkage caches
 * each resolved site, the bootstrap handle and any linkage error in a four-slot array shared by
 * all callers: slots 0, 2 and 3 hold the sites and slot 1 holds the bootstrap handle.
 */
package com.cytenor.app;

import com.cytenor.expression.q;
import com.cytenor.ui.theme.ThemeMode;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

class ThemeModeSwitchMap {
    /**
     * Sized to the number of ThemeMode constants; any entry the initializer does not set stays 0.
     */
    static final int[] $SwitchMap$com$cytenor$ui$theme$ThemeMode = new int[ThemeMode.values().length];

    static {
        // Each assignment has its own try, so a NoSuchFieldError in one statement leaves that
        // entry unset while the other two still run.
        try {
            siteSystem(59275424008280185L)[ThemeMode.SYSTEM.ordinal()] = 1;
        } catch (NoSuchFieldError ex) {
        }
        try {
            siteLight(59275424008280185L)[ThemeMode.LIGHT.ordinal()] = 2;
        } catch (NoSuchFieldError ex) {
        }
        try {
            siteDark(59275424008280185L)[ThemeMode.DARK.ordinal()] = 3;
        } catch (NoSuchFieldError ex) {
        }
    }

    private static int[] siteSystem(long key) {
        // Two threads may both find the slot empty and both link a site, but keep stores only the
        // first result and both go on with it.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u00aa", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact type (long)int[], which is why the key is passed as a
            // long and the result is cast to int[].
            return (int[]) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(q.class, "a", bootstrapType()), null);
            } catch (ReflectiveOperationException roe) {
                // Reflective lookup failures are turned into the matching LinkageError so that one
                // cached error type covers every failure.
                linked = Linkage.keep(1, null, Linkage.failure(roe));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        // Parameter order matches the arguments passed to site: lookup, name, then the requested
        // type.
        return MethodType.methodType(CallSite.class, MethodHandles.Lookup.class, String.class, MethodType.class);
    }

    private static MethodType siteType() {
        return MethodType.methodType(int[].class, long.class);
    }

    private static int[] siteLight(long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u00aa", siteType()), null);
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

    private static int[] siteDark(long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u00aa", siteType()), null);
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

    // Caches a resolved call site or bootstrap handle per slot, or the linkage error from resolving it.
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(4);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int site, Object value, LinkageError error) {
            // Only the first writer for a slot wins, and reading the slot back makes every racing
            // caller share one result.
            cells.compareAndSet(site, null, new Linkage(value, error));
            return cells.get(site);
        }

        Object get() {
            if (error != null) {
                // A cached failure is thrown again on every later use, so a slot that failed to
                // link is never retried.
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object resolved = bootstrap.invokeWithArguments(arguments);
                if (!(resolved instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // arguments[2] is the MethodType the caller asked for. A site whose target differs
                // would make invokeExact fail later, so it is rejected here.
                if (!((CallSite) resolved).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return resolved;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                // The bootstrap must take at least two parameters, the first being a Lookup.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // Passing the result through the identity handle for arguments[2], taken as a
                // Class, casts it to that type.
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException roe) {
            // A cause that is already a LinkageError is returned as is. A NoSuchMethodException
            // with no cause becomes a NoSuchMethodError whose cause is that exception.
            if (roe.getCause() instanceof LinkageError) {
                return (LinkageError) roe.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(roe.getMessage());
            if (roe instanceof IllegalAccessException) {
                error = new IllegalAccessError(roe.getMessage());
            }
            if (roe instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(roe.getMessage());
            }
            if (roe instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(roe.getMessage());
            }
            error.initCause(roe.getCause() == null ? roe : roe.getCause());
            return error;
        }

        // Rethrows any throwable without the compiler requiring it to be declared.
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            // The unchecked cast to T lets a checked exception be thrown without being declared.
            // The RuntimeException return type lets callers write throw pass(...).
            throw (T) t;
        }
    }
}
