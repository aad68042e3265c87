package pluto.schedule;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Thread that calls check() once every interval until close() is called. An exception from
 * check() is logged and the loop goes on.
 */
public abstract class ScheduledMonitor extends Thread 
{
	private static final Logger log = LoggerFactory.getLogger( ScheduledMonitor.class );
	private long CHECK_INTERVAL;
	private volatile boolean close_flag = false;
	
	protected ScheduledMonitor( long interval, String name )
	{
		super( name );
		this.CHECK_INTERVAL = interval;
	}
	
	protected abstract void check() throws Exception;
	
	public final void run()
	{
		while( !close_flag )
		{
			try
			{
				sleep( CHECK_INTERVAL );
			}
			catch( InterruptedException e )
			{
				continue;
			}
			try
			{
				check();
			}
			catch( Exception e )
			{
				log.error( "[{}] check error", getName(), e );
			}
		}
	}
	
	public void close()
	{
		close_flag = true;
		interrupt();
	}
}
