package com.calretro.pacs.services.hermes.client.descriptors;

import java.io.Serializable;
import java.util.Date;

/**
 * Stand-in for the Hermes service's log entry: a worker thread entered a state at a time, after
 * spending millisSinceLast in its previous one.
 */
public class HermesThreadStateChangeEntry implements Serializable {

    private String threadName;
    private HermesThreadState state;
    private HermesRequestType type;
    private String description;
    private long millisSinceLast;
    private Date timeStamp;

    HermesThreadStateChangeEntry() {
    }

    public HermesThreadStateChangeEntry(String threadName, HermesThreadState state, HermesRequestType type,
                                        String description, long millisSinceLast, Date timeStamp) {
        this.threadName = threadName;
        this.state = state;
        this.type = type;
        this.description = description;
        this.millisSinceLast = millisSinceLast;
        this.timeStamp = timeStamp;
    }

    public String getThreadName() {
        return threadName;
    }

    public HermesThreadState getState() {
        return state;
    }

    public HermesRequestType getType() {
        return type;
    }

    public String getDescription() {
        return description;
    }

    public long getMillisSinceLast() {
        return millisSinceLast;
    }

    public Date getTimeStamp() {
        return timeStamp;
    }
}
