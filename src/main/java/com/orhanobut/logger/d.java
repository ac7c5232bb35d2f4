package com.orhanobut.logger;

public final class d {
    /**
     * Every static method below forwards to this one shared instance.
     */
    private static f a = new e();

    private d() {
    }

    public static void a(final Object object) {
        a.a(object);
    }

    public static void a(final String TAG, final Object... objects) {
        a.a(TAG, objects);
    }

    /**
     * Passes null as the first argument, unlike c.
     */
    public static void b(String message, Object... args) {
        a.a(null, message, args);
    }

    public static void c(final String message, final Object... args) {
        a.b(message, args);
    }
}
