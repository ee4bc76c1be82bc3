/*
 * Checks that each listed switch-map array holds consecutive case numbers starting at 1, in enum
 * order. It also checks that invoking a handle obtained through q.a with a long key throws
 * NoSuchFieldError. The tests share no state and can run in any order.
 */
package com.cytenor.app;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.cytenor.expression.q;

import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import org.junit.jupiter.api.Test;

// Each map is indexed by ordinal, so the expected arrays list the case numbers in the enum's own order.
class SwitchMapsTest {
    @Test
    void datasetWorkspaceMapsInputActionsAndSeverities() {
        // assertArrayEquals compares lengths too, so adding or removing a constant in the mapped
        // enum fails this check until the expected array is updated.
        assertArrayEquals(new int[] {1, 2, 3, 4}, DatasetWorkspaceController$1.$SwitchMap$com$cytenor$ui$input$InputAction);
        assertArrayEquals(new int[] {1, 2}, DatasetWorkspaceController$1.$SwitchMap$com$cytenor$data$io$DiagnosticSeverity);
    }

    @Test
    void searchWorkspaceMapsLogLevelsAndSolutionActions() {
        assertArrayEquals(new int[] {1, 2, 3, 4, 5}, SearchWorkspaceController$2.$SwitchMap$com$cytenor$engine$api$search$SearchLogLevel);
        assertArrayEquals(new int[] {1, 2, 3, 4}, SearchWorkspaceController$2.$SwitchMap$com$cytenor$ui$search$SolutionAction);
    }

    @Test
    void shellCommandsAreMappedOneToEighteen() {
        // The loop builds {1, 2, ..., 18}: expected[0] is 1 and expected[17] is 18.
        int[] expected = new int[18];
        for (int i = 0; i < expected.length; i++) {
            expected[i] = i + 1;
        }
        assertArrayEquals(expected, ShellCommandSwitchMap.$SwitchMap$com$cytenor$ui$shell$ShellCommand);
    }

    @Test
    void licenseUpdateEntitlementModesAreMapped() {
        assertArrayEquals(new int[] {1, 2, 3}, LicenseUpdateEntitlementModeMap.$SwitchMap$com$cytenor$project$license$LicenseUpdateEntitlementMode);
    }

    @Test
    void sampleProjectsAreMapped() {
        assertArrayEquals(new int[] {1, 2, 3, 4, 5}, SampleProjectMap.$SwitchMap$com$cytenor$ui$welcome$SampleProject);
    }

    @Test
    void themeModesAreMapped() {
        assertArrayEquals(new int[] {1, 2, 3}, ThemeModeSwitchMap.$SwitchMap$com$cytenor$ui$theme$ThemeMode);
    }

    @Test
    void themeSwitchMapsMapModesAndPreferences() {
        // One class holds two maps, and each is checked on its own.
        assertArrayEquals(new int[] {1, 2, 3}, ThemeSwitchMaps.$SwitchMap$com$cytenor$ui$theme$ThemeMode);
        assertArrayEquals(new int[] {1, 2, 3}, ThemeSwitchMaps.$SwitchMap$com$cytenor$project$preferences$ThemePreference);
    }

    @Test
    void keyOutsideTheTableThrowsNoSuchFieldError() throws Throwable {
        // The type describes a target that takes a long and returns an int array.
        MethodType type = MethodType.methodType(int[].class, long.class);
        MethodHandle target = q.a(MethodHandles.lookup(), "\u00aa", type).getTarget();
        assertThrows(NoSuchFieldError.class, () -> {
            // invokeExact needs the call's symbolic type to match exactly, so the int[] cast and
            // the long literal 1L are required; without them a WrongMethodTypeException would be
            // thrown instead of the expected error.
            int[] unused = (int[]) target.invokeExact(1L);
        });
    }
}
