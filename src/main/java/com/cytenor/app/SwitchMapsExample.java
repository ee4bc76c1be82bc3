/*
 * Prints the int[] switch maps that the holder classes of this package keep as static fields, so
 * each map can be checked against its enum. main pairs each enum's values() with the matching map,
 * and print walks the constants in declaration order, using each ordinal as the index into the
 * map. ThemeMode is printed twice because two holder classes each carry a map for it. Nothing
 * compares lengths, so a map shorter than its enum throws ArrayIndexOutOfBoundsException partway
 * through its lines.
 */
package com.cytenor.app;

import com.cytenor.data.io.DiagnosticSeverity;
import com.cytenor.engine.api.search.SearchLogLevel;
import com.cytenor.project.license.LicenseUpdateEntitlementMode;
import com.cytenor.project.preferences.ThemePreference;
import com.cytenor.ui.input.InputAction;
import com.cytenor.ui.search.SolutionAction;
import com.cytenor.ui.shell.ShellCommand;
import com.cytenor.ui.theme.ThemeMode;
import com.cytenor.ui.welcome.SampleProject;

// Prints every switch map of the seven classes, one line per enum constant.
public class SwitchMapsExample {
    public static void main(String[] args) {
        print(InputAction.values(), DatasetWorkspaceController$1.$SwitchMap$com$cytenor$ui$input$InputAction);
        print(DiagnosticSeverity.values(), DatasetWorkspaceController$1.$SwitchMap$com$cytenor$data$io$DiagnosticSeverity);
        print(SearchLogLevel.values(), SearchWorkspaceController$2.$SwitchMap$com$cytenor$engine$api$search$SearchLogLevel);
        print(SolutionAction.values(), SearchWorkspaceController$2.$SwitchMap$com$cytenor$ui$search$SolutionAction);
        print(ShellCommand.values(), ShellCommandSwitchMap.$SwitchMap$com$cytenor$ui$shell$ShellCommand);
        print(LicenseUpdateEntitlementMode.values(), LicenseUpdateEntitlementModeMap.$SwitchMap$com$cytenor$project$license$LicenseUpdateEntitlementMode);
        print(SampleProject.values(), SampleProjectMap.$SwitchMap$com$cytenor$ui$welcome$SampleProject);
        // The two ThemeMode maps come from different holders and print one after the other, so
        // their entries for the same constant can be compared.
        print(ThemeMode.values(), ThemeModeSwitchMap.$SwitchMap$com$cytenor$ui$theme$ThemeMode);
        print(ThemeMode.values(), ThemeSwitchMaps.$SwitchMap$com$cytenor$ui$theme$ThemeMode);
        print(ThemePreference.values(), ThemeSwitchMaps.$SwitchMap$com$cytenor$project$preferences$ThemePreference);
    }

    private static void print(Enum<?>[] constants, int[] map) {
        for (Enum<?> constant : constants) {
            // The map is indexed by ordinal: InputAction.EXPORT_CSV has ordinal 2, so its line
            // reads "InputAction.EXPORT_CSV -> " followed by map[2].
            System.out.println(constant.getDeclaringClass().getSimpleName() + "." + constant.name() + " -> " + map[constant.ordinal()]);
        }
    }
}
