/*
 * Returns the java.util.logging logger registered under the given name.
 */
package logs;

import java.util.logging.Logger;

public class CreateLogger {
	public static Logger CreateLoggerName(String name)  {
		return Logger.getLogger( name );
	}
}
