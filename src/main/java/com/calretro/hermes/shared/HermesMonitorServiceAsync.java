/*
 * Client-side asynchronous twin of the monitor RPC: poll returns nothing and hands the stats to
 * the callback.
 */
package com.calretro.hermes.shared;

import com.calretro.pacs.services.hermes.client.descriptors.HermesStats;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.Date;

public interface HermesMonitorServiceAsync {
  void poll(Date since, AsyncCallback<HermesStats> callback);
}
