/*
 * Tests TaskManager with a task that records each lifecycle hook it receives. Each test registers
 * tasks, polls until they reach a state, and compares the recorded hooks in order. A fresh manager
 * with a 100 ms check interval is made before each test and unloaded after it, so registrations
 * don't carry over between tests.
 */
package pluto.schedule;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import pluto.io.eMsFileWriter;

public class TaskManagerTest 
{
	/**
	 * events is synchronized because worker threads add to it while the test thread reads it. hold
	 * keeps execute running until a test releases it, and initError and execError make the
	 * matching step throw.
	 */
	static class RecTask extends Task 
	{
		List events = Collections.synchronizedList( new ArrayList() );
		CountDownLatch hold = new CountDownLatch( 0 );
		Exception initError = null;
		Exception execError = null;
		
		RecTask( short type, long interval, String id )
		{
			super( type, interval );
			// A null id leaves the task without properties, which is how the tests get a task that
			// executeTask refuses with NoIDTaskRegistException.
			if( id == null ) return;
			Properties prop = new Properties();
			prop.setProperty( "TASK_ID", id );
			prop.setProperty( "TASK_NAME", "task " + id );
			setTaskProperty( prop );
		}
		
		RecTask( String id )
		{ this( TYPE_TRANSACTION, DEFAULT_EXECUTE_INTERVAL, id ); }
		
		public void execute_initiate() throws Exception
		{
			events.add( "initiate" );
			if( initError != null ) throw initError;
		}
		
		public void execute() throws Exception
		{
			events.add( "execute" );
			// With the default count of zero this returns at once. A held latch blocks for at most
			// five seconds, after which execute simply goes on.
			hold.await( 5, TimeUnit.SECONDS );
			if( execError != null ) throw execError;
		}
		
		public void execute_initiateError( Throwable thw )
		{ events.add( "initiateError" ); }
		
		public void doSuccessProcess()
		{ events.add( "success" ); }
		
		public void doErrorProcess( Throwable thw )
		{ events.add( "error" ); }
		
		public void release_Resource()
		{ events.add( "release" ); }
	}
	
	@BeforeEach
	void init() throws Exception
	{
		Properties conf = new Properties();
		conf.setProperty( TaskManager.KEY_CHECK_INTERVAL, "100" );
		TaskManager.init( conf );
	}
	
	@AfterEach
	void unload() throws Exception
	{ TaskManager.unload(); }
	
	/**
	 * Polls every 10 ms and fails after five seconds, so tests wait only as long as needed instead
	 * of sleeping a fixed time.
	 */
	private static void await( BooleanSupplier condition ) throws InterruptedException
	{
		long limit = System.currentTimeMillis() + 5000;
		while( !condition.getAsBoolean() )
		{
			assertTrue( System.currentTimeMillis() < limit, "timed out" );
			Thread.sleep( 10 );
		}
	}
	
	@Test
	void oneTimeTaskRunsEndsAndIsRemoved() throws Exception
	{
		RecTask a = new RecTask( "A" );
		TaskManager.executeTask( a );
		assertEquals( "task A\r\n", TaskManager.getTaskNames() );
		
		// The test expects that a task has ended by the time the manager no longer lists it.
		await( () -> !TaskManager.isRegistTask( "A" ) );
		assertTrue( a.isEnd() );
		assertEquals( Arrays.asList( "initiate", "execute", "success", "release" ), a.events );
	}
	
	@Test
	void dependentTaskStartsOnlyAfterItsDependencyIsRemoved() throws Exception
	{
		RecTask a = new RecTask( "A" );
		// A is held inside execute, so B must still be unstarted after 300 ms, even though checks
		// run every 100 ms.
		a.hold = new CountDownLatch( 1 );
		RecTask b = new RecTask( "B" ) 
		{
			public void execute_initiate()
			{ events.add( "A registered: " + TaskManager.isRegistTask( "A" ) ); }
		};
		ArrayList depends = new ArrayList();
		depends.add( "A" );
		b.setDependsList( depends );
		
		TaskManager.executeTask( a );
		TaskManager.executeTask( b );
		Thread.sleep( 300 );
		assertFalse( b.isStarted() );
		
		a.hold.countDown();
		await( () -> b.isEnd() );
		// B's initiate step records that A was already unregistered when B started.
		assertEquals( "A registered: false", b.events.get( 0 ) );
	}
	
