package pluto.schedule;

/**
 * Thrown by TaskManager.executeTask for a task without TASK_ID.
 */
public class NoIDTaskRegistException extends Exception 
{
}
