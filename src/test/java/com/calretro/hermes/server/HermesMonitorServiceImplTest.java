package com.calretro.hermes.server;

import com.calretro.pacs.services.hermes.client.descriptors.HermesRequestType;
import com.calretro.pacs.services.hermes.client.descriptors.HermesStats;
import com.calretro.pacs.services.hermes.client.descriptors.HermesThreadStateChangeEntry;
import org.junit.Test;

import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The servlet asks the Hermes service, fed src/test/resources/requests.txt, for its state changes.
 */
public class HermesMonitorServiceImplTest {

    @Test
    public void pollReturnsStateChangesSinceTheGivenTime() throws InterruptedException {
        HermesMonitorServiceImpl service = new HermesMonitorServiceImpl();
        long deadline = System.currentTimeMillis() + 10000;
        // Polls until all 4 requests are processed, or gives up after 10 s and lets the asserts
        // below report the failure.
        while (service.poll(null).getTotalInProcessedQueue() < 4 && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
        }

        HermesStats all = service.poll(null);
        List<HermesThreadStateChangeEntry> entries = all.getLogEntries();
        assertEquals(3, all.getIdleThreads());
        assertEquals(0, all.getTotalInQueue());
        assertEquals(4, all.getTotalInProcessedQueue());
        // Each of the 3 workers logs its start, then RUNNING and IDLE for each of the 4 requests.
        assertEquals(11, all.getLogCount());
        assertEquals(11, entries.size());
        for (int i = 1; i < entries.size(); i++) {
            // Time stamps rise strictly, so polling with an entry's stamp can never return that
            // same entry again.
            assertTrue(entries.get(i).getTimeStamp().after(entries.get(i - 1).getTimeStamp()));
        }

        // STORE ran 100 and 300 ms, FETCH 250 ms; the averages take a little scheduling slack.
        assertTrue(all.getAverages().get(HermesRequestType.STORE) >= 190 && all.getAverages().get(HermesRequestType.STORE) < 400);
        assertTrue(all.getAverages().get(HermesRequestType.FETCH) >= 240);
        // Only types that finished a request get an average, and three types did.
        assertEquals(3, all.getAverages().size());

        Date middle = entries.get(5).getTimeStamp();
        // Entries strictly after entry 5 are entries 6 to 10.
        assertEquals(entries.subList(6, 11), service.poll(middle).getLogEntries());
        // Polling with the newest stamp returns nothing.
        assertTrue(service.poll(entries.get(10).getTimeStamp()).getLogEntries().isEmpty());
    }
}
