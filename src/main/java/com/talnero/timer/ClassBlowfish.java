package com.talnero.timer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.charset.Charset;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Blowfish encryption of whole files. The data is zero-padded to whole 8-byte blocks; the key is
 * the SHA-256 digest of the password's bytes, so a password of any length gives a valid key.
 */
public class ClassBlowfish
{
	private static final int BLOCK_SIZE = 8;
	private static final String CIPHER = "Blowfish/ECB/NoPadding";

	private String m_sCharSet = "UTF-8";

	public void SetEncodingCharSet(String sCharSet)
	{
		m_sCharSet = sCharSet;
	}

	// The buffer size for a file of iInputLength bytes: the length in whole blocks.
	public int GetOutputLength(int iInputLength)
	{
		return (iInputLength + BLOCK_SIZE - 1) / BLOCK_SIZE * BLOCK_SIZE;
	}

	public boolean EncodeStreamToFile(byte[] bData, String sFile, String sPassword)
	{
		try
		{
			byte[] bPadded = new byte[GetOutputLength(bData.length)];
			System.arraycopy(bData, 0, bPadded, 0, bData.length);

			FileOutputStream tOut = new FileOutputStream(sFile);
			try
			{
				tOut.write(GetCipher(Cipher.ENCRYPT_MODE, sPassword).doFinal(bPadded));
			}
			finally
			{
				tOut.close();
			}
			return true;
		}
		catch (Exception e)
		{
			return false;
		}
	}

	// Decrypts the file's whole blocks into bBuffer; false when the file cannot be read or
	// decrypted, which leaves the buffer as it was.
	public boolean DecodeFileToStream(String sFile, byte[] bBuffer, String sPassword)
	{
		try
		{
			File tFile = new File(sFile);
			byte[] bData = new byte[(int)tFile.length() / BLOCK_SIZE * BLOCK_SIZE];
			FileInputStream tIn = new FileInputStream(tFile);
			try
			{
				int iRead = 0;
				while (iRead < bData.length)
				{
					int iCount = tIn.read(bData, iRead, bData.length - iRead);
					if (iCount < 0)
						return false;
					iRead += iCount;
				}
			}
			finally
			{
				tIn.close();
			}

			byte[] bPlain = GetCipher(Cipher.DECRYPT_MODE, sPassword).doFinal(bData);
			System.arraycopy(bPlain, 0, bBuffer, 0, Math.min(bPlain.length, bBuffer.length));
			return true;
		}
		catch (Exception e)
		{
			return false;
		}
	}

	private Cipher GetCipher(int iMode, String sPassword) throws Exception
	{
		byte[] bKey = MessageDigest.getInstance("SHA-256").digest(sPassword.getBytes(Charset.forName(m_sCharSet)));
		Cipher tCipher = Cipher.getInstance(CIPHER);
		tCipher.init(iMode, new SecretKeySpec(bKey, "Blowfish"));
		return tCipher;
	}
}
