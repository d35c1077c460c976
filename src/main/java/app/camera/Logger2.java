/*
 * Formats log messages and writes them to Android logcat at one of four levels. The static
 * initializer fixes minLevel at LEVEL_ERROR, so calls below that level write nothing and log
 * returns null for them. One listener is registered at class load, and log writes the joined
 * message once per registered listener. The last Throwable among the arguments is attached to the
 * entry.
 */
package app.camera;

import android.util.Log;

import java.util.concurrent.CopyOnWriteArraySet;

public final class Logger2 {

    /**
     * Levels that can be used to control logging amount.
     */
    public static final int LEVEL_VERBOSE = 0;
    public static final int LEVEL_INFO = 1;
    public static final int LEVEL_WARNING = 2;
    public static final int LEVEL_ERROR = 3;

    public final static int minLevel;

    /**
     * Listeners for interested in logging messages.
     */
    public final static CopyOnWriteArraySet<LogcatListener> listeners = new CopyOnWriteArraySet<>();
    static {
        LogcatListener listener = new LogcatListener();
        minLevel = LEVEL_ERROR;
        listeners.add(listener);
    }

    public static Logger2 forTag(String tag) {
        Logger2 logger2 = new Logger2();
        logger2.tag = tag;
        return logger2;
    }

    public String tag;

    /**
     * For example, log(3, "open", 42) joins each argument's String.valueOf with spaces and trims
     * the result, giving "open 42". A null argument becomes "null".
     */
    public final String log(int level, Object... messages) {
        String merge = null;
        if (minLevel <= level && listeners.size() > 0) {
            StringBuilder bob = new StringBuilder();
            Throwable throwable = null;
            for (Object message : messages) {
                if (message instanceof Throwable) {
                    throwable = (Throwable) message;
                }
                bob.append(String.valueOf(message))
                        .append(" ");
            }
            merge = bob.toString().trim();
            // Every registered listener writes the message to logcat once.
            for (LogcatListener listener : listeners) {
                // A level above LEVEL_ERROR passes the minLevel check but matches no case, so the
                // message is built and returned without being written.
                switch (level) {
                    case LEVEL_VERBOSE: Log.v(tag, merge, throwable); break;
                    case LEVEL_INFO: Log.i(tag, merge, throwable); break;
                    case LEVEL_WARNING: Log.w(tag, merge, throwable); break;
                    case LEVEL_ERROR: Log.e(tag, merge, throwable); break;
                }
            }
        }
        return merge;
    }
}
