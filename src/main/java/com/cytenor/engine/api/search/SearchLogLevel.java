/*
 * Five log levels ordered from TRACE (ordinal 0) up to ERROR (ordinal 4).
 */
package com.cytenor.engine.api.search;

public enum SearchLogLevel {
    TRACE, DEBUG, INFO, WARNING, ERROR
}
