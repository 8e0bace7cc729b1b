/*
 * Shows and edits the timer's options in a form, loading values from the application's settings
 * store and its main timer object and writing them back when OK is pressed. onCreate binds the
 * views, gives the language, date format and salary format spinners their adapters, then calls
 * UpdateDisplay, which sets every caption through the language object, builds the overtime spinner
 * and finally calls GetSettings to fill the controls. OK runs StoreSettings, which writes settings
 * parameters, hands salary, ranges, last-month totals and holidays to m_tTimMain, and saves the
 * settings file. Times travel between a time string and separate hour and minute fields through
 * TimeToControls and ControlsToTime, and all state is shared through the BaseApplication instance
 * held in m_tApp.
 */
package com.talnero.timer;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.nio.charset.Charset;
import java.nio.charset.CodingErrorAction;

/**
 * The activity is its own click and spinner listener, so each callback tells its source apart by
 * comparing the view reference with the stored fields.
 */
public class OptionsActivity
    extends AppCompatActivity
    implements AdapterView.OnItemSelectedListener, View.OnClickListener
{
    /**
     * Set in onCreate from getApplication() before UpdateDisplay runs; every read and write of
     * settings and timer data goes through it, so it must be assigned before any of the other
     * methods are called.
     */
    private BaseApplication m_tApp;

    public String m_sLanguageTrail;

    /**
     * Controls for the general settings and the default work, break and salary values; all are
     * looked up in onCreate and are only valid after setContentView.
     */
    private TextView m_lblLanguage;
    private Spinner m_spinLanguage;
    private TextView m_lblCharset;
    private AutoCompleteTextView m_edtCharset;
    private TextView m_lblRefreshInterval;
    private EditText m_edtRefreshInterval;
    private TextView m_lblDateFormat;
    private Spinner m_spinDateFormat;
    private CheckBox m_chkOnlineMode;
    private CheckBox m_chkAutoSave;
    private CheckBox m_chkUseSalary;
    private CheckBox m_chkShowDayCounters;
    private TextView m_lblSalaryFormat;
    private Spinner m_spinSalaryFormat;
    private TextView m_lblWorkDef;
    private EditText m_edtWorkHoursDef;
    private EditText m_edtWorkMinutesDef;
    private TextView m_lblBreakDef;
    private EditText m_edtBreakHoursDef;
    private EditText m_edtBreakMinutesDef;
    private TextView m_lblSalaryDef;
    private EditText m_edtSalaryDef;
    private TextView m_lblCurrencyDef;
    private EditText m_edtCurrencyDef;
    private TextView m_lblFileName;
    /**
     * Controls for the values of the current timer, which are written to m_tTimMain rather than to
     * the settings.
     */
    private TextView m_lblWork;
    private EditText m_edtWorkHours;
    private EditText m_edtWorkMinutes;
    private TextView m_lblBreak;
    private EditText m_edtBreakHours;
    private EditText m_edtBreakMinutes;
    private TextView m_lblSalary;
    private EditText m_edtSalary;
    private TextView m_lblCurrency;
    private EditText m_edtCurrency;
    private TextView m_lblOvertimeValues;
    private Spinner m_spinOvertimeValues;
    private CheckBox m_chkWorkOvertimeHidePositive;
    private CheckBox m_chkWorkOvertimeHideNegative;
    private CheckBox m_chkBreakOvertimeHidePositive;
    private CheckBox m_chkBreakOvertimeHideNegative;

    /**
     * Day-settings switch plus the last-month totals and remaining holidays, which also go to
     * m_tTimMain.
     */
    private CheckBox m_chkDaySettings;
    private TextView m_lblWorkLastMonth;
    private EditText m_edtWorkHoursLastMonth;
    private EditText m_edtWorkMinutesLastMonth;
    private TextView m_lblBreakLastMonth;
    private EditText m_edtBreakHoursLastMonth;
    private EditText m_edtBreakMinutesLastMonth;
    private TextView m_lblSalaryLastMonth;
    private EditText m_edtSalaryLastMonth;
    private TextView m_lblRemainingHolidays;
    private EditText m_edtRemainingHolidays;

    private Button m_btnOK;
    private Button m_btnCancel;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // The layout must be set before findViewById, otherwise every lookup below returns null
        // and the first use of a field fails.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_options);

        m_lblLanguage = (TextView) findViewById(R.id.opt_lblLanguage);
        m_spinLanguage = (Spinner) findViewById(R.id.opt_spinLanguage);
        m_lblCharset = (TextView) findViewById(R.id.opt_lblCharset);
        m_edtCharset = (AutoCompleteTextView) findViewById(R.id.opt_edtCharset);
        m_lblRefreshInterval = (TextView) findViewById(R.id.opt_lblRefreshInterval);
        m_edtRefreshInterval = (EditText) findViewById(R.id.opt_edtRefreshInterval);
        m_lblDateFormat = (TextView) findViewById(R.id.opt_lblDateFormat);
        m_spinDateFormat = (Spinner) findViewById(R.id.opt_spinDateFormat);
        m_chkOnlineMode = (CheckBox) findViewById(R.id.opt_chkOnlineMode);
        m_chkAutoSave = (CheckBox) findViewById(R.id.opt_chkAutoSave);
        m_chkUseSalary = (CheckBox) findViewById(R.id.opt_chkUseSalary);
        m_chkShowDayCounters = (CheckBox) findViewById(R.id.opt_chkShowDayCounters);
        m_lblSalaryFormat = (TextView) findViewById(R.id.opt_lblSalaryFormat);
        m_spinSalaryFormat = (Spinner) findViewById(R.id.opt_spinSalaryFormat);
        m_lblWorkDef = (TextView) findViewById(R.id.opt_lblWorkDef);
        m_edtWorkHoursDef = (EditText) findViewById(R.id.opt_edtWorkHoursDef);
        m_edtWorkMinutesDef = (EditText) findViewById(R.id.opt_edtWorkMinutesDef);
        m_lblBreakDef = (TextView) findViewById(R.id.opt_lblBreakDef);
        m_edtBreakHoursDef = (EditText) findViewById(R.id.opt_edtBreakHoursDef);
        m_edtBreakMinutesDef = (EditText) findViewById(R.id.opt_edtBreakMinutesDef);
        m_lblSalaryDef = (TextView) findViewById(R.id.opt_lblSalaryDef);
        m_edtSalaryDef = (EditText) findViewById(R.id.opt_edtSalaryDef);
        m_lblCurrencyDef = (TextView) findViewById(R.id.opt_lblCurrencyDef);
        m_edtCurrencyDef = (EditText) findViewById(R.id.opt_edtCurrencyDef);
        m_lblFileName = (TextView) findViewById(R.id.opt_lblFileName);
        m_lblWork = (TextView) findViewById(R.id.opt_lblWork);
        m_edtWorkHours = (EditText) findViewById(R.id.opt_edtWorkHours);
        m_edtWorkMinutes = (EditText) findViewById(R.id.opt_edtWorkMinutes);
        m_lblBreak = (TextView) findViewById(R.id.opt_lblBreak);
        m_edtBreakHours = (EditText) findViewById(R.id.opt_edtBreakHours);
        m_edtBreakMinutes = (EditText) findViewById(R.id.opt_edtBreakMinutes);
        m_lblSalary = (TextView) findViewById(R.id.opt_lblSalary);
        m_edtSalary = (EditText) findViewById(R.id.opt_edtSalary);
        m_lblCurrency = (TextView) findViewById(R.id.opt_lblCurrency);
        m_edtCurrency = (EditText) findViewById(R.id.opt_edtCurrency);
        m_lblOvertimeValues = (TextView) findViewById(R.id.opt_lblOvertimeValues);
        m_spinOvertimeValues = (Spinner) findViewById(R.id.opt_spinOvertimeValues);
        m_chkWorkOvertimeHidePositive = (CheckBox) findViewById(R.id.opt_chkWorkOvertimeHidePositive);
        m_chkWorkOvertimeHideNegative = (CheckBox) findViewById(R.id.opt_chkWorkOvertimeHideNegative);
        m_chkBreakOvertimeHidePositive = (CheckBox) findViewById(R.id.opt_chkBreakOvertimeHidePositive);
        m_chkBreakOvertimeHideNegative = (CheckBox) findViewById(R.id.opt_chkBreakOvertimeHideNegative);
        m_chkDaySettings = (CheckBox) findViewById(R.id.opt_chkDaySettings);
        m_lblWorkLastMonth = (TextView) findViewById(R.id.opt_lblWorkLastMonth);
        m_edtWorkHoursLastMonth = (EditText) findViewById(R.id.opt_edtWorkHoursLastMonth);
        m_edtWorkMinutesLastMonth = (EditText) findViewById(R.id.opt_edtWorkMinutesLastMonth);
        m_lblBreakLastMonth = (TextView) findViewById(R.id.opt_lblBreakLastMonth);
        m_edtBreakHoursLastMonth = (EditText) findViewById(R.id.opt_edtBreakHoursLastMonth);
        m_edtBreakMinutesLastMonth = (EditText) findViewById(R.id.opt_edtBreakMinutesLastMonth);
        m_lblSalaryLastMonth = (TextView) findViewById(R.id.opt_lblSalaryLastMonth);
        m_edtSalaryLastMonth = (EditText) findViewById(R.id.opt_edtSalaryLastMonth);
        m_lblRemainingHolidays = (TextView) findViewById(R.id.opt_lblRemainingHolidays);
        m_edtRemainingHolidays = (EditText) findViewById(R.id.opt_edtRemainingHolidays);
        m_btnOK = (Button) findViewById(R.id.opt_btnOK);
        m_btnCancel = (Button) findViewById(R.id.opt_btnCancel);

        // Both buttons report to onClick of this activity, which decides by reference which one
        // was pressed.
        m_btnOK.setOnClickListener(this);
        m_btnCancel.setOnClickListener(this);

        // Fetched after the views are bound but before UpdateDisplay, which reads the language,
        // settings and timer objects from it.
        m_tApp = (BaseApplication) getApplication();

        ArrayAdapter<CharSequence> adapter;
        // Each spinner gets an adapter over a fixed string array; GetSettings later searches these
        // entries by text, so the adapters have to exist before UpdateDisplay is called.
        adapter = ArrayAdapter.createFromResource(this, R.array.opt_Languages, android.R.layout.simple_spinner_item);
        m_spinLanguage.setOnItemSelectedListener(this);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        m_spinLanguage.setAdapter(adapter);

        adapter = ArrayAdapter.createFromResource(this, R.array.opt_DateFormat, android.R.layout.simple_spinner_item);
        m_spinDateFormat.setOnItemSelectedListener(this);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        m_spinDateFormat.setAdapter(adapter);

        adapter = ArrayAdapter.createFromResource(this, R.array.opt_SalaryFormat, android.R.layout.simple_spinner_item);
        m_spinSalaryFormat.setOnItemSelectedListener(this);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        m_spinSalaryFormat.setAdapter(adapter);

        // Sets captions and fills all controls from the stored values; it relies on the adapters
        // above and on m_tApp being set.
        UpdateDisplay();

        // The language spinner is set by position after UpdateDisplay, so the order of the
        // opt_Languages entries has to follow the index GetCurrentIndex counts in.
        int iLanguage = m_tApp.m_tLanguage.GetCurrentIndex();
        m_spinLanguage.setSelection(iLanguage);
    } // onCreate()


    //----------------------------------------------------------------------------------------------------------------------
    @Override
    public void onClick(View v)
    {
        // The result code is set before the settings are written; the boolean returned by
        // StoreSettings is not checked, so the caller sees RESULT_OK whether or not the file save
        // succeeded.
        if (v == m_btnOK)
        {
            setResult(RESULT_OK);
            StoreSettings();
            finish();
        }

        // Cancel writes nothing: edits only live in the controls and are dropped with the
        // activity.
        if (v == m_btnCancel)
        {
            setResult(RESULT_CANCELED);
            finish();
        }
    }


    //----------------------------------------------------------------------------------------------------------------------
    @Override
    public void onItemSelected(AdapterView<?> parent,
                               View v,
                               int position,
                               long id)
    {
        // A language change takes no effect while the screen is open; the selected entry is only
        // read in StoreSettings. The date format branch and the overtime spinner, which also uses
        // this listener, likewise do nothing here.
        if (parent == m_spinLanguage)
        {
            return;
        }

        if (parent == m_spinDateFormat)
        {
        }
    }

    //----------------------------------------------------------------------------------------------------------------------
    @Override
    public void onNothingSelected(AdapterView<?> parent)
    {
    }

    //----------------------------------------------------------------------------------------------------------------------
    private boolean StoreSettings()
    {
        // Reads every control and writes it either to m_tSettings or to m_tTimMain; nothing
        // reaches storage until SaveSettingsFile at the end, whose result is returned.
        Object oSelection;
        String sSelection;

        String sLanguage;
        String sLanguageAbbreviation;

        // The displayed language name is turned back into its abbreviation, and the abbreviation
        // is what gets stored.
        sLanguage = m_spinLanguage.getItemAtPosition(m_spinLanguage.getSelectedItemPosition()).toString();
        sLanguageAbbreviation = m_tApp.m_tLanguage.GetAbbreviationByName(sLanguage);
        m_tApp.m_tSettings.SetParameter("Language", sLanguageAbbreviation);

        String sCharset = m_edtCharset.getText().toString();
        // An empty field stores the default charset instead of an empty name.
        if (sCharset == null || sCharset.length() == 0)
        {
            sCharset = ClassTable.TAB_ENCODINGCHARSET;
        }

        // fall back to the default charset if the entered one is unknown
        try
        {
            // Charset.forName throws for an illegal or unsupported name, for example a misspelt
            // one, which drops into the catch and stores TAB_ENCODINGCHARSET; the decoder built
            // here is not kept and only serves as the check.
            Charset.forName(sCharset).newDecoder().onMalformedInput(CodingErrorAction.REPORT);
        }
        catch (Exception e)
        {
            sCharset = ClassTable.TAB_ENCODINGCHARSET;
        }
        m_tApp.m_tSettings.SetParameter("Charset", sCharset);

        // The four switches are stored as booleans; GetSettings reads all of them back with false
        // as default.
        m_tApp.m_tSettings.SetParameter("OnlineMode", m_chkOnlineMode.isChecked());
        m_tApp.m_tSettings.SetParameter("AutoSave", m_chkAutoSave.isChecked());
        m_tApp.m_tSettings.SetParameter("UseSalary", m_chkUseSalary.isChecked());
        m_tApp.m_tSettings.SetParameter("ShowDayCounters", m_chkShowDayCounters.isChecked());

        String sRefreshInterval = m_edtRefreshInterval.getText().toString();
        // The default must match the one used when loading, so an empty field or text that is not a
        // number saves the same value a missing key would show.
        int iRefreshInterval = BaseApplication.m_ciDefaultInterval;
        if (sRefreshInterval.length() != 0)
        {
            try
            {
                // For example "15" stores 15, while "1.5" or "abc" throw NumberFormatException and
                // keep the default; a negative number such as "-5" parses and is stored as it
                // stands.
                iRefreshInterval = Integer.valueOf(sRefreshInterval).intValue();
            }
            catch (NumberFormatException e)
            {
                // the default stays
            }
        }
        m_tApp.m_tSettings.SetParameter("RefreshInterval", iRefreshInterval);

        // The date format is stored as the entry's display text, and GetSettings finds it again by
        // comparing texts, so renaming an entry breaks the match for already stored values.
        oSelection = m_spinDateFormat.getItemAtPosition(m_spinDateFormat.getSelectedItemPosition());
        sSelection = oSelection.toString();
        m_tApp.m_tSettings.SetParameter("DateFormat", sSelection);

        // The default salary is stored exactly as typed, without the '.' to ',' swap applied to
        // the timer salary below.
        m_tApp.m_tSettings.SetParameter("DefSalary", m_edtSalaryDef.getText().toString());
        m_tApp.m_tSettings.SetParameter("DefCurrency", m_edtCurrencyDef.getText().toString());

        // Stored as entry text, like the date format, and matched the same way on load.
        oSelection = m_spinSalaryFormat.getItemAtPosition(m_spinSalaryFormat.getSelectedItemPosition());
        sSelection = oSelection.toString();
        m_tApp.m_tSettings.SetParameter("SalaryFormat", sSelection);

        // With validation on, hours outside 0..23 and minutes outside 0..59 become 0, so the
        // stored defaults are always a time of day.
        String sWorkHoursDef = ControlsToTime(m_edtWorkHoursDef, m_edtWorkMinutesDef, true);
        m_tApp.m_tSettings.SetParameter("DefWorkHours", sWorkHoursDef);
        String sBreakHoursDef = ControlsToTime(m_edtBreakHoursDef, m_edtBreakMinutesDef, true);
        m_tApp.m_tSettings.SetParameter("DefBreakHours", sBreakHoursDef);

        String sSalary = m_edtSalary.getText().toString();
        // The form shows a decimal point but the timer gets a comma, for example "12.50" is passed
        // as "12,50"; GetSettings does the reverse when filling the field.
        sSalary = sSalary.replace('.', ',');
            // (do not overwrite salary in settings)
        m_tApp.m_tTimMain.SetSalary(sSalary, m_edtCurrency.getText().toString());

        // The overtime choice is stored as a spinner position, not as text, so the order of the
        // language-specific array decides what each stored number means.
        m_tApp.m_tSettings.SetParameter("OvertimeValues", m_spinOvertimeValues.getSelectedItemPosition());
        m_tApp.m_tSettings.SetParameter("WorkOvertimeHidePositive", m_chkWorkOvertimeHidePositive.isChecked());
        m_tApp.m_tSettings.SetParameter("WorkOvertimeHideNegative", m_chkWorkOvertimeHideNegative.isChecked());
        m_tApp.m_tSettings.SetParameter("BreakOvertimeHidePositive", m_chkBreakOvertimeHidePositive.isChecked());
        m_tApp.m_tSettings.SetParameter("BreakOvertimeHideNegative", m_chkBreakOvertimeHideNegative.isChecked());

        // The value written here is the one GetSettings reads back with true as its default.
        m_tApp.m_tSettings.SetParameter("UseDaySettings", m_chkDaySettings.isChecked());

        // Current work and break ranges are validated like the defaults and handed to the timer,
        // not to the settings.
        String sWorkHours = ControlsToTime(m_edtWorkHours, m_edtWorkMinutes, true);
        String sBreakHours = ControlsToTime(m_edtBreakHours, m_edtBreakMinutes, true);
            // (do not overwrite work and break hours in settings, salary was done above)
        m_tApp.m_tTimMain.SetRanges(sWorkHours, sBreakHours);

        // Validation is off for last-month totals, so values like 160 hours or 75 minutes reach
        // IntToTime unchanged.
        String sLastMonthWorkHours = ControlsToTime(m_edtWorkHoursLastMonth, m_edtWorkMinutesLastMonth, false);
        String sLastMonthBreakHours = ControlsToTime(m_edtBreakHoursLastMonth, m_edtBreakMinutesLastMonth, false);
        String sLastMonthSalary = m_edtSalaryLastMonth.getText().toString();
        // Same decimal swap as the salary above, "1234.5" becomes "1234,5".
        sLastMonthSalary = sLastMonthSalary.replace('.', ',');
        m_tApp.m_tTimMain.SetLastMonth(sLastMonthWorkHours, sLastMonthBreakHours, sLastMonthSalary);

        // Passed to the timer as raw text without parsing.
        String sRemainingHolidays = m_edtRemainingHolidays.getText().toString();
        m_tApp.m_tTimMain.SetRemainingHolidays(sRemainingHolidays);

        // These two values are not edited on this screen; they are copied from the application
        // state so the saved file carries their current values too.
        m_tApp.m_tSettings.SetParameter("CurrentFolder", m_tApp.m_sCurrentFolder);
        m_tApp.m_tSettings.SetParameter("StatsMax", m_tApp.m_iStatsMax);

        // Only this call writes the file; all lines above change objects in memory.
        return m_tApp.SaveSettingsFile();
    } // StoreSettings()


    //----------------------------------------------------------------------------------------------------------------------
    private void GetSettings(ClassSettings tSettings)
    {
        // Fills the controls from the given settings and from m_tTimMain; each missing key falls
        // back to the default named in its call.
        String sValue;
        String sSearch;

        int iCount = 0;

        // Missing charset shows the default, the same one StoreSettings falls back to.
        sValue = tSettings.GetParameter("Charset", ClassTable.TAB_ENCODINGCHARSET);
        m_edtCharset.setText(sValue);

        // Uses the same default as StoreSettings, so an unset key shows the value a save of an
        // empty field would write.
        int iRefreshInterval = tSettings.GetParameterAsInteger("RefreshInterval", BaseApplication.m_ciDefaultInterval);
        sValue = String.valueOf(iRefreshInterval);
        m_edtRefreshInterval.setText(sValue);

        sSearch = tSettings.GetParameter("DateFormat", ClassTimerFile.CTIM_DATEFORMAT_INTERNAL);
        iCount = m_spinDateFormat.getCount();
        // Linear search by text; if no entry equals the stored value the loop ends without a
        // selection and the spinner keeps its current entry, which then gets saved on OK.
        for (int iEntry = 0; iEntry < iCount; iEntry++)
        {
            String sListValue = m_spinDateFormat.getItemAtPosition(iEntry).toString();
            if (sListValue.equals(sSearch))
            {
                m_spinDateFormat.setSelection(iEntry);
                break;
            }
        }


        // All four switches default to unchecked when their key is missing.
        boolean bOnlineMode = tSettings.GetParameterAsBoolean("OnlineMode", false);
        m_chkOnlineMode.setChecked(bOnlineMode);

        boolean bAutoSave = tSettings.GetParameterAsBoolean("AutoSave", false);
        m_chkAutoSave.setChecked(bAutoSave);

        boolean bUseSalary = tSettings.GetParameterAsBoolean("UseSalary", false);
        m_chkUseSalary.setChecked(bUseSalary);

        boolean bShowDayCounters = tSettings.GetParameterAsBoolean("ShowDayCounters", false);
        m_chkShowDayCounters.setChecked(bShowDayCounters);


        sValue = tSettings.GetParameter("DefSalary", BaseApplication.m_csDefSalary);
        // Stored salaries use a comma and the field shows a point, so "12,50" is shown as "12.50".
        sValue = sValue.replace(',', '.');
        m_edtSalaryDef.setText(sValue);

        sValue = tSettings.GetParameter("DefCurrency", BaseApplication.m_csDefCurrency);
        m_edtCurrencyDef.setText(sValue);

        sSearch = tSettings.GetParameter("SalaryFormat", ClassTimerFile.CTIM_SALARYFORMAT_INTERNAL);
        iCount = m_spinSalaryFormat.getCount();
        // Same text search as for the date format, with the same result when nothing matches.
        for (int iEntry = 0; iEntry < iCount; iEntry++)
        {
            String sListValue = m_spinSalaryFormat.getItemAtPosition(iEntry).toString();
            if (sListValue.equals(sSearch))
            {
                m_spinSalaryFormat.setSelection(iEntry);
                break;
            }
        }


        // TimeToControls splits the stored time into hour and minute fields, with BaseApplication
        // defaults when the key is missing.
        sValue = tSettings.GetParameter("DefWorkHours", BaseApplication.m_csDefWorkHours);
        TimeToControls(sValue, m_edtWorkHoursDef, m_edtWorkMinutesDef);

        sValue = tSettings.GetParameter("DefBreakHours", BaseApplication.m_csDefBreakHours);
        TimeToControls(sValue, m_edtBreakHoursDef, m_edtBreakMinutesDef);


        // The current work and break values come from the timer object, not from the settings.
        sValue = m_tApp.m_tTimMain.GetWork();
        TimeToControls(sValue, m_edtWorkHours, m_edtWorkMinutes);

        sValue = m_tApp.m_tTimMain.GetBreak();
        TimeToControls(sValue, m_edtBreakHours, m_edtBreakMinutes);

        sValue = m_tApp.m_tTimMain.GetSalary();
        sValue = sValue.replace(',', '.');
        m_edtSalary.setText(sValue);

        sValue = m_tApp.m_tTimMain.GetCurrency();
        m_edtCurrency.setText(sValue);

        // iCount is reused here as a spinner position; the stored number is selected directly, as
        // StoreSettings saves a position.
        iCount = tSettings.GetParameterAsInteger("OvertimeValues", BaseApplication.m_ciOvertimeValuesAll);
        m_spinOvertimeValues.setSelection(iCount);

        // Defaults hide negative overtime and show positive overtime, for work and for break
        // alike.
        boolean bOvertimeHideWorkPositive = tSettings.GetParameterAsBoolean("WorkOvertimeHidePositive", false);
        m_chkWorkOvertimeHidePositive.setChecked(bOvertimeHideWorkPositive);
        boolean bOvertimeHideWorkNegative = tSettings.GetParameterAsBoolean("WorkOvertimeHideNegative", true);
        m_chkWorkOvertimeHideNegative.setChecked(bOvertimeHideWorkNegative);
        boolean bOvertimeHideBreakPositive = tSettings.GetParameterAsBoolean("BreakOvertimeHidePositive", false);
        m_chkBreakOvertimeHidePositive.setChecked(bOvertimeHideBreakPositive);
        boolean bOvertimeHideBreakNegative = tSettings.GetParameterAsBoolean("BreakOvertimeHideNegative", true);
        m_chkBreakOvertimeHideNegative.setChecked(bOvertimeHideBreakNegative);


        // Day settings are on unless the key says otherwise.
        boolean bDaySettings = tSettings.GetParameterAsBoolean("UseDaySettings", true);
        m_chkDaySettings.setChecked(bDaySettings);

        // Last-month hours and minutes come as separate integers and are shown without the minute
        // check done in TimeToControls.
        int iLastMonthWorkHours = m_tApp.m_tTimMain.GetLastMonthWorkHours();
        sValue = String.valueOf(iLastMonthWorkHours);
        m_edtWorkHoursLastMonth.setText(sValue);

        int iLastMonthWorkMinutes = m_tApp.m_tTimMain.GetLastMonthWorkMinutes();
        sValue = String.valueOf(iLastMonthWorkMinutes);
        m_edtWorkMinutesLastMonth.setText(sValue);

        int iLastMonthBreakHours = m_tApp.m_tTimMain.GetLastMonthBreakHours();
        sValue = String.valueOf(iLastMonthBreakHours);
        m_edtBreakHoursLastMonth.setText(sValue);

        int iLastMonthBreakMinutes = m_tApp.m_tTimMain.GetLastMonthBreakMinutes();
        sValue = String.valueOf(iLastMonthBreakMinutes);
        m_edtBreakMinutesLastMonth.setText(sValue);

        sValue = m_tApp.m_tTimMain.GetLastMonthSalary();
        // Comma to point for display, matching the swap back in StoreSettings.
        sValue = sValue.replace(',', '.');
        m_edtSalaryLastMonth.setText(sValue);

        // Shown as the text the timer returns.
        sValue = m_tApp.m_tTimMain.GetRemainingHolidays();
        m_edtRemainingHolidays.setText(sValue);

    } // GetSettings()


    //----------------------------------------------------------------------------------------------------------------------
    private void TimeToControls(String sTimeValue, EditText edtHours, EditText edtMinutes)
    {
        // RefInteger acts as an out parameter: TimeToInt writes the parsed hours and minutes into
        // these two objects, and both start at 0.
        RefInteger iHours = new RefInteger(0);
        RefInteger iMinutes = new RefInteger(0);
        m_tApp.m_tTimMain.TimeToInt(sTimeValue, iHours, iMinutes);

        // minutes outside 0..59 are shown as 0
        if (iMinutes.iValue < 0 || iMinutes.iValue > 59)
        {
            // Hours get no such check and are shown as TimeToInt returned them.
            iMinutes.iValue = 0;
        }

        edtHours.setText(String.valueOf(iHours.iValue));
        edtMinutes.setText(String.valueOf(iMinutes.iValue));
    } // TimeToControls()


    //----------------------------------------------------------------------------------------------------------------------
    private String ControlsToTime(EditText edtHours, EditText edtMinutes, boolean bValidateRanges)
    {
        // Reads two fields into integers and builds a time string through IntToTime;
        // bValidateRanges decides whether hour and minute limits of a day apply.
        int iHours = 0;
        int iMinutes = 0;

        int iSection;
        String sSection;

        sSection = edtHours.getText().toString();
        // An empty hours field counts as 0.
        if (sSection == null || sSection.length() == 0)
        {
            iSection = 0;
        }
        else
        {
            // Text that is not an integer, such as too many digits, counts as 0, as does an empty
            // field.
            try
            {
                // For example "7" gives 7, while "99999999999" is too large for an int and gives
                // 0.
                iSection = Integer.valueOf(sSection);
            }
            catch (NumberFormatException e)
            {
                iSection = 0;
            }
        }
        iHours = iSection;

        sSection = edtMinutes.getText().toString();
        // The minutes field follows the same rules as the hours field.
        if (sSection == null || sSection.length() == 0)
        {
            iSection = 0;
        }
        else
        {
            try
            {
                iSection = Integer.valueOf(sSection);
            }
            catch (NumberFormatException e)
            {
                iSection = 0;
            }
        }
        // Without validation this value goes to IntToTime unchanged, even when it is 60 or more.
        iMinutes = iSection;

        // Each part is reset on its own, for example 24 hours and 30 minutes becomes 0 and 30, not
        // 0 and 0.
        if (bValidateRanges)
        {
            if (iHours < 0 || iHours > 23)
            {
                iHours = 0;
            }

            if (iMinutes < 0 || iMinutes > 59)
            {
                iMinutes = 0;
            }
        }

        // The format of the returned string is decided by IntToTime in the timer object.
        return m_tApp.m_tTimMain.IntToTime(iHours, iMinutes);
    } // ControlsToTime()


    //----------------------------------------------------------------------------------------------------------------------
    private void UpdateDisplay()
    {
        // Sets every caption from the language object by resource name, builds the overtime
        // spinner, shows the file name and then loads the values; it relies on m_tApp and on the
        // three spinner adapters set in onCreate.
        ArrayAdapter<CharSequence> adapter;

        String sResourceName;
        String sNewTitle;

        // Titel der Activity ändern
        sResourceName = "opt_title";
        // GetResourceString looks the text up by name, so the names here have to match the
        // resource names of the active language.
        sNewTitle = m_tApp.m_tLanguage.GetResourceString(sResourceName);
        setTitle(sNewTitle);

        sResourceName = "opt_lblLanguage";
        m_lblLanguage.setText(m_tApp.m_tLanguage.GetResourceString(sResourceName));

        sResourceName = "opt_lblCharset";
        m_lblCharset.setText(m_tApp.m_tLanguage.GetResourceString(sResourceName));

        sResourceName = "opt_lblRefreshInterval";
        m_lblRefreshInterval.setText(m_tApp.m_tLanguage.GetResourceString(sResourceName));

        sResourceName = "opt_lblDateFormat";
        m_lblDateFormat.setText(m_tApp.m_tLanguage.GetResourceString(sResourceName));

        sResourceName = "opt_chkOnlineMode";
        m_chkOnlineMode.setText(m_tApp.m_tLanguage.GetResourceString(sResourceName));

        sResourceName = "opt_chkAutoSave";
        m_chkAutoSave.setText(m_tApp.m_tLanguage.GetResourceString(sResourceName));

        sResourceName = "opt_chkUseSalary";
        m_chkUseSalary.setText(m_tApp.m_tLanguage.GetResourceString(sResourceName));

        sResourceName = "opt_chkShowDayCounters";
        m_chkShowDayCounters.setText(m_tApp.m_tLanguage.GetResourceString(sResourceName));

        sResourceName = "opt_lblSalaryFormat";
        m_lblSalaryFormat.setText(m_tApp.m_tLanguage.GetResourceString(sResourceName));

        sResourceName = "opt_lblWorkDef";
        m_lblWorkDef.setText(m_tApp.m_tLanguage.GetResourceString(sResourceName));

        sResourceName = "opt_lblBreakDef";
        m_lblBreakDef.setText(m_tApp.m_tLanguage.GetResourceString(sResourceName));

        sResourceName = "opt_lblSalaryDef";
        m_lblSalaryDef.setText(m_tApp.m_tLanguage.GetResourceString(sResourceName));

        sResourceName = "opt_lblCurrencyDef";
        m_lblCurrencyDef.setText(m_tApp.m_tLanguage.GetResourceString(sResourceName));

        sResourceName = "opt_lblOvertimeValues";
        m_lblOvertimeValues.setText(m_tApp.m_tLanguage.GetResourceString(sResourceName));

        // The overtime entries come from a language-specific array found by name and type, and its
        // adapter is rebuilt on each call; it must be in place before GetSettings selects a
        // position in it.
        int iResourceId = m_tApp.m_tLanguage.GetResourceValue("opt_spinOvertimeValues", "array");
        adapter = ArrayAdapter.createFromResource(this, iResourceId, android.R.layout.simple_spinner_item);
        m_spinOvertimeValues.setOnItemSelectedListener(this);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        m_spinOvertimeValues.setAdapter(adapter);

        sResourceName = "opt_chkWorkOvertimeHidePositive";
        m_chkWorkOvertimeHidePositive.setText(m_tApp.m_tLanguage.GetResourceString(sResourceName));

        sResourceName = "opt_chkWorkOvertimeHideNegative";
        m_chkWorkOvertimeHideNegative.setText(m_tApp.m_tLanguage.GetResourceString(sResourceName));

        sResourceName = "opt_chkBreakOvertimeHidePositive";
        m_chkBreakOvertimeHidePositive.setText(m_tApp.m_tLanguage.GetResourceString(sResourceName));

        sResourceName = "opt_chkBreakOvertimeHideNegative";
        m_chkBreakOvertimeHideNegative.setText(m_tApp.m_tLanguage.GetResourceString(sResourceName));

        sResourceName = "opt_chkDaySettings";
        m_chkDaySettings.setText(m_tApp.m_tLanguage.GetResourceString(sResourceName));


        sResourceName = "opt_lblWork";
        m_lblWork.setText(m_tApp.m_tLanguage.GetResourceString(sResourceName));
        sResourceName = "opt_lblBreak";
        m_lblBreak.setText(m_tApp.m_tLanguage.GetResourceString(sResourceName));
        sResourceName = "opt_lblSalary";
        m_lblSalary.setText(m_tApp.m_tLanguage.GetResourceString(sResourceName));
        sResourceName = "opt_lblCurrency";
        m_lblCurrency.setText(m_tApp.m_tLanguage.GetResourceString(sResourceName));

        sResourceName = "opt_lblWorkLastMonth";
        m_lblWorkLastMonth.setText(m_tApp.m_tLanguage.GetResourceString(sResourceName));
        sResourceName = "opt_lblBreakLastMonth";
        m_lblBreakLastMonth.setText(m_tApp.m_tLanguage.GetResourceString(sResourceName));
        sResourceName = "opt_lblSalaryLastMonth";
        m_lblSalaryLastMonth.setText(m_tApp.m_tLanguage.GetResourceString(sResourceName));

        sResourceName = "opt_lblRemainingHolidays";
        m_lblRemainingHolidays.setText(m_tApp.m_tLanguage.GetResourceString(sResourceName));


        // Button-Texte setzen
        sResourceName = "opt_btnOK";
        m_btnOK.setText(m_tApp.m_tLanguage.GetResourceString(sResourceName));

        sResourceName = "opt_btnCancel";
        m_btnCancel.setText(m_tApp.m_tLanguage.GetResourceString(sResourceName));


        // A known file name is shown in brackets, for example "[work.tim]"; an empty or null name
        // shows "[...]".
        if (m_tApp.m_sFileName != null && m_tApp.m_sFileName.length() != 0)
        {
            String sDisplay = "[" + m_tApp.m_sFileName + "]";
            m_lblFileName.setText(sDisplay);
        }
        else
        {
            m_lblFileName.setText("[...]");
        }

        // Called last so that all adapters exist and GetSettings can search and select spinner
        // entries.
        GetSettings(m_tApp.m_tSettings);
    } // UpdateDisplay()

} // class OptionsActivity
