/*
 * Builds, during class initialisation, a table that maps each ShellCommand constant's ordinal to a
 * small int. The static block first recovers thirteen long values from two encoded strings by XOR
 * with a fixed key. It then fills one slot per command, the first five with literals and the rest
 * from the recovered values. Each slot's target array comes from a numbered helper that links a
 * dynamic call site once, through a bootstrap method on q, and caches the result or its linkage
 * error in a shared cell array. Any throwable from the block is rethrown unchanged, so class
 * initialisation fails with it.
 */
package com.cytenor.app;

import com.cytenor.expression.q;
import com.cytenor.ui.shell.ShellCommand;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

class ShellCommandSwitchMap {
    /**
     * Sized to ShellCommand.values().length, so there is one slot per constant; slots that are
     * never written stay 0.
     */
    static final int[] $SwitchMap$com$cytenor$ui$shell$ShellCommand;

    static {
        try {
            // Each 8-byte chunk is XORed with this key, so the decoded values depend on both
            // strings and this constant together.
            long key = 6737334454767285431L;
            // Thirteen slots: the first string holds 7 chunks of 8 characters (length 56) and the
            // second holds 6 (length 48), and 7 + 6 = 13.
            long[] values = new long[13];
            int count = 0;
            String encoded = "]\u007f\u00d1\u00fd\u009dgt\u00b1]\u007f\u00d1\u00fd\u009dgt\u00b0]\u007f\u00d1\u00fd\u009dgt\u00bf]\u007f\u00d1\u00fd\u009dgt\u00be]\u007f\u00d1\u00fd\u009dgt\u00bd]\u007f\u00d1\u00fd\u009dgt\u00bc]\u007f\u00d1\u00fd\u009dgt\u00bb";
            int length = "]\u007f\u00d1\u00fd\u009dgt\u00b1]\u007f\u00d1\u00fd\u009dgt\u00b0]\u007f\u00d1\u00fd\u009dgt\u00bf]\u007f\u00d1\u00fd\u009dgt\u00be]\u007f\u00d1\u00fd\u009dgt\u00bd]\u007f\u00d1\u00fd\u009dgt\u00bc]\u007f\u00d1\u00fd\u009dgt\u00bb".length();
            int offset = 0;
            boolean secondPart = false;
            // Decode big-endian 8-byte chunks of both encoded parts into values
            while (true) {
                // Each pass consumes exactly 8 characters. Both lengths are multiples of 8, so
                // substring never runs past the end.
                int start = offset;
                offset += 8;
                // ISO-8859-1 maps each char up to U+00FF to one byte of the same value, so 8
                // characters give exactly 8 bytes.
                byte[] bytes = encoded.substring(start, offset).getBytes("ISO-8859-1");
                int index = count;
                count++;
                // Masking each byte with 0xffL stops sign extension; bytes[0] becomes the most
                // significant byte.
                long chunk = (bytes[0] & 0xffL) << 56 | (bytes[1] & 0xffL) << 48 | (bytes[2] & 0xffL) << 40
                        | (bytes[3] & 0xffL) << 32 | (bytes[4] & 0xffL) << 24 | (bytes[5] & 0xffL) << 16
                        | (bytes[6] & 0xffL) << 8 | bytes[7] & 0xffL;
                values[index] = chunk ^ key;
                // After the seventh chunk, offset is 56 and equals the first length, so the loop
                // switches to the second string. After that string's sixth chunk (offset 48),
                // secondPart is already true, so the loop ends with count 13.
                if (offset >= length) {
                    if (secondPart) {
                        break;
                    }
                    encoded = "]\u007f\u00d1\u00fd\u009dgt\u00ba]\u007f\u00d1\u00fd\u009dgt\u00b9]\u007f\u00d1\u00fd\u009dgt\u00b8]\u007f\u00d1\u00fd\u009dgt\u00a7]\u007f\u00d1\u00fd\u009dgt\u00a6]\u007f\u00d1\u00fd\u009dgt\u00a5";
                    length = "]\u007f\u00d1\u00fd\u009dgt\u00ba]\u007f\u00d1\u00fd\u009dgt\u00b9]\u007f\u00d1\u00fd\u009dgt\u00b8]\u007f\u00d1\u00fd\u009dgt\u00a7]\u007f\u00d1\u00fd\u009dgt\u00a6]\u007f\u00d1\u00fd\u009dgt\u00a5".length();
                    offset = 0;
                    secondPart = true;
                }
            }
            $SwitchMap$com$cytenor$ui$shell$ShellCommand = new int[ShellCommand.values().length];
            try {
                // Each assignment has its own try, so a constant missing from ShellCommand at run
                // time, reported as NoSuchFieldError, skips only that entry. The array written
                // here is the one returned by the linked call site for the key passed in.
                mapSite0(44720864231170207L)[ShellCommand.NEW_PROJECT.ordinal()] = 1;
            } catch (NoSuchFieldError e) {}
            try {
                mapSite1(44720864231170207L)[ShellCommand.OPEN_PROJECT.ordinal()] = 2;
            } catch (NoSuchFieldError e) {}
            try {
                mapSite2(44720864231170207L)[ShellCommand.SAVE_PROJECT.ordinal()] = 3;
            } catch (NoSuchFieldError e) {}
            try {
                mapSite3(44720864231170207L)[ShellCommand.SAVE_PROJECT_AS.ordinal()] = 4;
            } catch (NoSuchFieldError e) {}
            try {
                mapSite4(44720864231170207L)[ShellCommand.IMPORT_DATASET.ordinal()] = 5;
            } catch (NoSuchFieldError e) {}
            try {
                // From here on, each value comes from the decoded table, narrowed from long to int
                // by dropping the high 32 bits. values[0] goes to the sixth command and values[12]
                // to the last.
                mapSite5(44720864231170207L)[ShellCommand.EXPORT_DATASET.ordinal()] = (int) values[0];
            } catch (NoSuchFieldError e) {}
            try {
                mapSite6(44720864231170207L)[ShellCommand.EXPORT_SOLUTIONS.ordinal()] = (int) values[1];
            } catch (NoSuchFieldError e) {}
            try {
                mapSite7(44720864231170207L)[ShellCommand.START_SEARCH.ordinal()] = (int) values[2];
            } catch (NoSuchFieldError e) {}
            try {
                mapSite8(44720864231170207L)[ShellCommand.STOP_SEARCH.ordinal()] = (int) values[3];
            } catch (NoSuchFieldError e) {}
            try {
                mapSite9(44720864231170207L)[ShellCommand.LOAD_SEED_FORMULAS.ordinal()] = (int) values[4];
            } catch (NoSuchFieldError e) {}
            try {
                mapSite10(44720864231170207L)[ShellCommand.FIT_CHART.ordinal()] = (int) values[5];
            } catch (NoSuchFieldError e) {}
            try {
                mapSite11(44720864231170207L)[ShellCommand.MANAGE_LICENSE.ordinal()] = (int) values[6];
            } catch (NoSuchFieldError e) {}
            try {
                mapSite12(44720864231170207L)[ShellCommand.RESET_LAYOUT.ordinal()] = (int) values[7];
            } catch (NoSuchFieldError e) {}
            try {
                mapSite13(44720864231170207L)[ShellCommand.OPEN_DOCUMENTATION.ordinal()] = (int) values[8];
            } catch (NoSuchFieldError e) {}
            try {
                mapSite14(44720864231170207L)[ShellCommand.SHOW_KEYBOARD_SHORTCUTS.ordinal()] = (int) values[9];
            } catch (NoSuchFieldError e) {}
            try {
                mapSite15(44720864231170207L)[ShellCommand.SHOW_ABOUT.ordinal()] = (int) values[10];
            } catch (NoSuchFieldError e) {}
            try {
                mapSite16(44720864231170207L)[ShellCommand.QUIT.ordinal()] = (int) values[11];
            } catch (NoSuchFieldError e) {}
            try {
                mapSite17(44720864231170207L)[ShellCommand.EXPORT_PREDICTIONS.ordinal()] = (int) values[12];
            } catch (NoSuchFieldError e) {}
        } catch (Throwable undeclared) {
            // Because rethrow declares a type parameter as its thrown type, checked exceptions
            // such as UnsupportedEncodingException from getBytes escape without wrapping; rethrow
            // never returns normally.
            throw rethrow(undeclared);
        }
    }

