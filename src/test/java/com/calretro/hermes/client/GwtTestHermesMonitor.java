/*
 * Runs inside the HermesMonitor module in GWT's test harness and checks the monitor's widgets
 * through the CSS class names they carry, found with byClass. Two tests load the whole module and
 * read the shell from MainPanel; the others build a MonitorPage, a ThreadActivity column or a
 * RunnerLegend directly. The asynchronous tests call delayTestFinish, then let a Timer reschedule
 * itself until the page reaches the expected state, so a state that never comes fails by timeout
 * rather than by assertion. Every test shares the RPC service from HermesMonitor.getService(), so
 * gwtTearDown resets its entry point and request builder and clears the root panel.
 */
package com.calretro.hermes.client;

import com.calretro.hermes.client.gui.MainPanel;
import com.calretro.hermes.client.gui.RunnerLegend;
import com.calretro.hermes.client.gui.ThreadActivity;
import com.calretro.pacs.common.modules.gwt.nyui.client.DistinguishableColors;
import com.calretro.pacs.services.hermes.client.descriptors.HermesRequestType;
import com.calretro.pacs.services.hermes.client.descriptors.HermesThreadState;
import com.google.gwt.core.client.Scheduler;
import com.google.gwt.core.client.GWT;
import com.google.gwt.dom.client.Document;
import com.google.gwt.dom.client.Element;
import com.google.gwt.dom.client.NodeList;
import com.google.gwt.dom.client.Style;
import com.google.gwt.http.client.RequestBuilder;
import com.google.gwt.junit.client.GWTTestCase;
import com.google.gwt.user.client.Timer;
import com.google.gwt.user.client.rpc.RpcRequestBuilder;
import com.google.gwt.user.client.rpc.ServiceDefTarget;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.RootLayoutPanel;
import com.google.gwt.user.client.ui.SimpleLayoutPanel;
import com.google.gwt.user.client.ui.Widget;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EmptyStackException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

/**
 * The page as HermesMonitor builds it, polling the real servlet (the module's servlet element),
 * whose Hermes stand-in works through src/test/resources/requests.txt; then the thread columns,
 * the legend and the shell's content calls.
 */
public class GwtTestHermesMonitor extends GWTTestCase {

    @Override
    public String getModuleName() {
        return "com.calretro.hermes.HermesMonitor";
    }

    /**
     * Runs after each test, asynchronous ones included. Without it, a test that pointed the shared
     * service at another URL or counting builder would leave it that way for the next test.
     */
    @Override
    protected void gwtTearDown() {
        ((ServiceDefTarget) HermesMonitor.getService()).setServiceEntryPoint(GWT.getModuleBaseURL() + "call");
        ((ServiceDefTarget) HermesMonitor.getService()).setRpcRequestBuilder(new RpcRequestBuilder());
        RootLayoutPanel.get().clear();
    }

    /**
     * The elements under a widget that carry a class name, in document order.
     */
    static List<Element> byClass(Widget widget, String className) {
        List<Element> found = new ArrayList<Element>();
        // getElementsByTagName("*") yields descendants only, so the widget's own root element is
        // never matched, even when it carries the class.
        NodeList<Element> all = widget.getElement().getElementsByTagName("*");
        for (int i = 0; i < all.getLength(); i++) {
            if (all.getItem(i).hasClassName(className)) found.add(all.getItem(i));
        }
        return found;
    }

    /**
     * Keeps the order of the elements, so toString gives a list such as "[3, 0, 4, 11]" to compare
     * in one assertion.
     */
    private static List<String> texts(List<Element> elements) {
        List<String> texts = new ArrayList<String>();
        for (Element element : elements) texts.add(element.getInnerText());
        return texts;
    }

