/*
 * Four dataset actions whose ordinals 0 to 3 index switch maps.
 */
package com.cytenor.ui.input;

public enum InputAction {
    IMPORT_FILE, PASTE_DATA, EXPORT_CSV, CLEAR_DATASET
}
