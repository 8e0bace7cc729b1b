/*
 * Runs the main screen of a monthly work-time log: a table of the month's days with begin, break
 * and end columns, plus work, break, overtime and salary totals for the selected day and for the
 * month. The document, the settings and a repeating clock live on the shared application object,
 * so they survive a recreation of this screen, and child screens hand back their results through
 * its fields. Each child is launched through one result launcher after m_tProgramState records
 * why, and the result callbacks dispatch on that state. ChangeDisplay reapplies settings and
 * language and restarts the clock, BuildTable recreates the grid from the timer file, and
 * UpdateInfo recomputes the labels; most changes call them in that order.
 */
package com.talnero.timer;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.talnero.timer.BaseApplication.PROGRAM_STATE;

import java.io.File;
import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * The fields here hold only view references, localized strings and menu items; the document,
 * settings and clock all sit on the application object, so recreating this screen on rotation
 * loses none of them.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Application object shared with the child screens; the intents launched here carry no extras,
     * and results are read back from its fields, such as m_iSelectedRow, m_sPassword and
     * m_tFileChooserSettings.
     */
    private BaseApplication m_tApp;

    private View m_viewLine;
    private TableLayout m_tabMain;
    /**
     * Grid cells indexed [row][column] over all timer file columns; columns hidden in the current
     * orientation keep null entries, so code walking this array must skip them.
     */
    private TextView[][] m_tFields;
    /**
     * Delete icon per data row; entry 0 stays null because the header row gets a blank spacer
     * instead.
     */
    private ImageView[] m_tDeleteButtons;

    private TextView m_lblFileName;
    private TextView m_lblDate;
    private TextView m_lblTime;
    private TextView m_lblWork;
    private TextView m_lblWorkDay;
    private TextView m_lblWorkMonth;
    private TextView m_lblWorkDayOver;
    private TextView m_lblWorkMonthOver;
    private TextView m_lblBreak;
    private TextView m_lblBreakDay;
    private TextView m_lblBreakMonth;
    private TextView m_lblBreakDayOver;
    private TextView m_lblBreakMonthOver;
    private TextView m_lblSalary;
    private TextView m_lblSalaryDay;
    private TextView m_lblSalaryMonth;
    private TextView m_lblDayCounters;

    /**
     * Registered while the activity is being constructed, which meets the rule that result
     * launchers must be registered before the activity starts. Every child screen goes through
     * this one launcher, so the callback cannot tell them apart and relies on m_tProgramState, set
     * just before each launch. Result codes other than OK and canceled leave the state untouched.
     */
    protected ActivityResultLauncher<Intent> StartActivity = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        StartActivityResultOK();
                    }
                    else if (result.getResultCode() == Activity.RESULT_CANCELED) {
                        StartActivityResultCancel();
                    }
                }
            });

    /**
     * Captions and messages in the current language, refilled by ChangeDisplay; BuildTable, the
     * dialogs and the day counter line read them.
     */
    private String m_sMsgColDate;
    private String m_sMsgColDay;
    private String m_sMsgColBegin;
    private String m_sMsgColBreak;
    private String m_sMsgColEnd;
    private String m_sMsgColComment;
    private String m_sMsgUnnamed;
    private String m_sMsgErrorLoad;
    private String m_sMsgErrorSave;
    private String m_sMsgModified;
    private String m_sMsgSureToDelete;
    private String m_sMsgDayHoliday;
    private String m_sMsgDayIllness;
    private String m_sMsgDaySlidingDay;
    private String m_sMsgDayHolidayByLand;

    private String m_sMsgDays;
    private String m_sMsgBtnOK;
    private String m_sMsgBtnCancel;

    /**
     * Short weekday names for the current language, Monday at index 0 through Sunday at index 6,
     * handed to the timer file in UpdateInfo.
     */
    private String[] m_saDayNames;

    /**
     * Null until onCreateOptionsMenu runs, which happens after onCreate; ChangeDisplay checks for
     * that before retitling them.
     */
    private MenuItem m_menNew;
    private MenuItem m_menOpen;
    private MenuItem m_menSave;
    private MenuItem m_menSaveAs;
    private MenuItem m_menProtect;
    private MenuItem m_menRefresh;
    private MenuItem m_menStatistics;
    private MenuItem m_menOptions;
    private MenuItem m_menInfo;
    private MenuItem m_menExit;

    /**
     * Wires the views, makes sure settings and languages exist on the application object, then
     * applies the settings before any table is built, because BuildTable reads the captions and
     * the date format that ChangeDisplay fills in.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        m_lblFileName = (TextView)findViewById(R.id.lblFileName);
        m_lblDate  = (TextView)findViewById(R.id.lblDate);
        m_lblTime = (TextView)findViewById(R.id.lblTime);

        m_lblWork = (TextView)findViewById(R.id.lblWork);
        m_lblWorkDay = (TextView)findViewById(R.id.lblWorkDay);
        m_lblWorkMonth = (TextView)findViewById(R.id.lblWorkMonth);
        m_lblWorkDayOver = (TextView)findViewById(R.id.lblWorkDayOver);
        m_lblWorkMonthOver = (TextView)findViewById(R.id.lblWorkMonthOver);

        m_lblBreak = (TextView)findViewById(R.id.lblBreak);
        m_lblBreakDay = (TextView)findViewById(R.id.lblBreakDay);
        m_lblBreakMonth = (TextView)findViewById(R.id.lblBreakMonth);
        m_lblBreakDayOver = (TextView)findViewById(R.id.lblBreakDayOver);
        m_lblBreakMonthOver = (TextView)findViewById(R.id.lblBreakMonthOver);

        m_lblSalary = (TextView)findViewById(R.id.lblSalary);
        m_lblSalaryDay = (TextView)findViewById(R.id.lblSalaryDay);
        m_lblSalaryMonth = (TextView)findViewById(R.id.lblSalaryMonth);

        m_lblDayCounters = (TextView)findViewById(R.id.lblDayCounters);

        m_viewLine = findViewById(R.id.viewLine);

        m_tabMain =(TableLayout)findViewById(R.id.tabMain);

        // Settings and language objects are created only when the application object does not have
        // them yet, so they are shared by every later creation of this screen.
        m_tApp = (BaseApplication)getApplication();
        if (m_tApp.m_tSettings == null)
            m_tApp.m_tSettings = new ClassSettings();
        if (m_tApp.m_tLanguage == null)
            m_tApp.InitLanguages(getApplicationContext());

        // On the first launch m_tTimMain is still null here; SetTimerCharset inside ChangeDisplay
        // skips it, and the clock that ChangeDisplay starts ticks only after onCreate returns, by
        // which time the timer file exists.
        ChangeDisplay();

        boolean bFileLoaded = false;
        // One-time setup per process: later recreations, such as a rotation, find m_bMainInitiated
        // set and keep the document already held by the application object.
        if (!m_tApp.m_bMainInitiated) {
            m_tApp.m_tTimMain = new ClassTimerFile();
            SetTimerCharset();
            m_tApp.m_tClassFile = new ClassFile(getApplicationContext());
            // A fresh document for the current month is created first, so the screen has something
            // to show when no file is opened or the open fails.
            NewTimerFile(0, 0, true, false);

            String sFilePath;

            Intent tIntent = getIntent();
            // A file handed over by the intent is opened through its URI path, and only when that
            // path exists on disk; failed and password-protected loads are handled inside
            // LoadTimerFile.
            if (tIntent.getData() != null) {
                File tFile = new File(tIntent.getData().getPath());
                if (tFile.exists()) {
                    sFilePath = tFile.getAbsolutePath();
                    LoadTimerFile(sFilePath);
                    bFileLoaded = true;
                }
            }

            // Runtime permissions apply from API 23, so the request is skipped below that; the
            // answer arrives in onRequestPermissionsResult.
            if(Build.VERSION.SDK_INT>22){
                if(!checkPermission(new String[]{
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE})){
                    requestPermission(new String[]{
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE
                    });
                }
            }
        }
        m_tApp.m_bMainInitiated = true;

        // A load from the intent may already have switched the state to the password prompt, and
        // a recreated screen still awaits its child's result. Resetting it would make that result
        // be ignored.
        if (bFileLoaded == false && savedInstanceState == null)
            m_tApp.m_tProgramState = PROGRAM_STATE.STATE_NONE;

        // The grid and labels are rebuilt on every creation because the views are new even when
        // the document is kept.
        BuildTable();
        UpdateInfo(true);
    }

    /**
     * Returns true only when every listed permission is already granted, stopping at the first one
     * that is not; an empty array yields true.
     */
    private boolean checkPermission(String[] permissions){
        int iItemCount = permissions.length;
        boolean permissionGranted = true;
        for (int i = 0; i < iItemCount; i++) {
            if (ContextCompat.checkSelfPermission(this, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                permissionGranted = false;
                break;
            }
        }
        return permissionGranted;
    }

    private void requestPermission(String[] permissions){
        // Request code 101 is the value onRequestPermissionsResult checks for.
        ActivityCompat.requestPermissions(this, permissions,101);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
        if(requestCode == 101){
            // An empty result array, as when the request is interrupted, counts as denied, as does
            // a first entry that is not granted.
            if(grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED){
                Toast.makeText(this, "Permission denied to read your External storage" , Toast.LENGTH_SHORT).show();
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);

        // Items are kept so ChangeDisplay can retitle them in the current language; ChangeDisplay
        // is called again below because its call from onCreate ran before the menu existed.
        m_menNew = menu.findItem(R.id.menNew);
        m_menOpen = menu.findItem(R.id.menOpen);
        m_menSave = menu.findItem(R.id.menSave);
        m_menSaveAs = menu.findItem(R.id.menSaveAs);
        m_menProtect = menu.findItem(R.id.menProtect);
        m_menRefresh = menu.findItem(R.id.menRefresh);
        m_menStatistics = menu.findItem(R.id.menStatistics);
        m_menOptions = menu.findItem(R.id.menOptions);
        m_menInfo = menu.findItem(R.id.menInfo);
        m_menExit = menu.findItem(R.id.menExit);

        ChangeDisplay();

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        AlertDialog.Builder tDialog;
        // The method returns true after the switch for every item, so the selection is always
        // consumed here.
        switch (item.getItemId()) {
            case R.id.menNew:
                // New, Open and Exit share one pattern: with unsaved changes the user must confirm
                // with OK before the action runs, and Cancel just closes the dialog.
                if (m_tApp.m_bModified) {
                    tDialog = new AlertDialog.Builder(this);
                    tDialog.setMessage(m_sMsgModified);
                    tDialog.setNegativeButton(m_sMsgBtnCancel, null);
                    tDialog.setPositiveButton(m_sMsgBtnOK,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    NewFile();
                                }
                            });
                    tDialog.show();
                }
                else
                    NewFile();
                break;

            case R.id.menOpen:
                if (m_tApp.m_bModified) {
                    tDialog = new AlertDialog.Builder(this);
                    tDialog.setMessage(m_sMsgModified);
                    tDialog.setNegativeButton(m_sMsgBtnCancel, null);
                    tDialog.setPositiveButton(m_sMsgBtnOK,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    OpenFile();
                                }
                            });
                    tDialog.show();
                }
                else
                    OpenFile();
                break;

            case R.id.menSave:
                // A document without a name goes through the Save As chooser; a named one is
                // written in place under its current name.
                if (m_tApp.m_sFileName == null || m_tApp.m_sFileName.length() == 0)
                    SaveFile();
                else
                    SaveTimerFile(m_tApp.m_sFileName);
                break;

            case R.id.menSaveAs:
                SaveFile();
                break;

            case R.id.menProtect:
                // m_bSetPassword is true here and false on the load path in LoadTimerFile, which
                // is how the two uses of the password screen differ. StartActivityResultOK has no
                // branch for this state, so an OK result only resets the state to none.
                m_tApp.m_tProgramState = PROGRAM_STATE.STATE_PASSWORD_SETDIALOG;
                Intent intentPass1 = new Intent(this, PasswordActivity.class);
                m_tApp.m_bSetPassword = true;
                StartActivity.launch(intentPass1);
                break;

            case R.id.menRefresh:
                RefreshFile();
                break;

            // StartActivityResultOK has no branch for the statistics or info states either, so
            // returning from those screens only resets the state.
            case R.id.menStatistics:
                Intent intentStats = new Intent(this, StatisticsActivity.class);
                m_tApp.m_tProgramState = PROGRAM_STATE.STATE_STATISTICSDIALOG;
                StartActivity.launch(intentStats);
                break;

            case R.id.menOptions:
                // On OK the options branch of StartActivityResultOK reapplies the settings and
                // rebuilds the grid and labels.
                Intent intentOptions = new Intent(this, OptionsActivity.class);
                m_tApp.m_tProgramState = PROGRAM_STATE.STATE_OPTIONSDIALOG;
                StartActivity.launch(intentOptions);
                break;

            case R.id.menInfo:
                m_tApp.m_tProgramState = PROGRAM_STATE.STATE_INFODIALOG;
                Intent intentInfo = new Intent(this, InfoActivity.class);
                StartActivity.launch(intentInfo);
                break;

            case R.id.menExit:
                if (m_tApp.m_bModified) {
                    tDialog = new AlertDialog.Builder(this);
                    tDialog.setMessage(m_sMsgModified);
                    tDialog.setNegativeButton(m_sMsgBtnCancel, null);
                    tDialog.setPositiveButton(m_sMsgBtnOK,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    ExitTimer();
                                }
                            });
                    tDialog.show();
                }
                else
                    ExitTimer();
                break;
        }

        return true;
    }

    /**
     * Dispatches on the state recorded before the launch; each file action reads its input from
     * fields left on the application object, such as m_iNewYear and m_iNewMonth or the chooser's
     * m_sFileName. Unless a branch returns early, the state is reset to none afterwards.
     */
    protected void StartActivityResultOK() {
        if (m_tApp.m_tProgramState == PROGRAM_STATE.STATE_NEW) {
            NewTimerFile(m_tApp.m_iNewYear, m_tApp.m_iNewMonth, false, false);
        } else if (m_tApp.m_tProgramState == PROGRAM_STATE.STATE_PASSWORD_OPENDIALOG) {
            // m_sFileName was set to the file being opened by LoadTimerFile before the password
            // screen was launched, so the retry targets the same file.
            LoadTimerFileWithPassword(m_tApp.m_sFileName, m_tApp.m_sPassword);
        }
        else if (m_tApp.m_tProgramState == PROGRAM_STATE.STATE_OPENDIALOG) {
            // Loading may switch to the password dialog, so the state is kept
            LoadTimerFile(m_tApp.m_tFileChooserSettings.m_sFileName);
            return;
        }
        else if (m_tApp.m_tProgramState == PROGRAM_STATE.STATE_SAVEASDIALOG) {
            SaveTimerFile(m_tApp.m_tFileChooserSettings.m_sFileName);
        }
        else if (m_tApp.m_tProgramState == PROGRAM_STATE.STATE_OPTIONSDIALOG
                || m_tApp.m_tProgramState == PROGRAM_STATE.STATE_EDTIDIALOG) {
            // Options may have changed the language, date format or defaults, and an edit changed
            // a row, so settings are reapplied, the grid rebuilt and the labels recomputed in that
            // order.
            ChangeDisplay();
            BuildTable();
            UpdateInfo(true);
            // Only an edit changes the document, so only it marks it modified and may autosave;
            // returning from the options screen does neither.
            if (m_tApp.m_tProgramState == PROGRAM_STATE.STATE_EDTIDIALOG) {
                m_tApp.m_bModified = true;
                CheckAutoSave();
            }
        }

        m_tApp.m_tProgramState = PROGRAM_STATE.STATE_NONE;
    }

    /**
     * Canceling the password prompt puts back the name LoadTimerFile recorded before the protected
     * file was chosen, so the labels show the previous document's name again.
     */
    protected void StartActivityResultCancel() {
        if (m_tApp.m_tProgramState == PROGRAM_STATE.STATE_PASSWORD_OPENDIALOG) {
            m_tApp.m_sFileName = m_tApp.m_sOldFileName;
            UpdateInfo(true);
        }

        m_tApp.m_tProgramState = PROGRAM_STATE.STATE_NONE;
    }


    /**
     * Chooses the column set from the current orientation; anything other than landscape is
     * treated as portrait.
     */
    public void BuildTable() {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
            BuildTableStruct(false);
        else
            BuildTableStruct(true);
    }

    /**
     * Throws away all table views and recreates one table row per timer file row, header included,
     * each followed by a thin separator row. Portrait shows date, begin, break and end; landscape
     * adds day and comment. Cell widths are fractions of the available width, for example a factor
     * of 0.25 on a 1000-pixel table width gives 250 pixels. The cell arrays are reallocated on
     * each call, so references to old cells go stale.
     */
    public void BuildTableStruct(boolean bPortrait) {
        ClassMetrics tMetrics = new ClassMetrics();
        int iTextHeight = tMetrics.GetPixelsAsDIP(BaseApplication.m_ciRowHeight, getApplicationContext());
        int iDeleteSize = tMetrics.GetPixelsAsDIP(BaseApplication.m_ciColDeleteWidth, getApplicationContext());
        int iLineHeight = tMetrics.GetPixelsAsDIP(BaseApplication.m_ciRowSpaceHeight, getApplicationContext());
        // Screen width minus the container's left and right padding minus one delete column, so
        // the column fractions divide up what remains beside the delete icons.
        int iTableWidth = GetScreenWidth(true) - iDeleteSize;

        m_tFields = new TextView[m_tApp.m_tTimMain.GetRows()][m_tApp.m_tTimMain.GetColumns()];
        m_tDeleteButtons = new ImageView[m_tApp.m_tTimMain.GetRows()];

        // Clearing first keeps repeated calls, from options, edits, deletes and reloads, from
        // stacking rows.
        m_tabMain.removeAllViews();
        m_tApp.m_tTimMain.Refresh(true, true, true);

        // iRow advances once per timer row, exactly like tRow, so both index the same row; iRow is
        // the one stored in the view tags.
        int iRow = 0;
        int iColumnWidth = 0;
        for (int tRow = 0; tRow < m_tApp.m_tTimMain.GetRows(); tRow++) {
            TableRow tTableRow = new TableRow(this);

            for (int tColumn = 0; tColumn < m_tApp.m_tTimMain.GetColumns(); tColumn++) {
                // Skips the columns not shown in the current orientation; their slots in m_tFields
                // stay null.
                if ((bPortrait == true && tColumn != ClassTimerFile.CTIM_COLUMN_DATE
                            && tColumn != ClassTimerFile.CTIM_COLUMN_BEGIN && tColumn != ClassTimerFile.CTIM_COLUMN_BREAK
                            && tColumn != ClassTimerFile.CTIM_COLUMN_END)
                        || (bPortrait == false && tColumn != ClassTimerFile.CTIM_COLUMN_DATE
                            && tColumn != ClassTimerFile.CTIM_COLUMN_DAY && tColumn != ClassTimerFile.CTIM_COLUMN_BEGIN
                            && tColumn != ClassTimerFile.CTIM_COLUMN_BREAK && tColumn != ClassTimerFile.CTIM_COLUMN_END
                            && tColumn != ClassTimerFile.CTIM_COLUMN_COMMENT))
                    continue;

                // Each shown column matches one branch in either orientation, so no cell reuses
                // the width left from the previous column.
                if (bPortrait == true) {
                    if (tColumn == ClassTimerFile.CTIM_COLUMN_DATE)
                        iColumnWidth = (int)(iTableWidth * BaseApplication.m_cdColDateWidthP);
                    else if (tColumn == ClassTimerFile.CTIM_COLUMN_BEGIN)
                        iColumnWidth = (int)(iTableWidth * BaseApplication.m_cdColBeginWidthP);
                    else if (tColumn == ClassTimerFile.CTIM_COLUMN_BREAK)
                        iColumnWidth = (int)(iTableWidth * BaseApplication.m_cdColBreakWidthP);
                    else if (tColumn == ClassTimerFile.CTIM_COLUMN_END)
                        iColumnWidth = (int)(iTableWidth * BaseApplication.m_cdColEndWidthP);
                }
                else {
                    if (tColumn == ClassTimerFile.CTIM_COLUMN_DATE)
                        iColumnWidth = (int)(iTableWidth * BaseApplication.m_cdColDateWidthPE);
                    else if (tColumn == ClassTimerFile.CTIM_COLUMN_DAY)
                        iColumnWidth = (int)(iTableWidth * BaseApplication.m_cdColDayWidthPE);
                    else if (tColumn == ClassTimerFile.CTIM_COLUMN_BEGIN)
                        iColumnWidth = (int)(iTableWidth * BaseApplication.m_cdColBeginWidthPE);
                    else if (tColumn == ClassTimerFile.CTIM_COLUMN_BREAK)
                        iColumnWidth = (int)(iTableWidth * BaseApplication.m_cdColBreakWidthPE);
                    else if (tColumn == ClassTimerFile.CTIM_COLUMN_END)
                        iColumnWidth = (int)(iTableWidth * BaseApplication.m_cdColEndWidthPE);
                    else if (tColumn == ClassTimerFile.CTIM_COLUMN_COMMENT)
                        iColumnWidth = (int)(iTableWidth * BaseApplication.m_cdColCommentWidthPE);
                }

                m_tFields[iRow][tColumn] = new TextView(this);
                // Column and row are stored as tags so the click listener can tell which cell was
                // tapped from the view alone.
                m_tFields[iRow][tColumn].setTag(R.id.TabValColumn, tColumn);
                m_tFields[iRow][tColumn].setTag(R.id.TabValRow, iRow);
                m_tFields[iRow][tColumn].setWidth(iColumnWidth);
                m_tFields[iRow][tColumn].setHeight(iTextHeight);
                m_tFields[iRow][tColumn].setGravity(Gravity.CENTER_VERTICAL);
                m_tFields[iRow][tColumn].setMaxLines(1);
                m_tFields[iRow][tColumn].setEllipsize(TextUtils.TruncateAt.END);
                // Horizontal padding is twice the separator height on each side; text that still
                // does not fit is cut to one line with an ellipsis at the end.
                m_tFields[iRow][tColumn].setPadding(iLineHeight * 2, 0, iLineHeight * 2, 0);

                // Row 0 is the header: it gets captions in the current language and no click
                // listener.
                if (iRow == 0) {
                    m_tFields[iRow][tColumn].setTextColor(BaseApplication.m_ciHeaderRowTextColor);
                    if (tColumn == ClassTimerFile.CTIM_COLUMN_DATE)
                        m_tFields[iRow][tColumn].setText(m_sMsgColDate);
                    else if (tColumn == ClassTimerFile.CTIM_COLUMN_DAY)
                        m_tFields[iRow][tColumn].setText(m_sMsgColDay);
                    else if (tColumn == ClassTimerFile.CTIM_COLUMN_BEGIN)
                        m_tFields[iRow][tColumn].setText(m_sMsgColBegin);
                    else if (tColumn == ClassTimerFile.CTIM_COLUMN_BREAK)
                        m_tFields[iRow][tColumn].setText(m_sMsgColBreak);
                    else if (tColumn == ClassTimerFile.CTIM_COLUMN_END)
                        m_tFields[iRow][tColumn].setText(m_sMsgColEnd);
                    else if (tColumn == ClassTimerFile.CTIM_COLUMN_COMMENT)
                        m_tFields[iRow][tColumn].setText(m_sMsgColComment);
                }
                else {
                    if (tColumn == ClassTimerFile.CTIM_COLUMN_DATE) {
                        m_tFields[iRow][tColumn].setTextColor(BaseApplication.m_ciFrontColTextColor);
                        m_tFields[iRow][tColumn].setBackgroundColor(BaseApplication.m_ciFrontColColor);
                        // Only the date column is formatted, with the user's date format; the
                        // other cells show the raw value from the timer file.
                        m_tFields[iRow][tColumn].setText(m_tApp.m_tTimMain.FormatDate(m_tApp.m_tTimMain.GetValue(tColumn, tRow), m_tApp.m_sDateFormat));
                    }
                    else
                        m_tFields[iRow][tColumn].setText(m_tApp.m_tTimMain.GetValue(tColumn, tRow));

                    // Tapping a date selects that day for the summary labels; tapping any other
                    // cell opens the editor for the row.
                    m_tFields[iRow][tColumn].setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if ((int)view.getTag(R.id.TabValColumn) == ClassTimerFile.CTIM_COLUMN_DATE)
                                SelectRow((int) view.getTag(R.id.TabValRow));
                            else
                                EditRow((int)view.getTag(R.id.TabValRow));
                        }
                    });
                }

                tTableRow.addView(m_tFields[iRow][tColumn]);
            }

            // Data rows get a delete icon as their last cell; the header gets a blank cell of the
            // delete column's width and its own background color so the columns stay aligned.
            if (tRow > 0) {
                m_tDeleteButtons[iRow] = new ImageView(this);
                m_tDeleteButtons[iRow].setImageResource(R.mipmap.ic_delete_btn);
                m_tDeleteButtons[iRow].setTag(R.id.TabValRow, iRow);
                m_tDeleteButtons[iRow].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        DeleteRow((int)view.getTag(R.id.TabValRow));
                    }
                });
                tTableRow.addView(m_tDeleteButtons[iRow]);
            }
            else {
                TextView tLblEmpty = new TextView(this);
                tLblEmpty.setWidth(iDeleteSize);
                tLblEmpty.setHeight(iTextHeight);
                tLblEmpty.setGravity(Gravity.CENTER_VERTICAL);
                tTableRow.setBackgroundColor(BaseApplication.m_ciHeaderRowColor);
                tTableRow.addView(tLblEmpty);
            }

            m_tabMain.addView(tTableRow);

            // Add row separator line
            TableRow tTableRowLine = new TableRow(this);

            // The separator is a blank cell as tall as the row spacing, and the row's background
            // color draws the line between table rows.
            TextView tLblEmpty = new TextView(this);
            tLblEmpty.setWidth(iDeleteSize);
            tLblEmpty.setHeight(iLineHeight);
            tTableRowLine.setBackgroundColor(BaseApplication.m_ciSpaceRowColor);

            tTableRowLine.addView(tLblEmpty);
            m_tabMain.addView(tTableRowLine);

            iRow++;
        }
    }

    /**
     * Saves in place only when autosave is on and the document's name points to an existing
     * regular file, so a new unnamed document is never autosaved. Returns the save result, and
     * false when the save was skipped or an exception was thrown.
     */
    private boolean CheckAutoSave() {
        boolean bRet = false;

        if (m_tApp.m_bAutoSave) {
            if (m_tApp.m_sFileName != null && m_tApp.m_sFileName.length() != 0) {
                try {
                    File tFile = new File(m_tApp.m_sFileName);
                    if (tFile.isFile())
                        bRet = SaveTimerFile(m_tApp.m_sFileName);
                }
                catch (Exception e) {
                }
            }
        }

        return bRet;
    }


    /**
     * The padding is taken from the parent of m_viewLine; the screen width itself comes from
     * ClassMetrics.
     */
    private int GetScreenWidth(boolean bSubstractPadding) {
        int iRet = 0;
        ClassMetrics tMetrics = new ClassMetrics();
        iRet = tMetrics.GetScreenWidth(this);

        View tCont = (View)m_viewLine.getParent();
        int iPaddingRight = tCont.getPaddingRight();
        int iPaddingLeft = tCont.getPaddingLeft();

        if (bSubstractPadding)
            iRet -= (iPaddingRight + iPaddingLeft);

        return iRet;
    }

    /**
     * Only moves the selection and recomputes the labels; the grid itself is left as it is.
     */
    public void SelectRow(int iRow) {
        m_tApp.m_iSelectedRow = iRow;
        UpdateInfo(true);
    }

    /**
     * The row index goes through m_iSelectedRow, not the intent; on OK the edit branch of
     * StartActivityResultOK rebuilds the screen and marks the document modified.
     */
    public void EditRow(int iRow) {
        Intent intentEdit;

        intentEdit = new Intent(this, EditActivity.class);
        m_tApp.m_iSelectedRow = iRow;
        m_tApp.m_tProgramState = PROGRAM_STATE.STATE_EDTIDIALOG;
        StartActivity.launch(intentEdit);
    }

    /**
     * Asks for confirmation naming the row's date. The row index is stored in m_iSelectedRow, and
     * the OK handler re-reads the date from it at click time, then deletes by date, marks the
     * document modified and tries an autosave.
     */
    public void DeleteRow(int iRow) {
        String sRowDate = m_tApp.m_tTimMain.GetCell(ClassTimerFile.CTIM_COLUMN_DATE, iRow);

        AlertDialog.Builder tDialog = new AlertDialog.Builder(this);
        m_tApp.m_iSelectedRow = iRow;
        tDialog.setMessage(m_sMsgSureToDelete + " " + sRowDate + "?");
        tDialog.setNegativeButton(m_sMsgBtnCancel, null);
        tDialog.setPositiveButton(m_sMsgBtnOK,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        String sRowDate = m_tApp.m_tTimMain.GetCell(ClassTimerFile.CTIM_COLUMN_DATE, m_tApp.m_iSelectedRow);
                        DeleteRowByDate(sRowDate);
                        m_tApp.m_bModified = true;
                        CheckAutoSave();
                    }
                });
        tDialog.show();
    }

    /**
     * Deletion is keyed by the date text, not by row index; the grid and labels are then rebuilt
     * from the changed timer file.
     */
    public void DeleteRowByDate(String sRowDate) {
        m_tApp.m_tTimMain.DeleteDay(sRowDate);
        BuildTable();
        UpdateInfo(true);
    }

    public void ExitTimer() {
        // Clearing the flag, stopping the clock and resetting the document keeps nothing from this
        // session in the application object, which can outlive the activity.
        m_tApp.m_bMainInitiated = false;
        StopTimer();
        NewTimerFile(0, 0, true, false);
        // With m_bMainInitiated cleared, the next launch repeats the one-time setup in onCreate,
        // including opening a file passed by the intent.
        finish();
    }

    /**
     * Resets the shared document to an empty month. With bCreateDefaultName the passed year and
     * month are replaced by today's; Calendar months start at 0, so March gives 2 and becomes 3.
     * The password is cleared on the timer file and the application, row 1 (the first row after
     * the header) is selected, the name is emptied and the default work, break and salary settings
     * are applied. bSkipUpdate leaves the grid and labels untouched; every call here passes false.
     */
    public void NewTimerFile(int iYear, int iMonth, boolean bCreateDefaultName, boolean bSkipUpdate) {
        if (bCreateDefaultName) {
            Calendar calendar = Calendar.getInstance();
            iYear = calendar.get(Calendar.YEAR);
            iMonth = calendar.get(Calendar.MONTH) + 1;
        }

        m_tApp.m_tTimMain.SetPassword("");
        m_tApp.m_sPassword = "";
        m_tApp.m_tTimMain.PopulateNew(iYear, iMonth);
        m_tApp.m_iSelectedRow = 1;
        m_tApp.m_sFileName = "";
        m_tApp.m_tTimMain.SetRanges(m_tApp.m_sDefWorkHours, m_tApp.m_sDefBreakHours);
        m_tApp.m_tTimMain.SetSalary(m_tApp.m_sDefSalary, m_tApp.m_sDefCurrency);
        m_tApp.m_bModified = false;

        if (!bSkipUpdate) {
            BuildTable();
            UpdateInfo(true);
        }
    }

    /**
     * Handles three load outcomes. On success the folder is remembered, the name set, any password
     * cleared, row 1 selected and the grid rebuilt. A wrong-password result keeps the name and
     * opens the password screen, returning true although nothing is loaded yet. Any other result
     * shows an error and falls back to a new document, returning false.
     */
    public boolean LoadTimerFile(String sFileName) {
        boolean bRet = false;
        File tFile = new File(sFileName);

        ClassTimerFile.TFIL_LOADSTATE iRet = m_tApp.m_tTimMain.LoadTimerFile(sFileName);
        // The previous name is recorded before it changes, so canceling the password prompt can
        // restore it.
        m_tApp.m_sOldFileName = m_tApp.m_sFileName;

        if (iRet == ClassTimerFile.TFIL_LOADSTATE.TFIL_LOADSTATE_DONE) {
            SetCurrentDir(tFile.getParent());
            m_lblFileName.setText(sFileName);
            m_tApp.m_sFileName = sFileName;
            m_tApp.m_tTimMain.SetPassword("");
            m_tApp.m_sPassword = "";
            m_tApp.m_iSelectedRow = 1;
            m_tApp.m_bModified = false;

            BuildTable();
            bRet = true;
        } else if (iRet != ClassTimerFile.TFIL_LOADSTATE.TFIL_LOADSTATE_WRONGPASS) {
            AlertDialog.Builder tDialog = new AlertDialog.Builder(this);
            tDialog.setMessage(m_sMsgErrorLoad + sFileName);
            tDialog.setNeutralButton(m_sMsgBtnOK, null);
            tDialog.show();

            m_lblFileName.setText(m_sMsgUnnamed);
            NewTimerFile(0, 0, true, false);
            m_tApp.m_sFileName = "";
            // Returns before the final UpdateInfo, since NewTimerFile has already refreshed the
            // labels.
            return false;
        } else {
            // The name is kept so the OK path of the password screen can retry this same file with
            // the entered password.
            m_tApp.m_sFileName = sFileName;
            m_tApp.m_bSetPassword = false;

            m_tApp.m_tProgramState = PROGRAM_STATE.STATE_PASSWORD_OPENDIALOG;
            Intent intentPass = new Intent(this, PasswordActivity.class);
            StartActivity.launch(intentPass);
            bRet = true;
        }

        UpdateInfo(true);
        return bRet;
    }

    public boolean LoadTimerFileWithPassword(String sFileName, String sPassword) {
        boolean bRet = false;
        File tFile = new File(sFileName);

        // The password has to be on the timer file before LoadTimerFile reads it; as after a save,
        // it is cleared there once loaded and m_sPassword keeps it for the next save. The name is
        // cleared first so a failed attempt leaves the document unnamed.
        m_tApp.m_tTimMain.SetPassword(sPassword);

        m_lblFileName.setText(m_sMsgUnnamed);
        m_tApp.m_sFileName = "";

        ClassTimerFile.TFIL_LOADSTATE iRet = m_tApp.m_tTimMain.LoadTimerFile(sFileName);

        if (iRet == ClassTimerFile.TFIL_LOADSTATE.TFIL_LOADSTATE_DONE) {
            SetCurrentDir(tFile.getParent());
            m_lblFileName.setText(sFileName);
            m_tApp.m_sFileName = sFileName;
            m_tApp.m_tTimMain.SetPassword("");
            m_tApp.m_iSelectedRow = 1;
            m_tApp.m_bModified = false;

            BuildTable();
            UpdateInfo(true);
            bRet = true;
        } else {
            AlertDialog.Builder tDialog = new AlertDialog.Builder(this);
            tDialog.setMessage(m_sMsgErrorLoad + sFileName);
            tDialog.setNeutralButton(m_sMsgBtnOK, null);
            tDialog.show();

            // A failed attempt falls back to a new document without password, after the same error
            // dialog LoadTimerFile shows.
            NewTimerFile(0, 0, true, false);
        }

        return bRet;
    }

    /**
     * Normalizes the name, then either exports CSV or writes the timer format. A name with no
     * extension gets the timer extension; a CSV extension selects export; any other extension
     * keeps its text and gets the timer extension appended as well. Tracing a name with no
     * extension: the first check appends the timer extension, and the second check sees that the
     * name now ends with it, so nothing is added twice.
     */
    public boolean SaveTimerFile(String sFileName) {
        String sFile = sFileName;

        String sName = m_tApp.m_tClassFile.GetFileName(sFile, true);
        String sExtension = m_tApp.m_tClassFile.GetFileExtension(sFile).toLowerCase();
        if (sName != null && sName.length() > 0) {
            if (sExtension == null || sExtension.length() == 0) {
                sFile += BaseApplication.m_csTimerExt;
            }
        }

        boolean bExportCSV = false;
        if (sExtension.equals(BaseApplication.m_csCSVExt))
            bExportCSV = true;

        if (!sExtension.equals(BaseApplication.m_csTimerExt) && bExportCSV == false && !sFile.endsWith(BaseApplication.m_csTimerExt))
            sFile += BaseApplication.m_csTimerExt;

        File tFile = new File(sFile);
        boolean bRet;

        // CSV export leaves the document's name, password and modified flag alone, so the document
        // stays bound to its timer file.
        if (bExportCSV) {
            bRet = m_tApp.m_tTimMain.SaveTimerFileCSV(sFile);
        }
        else {
            // The password from m_sPassword is put on the timer file only for this write and
            // cleared there again after a successful save; m_sPassword keeps it for later saves.
            if (m_tApp.m_sPassword != null && m_tApp.m_sPassword.length() > 0)
                m_tApp.m_tTimMain.SetPassword(m_tApp.m_sPassword);
            else
                m_tApp.m_tTimMain.SetPassword("");

            bRet = m_tApp.m_tTimMain.SaveTimerFile(sFile);
        }

        // The error names the target file, which may already carry the appended extension; name,
        // modified flag and folder stay unchanged.
        if (!bRet) {
            AlertDialog.Builder tDialog = new AlertDialog.Builder(this);
            tDialog.setMessage(m_sMsgErrorSave + sFile);
            tDialog.setNeutralButton(m_sMsgBtnOK, null);
            tDialog.show();
            return false;
        }
        else {
            // The folder is remembered after any successful write, CSV included.
            SetCurrentDir(tFile.getParent());

            if (bExportCSV == false) {
                m_tApp.m_tTimMain.SetPassword("");
                m_tApp.m_sFileName = sFile;
                m_tApp.m_bModified = false;
                UpdateInfo(true);
            }
        }

        return true;
    }

    /**
     * Rereads the settings file and rebuilds the grid and labels without reloading the document
     * from disk.
     */
    private void RefreshFile() {
        ChangeDisplay();
        BuildTable();
        UpdateInfo(true);
    }

    /**
     * The STATE_NEW branch of StartActivityResultOK takes the month from m_iNewYear and
     * m_iNewMonth and passes it to NewTimerFile.
     */
    private void NewFile() {
        Intent intentNew = new Intent(this, NewActivity.class);
        m_tApp.m_tProgramState = PROGRAM_STATE.STATE_NEW;
        StartActivity.launch(intentNew);
    }

    /**
     * Sets up the shared chooser settings to open timer files from the last used folder with an
     * empty name; on OK the name left in m_tFileChooserSettings is loaded.
     */
    private void OpenFile() {
        Intent intentOpen = new Intent(this, FileChooserActivity.class);

        m_tApp.m_tProgramState = PROGRAM_STATE.STATE_OPENDIALOG;
        m_tApp.m_tFileChooserSettings.m_bIsOpenDialog = true;
        m_tApp.m_tFileChooserSettings.m_sFolder = m_tApp.m_sCurrentFolder;
        m_tApp.m_tFileChooserSettings.m_sExtension = BaseApplication.m_csTimerExt;
        m_tApp.m_tFileChooserSettings.m_sFileName = "";

        StartActivity.launch(intentOpen);
    }

    /**
     * The chooser is prefilled with the current file's bare name, or a name built from the
     * document's month when it has none.
     */
    public void SaveFile() {
        Intent intentSave = new Intent(this, FileChooserActivity.class);

        m_tApp.m_tProgramState = PROGRAM_STATE.STATE_SAVEASDIALOG;
        m_tApp.m_tFileChooserSettings.m_sFolder = m_tApp.m_sCurrentFolder;
        m_tApp.m_tFileChooserSettings.m_sExtension = BaseApplication.m_csTimerExt;
        m_tApp.m_tFileChooserSettings.m_bIsOpenDialog = false;

        if (m_tApp.m_sFileName != null && m_tApp.m_sFileName.length() > 0) {
            File tFile = new File(m_tApp.m_sFileName);
            m_tApp.m_tFileChooserSettings.m_sFileName = tFile.getName();
        }
        else
            m_tApp.m_tFileChooserSettings.m_sFileName = GetDefaultFileName();

        StartActivity.launch(intentSave);
    }

    /**
     * Builds a name from the first data row's date: its first seven characters, a space, the month
     * name in the default locale, then the timer extension. Characters 5 and 6 are the month
     * digits, so "03" parses to 3, is decremented to index 2 and picks the third month name;
     * unparsable digits leave index 0. Without a usable date, the current year and month are
     * formatted with four and two digits instead.
     */
    public String GetDefaultFileName() {
        Calendar calendar = Calendar.getInstance();
        DateFormatSymbols dfs = new DateFormatSymbols();
        String []months = dfs.getMonths();
        String sRet = "";

        int iMonth = 0;
        String sDate = m_tApp.m_tTimMain.GetDayFromIndex(1);
        if (sDate != null && sDate.length() >= 7) {
            sRet = sDate.substring(0, 7);

            try {
                iMonth = Integer.valueOf(sDate.substring(5, 7));
                if (iMonth > 0)
                    iMonth--;
            } catch (Exception e) {
            }

            sRet +=  " " + months[iMonth];
        }
        else {
            sRet =  String.format("%04d-%02d", calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1)
                    + " " + months[calendar.get(Calendar.MONTH)];
        }

        sRet += BaseApplication.m_csTimerExt;

        return sRet;
    }

    /**
     * Refreshes every summary label for the selected row. Day values come from the cached today
     * values when online mode is on, today is in the document and today is selected; otherwise
     * they come from the timer file for that date. Month totals always come from the timer file.
     * bRefreshValues recomputes the cached values first; the clock passes false because it has
     * just computed them.
     */
    public void UpdateInfo(boolean bRefreshValues) {
        boolean bCurrentToday = false;
        String sDate = m_tApp.m_tTimMain.GetValue(ClassTimerFile.CTIM_COLUMN_DATE, m_tApp.m_iSelectedRow);
        String sDayName = m_tApp.m_tTimMain.GetValue(ClassTimerFile.CTIM_COLUMN_DAY, m_tApp.m_iSelectedRow);

        m_lblDate.setText(sDate + " [" + sDayName + "]");
        if (m_tApp.m_sFileName == null || m_tApp.m_sFileName.length() == 0)
            m_lblFileName.setText(m_sMsgUnnamed);
        else
            m_lblFileName.setText(m_tApp.m_sFileName);

        // m_sToday is written by UpdateTodaysValues in yyyy-MM-dd form, so the today color and the
        // cached values apply only when the date cell holds that same text.
        if (sDate.equals(m_tApp.m_sToday))
            m_lblDate.setTextColor(BaseApplication.m_ciTodayFontColor);
        else
            m_lblDate.setTextColor(BaseApplication.m_ciDateFontColor);

        // The weekday names from ChangeDisplay are passed in before the timer file is refreshed
        // and its totals read.
        m_tApp.m_tTimMain.SetWeekDays(m_saDayNames);
        m_tApp.m_tTimMain.Refresh(true, true, true);

        if (m_tApp.m_bOnlineMode && m_tApp.m_bTodayIsContained && sDate.equals(m_tApp.m_sToday)) {
            bCurrentToday = true;
            if (bRefreshValues == true)
                UpdateTodaysValues();
            m_lblWorkDay.setText(m_tApp.m_sTodayWork);
            m_lblWorkDayOver.setText(m_tApp.m_sTodayWorkOver);
            m_lblBreakDay.setText(m_tApp.m_sTodayBreak);
            m_lblBreakDayOver.setText(m_tApp.m_sTodayBreakOver);
        }
        else {
            m_lblWorkDay.setText(m_tApp.m_tTimMain.GetWork(sDate));
            m_lblWorkDayOver.setText(m_tApp.m_tTimMain.GetWorkOver(sDate));
            m_lblBreakDay.setText(m_tApp.m_tTimMain.GetBreak(sDate));
            m_lblBreakDayOver.setText(m_tApp.m_tTimMain.GetBreakOver(sDate));
        }

        m_lblWorkMonth.setText(m_tApp.m_tTimMain.GetMonthWork());
        m_lblWorkMonthOver.setText(m_tApp.m_tTimMain.GetMonthWorkOver());
        m_lblBreakMonth.setText(m_tApp.m_tTimMain.GetMonthBreak());
        m_lblBreakMonthOver.setText(m_tApp.m_tTimMain.GetMonthBreakOver());

        // Salary runs after the day labels are filled, because it reads the work-day label's text,
        // and it also colors the overtime labels.
        UpdateSalary(sDate, bCurrentToday);
        UpdateDayCounters();
        UpdateSelection();
    }

    /**
     * Shows or hides the three salary labels by the UseSalary setting. A day other than today is
     * priced from the text now in the work-day label and that day's rate; today uses the cached
     * salary. The month value is the timer file's salary total. The overtime labels are colored
     * afterwards whether or not salary is used, so callers must fill them first.
     */
    public void UpdateSalary(String sForDate, boolean bCurrentToday) {
        if (m_tApp.m_bUseSalary == false) {
            m_lblSalary.setVisibility(TextView.GONE);
            m_lblSalaryDay.setVisibility(TextView.GONE);
            m_lblSalaryMonth.setVisibility(TextView.GONE);
        }
        else {
            m_lblSalary.setVisibility(TextView.VISIBLE);
            m_lblSalaryDay.setVisibility(TextView.VISIBLE);
            m_lblSalaryMonth.setVisibility(TextView.VISIBLE);

            if (bCurrentToday == false) {
                String sWork = m_lblWorkDay.getText().toString();
                String sSalaryRate = m_tApp.m_tTimMain.GetDaySalary(sForDate);
                String sSalaryDay = m_tApp.m_tTimMain.GetSalaryForTime(sWork, sSalaryRate);
                m_lblSalaryDay.setText(m_tApp.m_tTimMain.FormatSalary(sSalaryDay, m_tApp.m_sSalaryFormat));
            }
            else
                m_lblSalaryDay.setText(m_tApp.m_tTimMain.FormatSalary(m_tApp.m_sTodaySalary, m_tApp.m_sSalaryFormat));
            String sSalaryMonth = m_tApp.m_tTimMain.GetSalaryTotal();
            m_lblSalaryMonth.setText(m_tApp.m_tTimMain.FormatSalary(sSalaryMonth, m_tApp.m_sSalaryFormat));
        }

        // CheckOvertime may replace a label's text with the zero default, so it runs only after
        // all four labels were filled.
        CheckOvertime(m_lblWorkDayOver, m_tApp.m_bWorkOvertimeHidePositive, m_tApp.m_bWorkOvertimeHideNegative);
        CheckOvertime(m_lblBreakDayOver, m_tApp.m_bBreakOvertimeHidePositive, m_tApp.m_bBreakOvertimeHideNegative);
        CheckOvertime(m_lblWorkMonthOver, m_tApp.m_bWorkOvertimeHidePositive, m_tApp.m_bWorkOvertimeHideNegative);
        CheckOvertime(m_lblBreakMonthOver, m_tApp.m_bBreakOvertimeHidePositive, m_tApp.m_bBreakOvertimeHideNegative);
    }

    /**
     * Builds the day counter line when enabled: the worked day count, then holiday, illness,
     * sliding-day and land-holiday counts, each labeled by the first two characters of its
     * localized name and a period, so each of those four names needs at least two characters.
     * Example: with 18 worked days, 3 holidays and 25 remaining holidays, the text starts "<days>
     * 18 (<Ho>.: 3(22)".
     */
    private void UpdateDayCounters() {
        if (m_tApp.m_bShowDayCounters) {
            m_lblDayCounters.setVisibility(TextView.VISIBLE);
            int iWorkDays = 0;
            int iHolidays = 0;
            int iSlidingDays = 0;
            int iIllnessDays = 0;
            int iHolidaysByLand = 0;

            // Row 0 is the header, so counting starts at 1. A day counts as worked when its begin
            // cell is non-empty; the day types stand in the break cell.
            for (int tRow = 1; tRow < m_tApp.m_tTimMain.GetRows(); tRow++) {
                String sFrom = m_tApp.m_tTimMain.GetCell(ClassTimerFile.CTIM_COLUMN_BEGIN, tRow);
                if (sFrom != null && sFrom.length() != 0)
                    iWorkDays++;

                String sBreak = m_tApp.m_tTimMain.GetCell(ClassTimerFile.CTIM_COLUMN_BREAK, tRow);
                if (sBreak != null && sBreak.length() > 0) {
                    // A cell is counted for the first type whose name it contains, so one holding
                    // both the holiday and illness texts counts only as a holiday; a row can count
                    // both as worked and as one type.
                    if (sBreak.contains(m_sMsgDayHoliday))
                        iHolidays++;
                    else if (sBreak.contains(m_sMsgDayIllness))
                        iIllnessDays++;
                    else if (sBreak.contains(m_sMsgDaySlidingDay))
                        iSlidingDays++;
                    else if (sBreak.contains(m_sMsgDayHolidayByLand))
                        iHolidaysByLand++;
                }
            }

            // -10000 marks the remaining holidays as unknown, whether the value is empty or not a
            // number; the bracketed remainder is then left out.
            int iRemainingDays = -10000;
            String sRemainingDays = m_tApp.m_tTimMain.GetRemainingHolidays();
            if (sRemainingDays != null && sRemainingDays.length() != 0) {
                try {
                    iRemainingDays = Integer.valueOf(sRemainingDays);
                } catch (Exception e) {
                    iRemainingDays = -10000;
                }
            }

            sRemainingDays = m_sMsgDays + " " + String.valueOf(iWorkDays);
            sRemainingDays += " (" + m_sMsgDayHoliday.charAt(0) + m_sMsgDayHoliday.charAt(1) + ".: "
                               + String.valueOf(iHolidays);
            if (iRemainingDays != -10000) {
                // Shows remaining holidays less those counted this month, so 25 remaining and 3
                // counted gives "(22)".
                sRemainingDays += "(" + String.valueOf(iRemainingDays - iHolidays) + ")";
            }

            sRemainingDays += ", " + m_sMsgDayIllness.charAt(0) + m_sMsgDayIllness.charAt(1) + ".: "
                           + String.valueOf(iIllnessDays);

            sRemainingDays += ", " + m_sMsgDaySlidingDay.charAt(0) + m_sMsgDaySlidingDay.charAt(1) + ".: "
                    + String.valueOf(iSlidingDays);

            sRemainingDays += ", " + m_sMsgDayHolidayByLand.charAt(0) + m_sMsgDayHolidayByLand.charAt(1) + ".: "
                    + String.valueOf(iHolidaysByLand) + ")";

            m_lblDayCounters.setText(sRemainingDays);
        }
        else {
            m_lblDayCounters.setVisibility(TextView.GONE);
        }
    }

    /**
     * Colors an overtime label by its sign. Empty text gets the neutral background; the zero
     * default has no sign; a leading '-' is negative; anything else is positive. A sign the
     * settings hide is shown as the zero default on the neutral background, so with the default
     * settings a negative work overtime reads as zero. Visible signs get the warning color for
     * their sign.
     */
    private void CheckOvertime(TextView tLabel, boolean bHidePositive, boolean bHideNegative) {
        String sOver = tLabel.getText().toString();
        boolean bNegative = false;
        boolean bPositive = false;
        tLabel.setTextColor(BaseApplication.m_ciOverFontColor);

        if (sOver == null || sOver.length() == 0) {
            tLabel.setBackgroundColor(BaseApplication.m_ciOverBackgroundColor);
            return;
        }

        if (sOver.equals(ClassTimerFile.CTIM_ZERODEFAULT))
            bPositive = bNegative = false;
        else if (sOver.charAt(0) == '-')
            bNegative = true;
        else
            bPositive = true;

        if ((bPositive == true && bHidePositive) || (bNegative == true && bHideNegative)) {
            tLabel.setBackgroundColor(BaseApplication.m_ciOverBackgroundColor);
            tLabel.setText(ClassTimerFile.CTIM_ZERODEFAULT);
        }
        else {
            if (bPositive)
                tLabel.setBackgroundColor(BaseApplication.m_ciOverBackgroundWarn);
            else if (bNegative)
                tLabel.setBackgroundColor(BaseApplication.m_ciOverBackgroundWarnNegative);
            else
                tLabel.setBackgroundColor(BaseApplication.m_ciOverBackgroundColor);
        }
    }

    public void UpdateSelection() {
        for (int tRowNum = 1; tRowNum < m_tApp.m_tTimMain.GetRows(); tRowNum++) {
        }
    }

    /**
     * Stops any running clock first, so the callbacks of an earlier clock are removed before a new
     * one starts. Handler and runnable live on the application object, so StopTimer can cancel
     * them from a later instance of this screen. The Handler binds to the calling thread's looper,
     * here the main thread, so ticks may touch views.
     */
    public void StartTimer() {
        if (m_tApp.m_bTimerRunning)
            StopTimer();

        m_tApp.m_Handler = new Handler();

        m_tApp.m_Runnable = new Runnable() {
            @Override
            public void run() {
                TimerFunction();
            }
        };
        m_tApp.m_Handler.postAtTime(m_tApp.m_Runnable, System.currentTimeMillis() + 10);
        m_tApp.m_Handler.postDelayed(m_tApp.m_Runnable, 10);

        m_tApp.m_bTimerRunning = true;
    }

    /**
     * Removes pending ticks before dropping the handler and runnable; dropping them first would
     * leave the old runnable posted with nothing left to cancel it.
     */
    public void StopTimer() {
        if (m_tApp.m_bTimerRunning == false)
            return;

        m_tApp.m_Handler.removeCallbacks(m_tApp.m_Runnable);
        m_tApp.m_Handler = null;
        m_tApp.m_Runnable = null;

        m_tApp.m_bTimerRunning = false;
    }

    /**
     * One clock tick: writes the current time in a fixed US-locale pattern, recomputes today's
     * cached values, reschedules itself with the configured interval while the clock runs, then in
     * online mode refreshes the labels if today is selected.
     */
    private void TimerFunction() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("[yyyy-MM-dd HH:mm:ss]", Locale.US);
        String sTime = dateFormat.format(new Date());
        m_lblTime.setText(sTime);

        UpdateTodaysValues();

        if (m_tApp.m_bTimerRunning) {
            m_tApp.m_Handler.postAtTime(m_tApp.m_Runnable, System.currentTimeMillis() + m_tApp.m_iRefreshInterval);
            m_tApp.m_Handler.postDelayed(m_tApp.m_Runnable, m_tApp.m_iRefreshInterval);
        }

        if (m_tApp.m_bOnlineMode)
            TodayFunction();
    }

    /**
     * Refreshes the labels only when the selected row lies in today's row range from
     * UpdateTodaysValues. When today is not in the document both bounds are -1, and the rows
     * selected on this screen are at least 1, so no refresh happens.
     */
    void TodayFunction() {
        if (m_tApp.m_iSelectedRow >= m_tApp.m_iTodayBegin && m_tApp.m_iSelectedRow <= m_tApp.m_iTodayEnd) {
            UpdateInfo(false);
        }
    }

    /**
     * Resets the cached today values before asking the timer file, so a document without today
     * leaves zero defaults, the default salary, bounds of -1 and m_bTodayIsContained false. The
     * Ref objects carry the results out of GetToday and GetTodayValues.
     */
    private void UpdateTodaysValues() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        RefString sTodayRef = new RefString();
        RefInteger iTodayBeginRef = new RefInteger(-1);
        RefInteger iTodayEndRef = new RefInteger(-1);
        RefString rsTodayWork = new RefString();
        RefString rsTodayBreak = new RefString();
        RefString rsTodayWorkOver = new RefString();
        RefString rsTodayBreakOver = new RefString();
        RefString rsTodaySalary = new RefString();

        m_tApp.m_sToday = dateFormat.format(new Date());
        m_tApp.m_sTodayWork = ClassTimerFile.CTIM_ZERODEFAULT;
        m_tApp.m_sTodayWorkOver = ClassTimerFile.CTIM_ZERODEFAULT;
        m_tApp.m_sTodayBreak = ClassTimerFile.CTIM_ZERODEFAULT;
        m_tApp.m_sTodayBreakOver = ClassTimerFile.CTIM_ZERODEFAULT;
        m_tApp.m_sTodaySalary = ClassTimerFile.CTIM_SALARYDEFAULT;
        m_tApp.m_iTodayBegin = -1;
        m_tApp.m_iTodayEnd = -1;

        m_tApp.m_bTodayIsContained = false;

        // Returns early, keeping those defaults, when the timer file reports that today is not in
        // it.
        if (!m_tApp.m_tTimMain.GetToday(iTodayBeginRef, iTodayEndRef, sTodayRef))
            return;

        m_tApp.m_tTimMain.GetTodayValues(sTodayRef, rsTodayWork, rsTodayBreak, rsTodayWorkOver, rsTodayBreakOver, rsTodaySalary,
                                         iTodayBeginRef, iTodayEndRef);
        m_tApp.m_bTodayIsContained = true;
        m_tApp.m_iTodayBegin = iTodayBeginRef.iValue;
        m_tApp.m_iTodayEnd = iTodayEndRef.iValue;
        m_tApp.m_sTodayWork = rsTodayWork.sValue;
        m_tApp.m_sTodayBreak = rsTodayBreak.sValue;
        m_tApp.m_sTodayWorkOver = rsTodayWorkOver.sValue;
        m_tApp.m_sTodayBreakOver = rsTodayBreakOver.sValue;
        m_tApp.m_sTodaySalary = rsTodaySalary.sValue;
    }

    /**
     * Reapplies everything that depends on settings: reloads the settings file, switches language
     * (EN by default), reloads every caption and message, menu titles once the menu exists,
     * weekday names and the options copied onto the application object, then lays out the overtime
     * labels, sets the charset and restarts the clock. Because of that restart, every call
     * replaces the running handler.
     */
    private void ChangeDisplay() {
        m_tApp.LoadSettingsFile();

        String sLanguage = m_tApp.m_tSettings.GetParameter("Language", "EN");
        m_tApp.m_tLanguage.SetLanguageByAbbreviation(sLanguage);

        m_lblWork.setText(m_tApp.m_tLanguage.GetResourceString("lblWork"));
        m_lblBreak.setText(m_tApp.m_tLanguage.GetResourceString("lblBreak"));
        m_lblSalary.setText(m_tApp.m_tLanguage.GetResourceString("lblSalary"));

        m_sMsgColDate       = m_tApp.m_tLanguage.GetResourceString("msgColDate");
        m_sMsgColDay        = m_tApp.m_tLanguage.GetResourceString("msgColDay");
        m_sMsgColBegin      = m_tApp.m_tLanguage.GetResourceString("msgColBegin");
        m_sMsgColBreak      = m_tApp.m_tLanguage.GetResourceString("msgColBreak");
        m_sMsgColEnd        = m_tApp.m_tLanguage.GetResourceString("msgColEnd");
        m_sMsgColComment    = m_tApp.m_tLanguage.GetResourceString("msgColComment");

        m_sMsgUnnamed = m_tApp.m_tLanguage.GetResourceString("msgUnnamed");
        m_sMsgErrorLoad = m_tApp.m_tLanguage.GetResourceString("msgErrorLoad");
        m_sMsgErrorSave = m_tApp.m_tLanguage.GetResourceString("msgErrorSave");
        m_sMsgModified = m_tApp.m_tLanguage.GetResourceString("msgModified");
        m_sMsgSureToDelete = m_tApp.m_tLanguage.GetResourceString("msgSureToDelete");
        m_sMsgDayHoliday = m_tApp.m_tLanguage.GetResourceString("msgDayHoliday");
        m_sMsgDayIllness = m_tApp.m_tLanguage.GetResourceString("msgDayIllness");
        m_sMsgDaySlidingDay = m_tApp.m_tLanguage.GetResourceString("msgDaySlidingDay");
        m_sMsgDayHolidayByLand = m_tApp.m_tLanguage.GetResourceString("msgDayHolidayByLand");
        m_sMsgDays = m_tApp.m_tLanguage.GetResourceString("msgDays");

        m_sMsgBtnOK = m_tApp.m_tLanguage.GetResourceString("msgBtnOK");
        m_sMsgBtnCancel = m_tApp.m_tLanguage.GetResourceString("msgBtnCancel");

        // The menu is created after onCreate, so on the first call these items are still null;
        // m_menOpen stands for all of them because onCreateOptionsMenu sets them together.
        if (m_menOpen != null) {
            m_menNew.setTitle(m_tApp.m_tLanguage.GetResourceString("menNew"));
            m_menOpen.setTitle(m_tApp.m_tLanguage.GetResourceString("menOpen"));
            m_menSave.setTitle(m_tApp.m_tLanguage.GetResourceString("menSave"));
            m_menSaveAs.setTitle(m_tApp.m_tLanguage.GetResourceString("menSaveAs"));
            m_menProtect.setTitle(m_tApp.m_tLanguage.GetResourceString("menProtect"));
            m_menRefresh.setTitle(m_tApp.m_tLanguage.GetResourceString("menRefresh"));
            m_menStatistics.setTitle(m_tApp.m_tLanguage.GetResourceString("menStatistics"));
            m_menOptions.setTitle(m_tApp.m_tLanguage.GetResourceString("menOptions"));
            m_menInfo.setTitle(m_tApp.m_tLanguage.GetResourceString("menInfo"));
            m_menExit.setTitle(m_tApp.m_tLanguage.GetResourceString("menExit"));
        }

        // getShortWeekdays is indexed by Calendar constants, Sunday at 1 through Saturday at 7,
        // with index 0 unused. Indices 2..7 fill slots 0..5 and index 1 goes last.
        // Danish is registered as "DK", but its language code is "da".
        DateFormatSymbols dfs = new DateFormatSymbols(new Locale(m_tApp.m_tLanguage.GetCurrentAbbreviation().toLowerCase(Locale.US).replace("dk", "da")));
        String []tmpDays = dfs.getShortWeekdays();

        // Monday first, Sunday last
        m_saDayNames = new String[7];
        m_saDayNames[6] = tmpDays[1];
        for (int i = 0; i < 6; i++)
            m_saDayNames[i] = tmpDays[i + 2];

        // The file label falls back to the unnamed text when it is empty or names a file that is
        // no longer on disk.
        String sFile = m_lblFileName.getText().toString();
        if (sFile == null || sFile.equals("") || !new File(sFile).exists())
            m_lblFileName.setText(m_sMsgUnnamed);

        // Options are copied onto the application object, where the rest of this screen reads
        // them, each with its fallback as the second argument.
        m_tApp.m_iRefreshInterval = m_tApp.m_tSettings.GetParameterAsInteger("RefreshInterval", BaseApplication.m_ciDefaultInterval);
        m_tApp.m_bOnlineMode = m_tApp.m_tSettings.GetParameterAsBoolean("OnlineMode", false);
        m_tApp.m_bAutoSave = m_tApp.m_tSettings.GetParameterAsBoolean("AutoSave", false);
        m_tApp.m_bUseSalary = m_tApp.m_tSettings.GetParameterAsBoolean("UseSalary", false);
        m_tApp.m_sDefWorkHours = m_tApp.m_tSettings.GetParameter("DefWorkHours", BaseApplication.m_csDefWorkHours);
        m_tApp.m_sDefBreakHours = m_tApp.m_tSettings.GetParameter("DefBreakHours", BaseApplication.m_csDefBreakHours);
        m_tApp.m_sDefSalary = m_tApp.m_tSettings.GetParameter("DefSalary", BaseApplication.m_csDefSalary);
        m_tApp.m_sDefCurrency = m_tApp.m_tSettings.GetParameter("DefCurrency", BaseApplication.m_csDefCurrency);

        m_tApp.m_sCurrentFolder = m_tApp.m_tSettings.GetParameter("CurrentFolder", "");
        m_tApp.m_sDateFormat = m_tApp.m_tSettings.GetParameter("DateFormat", ClassTimerFile.CTIM_DATEFORMAT_INTERNAL);
        m_tApp.m_sSalaryFormat = m_tApp.m_tSettings.GetParameter("SalaryFormat", ClassTimerFile.CTIM_SALARYFORMAT_INTERNAL);

        m_tApp.m_bDaySettings = m_tApp.m_tSettings.GetParameterAsBoolean("UseDaySettings", true);

        m_tApp.m_iOvertimeValues = m_tApp.m_tSettings.GetParameterAsInteger("OvertimeValues", BaseApplication.m_ciOvertimeValuesAll);
        // Runs after m_iOvertimeValues is read, since it lays out the overtime labels by that
        // value.
        SetOvertimeCountersVisibility();
        m_tApp.m_bWorkOvertimeHidePositive = m_tApp.m_tSettings.GetParameterAsBoolean("WorkOvertimeHidePositive", false);
        m_tApp.m_bWorkOvertimeHideNegative = m_tApp.m_tSettings.GetParameterAsBoolean("WorkOvertimeHideNegative", true);
        m_tApp.m_bBreakOvertimeHidePositive = m_tApp.m_tSettings.GetParameterAsBoolean("BreakOvertimeHidePositive", false);
        m_tApp.m_bBreakOvertimeHideNegative = m_tApp.m_tSettings.GetParameterAsBoolean("BreakOvertimeHideNegative", true);

        m_tApp.m_bShowDayCounters = m_tApp.m_tSettings.GetParameterAsBoolean("ShowDayCounters", false);
        m_tApp.m_iStatsMax = m_tApp.m_tSettings.GetParameterAsInteger("StatsMax", BaseApplication.m_ciStatsMax);

        SetTimerCharset();

        // A remembered folder that no longer exists is dropped, so OpenFile and SaveFile do not
        // pass it to the chooser.
        File tFile = new File(m_tApp.m_sCurrentFolder);
        if (!tFile.exists())
            m_tApp.m_sCurrentFolder = "";

        StartTimer();
    }

    /**
     * Remembers a folder in memory and in the settings, storing an empty value instead when it
     * does not exist, and returns whether the settings file was saved.
     */
    private boolean SetCurrentDir(String sDir) {
        File tFile = new File(sDir);
        if (!tFile.exists())
            sDir = "";

        m_tApp.m_sCurrentFolder = sDir;
        m_tApp.m_tSettings.SetParameter("CurrentFolder", sDir);
        return m_tApp.SaveSettingsFile();
    }

    /**
     * Rereads the settings and passes the chosen charset to the timer file, defaulting to
     * ClassTable.TAB_ENCODINGCHARSET; it does nothing while the timer file does not exist yet, as
     * during onCreate's first ChangeDisplay.
     */
    public void SetTimerCharset() {
        m_tApp.LoadSettingsFile();
        if (m_tApp.m_tTimMain != null)
            m_tApp.m_tTimMain.SetCharset(m_tApp.m_tSettings.GetParameter("Charset", ClassTable.TAB_ENCODINGCHARSET));
    }

    /**
     * Lays out the work and break label rows by the overtime setting. In the full layout month
     * overtime sits at the right edge and month, day overtime and day follow leftward, each
     * LEFT_OF the one before; the other modes hide overtime labels and re-anchor their neighbors.
     * With fewer labels each grows: 150 percent of the base width with no overtime, 125 percent
     * with one kind, so a base of 100 pixels gives 150, 125 or 100.
     */
    public void SetOvertimeCountersVisibility() {
        // The width from the layout file is captured once, with -1 meaning not yet read, because
        // the widths set below overwrite the same layout params; scaling from them again would
        // compound, e.g. 100 to 125 to 156.
        if (m_tApp.m_iOvertimeControlWidth == -1) {
            RelativeLayout.LayoutParams tParams = (RelativeLayout.LayoutParams)m_lblWorkMonthOver.getLayoutParams();
            m_tApp.m_iOvertimeControlWidth = tParams.width;
        }

        if (m_tApp.m_iOvertimeValues == BaseApplication.m_ciOvertimeValuesNone) {
            int iWidth = m_tApp.m_iOvertimeControlWidth * 150 / 100;
            SetControlParams(m_lblWorkMonthOver, iWidth, 0, 0, TextView.GONE);
            SetControlParams(m_lblWorkMonth, iWidth, 1, R.id.lblWorkMonthOver, TextView.VISIBLE);
            SetControlParams(m_lblWorkDayOver, iWidth, 0, 0, TextView.GONE);
            SetControlParams(m_lblWorkDay, iWidth, 0, R.id.lblWorkMonth, TextView.VISIBLE);

            SetControlParams(m_lblBreakMonthOver, iWidth, 0, 0, TextView.GONE);
            SetControlParams(m_lblBreakMonth, iWidth, 1, R.id.lblBreakMonthOver, TextView.VISIBLE);
            SetControlParams(m_lblBreakDayOver, iWidth, 0, 0, TextView.GONE);
            SetControlParams(m_lblBreakDay, iWidth, 0, R.id.lblBreakMonth, TextView.VISIBLE);
        }
        else if (m_tApp.m_iOvertimeValues == BaseApplication.m_ciOvertimeValuesDay) {
            int iWidth = m_tApp.m_iOvertimeControlWidth * 125 / 100;
            SetControlParams(m_lblWorkMonthOver, iWidth, 0, 0, TextView.GONE);
            SetControlParams(m_lblWorkMonth, iWidth, 1, 0, TextView.VISIBLE);
            SetControlParams(m_lblWorkDayOver, iWidth, 0, R.id.lblWorkMonth, TextView.VISIBLE);
            SetControlParams(m_lblWorkDay, iWidth, 0, R.id.lblWorkDayOver, TextView.VISIBLE);

            SetControlParams(m_lblBreakMonthOver, iWidth, 0, 0, TextView.GONE);
            SetControlParams(m_lblBreakMonth, iWidth, 1, 0, TextView.VISIBLE);
            SetControlParams(m_lblBreakDayOver, iWidth, 0, R.id.lblBreakMonth, TextView.VISIBLE);
            SetControlParams(m_lblBreakDay, iWidth, 0, R.id.lblBreakDayOver, TextView.VISIBLE);
        }
        else if (m_tApp.m_iOvertimeValues == BaseApplication.m_ciOvertimeValuesMonth) {
            int iWidth = m_tApp.m_iOvertimeControlWidth * 125 / 100;
            SetControlParams(m_lblWorkMonthOver, iWidth, 1, 0, TextView.VISIBLE);
            SetControlParams(m_lblWorkMonth, iWidth, 0, R.id.lblWorkMonthOver, TextView.VISIBLE);
            SetControlParams(m_lblWorkDayOver, iWidth, 0, 0, TextView.GONE);
            SetControlParams(m_lblWorkDay, iWidth, 0, R.id.lblWorkMonth, TextView.VISIBLE);

            SetControlParams(m_lblBreakMonthOver, iWidth, 1, 0, TextView.VISIBLE);
            SetControlParams(m_lblBreakMonth, iWidth, 0, R.id.lblBreakMonthOver, TextView.VISIBLE);
            SetControlParams(m_lblBreakDayOver, iWidth, 0, 0, TextView.GONE);
            SetControlParams(m_lblBreakDay, iWidth, 0, R.id.lblBreakMonth, TextView.VISIBLE);
        }
        else if (m_tApp.m_iOvertimeValues == BaseApplication.m_ciOvertimeValuesAll) {
            int iWidth = m_tApp.m_iOvertimeControlWidth;
            SetControlParams(m_lblWorkMonthOver, iWidth, 1, 0, TextView.VISIBLE);
            SetControlParams(m_lblWorkMonth, iWidth, 0, R.id.lblWorkMonthOver, TextView.VISIBLE);
            SetControlParams(m_lblWorkDayOver, iWidth, 0, R.id.lblWorkMonth, TextView.VISIBLE);
            SetControlParams(m_lblWorkDay, iWidth, 0, R.id.lblWorkDayOver, TextView.VISIBLE);

            SetControlParams(m_lblBreakMonthOver, iWidth, 1, 0, TextView.VISIBLE);
            SetControlParams(m_lblBreakMonth, iWidth, 0, R.id.lblBreakMonthOver, TextView.VISIBLE);
            SetControlParams(m_lblBreakDayOver, iWidth, 0, R.id.lblBreakMonth, TextView.VISIBLE);
            SetControlParams(m_lblBreakDay, iWidth, 0, R.id.lblBreakDayOver, TextView.VISIBLE);
        }
    }

    /**
     * Sets visibility, the ALIGN_PARENT_RIGHT and LEFT_OF rules and the width. RelativeLayout
     * treats a rule subject of 0 as removing the rule, so passing 0 clears an anchor left over
     * from an earlier mode, and 1 turns alignment to the right edge on. setLayoutParams is called
     * so the changed params take effect.
     */
    private void SetControlParams(TextView tTextView, int iWidth, int iRightOf, int iLeftOf, int iVisibility) {
        tTextView.setVisibility(iVisibility);
        RelativeLayout.LayoutParams tParams = (RelativeLayout.LayoutParams)tTextView.getLayoutParams();
        tParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, iRightOf);
        tParams.addRule(RelativeLayout.LEFT_OF, iLeftOf);
        tParams.width = iWidth;

        tTextView.setLayoutParams(tParams);
    }

}
