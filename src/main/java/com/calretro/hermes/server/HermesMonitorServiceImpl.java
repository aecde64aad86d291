/*
 * Server side of the monitor RPC. It fetches a HermesFacade once, when the servlet is built, and
 * forwards each poll to it unchanged.
 */
package com.calretro.hermes.server;

import com.calretro.hermes.shared.HermesMonitorService;
import com.calretro.pacs.connector.Connector;
import com.calretro.pacs.services.hermes.client.descriptors.HermesStats;
import com.calretro.pacs.services.hermes.client.interfaces.HermesFacade;
import com.google.gwt.user.server.rpc.RemoteServiceServlet;

import java.util.Date;

public class HermesMonitorServiceImpl extends RemoteServiceServlet
		implements HermesMonitorService 
{
	private HermesFacade hermes;
	
	public HermesMonitorServiceImpl() {
		super();
		// The facade is looked up per servlet instance, so every poll on this instance reuses it.
		hermes = (HermesFacade) Connector.getInstance().get(HermesFacade.Caller); 
	}
	
	@Override
	public HermesStats poll(Date since) {
		return hermes.getMonitorEntries(since);
	}
	
}
