/*
 * GWT module entry point that injects the shared stylesheet and lays the single main panel over
 * the whole browser window. It also holds one static RPC proxy, which other client classes fetch
 * through getService to reach the monitor service, and a static debug helper that writes to the
 * browser console when one exists.
 */
package com.calretro.hermes.client;

import com.calretro.hermes.client.gui.MainPanel;
import com.calretro.hermes.shared.HermesMonitorService;
import com.calretro.hermes.shared.HermesMonitorServiceAsync;
import com.calretro.hermes.shared.Resources;
import com.calretro.pacs.common.modules.gwt.debug.client.Debug;
import com.google.gwt.core.client.EntryPoint;
import com.google.gwt.core.client.GWT;
import com.google.gwt.dom.client.Style;
import com.google.gwt.user.client.ui.RootLayoutPanel;

/**
 * Entry point classes define <code>onModuleLoad()</code>.
 */
public class HermesMonitor implements EntryPoint {

    /**
     * Create a remote service proxy to talk to the server-side monitor service.
     */

    private static final HermesMonitorServiceAsync hermesMonitorService =
            GWT.create(HermesMonitorService.class);

    private static final boolean DEBUG_CONSOLE = true;

    private static MainPanel pageWrapper;

    /**
     * This is the entry point method.
     */
    public void onModuleLoad() {
        Debug.setConsoleLogEnabled(DEBUG_CONSOLE);

        // Injects the shared stylesheet into the page; later calls to ensureInjected do nothing.
        Resources.INSTANCE.cssCommon().ensureInjected();
        RootLayoutPanel root = RootLayoutPanel.get();

        pageWrapper = MainPanel.getMainPanel();
        root.add(pageWrapper);
        // Zero offsets on all four sides stretch the main panel to fill the root layout panel,
        // which follows the window size.
        root.setWidgetLeftRight(pageWrapper, 0, Style.Unit.PX, 0, Style.Unit.PX);
        root.setWidgetTopBottom(pageWrapper, 0, Style.Unit.PX, 0, Style.Unit.PX);
    }

    public static void debug(String message) {
        jsConsoleLog(message);
    }

    /**
     * JSNI body: $wnd is the host page window, and the check skips logging in browsers that have
     * no console object.
     */
    private static native void jsConsoleLog(String message) /*-{
        if ($wnd.console) $wnd.console.debug(message);
    }-*/;

    public static HermesMonitorServiceAsync getService() {
        return hermesMonitorService;
    }
}
