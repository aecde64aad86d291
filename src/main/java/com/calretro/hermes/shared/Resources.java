/*
 * Bundles the client stylesheet and images so GWT compiles them into the application; code reaches
 * them through the one INSTANCE made by GWT.create.
 */
package com.calretro.hermes.shared;

import com.google.gwt.core.client.GWT;
import com.google.gwt.resources.client.ClientBundle;
import com.google.gwt.resources.client.CssResource;
import com.google.gwt.resources.client.DataResource;
import com.google.gwt.resources.client.ImageResource;

public interface Resources extends ClientBundle {

    public static Resources INSTANCE = GWT.create(Resources.class);

    static final String imageDir = "images/";
    /**
     * NotStrict lets the stylesheet hold classes that have no matching accessor here without
     * failing the compile.
     */
    @Source("style/main.css") @CssResource.NotStrict
    CssResource cssCommon();
    
    /**
     * A DataResource gives only a URL for the file, with none of the image sizing an ImageResource
     * has.
     */
    @Source(imageDir+"pixel_weave.png")
    DataResource backgroundImage();
    
    @Source(imageDir+"start.gif")
    ImageResource imgStart();

    @Source(imageDir+"running.gif")
    ImageResource imgRunning();
    
    @Source(imageDir+"eradLogo44.png")
    ImageResource eradLogo44();
    
    @Source(imageDir+"eradLogo44White.png")
    ImageResource eradLogo44White();
    

}
