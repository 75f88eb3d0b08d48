package android.widget.app;

/**
 * The config server's base address in pieces, joined by OpeningAppActivity as
 * a1 + b2 + c2 + d2 + a0 + e2 + a0. It points the app at the replacement config server on this
 * machine (stubs/server); d2 is its port.
 */
public class i {
    public static String a0 = "/";
    public static String a1 = "http://";
    public static String b2 = "localhost";
    public static String c2 = ":";
    /**
     * Tests overwrite d2 with their own server's port before launching the activity.
     */
    public static String d2 = "8765";
    public static String e2 = "config";
}
