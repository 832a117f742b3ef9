package netscape.javascript;

import java.applet.Applet;

/**
 * Stand-in for the Java Plug-in's LiveConnect class: its window prints each script it is asked to run.
 */
public class JSObject {

    public static JSObject getWindow(Applet applet) {
        return new JSObject();
    }

    public Object eval(String script) {
        // This prints the script rather than running it.
        System.out.println(script);
        return null;
    }
}
