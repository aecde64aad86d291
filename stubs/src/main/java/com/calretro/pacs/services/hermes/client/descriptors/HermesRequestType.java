package com.calretro.pacs.services.hermes.client.descriptors;

/**
 * Stand-in for the Hermes service's request types; the monitor's legend shows those before SHUTDOWN.
 */
public enum HermesRequestType {
    STORE,
    FETCH,
    FORWARD,
    CONVERT,
    SHUTDOWN
}
