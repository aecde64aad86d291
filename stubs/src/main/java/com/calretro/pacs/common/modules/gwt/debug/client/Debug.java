package com.calretro.pacs.common.modules.gwt.debug.client;

/**
 * Stand-in for the shared GWT library's debug switch.
 */
public class Debug {

    private static boolean consoleLogEnabled;

    public static void setConsoleLogEnabled(boolean enabled) {
        consoleLogEnabled = enabled;
    }
}
