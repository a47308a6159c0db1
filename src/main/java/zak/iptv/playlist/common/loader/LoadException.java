/*
 * Base for load failures that wrap the exception that caused them.
 */
package zak.iptv.playlist.common.loader;

public abstract class LoadException extends Exception {
    protected LoadException(final Exception cause) {
        super(cause);
    }
}
