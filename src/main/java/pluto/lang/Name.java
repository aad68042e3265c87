package pluto.lang;

/**
 * Base of named objects: holds the name that toString and worker threads show.
 */
public class Name 
{
	private String NAME = null;
	
	public void setName( String name )
	{ this.NAME = name; }
	
	public String getName()
	{ return this.NAME; }
}
