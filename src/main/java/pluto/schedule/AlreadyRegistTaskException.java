package pluto.schedule;

/**
 * Thrown by TaskManager.executeTask for a task whose TASK_ID is already registered.
 */
public class AlreadyRegistTaskException extends Exception 
{
}
