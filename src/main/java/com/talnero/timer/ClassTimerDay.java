/*
 * Holds one working day's record as display strings (dates, begin and end, work, break and
 * overtime times, salary, comment) plus a three-column table of breaks. The constructor only
 * builds the empty break table, so the string fields stay null until Init fills them with zero
 * times and empty text. Breaks are appended with a usage flag and read back by row index. The
 * first break added to an empty table is also kept in m_sFirstBreak.
 */
package com.talnero.timer;

public class ClassTimerDay
{
	public String m_sDate;
	public String m_sDateEnd;
	public String m_sDaySalary;
	public String m_sDayWork;
	public String m_sDayBreak;
	public String m_sSalary;		// 0,00
	public String m_sWeekNo;
	public String m_sDay;
	public String m_sFirstBreak;
	public String m_sBegin;
	public String m_sEnd;
	public String m_sWork;			// HH:mm
	public String m_sBreak;			// HH:mm
	public String m_sBreakOver;		// HH:mm
	public String m_sWorkOver;		// HH:mm
	public String m_sComment;
	ClassTable m_tBreaks;
	
	/**
	 * Breaks of any length other than m_ciBreakStartedLen are padded with spaces up to this
	 * length; a 5-character entry is stored as is.
	 */
	public final static int m_ciBreakLen = 11;
	public final static int m_ciBreakStartedLen = 5;

	ClassTimerDay()
	{
		m_tBreaks = new ClassTable();
		m_tBreaks.InitTable(3,0);
	}

	/**
	 * Init leaves m_sDate, m_sDateEnd, m_sWeekNo and m_sFirstBreak untouched and rebuilds the
	 * break table with no rows.
	 */
	void Init()
	{
		m_sWork = "00:00";
		m_sBreak = "00:00";
		m_sWorkOver= "00:00";
		m_sBreakOver = "00:00";
		m_sSalary = "0,00";
		m_sBegin = "";
		m_sEnd = "";
		m_sDay = "";
		m_sComment = "";
		m_sDayWork = "";
		m_sDayBreak = "";
		m_sDaySalary = "";
		m_tBreaks.EraseTable();
		m_tBreaks.InitTable(3,0);
	}

	public String GetDate()
	{
		return m_sDate;
	}
	
	public void SetDate(String sDate)
	{
		m_sDate = sDate;
	}

	public String GetDateEnd()
	{
		return m_sDateEnd;
	}
	
	public void SetDateEnd(String sDateEnd)
	{
		m_sDateEnd = sDateEnd;
	}
	
	public String GetBegin()
	{
		return m_sBegin;
	}

	public void SetBegin(String sBegin)
	{
		m_sBegin = sBegin;
	}

	public String GetEnd()
	{
		return m_sEnd;
	}
	
	public void SetEnd(String sEnd)
	{
		m_sEnd = sEnd;
	}

	public String GetComment()
	{
		return m_sComment;
	}
	
	public void SetComment(String sComment)
	{
		m_sComment = sComment;
	}

	public String GetDayWork()
	{
		return m_sDayWork;
	}
	
	public void SetDayWork(String sWork)
	{
		m_sDayWork = sWork;
	}

	public String GetDayBreak()
	{
		return m_sDayBreak;
	}
	
	public void SetDayBreak(String sBreak)
	{
		m_sDayBreak = sBreak;
	}

	public String GetDaySalary()
	{
		return m_sDaySalary;
	}
	
	public void SetDaySalary(String sSal)
	{
		m_sDaySalary = sSal;
	}

	public void AddBreak(String sBreak, boolean bUse)
	{
		if ((sBreak == null) || (sBreak.length() == 0))
			return;
		// Only the first break added to an empty table sets m_sFirstBreak; ClearBreaks resets it
		// but Init does not.
		if (m_tBreaks.GetRows() == 0) {
			m_sFirstBreak = sBreak;
		}
		m_tBreaks.AddRows(1);
		// a break that is not just the started length gets padded with spaces to the full length
		if (sBreak.length() != m_ciBreakStartedLen)
			m_tBreaks.SetValue(0,m_tBreaks.GetRows()-1,MakeLength(m_ciBreakLen, sBreak, ' '));
		else
			m_tBreaks.SetValue(0,m_tBreaks.GetRows()-1,sBreak);
		if (bUse)
			m_tBreaks.SetValue(1,m_tBreaks.GetRows()-1,"1");
		else
			m_tBreaks.SetValue(1,m_tBreaks.GetRows()-1,"0");
	}

	public void ClearBreaks()
	{
		m_tBreaks.RedefineTable(3,0);
		m_sFirstBreak = "";
	}
	
	public String GetBreak(int iNum)
	{
		return m_tBreaks.GetValue(0, iNum);
	}

	public String GetBreakUsage(int iNum)
	{
		String sTemp = m_tBreaks.GetValue(1, iNum);
		// Anything except "0", including a null cell, counts as used.
		if ((sTemp != null) && (sTemp.equals("0")))
			return "0";
		else
			return "1";
	}

	public int GetNumBreaks()
	{
		return m_tBreaks.GetRows();
	}
	
	/**
	 * Appends the filler on the right until iLength is reached: MakeLength(11, "9:00-9:30", ' ')
	 * adds two spaces, and a string already at or over iLength comes back unchanged.
	 */
	private String MakeLength(int iLength, String sString, char cFiller)
	{
		int iCurrentLength = sString.length();
		String sResult = "";
		while (iCurrentLength < iLength)
		{
			sResult = sResult + cFiller;
			iCurrentLength++;
		}
		sResult = sString + sResult;
		return sResult;
	}
}