    public void testPageShowsWorkersStatsAndLegend() {
        MainPanel.clearMainPanel();
        new HermesMonitor().onModuleLoad();
        MainPanel shell = MainPanel.getMainPanel();
        // Fails with a ClassCastException if the shell's first content is anything but a
        // MonitorPage.
        final MonitorPage page = (MonitorPage) shell.getContentWidget();

        assertEquals("Job List", byClass(shell, "gwt-MenuItem").get(0).getInnerText());
        assertEquals("Hermes :: Monitor", byClass(shell, "PageTitle").get(0).getInnerText());
        assertTrue(Document.get().getTitle().endsWith(":: Hermes"));
        // Checked synchronously, before any RPC answer can arrive, so the page still shows its
        // placeholders: the wait text and four unknown values.
        assertEquals("Collecting data ...", byClass(page, "waitpanel-text").get(0).getInnerText());
        assertEquals("[?, ?, ?, ?]", texts(byClass(page, "Value")).toString());

        // The test fails if finishTest is not reached within 20 s. The timer below checks every
        // 100 ms until then.
        delayTestFinish(20000);
        new Timer() {
            @Override
            public void run() {
                // Idle threads, unprocessed and processed requests, log count: all 4 requests done.
                if (!texts(byClass(page, "Value")).toString().equals("[3, 0, 4, 11]")) {
                    // Not there yet, so look again in 100 ms. Values that never settle end the
                    // test at the 20 s limit.
                    schedule(100);
                    return;
                }
                assertTrue(byClass(page, "waitpanel").isEmpty());
                // Each entry came once: later polls asked only for what followed the last one.
                assertEquals(11, byClass(page, "State").size());
                // The TreeSet sorts and drops duplicates, so the three worker names compare
                // whatever order their columns are in.
                assertEquals("[worker-1, worker-2, worker-3]", new TreeSet<String>(texts(byClass(page, "Name"))).toString());

                Element fetch = null;
                for (Element box : byClass(page, "RUNNING")) {
                    if (box.getTitle().equals("Fetch series B")) fetch = box;
                }
                // Relies on the legend's Queue elements appearing in ordinal order, one per
                // request type.
                Element fetchLegend = byClass(page, "Queue").get(HermesRequestType.FETCH.ordinal());
                assertEquals(fetchLegend.getStyle().getBackgroundColor(), fetch.getStyle().getBackgroundColor());
                assertTrue(fetch.getInnerText().matches("\\d+ms"));
                // Idle boxes get no inline background, so the style property reads as an empty
                // string.
                for (Element idle : byClass(page, "IDLE")) assertEquals("", idle.getStyle().getBackgroundColor());

                List<Element> legend = byClass(page, "QueueItem");
                assertTrue(legend.get(HermesRequestType.FETCH.ordinal()).getTitle().matches("Average runtime: \\d+ms"));
                assertEquals("", legend.get(HermesRequestType.CONVERT.ordinal()).getTitle());
                finishTest();
            }
        }.schedule(100);
    }

    public void testFailedPollShowsErrorAndPollsAgainLater() {
        final ServiceDefTarget service = (ServiceDefTarget) HermesMonitor.getService();
        // An entry point with no servlet behind it, so each poll fails and the page's ticker shows
        // the error state.
        service.setServiceEntryPoint(GWT.getModuleBaseURL() + "nowhere");
        final MonitorPage page = new MonitorPage();
        RootLayoutPanel.get().add(page);
        final Element ticker = byClass(page, "ActivityTicker").get(0);

        delayTestFinish(20000);
        new Timer() {
            // 0 means no failure seen yet. A real System.currentTimeMillis value is never 0, so it
            // works as the marker.
            long failedAt;

            @Override
            public void run() {
                // First failure: note the time and restore the real entry point, so the next poll
                // succeeds and the ticker drops its error class.
                if (failedAt == 0 && ticker.hasClassName("error")) {
                    failedAt = System.currentTimeMillis();
                    assertEquals("error", ticker.getInnerText());
                    service.setServiceEntryPoint(GWT.getModuleBaseURL() + "call");
                } else if (failedAt != 0 && !ticker.hasClassName("error")) {
                    // The retry after a failure waits 2 s.
                    assertTrue(System.currentTimeMillis() - failedAt > 1800);
                    finishTest();
                    return;
                }
                // The check runs every 50 ms, so failedAt can lag the failure by up to one period.
                // The 1800 bound, not 2000, leaves room for that and for timer jitter.
                schedule(50);
            }
        }.schedule(50);
    }

    public void testThreadColumnStacksFinishedBoxesUnderTheName() {
        RunnerLegend legend = new RunnerLegend();
        ThreadActivity thread = new ThreadActivity("worker", legend);
        // Each call closes the box of the previous state with the given millis and opens a new
        // box. So the 50 passed with RUNNING ends up on the idle box, and the 500 passed with the
        // last IDLE ends up on the running box.
        thread.setState(HermesThreadState.IDLE, null, null, 0);
        thread.setState(HermesThreadState.RUNNING, HermesRequestType.FETCH, "Fetch it", 50);
        thread.setState(HermesThreadState.IDLE, HermesRequestType.FETCH, null, 500);

        Style running = thread.getWidget(2).getElement().getStyle();
        assertEquals("500ms", thread.getWidget(2).getElement().getInnerText());
        assertEquals("50px", running.getHeight());
        assertEquals("Fetch it", thread.getWidget(2).getTitle());
        // Queue index 1 is FETCH's legend swatch, the type the running box carried.
        assertEquals(byClass(legend, "Queue").get(1).getStyle().getBackgroundColor(), running.getBackgroundColor());

        Style idle = thread.getWidget(3).getElement().getStyle();
        assertEquals("50ms", thread.getWidget(3).getElement().getInnerText());
        // 500 ms gave the running box 50px, while 50 ms gives only 14px.
        assertEquals("14px", idle.getHeight());
        assertEquals("", idle.getBackgroundColor());
        // The newest box, still open, sits right under the name.
        assertEquals("0px", thread.getWidget(1).getElement().getStyle().getHeight());

        // After 400 more changes the column stops at 300 widgets and keeps the name label at index
        // 0.
        for (int i = 0; i < 400; i++) thread.setState(HermesThreadState.IDLE, null, null, 0);
        assertEquals(300, thread.getWidgetCount());
        assertEquals("worker", ((Label) thread.getWidget(0)).getText());
    }

