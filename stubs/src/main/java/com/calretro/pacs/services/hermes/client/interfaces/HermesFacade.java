package com.calretro.pacs.services.hermes.client.interfaces;

import com.calretro.pacs.services.hermes.client.descriptors.HermesStats;

import java.util.Date;

/**
 * Stand-in for the Hermes service's facade, as the Connector hands it out under Caller.
 */
public interface HermesFacade {

    String Caller = "hermes";

    /**
     * The state changes logged after since (all of them when since is null), in the order logged.
     */
    HermesStats getMonitorEntries(Date since);
}
