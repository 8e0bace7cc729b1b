package com.talnero.timer;

import java.io.File;
import java.nio.charset.Charset;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class ClassPasswordGenerator extends ClassTable 
{
	public enum PasswordCheck { 
		None, 
		UppercaseMissing, 
		LowercaseMissing,
		NumbersMissing,
		SpecialMissing,
		TooShort,
		Secure,
	}
	
	public static int PASSGEN_PASSWORD_MINLENGTH = 8;
	public static int PASSGEN_MAXGENERATIONTRIES = 10000;	// if some parameter wrong, then abort the calculation

	public static String PASSGEN_FILEPASSWORD = "jA<IVE`5_jgk@@M8-MdBk,wW/@\\wN)p;@9K4U&K)1%/%<Ak,R>";
	public static String PASSGEN_FILEEXTENSION_KEY = ".apwk";
	
	public static String PASSGEN_PASSWORD_CHECK_UPPERCASE = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
	public static String PASSGEN_PASSWORD_CHECK_LOWERCASE = "abcdefghijklmnopqrstuvwxyz";
	public static String PASSGEN_PASSWORD_CHECK_NUMBERS = "0123456789";
	public static String PASSGEN_PASSWORD_CHECK_SPECIAL = " !\"#$%&'()*+,-./:;<>?@[\\]^_´{|}~";

	public String LoadPasswordFile(String sFileName) {
    	File tFile = new File(sFileName);
    	
    	// Check if file exists
    	if (!tFile.exists()) {
    		return "";
    	}
    	
    	try {
			int iLength = (int)tFile.length();
	    	
    		ClassBlowfish tBF = new ClassBlowfish();

			// Create a new buffer
			byte[] bBuff = new byte[tBF.GetOutputLength(iLength)];

			tBF.SetEncodingCharSet(GetCharset());
			
			tBF.DecodeFileToStream(sFileName, bBuff, PASSGEN_FILEPASSWORD);
			
			return new String(bBuff, Charset.forName(GetCharset())).trim();
		} catch (Exception e) {
		}
        
		return "";
	}
	
	public boolean SavePasswordFile(String sFileName, String sPassword) {
		boolean bRet = true;
		
		if (sPassword != null && sPassword.length() > 0) {
			try {
				ClassBlowfish tBF = new ClassBlowfish();
				tBF.SetEncodingCharSet(GetCharset());

				// Encrypt and write to file
				bRet = tBF.EncodeStreamToFile(sPassword.getBytes(Charset.forName(GetCharset())), sFileName, PASSGEN_FILEPASSWORD);
			}
			catch (Exception e) {
				bRet = false;
			}
		} else
			bRet = false;
		
		return bRet;
    }
	
	// generates a new random password with password length and list of characters
	public String GeneratePassword(String sCharList, int iPasswordLen) {
		Random rRandom = new SecureRandom();
		String sGenerated = "";
		
		if (sCharList == null || sCharList.length() == 0)
			return sGenerated;
		
		for(int i = 0; i < iPasswordLen; i++) {
			sGenerated += sCharList.charAt(rRandom.nextInt(sCharList.length()));
		}

		return sGenerated;
	}
	
	// generates a new list of random password with password length, count of password's and list of characters
	public List<String> GeneratePasswordList(String sCharList, int iPasswordLen, int iCount) {
		List<String> tGenerated = new ArrayList<>();
		
		if (iCount <= 0) iCount = 1;
		if (iPasswordLen <= 0) iPasswordLen = PASSGEN_PASSWORD_MINLENGTH;

		while(tGenerated.size() < iCount) {
			String sTemp = "";
			int iCounter = 0;
			
			sTemp = GeneratePassword(sCharList, iPasswordLen);
			
			// define a max iterations count per password 
			while(tGenerated.contains(sTemp)) {
				iCounter++;
				if (iCounter > PASSGEN_MAXGENERATIONTRIES)
					return tGenerated;

				sTemp = GeneratePassword(sCharList, iPasswordLen);
			}
			
			tGenerated.add(sTemp);
		}
		
		return tGenerated;
	}

	// generates a new random password with password length, list of characters and rules
	public String GeneratePassword(String sDigits, boolean bDigits, 
			String sCapitals, boolean bCapitals, 
			String sLower, boolean bLower,
			String sSpecial, boolean bSpecial,
			int iPasswordLen) {

		if (iPasswordLen <= 0) 
			iPasswordLen = PASSGEN_PASSWORD_MINLENGTH;

		String sCharList = "", sGuaranteedChars = "";
		
		// Build the character list for choosing the password chars
		if (bDigits) {
			sCharList += sDigits;
			sGuaranteedChars += GeneratePassword(sDigits, 1);
		}
		
		if (bCapitals) {
			sCharList += sCapitals;
			sGuaranteedChars += GeneratePassword(sCapitals, 1);
		}
		
		if (bLower) {
			sCharList += sLower;
			sGuaranteedChars += GeneratePassword(sLower, 1);
		}

		if (bSpecial) {
			sCharList += sSpecial;
			sGuaranteedChars += GeneratePassword(sSpecial, 1);
		}

		// some wrong parameters
		if (sGuaranteedChars.length() > iPasswordLen)
			return "";
		
		if (sCharList == "")
			return "";

		// Generate the rest password length
		String sRet = sGuaranteedChars + GeneratePassword(sCharList, iPasswordLen - sGuaranteedChars.length());
		
		// Shuffle chars
		sRet = ShuffleString(sRet);

		// Check if the password is correct
		if (IsGeneratedPasswordCorrect(sRet, sDigits, bDigits, 
				sCapitals, bCapitals, 
				sLower, bLower,
				sSpecial, bSpecial,
				iPasswordLen)) {
			return sRet;
		}
				
		return "";
	}

	// generates a new list of random password with password length, count of password's, list of characters and rules
	public List<String> GeneratePasswordList(String sDigits, boolean bDigits, 
			String sCapitals, boolean bCapitals, 
			String sLower, boolean bLower,
			String sSpecial, boolean bSpecial,
			int iPasswordLen, int iCount) {
		List<String> tGenerated = new ArrayList<>();
		
		if (iCount <= 0) 
			iCount = 1;

		if (iPasswordLen <= 0)
			iPasswordLen = PASSGEN_PASSWORD_MINLENGTH;				
		
		// The loop that fills the list
		while(tGenerated.size() < iCount) {
			String sTemp = "";
			int iCounter = 0;
			
			sTemp = GeneratePassword(sDigits, bDigits, 
					sCapitals, bCapitals, 
					sLower, bLower,
					sSpecial, bSpecial,
					iPasswordLen);
			
			// defines a max iterations count per password 
			while(tGenerated.contains(sTemp)) {
				iCounter++;
				if (iCounter > PASSGEN_MAXGENERATIONTRIES)
					return tGenerated;

				sTemp = GeneratePassword(sDigits, bDigits, 
						sCapitals, bCapitals, 
						sLower, bLower,
						sSpecial, bSpecial,
						iPasswordLen);
			}
			
			tGenerated.add(sTemp);
		}
		
		return tGenerated;
	}
	
	// shows if the password is correct
	public boolean IsGeneratedPasswordCorrect(String sPassword, 
			String sDigits, boolean bDigits, 
			String sCapitals, boolean bCapitals, 
			String sLower, boolean bLower,
			String sSpecial, boolean bSpecial,
			int iPasswordLen) {
		if (sPassword == null || sPassword.length() == 0 || sPassword.length() != iPasswordLen) 
			return false;

		if (bDigits && sDigits.length() != 0 && !CheckPassword(sPassword, sDigits)) 
			return false;
		
		if (bCapitals && sCapitals.length() != 0 && !CheckPassword(sPassword, sCapitals)) 
			return false;
		
		if (bLower && sLower.length() != 0 && !CheckPassword(sPassword, sLower)) 
			return false;
		
		if (bSpecial && sSpecial.length() != 0 && !CheckPassword(sPassword, sSpecial)) 
			return false;
		
		return true;
	}
	
	// Check if text contains 1 of the chars of the list
	public boolean CheckPassword(String sPassword, String sCharList) {
		for(int i = 0; i < sCharList.length(); i++) {
			if (sPassword.indexOf(sCharList.charAt(i)) != -1)
				return true;
		}		
		
		return false;
	}
	
	// check the password strength and return all findings
	public List<PasswordCheck> CheckPassword(String sPassword) {
		List<PasswordCheck> tRet = new ArrayList<PasswordCheck>();
		
		// "combine" flags
		if (!CheckPassword(sPassword, PASSGEN_PASSWORD_CHECK_UPPERCASE)) 
			tRet.add(PasswordCheck.UppercaseMissing);
		
		if (!CheckPassword(sPassword, PASSGEN_PASSWORD_CHECK_LOWERCASE)) 
			tRet.add(PasswordCheck.LowercaseMissing);
		
		if (!CheckPassword(sPassword, PASSGEN_PASSWORD_CHECK_NUMBERS)) 
			tRet.add(PasswordCheck.NumbersMissing);
		
		if (!CheckPassword(sPassword, PASSGEN_PASSWORD_CHECK_SPECIAL)) 
			tRet.add(PasswordCheck.SpecialMissing);
		
		if (sPassword == null || sPassword == "" || sPassword.length() < PASSGEN_PASSWORD_MINLENGTH) 
			tRet.add(PasswordCheck.TooShort);
		
		if (tRet.size() == 0)
			tRet.add(PasswordCheck.Secure);
		
		return tRet;
	}
	
	// shuffle a string's char order
	public String ShuffleString(String sIn) {
		if (sIn == "") 
			return "";

		char[] cArray = sIn.toCharArray();
		Random rRandom = new SecureRandom();
    
		for (int i = cArray.length; i > 1; i--)
		{
			int iPos = rRandom.nextInt(i);
			char cTemp = cArray[i - 1];
			cArray[i - 1] = cArray[iPos];
			cArray[iPos] = cTemp;
		}

		return new String(cArray);
	}	
}