    public void testLegendStopsBeforeShutdownAndWrapsColours() {
        // colorList is a public static, so it is put back in finally; otherwise a failed assertion
        // would leave a two-colour palette for later tests.
        List<String> palette = DistinguishableColors.colorList;
        DistinguishableColors.colorList = Arrays.asList("red", "blue");
        try {
            RunnerLegend legend = new RunnerLegend();
            // One legend item per type before SHUTDOWN: STORE, FETCH, FORWARD and CONVERT, four in
            // all.
            assertEquals(HermesRequestType.SHUTDOWN.ordinal(), legend.getWidgetCount());
            assertNull(legend.getColorForType(HermesRequestType.SHUTDOWN));
            // values()[2] is FORWARD. With only two colours the index wraps, 2 mod 2 = 0, giving
            // red again.
            assertEquals("red", legend.getColorForType(HermesRequestType.values()[2]));
            assertEquals("store", byClass(legend, "Label").get(0).getInnerText());

            Map<HermesRequestType, Long> averages = new HashMap<HermesRequestType, Long>();
            averages.put(HermesRequestType.STORE, 120L);
            // The SHUTDOWN average has no legend item to land on, and FETCH (widget 1) has no
            // average, so its title stays empty.
            averages.put(HermesRequestType.SHUTDOWN, 5L);
            legend.setAverages(averages);
            assertEquals("Average runtime: 120ms", legend.getWidget(0).getTitle());
            assertEquals("", legend.getWidget(1).getTitle());
        } finally {
            DistinguishableColors.colorList = palette;
        }
    }

    public void testJobListAndContentCalls() {
        MainPanel.clearMainPanel();
        new HermesMonitor().onModuleLoad();
        final MainPanel shell = MainPanel.getMainPanel();
        final Widget before = shell.getContentWidget();
        byClass(shell, "gwt-MenuItem").get(0).dispatchEvent(
                Document.get().createClickEvent(1, 0, 0, 0, 0, false, false, false, false));

        // The menu runs its command once the click's event loop ends.
        delayTestFinish(10000);
        // The menu command runs after the click's event loop, so the checks are deferred until
        // after it.
        Scheduler.get().scheduleDeferred(() -> {
            Widget jobList = shell.getContentWidget();
            assertTrue(jobList instanceof MonitorPage);
            // Clicking Job List installs a new MonitorPage rather than keeping the one
            // onModuleLoad showed.
            assertNotSame(before, jobList);

            // pushContent saves the current widget, setContent replaces it, and popContent brings
            // back that same instance.
            shell.pushContent();
            shell.setContent(new Label("other"), null);
            shell.popContent();
            assertSame(jobList, shell.getContentWidget());
            try {
                // The single push was already popped, so the stack is empty and popContent throws.
                shell.popContent();
                fail("nothing was pushed");
            } catch (EmptyStackException expected) {
            }

            // A one-element array lets the anonymous panel increment a counter the enclosing code
            // can read.
            final int[] resized = {0};
            shell.setContent(new SimpleLayoutPanel() {
                @Override
                public void onResize() {
                    resized[0]++;
                }
            }, null);
            shell.onResize();
            assertEquals(1, resized[0]);

            // Neither monitor page is shown now, so neither polls; the one brought back polls again.
            final int[] polls = {0};
            ((ServiceDefTarget) HermesMonitor.getService()).setRpcRequestBuilder(new RpcRequestBuilder() {
                @Override
                protected RequestBuilder doCreate(String serviceEntryPoint) {
                    // Counts every RPC the shared service builds from here on, one per poll.
                    polls[0]++;
                    return super.doCreate(serviceEntryPoint);
                }
            });
            new Timer() {
                @Override
                public void run() {
                    // First run, 2500 ms after the swap: the resize panel is shown, so no poll may
                    // have been sent. Put jobList back and check again 1500 ms later.
                    if (shell.getContentWidget() != jobList) {
                        assertEquals(0, polls[0]);
                        shell.setContent(jobList, null);
                        schedule(1500);
                        return;
                    }
                    assertTrue(polls[0] > 0);
                    finishTest();
                }
            }.schedule(2500);
        });
    }
}
