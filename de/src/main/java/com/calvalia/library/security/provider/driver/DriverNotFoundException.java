/*
 * Checked exception that Driver.getInstance throws when a requested library has no loaded driver.
 */
package com.calvalia.library.security.provider.driver;

public class DriverNotFoundException extends Exception 
{
	public DriverNotFoundException(String mess)
	{
		super(mess);
	}
}
