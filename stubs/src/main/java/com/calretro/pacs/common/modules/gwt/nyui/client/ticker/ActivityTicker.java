package com.calretro.pacs.common.modules.gwt.nyui.client.ticker;

import com.google.gwt.user.client.ui.Label;

/**
 * Stand-in for the shared GWT library's activity ticker: each tick turns a spinner one step on;
 * an error shows until the next tick.
 */
public class ActivityTicker extends Label {

    private static final String FRAMES = "|/-\\";

    private int ticks;

    public ActivityTicker() {
        setStyleName("ActivityTicker");
    }

    public void tick() {
        removeStyleName("error");
        setText(String.valueOf(FRAMES.charAt(ticks++ % FRAMES.length())));
    }

    public void error() {
        addStyleName("error");
        setText("error");
    }
}
