/*
 * One column per worker thread: a name label followed by state boxes, newest first. Each call to
 * setState closes the current box by giving it the duration that came with the new entry, then
 * inserts a new empty box right below the name. The new box takes the new state's style, the
 * type's colour from the legend, and the description as its tooltip.
 */
package com.calretro.hermes.client.gui;

import com.calretro.pacs.services.hermes.client.descriptors.HermesRequestType;
import com.calretro.pacs.services.hermes.client.descriptors.HermesThreadState;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.HTML;
import com.google.gwt.user.client.ui.Label;

public class ThreadActivity extends FlowPanel {

    private Label threadNameLabel;
    private HTML lastStateBox;
    private RunnerLegend legend;


    public ThreadActivity(String threadName, RunnerLegend legend) {
        this.legend = legend;
        threadNameLabel = new Label(threadName);

        setStyleName("Thread");
        threadNameLabel.setStyleName("Name");

        add(threadNameLabel);

        // Starting box that is never added to the panel; the first setState gives it a height and
        // text and then replaces it.
        lastStateBox = new HTML();
    }

    public void setState(HermesThreadState state, HermesRequestType type, String description, long prevMs) {

        changeState(prevMs);

        lastStateBox.setStyleName("State " + state.toString());
        // Idle boxes get no background colour, and because each box is new they carry no colour
        // over from the one before.
        if (!state.equals(HermesThreadState.IDLE)) lastStateBox.getElement().getStyle().setBackgroundColor(legend.getColorForType(type));
        lastStateBox.setTitle(description);


    }

    private void changeState(long prevMs) {

        // Ten milliseconds per pixel, with at least 14px: 50 ms gives 14px and 500 ms gives 50px.
        lastStateBox.setHeight(Math.max(prevMs / 10, 14) + "px");

        lastStateBox.setText(prevMs + "ms");

        lastStateBox = new HTML();
        lastStateBox.setHeight("0px");
        insert(lastStateBox, 1);

        // Keeps the name label and at most 299 boxes, dropping the oldest from the bottom.
        while (getWidgetCount() > 300){
            remove(getWidgetCount() - 1);
        }
    }
}
