/*
 * Links invokedynamic call sites to switch-map arrays. The bootstrap a binds the caller's Lookup
 * into read, so each site passes only a long key. read turns that key into a field name through
 * FIELDS and fetches that static int[] field from the caller's own class.
 */
package com.cytenor.expression;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.util.Map;

// Bootstrap of the switch maps' call sites: each site's target reads the caller's int[] field that a long key names.
public final class q {
    /**
     * Map.of rejects duplicate keys when the class initializes. Two keys name the same ThemeMode
     * field, but since the field is read from each caller's class, every caller gets its own
     * array.
     */
    private static final Map<Long, String> FIELDS = Map.of(
        42763920800173326L, "$SwitchMap$com$cytenor$ui$input$InputAction",
        43356304701749954L, "$SwitchMap$com$cytenor$data$io$DiagnosticSeverity",
        54960396753725683L, "$SwitchMap$com$cytenor$project$license$LicenseUpdateEntitlementMode",
        60356923113579449L, "$SwitchMap$com$cytenor$ui$welcome$SampleProject",
        36841792328277155L, "$SwitchMap$com$cytenor$engine$api$search$SearchLogLevel",
        34621195067518881L, "$SwitchMap$com$cytenor$ui$search$SolutionAction",
        44720864231170207L, "$SwitchMap$com$cytenor$ui$shell$ShellCommand",
        59275424008280185L, "$SwitchMap$com$cytenor$ui$theme$ThemeMode",
        52629391592033972L, "$SwitchMap$com$cytenor$ui$theme$ThemeMode",
        52399831238769148L, "$SwitchMap$com$cytenor$project$preferences$ThemePreference");

    private q() {
    }

    public static CallSite a(MethodHandles.Lookup caller, String name, MethodType type) throws ReflectiveOperationException {
        // read is private, so it is found through q's own lookup and not the caller's.
        MethodHandle read = MethodHandles.lookup().findStatic(q.class, "read",
                MethodType.methodType(int[].class, MethodHandles.Lookup.class, long.class));
        // asType adapts the bound handle to the site's type, for example (long)int[]. A
        // ConstantCallSite links each site once and never relinks it.
        return new ConstantCallSite(read.bindTo(caller).asType(type));
    }

    private static int[] read(MethodHandles.Lookup caller, long key) throws Throwable {
        String field = FIELDS.get(key);
        if (field == null) {
            throw new NoSuchFieldError("no switch map for key " + key);
        }
        // The field must be a static int[] that the caller's lookup can reach. A missing field
        // surfaces as NoSuchFieldException.
        return (int[]) caller.findStaticGetter(caller.lookupClass(), field, int[].class).invoke();
    }
}
