package pluto.util;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

/**
 * Date and time helpers.
 */
public class Cal 
{
	private static final DateTimeFormatter DATE_FORMAT = DateTimeFormatter.ofPattern( "yyyy-MM-dd HH:mm:ss" );
	
	/**
	 * The current date and time as "yyyy-MM-dd HH:mm:ss".
	 */
	public static String getDate()
	{ return LocalDateTime.now().format( DATE_FORMAT ); }
}
