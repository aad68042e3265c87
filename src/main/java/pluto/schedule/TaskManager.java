/*
 * Singleton scheduler for Task objects. init builds and starts the one manager. executeTask
 * registers a task under a unique ID and launches it on a new TaskWorker thread unless it depends
 * on another registered task. The periodic check, which overrides ScheduledMonitor, walks the
 * list: it removes ended tasks, relaunches interval tasks whose time has come, and starts waiting
 * tasks once no task they depend on remains registered. Every access to the task list, from the
 * static methods and from check, happens under __INNER_LOCK__.
 */
package pluto.schedule;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pluto.lang.eMsLocale;

public class TaskManager extends ScheduledMonitor 
{
	private static final Logger log = LoggerFactory.getLogger( TaskManager.class );
	/**
	 * All worker threads go into this one group, which is a child of
	 * eMsLocale.EMS_ROOT_THREAD_GROUP.
	 */
	public static ThreadGroup TaskThreadGroup = new ThreadGroup( eMsLocale.EMS_ROOT_THREAD_GROUP ,"TaskThreadGroup" );
	
	/* keys */
	public final static String KEY_WORKER_SIZE   = "worker.size";
	public final static String KEY_CHECK_INTERVAL = "check.interval";
	
	/* default value */
	public static final int DEFAULT_WORKER_SIZE 	= 10;
	public static final long DEFAULT_CHECK_INTERVAL 	= 1000 * 30;                    // 1 sec * 30
	
	// inner static state
	private static Object __INNER_LOCK__ 	= new Object();
	/**
	 * Set only after the manager has started. Until then, executeTask and isRegistTask throw a
	 * RuntimeException.
	 */
	private static boolean init_flag 		= false;
	/**
	 * Single shared exception instances are thrown on every rejection; new ones are not created.
	 */
	private static NoIDTaskRegistException 			__NO_ID_EXCEPTION__ = new NoIDTaskRegistException();
	private static AlreadyRegistTaskException 		__ALREADY_REGIST_EXCEPTION__ = new AlreadyRegistTaskException();
	
	/**
	 * prop must be a Properties object, or the cast fails. A missing or non-numeric value is
	 * logged and the default is kept. For example, an absent check.interval makes parseInt(null)
	 * throw, so the interval stays at 30000 ms.
	 */
	public static synchronized void init( Object prop ) throws Exception
	{
		Properties tmp		= (Properties) prop;
		int size			= DEFAULT_WORKER_SIZE;
		long inter			= DEFAULT_CHECK_INTERVAL;
		
		try
		{
			size			= Integer.parseInt( tmp.getProperty( KEY_WORKER_SIZE ) );
		}
		catch( Exception ignore ) {
			log.error( "error", ignore );
		}
		try
		{
			inter			= Integer.parseInt( tmp.getProperty( KEY_CHECK_INTERVAL ) );
		}
		catch( Exception ignore ) {
			log.error( "error", ignore );
		}
		
		singleTaskManager 	= new TaskManager( size , inter );
		singleTaskManager.start();
		init_flag 			= true;
	}
	
	public static void unload() throws Exception
	{
		if( singleTaskManager != null )
			singleTaskManager.close();
	}
	
	/**
	 * Registered tasks in the order they were added. Entries leave only through check, once isEnd
	 * is true.
	 */
	private LinkedList TaskList = new LinkedList();
	private static TaskManager singleTaskManager;
	
	private TaskManager( int size , long check_interval )
	{
		super( check_interval , "TaskManager" );
		setName( "TaskManager" );
	}
	
	/**
	 * Rejects a null ID or a duplicate ID. Otherwise it appends the task and starts it at once if
	 * timeToStart allows. A task that has to wait is launched later by check.
	 */
	public static final void executeTask( Task work ) 
		throws NoIDTaskRegistException , AlreadyRegistTaskException
	{
		if( !init_flag )
			throw new RuntimeException( "TaskManager is not Initialized... First init TaskManager" );
		
		synchronized( __INNER_LOCK__ )
		{
			int i = 0;
			String __TARGET_TASK_ID__ = work.getTaskID();
			log.debug("[CURRENT TASK]="+__TARGET_TASK_ID__);
			if( __TARGET_TASK_ID__ == null )
			{
				throw __NO_ID_EXCEPTION__;
			}
			else
			{
				Task __CHECK_TASK__ = null;
				for( Iterator iter = singleTaskManager.TaskList.iterator(); iter.hasNext(); )
				{
					__CHECK_TASK__ = (Task)iter.next();
					i++;
					log.info("CURRENT TASK="+__TARGET_TASK_ID__+" [" +i+"]TASK="+__CHECK_TASK__.getTaskID());
					if( __TARGET_TASK_ID__.equals( __CHECK_TASK__.getTaskID() ) )
					{
						log.error( "TaskManager" , __TARGET_TASK_ID__ + " is already regist" );
						throw __ALREADY_REGIST_EXCEPTION__;
					}
				}
			}
			singleTaskManager.TaskList.add( work );
			
			// The task is already in the list at this point. A task that lists its own ID as a
			// dependency therefore never starts.
			if( singleTaskManager.timeToStart( work ) )
			{
				TaskWorker tmpWorker = new TaskWorker( TaskThreadGroup, work  );
				tmpWorker.start();
			}
		}
	}
	
