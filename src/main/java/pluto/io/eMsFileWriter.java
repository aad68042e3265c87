package pluto.io;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * Log channel on a file: appends to it and flushes on each println.
 */
public class eMsFileWriter extends PrintWriter 
{
	public eMsFileWriter( String fileName ) throws IOException
	{
		super( new FileWriter( fileName, true ), true );
	}
}
