package com.calretro.pacs.common.modules.gwt.nyui.client;

import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the shared GWT library's palette: CSS colours that are easy to tell apart.
 */
public class DistinguishableColors {

    public static List<String> colorList = Arrays.asList(
            "#e6194b", "#3cb44b", "#4363d8", "#f58231", "#911eb4", "#42d4f4", "#f032e6", "#bfef45");
}
