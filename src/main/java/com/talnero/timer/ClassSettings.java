/*
 * Keeps named settings as rows of a two-column table, with the name in column 0 and the value in
 * column 1, and moves them to and from a file or a string in a tag-based text form. Reads use an
 * exact-case lookup of the name column. They fall back to the caller's default when the name is
 * missing, the value is empty or it fails to parse. Typed setters turn values into strings first.
 * SetParameter updates a found row or appends one, while AddParameter always appends. Loading and
 * saving both go through the string form, so the file calls only wrap those conversions.
 */
package com.talnero.timer;

/*********************************************/
/* Settings Klasse*/
/*********************************************/

public class ClassSettings extends ClassTable
{
	private static final int SET_PARAMCOLUMN = 0;
	private static final int SET_VALUECOLUMN = 1;
	
	// TAGs
	public final static String SET_XMLHEAD = "<?xml version=\"1.0\" encoding=\"utf-8\" ?>";		// Standard XML Header
	public final static String SET_XMLTABLEBEGIN = "<CLASS_SETTINGS_XML>";
	public final static String SET_XMLTABLEEND = "</CLASS_SETTINGS_XML>";
	public final static String SET_XMLROWSBEGIN = "<CS_ROWS>";
	public final static String SET_XMLROWSEND = "</CS_ROWS>";
	public final static String SET_XMLCOLUMNSBEGIN = "<CS_COLUMNS>";
	public final static String SET_XMLCOLUMNSEND = "</CS_COLUMNS>";
	/**
	 * The leading spaces in the row and column begin tags become part of the text they are written
	 * into.
	 */
	public final static String SET_XMLROWBEGIN = " <CS_R>";
	public final static String SET_XMLROWEND = " </CS_R>";
	public final static String SET_XMLCOLUMNBEGIN = "  <CS_C=";
	public final static String SET_XMLCOLUMNEND = "</CS_C>";
	public final static String SET_LINEFEED = "<=>";		// "\n" Alternative
	
	ClassSettings()
	{
		InitTable(2,1);
	}
	
	public boolean LoadSettings(String sFile)
	{
		return LoadSettingsFromString( LoadStringFromFile(sFile) );
	}
	
	public boolean LoadSettingsFromString(String sString)
	{
		// Only the rows, columns, row-begin and column tags are passed for parsing; the XML
		// header, table wrapper and row-end tags are used on save but not passed here.
		return LoadFromStringCustom(sString,	SET_XMLROWSBEGIN,
												SET_XMLROWSEND,
												SET_XMLCOLUMNSBEGIN,
												SET_XMLCOLUMNSEND,
												SET_XMLROWBEGIN,
												SET_XMLCOLUMNBEGIN,
												SET_XMLCOLUMNEND);
	}
	
	public boolean SaveSettings(String sFile)
	{
		return SaveStringToFile(SaveSettingsToString(), sFile);
	}
	
	public String SaveSettingsToString()
	{
		return SaveToStringCustom(	SET_LINEFEED,
									SET_XMLHEAD,
									SET_XMLTABLEBEGIN,
									SET_XMLROWSBEGIN,
									SET_XMLROWSEND,
									SET_XMLCOLUMNSBEGIN,
									SET_XMLCOLUMNSEND,
									SET_XMLROWBEGIN,
									SET_XMLCOLUMNBEGIN,
									SET_XMLCOLUMNEND,
									SET_XMLROWEND,
									SET_XMLTABLEEND);
	}

	public String GetParameter(String sParameterName, String sDefaultValue)
	{
		// The search is exact-case, so "Width" and "width" are different settings; -1 means no row
		// matched.
		int iRow = FindValueInColumn(SET_PARAMCOLUMN, sParameterName, TAB_SEARCHMODE.TAB_SEARCHMODE_EXACTCASE);
		if (iRow == -1)
			return sDefaultValue;
		return GetValue(SET_VALUECOLUMN, iRow);
	}
	
