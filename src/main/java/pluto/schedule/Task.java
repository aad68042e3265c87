/*
 * Abstract base for a unit of scheduled work. internal_execute drives each run: it calls
 * execute_initiate, then execute and doSuccessProcess, routes failures to the error hooks, and
 * ends with release_Resource and setEnd. The flags start_flag and work_flag and the field
 * next_execute_time are the state a scheduler polls through isStarted, isEnd and isValidTime. A
 * transaction task ends after one run. An interval task never reports ended and is re-armed for
 * its next run each time it finishes. Log lines go to an optional file writer, or to the class
 * logger when none is set.
 */
package pluto.schedule;

import java.util.ArrayList;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pluto.io.eMsFileWriter;
import pluto.lang.Name;
import pluto.util.Cal;

public abstract class Task extends Name 
{
	
	private static final Logger log = LoggerFactory.getLogger( Task.class );
	/* task type flag */
	public final static short TYPE_TRANSACTION			= 1;					// execute one time
	public final static short TYPE_INTERVAL				= 2;					// execute interval time
	/**
	 * One minute in milliseconds (60000). It is also the fallback when a string interval cannot be
	 * parsed.
	 */
	public final static long DEFAULT_EXECUTE_INTERVAL	= 1000 * 60;
	
	/**
	 * This starts true, so a transaction task that has never run does not count as ended in isEnd.
	 */
	protected boolean work_flag							= true;					//flag true means task is working
	protected boolean start_flag						= false;
	/**
	 * A negative value means no run has finished yet. isValidTime refuses to rerun an interval
	 * task until setEnd has set a real time.
	 */
	protected long next_execute_time					= -1;
	/**
	 * Holds task IDs that depends() matches with contains(), which uses equals on each entry.
	 */
	protected ArrayList depends_list					= new ArrayList();
	protected Properties TASK_PROPERTY 					= null;
	
	private short TASK_TYPE								= TYPE_TRANSACTION;
	private long TASK_EXEC_INTERVAL						= DEFAULT_EXECUTE_INTERVAL;
	private String TASK_ID								= null;
	
	protected eMsFileWriter LOG_CHANNEL 				= null;
	
	protected Task()
	{
		this( TYPE_TRANSACTION, DEFAULT_EXECUTE_INTERVAL );
	}
	
	protected Task( short type )
	{
		this( type, DEFAULT_EXECUTE_INTERVAL );
	}
	
	protected Task( short type, long interval )
	{
		this.TASK_TYPE = type;
		this.TASK_EXEC_INTERVAL = interval;
	}
	
	/**
	 * Any parse failure, including a null or non-numeric string, falls back to the default. For
	 * example, "abc" gives 60000 ms and "5000" gives 5000 ms.
	 */
	public final void setExecutionType( short type, String interval )
	{
		this.TASK_TYPE = type;
		try
		{
			this.TASK_EXEC_INTERVAL = Long.parseLong( interval );
		}
		catch( Exception ignore )
		{
			this.TASK_EXEC_INTERVAL = DEFAULT_EXECUTE_INTERVAL;
		}
	}
	
	public final void setExecutionType( short type, long interval )
	{
		this.TASK_TYPE = type;
		this.TASK_EXEC_INTERVAL = interval;
	}
	
	/**
	 * setEnd closes this writer at the end of every run.
	 */
	protected final void setLogWrtier( eMsFileWriter out )
	{
		LOG_CHANNEL = out;
	}
	
	public abstract void execute() throws Exception;
	
	public void execute_initiate() throws Exception
	{}
	
	public abstract void execute_initiateError( Throwable thw );
	
	public abstract void release_Resource();
	
	/**
	 * Without a writer the message goes to debug logging. With one, the line is the date, a tab,
	 * then the message. Write failures are logged and not rethrown, so logging never aborts the
	 * task.
	 */
	public void log( String logStr )
	{
		if( LOG_CHANNEL == null )
		{
			log.debug( logStr );
		}
		else
		{
			try
			{
				LOG_CHANNEL.write( Cal.getDate() );
				LOG_CHANNEL.write( "\t" );
				LOG_CHANNEL.println( logStr );
			}
			catch( Throwable e )
			{
				log.error( "error" , e);
			}
		}
	}
	
