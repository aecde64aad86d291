package com.calretro.pacs.services.hermes;

import com.calretro.pacs.services.hermes.client.descriptors.HermesRequestType;
import com.calretro.pacs.services.hermes.client.descriptors.HermesStats;
import com.calretro.pacs.services.hermes.client.descriptors.HermesThreadState;
import com.calretro.pacs.services.hermes.client.descriptors.HermesThreadStateChangeEntry;
import com.calretro.pacs.services.hermes.client.interfaces.HermesFacade;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Date;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Stand-in for the Hermes request-processing service: three worker threads take requests read
 * from a file, one a line "TYPE MILLIS DESCRIPTION", work each for its duration and log every
 * change of state for the monitor.
 */
public class HermesService implements HermesFacade {

    private static final int WORKERS = 3;

    private record Request(HermesRequestType type, long millis, String description) {
    }

    private final BlockingQueue<Request> queue = new LinkedBlockingQueue<Request>();
    private final List<HermesThreadStateChangeEntry> entries = new ArrayList<HermesThreadStateChangeEntry>();
    /** Per request type: how many were processed and their summed run time. */
    private final Map<HermesRequestType, long[]> runtimes = new EnumMap<HermesRequestType, long[]>(HermesRequestType.class);
    private int idleThreads;
    private int processed;
    private long lastStamp;

    /**
     * Queues the requests of the file (none when it is null) and starts the workers.
     */
    public HermesService(String requestFile) throws IOException {
        if (requestFile != null) {
            for (String line : Files.readAllLines(Paths.get(requestFile))) {
                if (line.isBlank()) continue;
                String[] fields = line.trim().split("\\s+", 3);
                queue.add(new Request(HermesRequestType.valueOf(fields[0]), Long.parseLong(fields[1]),
                        fields.length > 2 ? fields[2] : ""));
            }
        }
        for (int i = 1; i <= WORKERS; i++) {
            String name = "worker-" + i;
            Thread worker = new Thread(() -> work(name), name);
            worker.setDaemon(true);
            worker.start();
        }
    }

    private void work(String name) {
        long last = log(name, HermesThreadState.IDLE, null, null, 0);
        try {
            while (true) {
                Request request = queue.take();
                last = log(name, HermesThreadState.RUNNING, request.type(), request.description(), last);
                Thread.sleep(request.millis());
                last = log(name, HermesThreadState.IDLE, request.type(), null, last);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Logs a state change of a worker whose previous entry was at previous (0 for none) and returns
     * its time stamp, one ms after the last one at least. An IDLE entry with a type ends a request.
     */
    private synchronized long log(String thread, HermesThreadState state, HermesRequestType type,
                                  String description, long previous) {
        long stamp = Math.max(System.currentTimeMillis(), lastStamp + 1);
        lastStamp = stamp;
        long millis = previous == 0 ? 0 : stamp - previous;
        entries.add(new HermesThreadStateChangeEntry(thread, state, type, description, millis, new Date(stamp)));

        if (state == HermesThreadState.RUNNING) {
            idleThreads--;
        } else {
            idleThreads++;
            if (type != null) {
                processed++;
                long[] runtime = runtimes.computeIfAbsent(type, t -> new long[2]);
                runtime[0]++;
                runtime[1] += millis;
            }
        }
        return stamp;
    }

    @Override
    public synchronized HermesStats getMonitorEntries(Date since) {
        ArrayList<HermesThreadStateChangeEntry> after = new ArrayList<HermesThreadStateChangeEntry>();
        for (HermesThreadStateChangeEntry entry : entries) {
            if (since == null || entry.getTimeStamp().after(since)) after.add(entry);
        }
        HashMap<HermesRequestType, Long> averages = new HashMap<HermesRequestType, Long>();
        for (Map.Entry<HermesRequestType, long[]> runtime : runtimes.entrySet()) {
            averages.put(runtime.getKey(), runtime.getValue()[1] / runtime.getValue()[0]);
        }
        return new HermesStats(after, idleThreads, queue.size(), processed, entries.size(), averages);
    }
}
