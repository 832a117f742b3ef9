/*
 * Tests ServerPoll against a local RefreshServer on a free port, capturing System.out, where the
 * expected refresh script appears. The outdated set is shared with the server, which answers true
 * once for each listed client ID and then removes it. Each test must call page first, because
 * tearDown restores System.out and stops the server that page started.
 */
package com.ibm.webnav.applet;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.URL;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.junit.After;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

import browser.AppletPage;
import server.RefreshServer;

/**
 * Runs ServerPoll in the stand-in page against the stand-in server.
 */
public class ServerPollTest {

    private final Set<String> outdated = ConcurrentHashMap.newKeySet();
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    private final PrintStream out = System.out;
    private HttpServer server;

    private ServerPoll page(String clientID) throws Exception {
        server = RefreshServer.start(0, outdated);
        System.setOut(new PrintStream(printed, true));
        ServerPoll applet = new ServerPoll();
        URL url = new URL("http://localhost:" + server.getAddress().getPort() + "/webnav");
        applet.setStub(new AppletPage(url, "RefreshInterval=10", "ClientID=" + clientID));
        applet.init();
        return applet;
    }

    @After
    public void tearDown() {
        System.setOut(out);
        server.stop(0);
    }

    @Test(timeout = 5000)
    public void refreshesOnceMarkedOutOfDate() throws Exception {
        // Listed before start, so the first poll answers true and start is expected to return
        // after printing one refresh.
        outdated.add("c1");
        page("c1").start();
        assertEquals("refreshPage('true')" + System.lineSeparator(), printed.toString());
    }

    @Test(timeout = 5000)
    public void waitsUntilStopped() throws Exception {
        ServerPoll applet = page("c2");
        Thread polling = new Thread(applet::start);
        polling.start();
        // Half a second later the thread should still be alive, showing that start keeps polling
        // while c2 is never outdated.
        polling.join(500);
        assertTrue(polling.isAlive());
        applet.stop();
        polling.join();
        assertEquals("", printed.toString());
    }

    @Test(timeout = 5000)
    public void unreachableServerEndsPolling() throws Exception {
        ServerPoll applet = page("c3");
        // Stopped before start, so no poll can connect; the timeout fails the test if start keeps
        // looping.
        server.stop(0);
        applet.start();
    }

    @Test(timeout = 5000)
    public void interruptEndsPolling() throws Exception {
        ServerPoll applet = page("c4");
        // Start runs with the interrupt flag already set and must return within the timeout.
        Thread.currentThread().interrupt();
        applet.start();
    }
}