	@Test
	void intervalTaskRerunsAndStaysRegistered() throws Exception
	{
		RecTask i = new RecTask( Task.TYPE_INTERVAL, 50, "I" );
		i.hold = new CountDownLatch( 1 );
		TaskManager.executeTask( i );
		await( () -> i.isStarted() );
		// While execute is held, the task is not due to run again.
		assertFalse( i.isValidTime() );
		
		i.hold.countDown();
		// Two execute entries at the 50 ms interval show that the task ran again without being
		// dropped from the registry.
		await( () -> Collections.frequency( i.events, "execute" ) >= 2 );
		assertTrue( TaskManager.isRegistTask( "I" ) );
	}
	
	@Test
	void taskWithoutIdOrWithRegisteredIdIsRefused() throws Exception
	{
		assertThrows( NoIDTaskRegistException.class, () -> TaskManager.executeTask( new RecTask( null ) ) );
		
		RecTask a = new RecTask( "A" );
		a.hold = new CountDownLatch( 1 );
		TaskManager.executeTask( a );
		assertThrows( AlreadyRegistTaskException.class, () -> TaskManager.executeTask( new RecTask( "A" ) ) );
		// Releases A so its thread can finish before unload.
		a.hold.countDown();
	}
	
	@Test
	void failuresAreHandedToTheirHandlersAndEndTheTask() throws Exception
	{
		RecTask initFails = new RecTask( "INIT" );
		initFails.initError = new Exception( "init" );
		RecTask execFails = new RecTask( "EXEC" );
		execFails.execError = new Exception( "exec" );
		TaskManager.executeTask( initFails );
		TaskManager.executeTask( execFails );
		
		await( () -> initFails.isEnd() && execFails.isEnd() );
		// A failing initiate skips execute and success, but release still runs in both cases.
		assertEquals( Arrays.asList( "initiate", "initiateError", "release" ), initFails.events );
		assertEquals( Arrays.asList( "initiate", "execute", "error", "release" ), execFails.events );
	}
	
	@Test
	void logChannelGetsLinesAndStackTraceAndIsClosedAtEnd( @TempDir Path dir ) throws Exception
	{
		Path file = dir.resolve( "task.log" );
		RecTask t = new RecTask( "LOG" ) 
		{
			public void execute_initiate() throws Exception
			{ setLogWrtier( new eMsFileWriter( file.toString() ) ); }
			
			public void execute() throws Exception
			{
				log( "hello" );
				log( new Exception( "boom" ) );
			}
		};
		TaskManager.executeTask( t );
		await( () -> t.isEnd() );
		
		List lines = Files.readAllLines( file );
		// Each line has a yyyy-MM-dd HH:mm:ss timestamp, a tab, then the text. A logged exception
		// gives a STACK TRACE header line, then the exception and its frames.
		assertTrue( ((String)lines.get( 0 )).matches( "\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d\thello" ), (String)lines.get( 0 ) );
		assertTrue( ((String)lines.get( 1 )).endsWith( " ---- STACK TRACE ----" ) );
		assertEquals( "java.lang.Exception: boom", lines.get( 2 ) );
		assertTrue( ((String)lines.get( 3 )).startsWith( "\tat " ) );
		
		// A write after the task ended sets the PrintWriter error flag, which shows the channel
		// was closed at the end.
		t.LOG_CHANNEL.println( "late" );
		assertTrue( t.LOG_CHANNEL.checkError() );
	}
	
	@Test
	void typeIsTheTasksOwnAndABadIntervalFallsBackToOneMinute()
	{
		RecTask t = new RecTask( "T" );
		assertEquals( Task.TYPE_TRANSACTION, t.getType() );
		
		// A non-numeric interval still changes the type. The next run is then expected at least
		// DEFAULT_EXECUTE_INTERVAL after the call.
		t.setExecutionType( Task.TYPE_INTERVAL, "not a number" );
		assertEquals( Task.TYPE_INTERVAL, t.getType() );
		long before = System.currentTimeMillis();
		t.internal_execute();
		assertTrue( t.next_execute_time >= before + Task.DEFAULT_EXECUTE_INTERVAL );
	}
}
