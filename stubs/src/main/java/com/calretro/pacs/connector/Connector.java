package com.calretro.pacs.connector;

import com.calretro.pacs.services.hermes.HermesService;
import com.calretro.pacs.services.hermes.client.interfaces.HermesFacade;

import java.io.IOException;
import java.io.UncheckedIOException;

/**
 * Stand-in for the connector to the Hermes service: hands out the one service registered under a
 * name, here only the Hermes stand-in, fed the request file named by the system property
 * hermes.requests and created on the first ask.
 */
public class Connector {

    private static final Connector instance = new Connector();

    private HermesFacade hermes;

    public static Connector getInstance() {
        return instance;
    }

    /**
     * Returns null for any name but HermesFacade.Caller.
     */
    public synchronized Object get(String name) {
        if (!HermesFacade.Caller.equals(name)) return null;
        if (hermes == null) {
            try {
                hermes = new HermesService(System.getProperty("hermes.requests"));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return hermes;
    }
}
