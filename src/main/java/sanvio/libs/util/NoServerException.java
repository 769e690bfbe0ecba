/*
 * Checked exception that WebServerHelper throws for any failed call, carrying the method name and
 * the cause.
 */
package sanvio.libs.util;

/**
 * The server could not be reached or refused the call.
 */
public class NoServerException extends Exception
{
	public NoServerException(String pMessage)
	{
		super(pMessage);
	}
}
