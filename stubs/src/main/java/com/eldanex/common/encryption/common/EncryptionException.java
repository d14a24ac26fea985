/* Stand-in for the media management server's client API: a credential file could not be
 * decrypted. */
package com.eldanex.common.encryption.common;

public class EncryptionException extends Exception
{
	public EncryptionException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
