/*
 * Checked exception that carries a message and, optionally, a cause; the controller constructors
 * used in this document declare it.
 */
package com.callebex.security.Exception;

public class GameGuardException extends Exception{
	private static final long serialVersionUID = 1L;

	public GameGuardException(String message)
	{
		super(message);
	}
	
	public GameGuardException(String message, Throwable throwable)
	{
		super(message, throwable);
	}
}
