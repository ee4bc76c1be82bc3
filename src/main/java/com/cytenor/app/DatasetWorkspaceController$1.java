/*
 * Fills two ordinal-indexed int tables, one for DiagnosticSeverity and one for InputAction, giving
 * each listed constant a distinct case number from 1 up, while every other slot stays 0. Each
 * write first calls a resolveSwitchMapN method. That method links a call site on first use, using
 * the static bootstrap method a on q, then invokes the site's target with a long key to get the
 * int[] that is written into. Linked sites and link failures are stored per slot in Linkage.cells,
 * so the first stored outcome is reused on later calls. The static initializer is the only caller,
 * so this runs during class initialization.
 */
package com.cytenor.app;

import com.cytenor.data.io.DiagnosticSeverity;
import com.cytenor.expression.q;
import com.cytenor.ui.input.InputAction;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

class DatasetWorkspaceController$1 {
    /**
     * Assigned only inside the static block, after both DiagnosticSeverity entries have been
     * written.
     */
    static final int[] $SwitchMap$com$cytenor$ui$input$InputAction;
    static final int[] $SwitchMap$com$cytenor$data$io$DiagnosticSeverity = new int[DiagnosticSeverity.values().length];

    // The switch map arrays are reached through bootstrapped call sites keyed by the given constant.
    static {
        try {
            // The slot at WARNING's ordinal gets 1 and ERROR's gets 2; any other severity keeps 0,
            // which a switch over these numbers treats as no matching case. A NoSuchFieldError
            // means the constant no longer exists at run time; only that entry is skipped and the
            // rest are still filled, while any other error aborts class initialization.
            resolveSwitchMap0(43356304701749954L)[DiagnosticSeverity.WARNING.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            resolveSwitchMap1(43356304701749954L)[DiagnosticSeverity.ERROR.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$com$cytenor$ui$input$InputAction = new int[InputAction.values().length];
        try {
            // Both keys in this group are the same constant, so every InputAction entry is
            // requested with an identical argument.
            resolveSwitchMap2(42763920800173326L)[InputAction.IMPORT_FILE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            resolveSwitchMap3(42763920800173326L)[InputAction.PASTE_DATA.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            resolveSwitchMap4(42763920800173326L)[InputAction.EXPORT_CSV.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            resolveSwitchMap5(42763920800173326L)[InputAction.CLEAR_DATASET.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
    }

    /**
     * Cell 0 caches this site; cell 1 belongs to the shared bootstrap handle, so later map methods
     * use cells 2 to 6. If resolveBootstrap or site fails with a LinkageError, that error is
     * stored in cell 0 instead and thrown again by get on this and every later call.
     */
    private static int[] resolveSwitchMap0(long key) {
        Linkage linkage = Linkage.cells.get(0);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(0, Linkage.site(resolveBootstrap(), MethodHandles.lookup(), "\u00aa", mapType()), null);
            }
            catch (LinkageError linkageError) {
                linkage = Linkage.keep(0, null, linkageError);
            }
        }
        try {
            // invokeExact needs the exact (long)int[] signature; site has already checked the
            // target's type against mapType, so this call cannot fail on a type mismatch.
            return (int[])((CallSite)linkage.get()).getTarget().invokeExact(key);
        }
        catch (Throwable throwable) {
            // Rethrows whatever the target threw unchanged, checked exceptions included, instead
            // of wrapping it.
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Looks up the static method a on q with the standard bootstrap signature and caches the
     * handle in cell 1, so the lookup is done once and all six map methods share the result.
     */
    private static MethodHandle resolveBootstrap() {
        Linkage linkage = Linkage.cells.get(1);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(1, MethodHandles.lookup().findStatic(q.class, "a", bootstrapType()), null);
            }
            catch (ReflectiveOperationException reflectiveOperationException) {
                // Reflective lookup failures are turned into the matching LinkageError so they can
                // be stored and rethrown like any other link failure.
                linkage = Linkage.keep(1, null, Linkage.failure(reflectiveOperationException));
            }
            catch (LinkageError linkageError) {
                linkage = Linkage.keep(1, null, linkageError);
            }
        }
        return (MethodHandle)linkage.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(CallSite.class, MethodHandles.Lookup.class, String.class, MethodType.class);
    }

    /**
     * The exact type every linked target must have: one long in, an int array out.
     */
    private static MethodType mapType() {
        return MethodType.methodType(int[].class, long.class);
    }

    /**
     * Same steps as resolveSwitchMap0, but cached in cell 2; methods 2 to 5 follow in cells 3 to
     * 6.
     */
    private static int[] resolveSwitchMap1(long key) {
        Linkage linkage = Linkage.cells.get(2);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(2, Linkage.site(resolveBootstrap(), MethodHandles.lookup(), "\u00aa", mapType()), null);
            }
            catch (LinkageError linkageError) {
                linkage = Linkage.keep(2, null, linkageError);
            }
        }
        try {
            return (int[])((CallSite)linkage.get()).getTarget().invokeExact(key);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static int[] resolveSwitchMap2(long key) {
        Linkage linkage = Linkage.cells.get(3);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(3, Linkage.site(resolveBootstrap(), MethodHandles.lookup(), "\u00aa", mapType()), null);
            }
            catch (LinkageError linkageError) {
                linkage = Linkage.keep(3, null, linkageError);
            }
        }
        try {
            return (int[])((CallSite)linkage.get()).getTarget().invokeExact(key);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static int[] resolveSwitchMap3(long key) {
        Linkage linkage = Linkage.cells.get(4);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(4, Linkage.site(resolveBootstrap(), MethodHandles.lookup(), "\u00aa", mapType()), null);
            }
            catch (LinkageError linkageError) {
                linkage = Linkage.keep(4, null, linkageError);
            }
        }
        try {
            return (int[])((CallSite)linkage.get()).getTarget().invokeExact(key);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static int[] resolveSwitchMap4(long key) {
        Linkage linkage = Linkage.cells.get(5);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(5, Linkage.site(resolveBootstrap(), MethodHandles.lookup(), "\u00aa", mapType()), null);
            }
            catch (LinkageError linkageError) {
                linkage = Linkage.keep(5, null, linkageError);
            }
        }
        try {
            return (int[])((CallSite)linkage.get()).getTarget().invokeExact(key);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static int[] resolveSwitchMap5(long key) {
        Linkage linkage = Linkage.cells.get(6);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(6, Linkage.site(resolveBootstrap(), MethodHandles.lookup(), "\u00aa", mapType()), null);
            }
            catch (LinkageError linkageError) {
                linkage = Linkage.keep(6, null, linkageError);
            }
        }
        try {
            return (int[])((CallSite)linkage.get()).getTarget().invokeExact(key);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * A write-once holder for one link outcome: either the resolved object or the LinkageError
     * raised while resolving it.
     */
    private static final class Linkage {
        /**
         * Seven slots: 0 and 2 to 6 for the six call sites, 1 for the bootstrap handle.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(7);
        final Object value;
        final LinkageError error;

        Linkage(Object object, LinkageError linkageError) {
            this.value = object;
            this.error = linkageError;
        }

        static Linkage keep(int cell, Object object, LinkageError linkageError) {
            // compareAndSet only fills an empty slot, so if two threads race the first result
            // stored wins and both return it.
            cells.compareAndSet(cell, null, new Linkage(object, linkageError));
            return cells.get(cell);
        }

        /**
         * A stored error is thrown on every call rather than the link being retried.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * Calls the bootstrap with (lookup, name, type) and accepts the result only if it is a
         * CallSite whose target type equals arguments[2]. Errors pass through as they are; any
         * other throwable becomes a BootstrapMethodError, which keeps every failure a LinkageError
         * for the callers' catch blocks.
         */
        static Object site(MethodHandle methodHandle, Object ... arguments) {
            try {
                Object object = methodHandle.invokeWithArguments(arguments);
                if (!(object instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)object).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return object;
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Rejects a handle with fewer than two parameters or whose first is not Lookup, then
         * invokes it. The identity handle on the Class in arguments[2] casts the result to that
         * class.
         */
        static Object constant(MethodHandle methodHandle, Object ... arguments) {
            try {
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>)arguments[2]).invoke(methodHandle.invokeWithArguments(arguments));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * A LinkageError cause is returned as it is. Otherwise the exception is mapped by type:
         * IllegalAccessException to IllegalAccessError, NoSuchMethodException to
         * NoSuchMethodError, NoSuchFieldException to NoSuchFieldError, anything else to
         * IncompatibleClassChangeError. For example, a NoSuchMethodException with no cause becomes
         * a NoSuchMethodError whose cause is that exception.
         */
        static LinkageError failure(ReflectiveOperationException reflectiveOperationException) {
            if (reflectiveOperationException.getCause() instanceof LinkageError) {
                return (LinkageError)reflectiveOperationException.getCause();
            }
            IncompatibleClassChangeError incompatibleClassChangeError = new IncompatibleClassChangeError(reflectiveOperationException.getMessage());
            if (reflectiveOperationException instanceof IllegalAccessException) {
                incompatibleClassChangeError = new IllegalAccessError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchMethodException) {
                incompatibleClassChangeError = new NoSuchMethodError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchFieldException) {
                incompatibleClassChangeError = new NoSuchFieldError(reflectiveOperationException.getMessage());
            }
            incompatibleClassChangeError.initCause(reflectiveOperationException.getCause() != null ? reflectiveOperationException.getCause() : reflectiveOperationException);
            return incompatibleClassChangeError;
        }

        /**
         * Type erasure makes the cast to T unchecked, so any throwable leaves here undeclared. The
         * RuntimeException return type lets callers write throw pass(t), which the compiler treats
         * as ending the method.
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
