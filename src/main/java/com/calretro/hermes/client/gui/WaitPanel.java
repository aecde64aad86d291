/*
 * Placeholder that covers the table area until the first poll run, with a loading image and a
 * "Collecting data ..." label.
 */
package com.calretro.hermes.client.gui;

import com.calretro.hermes.shared.Resources;
import com.google.gwt.dom.client.Style;
import com.google.gwt.user.client.ui.Image;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.LayoutPanel;

public class WaitPanel extends LayoutPanel {

    final Image loadingImage = new Image(Resources.INSTANCE.imgStart());

    public WaitPanel() {
        Label text = new Label("Collecting data ...");

        setStyleName("waitpanel");

        loadingImage.setStyleName("waitpanel-loadingimage");
        text.setStyleName("waitpanel-text");

        add(loadingImage);
        add(text);

        // Both are placed by percentage of the panel height, each 24px tall, so the text sits just
        // below the image at usual sizes.
        setWidgetTopHeight(loadingImage, 50, Style.Unit.PCT, 24, Style.Unit.PX);
        setWidgetTopHeight(text, 55, Style.Unit.PCT, 24, Style.Unit.PX);
    }
}
