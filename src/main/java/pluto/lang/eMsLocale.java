package pluto.lang;

/**
 * Process-wide values shared by the back end's parts.
 */
public class eMsLocale 
{
	/**
	 * Parent of the thread groups the back end makes, such as TaskManager's.
	 */
	public static final ThreadGroup EMS_ROOT_THREAD_GROUP = new ThreadGroup( "EMS_ROOT_THREAD_GROUP" );
}
