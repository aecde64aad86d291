package com.calretro.pacs.services.hermes.client.descriptors;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Stand-in for the Hermes service's answer to a monitor poll: the log entries asked for, with the
 * service's counts and the average run time of each request type.
 */
public class HermesStats implements Serializable {

    private ArrayList<HermesThreadStateChangeEntry> logEntries;
    private int idleThreads;
    private int totalInQueue;
    private int totalInProcessedQueue;
    private int logCount;
    private HashMap<HermesRequestType, Long> averages;

    HermesStats() {
    }

    public HermesStats(ArrayList<HermesThreadStateChangeEntry> logEntries, int idleThreads, int totalInQueue,
                       int totalInProcessedQueue, int logCount, HashMap<HermesRequestType, Long> averages) {
        this.logEntries = logEntries;
        this.idleThreads = idleThreads;
        this.totalInQueue = totalInQueue;
        this.totalInProcessedQueue = totalInProcessedQueue;
        this.logCount = logCount;
        this.averages = averages;
    }

    public ArrayList<HermesThreadStateChangeEntry> getLogEntries() {
        return logEntries;
    }

    public int getIdleThreads() {
        return idleThreads;
    }

    public int getTotalInQueue() {
        return totalInQueue;
    }

    public int getTotalInProcessedQueue() {
        return totalInProcessedQueue;
    }

    public int getLogCount() {
        return logCount;
    }

    public HashMap<HermesRequestType, Long> getAverages() {
        return averages;
    }
}
