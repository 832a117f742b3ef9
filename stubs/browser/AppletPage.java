/*
 * Supplies ServerPoll's URL and NAME=VALUE parameters; main runs it until Enter calls stop.
 */
package browser;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

import com.ibm.webnav.applet.ServerPoll;

/**
 * Stand-in for the browser page that holds the applet and starts and stops it as the Java Plug-in does.
 */
public class AppletPage implements AppletStub {

    private final URL documentBase;
    private final Map<String, String> parameters = new HashMap<>();

    public AppletPage(URL documentBase, String... parameters) {
        this.documentBase = documentBase;
        for (String parameter : parameters) {
            String[] pair = parameter.split("=", 2);
            this.parameters.put(pair[0], pair[1]);
        }
    }

    /** args: the page's URL, then NAME=VALUE parameters; Enter leaves the page. */
    public static void main(String[] args) throws Exception {
        ServerPoll applet = new ServerPoll();
        applet.setStub(new AppletPage(new URL(args[0]), Arrays.copyOfRange(args, 1, args.length)));
        applet.init();
        Thread leave = new Thread(() -> {
            new Scanner(System.in).hasNextLine();
            applet.stop();
        });
        leave.setDaemon(true);
        leave.start();
        applet.start();
    }

    public boolean isActive() {
        // Always true, whereas the AppletStub contract reports an applet active only between start
        // and stop.
        return true;
    }

    public URL getDocumentBase() {
        return documentBase;
    }

    public URL getCodeBase() {
        return documentBase;
    }

    public String getParameter(String name) {
        return parameters.get(name);
    }

    public AppletContext getAppletContext() {
        return null;
    }

    public void appletResize(int width, int height) {
    }
}
