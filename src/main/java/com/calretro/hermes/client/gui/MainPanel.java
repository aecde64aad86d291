/*
 * Single application frame: a header with logo, menu and page title above one content widget that
 * can be swapped. getMainPanel builds the frame lazily and keeps it in a static field. setContent
 * replaces the content and updates the page and document titles, while pushContent and popContent
 * set the current content aside on a static stack and later restore it. Each content widget gets a
 * mouse-over handler that closes open menus, and resizes are passed on to content widgets that
 * implement RequiresResize.
 */
package com.calretro.hermes.client.gui;

import com.calretro.hermes.client.MonitorPage;
import com.google.gwt.core.client.Scheduler;
import com.google.gwt.dom.client.Document;
import com.google.gwt.dom.client.Style;
import com.google.gwt.event.dom.client.MouseOverEvent;
import com.google.gwt.event.dom.client.MouseOverHandler;
import com.google.gwt.user.client.ui.DockPanel;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.HeaderPanel;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.LayoutPanel;
import com.google.gwt.user.client.ui.MenuBar;
import com.google.gwt.user.client.ui.MenuItem;
import com.google.gwt.user.client.ui.RequiresResize;
import com.google.gwt.user.client.ui.Widget;

import java.util.Stack;

public class MainPanel extends HeaderPanel {

    private static MainPanel singleMainPanel;

    enum Pages {
        LIST,
        NEW
    };

    /**
     * Static, so widgets pushed by one MainPanel instance survive clearMainPanel and can be popped
     * by the next.
     */
    private static Stack<Widget> contentStack = new Stack<Widget>();

    /**
     * Static and reassigned by every constructor call; setPageTitle and the mouse handlers always
     * use the most recently built header.
     */
    private static Label currentPageTitle;
    private static MenuBar mainMenu;

    /**
     * Passes the resize on to the content widget; content that does not implement RequiresResize
     * throws a ClassCastException, which the catch ignores.
     */
    public void onResize() {
        super.onResize();
        try {
            ((RequiresResize)singleMainPanel.getContentWidget()).onResize();
        } catch (Throwable e) {}
    }

    private MainPanel() {
        LayoutPanel hp = new LayoutPanel();

        currentPageTitle = new Label("EPTDi");
        currentPageTitle.setStyleName("PageTitle");

        FlowPanel img = new FlowPanel();
        img.setStyleName("Logo");

        mainMenu = new MenuBar();
        mainMenu.setStyleName("MainMenu");
        mainMenu.addItem(new MenuItem("Job List", new Scheduler.ScheduledCommand() {
            @Override
            public void execute() {
                MainPanel.getMainPanel().setContent(Pages.LIST);
            }
        }));

        hp.add(img);
        hp.add(mainMenu);
        hp.add(currentPageTitle);

        hp.getElement().setId("Header");

        // The logo starts 10px from the left and is 100px wide, the menu runs from 100px on the
        // left to 200px from the right, and the title fills the last 200px.
        hp.setWidgetLeftWidth(img, 10, Style.Unit.PX, 100, Style.Unit.PX);
        hp.setWidgetLeftRight(mainMenu, 100, Style.Unit.PX, 200, Style.Unit.PX);
        hp.setWidgetRightWidth(currentPageTitle, 0, Style.Unit.PX, 200, Style.Unit.PX);

        hp.setHeight("48px");

        DockPanel dp = new DockPanel();
        dp.setWidth("100%");

        dp.add(hp, DockPanel.WEST);

        setStyleName("MainWrapper");
        setHeaderWidget(dp);

        // Must come after the static title and menu are assigned, because setContent calls
        // setPageTitle at once and the mouse handler uses mainMenu.
        setContent(Pages.LIST);
    }

    /**
     * Built lazily on first call; every later call returns the same instance until
     * clearMainPanel resets it.
     */
    public static MainPanel getMainPanel(){
        if (singleMainPanel == null){
            singleMainPanel = new MainPanel();
        }

        return singleMainPanel;
    }

    /**
     * Only drops the static reference; a panel already added to the page stays there, and the next
     * getMainPanel builds a new one.
     */
    public static void clearMainPanel(){
        singleMainPanel = null;
    }

    /**
     * Each LIST selection builds a fresh MonitorPage; the replaced page is detached, so its timer
     * stops polling at its next run.
     */
    public void setContent(Pages page){
        try {
            remove(getContentWidget());
        } catch (Exception e){}

        switch (page){
            case LIST:
                setContent(new MonitorPage(), "Hermes :: Monitor");
                break;
            case NEW:
                break;
        }
    }

    /**
     * A null title leaves both the header title and the document title unchanged.
     */
    public void setContent(Widget content, String pageTitle){
        content.addStyleName("Content");

        Widget old = getContentWidget();
        if (old != null){
            remove(old);
        }

        setContentWidget(content);

        addMouseHandlers();

        if (pageTitle != null)
            setPageTitle(pageTitle);
    }

    /**
     * Leaves the frame with no content until setContent or popContent fills it again.
     */
    public void pushContent(){
        Widget oldContent = getContentWidget();
        remove(oldContent);

        contentStack.push(oldContent);
    }

    /**
     * Stack.pop throws EmptyStackException if nothing was pushed; a restored MonitorPage resumes
     * polling through its onLoad.
     */
    public void popContent(){
        Widget oldContent = contentStack.pop();

        Widget currentContent = getContentWidget();

        try {
            remove(currentContent);
        } catch (Exception e){

        }

        setContentWidget(oldContent);

        addMouseHandlers();
    }

    private void addMouseHandlers(){
        getContentWidget().addDomHandler(new MouseOverHandler() {
            @Override
            public void onMouseOver(MouseOverEvent event) {
                mainMenu.closeAllChildren(false);
            }
        } , MouseOverEvent.getType());
    }

    private static String getPageTitle(){
        return currentPageTitle.getText();
    }

    private static void setPageTitle(String pageTitle){
        currentPageTitle.setText(pageTitle);
        // Keeps the document title up to its first " :: " and appends the page title up to its
        // first " :: ". For example, document title "A :: B" with page title "Hermes :: Monitor"
        // gives "A :: Hermes".
        Document.get().setTitle(Document.get().getTitle().split(" :: ")[0] + " :: " + pageTitle.split(" :: ")[0]);
    }

}
