package com.calretro.pacs.services.hermes.client.descriptors;

/**
 * Stand-in for the Hermes service's worker thread states.
 */
public enum HermesThreadState {
    IDLE,
    RUNNING
}
