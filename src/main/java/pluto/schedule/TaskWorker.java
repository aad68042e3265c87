/*
 * Thread that runs one task's internal_execute, named after the task with "'s Worker" added. Any
 * Throwable is caught and logged, so a failing task never propagates out of the worker thread.
 */
package pluto.schedule;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TaskWorker extends Thread 
{
	private static final Logger log = LoggerFactory.getLogger( TaskWorker.class );
	private Task work = null;
	
	protected TaskWorker( ThreadGroup group, Task target )
	{ 
		super( group , target.getName() + "'s Worker" );
		work = target; 
	}
	
	public final void run()
	{
		if( log.isDebugEnabled() ) log.debug( "START " + getName() );
		try
		{
			work.internal_execute();
		}
		catch( Throwable error )
		{
			log.error(getName(),error);
		}
		if( log.isDebugEnabled() ) log.debug( "END " + getName() );
	}

}
