/*
 * Static helpers that map info, warn and error onto Android log priorities and pass every entry to
 * one shared sink.
 */
package app.monitor.log;

/**
 * Static logging front end. Every call goes to sink, which writes to Android's log.
 */
public class Logger2
{
	/**
	 * Joins the message and the error's stack trace text with a newline and writes them as a
	 * single println entry.
	 */
	private static LogSink sink = (logLevel, tag, message, error) ->
			android.util.Log.println(logLevel, tag, message + "\n" + android.util.Log.getStackTraceString(error));
	
	public static void info(String tag, String message)
	{
		log(android.util.Log.INFO, tag, message, null);
	}
	
	public static void error(String tag, String message, Throwable error)
	{
		log(android.util.Log.ERROR, tag, message, error);
	}
	
	public static void warn(String tag, String message, Throwable error)
	{
		log(android.util.Log.WARN, tag, message, error);
	}
	
	public static void log(int logLevel, String tag, String message, Throwable error)
	{
		// Writing is skipped while sink is null.
		if (sink != null)
			sink.write(logLevel, tag, message, error);
	}

	/**
	 * The message is null, so string concatenation in the sink prints the text "null" before the
	 * stack trace.
	 */
	public static void warnWithCause(String tag, Throwable error)
	{
		warn(tag, null, error);
	}
}
