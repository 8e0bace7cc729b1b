/*
 * Keeps one month of time-tracking data in an inherited table, with one row per date and extra
 * rows when a day has several breaks, plus settings such as target work and break times, salary
 * rate, currency and carry-overs from the previous month. LoadTimerFile and SaveTimerFile move
 * this data to and from a nine-column file, optionally encrypted with ClassBlowfish, by mapping
 * grid columns to file columns and keeping settings in a header row and a footer row. RecalcAll,
 * reached through Refresh, walks the grid day by day to fill derived cells and monthly totals,
 * folding in live values for today from GetTodayValues. Day-level readers and writers rely on
 * GetBeginEnd, which needs each day's rows to be adjacent. Times are strings such as "08:30" or
 * "-01:15" handled through TimeToInt, IntToTime, AddStrTime and SubStrTime.
 */
package com.talnero.timer;

import java.io.File;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Row 0 of the grid carries no day; rows from CTIM_FIRST_ROW on hold the days in date order.
 */
public class ClassTimerFile extends ClassTable
{
	/**
	 * Results of LoadTimerFile; that method returns only DONE, FAILED or WRONGPASS.
	 */
	public enum TFIL_LOADSTATE
	{
		TFIL_LOADSTATE_DONE,
		TFIL_LOADSTATE_FAILED,
		TFIL_LOADSTATE_UPDATED,
		TFIL_LOADSTATE_CORRUPTED,
		TFIL_LOADSTATE_WRONGPASS
	}
	/**
	 * Pattern FormatDate uses to parse a stored date before reformatting it.
	 */
	public static final String CTIM_DATEFORMAT_INTERNAL="yyyy-mm-dd";
	/**
	 * Seed for the date walks in GetTotalDays and GetDayFromIndex, so the first real date starts a
	 * new day.
	 */
	public static final String CTIM_ZERODATE="0000-00-00";
	
	//Order of columns in arrays
	public static final int CTIM_COLUMN_DATE=0;
	/**
	 * DAY is rebuilt from the date by RecalcAll and is not written to the saved file.
	 */
	public static final int CTIM_COLUMN_DAY=1;
	public static final int CTIM_COLUMN_BEGIN=2;
	public static final int CTIM_COLUMN_BREAK=3;
	public static final int CTIM_COLUMN_END=4;
	/**
	 * BREAKTIME, WORKTIME and PAUSE, like SALARY below, are derived by RecalcAll and are not part
	 * of the saved file.
	 */
	public static final int CTIM_COLUMN_BREAKTIME=5;
	public static final int CTIM_COLUMN_WORKTIME=6;
	public static final int CTIM_COLUMN_PAUSE=7;
	public static final int CTIM_COLUMN_COMMENT=8;
	public static final int CTIM_COLUMN_SALARY=9;
	/**
	 * DAYWORK, DAYBREAK and DAYSALARY are per-day overrides read from a day's first row; when
	 * empty, the global work, break or salary setting applies.
	 */
	public static final int CTIM_COLUMN_DAYWORK=10;
	public static final int CTIM_COLUMN_DAYBREAK=11;
	public static final int CTIM_COLUMN_DAYSALARY=12;
	/**
	 * Per break row: the exact text "0" marks a break that still shortens work time but is left
	 * out of the used-break total.
	 */
	public static final int CTIM_COLUMN_USEBREAK=13;
	/**
	 * Holds the year when ShrinkGrid(true) has cut the date cell to MM-DD; GetCompleteDate joins
	 * them again.
	 */
	public static final int CTIM_COLUMN_YEAR=14;
	
	/**
	 * Columns in the saved file; nine of the fifteen grid columns are stored, in the order given
	 * by the mapping in SaveTimerFile.
	 */
	public static final int CTIM_COLCOUNT=9;
	public static final int CTIM_ALLCOLCOUNT=15;
	/**
	 * Row 0 is a header: in the file it holds the row count and time settings, in the grid it
	 * stays empty.
	 */
	public static final int CTIM_FIRST_ROW=1;
	
	public static final String CTIM_ZERODEFAULT="00:00";
	/**
	 * Amount texts use a comma as decimal separator, the form GetSalaryForTime produces.
	 */
	public static final String CTIM_SALARYDEFAULT="0,00";
	public static final String CTIM_CURRENCYDEFAULT="Eur";
	public static final String CTIM_EURO="Eur";
	
	public static final int CHECK_MIN=40;
	/**
	 * LoadTimerFile puts this in place of an empty password; with it, a file that fails to load as
	 * plain table text is reported as a wrong password instead of being decrypted.
	 */
	public static final String DEFAULT_PASS="TiMeR";
	
	/**
	 * Placeholders FormatSalary replaces in a caller's format; the internal format rebuilds the
	 * stored form, such as "12,50 Eur".
	 */
	public static final String CTIM_SALARY_VALUE_PREDECIMAL="<xx>";
	public static final String CTIM_SALARY_VALUE_DECIMALPLACES="<yy>";
	public static final String CTIM_SALARY_CURRENCY="<$>";
	public static final String CTIM_SALARY_SPACE=" ";
	public static final String CTIM_SALARYFORMAT_INTERNAL="<xx>,<yy> <$>";

	/**
	 * '.' is what Locale.US formatting and Double.valueOf use, ',' is the separator in stored and
	 * shown amounts, so values are converted at each crossing.
	 */
	public static final char ANDROID_SEPARATOR='.';
	public static final char WIN_SEPARATOR=',';
	
	//*************************
	//*** Member Variables: ***
	//*************************
	private String 		m_sPassword;
	/**
	 * Target daily work time as HH:MM; GetWorkHours and GetWorkMinutes read fixed positions, so
	 * the hours need two digits.
	 */
	private String		m_sWorkHours;
	private String		m_sBreakHours;
	/**
	 * Carry-overs from the previous month, added into the month totals by RecalcAll; they may be
	 * signed and have more than two hour digits.
	 */
	private String		m_sLastMonthWorkHours;
	private String		m_sLastMonthBreakHours;
	private String		m_sLastMonthSalary;
	/**
	 * Day names indexed 0 for Monday to 6 for Sunday, matching GetWeekDay minus one.
	 */
	private String[] 	m_ssWeekDays=new String[7];
	/**
	 * Weekday of the first data row, 1 for Monday to 7 for Sunday, or -1 when that row's complete
	 * date is not 10 characters long.
	 */
	int m_iFirstWeekDay;	
	private String		m_sSalary;
	/**
	 * Month pay total as text with comma and currency, written by RecalcAll when bMoney is set.
	 */
	private String		m_sTotalSalary;
	private String		m_sCurrency;
	/**
	 * Month totals and targets filled by RecalcAll when bTimer is set; null until the first such
	 * run.
	 */
	private String		m_sMonthWorkHours;
	private String		m_sMonthBreakHours;
	private String		m_sMonthShouldWork;
	private String		m_sMonthShouldBreak;
	/**
	 * Kept only in the file footer: saved by SaveTimerFile and restored by LoadTimerFile.
	 */
	private String		m_sSuperVisorKey;
	private String		m_sRemainingHolidays;
	
	//-------------------------------------------------------
	ClassTimerFile ()
	{
		// Settings are reset first, then the grid is sized to all fifteen columns with no rows;
		// PopulateNew or LoadTimerFile adds the rows.
		InitTimerFile();
		InitTable(CTIM_ALLCOLCOUNT, 0);
	}
	
