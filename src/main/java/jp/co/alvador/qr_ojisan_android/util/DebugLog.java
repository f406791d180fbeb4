/*
 * Singleton exposing one logging entry point that takes a source object and a message.
 */
package jp.co.alvador.qr_ojisan_android.util;

public final class DebugLog {
    public static final DebugLog INSTANCE = new DebugLog();

    private DebugLog() {
    }

    public final void log(Object source, String message) {
        // Intentionally writes nothing.
    }
}
