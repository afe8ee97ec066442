/*
 * Destination for one log entry: priority, tag, text and throwable.
 */
package app.monitor.log;

public interface LogSink
{
	public void write(int logLevel, String tag, String message, Throwable error);
}
