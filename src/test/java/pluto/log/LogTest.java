/*
 * Uses reflection to check that each public INDEX_OF_ constant of Log picks a different slot of a
 * SIZE_OF_RCPT_ARRAY array, and that no slot is left without one.
 */
package pluto.log;

import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.Field;

import org.junit.jupiter.api.Test;

class LogTest
{
	@Test
	void everyRecipientSlotHasItsOwnPlaceInTheArray() throws Exception
	{
		String[] rcpt = new String[Log.SIZE_OF_RCPT_ARRAY];
		for( Field f : Log.class.getFields() )
		{
			if( !f.getName().startsWith( "INDEX_OF_" ) )
				continue;
			int i = f.getInt( null );
			assertNull( rcpt[i], f.getName() );
			rcpt[i] = f.getName();
		}
		for( int i = 0; i < rcpt.length; i++ )
			assertNotNull( rcpt[i], "slot " + i );
	}
}
