package logs;

import java.util.logging.Logger;

public class CreateLogger {
	public static Logger CreateLoggerName(String name)  {
		Logger LOGGER;
		LOGGER = Logger.getLogger( name );
		return LOGGER;
	}
}
