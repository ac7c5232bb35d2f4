package com.orhanobut.logger;

public final class d {
    /**
     * Every static method below forwards to this one shared instance.
     */
    private static Printer a = new LoggerPrinter();

    static {
        Logger.printer(a);
    }

    private d() {
    }

    public static void a(final Object object) {
        a.d(object);
    }

    public static void a(final String TAG, final Object... objects) {
        a.d(TAG, objects);
    }

    /**
     * Passes null as the first argument, unlike c.
     */
    public static void b(String message, Object... args) {
        a.e(null, message, args);
    }

    public static void c(final String message, final Object... args) {
        a.i(message, args);
    }
}
