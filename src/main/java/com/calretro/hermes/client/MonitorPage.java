/*
 * Page that polls the monitor service and draws one activity column per worker thread, plus
 * counters, a type legend and an activity ticker in a fixed header. The constructor builds the
 * layout and calls init, which shows a wait panel and starts a timer. Each timer run sends one
 * poll and schedules the next run only from its callback, so at most one request is in flight.
 * Polling stops once the page is detached, and onLoad restarts it when the page is attached again.
 */
package com.calretro.hermes.client;

import com.calretro.hermes.client.gui.RunnerLegend;
import com.calretro.hermes.client.gui.ThreadActivity;
import com.calretro.hermes.client.gui.WaitPanel;
import com.calretro.pacs.common.modules.gwt.nyui.client.ticker.ActivityTicker;
import com.calretro.pacs.services.hermes.client.descriptors.HermesStats;
import com.calretro.pacs.services.hermes.client.descriptors.HermesThreadStateChangeEntry;
import com.google.gwt.dom.client.Style;
import com.google.gwt.user.client.Timer;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.LayoutPanel;
import com.google.gwt.user.client.ui.ScrollPanel;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class MonitorPage extends LayoutPanel {

    private FlowPanel header     = new FlowPanel();

    private ScrollPanel tableContainer = new ScrollPanel();

    private WaitPanel waitPanel  = new WaitPanel();

    /**
     * Drives the polling loop; it is rescheduled only from the RPC callbacks, 1000 ms after a
     * success and 2000 ms after a failure.
     */
    private Timer retryTimer;

    /**
     * Set only by a timer run that finds the page detached; onLoad reads it to decide whether to
     * restart polling.
     */
    private boolean pollingStopped;

    private FlowPanel base = new FlowPanel();

    private FlowPanel statContainer = new FlowPanel();

    private StatWidget idleThreads = new StatWidget("Idle Threads");
    private StatWidget inQueue     = new StatWidget("Unprocessed requests");
    private StatWidget inProcessedQueue = new StatWidget("Processed requests");
    private StatWidget logCount = new StatWidget("Log count");

    private RunnerLegend legend = new RunnerLegend();

    /**
     * Timestamp of the newest log entry received so far; it is null on the first poll and is sent
     * with each poll.
     */
    private Date lastDate;

    /**
     * Thread name to its column, so entries for the same thread across polls extend one column
     * instead of adding new ones.
     */
    private Map<String, ThreadActivity> threadMap = new HashMap<String, ThreadActivity>();

    private ActivityTicker activityTicker = new ActivityTicker();

    public MonitorPage() {
        setStyleName("page");
        header.setStyleName("ThreadMonitorHeader");

        tableContainer.setStyleName("ctrlpage-tablecontainer");

        base.setStyleName("Base");

        statContainer.setStyleName("Stats");

        statContainer.add(idleThreads);
        statContainer.add(inQueue);
        statContainer.add(inProcessedQueue);
        statContainer.add(logCount);

        header.add(new Label("Thread monitor"));
        header.add(activityTicker);
        header.add(statContainer);
        header.add(legend);

        add(header);
        add(tableContainer);

        // The header is 3.5em tall, and the table container and the wait panel both start at
        // 3.5em, so they sit directly below it.
        setWidgetTopHeight(header, 0, Style.Unit.PX, 3.5, Style.Unit.EM);
        setWidgetLeftRight(header, 0, Style.Unit.PX, 0, Style.Unit.PX);

        setWidgetTopBottom(tableContainer, 3.5, Style.Unit.EM, 0, Style.Unit.PX);
        setWidgetLeftRight(tableContainer, 0, Style.Unit.PX, 0, Style.Unit.PX);

        init();
    }

    /**
     * The wait panel covers the empty table area until the first timer run, which is scheduled 5
     * ms later.
     */
    public void init(){
        tableContainer.clear();
        add(waitPanel);

        setWidgetTopBottom(waitPanel, 3.5, Style.Unit.EM, 0, Style.Unit.PX);
        setWidgetLeftRight(waitPanel, 0, Style.Unit.PX, 0, Style.Unit.PX);

        retryTimer = new Timer() {
            @Override
            public void run() {
                // A page that is no longer shown, replaced or set aside, stops polling until
                // onLoad starts it again.
                if (!isAttached()){
                    pollingStopped = true;
                    return;
                }

                // The first run replaces the wait panel with the thread columns; later runs skip
                // this because the wait panel is already removed.
                if (waitPanel.isAttached()){
                    remove(waitPanel);
                    tableContainer.add(base);
                }

                tick();

                // The ticker moves once when the request is sent and once when a success arrives,
                // so a stalled request shows as a stalled ticker.
                HermesMonitor.getService().poll(lastDate, new AsyncCallback<HermesStats>() {
                    @Override
                    public void onSuccess(HermesStats result) {
                        tick();

                        for (HermesThreadStateChangeEntry entry : result.getLogEntries()){
                            ThreadActivity thread;

                            // Looks up the column and creates it on a miss, so columns appear in
                            // the order their threads are first seen.
                            if ((thread = threadMap.get(entry.getThreadName())) == null){
                                thread = new ThreadActivity(entry.getThreadName(), legend);
                                threadMap.put(entry.getThreadName(), thread);

                                base.add(thread);
                            }

                            thread.setState(entry.getState(), entry.getType(), entry.getDescription(), entry.getMillisSinceLast());
                        }

                        // Entries are taken to be in time order: the last one's timestamp becomes
                        // the start point for the next poll, and an empty result keeps the old
                        // start point.
                        if (!result.getLogEntries().isEmpty()){
                            lastDate = result.getLogEntries().get(result.getLogEntries().size() - 1).getTimeStamp();
                        }

                        idleThreads.setValue(result.getIdleThreads() + "");
                        inQueue.setValue(result.getTotalInQueue() + "");
                        inProcessedQueue.setValue(result.getTotalInProcessedQueue() + "");
                        logCount.setValue(result.getLogCount() + "");

                        legend.setAverages(result.getAverages());

                        // Scheduling here instead of at the start of run keeps polls strictly one
                        // after another, whatever the round-trip time.
                        retryTimer.schedule(1000);
                    }

                    @Override
                    public void onFailure(Throwable caught) {
                        activityTicker.error();
                        retryTimer.schedule(2000);
                    }
                });
            }
        };

        // A short delay lets the constructor and the first attach finish before the first poll.
        retryTimer.schedule(5);
    }

    /**
     * Only resumes a loop that a timer run stopped; on the first attach the flag is false and the
     * loop started by init keeps running.
     */
    @Override
    protected void onLoad() {
        if (pollingStopped){
            pollingStopped = false;
            retryTimer.schedule(5);
        }
    }

    public void tick(){
        activityTicker.tick();
    }
}