	//-------------------------------------------------------
	private void InitTimerFile()
	{
		// An empty password makes SaveTimerFile write plain table text.
		m_sPassword="";
		m_sWorkHours=CTIM_ZERODEFAULT;
		m_sBreakHours=CTIM_ZERODEFAULT;
		m_sLastMonthWorkHours=CTIM_ZERODEFAULT;
		m_sLastMonthBreakHours=CTIM_ZERODEFAULT;
		m_sLastMonthSalary=CTIM_SALARYDEFAULT;
		m_sSalary=CTIM_SALARYDEFAULT;
		m_sTotalSalary=CTIM_SALARYDEFAULT;
		m_sCurrency=CTIM_CURRENCYDEFAULT;
		// 1 stands for Monday in the numbering GetWeekDay uses.
		m_iFirstWeekDay=1;
		m_sSuperVisorKey="";
		m_sRemainingHolidays="";
	}
	//-------------------------------------------------------
	public void SetRanges(String sWorkHours, String sBreakHours)
	{
		// Both values must be HH:MM with two-digit hours for the fixed-position readers below.
		m_sWorkHours=sWorkHours;
		m_sBreakHours=sBreakHours;
	}
	//-------------------------------------------------------
	public void SetLastMonth (String sLastMonthWorkHours,
							  String sLastMonthBreakHours,
							  String sLastMonthSalary)
	{
		m_sLastMonthWorkHours=sLastMonthWorkHours;
		m_sLastMonthBreakHours=sLastMonthBreakHours;
		m_sLastMonthSalary=sLastMonthSalary;
	}	
	//-------------------------------------------------------
	public void SetSalary(String sSalary,
			  			  String sCurrency)
	{
		m_sSalary=sSalary;
		m_sCurrency=sCurrency;
	}
	//-------------------------------------------------------
	public String GetSalary()
	{
		return m_sSalary;
	}
	//-------------------------------------------------------
	public String GetCurrency()
	{
		return m_sCurrency;
	}
	//-------------------------------------------------------
	public void SetRemainingHolidays(String sRemainingHolidays)
	{
		m_sRemainingHolidays=sRemainingHolidays;
	}
	//-------------------------------------------------------
	public String GetRemainingHolidays()
	{
		return m_sRemainingHolidays;
	}
	//-------------------------------------------------------
	public String GetSalaryTotal()
	{
		return m_sTotalSalary;
	}
	//-------------------------------------------------------
	public void SetPassword(String sPass)
	{
		m_sPassword=sPass;
	}
	//-------------------------------------------------------
	public String GetPassword()
	{
		return m_sPassword;
	}	
	//-------------------------------------------------------
	public int GetWorkHours()
	{
		// Fixed positions around the colon at index 2: "08:30" gives 8 here and 30 in
		// GetWorkMinutes.
		return Integer.valueOf(m_sWorkHours.substring(0, 2));
	}
	//-------------------------------------------------------
	public int GetWorkMinutes()
	{
		return Integer.valueOf(m_sWorkHours.substring(3, 5));
	}
	//-------------------------------------------------------
	public String GetWork()
	{
		return m_sWorkHours;
	}
	//-------------------------------------------------------
	public int GetBreakHours()
	{
		return Integer.valueOf(m_sBreakHours.substring(0, 2));
	}
	//-------------------------------------------------------
	public int GetBreakMinutes()
	{
		return Integer.valueOf(m_sBreakHours.substring(3, 5));
	}
	//-------------------------------------------------------
	public String GetBreak()
	{
		return m_sBreakHours;
	}
	//-------------------------------------------------------
	public int GetLastMonthWorkHours()
	{
		String sReturn="";
		
		// Reads up to the colon, so any number of hour digits and a leading sign work: "-12:45"
		// gives -12, "123:00" gives 123.
		for (int i=0; i<m_sLastMonthWorkHours.length(); i++)
		{
			if (m_sLastMonthWorkHours.charAt(i)==':')break;
			sReturn+=m_sLastMonthWorkHours.charAt(i);
		}
		
		return Integer.valueOf(sReturn);
	}
	//-------------------------------------------------------
	public int GetLastMonthWorkMinutes()
	{
		String sReturn="";
		
		// Takes the two characters after the first colon; "-12:45" gives 45 before the sign rule
		// below.
		for (int i=0; i<m_sLastMonthWorkHours.length(); i++)
		{
			if (m_sLastMonthWorkHours.charAt(i)==':')
			{
				sReturn+=m_sLastMonthWorkHours.charAt(i+1);
				sReturn+=m_sLastMonthWorkHours.charAt(i+2);
				break;
			}
		}
		
		// '-00:30' has no sign in its hours, so the minutes take it
		return (GetLastMonthWorkHours()==0 && m_sLastMonthWorkHours.startsWith("-")) ? -Integer.valueOf(sReturn) : Integer.valueOf(sReturn);
	}	
	//-------------------------------------------------------
	public String GetLastMonthWork()
	{
		return m_sLastMonthWorkHours;
	}
	//-------------------------------------------------------
	public int GetLastMonthBreakHours()
	{
		String sReturn="";
		
		for (int i=0; i<m_sLastMonthBreakHours.length(); i++)
		{
			if (m_sLastMonthBreakHours.charAt(i)==':')break;
			sReturn+=m_sLastMonthBreakHours.charAt(i);
		}
		
		return Integer.valueOf(sReturn);
	}	
	//-------------------------------------------------------
	public int GetLastMonthBreakMinutes()
	{
		String sReturn="";
		
		for (int i=0; i<m_sLastMonthBreakHours.length(); i++)
		{
			if (m_sLastMonthBreakHours.charAt(i)==':')
			{
				sReturn+=m_sLastMonthBreakHours.charAt(i+1);
				sReturn+=m_sLastMonthBreakHours.charAt(i+2);
				break;
			}
		}
		
		// '-00:30' has no sign in its hours, so the minutes take it
		return (GetLastMonthBreakHours()==0 && m_sLastMonthBreakHours.startsWith("-")) ? -Integer.valueOf(sReturn) : Integer.valueOf(sReturn);
	}
	//-------------------------------------------------------
	public String GetLastMonthBreak()
	{
		return m_sLastMonthBreakHours;
	}	
	//-------------------------------------------------------
	public String GetLastMonthSalary()
	{
		return m_sLastMonthSalary;
	}	
	//-------------------------------------------------------
	public int GetFirstDay()
	{
		// Recomputed from the first data row on each call, so the value follows edits to the grid.
		CalcFirstDay();//TODO: check if this is needed
		return m_iFirstWeekDay;
	}
	//-------------------------------------------------------
	public void SetWeekDay(int i, String sWeekDay)
	{
		// Index 0 is Monday, as GetDayName reads it.
		m_ssWeekDays[i]=sWeekDay;
	}
	//-------------------------------------------------------
	public void SetWeekDays(String [] ssWeekDays)
	{
		m_ssWeekDays=ssWeekDays;
	}	
	//-------------------------------------------------------
	public String GetMonthWork()
	{
		return m_sMonthWorkHours;
	}
	//-------------------------------------------------------
	public String GetMonthWorkOver()
	{
		// Signed actual minus target month work from the last RecalcAll with bTimer; "160:00"
		// against "168:00" gives "-08:00".
		return SubStrTime(GetMonthWork(), GetShouldWork(), false);
	}
	//-------------------------------------------------------
	public String GetMonthBreak()
	{
		return m_sMonthBreakHours;
	}
	//-------------------------------------------------------
	public String GetMonthBreakOver()
	{
		return SubStrTime(GetMonthBreak(), GetShouldBreak(), false);
	}
	//-------------------------------------------------------
	public String GetShouldWork()
	{
		return m_sMonthShouldWork;
	}
	//-------------------------------------------------------
	public String GetShouldBreak()
	{
		return m_sMonthShouldBreak;
	}
	//-------------------------------------------------------
	public boolean SaveTimerFile(String sFile)
	{
		// Builds a separate nine-column table: a header at row 0, the grid's data rows at their
		// own indexes and a footer at index GetRows().
		ClassTable	clTab=new ClassTable();
		ClassBlowfish ClBlow=new ClassBlowfish();
		
		try
		{
			clTab.InitTable(CTIM_COLCOUNT, GetRows()+CTIM_FIRST_ROW);//Add one for global information 
			
			// LoadTimerFile recreates exactly this many grid rows, the empty row 0 included.
			clTab.SetValue(CTIM_COLUMN_DATE, 0, GetRows());//Store number of rows in first field
			clTab.SetValue(CTIM_COLUMN_DAY, 0, m_sWorkHours);
			clTab.SetValue(CTIM_COLUMN_BEGIN, 0, m_sBreakHours);
			clTab.SetValue(CTIM_COLUMN_BREAK, 0, m_sLastMonthWorkHours);
			clTab.SetValue(CTIM_COLUMN_END, 0, m_sLastMonthBreakHours);
			
			// Times become HH:MM:SS and complete breaks HH:MM:SS-HH:MM:SS in the grid itself;
			// ShrinkGrid below turns them back, so the order expand, copy, shrink matters.
			ExpandGrid(false);//Expand all time fields to HH:MM:SS

			for (int iRow=CTIM_FIRST_ROW; iRow<GetRows(); iRow++)
			{
				// File column k takes the grid column named in its case: date, begin, break, end,
				// comment, day work, day break, day salary, break usage; LoadTimerFile applies the
				// inverse mapping.
				for(int iField=0; iField<CTIM_COLCOUNT; iField++)
				{
					switch (iField)
					{
						case CTIM_COLUMN_DATE:
							clTab.SetValue(iField, iRow, GetCell(CTIM_COLUMN_DATE, iRow));
							break;
						case CTIM_COLUMN_DAY:
							clTab.SetValue(iField, iRow, GetCell(CTIM_COLUMN_BEGIN, iRow));
							break;
						case CTIM_COLUMN_BEGIN:
							clTab.SetValue(iField, iRow, GetCell(CTIM_COLUMN_BREAK, iRow));
							break;
						case CTIM_COLUMN_BREAK:
							clTab.SetValue(iField, iRow, GetCell(CTIM_COLUMN_END, iRow));
							break;
						case CTIM_COLUMN_END:
							clTab.SetValue(iField, iRow, GetCell(CTIM_COLUMN_COMMENT, iRow));
							break;
						case CTIM_COLUMN_BREAKTIME:
							clTab.SetValue(iField, iRow, GetCell(CTIM_COLUMN_DAYWORK, iRow));
							break;
						case CTIM_COLUMN_WORKTIME:
							clTab.SetValue(iField, iRow, GetCell(CTIM_COLUMN_DAYBREAK, iRow));
							break;						
						case CTIM_COLUMN_PAUSE:
							clTab.SetValue(iField, iRow, GetCell(CTIM_COLUMN_DAYSALARY, iRow));
							break;							
						case CTIM_COLUMN_COMMENT:
							clTab.SetValue(iField, iRow, GetCell(CTIM_COLUMN_USEBREAK, iRow));
							break;							
					}
				}
			}
			
			// Footer row; its index equals the count stored in the header, one past the last data
			// row.
			clTab.SetValue(CTIM_COLUMN_DATE, GetRows(), m_sSalary);
			clTab.SetValue(CTIM_COLUMN_DAY, GetRows(), m_sCurrency);
			clTab.SetValue(CTIM_COLUMN_BEGIN, GetRows(), m_sSuperVisorKey);
			clTab.SetValue(CTIM_COLUMN_BREAK, GetRows(), m_sLastMonthSalary);
			clTab.SetValue(CTIM_COLUMN_END, GetRows(), m_sRemainingHolidays);
			
			boolean bReturn=false;
			// Without a password the table is written in its own plain format; with one, its text
			// is encoded with GetCharset and encrypted by ClassBlowfish using the password as key.
			if ((m_sPassword==null)||(m_sPassword.length()==0))
			{
				bReturn=clTab.SaveToFile(sFile);				
			}
			else
			{
				String sText=clTab.SaveToString();
				
				// An empty serialization writes nothing and leaves the result false.
				if ((sText!=null)&&(sText.length()>0))
				{
					bReturn=ClBlow.EncodeStreamToFile(sText.getBytes(Charset.forName(GetCharset())), sFile, m_sPassword);
				}
			}
			
			// Restores HH:MM in memory after the expanded copy.
			ShrinkGrid(false);
			UnsetModified();
			
			return bReturn;
		}
		catch(Exception e)
		{	
			// Any exception from the table, the charset lookup or encryption yields false.
			return false;
		}
	}
	//-------------------------------------------------------
	public boolean SaveTimerFileCSV(String sFile)
	{
		// Export in grid column order, unlike the encrypted file: the first nine grid columns of
		// every row including row 0, one empty row, then a last row with the month and settings.
		ClassTable clTab=new ClassTable();
		
		// Two extra rows: index GetRows() stays empty and the last index takes the settings.
		clTab.InitTable(CTIM_COLCOUNT, GetRows()+CTIM_FIRST_ROW+1);
		
		for (int iRow=0; iRow<GetRows(); iRow++)
		{
			for (int iField=0; iField<CTIM_COLCOUNT; iField++)
			{
				clTab.SetValue(iField, iRow, GetCell(iField, iRow));
			}
		}
		
		clTab.SetValue(CTIM_COLUMN_DATE, clTab.GetRows()-1, "");
		// The first seven characters of row 1's date, YYYY-MM, so row 1 must hold a full date.
		clTab.SetValue(CTIM_COLUMN_DATE, clTab.GetRows()-1, GetCell(CTIM_COLUMN_DATE, 1).substring(0, 7));
		clTab.SetValue(CTIM_COLUMN_DAY, clTab.GetRows()-1, m_sWorkHours);
		clTab.SetValue(CTIM_COLUMN_BEGIN, clTab.GetRows()-1, m_sBreakHours);
		clTab.SetValue(CTIM_COLUMN_BREAK, clTab.GetRows()-1, m_sLastMonthWorkHours);
		clTab.SetValue(CTIM_COLUMN_END, clTab.GetRows()-1, m_sLastMonthBreakHours);
		clTab.SetValue(CTIM_COLUMN_BREAKTIME, clTab.GetRows()-1, m_sSalary);
		clTab.SetValue(CTIM_COLUMN_WORKTIME, clTab.GetRows()-1, m_sCurrency);
		clTab.SetValue(CTIM_COLUMN_PAUSE, clTab.GetRows()-1, m_sLastMonthSalary);
		clTab.SetValue(CTIM_COLUMN_COMMENT, clTab.GetRows()-1, m_sRemainingHolidays);
		return clTab.SaveToCSVFile(sFile);		
	}
	//-------------------------------------------------------
	public TFIL_LOADSTATE LoadTimerFile(String sFile)
	{
		ClassTable	clTab=new ClassTable();
		ClassBlowfish ClBlow=new ClassBlowfish();
		try
		{
			String sPass=m_sPassword;
			
			// An empty password is replaced by DEFAULT_PASS, which below means no password is
			// known.
			if ((sPass==null)||(sPass.length()==0)){sPass=DEFAULT_PASS;}

			//Check if file exists: if not, leave
			File fNew=new File(sFile);
			// A missing file is FAILED, not WRONGPASS.
			if (fNew.exists()==false)
			{
				return TFIL_LOADSTATE.TFIL_LOADSTATE_FAILED;
			}
			
			//First try to load the file without any pass
			if (clTab.LoadFromFile(sFile)==false)
			{
				// Plain parsing failed and no real password is known, so the file is taken as
				// encrypted and reported as WRONGPASS.
				if (sPass.equals(DEFAULT_PASS))
				{
					return TFIL_LOADSTATE.TFIL_LOADSTATE_WRONGPASS;
				}
				
				// The buffer is sized from the file length through ClassBlowfish.GetOutputLength;
				// decrypted bytes that don't parse as a table give WRONGPASS.
				byte[] bbBuffer=new byte[ClBlow.GetOutputLength((int)fNew.length())];
				ClBlow.DecodeFileToStream(sFile, bbBuffer, sPass);
				if (clTab.LoadFromString(new String(bbBuffer, Charset.forName(GetCharset())))==false)
				{
					return TFIL_LOADSTATE.TFIL_LOADSTATE_WRONGPASS;					
				}
			}
			
			// The grid is rebuilt from scratch: all fifteen columns, then exactly the stored row
			// count, one row at a time.
			RedefineTable(CTIM_ALLCOLCOUNT, 0);

			// The header's first cell holds the grid row count, row 0 included, as SaveTimerFile
			// wrote it.
			int iRows=clTab.GetValueAsInt(0,0);
			
			for (int i=0; i<=iRows-1;i++)
			{	
				AddRows(1);
			}
			
			// The header's other cells give the work and break targets and the last-month
			// carry-overs.
			m_sWorkHours=clTab.GetValue(CTIM_COLUMN_DAY, 0);
			m_sBreakHours=clTab.GetValue(CTIM_COLUMN_BEGIN, 0);
			m_sLastMonthWorkHours=clTab.GetValue(CTIM_COLUMN_BREAK, 0);
			m_sLastMonthBreakHours=clTab.GetValue(CTIM_COLUMN_END, 0);
			
			// Runs through iRow equal to GetRows(), the footer's index; SetCell drops writes at or
			// beyond GetRows(), so only data rows are filled, each file column going back to its
			// grid column.
			for (int iRow=CTIM_FIRST_ROW; iRow<=GetRows(); iRow++)
			{
				// Only file columns 0 to 8 match a case; the other iterations read a cell and drop
				// it.
				for(int iField=0; iField<CTIM_ALLCOLCOUNT; iField++)
				{
					String sCell=clTab.GetValue(iField, iRow);
					
					switch (iField)
					{
					case CTIM_COLUMN_DATE:
						SetCell(CTIM_COLUMN_DATE, iRow, sCell);
						break;
					case CTIM_COLUMN_DAY:
						SetCell(CTIM_COLUMN_BEGIN, iRow, sCell);
						break;
					case CTIM_COLUMN_BEGIN:
						SetCell(CTIM_COLUMN_BREAK, iRow, sCell);
						break;
					case CTIM_COLUMN_BREAK:
						SetCell(CTIM_COLUMN_END, iRow, sCell);
						break;
					case CTIM_COLUMN_END:
						SetCell(CTIM_COLUMN_COMMENT, iRow, sCell);
						break;
					case CTIM_COLUMN_BREAKTIME:
						SetCell(CTIM_COLUMN_DAYWORK, iRow, sCell);
						break;
					case CTIM_COLUMN_WORKTIME:
						SetCell(CTIM_COLUMN_DAYBREAK, iRow, sCell);
						break;
					case CTIM_COLUMN_PAUSE:
						SetCell(CTIM_COLUMN_DAYSALARY, iRow, sCell);
						break;
					case CTIM_COLUMN_COMMENT:
						SetCell(CTIM_COLUMN_USEBREAK, iRow, sCell);
						break;
					}
				}
			}
			
			// Turns the saved HH:MM:SS forms back into HH:MM; dates stay full because bShrinkDate
			// is false.
			ShrinkGrid(false);
			
			// Footer: salary, currency, supervisor key, last-month salary and holidays; an empty
			// salary, currency or last-month salary falls back to its default.
			m_sSalary=clTab.GetValue(CTIM_COLUMN_DATE, clTab.GetRows()-1);
			
			if ((m_sSalary==null)||(m_sSalary.length()==0))
			{
				m_sSalary=CTIM_SALARYDEFAULT;
			}
			
			m_sCurrency=clTab.GetValue(CTIM_COLUMN_DAY, clTab.GetRows()-1);
			
			if ((m_sCurrency==null)||(m_sCurrency.length()==0))
			{
				m_sCurrency=CTIM_CURRENCYDEFAULT;
			}
						
			m_sSuperVisorKey=clTab.GetValue(CTIM_COLUMN_BEGIN, clTab.GetRows()-1);
			
			m_sLastMonthSalary=clTab.GetValue(CTIM_COLUMN_BREAK, clTab.GetRows()-1);
			
			if ((m_sLastMonthSalary==null)||(m_sLastMonthSalary.length()==0))
			{
				m_sLastMonthSalary=CTIM_SALARYDEFAULT;
			}
			
			m_sRemainingHolidays=clTab.GetValue(CTIM_COLUMN_END, clTab.GetRows()-1);
			
			// Only the first weekday is derived here; the other derived cells wait for Refresh.
			CalcFirstDay();
		}
		catch(Exception e)
		{
			return TFIL_LOADSTATE.TFIL_LOADSTATE_FAILED;
		}
		
		// The modified flag is cleared only on a successful load.
		UnsetModified();
		
		return TFIL_LOADSTATE.TFIL_LOADSTATE_DONE;
	}
	//-------------------------------------------------------
	public void CalcFirstDay()
	{
		// Uses GetCompleteDate, so a short MM-DD cell with its YEAR column still works.
		m_iFirstWeekDay=GetWeekDay(GetCompleteDate(CTIM_FIRST_ROW));
	}
	//-------------------------------------------------------
	public int GetTotalDays()
	{
		String sLast=CTIM_ZERODATE;
		int iReturn=0;
		
		// Counts changes of the date cell between consecutive rows, so a day spread over several
		// break rows counts once: dates A, A, B, C give 3. Relies on a day's rows being adjacent.
		for (int iCnt=CTIM_FIRST_ROW; iCnt<GetRows(); iCnt++)
		{
			String sCell=GetCell(CTIM_COLUMN_DATE, iCnt);

			if (sCell.equals(sLast)==false)
			{
				iReturn++;
				sLast=sCell;
			}
		}
		
		return iReturn;		
	}
	//-------------------------------------------------------
	public String GetDayFromIndex(int iIndex)
	{
		int iDay=-1;
		String sLast=CTIM_ZERODATE;
		
		// Same walk as GetTotalDays; iIndex is zero-based over distinct days and the date cell
		// comes back as stored, possibly short MM-DD. Past the last day the result is an empty
		// string.
		for (int iCnt=CTIM_FIRST_ROW; iCnt<GetRows(); iCnt++)
		{
			String sCell=GetCell(CTIM_COLUMN_DATE, iCnt);

			if (sCell.equals(sLast)==false)
			{
				iDay++;
				sLast=sCell;
			}
			
			if (iDay==iIndex)
			{
				return sCell;
			}
		}		
		
		return "";
	}
	//-------------------------------------------------------
	public String GetDayName(String sDate)
	{
		// GetWeekDay gives 1 for Monday to 7 for Sunday, or -1 for a date not in full form, which
		// yields "---".
		int iDay=GetWeekDay(sDate);
		
		if ((iDay>0)&&(iDay<8))
		{
			return m_ssWeekDays[iDay-1];
		}
		else
		{
			return "---";
		}
	}
	//-------------------------------------------------------
	public int GetWeekNumber(String sDate)
	{
		// The default Calendar is used, so week numbering follows the default locale's
		// first-day-of-week and minimal-days rules.
		Calendar cCal = Calendar.getInstance();
		RefInteger iYear=new RefInteger(), iMonth=new RefInteger(), iDay=new RefInteger();
		
		// Expects YYYY-MM-DD; on any other length SplitDate leaves -1 in all three parts.
		SplitDate(sDate, iYear, iMonth, iDay);
		
		cCal.set(Calendar.YEAR, iYear.iValue);
		cCal.set(Calendar.MONTH, iMonth.iValue-1);
		cCal.set(Calendar.DAY_OF_MONTH, iDay.iValue);
		
		return cCal.get(Calendar.WEEK_OF_YEAR);
	}
	//-------------------------------------------------------
	public boolean PopulateNew(int iYear, int iMonth)
	{
		Calendar cCal = Calendar.getInstance();
		
		// An invalid month returns false before the grid is touched.
		if (IsValidMonth(iMonth)==false){return false;}
		
		cCal.set(Calendar.YEAR, iYear);
		cCal.set(Calendar.MONTH, iMonth-1);
		cCal.set(Calendar.DAY_OF_MONTH, 1);
		
		// Row 0 stays empty as header; row 1 is ready for the first day.
		RedefineTable(CTIM_ALLCOLCOUNT, 0);
		AddRows(2);
		
		//One row per day of the month
		for (int i=CTIM_FIRST_ROW; i<32; i++)
		{
			// Dates are built from the calendar in YYYY-MM-DD form; work and pause start at
			// "00:00".
			SetCell(CTIM_COLUMN_DATE, i, String.format("%04d-%02d-%02d", cCal.get(Calendar.YEAR),
																		 cCal.get(Calendar.MONTH)+1,
																		 cCal.get(Calendar.DAY_OF_MONTH)));
			SetCell(CTIM_COLUMN_WORKTIME, i, CTIM_ZERODEFAULT);
			SetCell(CTIM_COLUMN_PAUSE, i, CTIM_ZERODEFAULT);
			// After stepping to the next date the loop stops once the month changes, so a 30-day
			// month ends with rows 0 to 30 and no spare row; a row is added only when another day
			// follows.
			cCal.add(Calendar.DATE, 1);
			
			if (cCal.get(Calendar.MONTH)!=iMonth-1){break;}
			AddRows(1);
		}
		
		// A new month starts without a password, so a save writes plain text unless one is set
		// again.
		SetPassword("");
		ShrinkGrid(false);//TODO: check if needed
		// Fills day names and the zero totals; money is skipped.
		Refresh(true, true, false);
		// Runs after Refresh: settings return to defaults while the recalculated cells and month
		// totals stay.
		InitTimerFile();
		UnsetModified();
		
		return true;
	}
	//-------------------------------------------------------
	public String GetCompleteDate (int iRow)
	{
		String sRet=GetCell(CTIM_COLUMN_DATE, iRow);
		
		// A 10-character cell is already YYYY-MM-DD; otherwise the cell is taken as MM-DD and the
		// YEAR column is put in front.
		if (sRet.length()==10)
		{
			return sRet;
		}
		else
		{
			return GetCell(CTIM_COLUMN_YEAR, iRow)+"-"+sRet;
		}
	}
	//-------------------------------------------------------
	public void ExpandGrid (boolean bExpandDate)
	{
		for (int i=0; i<GetRows(); i++)
		{
			for (int j=0; j<CTIM_ALLCOLCOUNT; j++)
			{
				String sCell=GetCell(j, i);
				
				switch(j)
				{
					// Dates are left alone unless bExpandDate; with it, a short MM-DD cell regains
					// its YEAR prefix.
					case CTIM_COLUMN_DATE:
						if (sCell.length()==5)
						{
							if (bExpandDate)
							{
								SetCell(j, i, GetCell(CTIM_COLUMN_YEAR, i)+"-"+sCell);
							}										
						}			
						break;
					// Begin and end times gain seconds: "08:00" becomes "08:00:00".
					case CTIM_COLUMN_BEGIN:
					case CTIM_COLUMN_END:
						if (sCell.length()==5)
						{
							SetCell(j, i, sCell+":00");	
						}										
						break;
					case CTIM_COLUMN_BREAK:
						// A break of the ClassTimerDay break length with '-' at index 5 becomes
						// HH:MM:00-HH:MM:00, 17 characters, the length ShrinkGrid checks; other
						// text of that length gets six trailing spaces.
						if (sCell.length()==ClassTimerDay.m_ciBreakLen)
						{
							if (sCell.charAt(5)=='-')
							{
								SetCell(j, i, sCell.substring(0, 5)+":00"+
											  sCell.substring(5, 11)+":00");	
							}
							else
							{
								SetCell(j, i, sCell+"      ");
							}
						}										
						break;
				}
			}
		}
	}
	//-------------------------------------------------------
	public void ShrinkGrid (boolean bShrinkDate)
	{
		for (int i=0; i<GetRows(); i++)
		{
			for (int j=0; j<CTIM_ALLCOLCOUNT; j++)
			{
				switch(j)
				{
					// With bShrinkDate a full date is split: the year goes to YEAR and the cell
					// keeps MM-DD.
					case CTIM_COLUMN_DATE:
					String sCompleteDate=GetCell(j, i);
					
						if (sCompleteDate.length()==10)
						{
							if (bShrinkDate)
							{
								SetCell(CTIM_COLUMN_YEAR, i, sCompleteDate.substring(0, 4));
								SetCell(j, i, sCompleteDate.substring(5, 10));									
							}										
						}			
						break;
					case CTIM_COLUMN_BEGIN:
					case CTIM_COLUMN_END:
						String sFormat=GetCell(j, i);
						
						// Drops seconds: "08:00:00" becomes "08:00".
						if (sFormat.length()==8)
						{
							SetCell(j, i, sFormat.substring(0, 5));	
						}										
						break;
					case CTIM_COLUMN_BREAK:
						String sShort=GetCell(j, i);
						
						if (sShort.length()==17)
						{
							// "12:00:00-12:30:00" becomes "12:00-12:30"; other 17-character text
							// keeps its first 11 characters, which removes the padding ExpandGrid
							// added.
							if (sShort.charAt(8)=='-')
							{
								sShort=sShort.substring(0, 5)+sShort.substring(8, 14);	
							}
							else
							{
								sShort=sShort.substring(0, 11);
							}
							SetCell(j, i, sShort);
						}										
						break;
				}
			}
		}		
	}
	//-------------------------------------------------------
	public void SetCell(int iColumn, int iRow, String sValue)
	{
		// Writes at or beyond the current row count are dropped without notice, which
		// LoadTimerFile relies on for its footer pass.
		if (iRow<GetRows())
		{
			SetValue( iColumn,  iRow, sValue);
		}
	}	
	//-------------------------------------------------------
	public String GetCell(int iColumn, int iRow)
	{
		return GetValue( iColumn,  iRow);
	}
	//-------------------------------------------------------
	public boolean GetDay(String sDate, ClassTimerDay clDay)
	{
		// Both markers start at -1, so the search runs from row 0.
		RefInteger iBegin=new RefInteger(-1);
		RefInteger iEnd=new RefInteger(-1);
		boolean bRet=false;
		
		GetBeginEnd(iBegin, iEnd, sDate);
		
		if ((iBegin.iValue!=-1)&&(iEnd.iValue!=-1))
		{
			// Day-level values come from the day's first row, the end time from its last row.
			clDay.SetDate(sDate);
			clDay.SetBegin(GetCell(CTIM_COLUMN_BEGIN, iBegin.iValue));
			clDay.SetComment(GetCell(CTIM_COLUMN_COMMENT, iBegin.iValue));
			clDay.SetEnd(GetCell(CTIM_COLUMN_END, iEnd.iValue));
			clDay.SetDayWork(GetCell(CTIM_COLUMN_DAYWORK, iBegin.iValue));
			clDay.SetDayBreak(GetCell(CTIM_COLUMN_DAYBREAK, iBegin.iValue));
			clDay.SetDaySalary(GetCell(CTIM_COLUMN_DAYSALARY, iBegin.iValue));
			
			for(int i=iBegin.iValue; i<=iEnd.iValue; i++)
			{
				// One break per row, in row order; only the exact text "0" marks it unused, while
				// an empty or null cell counts as used.
				if ((GetCell(CTIM_COLUMN_USEBREAK, i)!=null)&&(GetCell(CTIM_COLUMN_USEBREAK, i).equals("0")))
				{
					clDay.AddBreak(GetCell(CTIM_COLUMN_BREAK, i), false);
				}
				else
				{
					clDay.AddBreak(GetCell(CTIM_COLUMN_BREAK, i), true);	
				}
			}
			
			bRet=true;
		}
		
		return bRet;
	}
	//-------------------------------------------------------
	public boolean SetDay(String sDate, ClassTimerDay clDay, boolean bComplete)
	{
		RefInteger iBegin=new RefInteger(-1);
		RefInteger iEnd=new RefInteger(-1);
		boolean bRet=false;
		
		GetBeginEnd(iBegin, iEnd, sDate);
		
		if ((iBegin.iValue!=-1)&&(iEnd.iValue!=-1))
		{
			// Begin goes on the first row; the day's row count is then matched to its number of
			// breaks, one break per row.
			SetCell(CTIM_COLUMN_BEGIN, iBegin.iValue, clDay.GetBegin());
			
			int iDelta=iEnd.iValue-iBegin.iValue;
			
			if ((iDelta==0)&&(clDay.GetNumBreaks()<=1))
			{
				// A single row and at most one break: break 0 is written in place.
				SetCell(CTIM_COLUMN_BREAK, iBegin.iValue, clDay.GetBreak(0));
				SetCell(CTIM_COLUMN_USEBREAK, iBegin.iValue, clDay.GetBreakUsage(0));
			}
			else
			{ 
				if(iDelta==clDay.GetNumBreaks()-1)
				{
					// Rows already match the breaks, such as rows 10 to 12 for three breaks.
					for(int i=iBegin.iValue; i<=iEnd.iValue; i++)
					{
						SetCell(CTIM_COLUMN_BREAK, i, clDay.GetBreak(i-iBegin.iValue));
						SetCell(CTIM_COLUMN_USEBREAK, i, clDay.GetBreakUsage(i-iBegin.iValue));
					}						
				}
				else
				{
					// Rows 10 to 12 (delta 2) with one break give 2, so two rows after the first
					// are deleted; one row with three breaks gives -2, so two rows are inserted
					// after the first.
					int iCorrection=iDelta-Math.max(clDay.GetNumBreaks()-1, 0);
					
					if (iCorrection>0)
					{
						for (int i=0; i<iCorrection; i++)
						{
							// Always removes the row after the first, so later rows shift up and
							// the end index moves back by one each time.
							DeleteRow(iBegin.iValue+1);
							iEnd.iValue--;
						}
					}
					else
					{
						for (int i=0; i<iCorrection*-1; i++)
						{
							// At the end of the table a row is appended instead of inserted.
							if ((iBegin.iValue+1)>=GetRows())
							{
								AddRows(1);
							}
							else
							{
								InsertRow(iBegin.iValue+1);
							}
							
							// With bComplete the new row's date cell takes the short MM-DD form,
							// otherwise the full date; both cases fill YEAR.
							if (bComplete==true)
							{
								SetCell(CTIM_COLUMN_DATE, iBegin.iValue+1, sDate.substring(5, 10));
								SetCell(CTIM_COLUMN_YEAR, iBegin.iValue+1, sDate.substring(0, 4));
							}
							else
							{
								SetCell(CTIM_COLUMN_DATE, iBegin.iValue+1, sDate);
								SetCell(CTIM_COLUMN_YEAR, iBegin.iValue+1, sDate.substring(0, 4));
							}
							iEnd.iValue++;
						}
					}
					
					// Every row of the reshaped day gets its break and usage and is cleared of
					// end, comment and per-day values; the first and last rows get theirs back
					// just below.
					for(int i=iBegin.iValue; i<=iEnd.iValue; i++)
					{
						SetCell(CTIM_COLUMN_BREAK, i, clDay.GetBreak(i-iBegin.iValue));
						SetCell(CTIM_COLUMN_USEBREAK, i, clDay.GetBreakUsage(i-iBegin.iValue));
						SetCell(CTIM_COLUMN_END, i, "");
						SetCell(CTIM_COLUMN_COMMENT, i, "");
						SetCell(CTIM_COLUMN_DAYWORK, i, "");
						SetCell(CTIM_COLUMN_DAYBREAK, i, "");
						SetCell(CTIM_COLUMN_DAYSALARY, i, "");
					}						
				}										
			}
			
			// Per-day fields live on the first row and the end time on the last, the layout GetDay
			// reads.
			SetCell(CTIM_COLUMN_COMMENT, iBegin.iValue, clDay.GetComment());
			SetCell(CTIM_COLUMN_DAYWORK, iBegin.iValue, clDay.GetDayWork());
			SetCell(CTIM_COLUMN_DAYBREAK, iBegin.iValue, clDay.GetDayBreak());
			SetCell(CTIM_COLUMN_DAYSALARY, iBegin.iValue, clDay.GetDaySalary());
			SetCell(CTIM_COLUMN_END, iEnd.iValue, clDay.GetEnd());
			
			bRet=true;
		}		
		
		return bRet;
	}
	//-------------------------------------------------------
	public boolean DeleteDay(String sDate)
	{
		RefInteger iBegin=new RefInteger(-1);
		RefInteger iEnd=new RefInteger(-1);
		boolean bRet=false;
		
		GetBeginEnd(iBegin, iEnd, sDate);
		
		if ((iBegin.iValue!=-1)&&(iEnd.iValue!=-1))
		{
			if (iBegin.iValue!=iEnd.iValue)
			{
				// Deletes all but the first row of the day; the index stays fixed because later
				// rows shift up.
				for (int i=iBegin.iValue+1; i<=iEnd.iValue; i++)
				{
					DeleteRow(iBegin.iValue+1);
				}				
			}
			
			// Clears columns from DAY up to but not including YEAR, so the row keeps its date and
			// year and the day stays present but empty.
			for (int i=CTIM_COLUMN_DAY; i<CTIM_COLUMN_YEAR; i++)
			{
				SetCell(i, iBegin.iValue, "");
			}
			
			bRet=true;
		}		
		
		return bRet;
	}
	//-------------------------------------------------------
	public String AddStrTime(String sFirst, String sSecond)
	{
		// Works in signed minutes. TimeToInt gives the sign only to hours, so minutes are negated
		// for a negative time: '-01:30' is -90 and '-00:30' is -30. Division truncates toward
		// zero, so hours and minutes share a sign: '01:15' plus '-02:30' is -75 minutes, giving '-01:15'. Null or
		// empty input counts as '00:00'.
		RefInteger iHFir=new RefInteger(), iMFir=new RefInteger(), iHSec=new RefInteger(), iMSec=new RefInteger();

		if ((sFirst==null)||(sFirst.length()==0)){sFirst=CTIM_ZERODEFAULT;}
		if ((sSecond==null)||(sSecond.length()==0)){sSecond=CTIM_ZERODEFAULT;}
		TimeToInt(sFirst, iHFir, iMFir);
		if (sFirst.startsWith("-")){iMFir.iValue*=-1;}
		TimeToInt(sSecond, iHSec, iMSec);
		if (sSecond.startsWith("-")){iMSec.iValue*=-1;}
		
		iMFir.iValue+=iHFir.iValue*60;
		iMSec.iValue+=iHSec.iValue*60;
		iMFir.iValue+=iMSec.iValue;
		iHSec.iValue=iMFir.iValue/60;
		iMSec.iValue=iMFir.iValue-iHSec.iValue*60;
		
		return IntToTime(iHSec.iValue, iMSec.iValue);
	}
	//-------------------------------------------------------
	public String SubStrTime(String sFirst, String sSecond, boolean bCheckInverse)
	{
		RefInteger iHFir=new RefInteger(), iMFir=new RefInteger(), iHSec=new RefInteger(), iMSec=new RefInteger();

		if ((sFirst==null)||(sFirst.length()==0)){sFirst=CTIM_ZERODEFAULT;}
		if ((sSecond==null)||(sSecond.length()==0)){sSecond=CTIM_ZERODEFAULT;}
		TimeToInt(sFirst, iHFir, iMFir);
		if (sFirst.startsWith("-")){iMFir.iValue*=-1;}
		TimeToInt(sSecond, iHSec, iMSec);
		if (sSecond.startsWith("-")){iMSec.iValue*=-1;}
		// With bCheckInverse, a first time whose hours are below the second's is taken as the next
		// day: "01:00" minus "23:00" gives 25*60-23*60=120 minutes, "02:00", against "-22:00"
		// without it. Only hours are compared, so "08:10" minus "08:30" stays "-00:20".
		if ((iHFir.iValue<iHSec.iValue)&&(bCheckInverse==true))
		{
			iHFir.iValue+=24;
		}

		iMFir.iValue+=iHFir.iValue*60;
		iMSec.iValue+=iHSec.iValue*60;
		iMFir.iValue-=iMSec.iValue;
		iHSec.iValue=iMFir.iValue/60;
		iMSec.iValue=iMFir.iValue-iHSec.iValue*60;
		
		return IntToTime(iHSec.iValue, iMSec.iValue);
	}
	//-------------------------------------------------------
	public String IntToTime(int iHours, int iMinutes)
	{
		boolean bNegative=false;
		
		// The sign comes from either part, since both share it after the signed-minute arithmetic
		// and one can be zero: (0, -20) gives "-00:20".
		if (iHours<0){iHours*=-1; bNegative=true;}
		if (iMinutes<0){iMinutes*=-1; bNegative=true;}
		
		String sReturn;
		
		// Hours are padded to two digits, or three or four when larger: 5 gives "05", 120 gives
		// "120".
		if (iHours>999)
		{
			sReturn=String.format(Locale.US, "%04d", iHours);
		}
		else
		{
			if (iHours>99)
			{
				sReturn=String.format(Locale.US, "%03d", iHours);
			}
			else
			{
				sReturn=String.format(Locale.US, "%02d", iHours);	
			}
		}
		
		sReturn+=":";

		sReturn+=String.format(Locale.US, "%02d", iMinutes);
		
		if (bNegative==true)
		{
			sReturn="-"+sReturn;
		}
		
		return sReturn;
	}
	//-------------------------------------------------------
	public void TimeToInt(String sTime, RefInteger iHours, RefInteger iMinutes)
	{
		// Hours come from before the first colon and minutes from up to two digits after it, so
		// the seconds in "08:30:00" are ignored.
		int iPos=0;
		
		iMinutes.iValue=0;//Default return value
		
		if ((sTime!=null)&&(sTime.length()!=0))
		{
			for (iPos=0; iPos<sTime.length(); iPos++)
			{
				if (sTime.charAt(iPos)==':')
				{
					break;	
				}
			}
			
			//No separator found
			if (iPos==sTime.length()){iPos=0;}
		}
		
		// No colon, a colon at the start, or null or empty input gives 0 hours and 0 minutes.
		if (iPos==0)
		{
			iHours.iValue=0;
		}
		else
		{
			// The hour part keeps its sign: "-01:30" gives -1 and 30, but "-00:30" loses it, which
			// is why callers check the leading '-' themselves.
			iHours.iValue=Integer.valueOf(sTime.substring(0, iPos));
			
			if (iPos+2>sTime.length())
			{
				iMinutes.iValue=Integer.valueOf(sTime.substring(iPos+1, iPos+2));
			}
			else
			{
				iMinutes.iValue=Integer.valueOf(sTime.substring(iPos+1, iPos+3));
			}
		}

		if ((iMinutes.iValue<0)||(iMinutes.iValue>59)){iMinutes.iValue=0;}//Secure for strange results
	}
	//-------------------------------------------------------
	public double TimeToDouble(String sTime)
	{
		RefInteger iH=new RefInteger(0), iM=new RefInteger(0);
		double dH;
		
		// "02:45" gives 2 + 45/60 = 2.75.
		TimeToInt(sTime, iH, iM);

		dH=iH.iValue;
		
		if(iM.iValue>0)
		{
			dH+=(double)iM.iValue/60;
		}
		
		return dH;
	}
	//-------------------------------------------------------
	public void Refresh(boolean bDayNames, boolean bTimer, boolean bMoney)
	{
		// bDayNames fills DAY, bTimer the break, work and pause cells plus month totals, bMoney
		// the pay cells and the total salary.
		RecalcAll(bDayNames, bTimer, bMoney);		
	}
	//-------------------------------------------------------
	public String GetBreak(String sDay)
	{
		RefInteger iBegin=new RefInteger(-1);
		RefInteger iEnd=new RefInteger(-1);
		String    sBreak=CTIM_ZERODEFAULT;
		
		if ((iBegin.iValue==-1)||(iEnd.iValue==-1))
		{
			GetBeginEnd(iBegin, iEnd, sDay);
		}
			
		if ((iBegin.iValue!=-1)&&(iEnd.iValue!=-1))
		{
			// PAUSE on the day's last row holds the used break RecalcAll summed; a date without
			// rows gives "00:00".
			sBreak=GetValue(CTIM_COLUMN_PAUSE, iEnd.iValue);
		}
		
		return sBreak;
	}
	//-------------------------------------------------------
	public String GetBreakDef()
	{
		return IntToTime(GetBreakHours(), GetBreakMinutes());
	}
	//-------------------------------------------------------
	public String GetBreakOver(String sDay)
	{
		RefInteger iBegin=new RefInteger(-1);
		RefInteger iEnd=new RefInteger(-1);
		
		GetBeginEnd(iBegin, iEnd, sDay);

		if ((iBegin.iValue!=-1)&&(iEnd.iValue!=-1))
		{
			String sDone=GetCell(CTIM_COLUMN_BEGIN, iBegin.iValue);
			
			// Only days with a begin time are measured; others, and unknown dates, give "00:00".
			if ((sDone!=null)&&(sDone.length()!=0))
			{
				sDone=GetCell(CTIM_COLUMN_DAYBREAK, iBegin.iValue);
				
				// The target is the day's DAYBREAK override or the global break setting: used
				// "00:45" against "00:30" gives "00:15".
				if ((sDone==null)||(sDone.length()==0))
				{
					return SubStrTime(GetBreak(sDay), GetBreakDef(), false);
				}
				else
				{
					return SubStrTime(GetBreak(sDay), sDone, false);
				}
			}
		}
		
		return CTIM_ZERODEFAULT;
	}	
	//-------------------------------------------------------
	public boolean GetOnlineBreak(String sWorkDay, RefString sUsedBreak, RefString sPauseOver, int iStart, int iEnd)
	{
		// Given bounds are used as they are; if either is -1 the day is searched by date, starting
		// at iStart when that is positive.
		RefInteger iBegin=new RefInteger(iStart);
		RefInteger iEnd2=new RefInteger(iEnd);
		
		sUsedBreak.sValue=CTIM_ZERODEFAULT;
		sPauseOver.sValue=CTIM_ZERODEFAULT;
		
		if ((iBegin.iValue==-1)||(iEnd2.iValue==-1))
		{
			GetBeginEnd(iBegin, iEnd2, sWorkDay);
		}
			
		if ((iBegin.iValue!=-1)&&(iEnd2.iValue!=-1))
		{
			for (int i=iBegin.iValue; i<=iEnd2.iValue; i++)
			{
				String sPause=GetValue(CTIM_COLUMN_BREAK, i);
				boolean bUsed=false;
				
				// Here a null usage cell counts as unused, an empty one as used.
				if ((GetCell(CTIM_COLUMN_USEBREAK, i)!=null)&&(GetCell(CTIM_COLUMN_USEBREAK, i).equals("0")==false))
				{
					bUsed=true;				
				}									
				
				String sResult="";
	
				if ((sPause !=null)&&(sPause.length()!=0))
				{		
					// Only entries of full break length count, so a started break without its end
					// adds nothing.
					if (sPause.length()==ClassTimerDay.m_ciBreakLen)
					{
						if (IsSpecialDay(sPause)==false)
						{
							// Normal HH:MM-HH:MM entry: end minus start, wrapping past midnight.
							sResult=SubStrTime(sPause.substring(6, 11), sPause.substring(0, 5), true);
						}
						else
						{
							// An entry not starting with a digit counts as the day's break
							// override from row iStart, or the global break setting.
							if ((GetCell(CTIM_COLUMN_DAYBREAK, iStart)!=null)&&
								(GetCell(CTIM_COLUMN_DAYBREAK, iStart).length()!=0))
							{
								sResult=GetCell(CTIM_COLUMN_DAYBREAK, iStart);
							}
							else
							{
								sResult=IntToTime(GetBreakHours(), GetBreakMinutes());
							}
						}
					}
				}					
	
				// Only five-character results are added, which leaves out negative values and
				// those of a hundred hours or more.
				if (sResult.length()==5)
				{
					if (bUsed==true)
					{
						sUsedBreak.sValue=AddStrTime(sUsedBreak.sValue, sResult);
					}
	
					sPauseOver.sValue=AddStrTime(sPauseOver.sValue, sResult);
				}
			}
			
			// True whenever the day was found, even if no break was summed.
			return true;
		}
		else
		{
			return false;
		}
	}
	//-------------------------------------------------------
	public String GetWork(String sDay)
	{
		RefString sValIn=new RefString(), sValOut=new RefString();
		RefInteger iBegin=new RefInteger(-1);
		RefInteger iEnd=new RefInteger(-1);
		String    sHours=CTIM_ZERODEFAULT;
		
		// WORKTIME from the day's last row, only when both begin and end are set; otherwise
		// "00:00".
		if (GetWorkBeginEnd(sDay, sValIn, sValOut, iBegin, iEnd)==true)
		{	
			if ((sValIn.sValue!=null)&&(sValIn.sValue.length()>0))
			{
				if ((sValOut.sValue!=null)&&(sValOut.sValue.length()>0))
				{
					sHours=GetValue(CTIM_COLUMN_WORKTIME, iEnd.iValue);
				}
			}
		}
		
		return sHours;
	}
	//-------------------------------------------------------
	public String GetWorkDef()
	{
		return IntToTime(GetWorkHours(), GetWorkMinutes());
	}
	//-------------------------------------------------------
	public String GetWorkOver(String sDay)
	{
		RefInteger iBegin=new RefInteger(-1);
		RefInteger iEnd=new RefInteger(-1);
		
		GetBeginEnd(iBegin, iEnd, sDay);

		if ((iBegin.iValue!=-1)&&(iEnd.iValue!=-1))
		{
			String sDone=GetCell(CTIM_COLUMN_BEGIN, iBegin.iValue);
			
			if ((sDone!=null)&&(sDone.length()!=0))
			{
				sDone=GetCell(CTIM_COLUMN_DAYWORK, iBegin.iValue);
				
				// The target is the day's DAYWORK override or the global setting: worked "08:15"
				// against "08:00" gives "00:15".
				if ((sDone==null)||(sDone.length()==0))
				{
					return SubStrTime(GetWork(sDay), GetWorkDef(), false);
				}
				else
				{
					return SubStrTime(GetWork(sDay), sDone, false);
				}
			}
		}
		
		return CTIM_ZERODEFAULT;
	}
	//-------------------------------------------------------
	public String GetDaySalary(String sDay)
	{
		RefInteger iBegin=new RefInteger(-1);
		RefInteger iEnd=new RefInteger(-1);
		
		GetBeginEnd(iBegin, iEnd, sDay);

		if ((iBegin.iValue!=-1)&&(iEnd.iValue!=-1))
		{
			// Per-day rate override from the first row; empty when the date has no rows or no
			// override.
			return GetValue(CTIM_COLUMN_DAYSALARY, iBegin.iValue);
		}
		
		return "";
	}	
	//-------------------------------------------------------
	public boolean GetToday(RefInteger iToday1, RefInteger iToday2, RefString sTodayName)
	{
		Calendar cCal=Calendar.getInstance();
		
		// Both indexes start at -1, so the later GetBeginEnd searches from row 0.
		iToday1.iValue=-1;
		iToday2.iValue=-1;
		
		String sDay=GetValue(CTIM_COLUMN_DATE, CTIM_FIRST_ROW);
		
		// The first data row must hold a full YYYY-MM-DD date in the current month; only the month
		// digits are compared.
		if ((sDay==null)||(sDay.length()!=10))
		{
			return false;
		}
		else
		{
			if (Integer.valueOf(sDay.substring(5, 7)).intValue()!=cCal.get(Calendar.MONTH)+1)
			{
				return false;
			}			
		}

		// Today as YYYY-MM-DD, the form GetCompleteDate returns.
		sTodayName.sValue=MakeDate(cCal.get(Calendar.YEAR),
		  					       cCal.get(Calendar.MONTH)+1,
								   cCal.get(Calendar.DAY_OF_MONTH));
		GetBeginEnd(iToday1, iToday2, sTodayName.sValue);
			
		if ((iToday1.iValue==-1)||(iToday2.iValue==-1))
		{
			return false;
		}
		else
		{
			return true;
		}
	}
	//-------------------------------------------------------
	public boolean GetTodayValues(RefString sTodayName, RefString sToday, RefString sBreak,
									RefString sDiff, RefString sBreakDiff, RefString sSalary,
									RefInteger iBegin, RefInteger iEnd)
	{
		// Live work and break for today come from the begin, latest break and end cells plus the
		// clock; true tells RecalcAll to add these live values, which happens while the day is
		// open or has no begin yet, with zero outputs in the latter case.
		RefString sConsumed=new RefString(CTIM_ZERODEFAULT);
		RefString sConsumedPure=new RefString(CTIM_ZERODEFAULT);
		String	  sBeginTime, sEndTime, sBreakTime;
		boolean	  bReturn=false;
		
		Calendar cCal=Calendar.getInstance();

		sToday.sValue=CTIM_ZERODEFAULT;
		sBreak.sValue=CTIM_ZERODEFAULT;
		sDiff.sValue=CTIM_ZERODEFAULT;
		sBreakDiff.sValue=CTIM_ZERODEFAULT;
		sSalary.sValue=GetSalaryForTime(CTIM_ZERODEFAULT, "");

		// && binds before ||: caller-given rows are used when both are set, otherwise GetToday
		// finds today's rows and sets sTodayName.
		if ((iBegin.iValue!=-1)&&(iEnd.iValue!=-1)||GetToday(iBegin, iEnd, sTodayName))
		{	
			sBeginTime=GetValue(CTIM_COLUMN_BEGIN, iBegin.iValue);
			// Break and end come from the day's last row, which holds the latest break entry.
			sBreakTime=GetValue(CTIM_COLUMN_BREAK, iEnd.iValue);
			sEndTime=GetValue(CTIM_COLUMN_END, iEnd.iValue);
			
			if ((sBeginTime==null)||(sBeginTime.length()==0))
			{
				return true;				
			}
			
			if ((sBeginTime!=null)&&(sBeginTime.length()>0)&&
				(sEndTime!=null)&&(sEndTime.length()>0))
			{
				// A finished day copies its stored values and returns false, so RecalcAll does not
				// add today again on top of rows already in the totals.
				sToday.sValue=GetValue(CTIM_COLUMN_WORKTIME, iEnd.iValue);
				sBreak.sValue=GetValue(CTIM_COLUMN_PAUSE, iEnd.iValue);
				bReturn=false;
			}
			else
			{
				if ((sBeginTime!=null)&&(sBeginTime.length()>0)&&
					((sBreakTime==null)||(sBreakTime.length()==0))&&
					((sEndTime==null)||(sEndTime.length()==0)))
				{
					sBreak.sValue=CTIM_ZERODEFAULT;
					// Begun with no break and no end: now minus begin, wrapping past midnight.
					sToday.sValue=IntToTime(cCal.get(Calendar.HOUR_OF_DAY),
										  	cCal.get(Calendar.MINUTE));
					sToday.sValue=SubStrTime(sToday.sValue, sBeginTime, true);
				}
				else
				{
					// A break of ClassTimerDay's started length with no end yet: the clock closes
					// the open break.
					if ((sBeginTime!=null)&&(sBeginTime.length()>0)&&
						(sBreakTime.length()==ClassTimerDay.m_ciBreakStartedLen)&&
						((sEndTime==null)||(sEndTime.length()==0)))
					{
						String sBreakEnd=IntToTime(cCal.get(Calendar.HOUR_OF_DAY),
												   cCal.get(Calendar.MINUTE));
						//TODO: USEBREAK change here?
						GetOnlineBreak(sTodayName.sValue, sConsumed, sConsumedPure, iBegin.iValue, iEnd.iValue);
						sBreak.sValue=sConsumed.sValue;
						sBreak.sValue=AddStrTime(sBreak.sValue, SubStrTime(sBreakEnd, sBreakTime, true));
						String sBreakTooLong=sConsumedPure.sValue;
						sBreakTooLong=AddStrTime(sBreakTooLong, SubStrTime(sBreakEnd, sBreakTime, true));
						// Work is now minus begin minus all breaks, used or not: begin 08:00, now
						// 13:10, a finished 00:30 break and one open since 13:00 give 05:10 minus
						// 00:40, so 04:30.
						sToday.sValue=SubStrTime(sBreakEnd, sBeginTime, true);
						sToday.sValue=SubStrTime(sToday.sValue, sBreakTooLong, true);
					}
					else
					{
						if ((sBeginTime!=null)&&(sBeginTime.length()>0)&&
							(sBreakTime.length()==ClassTimerDay.m_ciBreakLen)&&
							((sEndTime==null)||(sEndTime.length()==0)))
						{
							// Last break finished and no end: as above without a running break.
							GetOnlineBreak(sTodayName.sValue, sConsumed, sConsumedPure, iBegin.iValue, iEnd.iValue);
							sBreak.sValue=sConsumed.sValue;
							String sBreakTooLong=sConsumedPure.sValue;
							sToday.sValue=IntToTime(cCal.get(Calendar.HOUR_OF_DAY),
												    cCal.get(Calendar.MINUTE));
							sToday.sValue=SubStrTime(sToday.sValue, sBeginTime, true);
							sToday.sValue=SubStrTime(sToday.sValue, sBreakTooLong, true);
						}
						else
						{
							// Any other break text length returns false with zero outputs.
							return false;						
						}
					}
				}
				
				bReturn=true;
			}
			
			if ((sToday.sValue!=null)&&(sToday.sValue.length()!=0))
			{
				String sDef;
				
				// The work difference and pay use the day's overrides from the first row, falling
				// back to the global settings.
				if ((GetCell(CTIM_COLUMN_DAYWORK, iBegin.iValue)==null)||
					(GetCell(CTIM_COLUMN_DAYWORK,  iBegin.iValue).length()==0))
				{
					sDef=IntToTime(GetWorkHours(), GetWorkMinutes());
				}
				else
				{
					sDef=GetCell(CTIM_COLUMN_DAYWORK, iBegin.iValue);
				}
				
				sDiff.sValue=SubStrTime(sToday.sValue, sDef, false);
				sSalary.sValue=GetSalaryForTime(sToday.sValue, GetCell(CTIM_COLUMN_DAYSALARY, iBegin.iValue));				
			}
			
			if ((sBreak.sValue!=null)&&(sBreak.sValue.length()!=0))
			{
				String sDef;
				
				if ((GetCell(CTIM_COLUMN_DAYBREAK, iBegin.iValue)==null)||
					(GetCell(CTIM_COLUMN_DAYBREAK, iBegin.iValue).length()==0))
				{
					sDef=IntToTime(GetBreakHours(), GetBreakMinutes());
				}
				else
				{
					sDef=GetCell(CTIM_COLUMN_DAYBREAK, iBegin.iValue);
				}
				
				// Signed break difference against the day's or global break target.
				sBreakDiff.sValue=SubStrTime(sBreak.sValue, sDef, false);
			}
		}
		else
		{
			return false;
		}
				
		return bReturn;
	}
	//-------------------------------------------------------
	public String GetSalaryForTime(String sTime, String sSal)
	{
		double dSal=GetSalaryForTimeAsDouble(sTime, sSal);
		// Formatted with a dot that is then turned into a comma: rate "12,50" for "02:30" gives
		// "31,25" plus a space and the currency.
		String sRet=String.format(Locale.US, "%.2f", dSal);
		
		sRet=sRet.replace(ANDROID_SEPARATOR, WIN_SEPARATOR);
		
		return sRet+" "+m_sCurrency;
	}
	//-------------------------------------------------------
	public double GetSalaryForTimeAsDouble(String sTime, String sSal)
	{
			double dSal=0;
			RefInteger iWorkH=new RefInteger(), iWorkM=new RefInteger();
	
			// An empty time gives 0; an empty rate falls back to the global salary.
			if ((sTime==null)||(sTime.length()==0)){return 0;}
			if ((sSal==null)||(sSal.length()==0))
			{
				sSal=m_sSalary;
			}
			try
			{
				// The comma becomes a dot so Double.valueOf can read it; an unreadable rate leaves
				// dSal at 0, so the result is 0.
				sSal=sSal.replace(WIN_SEPARATOR, ANDROID_SEPARATOR);
				dSal=Double.valueOf(sSal);
			}
			catch(Exception e)
			{
							
			}
			
			TimeToInt(sTime, iWorkH, iWorkM);
			
			// Rate times decimal hours: 12.5 * 2.5 = 31.25.
			return (dSal*(iWorkH.iValue+(double)iWorkM.iValue/60));
	}
	//-------------------------------------------------------
	public String FormatSalary(String sSalary, String sFormat)
	{
		int     iIndex=0;
		String sNewSalary=sSalary;
		
		// Expects "digits currency" split at the first space, with a comma in the digits; without
		// either the input comes back unchanged.
		iIndex=sSalary.indexOf(" ");
		
		if (iIndex==-1){return sSalary;}
		
		String sDigits, sCur;
		
		sDigits=sSalary.substring(0, iIndex);
		sCur=sSalary.substring(iIndex+1);
		
		int iSep=sDigits.indexOf(",");
		
		if (iSep==-1){return sSalary;}
		
		String sNum=sDigits.substring(0, iSep);
		String sDec=sDigits.substring(iSep+1);
		
		try
		{
			// Placeholders in sFormat are replaced: "31,25 Eur" with "<$> <xx>.<yy>" gives "Eur
			// 31.25".
			sNewSalary=sFormat.replace(CTIM_SALARY_VALUE_PREDECIMAL, sNum);
			sNewSalary=sNewSalary.replace(CTIM_SALARY_VALUE_DECIMALPLACES, sDec);
			sNewSalary=sNewSalary.replace(CTIM_SALARY_CURRENCY, sCur);
		}
		catch(Exception e)
		{
			//Leave unformatted
		}
		
		return sNewSalary;
	}
	//-------------------------------------------------------
	public String FormatDate(String sDate, String sFormat)
	{
		try
		{
			Date dDate;
			Calendar cal = Calendar.getInstance();
			// Parsed with CTIM_DATEFORMAT_INTERNAL in Locale.US and rewritten with sFormat; any
			// parse or pattern failure returns the input unchanged.
			dDate = new SimpleDateFormat(CTIM_DATEFORMAT_INTERNAL, Locale.US).parse(sDate);
			cal.setTime(dDate);
			sDate = new SimpleDateFormat(sFormat, Locale.US).format(cal.getTime());
		}
		catch(Exception e)
		{
			//Leave unformatted
		}
		
		return sDate;
	}
	//-------------------------------------------------------
	private void RecalcAll(boolean bDayNames, boolean bTimer, boolean bMoney)
	{
		String 		sBegin, sEnd;
		String		sConsumed, sConsumedReal;
		RefInteger  iToday1=new RefInteger(-1), iToday2=new RefInteger(-1);
		RefInteger  iBegin=new RefInteger(-1);
		RefInteger  iEnd=new RefInteger(-1);
		RefString   sTodayRef=new RefString(), sTodayWorkRef=new RefString(), sBreakRef=new RefString(), sDiffRef=new RefString(),
				    sBreakDiffRef=new RefString(), sSalaryRef=new RefString();
		double      dDaySalary, dSum=0;
		boolean		bAlsoForToday;//Consider todays entries to get to the total
		
		// Totals are reset only with bTimer; otherwise the previous totals stay.
		if (bTimer)//Reset total timer values
		{
			m_sMonthWorkHours=CTIM_ZERODEFAULT;
			m_sMonthBreakHours=CTIM_ZERODEFAULT;
			m_sMonthShouldWork=CTIM_ZERODEFAULT;
			m_sMonthShouldBreak=CTIM_ZERODEFAULT;
		}
		
		// Computed before the walk: true means today's live values are added after the loop, so
		// today's stored breaks are left out of the month total.
		bAlsoForToday=GetTodayValues(sTodayRef, sTodayWorkRef, sBreakRef, sDiffRef, sBreakDiffRef, sSalaryRef, iToday1, iToday2);
		
		for (int iRow=CTIM_FIRST_ROW; iRow<GetRows(); iRow++)
		{
			String sCell=GetCompleteDate(iRow);
			boolean bToday=false;

			//First seek for a value:
			//Go through the values and select the first row...
			GetBeginEnd(iBegin, iEnd, sCell);

			// A date the search does not find is skipped; iBegin otherwise keeps the previous
			// day's first row, so the next search starts there instead of at row 0.
			if ((iBegin.iValue==-1)||(iEnd.iValue==-1))continue;
			
			// A row group counts as today only when it matches the date GetTodayValues used and
			// today's rows were found.
			if ((sTodayRef.sValue!=null)&&(sTodayRef.sValue.equals(sCell)))
			{
				bToday=true;

				if ((iToday1.iValue==-1)||(iToday2.iValue==-1))
				{
					bToday=false;
				}
			}
						
			// Per day, sConsumed sums every break and sConsumedReal only the used ones.
			sConsumedReal=CTIM_ZERODEFAULT;
			sConsumed=CTIM_ZERODEFAULT;

			for (int iRowAct=iBegin.iValue; iRowAct<=iEnd.iValue; iRowAct++)
			{
				if (bDayNames)
				{
					SetCell(CTIM_COLUMN_DAY, iRowAct, GetDayName(sCell));
				}

				//Break
				if (bTimer)
				{
					sBegin=GetValue(CTIM_COLUMN_BREAK, iRowAct);
					String sBreakHours="";
					
					if ((sBegin !=null)&&(sBegin.length()!=0))
					{		
						if (sBegin.length()==ClassTimerDay.m_ciBreakLen)
						{
							// Normal HH:MM-HH:MM gives end minus start, wrapping past midnight; an
							// entry not starting with a digit counts as the day's break override
							// or the global break setting.
							if (IsSpecialDay(sBegin)==false)
							{
								//Expects HH:MM-HH:MM
								sBreakHours=SubStrTime(sBegin.substring(6, 11), sBegin.substring(0, 5), true);
							}
							else
							{
								if ((GetCell(CTIM_COLUMN_DAYBREAK, iBegin.iValue)!=null)&&
									(GetCell(CTIM_COLUMN_DAYBREAK, iBegin.iValue).length()!=0))
								{
									sBreakHours=GetCell(CTIM_COLUMN_DAYBREAK, iBegin.iValue);
								}
								else
								{
									sBreakHours=IntToTime(GetBreakHours(), GetBreakMinutes());
								}
							}
						}
					}
					
					// Shorter entries, such as a started break, leave BREAKTIME empty and add
					// nothing.
					SetCell(CTIM_COLUMN_BREAKTIME, iRowAct, sBreakHours);
					
					if (sBreakHours.length()==5)
					{
						sConsumed = AddStrTime(sConsumed, sBreakHours);

						// Here a null, empty or anything but "0" usage cell counts as used.
						if ((GetCell(CTIM_COLUMN_USEBREAK, iRowAct)==null)||
							(GetCell(CTIM_COLUMN_USEBREAK, iRowAct).length()==0)||
							(GetCell(CTIM_COLUMN_USEBREAK, iRowAct).equals("0")==false))
						{
							sConsumedReal = AddStrTime(sConsumedReal, sBreakHours);
							
							//Today's breaks are added later from the current values
							if ((bAlsoForToday==false)||(bToday==false))
							{
								m_sMonthBreakHours=AddStrTime(m_sMonthBreakHours, sBreakHours);
							}
						}
					}
					
					//Used break time is stored on the last row of the day
					SetCell(CTIM_COLUMN_PAUSE, iRowAct, CTIM_ZERODEFAULT);
					
					if (iRowAct==iEnd.iValue)
					{
						// The day's used-break sum lands on its last row; earlier rows keep
						// "00:00".
						SetCell(CTIM_COLUMN_PAUSE, iRowAct, sConsumedReal);						
					}
				}				
				
				if (iRowAct==iEnd.iValue)
				{
					if (bTimer)
					{
						sBegin=GetValue(CTIM_COLUMN_BEGIN, iBegin.iValue);
						sEnd=GetValue(CTIM_COLUMN_END, iEnd.iValue);
						
						// Targets are added only for days with a begin time, so untouched days
						// don't raise the month target.
						if ((sBegin!=null)&&(sBegin.length()>0))
						{
							if ((GetCell(CTIM_COLUMN_DAYWORK, iBegin.iValue)!=null)&&
										   (GetCell(CTIM_COLUMN_DAYWORK, iBegin.iValue).length()!=0))
							{
								m_sMonthShouldWork=AddStrTime(m_sMonthShouldWork, GetCell(CTIM_COLUMN_DAYWORK, iBegin.iValue));
							}
							else
							{
								m_sMonthShouldWork=AddStrTime(m_sMonthShouldWork, IntToTime(GetWorkHours(), GetWorkMinutes()));
							}
							
							if ((GetCell(CTIM_COLUMN_DAYBREAK, iBegin.iValue)!=null)&&
								(GetCell(CTIM_COLUMN_DAYBREAK, iBegin.iValue).length()!=0))
							{
								m_sMonthShouldBreak=AddStrTime(m_sMonthShouldBreak, GetCell(CTIM_COLUMN_DAYBREAK, iBegin.iValue));
							}
							else
							{
								m_sMonthShouldBreak=AddStrTime(m_sMonthShouldBreak, IntToTime(GetBreakHours(), GetBreakMinutes()));
							}							
						}
						
						String RealWorkCell;
						
						//timeDif==timeOut-timeInt&timeBreak
						if ((sBegin==null)||(sBegin.length()==0)||
							(sEnd==null)||(sEnd.length()==0))
						{
							// Without both begin and end the day contributes "00:00", which also
							// keeps an open today from being counted twice.
							RealWorkCell=CTIM_ZERODEFAULT;
						}
						else
						{
							RealWorkCell=SubStrTime(sEnd, sBegin, true);
							// All breaks are deducted, used or not: begin 08:00, end 16:30, a used
							// 12:00-12:30 and a 15:00-15:15 marked "0" give 08:30 minus 00:45, so
							// 07:45 work and a PAUSE of 00:30.
							RealWorkCell=SubStrTime(RealWorkCell, sConsumed, true);
						}
						
						SetCell(CTIM_COLUMN_WORKTIME, iRowAct, RealWorkCell);						
						m_sMonthWorkHours=AddStrTime(m_sMonthWorkHours, RealWorkCell);
					}
				}

				if ((bMoney)&&(iRowAct==iEnd.iValue))
				{
					String sTime;
					
					sTime=GetCell(CTIM_COLUMN_WORKTIME, iEnd.iValue);
					
					if ((sTime==null)||(sTime.length()==0))
					{
						SetCell(CTIM_COLUMN_SALARY, iEnd.iValue, "");
					}
					else
					{
						String sFactor;
						
						sFactor=GetCell(CTIM_COLUMN_DAYSALARY, iBegin.iValue);
						SetCell(CTIM_COLUMN_SALARY, iEnd.iValue, GetSalaryForTime(GetCell(CTIM_COLUMN_WORKTIME, iEnd.iValue), sFactor));
						dDaySalary=GetSalaryForTimeAsDouble(GetCell(CTIM_COLUMN_WORKTIME, iEnd.iValue), sFactor);
						// Each day's pay is rounded to cents before summing, so the total matches
						// the shown daily amounts.
						dDaySalary=Double.valueOf(String.format(Locale.US, "%.2f", dDaySalary));
						dSum+=dDaySalary;
					}							
				}
			}
			
			// Jumps to the day's last row; the loop increment then moves on to the next day.
			iRow=iEnd.iValue;
		}

		if (bTimer)
		{
			// Carry-overs from the previous month and, for an open day, today's live values
			// complete the totals.
			m_sMonthWorkHours=AddStrTime(m_sMonthWorkHours, m_sLastMonthWorkHours);
			
			if (bAlsoForToday)
			{
				m_sMonthWorkHours=AddStrTime(m_sMonthWorkHours, sTodayWorkRef.sValue);
			}
			
			m_sMonthBreakHours=AddStrTime(m_sMonthBreakHours, m_sLastMonthBreakHours);
			
			if (bAlsoForToday)
			{
				m_sMonthBreakHours=AddStrTime(m_sMonthBreakHours, sBreakRef.sValue);
			}
		}
		
		if (bMoney)
		{
			// Today's live pay is added only when the last day search found rows and today is
			// open.
			if ((iBegin.iValue!=-1)&&(iEnd.iValue!=-1))
			{
				if (bAlsoForToday)
				{
					String sFactor=GetCell(CTIM_COLUMN_DAYSALARY, iToday1.iValue);
					dDaySalary=GetSalaryForTimeAsDouble(sTodayWorkRef.sValue, sFactor);
					dDaySalary=Double.valueOf(String.format(Locale.US, "%.2f", dDaySalary));
					dSum+=dDaySalary;
				}
			}
			
			if ((m_sLastMonthSalary!=null)&&(m_sLastMonthSalary.length()!=0))
			{
				try
				{
					// The stored ',' is read as '.'; a value that Double.valueOf still cannot read is
					// replaced by the default and not added.
					dSum+=Double.valueOf(m_sLastMonthSalary.replace(WIN_SEPARATOR, ANDROID_SEPARATOR));
				}
				catch(Exception e)
				{
					//Just in case it is a strange delivery
					m_sLastMonthSalary=CTIM_SALARYDEFAULT;
				}
			}
			
			// Formatted like GetSalaryForTime: comma decimal and the currency after a space.
			m_sTotalSalary=String.format(Locale.US, "%.2f", dSum);
			m_sTotalSalary=m_sTotalSalary.replace(ANDROID_SEPARATOR, WIN_SEPARATOR);
			m_sTotalSalary+=" "+m_sCurrency;
		}
	}	
	//-------------------------------------------------------
	private boolean GetWorkBeginEnd(String sDay, RefString sValIn, RefString sValOut,
									RefInteger iIn, RefInteger iOut)
	{
		// Begin comes from the day's first row and end from its last; both stay empty and the
		// result is false when the date has no rows.
		sValIn.sValue="";
		sValOut.sValue="";
		
		GetBeginEnd(iIn, iOut, sDay);
		
		if ((iIn.iValue!=-1)&&(iOut.iValue!=-1))
		{	
			sValIn.sValue=GetValue(CTIM_COLUMN_BEGIN, iIn.iValue);
			sValOut.sValue=GetValue(CTIM_COLUMN_END, iOut.iValue);
			
			return true;
		}				
		else
		{
			return false;
		}	
	}
	//-------------------------------------------------------
	private void GetBeginEnd(RefInteger iBegin, RefInteger iEnd, String sDay)
	{
		// iBegin is also an input: a positive value sets the row where the search starts,
		// otherwise it starts at row 0; both come back -1 when sDay isn't found.
		int iStart=0;
		
		iEnd.iValue=-1;		
		
		if (iBegin.iValue>0)
		{
			iStart=iBegin.iValue;
		}
		
		iBegin.iValue=-1;
		
		for (int i=iStart; i<GetRows(); i++)
		{
			String sCell=GetCompleteDate(i);
			
			// The first matching row becomes begin and the first non-matching row after it closes
			// the range: rows 5 to 7 dated sDay and row 8 dated otherwise give 5 and 7. Matching
			// rows after a gap are ignored.
			if (sCell.equals(sDay))
			{
				if (iBegin.iValue==-1)
				{
					iBegin.iValue=i;
				}
			}
			else if((iBegin.iValue!=-1)&&(iEnd.iValue==-1))
			{
					iEnd.iValue=i-1;
			}
			
			// A run that reaches the last row ends there.
			if (i==GetRows()-1)
			{
				if ((iBegin.iValue!=-1)&&(iEnd.iValue==-1))
				{
					iEnd.iValue=i;
				}
			}
		}
	}	
	//-------------------------------------------------------
	private String MakeDate(int iYear, int iMonth, int iDay)
	{
		// Zero-padded YYYY-MM-DD in Locale.US, the full form dates take in the grid.
		String sFormat = String.format(Locale.US, "%04d-%02d-%02d", iYear, iMonth, iDay);		
		return sFormat;
	}
	//-------------------------------------------------------
	private boolean SplitDate(String sDay, RefInteger iYear, RefInteger iMonth, RefInteger iDay)
	{
		iYear.iValue=-1;
		iMonth.iValue=-1;
		iDay.iValue=-1;
		
		//Assuming sDay is valid
		if (sDay.length()==10)//TODO: use generic constant
		{
			iYear.iValue=Integer.valueOf(sDay.substring(0, 4));
			iMonth.iValue=Integer.valueOf(sDay.substring(5, 7));
			iDay.iValue=Integer.valueOf(sDay.substring(8, 10));
			
			return true;
		}
		else
		{
			return false;
		}
	}
	//-------------------------------------------------------
	private int GetWeekDay(String sDay)
	{
		Calendar cCal = Calendar.getInstance();
		RefInteger iYear=new RefInteger(0), iMonth=new RefInteger(0), iDay=new RefInteger(0);
		int iRet;
		
		if (SplitDate(sDay, iYear, iMonth, iDay)==false){return -1;}
		
		cCal.set(iYear.iValue, iMonth.iValue-1, iDay.iValue);
		// Calendar numbers Sunday 1 to Saturday 7; subtracting one and mapping 0 to 7 gives Monday
		// 1 to Sunday 7.
		iRet = cCal.get(Calendar.DAY_OF_WEEK)-1;
		if(iRet==0){iRet=7;}
		
		return iRet;				
	}
	//-------------------------------------------------------
	private boolean IsSpecialDay (String sBreak)
	{
		boolean bReturn;
		
		bReturn=false;
		
		if ((sBreak==null)||(sBreak.length()==0))
		{
			return false; 
		}

		// A break entry counts as special when its first character is not a digit; callers then
		// count a break target instead of a time span.
		if ((sBreak.charAt(0)<'0')||(sBreak.charAt(0)>'9'))
		{
			bReturn=true;
		}

		return bReturn;
	}	
	//-------------------------------------------------------
	public boolean IsValidMonth(int iMonth)
	{
		boolean bRet=true;
		
		// Months run from 1 to 12.
		if ((iMonth<=0)||(iMonth>=13))
		{
			bRet=false;
		}
		
		return bRet;
	}		
}