	/**
	 * Reports true for a null ID, as the inline comment notes. Otherwise it compares the task's ID
	 * with each registered ID using equals.
	 */
	public static final boolean isRegistTask( Task work )
	{
		if( !init_flag )
			throw new RuntimeException( "TaskManager is not Initialize... First init TaskManager" );
		
		synchronized( __INNER_LOCK__ )
		{
			// NO ID IS ALWAYS REGIST TASK
			String __TARGET_TASK_ID__ = work.getTaskID();
			if( __TARGET_TASK_ID__ == null )
			{ return true; }
			
			Task __CHECK_TASK__ = null;
			for( Iterator iter = singleTaskManager.TaskList.iterator(); iter.hasNext(); )
			{
				__CHECK_TASK__ = (Task)iter.next();
				if( __TARGET_TASK_ID__.equals( __CHECK_TASK__.getTaskID() ) )
				{ return true; }
			}
		} //end of synch
		return false;
	}
	
	public static final boolean isRegistTask( String __TARGET_TASK_ID__ )
	{
		if( !init_flag )
			throw new RuntimeException( "TaskManager is not Initialize... First init TaskManager" );
		
		synchronized( __INNER_LOCK__ )
		{
			// NO ID IS ALWAYS REGIST TASK
			if( __TARGET_TASK_ID__ == null )
			{ return true; }
			
			if( log.isDebugEnabled() ) log.debug( "CHECK ID",__TARGET_TASK_ID__);
			
			Task __CHECK_TASK__ = null;
			for( Iterator iter = singleTaskManager.TaskList.iterator(); iter.hasNext(); )
			{
				__CHECK_TASK__ = (Task)iter.next();
				if( log.isDebugEnabled() ) log.debug( "REGIST CHECK",__CHECK_TASK__.getTaskID());
				if( __TARGET_TASK_ID__.equals( __CHECK_TASK__.getTaskID() ) )
				{ return true; }
			}
		} //end of synch
		return false;
	}
	
	/**
	 * Gives each task's toString (its name) followed by CRLF. With no tasks it returns an empty
	 * string.
	 */
	public static String getTaskNames()
	{
		StringBuffer buffer = new StringBuffer(128);
		singleTaskManager.getInternalTaskNames( buffer);
		return buffer.toString();
	}
	
	public void getInternalTaskNames( StringBuffer __BUFFER__ )
	{
		synchronized( __INNER_LOCK__ )
		{
			Iterator it = TaskList.iterator();
			while( it.hasNext() )
			{
				__BUFFER__.append( it.next().toString() );
				__BUFFER__.append( "\r\n" );
			}
		} //end of synch
	}
	
	/**
	 * For a started task: remove it if ended, relaunch it if isValidTime allows, and otherwise
	 * skip it. A task not yet started is launched once timeToStart finds none of its dependencies
	 * still registered. Removal goes through the iterator so the loop can continue.
	 */
	protected void check() throws Exception
	{
		synchronized( __INNER_LOCK__ )
		{
			Iterator iter = this.TaskList.iterator();
			while( iter.hasNext() )
			{
				Task TMP_TASK = (Task)iter.next();
				
				if( TMP_TASK.isStarted() )
				{
					if( TMP_TASK.isEnd() )
					{
						if( log.isDebugEnabled() ) log.debug( TMP_TASK.getName()," end .. remove ");
						TMP_TASK.destroy();
						iter.remove();
					}
					else if( TMP_TASK.isValidTime() )
					{
						if( log.isDebugEnabled() ) log.debug( TMP_TASK.getName()," valid time... so execute...");
						TaskWorker TMP_WORKER = new TaskWorker( TaskThreadGroup,TMP_TASK );
						TMP_WORKER.start();
					}
					else
					{
						if( log.isDebugEnabled() ) log.debug( TMP_TASK.getName()," not valid time... so skip...");
					}
				}
				else
				{
					if( timeToStart( TMP_TASK ) )
					{
						TaskWorker TMP_WORKER = new TaskWorker( TaskThreadGroup,TMP_TASK );
						TMP_WORKER.start();
					}
				}
			}//end of while
		}
	}
	

	/**
	 * Returns true when no registered task's ID appears in the task's depends list, and stops at
	 * the first match. Example: with depends ["A"] and a list holding A and B, it returns false.
	 * After check removes A, it returns true.
	 */
	private boolean timeToStart( Task task )
	{
		boolean check_result = false;
		Task tmpTask = null;
		Iterator inner_iter = TaskList.iterator();
		while( inner_iter.hasNext() )
		{
			tmpTask = (Task)inner_iter.next();
			check_result = (check_result || task.depends( tmpTask.getTaskID() ) );
			if( check_result )
			{
				break; //end of while
			}
		}
		return (!check_result);
	}



}//end of class