	public boolean GetParameterAsBoolean(String sParameterName, boolean bDefaultValue)
	{
		String sValue = GetParameter(sParameterName,"");
		if ((sValue == null) || (sValue.length() == 0))
			return bDefaultValue;
		// The setters store booleans as "1" or "0"; any non-zero integer, e.g. "2", reads as true.
		// Text that is not an integer falls back to the default.
		try
		{
			return (Integer.valueOf(sValue).intValue() != 0);
		}
		catch(Exception e)
		{
			return bDefaultValue;
		}
	}
	
	public int GetParameterAsInteger(String sParameterName, int iDefaultValue)
	{
		// An empty stored value and a missing name both give the default, because GetParameter is
		// asked for "" as its fallback.
		String sValue = GetParameter(sParameterName,"");
		if ((sValue == null) || (sValue.length() == 0))
			return iDefaultValue;
		try
		{
			// Only whole decimal integers parse: "12" gives 12, while "1.5" or " 12" throws and
			// the default is returned.
			return Integer.valueOf(sValue);
		}
		catch(Exception e)
		{
			return iDefaultValue;
		}
	}
	
	public float GetParameterAsFloat(String sParameterName, float fDefaultValue)
	{
		// Reads through the double parser and narrows the result, so "2.5" gives 2.5f; the float
		// default widens to double and narrows back unchanged.
		return (float)GetParameterAsDouble(sParameterName, fDefaultValue);
	}
	
	public double GetParameterAsDouble(String sParameterName, double dDefaultValue)
	{
		String sValue = GetParameter(sParameterName,"");
		if ((sValue == null) || (sValue.length() == 0))
			return dDefaultValue;
		try
		{
			// Double.valueOf needs a dot as the decimal separator: "1.5" parses, but "1,5" returns
			// the default. Values written by the numeric setters come from String.valueOf and so
			// read back.
			return Double.valueOf(sValue);
		}
		catch(Exception e)
		{
			return dDefaultValue;
		}
	}
	
	public void AddParameter(String sName, String sValue)
	{
		// There is no duplicate check, so adding a name that already exists creates a second row
		// with the same key.
		AddRows(1);  // Erweiterung der Tabelle um 1 neue Zeile.
		SetValue(SET_PARAMCOLUMN, GetRows()-1, sName);		// schreibt den Namen (Key)
		SetValue(SET_VALUECOLUMN, GetRows()-1, sValue);		// schreibt den Wert
	}
	
	public void AddParameter(String sName, boolean bValue)
	{
		if (bValue == true)
			AddParameter(sName,"1");
		else
			AddParameter(sName,"0");
	}
	
	public void AddParameter(String sName, int iValue)
	{
		AddParameter(sName,String.valueOf(iValue));
	}
	
	public void AddParameter(String sName, float fValue)
	{
		AddParameter(sName,String.valueOf(fValue));
	}
	
	public void AddParameter(String sName, double dValue)
	{
		AddParameter(sName,String.valueOf(dValue));
	}
	
	public void SetParameter(String sName, String sValue)
	{
		int iRow = FindValueInColumn(SET_PARAMCOLUMN, sName, TAB_SEARCHMODE.TAB_SEARCHMODE_EXACTCASE);
		// An existing name keeps its row and only its value changes; a new name falls through to
		// AddParameter.
		if (iRow == -1)
		{
			AddParameter(sName,sValue);
			return;
		}
		SetValue(SET_PARAMCOLUMN, iRow, sName);
		SetValue(SET_VALUECOLUMN, iRow, sValue);
	}
	
	public void SetParameter(String sName, boolean bValue)
	{
		if (bValue == true)
			SetParameter(sName,"1");
		else
			SetParameter(sName,"0");
	}
	
	public void SetParameter(String sName, int iValue)
	{
		SetParameter(sName,String.valueOf(iValue));
	}
	
	public void SetParameter(String sName, float fValue)
	{
		SetParameter(sName,String.valueOf(fValue));
	}
	
	public void SetParameter(String sName, double dValue)
	{
		SetParameter(sName,String.valueOf(dValue));
	}
}
