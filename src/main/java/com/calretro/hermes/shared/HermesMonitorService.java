/*
 * Synchronous RPC contract shared by client and server; GWT routes its calls to "call", relative
 * to the module base URL.
 */
package com.calretro.hermes.shared;

import com.calretro.pacs.services.hermes.client.descriptors.HermesStats;
import com.google.gwt.user.client.rpc.RemoteService;
import com.google.gwt.user.client.rpc.RemoteServiceRelativePath;

import java.util.Date;

@RemoteServiceRelativePath("call")
public interface HermesMonitorService extends RemoteService {
	HermesStats poll(Date since);
}
