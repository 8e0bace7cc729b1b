package com.talnero.timer;

import android.app.Application;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;

public class BaseApplication extends Application
{
	// Constants
	public final static int m_ciRowHeight			= 35;	// Row height of content
	public final static int m_ciColSideSpaceWidth	= 9;	// Space before first and after last column
	public final static int m_ciRowSpaceHeight		= 1;	// Row space height
	public final static int m_ciColDeleteWidth		= m_ciRowHeight;	// Column delete button width

	public final static double m_cdColDateWidthP		= 0.30;	// in procent of total width
	public final static double m_cdColBeginWidthP		= 0.21;	// in procent of total width
	public final static double m_cdColEndWidthP		= 0.18;	// in procent of total width
	public final static double m_cdColBreakWidthP	= 0.31;	// in procent of total width

	public final static double m_cdColDateWidthPE		= 0.20;	// in procent of total width for expert mode
	public final static double m_cdColDayWidthPE		= 0.07;	// in procent of total width for expert mode
	public final static double m_cdColBeginWidthPE		= 0.12;	// in procent of total width for expert mode
	public final static double m_cdColEndWidthPE		= 0.10;	// in procent of total width for expert mode
	public final static double m_cdColBreakWidthPE	= 0.23;	// in procent of total width for expert mode
	public final static double m_cdColCommentWidthPE	= 0.28;	// in procent of total width for expert mode
	
	public final static int m_ciStatsMax			= 7;	// The maximum numbers in the graph
	
	public final static int m_ciDefaultInterval	= 30 * 1000;

	public final static int m_ciPenWidthGraph		= 2;	// The Pen width in the graph

	// Graph color constants
	public static final int m_ciOverBackgroundColor		= Color.TRANSPARENT;
	public static final int m_ciOverBackgroundWarn		= Color.YELLOW;
	public static final int m_ciOverBackgroundWarnNegative		= 0xFFFFFF80;
	public static final int m_ciDateFontColor			= Color.WHITE;
	public static final int m_ciTodayFontColor			= Color.YELLOW;
	public static final int m_ciOverFontColor			= Color.RED;
	public static final int m_ciBreakColor				= Color.RED;
	public static final int m_ciWorkColor				= Color.BLUE;
	public static final int m_ciHeaderRowColor			= 0xFFE0E0E0;
	public static final int m_ciHeaderRowTextColor		= 0xFF2C2C2A;
	public static final int m_ciFrontColColor			= 0xFFDADADA;
	public static final int m_ciFrontColTextColor		= 0xFF4A4A4A;
	public static final int m_ciSpaceRowColor			= 0xFF8C8C8C;

	public static final int m_ciDefaultPwdLen = 8;
	
	// Overtime values dialog
	public static final int m_ciOvertimeValuesAll		= 0;
	public static final int m_ciOvertimeValuesDay		= 1;
	public static final int m_ciOvertimeValuesMonth	= 2;
	public static final int m_ciOvertimeValuesNone 	= 3;
	
	// String Constants
	public final static String m_csDefWorkHours = "08:00";
	public final static String m_csDefBreakHours = "01:00";
	public final static String m_csDefSalary = "15,00";
	public final static String m_csDefCurrency = "Eur";
	
	public final static String m_csSettingsFile = "/Settings.tab";
	
	public final static String m_csTimerExt = ".atf";
	public final static String m_csCSVExt = ".csv";
	public final static String m_csImageExt = ".jpg";
	public final static String m_csPasswordFileExt = ".apwk";
		
	// Public members
	public boolean m_bMainInitiated = false;
	public boolean m_bModified = false;
	public boolean m_bSetPassword = false;
	public boolean m_bTimerRunning = false;
	public boolean m_bOnlineMode = false;
	public boolean m_bUseSalary = false;
	public boolean m_bTodayIsContained = false;
	public boolean m_bDaySettings = true;
	public boolean m_bWorkOvertimeHidePositive = false;	
	public boolean m_bWorkOvertimeHideNegative = true;	
	public boolean m_bBreakOvertimeHidePositive = false;	
	public boolean m_bBreakOvertimeHideNegative = true;	
	public boolean m_bShowDayCounters = false;
	public boolean m_bAutoSave = false;
	
