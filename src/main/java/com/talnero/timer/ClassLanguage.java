package com.talnero.timer;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class ClassLanguage {
	// Default resource type
	public static final String m_csDefaultResourceType = "string";
	
	// Internal ClassLanguage entry class.
	private class ClassLanguageEntry {
		public int m_iIndex;
		public String m_sName;
		public String m_sAbbreviation;
		public String m_sSuffix;
		
		// Default constructor (private, never use it)
		private ClassLanguageEntry() {
			// This is never called
		}
		
		//Constructor with parameters
		public ClassLanguageEntry(int iIndex, String sName, String sAbbreviation, String sSuffix) {
			m_iIndex = iIndex;
			m_sName = sName;
			m_sAbbreviation = sAbbreviation;
			m_sSuffix = sSuffix; 
		}
	}
	
	private List<ClassLanguageEntry> m_tlLanguages = new ArrayList<ClassLanguageEntry>();
	// The current index in the languages list
	private int m_iCurrentIndex = 0;
	
	// Public member
	public String m_sLanguageSuffix;
	public String m_sLanguage; 
	
	private String m_sCurrentSuffix;
	private String m_sCurrentName;
	private String m_sCurrentAbbreviation;
	private Context m_tContext;
	
	// Call all getValues from the index
	public void UpdateCurrentValues(int iIndex) {
		if (iIndex >= 0 && iIndex < m_tlLanguages.size()) {
			m_sCurrentSuffix = m_tlLanguages.get(iIndex).m_sSuffix; 
			m_sCurrentName = m_tlLanguages.get(iIndex).m_sName;
			m_sCurrentAbbreviation = m_tlLanguages.get(iIndex).m_sAbbreviation;
		}
		else {
			m_sCurrentSuffix = "";
			m_sCurrentName = "";
			m_sCurrentAbbreviation = "";
		}
	}
	
	// Constructor
	public ClassLanguage(Context tContext) {
		m_tContext = tContext; 
		
		UpdateCurrentValues(-1);
	}
	
	// Add a Language with index to the list
	public void AddLanguage(int iIndex, String sName, String sAbbreviation, String sSuffix) {
		// Add the Languages
		m_tlLanguages.add(new ClassLanguageEntry(iIndex, sName, sAbbreviation, sSuffix));
	}	
	
	// Add a Language (index is calculated automatically) to the list
	public void AddLanguage(String sName, String sAbbreviation, String sSuffix) {
		// Add the Languages
		m_tlLanguages.add(new ClassLanguageEntry(m_tlLanguages.size(), sName, sAbbreviation, sSuffix));
	}	
	
	// Set the Language (use his name)
	public boolean SetLanguageByName(String sName) {
		int iIndex = GetIndexByName(sName);
	
		if (iIndex == -1)
			return false;
		else
			m_iCurrentIndex = iIndex;
		
		UpdateCurrentValues(m_iCurrentIndex);
		return true;
	}
	
	// Set the Language (use his abbreviation)
	public boolean SetLanguageByAbbreviation(String sAbbreviation) {
		int iIndex = GetIndexByAbbreviation(sAbbreviation);
		
		if (iIndex == -1)
			return false;
		else
			m_iCurrentIndex = iIndex;
		
		UpdateCurrentValues(m_iCurrentIndex);
		return true;
	}
	
	// Get the current ClassLanguage
	public int GetCurrentIndex() 
	{
		return m_iCurrentIndex;
	}

	// Get the current Abbreviation
	public String GetCurrentAbbreviation() 
	{
		return m_sCurrentAbbreviation;
	}
			
	// Get the current Name
	public String GetCurrentName() 
	{
		return m_sCurrentName;
	}
	
	// Get current suffix
	public String GetCurrentSuffix() 
	{
		return m_sCurrentSuffix;
	}
	
	// Get the suffix by abbreviation
	public String GetSuffixByAbbreviation(String sAbbreviation)
	{
		for(int i = 0; i < m_tlLanguages.size(); i++) {
			if (m_tlLanguages.get(i).m_sAbbreviation.equals(sAbbreviation)) {
				return m_tlLanguages.get(i).m_sSuffix;
			}
		}
		return "";
	}
	
	// Get the Abbreviation by name
	public String GetAbbreviationByName(String sName)
	{
		for(int i = 0; i < m_tlLanguages.size(); i++) {
			if (m_tlLanguages.get(i).m_sName.equals(sName)) {
				return m_tlLanguages.get(i).m_sAbbreviation;
			}
		}
		return "";
	}
	
	// Get the Index by suffix
	public int GetIndexBySuffix(String sSuffix)
	{
		for(int i = 0; i < m_tlLanguages.size(); i++) {
			if (m_tlLanguages.get(i).m_sSuffix.equals(sSuffix)) {
				return m_tlLanguages.get(i).m_iIndex;
			}
		}
		return 0;
	}
		
	// Get the Index by Abbreviation
	public int GetIndexByAbbreviation(String sAbbreviation)
	{
		for(int i = 0; i < m_tlLanguages.size(); i++) {
			if (m_tlLanguages.get(i).m_sAbbreviation.equals(sAbbreviation)) {
				return i;
			}
		}
		return -1;
	}
	
	// Get the index by his name
	public int GetIndexByName(String sName)
	{
		for(int i = 0; i < m_tlLanguages.size(); i++) {
			if (m_tlLanguages.get(i).m_sName.equals(sName)) {
				return i;
			}
		}
		return -1;
	}
	
	// Return a resource value with the current language suffix
	public int GetResourceValue(String sWord, String sDefType) {
		String sWordPlain;
		
		// Add the current language suffix, if one
		if (m_sCurrentSuffix != null && m_sCurrentSuffix.length() > 0) {
			sWordPlain = sWord + m_sCurrentSuffix;
		} else {
			sWordPlain = sWord;
		}

		// Try to get the value from ressources
		try {
			return m_tContext.getResources().getIdentifier(sWordPlain, sDefType, m_tContext.getPackageName());
		}
		catch (Exception e) {
		}
				
		return -1;
	}
	
	// Return a resource value with the current language suffix
	public int GetResourceValue(String sWord) {
		return GetResourceValue(sWord, m_csDefaultResourceType);
	}
	
	// Return a resource value with the current language suffix
	public String GetResourceString(String sWord, String sDefType) {
		// Try to get the value from ressources
		try {
			// Convert the resource name to the resource value
			sWord = m_tContext.getString(GetResourceValue(sWord, sDefType));
		}
		catch (Exception e) {
		}
				
		return sWord;
	}

	// Return a resource value with the current language suffix
	public String GetResourceString(String sWord) {
		return GetResourceString(sWord, m_csDefaultResourceType);
	}
	
}
