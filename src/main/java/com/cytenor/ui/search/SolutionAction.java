/*
 * Four actions on a found formula, with ordinals 0 to 3.
 */
package com.cytenor.ui.search;

public enum SolutionAction {
    COPY_FORMULA, EXPORT_FORMULA, PREDICT, LOAD_AS_SEED
}
