/* Stand-in for the media management server's client API: the credential files' cipher. The
 * stand-in's own format for those files is one line of Base64. */
package com.eldanex.common.encryption.encryption;

import com.eldanex.common.encryption.common.EncryptionException;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

public class EncryptDecrypt
{
	public static String decryptString(String encrypted) throws EncryptionException
	{
		if (encrypted == null)
		{
			throw new EncryptionException("No credential line.", null);
		}
		try
		{
			return new String(Base64.getDecoder().decode(encrypted.trim()), StandardCharsets.UTF_8);
		}
		catch (IllegalArgumentException e)
		{
			throw new EncryptionException("Not a Base64 credential line.", e);
		}
	}
}
