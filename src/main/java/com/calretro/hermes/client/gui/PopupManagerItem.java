/*
 * Mutable holder for a popup, a boolean given at construction, and a parent widget that the
 * constructor leaves null.
 */
package com.calretro.hermes.client.gui;

import com.google.gwt.user.client.ui.PopupPanel;
import com.google.gwt.user.client.ui.Widget;

class PopupManagerItem {

    public PopupPanel popup;
    public boolean wasShown;
    public Widget parent;

    public PopupManagerItem(PopupPanel popup, boolean wasShown) {
        this.popup = popup;
        this.wasShown = wasShown;
    }
}
