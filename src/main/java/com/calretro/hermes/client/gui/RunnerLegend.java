/*
 * Builds a legend with one coloured box and label per request type, cycling through a shared
 * colour list, and records each type's colour and widget in two maps. Thread columns look up box
 * colours through getColorForType, and setAverages puts each type's average runtime into the
 * tooltip of that type's legend item.
 */
package com.calretro.hermes.client.gui;

import com.calretro.pacs.common.modules.gwt.nyui.client.DistinguishableColors;
import com.calretro.pacs.services.hermes.client.descriptors.HermesRequestType;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.Widget;

import java.util.HashMap;
import java.util.Map;

/**
 * Gives each request type a colour box and label; SHUTDOWN and the types after it get none.
 */
public class RunnerLegend extends FlowPanel {

    Map<HermesRequestType, String> colorMap = new HashMap<HermesRequestType, String>();
    Map<HermesRequestType, Widget> widgetMap = new HashMap<HermesRequestType, Widget>();

    public RunnerLegend() {
        setStyleName("Legend");

        int i = 0;
        for (HermesRequestType runner : HermesRequestType.values()){
            if (runner.equals(HermesRequestType.SHUTDOWN)){
                // Returning ends the constructor, not just the loop, so no type from SHUTDOWN
                // onward gets a colour or a widget.
                return;
            }

            FlowPanel container = new FlowPanel();
            FlowPanel box = new FlowPanel();
            box.setStyleName("Queue");
            // The modulo wraps the colour list: with n colours, the type at position n reuses the
            // first colour.
            String bgColor = DistinguishableColors.colorList.get(i++ % DistinguishableColors.colorList.size());
            colorMap.put(runner, bgColor);
            box.getElement().getStyle().setBackgroundColor(bgColor);
            Label label = new Label(runner.toString().toLowerCase());
            label.setStyleName("Label");
            container.setStyleName("QueueItem");

            container.add(box);
            container.add(label);

            widgetMap.put(runner, container);

            add(container);
        }

    }

    /**
     * Returns null for types that have no legend entry.
     */
    public String getColorForType(HermesRequestType type){
        return colorMap.get(type);
    }

    public void setAverages(Map<HermesRequestType, Long> avgs){
        Widget w;

        for (Map.Entry<HermesRequestType, Long> entry : avgs.entrySet()){
            // Averages for types without a legend item are skipped.
            if ((w=widgetMap.get(entry.getKey()))!= null) w.setTitle("Average runtime: " + entry.getValue() + "ms");
        }
    }
}
