/*
 * Process-wide log sink reached through getInstance. setInstance swaps it for all later calls, and
 * the error methods forward to log.
 */
package ru.bellevio.core.util;

/**
 * Pluggable log sink; until an app installs one, messages go to standard error.
 */
public abstract class Logger {

    /**
     * The default sink prints "tag: message" to standard error and adds ": " plus the exception's
     * toString when one is given.
     */
    private static Logger instance = new Logger() {
        @Override
        public void log(final String tag, final String message) {
            System.err.println(tag + ": " + message);
        }

        @Override
        public void log(final String tag, final String message, final Throwable e) {
            log(tag, message + ": " + e);
        }
    };

    public static Logger getInstance() {
        return instance;
    }

    public static void setInstance(final Logger logger) {
        instance = logger;
    }

    public abstract void log(String tag, String message);

    public abstract void log(String tag, String message, Throwable e);

    public final void error(final String tag, final String message) {
        log(tag, message);
    }

    public final void error(final String tag, final String message, final Throwable e) {
        log(tag, message, e);
    }
}
