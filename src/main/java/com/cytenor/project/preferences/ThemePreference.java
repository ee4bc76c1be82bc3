/*
 * Three theme preferences, SYSTEM, LIGHT and DARK, with ordinals 0 to 2.
 */
package com.cytenor.project.preferences;

public enum ThemePreference {
    SYSTEM, LIGHT, DARK
}