    /**
     * Casts to the inferred unchecked type T, which erases to Throwable, so any throwable is
     * thrown as is and callers need not declare it.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Looks up q.a as a static bootstrap taking (Lookup, String, MethodType) and returning
     * CallSite, and caches it in cell 1. On failure the error is cached instead, so each later
     * call rethrows that same error from get().
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(
                    q.class,
                    "a",
                    MethodType.methodType(CallSite.class, MethodHandles.Lookup.class, String.class, MethodType.class)), null);
            } catch (ReflectiveOperationException error) {
                // Reflective exceptions are converted by failure into the matching LinkageError
                // subtype before being stored.
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * On first use, links the call site for the given cell, then invokes its current target with
     * key. This method uses cells 0 and 2 to 18; cell 1 belongs to the bootstrap handle, so
     * mapSite1 starts at 2.
     */
    private static int[] invokeSite(int cell, long key) {
        Linkage linked = Linkage.cells.get(cell);
        if (linked == null) {
            try {
                // The bootstrap receives this class's lookup, a one-character name and the type
                // (long)int[]. A failing lookup or bootstrap is cached as this cell's
                // LinkageError.
                linked = Linkage.keep(cell, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u00aa", MethodType.methodType(int[].class, long.class)), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(cell, null, error);
            }
        }
        try {
            // invokeExact needs the call's static type to be exactly (long)int[]. The int[] cast
            // and the long argument give that type, and site has already checked that the target
            // matches it.
            return (int[]) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable throwable) {
            // Any throwable from the target passes through unchanged, without wrapping.
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Uses cell 0; the later helpers shift by one to skip cell 1, so mapSite17 ends at cell 18.
     */
    private static int[] mapSite0(long key) {
        return invokeSite(0, key);
    }

    private static int[] mapSite1(long key) {
        return invokeSite(2, key);
    }

    private static int[] mapSite2(long key) {
        return invokeSite(3, key);
    }

    private static int[] mapSite3(long key) {
        return invokeSite(4, key);
    }

    private static int[] mapSite4(long key) {
        return invokeSite(5, key);
    }

    private static int[] mapSite5(long key) {
        return invokeSite(6, key);
    }

    private static int[] mapSite6(long key) {
        return invokeSite(7, key);
    }

    private static int[] mapSite7(long key) {
        return invokeSite(8, key);
    }

    private static int[] mapSite8(long key) {
        return invokeSite(9, key);
    }

    private static int[] mapSite9(long key) {
        return invokeSite(10, key);
    }

    private static int[] mapSite10(long key) {
        return invokeSite(11, key);
    }

    private static int[] mapSite11(long key) {
        return invokeSite(12, key);
    }

    private static int[] mapSite12(long key) {
        return invokeSite(13, key);
    }

    private static int[] mapSite13(long key) {
        return invokeSite(14, key);
    }

    private static int[] mapSite14(long key) {
        return invokeSite(15, key);
    }

    private static int[] mapSite15(long key) {
        return invokeSite(16, key);
    }

    private static int[] mapSite16(long key) {
        return invokeSite(17, key);
    }

    private static int[] mapSite17(long key) {
        return invokeSite(18, key);
    }

    /**
     * Holds one cached linkage outcome per cell: either a value (a MethodHandle or CallSite) or
     * the LinkageError raised while producing it.
     */
    private static final class Linkage {
        /**
         * 19 cells, indices 0 to 18, which covers the highest cell used by mapSite17.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(19);
        final Object value;
        final LinkageError error;
        Linkage(Object value, LinkageError error) { this.value = value; this.error = error; }
        static Linkage keep(int cell, Object value, LinkageError error) {
            // Only the first result stored in a cell is kept. If two threads link at once, the
            // loser discards its own result and returns the winner's, so all callers see one
            // outcome.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }
        /**
         * A cached failure is thrown again on each call rather than retried.
         */
        Object get() { if (error != null) throw error; return value; }
        /**
         * arguments are (lookup, name, type). The result must be a CallSite whose target type
         * equals the requested type at index 2; otherwise a ClassCastException or
         * WrongMethodTypeException is raised and then wrapped.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) throw new WrongMethodTypeException();
                return made;
            } catch (Error error) {
                // Errors, including the LinkageErrors that callers catch and cache, pass through
                // unwrapped; anything else becomes a BootstrapMethodError.
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }
        static LinkageError failure(ReflectiveOperationException thrown) {
            // If the cause is already a LinkageError, it is returned directly.
            if (thrown.getCause() instanceof LinkageError) return (LinkageError) thrown.getCause();
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            // Later checks override earlier ones, so a NoSuchMethodException yields
            // NoSuchMethodError; unmatched types stay IncompatibleClassChangeError.
            if (thrown instanceof IllegalAccessException) error = new IllegalAccessError(thrown.getMessage());
            if (thrown instanceof NoSuchMethodException) error = new NoSuchMethodError(thrown.getMessage());
            if (thrown instanceof NoSuchFieldException) error = new NoSuchFieldError(thrown.getMessage());
            // The cause is the original exception's own cause when it has one, otherwise the
            // exception itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }
        /**
         * Works like the outer rethrow and lets the target's throwables escape invokeSite
         * undeclared.
         */
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T { throw (T) t; }
    }
}