	public int m_iNewMonth				= 1;
	public int m_iNewYear				= 2000;
	public int m_iSelectedRow			= 1;
	public int m_iTodayBegin;
	public int m_iTodayEnd;
	public int m_iStatsMax				= m_ciStatsMax;
	public int m_iRefreshInterval;
	public int m_iOvertimeValues		= m_ciOvertimeValuesAll;
	public int m_iOvertimeControlWidth	= -1;	// not initialized
	
	public String m_sFileName = "";
	public String m_sOldFileName = "";
	public String m_sPassword = "";
	public String m_sDefWorkHours = ""; 
	public String m_sDefBreakHours = ""; 
	public String m_sDefSalary = ""; 
	public String m_sDefCurrency = ""; 
	public String m_sToday = "";
	public String m_sTodayWork = "";
	public String m_sTodayWorkOver = "";
	public String m_sTodayBreak = "";
	public String m_sTodayBreakOver = "";
	public String m_sTodaySalary = "";
	public String m_sCurrentFolder = "";
	public String m_sDateFormat = "yyyy-mm-dd";
	public String m_sSalaryFormat = "<xx>,<yy> <$>";
	public String m_sGeneratedPassword;
	
	// The Timer member
	public ClassTimerFile m_tTimMain;
	
	// The language class
	public ClassLanguage m_tLanguage;
	
	// The Settings Class
	public ClassSettings m_tSettings = null;
	
	// The Class file instance
	public ClassFile m_tClassFile;
	
	// The timer event handler
	public Handler m_Handler;
	
	// Refresh Runnable
	public Runnable m_Runnable;
		
	// the last setting of the file chooser
	public ClassFileChooserSettings m_tFileChooserSettings = new ClassFileChooserSettings();

	public enum PROGRAM_STATE {
		STATE_NONE,
		STATE_OPENDIALOG,
		STATE_SAVEASDIALOG,
		STATE_INFODIALOG,
		STATE_STATISTICSDIALOG,
		STATE_OPTIONSDIALOG,
		STATE_PASSWORD_OPENDIALOG,
		STATE_PASSWORD_SETDIALOG,
		STATE_EDTIDIALOG,
		STATE_NEW,
	}
	
	public PROGRAM_STATE m_tProgramState = PROGRAM_STATE.STATE_NONE;

	public void InitLanguages(Context tContext) {
		m_tLanguage = new ClassLanguage(tContext);
		
		m_tLanguage.AddLanguage("English", "EN", "");
		m_tLanguage.AddLanguage("Deutsch", "DE", "_de");
		m_tLanguage.AddLanguage("Italiano", "IT", "_it");
		m_tLanguage.AddLanguage("E\u03bb\u03bb\u03b7\u03bd\u03b9\u03ba\u03ac", "EL", "_el");
		m_tLanguage.AddLanguage("日本語", "JA", "_ja");
		m_tLanguage.AddLanguage("Türk", "TR", "_tr");
		m_tLanguage.AddLanguage("Magyar", "HU", "_hu");
		m_tLanguage.AddLanguage("Dansk", "DK", "_dk");

		// set the default language
		m_tLanguage.SetLanguageByAbbreviation("EN");
	}
	
	public class ClassFileChooserSettings {
		public String m_sFileName = "";
		public String m_sExtension = "";
		public String m_sFolder = "";
		public boolean m_bIsOpenDialog = false;
		
		public boolean DeleteFileExtensionMethod(String sFileExt) {
			return true;
		}
	}
	
	// Load settings file
	public boolean LoadSettingsFile() {
		boolean bRet = false;
		Context context = getApplicationContext();
		
		bRet = m_tSettings.LoadFromFile(context.getFilesDir() + m_csSettingsFile);
		return bRet;
	}
	
	public boolean SaveSettingsFile() {
		boolean bRet = false;
		Context context = getApplicationContext();
		bRet = m_tSettings.SaveToFile(context.getFilesDir() + m_csSettingsFile);
		return bRet;
	}
}
