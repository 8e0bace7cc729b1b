/*
 * Edits one day of the time sheet: the row selected in the application object is loaded into hour
 * and minute fields, edited, and written back to the shared timer store when OK is pressed.
 * onCreate binds the views and calls UpdateDisplay, which sets the localized texts and then calls
 * GetSettings to fill the fields from a ClassTimerDay. StoreSettings does the reverse: it reads
 * every field into the same ClassTimerDay and passes it to SetDay. Times pass as strings between
 * the store and the fields through TimeToControls and ControlsToTime. Breaks have two forms: a
 * single begin/until pair of fields, and a multi-line list with one break per line, where a
 * leading '-' marks a break that is not active.
 */
package com.talnero.timer;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Calendar;

//! Edit activity
public class EditActivity extends AppCompatActivity implements View.OnClickListener
{
	//! global data
	private BaseApplication m_tApp;
	//! activities data
	private TextView m_lblDate;
	private TextView m_lblBegin;
	private EditText m_edtBeginHours;
	private EditText m_edtBeginMinutes;
	private Button m_btnBeginNow;
	private Button m_btnBeginDelete;

	private TextView m_lblBreak;
	private EditText m_edtBreakBeginHours;
	private EditText m_edtBreakBeginMinutes;
	private Button m_btnBreakBeginNow;
	private Button m_btnBreakBeginDelete;
	private EditText m_edtBreakUntilHours;
	private EditText m_edtBreakUntilMinutes;
	private Button m_btnBreakUntilNow;
	private Button m_btnBreakUntilDelete;
	/**
	 * Marks whether a break counts. AddBreak turns an unchecked box into a leading '-' on the list
	 * line. StoreSettings passes its state directly when the break comes from the single break
	 * fields.
	 */
	private CheckBox m_chkBreakActive;
	/**
	 * Holds the break list as text, one break per line, each ending in m_csSeparator. AddBreak,
	 * the day-type buttons and GetSettings write it, and StoreSettings parses it. Whenever the
	 * list is not empty, it is used in place of the single break fields.
	 */
	private EditText m_edtBreaks;
	private Button m_btnBreaksAdd;
	private Button m_btnBreaksDelete;

	private TextView m_lblEnd;
	private EditText m_edtEndHours;
	private EditText m_edtEndMinutes;
	private Button m_btnEndNow;
	private Button m_btnEndDelete;

	private TextView m_lblComment;
	private EditText m_edtComment;

	private Button m_btnHoliday;

	private TextView m_lblDaySettings;

	private TextView m_lblDayWork;
	private EditText m_edtDayWorkHours;
	private TextView m_lblDayWorkSeparator;
	private EditText m_edtDayWorkMinutes;
	private Button m_btnDayWorkDelete;

	private TextView m_lblDayBreak;
	private EditText m_edtDayBreakHours;
	private TextView m_lblDayBreakSeparator;
	private EditText m_edtDayBreakMinutes;
	private Button m_btnDayBreakDelete;

	private TextView m_lblDaySalary;
	private EditText m_edtDaySalary;
	private Button m_btnDaySalaryDelete;

	/**
	 * Hidden together with the day work, day break and salary rows when day settings are turned
	 * off.
	 */
	private View m_viewDaySettingsLine;

	private Button m_btnIllness;
	private Button m_btnSliding;
	private Button m_btnHolidayByLand;

	private Button m_btnOK;
	private Button m_btnCancel;

	//! temps
	private ClassTimerDay m_tDay;
	/**
	 * Date cell of the selected row. It is the key for both GetDay and SetDay, so the day is saved
	 * back under the date it was read from.
	 */
	private String m_sDate;
	/**
	 * Line end of the break list. StoreSettings splits on it, so each list line must end with
	 * exactly this pair of characters.
	 */
	private static final String m_csSeparator = "\r\n";
	/**
	 * Localized texts that the holiday, illness, sliding-day and holiday-by-land buttons write as
	 * the only line of the break list. They are loaded in UpdateDisplay before any click can use
	 * them.
	 */
	private String m_sDayHoliday;
	private String m_sDayIllness;
	private String m_sDaySlidingDay;
	private String m_sDayHolidayByLand;

	//! Called when the activity is first created.
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// The views must be bound and m_tApp and m_tDay set before UpdateDisplay runs, because it
		// fills the views from the day loaded through m_tApp.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit);

		m_lblDate = (TextView) findViewById(R.id.edt_lblDate);

