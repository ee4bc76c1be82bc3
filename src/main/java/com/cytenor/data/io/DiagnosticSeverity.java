/*
 * Two severities, WARNING with ordinal 0 and ERROR with ordinal 1.
 */
package com.cytenor.data.io;

public enum DiagnosticSeverity {
    WARNING, ERROR
}
