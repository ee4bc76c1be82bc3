/*
 * Three theme modes, SYSTEM, LIGHT and DARK, with ordinals 0 to 2.
 */
package com.cytenor.ui.theme;

public enum ThemeMode {
    SYSTEM, LIGHT, DARK
}