	public void log( Throwable thw )
	{
		if( LOG_CHANNEL == null )
		{
			log.error( "default logging:", thw );
		}
		else
		{
			try
			{
				LOG_CHANNEL.print( Cal.getDate() );
				LOG_CHANNEL.print( " ---- STACK TRACE ----" );
				LOG_CHANNEL.println();
				thw.printStackTrace( LOG_CHANNEL );
			}
			catch( Throwable e )
			{
				log.error( "log write error", e );
			}
		}
	}
	
	public void setTaskID( String ID )
	{ this.TASK_ID = ID; }
	
	public String getTaskID()
	{ return this.TASK_ID; }
	
	/**
	 * prop must be non-null because it is read at once. A missing TASK_ID leaves the ID null, and
	 * TaskManager.executeTask rejects such a task.
	 */
	public void setTaskProperty( Properties prop )
	{
		TASK_PROPERTY = prop;
		setTaskID( TASK_PROPERTY.getProperty( "TASK_ID" ) );
		setName( TASK_PROPERTY.getProperty( "TASK_NAME" ) );
	}
	
	/**
	 * A null list is replaced by an empty one, so a task with no dependencies can always start.
	 */
	public void setDependsList( ArrayList list )
	{
		if( list == null )
			depends_list = new ArrayList();
		else
			depends_list = list;
	}
	
	public boolean depends( String task_id )
	{ return (depends_list==null)? false : depends_list.contains( task_id ); }
	
	/**
	 * Both flags are set before anything else, so a rerun of an interval task is seen as working
	 * (isValidTime returns false) until setEnd clears work_flag. This stops the scheduler from
	 * launching it twice.
	 */
	public void internal_execute()
	{
		long startTime = System.currentTimeMillis();
		start_flag = true;
		work_flag = true;
		try
		{
			if( log.isDebugEnabled() )
				log.debug( "[{}] execute_initiate start", getName() );
			execute_initiate();
			if( log.isDebugEnabled() )
				log.debug( "[{}] execute_initiate end", getName() );
		}
		catch( Throwable thw )
		{
			// On an initiate failure the method cleans up and ends the run itself, because the
			// second try block, whose finally does this, is never entered.
			log.error( "[{}], execute_initiate error", getName(), thw );
			execute_initiateError( thw );
			release_Resource();
			setEnd();
			return ;
		}
		
		try
		{
			if( log.isDebugEnabled() )
				log.debug( "[{}] execute start", getName() );
			execute();
			doSuccessProcess();
			if( log.isDebugEnabled() )
				log.debug( "[{}] execute end", getName() );
		}
		catch( Throwable thw )
		{
			log.error( "[{}], execute error", getName(), thw );
			// The return below still runs the finally block, so release_Resource and setEnd happen
			// on both the success path and the error path.
			doErrorProcess( thw );
			return ;
		}
		finally
		{
			if( log.isDebugEnabled() )
				log.debug( "EXEC END" );
			log.info( "[{}] execute  => setEnd() [elapseTime:{} ms]", getName(), System.currentTimeMillis()-startTime );
			release_Resource();
			setEnd();
		}
	}
	
	
	public void doErrorProcess( Throwable thw )
	{
		log.error( getName(), thw );
	}
	
	public void doSuccessProcess()
	{}
	
	/**
	 * An interval task is never reported as ended, so the manager never removes it from its list.
	 */
	public final boolean isEnd()
	{
		if( this.TASK_TYPE == TYPE_INTERVAL )
		{
			return false;
		}
		else
		{ return !work_flag; }
	}
	
	public final boolean isStarted()
	{ return start_flag; }
	
	/**
	 * Clearing work_flag is what lets isEnd and isValidTime react. For an interval task ending at
	 * time T with a 60000 ms interval, the next run becomes eligible after T+60000.
	 */
	private void setEnd()
	{
		if( LOG_CHANNEL != null ) LOG_CHANNEL.close();
		
		work_flag = false;
		if( this.TASK_TYPE == TYPE_INTERVAL )
		{
			next_execute_time = System.currentTimeMillis() + TASK_EXEC_INTERVAL;
		}
	}
	
	
	/**
	 * True only for an interval task that has finished at least one run, is not running now, and
	 * whose current time is strictly past next_execute_time.
	 */
	public boolean isValidTime()
	{
		if( this.TASK_TYPE == TYPE_TRANSACTION )
		{
			return false;
		}
		if( next_execute_time < 0 )
		{
			return false;
		}
		return (!work_flag && (System.currentTimeMillis() > next_execute_time) );
	}
	
	public short getType()
	{ return TASK_TYPE; }
	
	public void destroy()
	{}
	
	public String toString()
	{ return getName(); }



}//end of class