		m_lblBegin = (TextView) findViewById(R.id.edt_lblBegin);
		m_edtBeginHours = (EditText) findViewById(R.id.edt_edtBeginHours);
		m_edtBeginMinutes = (EditText) findViewById(R.id.edt_edtBeginMinutes);
		m_btnBeginNow = (Button) findViewById(R.id.edt_btnBeginNow);
		m_btnBeginDelete = (Button) findViewById(R.id.edt_btnBeginDelete);

		m_lblBreak = (TextView) findViewById(R.id.edt_lblBreak);
		m_edtBreakBeginHours = (EditText) findViewById(R.id.edt_edtBreakBeginHours);
		m_edtBreakBeginMinutes = (EditText) findViewById(R.id.edt_edtBreakBeginMinutes);
		m_btnBreakBeginNow = (Button) findViewById(R.id.edt_btnBreakBeginNow);
		m_btnBreakBeginDelete = (Button) findViewById(R.id.edt_btnBreakBeginDelete);
		m_edtBreakUntilHours = (EditText) findViewById(R.id.edt_edtBreakUntilHours);
		m_edtBreakUntilMinutes = (EditText) findViewById(R.id.edt_edtBreakUntilMinutes);
		m_btnBreakUntilNow = (Button) findViewById(R.id.edt_btnBreakUntilNow);
		m_btnBreakUntilDelete = (Button) findViewById(R.id.edt_btnBreakUntilDelete);
		m_chkBreakActive = (CheckBox) findViewById(R.id.edt_chkBreakActive);
		m_edtBreaks = (EditText) findViewById(R.id.edt_edtBreaks);
		m_btnBreaksAdd = (Button) findViewById(R.id.edt_btnBreaksAdd);
		m_btnBreaksDelete = (Button) findViewById(R.id.edt_btnBreaksDelete);

		m_lblEnd = (TextView) findViewById(R.id.edt_lblEnd);
		m_edtEndHours = (EditText) findViewById(R.id.edt_edtEndHours);
		m_edtEndMinutes = (EditText) findViewById(R.id.edt_edtEndMinutes);
		m_btnEndNow = (Button) findViewById(R.id.edt_btnEndNow);
		m_btnEndDelete = (Button) findViewById(R.id.edt_btnEndDelete);

		m_lblComment = (TextView) findViewById(R.id.edt_lblComment);
		m_edtComment = (EditText) findViewById(R.id.edt_edtComment);

		m_btnHoliday = (Button) findViewById(R.id.edt_btnHoliday);

		m_lblDaySettings = (TextView) findViewById(R.id.edt_lblDaySettings);

		m_lblDayWork = (TextView) findViewById(R.id.edt_lblDayWork);
		m_edtDayWorkHours = (EditText) findViewById(R.id.edt_edtDayWorkHours);
		m_lblDayWorkSeparator = (TextView) findViewById(R.id.edt_lblDayWorkSeparator);
		m_edtDayWorkMinutes = (EditText) findViewById(R.id.edt_edtDayWorkMinutes);
		m_btnDayWorkDelete = (Button) findViewById(R.id.edt_btnDayWorkDelete);

		m_lblDayBreak = (TextView) findViewById(R.id.edt_lblDayBreak);
		m_edtDayBreakHours = (EditText) findViewById(R.id.edt_edtDayBreakHours);
		m_lblDayBreakSeparator = (TextView) findViewById(R.id.edt_lblDayBreakSeparator);
		m_edtDayBreakMinutes = (EditText) findViewById(R.id.edt_edtDayBreakMinutes);
		m_btnDayBreakDelete = (Button) findViewById(R.id.edt_btnDayBreakDelete);

		m_lblDaySalary = (TextView) findViewById(R.id.edt_lblDaySalary);
		m_edtDaySalary = (EditText) findViewById(R.id.edt_edtDaySalary);
		m_btnDaySalaryDelete = (Button) findViewById(R.id.edt_btnDaySalaryDelete);

		m_viewDaySettingsLine = findViewById(R.id.edt_viewDaySettingsLine);

		m_btnIllness = (Button) findViewById(R.id.edt_btnIllness);
		m_btnSliding = (Button) findViewById(R.id.edt_btnSliding);
		m_btnHolidayByLand = (Button) findViewById(R.id.edt_btnHolidayByLand);

		m_btnOK = (Button) findViewById(R.id.edt_btnOK);
		m_btnCancel = (Button) findViewById(R.id.edt_btnCancel);

