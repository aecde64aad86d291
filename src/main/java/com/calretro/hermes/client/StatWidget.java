/*
 * Shows one statistic as its label text followed by a colon and a value that reads "?" until
 * setValue replaces it.
 */
package com.calretro.hermes.client;

import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.Label;

public class StatWidget  extends FlowPanel {
    private Label label = new Label();
    private Label value = new Label("?");

    public StatWidget(String labelText) {
        label.setText(labelText + ": ");

        setStyleName("StatElem");

        label.setStyleName("Label");
        value.setStyleName("Value");

        add(label);
        add(value);
    }

    public void setValue(String val){
        value.setText(val);
    }
}
