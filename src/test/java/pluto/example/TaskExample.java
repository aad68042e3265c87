/*
 * Shows TaskManager from a caller's side. It configures the manager, then registers three tasks:
 * A, which opens its own log file; B, which depends on A; and I, which repeats. It then shows that
 * a second task with ID A is refused, prints the registry after three seconds and unloads the
 * manager.
 */
package pluto.example;

import java.util.ArrayList;
import java.util.Properties;

import pluto.io.eMsFileWriter;
import pluto.schedule.AlreadyRegistTaskException;
import pluto.schedule.Task;
import pluto.schedule.TaskManager;

/**
 * The caller's part: A runs and logs to target/task-A.log, B waits for A, I reruns on its interval.
 */
public class TaskExample 
{
	/**
	 * Sets TASK_ID and TASK_NAME through setTaskProperty, so the manager can register the task by
	 * ID; execute only prints getName().
	 */
	static class PrintTask extends Task 
	{
		PrintTask( short type, long interval, String id )
		{
			super( type, interval );
			Properties prop = new Properties();
			prop.setProperty( "TASK_ID", id );
			prop.setProperty( "TASK_NAME", "task " + id );
			setTaskProperty( prop );
		}
		
		public void execute() throws Exception
		{ System.out.println( getName() + " runs" ); }
		
		/**
		 * A failure while starting the task is only printed to standard error.
		 */
		public void execute_initiateError( Throwable thw )
		{ thw.printStackTrace(); }
		
		public void release_Resource()
		{}
	}
	
	static class LoggingTask extends PrintTask 
	{
		LoggingTask( String id )
		{ super( Task.TYPE_TRANSACTION, Task.DEFAULT_EXECUTE_INTERVAL, id ); }
		
		/**
		 * Opens the log channel in the initiate step, which runs before execute, so log() in
		 * execute has somewhere to write; ID A gives target/task-A.log.
		 */
		public void execute_initiate() throws Exception
		{ setLogWrtier( new eMsFileWriter( "target/task-" + getTaskID() + ".log" ) ); }
		
		public void execute() throws Exception
		{
			super.execute();
			log( getName() + " wrote this line" );
		}
	}
	
	public static void main( String[] args ) throws Exception
	{
		Properties conf = new Properties();
		conf.setProperty( TaskManager.KEY_WORKER_SIZE, "2" );
		conf.setProperty( TaskManager.KEY_CHECK_INTERVAL, "500" );
		TaskManager.init( conf );
		
		// B lists A as a dependency, so B is not expected to start until A has left the registry.
		ArrayList depends = new ArrayList();
		depends.add( "A" );
		Task b = new PrintTask( Task.TYPE_TRANSACTION, Task.DEFAULT_EXECUTE_INTERVAL, "B" );
		b.setDependsList( depends );
		
		TaskManager.executeTask( new LoggingTask( "A" ) );
		TaskManager.executeTask( b );
		TaskManager.executeTask( new PrintTask( Task.TYPE_INTERVAL, 300, "I" ) );
		System.out.print( "registered:\r\n" + TaskManager.getTaskNames() );
		
		// AlreadyRegistTaskException is expected here because the first A is still registered at
		// this point.
		try
		{
			TaskManager.executeTask( new LoggingTask( "A" ) );
		}
		catch( AlreadyRegistTaskException e )
		{
			System.out.println( "second task with ID A refused: " + e.getClass().getSimpleName() );
		}
		
		Thread.sleep( 3000 );
		System.out.print( "registered after 3 s:\r\n" + TaskManager.getTaskNames() );
		TaskManager.unload();
	}
}
