/*
 * Five sample projects whose ordinals 0 to 4 index switch maps.
 */
package com.cytenor.ui.welcome;

public enum SampleProject {
    FREE_FALL, ELECTRICITY_COST, BRAKING_DISTANCE, PROJECTILE, LOGISTIC_GROWTH
}