		// Listeners
		m_btnBeginNow.setOnClickListener(this);
		m_btnBeginDelete.setOnClickListener(this);
		m_btnBreakBeginNow.setOnClickListener(this);
		m_btnBreakBeginDelete.setOnClickListener(this);
		m_btnBreakUntilNow.setOnClickListener(this);
		m_btnBreakUntilDelete.setOnClickListener(this);
    m_btnBreaksAdd.setOnClickListener(this);
    m_btnBreaksDelete.setOnClickListener(this);
		m_btnEndNow.setOnClickListener(this);
		m_btnEndDelete.setOnClickListener(this);

		m_btnDayWorkDelete.setOnClickListener(this);
		m_btnDayBreakDelete.setOnClickListener(this);
		m_btnDaySalaryDelete.setOnClickListener(this);

		m_btnHoliday.setOnClickListener(this);
		m_btnIllness.setOnClickListener(this);
		m_btnSliding.setOnClickListener(this);
		m_btnHolidayByLand.setOnClickListener(this);

		m_btnOK.setOnClickListener(this);
		m_btnCancel.setOnClickListener(this);

		// global data
		m_tApp = (BaseApplication)getApplication();

		// activities data
		m_tDay = new ClassTimerDay();

		// Update display
		UpdateDisplay();
	}

	//! View.OnClickListener
	public void onClick(View v)
	{
		// OK sets the result and saves before closing. Cancel closes without touching the store,
		// so all edits are dropped. Every other button only changes fields on screen, so nothing
		// is saved until OK.
		if (v == m_btnOK)
		{
			setResult(RESULT_OK);
			StoreSettings();
			finish();
		}
		else if (v == m_btnCancel)
		{
			setResult(RESULT_CANCELED);
			finish();
		}
		else if (v == m_btnBeginNow)
		{
			ControlsSetNow(m_edtBeginHours, m_edtBeginMinutes);
		}
		else if (v == m_btnBeginDelete)
		{
			ControlsDelete(m_edtBeginHours, m_edtBeginMinutes);
		}
		else if (v == m_btnBreakBeginNow)
		{
			ControlsSetNow(m_edtBreakBeginHours, m_edtBreakBeginMinutes);
		}
		else if (v == m_btnBreakBeginDelete)
		{
			ControlsDelete(m_edtBreakBeginHours, m_edtBreakBeginMinutes);
		}
		else if (v == m_btnBreakUntilNow)
		{
			ControlsSetNow(m_edtBreakUntilHours, m_edtBreakUntilMinutes);
		}
		else if (v == m_btnBreakUntilDelete)
		{
			ControlsDelete(m_edtBreakUntilHours, m_edtBreakUntilMinutes);
		}
		else if (v == m_btnBreaksAdd)
		{
			AddBreak();
		}
		else if (v == m_btnBreaksDelete)
		{
			// Once the list is cleared, StoreSettings falls back to the single break fields on
			// save.
			m_edtBreaks.setText("");
		}
		else if (v == m_btnEndNow)
		{
			ControlsSetNow(m_edtEndHours, m_edtEndMinutes);
		}
		else if (v == m_btnEndDelete)
		{
			ControlsDelete(m_edtEndHours, m_edtEndMinutes);
		}
		else if (v == m_btnDayWorkDelete)
		{
			ControlsDelete(m_edtDayWorkHours, m_edtDayWorkMinutes);
		}
		else if (v == m_btnDayBreakDelete)
		{
			ControlsDelete(m_edtDayBreakHours, m_edtDayBreakMinutes);
		}
		else if (v == m_btnDaySalaryDelete)
		{
			// Salary is a single field, so the minutes argument is null, which ControlsDelete
			// skips.
			ControlsDelete(m_edtDaySalary, null);
		}
		else if (v == m_btnHoliday)
		{
			SetHoliday();
		}
		else if (v == m_btnIllness)
		{
			SetIllness();
		}
		else if (v == m_btnSliding)
		{
			SetSlidingDay();
		}
		else if (v == m_btnHolidayByLand)
		{
			SetHolidayByLand();
		}
	}

  //! AddBreak
  private void AddBreak()
  {
    // Appends the break from the begin/until fields to the list. ControlsToTime gives an empty
    // string for a pair with an empty field, leaving only the '-' and the other time. Only a
    // string of exactly m_ciBreakLen characters is added. The begin and until fields are left as
    // they are.
    String sBreaks, sBreak;

    sBreaks = m_edtBreaks.getText().toString();
    if (sBreaks == null) sBreaks = "";

    // Break
    sBreak = ControlsToTime(m_edtBreakBeginHours, m_edtBreakBeginMinutes);
    sBreak = sBreak + "-";
    sBreak = sBreak + ControlsToTime(m_edtBreakUntilHours, m_edtBreakUntilMinutes);

    // check
    if (sBreak != null && sBreak.length() == ClassTimerDay.m_ciBreakLen)
    {
      // negative
      if (m_chkBreakActive.isChecked() == false)
      {
        // The mark goes before the whole range, so the line starts with '-'. StoreSettings strips
        // it and stores the break as not active.
        sBreaks = sBreaks + "-";
      }
      sBreaks = sBreaks + sBreak;
      // Each entry ends with the separator, so the next one starts on its own line and the split
      // in StoreSettings yields one entry per line.
      sBreaks = sBreaks + m_csSeparator;

      // set        
      m_edtBreaks.setText(sBreaks);
    }
  }

	//! SetHoliday
	private void SetHoliday()
	{
		// Turns the form into a holiday. The break fields are cleared, begin becomes 0 and 0, the
		// list holds only the holiday text, and end is set from AddStrTime of the default work and
		// default break times. The comment field is left untouched.
		String sDay;

		// Delete Break
		ControlsDelete(m_edtBreakBeginHours, m_edtBreakBeginMinutes);
		ControlsDelete(m_edtBreakUntilHours, m_edtBreakUntilMinutes);

		// set Begin and End
		m_edtBeginHours.setText("0");
		m_edtBeginMinutes.setText("0");

		// The day-type text is written without a leading '-', so StoreSettings passes it to
		// AddBreak as an active entry. It also replaces any breaks already in the list.
		m_edtBreaks.setText(m_sDayHoliday + m_csSeparator);

		// Both defaults come from the shared timer store. The sum reaches the end fields through
		// TimeToControls, so a minute outside 0 to 59 is shown as 0.
		sDay = m_tApp.m_tTimMain.GetWorkDef();
		sDay = m_tApp.m_tTimMain.AddStrTime(sDay, m_tApp.m_tTimMain.GetBreakDef());
		TimeToControls(sDay, m_edtEndHours, m_edtEndMinutes);
	}

	//! SetIllness
	private void SetIllness()
	{
		// Same steps as SetHoliday, with the illness text as the list line.
		String sDay;

		// Delete Break
		ControlsDelete(m_edtBreakBeginHours, m_edtBreakBeginMinutes);
		ControlsDelete(m_edtBreakUntilHours, m_edtBreakUntilMinutes);

		// set Begin and End
		m_edtBeginHours.setText("0");
		m_edtBeginMinutes.setText("0");

		m_edtBreaks.setText(m_sDayIllness + m_csSeparator);

		sDay = m_tApp.m_tTimMain.GetWorkDef();

		sDay = m_tApp.m_tTimMain.AddStrTime(sDay, m_tApp.m_tTimMain.GetBreakDef());
		TimeToControls(sDay, m_edtEndHours, m_edtEndMinutes);
	}

	//! SetSlidingDay
	private void SetSlidingDay()
	{
		// Same clearing as the other day types, but end is set from the default break time alone,
		// with no work time added. The list holds the sliding-day text.
		String sDay;

		// Delete Break
		ControlsDelete(m_edtBreakBeginHours, m_edtBreakBeginMinutes);
		ControlsDelete(m_edtBreakUntilHours, m_edtBreakUntilMinutes);

		// set Begin and End
		m_edtBeginHours.setText("0");
		m_edtBeginMinutes.setText("0");

		m_edtBreaks.setText(m_sDaySlidingDay + m_csSeparator);
		sDay = m_tApp.m_tTimMain.GetBreakDef();
		TimeToControls(sDay, m_edtEndHours, m_edtEndMinutes);
	}

	//! SetHolidayByLand
	private void SetHolidayByLand()
	{
		// Same as SetHoliday, except that the list line is the holiday-by-land text.
		String sDay;

		// Delete Break
		ControlsDelete(m_edtBreakBeginHours, m_edtBreakBeginMinutes);
		ControlsDelete(m_edtBreakUntilHours, m_edtBreakUntilMinutes);

		// set Begin and End
		m_edtBeginHours.setText("0");
		m_edtBeginMinutes.setText("0");

		m_edtBreaks.setText(m_sDayHolidayByLand + m_csSeparator);

		sDay = m_tApp.m_tTimMain.GetWorkDef();
		sDay = m_tApp.m_tTimMain.AddStrTime(sDay, m_tApp.m_tTimMain.GetBreakDef());
		TimeToControls(sDay, m_edtEndHours, m_edtEndMinutes);
	}

	//! Settings
	private boolean StoreSettings()
	{
		// Copies every field into m_tDay and hands it to SetDay under m_sDate, returning the
		// result of SetDay. Fields hidden when day settings are off still hold the values
		// GetSettings loaded. They are saved back as read, apart from the range limits applied in
		// ControlsToTime.
		String sTime, sTimeUntil;
		String sDayWorkHrs, sDayWorkMin;
		String sDayBreakHrs, sDayBreakMin;
		String sDaySalary;
		String sBreak;
		String[] arBreak;
		int iBreak;

		// Begin
		sTime = ControlsToTime(m_edtBeginHours, m_edtBeginMinutes);
		m_tDay.SetBegin(sTime);

		// Breaks
		m_tDay.ClearBreaks();

		// With the old breaks cleared just above, the list decides the breaks whenever it has any
		// text. The single break fields are read only when the list is empty.
		sBreak = m_edtBreaks.getText().toString();
		if (sBreak != null && sBreak.length() != 0)
		{
			// split takes a regular expression, and "\r\n" holds no special characters, so it
			// splits at each CR LF pair. Trailing empty strings are dropped, and blank lines in
			// between are skipped by the length check below. For example, "-a\r\nb\r\n" gives "-a"
			// and "b".
			arBreak = sBreak.split(m_csSeparator);

			for (iBreak = 0; iBreak < arBreak.length; iBreak++)
			{
				sBreak = arBreak[iBreak];
				if (sBreak != null && sBreak.length() > 0)
				{
					// The leading '-' is stripped, so "-X" is stored as X with usage false. This
					// reverses the prefix GetSettings adds for usage "0".
					if (sBreak.charAt(0) == '-')
					{
						sBreak = sBreak.substring(1, sBreak.length());
						m_tDay.AddBreak(sBreak, false);
					}
					else
					{
						m_tDay.AddBreak(sBreak, true);
					}
				}
			}
		}
		else
		{
			// The begin time decides. Begin alone is stored as a breakpoint, begin with until is
			// stored as a range joined by '-', and until without begin stores no break.
			sTime = ControlsToTime(m_edtBreakBeginHours, m_edtBreakBeginMinutes);
			sTimeUntil = ControlsToTime(m_edtBreakUntilHours, m_edtBreakUntilMinutes);
			if (sTime != null && sTime.length() != 0 && (sTimeUntil == null || sTimeUntil.length() == 0))
			{
				// Breakpoint
				m_tDay.AddBreak(sTime, m_chkBreakActive.isChecked());
			}
			else if (sTime != null && sTime.length() != 0 && sTimeUntil != null && sTimeUntil.length() != 0)
			{
				// Break
				m_tDay.AddBreak(sTime + "-" + sTimeUntil, m_chkBreakActive.isChecked());
			}
		}

		// End
		sTime = ControlsToTime(m_edtEndHours, m_edtEndMinutes);
		m_tDay.SetEnd(sTime);

		// Comment
		sTime = m_edtComment.getText().toString();
		m_tDay.SetComment(sTime);

		// Hours and minutes must both be filled, otherwise an empty string is stored.
		// ControlsToTime applies the same rule, so the check here only makes it explicit.
		sDayWorkHrs = m_edtDayWorkHours.getText().toString();
		sDayWorkMin = m_edtDayWorkMinutes.getText().toString();
		if (sDayWorkHrs == null || sDayWorkHrs.length() == 0 || sDayWorkMin == null || sDayWorkMin.length() == 0)
		{
			sTime = "";
		}
		else
		{
			sTime = ControlsToTime(m_edtDayWorkHours, m_edtDayWorkMinutes);
		}
		m_tDay.SetDayWork(sTime);

		sDayBreakHrs = m_edtDayBreakHours.getText().toString();
		sDayBreakMin = m_edtDayBreakMinutes.getText().toString();
		if (sDayBreakHrs == null || sDayBreakHrs.length() == 0 || sDayBreakMin == null || sDayBreakMin.length() == 0)
		{
			sTime = "";
		}
		else
		{
			sTime = ControlsToTime(m_edtDayBreakHours, m_edtDayBreakMinutes);
		}
		m_tDay.SetDayBreak(sTime);

		// Salary is stored as typed, with no parsing or range check here.
		sDaySalary = m_edtDaySalary.getText().toString();
		m_tDay.SetDaySalary(sDaySalary);

		return m_tApp.m_tTimMain.SetDay(m_sDate, m_tDay, false);
	}

	//! GetSettings
	private void GetSettings()
	{
		// Loads the day for the selected row. The row's date and day cells form the heading,
		// GetDay fills m_tDay, and each stored value reaches its fields through TimeToControls,
		// which clears a pair for an empty value. UpdateDisplay calls it once.
		String sDay, sDayInfo;
		String sTime, sBreak;
		String sBreaks;

		// Date
		m_sDate = m_tApp.m_tTimMain.GetCell(ClassTimerFile.CTIM_COLUMN_DATE, m_tApp.m_iSelectedRow);
		sDayInfo = m_tApp.m_tTimMain.GetCell(ClassTimerFile.CTIM_COLUMN_DAY, m_tApp.m_iSelectedRow);
		m_lblDate.setText(m_sDate + " [" + sDayInfo + "]");

		// Get Day
		m_tApp.m_tTimMain.GetDay(m_sDate, m_tDay);

		// Begin
		sTime = m_tDay.GetBegin();
		TimeToControls(sTime, m_edtBeginHours, m_edtBeginMinutes);

		// End
		sTime = m_tDay.GetEnd();
		TimeToControls(sTime, m_edtEndHours, m_edtEndMinutes);

		// Comment
		m_edtComment.setText(m_tDay.GetComment());

		// Day work
		sDay = m_tDay.GetDayWork();
		TimeToControls(sDay, m_edtDayWorkHours, m_edtDayWorkMinutes);

		// Day break
		sDay = m_tDay.GetDayBreak();
		TimeToControls(sDay, m_edtDayBreakHours, m_edtDayBreakMinutes);

		// Day salary
		sTime = m_tDay.GetDaySalary();
		m_edtDaySalary.setText(sTime);

		// Breaks
		// only first break shows to controls in old style
		sBreaks = "";
		// Each break is checked for the list and, if it is the first, also copied into the single
		// break fields. A single range therefore appears in both places, and on save the non-empty
		// list takes precedence.
		for (int iBreak = 0; iBreak < m_tDay.GetNumBreaks(); iBreak++)
		{
			sBreak = m_tDay.GetBreak(iBreak);

			// A 5-character breakpoint reaches the list only beside other breaks; alone it
			// appears only in the begin controls.
			if (sBreak != null && (sBreak.length() > ClassTimerDay.m_ciBreakStartedLen || m_tDay.GetNumBreaks() > 1))
			{
				// Usage "0" is written back with a leading '-', the same mark AddBreak uses for an
				// unchecked box, so StoreSettings restores it as not active. Any other usage value
				// gives an unmarked line.
				if (m_tDay.GetBreakUsage(iBreak).equals("0"))
				{
					sBreaks = sBreaks + "-";
					sBreaks = sBreaks + sBreak;
					sBreaks = sBreaks + m_csSeparator;
				}
				else
				{
					sBreaks = sBreaks + sBreak;
					sBreaks = sBreaks + m_csSeparator;
				}
			}

			if (0 == iBreak)
			{
				// A full range is split at index 5, with begin taken from characters 0 to 4 and
				// until from 6 to 10, but only when character 5 is '-'. A breakpoint fills only
				// the begin pair. The until pair and the check box are not set here, so they keep
				// whatever they held.
				if (sBreak.length() == ClassTimerDay.m_ciBreakLen)
				{
					// range
					if (sBreak.charAt(5) == '-')
					{
						// Begin
						sTime = sBreak.substring(0, 5);
						TimeToControls(sTime, m_edtBreakBeginHours, m_edtBreakBeginMinutes);

						// Until
						sTime = sBreak.substring(6, 11);
						TimeToControls(sTime, m_edtBreakUntilHours, m_edtBreakUntilMinutes);
					}
				}
				else if (sBreak.length() == ClassTimerDay.m_ciBreakStartedLen)
				{
					// Breakpoint
					// Begin
					sTime = sBreak.substring(0, 5);
					TimeToControls(sTime, m_edtBreakBeginHours, m_edtBreakBeginMinutes);
				}
			}
		}

		// set breaks
		m_edtBreaks.setText(sBreaks);
	}

	//! TimeToControls
	private void TimeToControls(String sTime, EditText edtHours, EditText edtMinutes)
	{
		// Shows a stored time in a pair of fields. TimeToInt parses the time into the two
		// RefInteger holders, which start at 0. A minute outside 0 to 59 is shown as 0, while the
		// hour is shown as returned, with no range check. Numbers are written without zero
		// padding, so 7 and 5 appear as "7" and "5".
		RefInteger pHour = new RefInteger(0);
		RefInteger pMinute = new RefInteger(0);

		if (sTime == null || sTime.length() == 0)
		{
			edtHours.setText("");
			edtMinutes.setText("");
		}
		else
		{
			// => Hour/Minute
			m_tApp.m_tTimMain.TimeToInt(sTime, pHour, pMinute);
			if (pMinute.iValue < 0 || pMinute.iValue > 59)
				pMinute.iValue = 0;

			// set
			edtHours.setText(String.valueOf(pHour.iValue));
			edtMinutes.setText(String.valueOf(pMinute.iValue));
		}
	}

	//! ControlsToTime
	private String ControlsToTime(EditText edtHours, EditText edtMinutes)
	{
		// Reads a pair of fields into a time string. If either field is empty, the result is the
		// empty string, which callers treat as no value. Hours outside 0 to 23 and minutes outside
		// 0 to 59 become 0. For example, "25" and "70" give IntToTime(0, 0), and "9" and "5" give
		// IntToTime(9, 5).
		String sTime = "";

		String sHours = edtHours.getText().toString();
		String sMinutes = edtMinutes.getText().toString();
		if (sHours != null && sHours.length() != 0 && sMinutes != null && sMinutes.length() != 0)
		{
			// Text that is not an int, such as too many digits, counts as out of range.
			int iHours = -1;
			int iMinutes = -1;
			try
			{
				iHours = Integer.valueOf(sHours);
			}
			catch (NumberFormatException e)
			{
			}
			try
			{
				iMinutes = Integer.valueOf(sMinutes);
			}
			catch (NumberFormatException e)
			{
			}
			if (iHours < 0 || iHours > 23)
				iHours = 0;
			if (iMinutes < 0 || iMinutes > 59)
				iMinutes = 0;
			sTime = m_tApp.m_tTimMain.IntToTime(iHours, iMinutes);
		}

		return sTime;
	}

	//! ControlsSetNow
	private void ControlsSetNow(EditText edtHours, EditText edtMinutes)
	{
		// Fills a pair with the current device time in the default time zone. HOUR_OF_DAY gives
		// the 24-hour value 0 to 23 and MINUTE gives 0 to 59. Both are written unpadded and fall
		// inside the ranges ControlsToTime accepts.
		Calendar now;

		now = Calendar.getInstance();

		edtHours.setText(String.valueOf(now.get(Calendar.HOUR_OF_DAY)));
		edtMinutes.setText(String.valueOf(now.get(Calendar.MINUTE)));
	}

	//! ControlsDelete
	private void ControlsDelete(EditText edtHours, EditText edtMinutes)
	{
		// Empties a pair of fields. Either argument may be null, and a null argument is skipped.
		if (edtHours != null)
			edtHours.setText("");

		if (edtMinutes != null)
			edtMinutes.setText("");
	}

	//! UpdateDisplay
	private void UpdateDisplay()
	{
		// Sets every label and button from the language resources, loads the day-type texts, fills
		// the fields through GetSettings, then hides the day-settings rows when m_bDaySettings is
		// false. The Now and Delete buttons of all rows share the "edt_btnBeginNow" and
		// "edt_btnBeginDelete" texts.
		setTitle(m_tApp.m_tLanguage.GetResourceString("edt_title"));

		m_lblBegin.setText(m_tApp.m_tLanguage.GetResourceString("edt_lblBegin"));
		m_btnBeginNow.setText(m_tApp.m_tLanguage.GetResourceString("edt_btnBeginNow"));
		m_btnBeginDelete.setText(m_tApp.m_tLanguage.GetResourceString("edt_btnBeginDelete"));

		m_lblBreak.setText(m_tApp.m_tLanguage.GetResourceString("edt_lblBreak"));
		m_btnBreakBeginNow.setText(m_tApp.m_tLanguage.GetResourceString("edt_btnBeginNow"));
		m_btnBreakBeginDelete.setText(m_tApp.m_tLanguage.GetResourceString("edt_btnBeginDelete"));
		m_btnBreakUntilNow.setText(m_tApp.m_tLanguage.GetResourceString("edt_btnBeginNow"));
		m_btnBreakUntilDelete.setText(m_tApp.m_tLanguage.GetResourceString("edt_btnBeginDelete"));
		m_chkBreakActive.setText(m_tApp.m_tLanguage.GetResourceString("edt_chkBreakActive"));
    m_btnBreaksAdd.setText(m_tApp.m_tLanguage.GetResourceString("edt_btnBreaksAdd"));
		m_btnBreaksDelete.setText(m_tApp.m_tLanguage.GetResourceString("edt_btnBeginDelete"));

		m_lblEnd.setText(m_tApp.m_tLanguage.GetResourceString("edt_lblEnd"));
		m_btnEndNow.setText(m_tApp.m_tLanguage.GetResourceString("edt_btnBeginNow"));
		m_btnEndDelete.setText(m_tApp.m_tLanguage.GetResourceString("edt_btnBeginDelete"));

		m_lblComment.setText(m_tApp.m_tLanguage.GetResourceString("edt_lblComment"));

		m_lblDaySettings.setText(m_tApp.m_tLanguage.GetResourceString("edt_lblDaySettings"));

		m_lblDayWork.setText(m_tApp.m_tLanguage.GetResourceString("edt_lblDayWork"));
		m_btnDayWorkDelete.setText(m_tApp.m_tLanguage.GetResourceString("edt_btnBeginDelete"));

		m_lblDayBreak.setText(m_tApp.m_tLanguage.GetResourceString("edt_lblDayBreak"));
		m_btnDayBreakDelete.setText(m_tApp.m_tLanguage.GetResourceString("edt_btnBeginDelete"));

		m_lblDaySalary.setText(m_tApp.m_tLanguage.GetResourceString("edt_lblDaySalary"));
		m_btnDaySalaryDelete.setText(m_tApp.m_tLanguage.GetResourceString("edt_btnBeginDelete"));

		m_btnHoliday.setText(m_tApp.m_tLanguage.GetResourceString("edt_btnHoliday"));
		m_btnIllness.setText(m_tApp.m_tLanguage.GetResourceString("edt_btnIllness"));
		m_btnSliding.setText(m_tApp.m_tLanguage.GetResourceString("edt_btnSliding"));
		m_btnHolidayByLand.setText(m_tApp.m_tLanguage.GetResourceString("edt_btnHolidayByLand"));

		m_btnOK.setText(m_tApp.m_tLanguage.GetResourceString("edt_btnOK"));
		m_btnCancel.setText(m_tApp.m_tLanguage.GetResourceString("edt_btnCancel"));

		// resources
		m_sDayHoliday = m_tApp.m_tLanguage.GetResourceString("msgDayHoliday");
		m_sDayIllness = m_tApp.m_tLanguage.GetResourceString("msgDayIllness");
		m_sDaySlidingDay = m_tApp.m_tLanguage.GetResourceString("msgDaySlidingDay");
		m_sDayHolidayByLand = m_tApp.m_tLanguage.GetResourceString("msgDayHolidayByLand");

		// Get Settings
		GetSettings();

		// Optional Day settings
		if (m_tApp.m_bDaySettings == false)
		{
			// Views are only ever hidden here. When the option is on, the rows keep the visibility
			// set by the layout.
			m_lblDaySettings.setVisibility(View.GONE);

			m_lblDayWork.setVisibility(View.GONE);
			m_edtDayWorkHours.setVisibility(View.GONE);
			m_lblDayWorkSeparator.setVisibility(View.GONE);
			m_edtDayWorkMinutes.setVisibility(View.GONE);
			m_btnDayWorkDelete.setVisibility(View.GONE);

			m_lblDayBreak.setVisibility(View.GONE);
			m_edtDayBreakHours.setVisibility(View.GONE);
			m_lblDayBreakSeparator.setVisibility(View.GONE);
			m_edtDayBreakMinutes.setVisibility(View.GONE);
			m_btnDayBreakDelete.setVisibility(View.GONE);

			m_lblDaySalary.setVisibility(View.GONE);
			m_edtDaySalary.setVisibility(View.GONE);
			m_btnDaySalaryDelete.setVisibility(View.GONE);

			m_viewDaySettingsLine.setVisibility(View.GONE);
		}
	}
}
