/*
 * Holds a single compile-time constant, DEBUG, set to false.
 */
package com.alnofen.app.utility;

public class DebugConfig {
    public static final boolean DEBUG = false;
}
