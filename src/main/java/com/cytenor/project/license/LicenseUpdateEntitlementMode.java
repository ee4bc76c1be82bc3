/*
 * Three update-entitlement modes, whose ordinals 0 to 2 index switch maps.
 */
package com.cytenor.project.license;

public enum LicenseUpdateEntitlementMode {
    LEGACY_UNLIMITED, THROUGH_DATE, NOT_APPLICABLE
}
