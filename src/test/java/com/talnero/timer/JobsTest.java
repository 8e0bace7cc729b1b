/*
 * Runs each of the app's jobs end to end under Robolectric, always starting from MainActivity and
 * reaching the other screens only through menus, buttons and the child/back helpers inherited from
 * AppTest. Most tests create a month with newMonth, enter days through the editor, and then check
 * the table cells, the totals labels, the files on disk or the shared application state
 * (m_bModified, m_tSettings, m_tTimMain). Settings are written with settings(...) before start()
 * when a test needs them at launch, or before Refresh when it checks that they are picked up
 * later. The private helpers at the end draw a statistics graph directly and check that no screen
 * shows a bare string-resource name.
 */
package com.talnero.timer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowLegacyCanvas;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.DateFormatSymbols;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;

/** One test per job of the app (../shared/JOBS.md), each starting from MainActivity. */
public class JobsTest extends AppTest {
    /**
     * Formats a year and a 1-based month the way the table's dates begin, with a zero-padded
     * four-digit year and two-digit month, e.g. 2024 and 4 give "2024-04".
     */
    private static String month(int iYear, int iMonth) {
        return String.format("%04d-%02d", iYear, iMonth);
    }

    private static String currentMonth() {
        Calendar tNow = Calendar.getInstance();
        // Calendar.MONTH counts from 0, so 1 is added to get the month number that month()
        // expects.
        return month(tNow.get(Calendar.YEAR), tNow.get(Calendar.MONTH) + 1);
    }

    private MainActivity newMonth(MainActivity tMain, String sYear, String sMonth) {
        // Drives the New screen and returns the same activity so calls can be chained; the caller
        // must have no unsaved edits, because New then asks first and starts no NewActivity, so
        // child() would find nothing to create.
        menu(tMain, R.id.menNew);
        NewActivity tNew = child(tMain, NewActivity.class);
        type(tNew, R.id.new_edtYear, sYear);
        type(tNew, R.id.new_edtMonth, sMonth);
        click(tNew, R.id.new_btnOK);
        back(tNew);
        return tMain;
    }

    @Test
    public void job01_startShowsTheCurrentMonth() {
        MainActivity tMain = start();
        Calendar tNow = Calendar.getInstance();

        // One row per day of the current month plus the header row, so a 30-day month gives 31
        // rows.
        assertEquals(tNow.getActualMaximum(Calendar.DAY_OF_MONTH) + 1, rows(tMain).size());
        assertEquals("Date", text(cell(tMain, 0, 0)));
        assertEquals(currentMonth() + "-01", text(cell(tMain, 1, 0)));
        assertEquals("unnamed", text(tMain, R.id.lblFileName));
        // The date label shows the first day followed by a bracketed weekday name, so only the
        // prefix up to the bracket is fixed.
        assertTrue(text(tMain, R.id.lblDate).startsWith(currentMonth() + "-01 ["));
        assertEquals("Work", text(tMain, R.id.lblWork));
        assertEquals("Statistics", optionsMenu(tMain).findItem(R.id.menStatistics).getTitle().toString());
    }

    @Test
    public void job02_opensTheFileHandedOver() throws Exception {
        // Builds and saves a month file directly through the model classes, without the UI, so
        // that the launch intent below has a real file to open.
        ClassTimerFile tFile = new ClassTimerFile();
        tFile.PopulateNew(2024, 3);
        ClassTimerDay tDay = new ClassTimerDay();
        tDay.SetBegin("07:15");
        tDay.SetEnd("15:15");
        tFile.SetDay("2024-03-04", tDay, false);
        File tPath = new File(app().getFilesDir(), "march.atf");
        assertTrue(tFile.SaveTimerFile(tPath.getPath()));

        // A VIEW intent with a file Uri stands in for another app handing the file over; start()
        // still expects the storage permission request.
        MainActivity tMain = start(new Intent(Intent.ACTION_VIEW, Uri.fromFile(tPath)));

        assertEquals(tPath.getAbsolutePath(), text(tMain, R.id.lblFileName));
        // 31 days of the month plus the header row.
        assertEquals(32, rows(tMain).size());
        // Row index equals the day of the month because the header is row 0, so row 4 is the day
        // that got the 07:15 begin.
        assertEquals("07:15", text(cell(tMain, 4, 1)));
    }

    @Test
    public void job03_newMonthFromTheMenu() {
        MainActivity tMain = newMonth(start(), "2024", "2");
        // A leap-year February: 29 day rows plus the header.
        assertEquals(30, rows(tMain).size());
        assertEquals("2024-02-29", text(cell(tMain, 29, 0)));

        // A year that is no number leaves the New screen without effect on the month, so the table
        // falls back to the current month.
        newMonth(tMain, "2x", "5");
        assertEquals(currentMonth() + "-01", text(cell(tMain, 1, 0)));

        // unsaved changes: New asks first, Cancel keeps the month
        editDay(newMonth(tMain, "2024", "2"), 1, "08:00", "", "", "16:00");
        // After an edit, New first shows the unsaved-changes prompt and starts no screen until it
        // is answered.
        menu(tMain, R.id.menNew);
        assertEquals("The data has been changed. Continue without saving?", dialogMessage());
        assertNull(shadowOf(tMain).getNextStartedActivityForResult());
        dialogButton(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("2024-02-01", text(cell(tMain, 1, 0)));
        // The positive button of the same prompt then lets New go ahead and start its screen.
        dialogOK();
        child(tMain, NewActivity.class);
    }

    @Test
    public void job04_editADay() throws Exception {
        // AutoSave makes every confirmed edit write the already named file at once.
        settings("AutoSave", "1");
        MainActivity tMain = newMonth(start(), "2024", "4");
        String sFolder = saveAs(tMain, R.id.menSaveAs, "april");

        // 08:00 to 16:30 is 08:30; less the 12:00 to 12:30 break gives 08:00 work for the day and
        // 00:30 break.
        editDay(tMain, 2, "08:00", "12:00", "12:30", "16:30");

        assertEquals("08:00", text(cell(tMain, 2, 1)));
        assertEquals("12:00-12:30", text(cell(tMain, 2, 2)).trim());
        assertEquals("16:30", text(cell(tMain, 2, 3)));
        assertEquals("08:00", text(tMain, R.id.lblWorkDay));
        assertEquals("00:30", text(tMain, R.id.lblBreakDay));
        // Only this day has times, so the month total equals the day's work.
        assertEquals("08:00", text(tMain, R.id.lblWorkMonth));
        // saved on its own, so the file is not modified any more
        assertFalse(app().m_bModified);
        // The saved file is read as ISO-8859-1 text and holds the begin with seconds, 08:00:00,
        // showing that AutoSave wrote it.
        assertTrue(new String(Files.readAllBytes(new File(sFolder, "april.atf").toPath()), StandardCharsets.ISO_8859_1)
                .contains("08:00:00"));

        // Cancel discards, comment and break list are stored, Delete and Now fill the fields
        EditActivity tEdit = editor(tMain, 2);
        // The editor shows the stored break as a range in its break list, each entry ended by CR
        // LF.
        assertEquals("12:00-12:30\r\n", text(tEdit, R.id.edt_edtBreaks));
        click(tEdit, R.id.edt_btnEndDelete);
        assertEquals("", text(tEdit, R.id.edt_edtEndHours));
        click(tEdit, R.id.edt_btnEndNow);
        // Now fills the hours field with the current hour as a plain number, without a leading
        // zero.
        assertEquals(String.valueOf(Calendar.getInstance().get(Calendar.HOUR_OF_DAY)), text(tEdit, R.id.edt_edtEndHours));
        click(tEdit, R.id.edt_btnCancel);
        back(tEdit);
        // Cancel after Delete and Now leaves the day's end as it was.
        assertEquals("16:30", text(cell(tMain, 2, 3)));

        tEdit = editor(tMain, 2);
        type(tEdit, R.id.edt_edtComment, "visit");
        time(tEdit, R.id.edt_edtBreakBeginHours, R.id.edt_edtBreakBeginMinutes, "14:00");
        time(tEdit, R.id.edt_edtBreakUntilHours, R.id.edt_edtBreakUntilMinutes, "14:15");
        ((CheckBox) tEdit.findViewById(R.id.edt_chkBreakActive)).setChecked(false);
        click(tEdit, R.id.edt_btnBreaksAdd);
        // Add appends the break from the single-break fields to the existing list rather than
        // replacing it.
        assertEquals("12:00-12:30\r\n-14:00-14:15\r\n", text(tEdit, R.id.edt_edtBreaks));
        click(tEdit, R.id.edt_btnOK);
        back(tEdit);
        // the inactive break is taken from work but not counted as break
        assertEquals("07:45", text(tMain, R.id.lblWorkDay));
        assertEquals("00:30", text(tMain, R.id.lblBreakDay));
        // A day with two breaks takes an extra table row, so the month's 30 days and header become
        // 32 rows.
        assertEquals(32, rows(tMain).size());

        // without its breaks the day keeps one row, and the next day keeps its own
        tEdit = editor(tMain, 2);
        type(tEdit, R.id.edt_edtBreaks, "");
        time(tEdit, R.id.edt_edtBreakBeginHours, R.id.edt_edtBreakBeginMinutes, "");
        time(tEdit, R.id.edt_edtBreakUntilHours, R.id.edt_edtBreakUntilMinutes, "");
        click(tEdit, R.id.edt_btnOK);
        back(tEdit);
        assertEquals(31, rows(tMain).size());
        // With the breaks cleared the day shrinks back to one row, so the row after it is again
        // the next day's date.
        assertEquals("2024-04-03", text(cell(tMain, 3, 0)));

        // a break point beside a range stays in the list
        tEdit = editor(tMain, 2);
        type(tEdit, R.id.edt_edtBreaks, "10:00\r\n12:00-12:30\r\n");
        click(tEdit, R.id.edt_btnOK);
        back(tEdit);
        // The list is read back through a fresh editor, proving that a single time and a range are
        // both stored in their order.
        assertEquals("10:00\r\n12:00-12:30\r\n", text(editor(tMain, 2), R.id.edt_edtBreaks));
    }

    @Test
    public void job05_dayTypes() {
        settings("ShowDayCounters", "1");
        MainActivity tMain = newMonth(start(), "2024", "4");
        // Buttons and expected texts are parallel arrays, one day type per row from the first day
        // on.
        int[] iaButtons = {R.id.edt_btnHoliday, R.id.edt_btnIllness, R.id.edt_btnSliding, R.id.edt_btnHolidayByLand};
        String[] saTexts = {"Holiday", "Illness", "Sliding day", "Public hol."};
        for (int i = 0; i < 4; i++) {
            EditActivity tEdit = editor(tMain, i + 1);
            click(tEdit, iaButtons[i]);
            // Each day-type button writes its name as the day's break list.
            assertEquals(saTexts[i] + "\r\n", text(tEdit, R.id.edt_edtBreaks));
            click(tEdit, R.id.edt_btnOK);
            back(tEdit);
            // The break column of the main table shows the day type instead of a break range.
            assertEquals(saTexts[i], text(cell(tMain, i + 1, 2)).trim());
        }
        // holiday: 00:00 to 09:00 less the default break of 01:00
        assertEquals("09:00", text(cell(tMain, 1, 3)));
        // Clicking the date cell selects the day so the day labels show it.
        cell(tMain, 1, 0).performClick();
        assertEquals("08:00", text(tMain, R.id.lblWorkDay));
        // sliding day: its end is the default break alone
        assertEquals("01:00", text(cell(tMain, 3, 3)));
        // The month total is the sum of the four typed days; the sliding day adds no work, since
        // its end equals its default break.
        assertEquals("24:00", text(tMain, R.id.lblWorkMonth));
        // The counters need ShowDayCounters; four typed days, one of each kind.
        assertEquals("Days 4 (Ho.: 1, Il.: 1, Sl.: 1, Pu.: 1)", text(tMain, R.id.lblDayCounters));
    }

    @Test
    public void job06_selectADay() {
        MainActivity tMain = newMonth(start(), "2024", "4");
        // 08:00 to 17:30 less a 00:30 break gives 09:00; the second day is 09:00 to 13:00 without
        // a break, 04:00.
        editDay(tMain, 3, "08:00", "12:00", "12:30", "17:30");
        editDay(tMain, 5, "09:00", "", "", "13:00");

        cell(tMain, 3, 0).performClick();
        assertEquals("2024-04-03 [Wed]", text(tMain, R.id.lblDate));
        assertEquals("09:00", text(tMain, R.id.lblWorkDay));
        // With the default 8 work hours, the 09:00 day shows 01:00 overtime.
        assertEquals("01:00", text(tMain, R.id.lblWorkDayOver));
        // Positive overtime gets an opaque yellow background (ARGB 0xFFFFFF00).
        assertEquals(0xFFFFFF00, ((ColorDrawable) tMain.findViewById(R.id.lblWorkDayOver).getBackground()).getColor());
        // The month sums both days: 09:00 plus 04:00.
        assertEquals("13:00", text(tMain, R.id.lblWorkMonth));
        // negative overtime is hidden by default
        cell(tMain, 5, 0).performClick();
        assertEquals("04:00", text(tMain, R.id.lblWorkDay));
        // The 04:00 day would be 04:00 short, but the overtime label shows 00:00 rather than a
        // negative value.
        assertEquals("00:00", text(tMain, R.id.lblWorkDayOver));
    }

    @Test
    public void job07_deleteADay() {
        MainActivity tMain = newMonth(start(), "2024", "4");
        editDay(tMain, 6, "08:00", "12:00", "12:30", "16:30");

        // Column 4 is the delete image; clicking it asks before clearing the day.
        cell(tMain, 6, 4).performClick();
        assertEquals("Do you really want to clear the day 2024-04-06?", dialogMessage());
        dialogOK();

        assertEquals("", text(cell(tMain, 6, 1)));
        assertEquals("", text(cell(tMain, 6, 2)));
        assertEquals("00:00", text(tMain, R.id.lblWorkMonth));
        // Clearing a day counts as a change that still needs saving.
        assertTrue(app().m_bModified);
    }

    @Test
    public void job08_saveAndSaveAs() {
        MainActivity tMain = newMonth(start(), "2024", "4");
        editDay(tMain, 2, "08:00", "12:00", "12:30", "16:30");
        // Save without a name goes to Save As, offering a name from the month
        menu(tMain, R.id.menSave);
        FileChooserActivity tChooser = child(tMain, FileChooserActivity.class);
        // The suggested name is year, month and the default locale's month name with .atf; index 3
        // of getMonths() is the fourth month.
        assertEquals("2024-04 " + new DateFormatSymbols().getMonths()[3] + ".atf", text(tChooser, R.id.flc_edtFileName));
        String sFolder = text(tChooser, R.id.flc_lblFolder);
        type(tChooser, R.id.flc_edtFileName, "work");
        click(tChooser, R.id.flc_btnOK);
        back(tChooser);

        File tFile = new File(sFolder, "work.atf");
        assertTrue(tFile.isFile());
        assertEquals(tFile.getPath(), text(tMain, R.id.lblFileName));
        // A successful Save As marks the data as saved.
        assertFalse(app().m_bModified);

        editDay(tMain, 3, "07:00", "", "", "15:00");
        menu(tMain, R.id.menSave);
        // Once the file has a name, Save writes it without opening the chooser.
        assertNull(shadowOf(tMain).getNextStartedActivityForResult());

        newMonth(tMain, "2023", "1");
        // A fresh unmodified month needs no prompt, so Open goes straight to the chooser.
        open(tMain, R.id.menOpen, "work.atf");
        assertEquals("08:00", text(cell(tMain, 2, 1)));
        assertEquals("12:00-12:30", text(cell(tMain, 2, 2)).trim());
        assertEquals("07:00", text(cell(tMain, 3, 1)));
        // 08:00 from the first save plus 08:00 from the 07:00 to 15:00 day, which only the direct
        // Save can have stored.
        assertEquals("16:00", text(tMain, R.id.lblWorkMonth));
    }

    @Test
    public void job09_exportCsv() throws Exception {
        MainActivity tMain = newMonth(start(), "2024", "4");
        editDay(tMain, 2, "08:00", "12:00", "12:30", "16:30");
        // A name that already ends in .atf is taken as given; the returned folder is where both
        // files land.
        String sFolder = saveAs(tMain, R.id.menSaveAs, "work.atf");
        // An hour typed as a single digit ("9") is accepted.
        editDay(tMain, 3, "08:00", "", "", "9:00");

        // Save As with a .csv name exports rather than saving the month file.
        saveAs(tMain, R.id.menSaveAs, "export.csv");

        String sCsv = new String(Files.readAllBytes(new File(sFolder, "export.csv").toPath()), StandardCharsets.ISO_8859_1);
        assertTrue(sCsv, sCsv.contains("2024-04-02;"));
        assertTrue(sCsv, sCsv.contains("08:00;"));
        // Exporting leaves the month bound to the .atf file and still marked as modified.
        assertEquals(new File(sFolder, "work.atf").getPath(), app().m_sFileName);
        assertTrue(app().m_bModified);
    }

    @Test
    public void job10_openAFile() throws Exception {
        MainActivity tMain = newMonth(start(), "2024", "4");
        editDay(tMain, 2, "08:00", "", "", "16:00");
        String sFolder = saveAs(tMain, R.id.menSaveAs, "good");
        // A one-cell table is a readable table file that is no valid month, used to trigger the
        // load error.
        ClassTable tBroken = new ClassTable(1, 1);
        tBroken.SetValue(0, 0, "no rows");
        assertTrue(tBroken.SaveToFile(new File(sFolder, "broken.atf").getPath()));
        // A non-.atf file and a subfolder check what the chooser lists.
        Files.write(new File(sFolder, "other.txt").toPath(), "x".getBytes(StandardCharsets.ISO_8859_1));
        new File(sFolder, "sub").mkdir();
        // This unsaved edit makes Open ask first; the dialogOK below answers that prompt.
        editDay(newMonth(tMain, "2024", "5"), 1, "08:00", "", "", "12:00");

        menu(tMain, R.id.menOpen);
        dialogOK();
        FileChooserActivity tChooser = child(tMain, FileChooserActivity.class);
        // The chooser lists the parent entry, folders with a trailing slash and .atf files, but
        // not other.txt.
        assertNotNull(entry(tChooser, ".."));
        assertNotNull(entry(tChooser, "sub/"));
        assertNotNull(entry(tChooser, "good.atf"));
        assertNull(entry(tChooser, "other.txt"));
        entry(tChooser, "good.atf").performClick();
        click(tChooser, R.id.flc_btnOK);
        back(tChooser);
        assertEquals("08:00", text(cell(tMain, 2, 1)));
        // the file is as it was saved: nothing to ask about
        assertFalse(app().m_bModified);

        open(tMain, R.id.menOpen, "broken.atf");
        // A failed load shows the path in the error and resets to an unnamed current month.
        assertEquals("Error loading the file: " + new File(sFolder, "broken.atf").getPath(), dialogMessage());
        assertEquals("unnamed", text(tMain, R.id.lblFileName));
        assertEquals(currentMonth() + "-01", text(cell(tMain, 1, 0)));
    }

    /** Opens a protected file through the chooser and answers the password prompt. */
    private void openProtected(MainActivity tMain, String sName, String sPassword) {
        // Open on a protected file leads from the chooser to the password screen, whose answer is
        // handed back before the file loads.
        open(tMain, R.id.menOpen, sName);
        PasswordActivity tPassword = child(tMain, PasswordActivity.class);
        type(tPassword, R.id.pas_edtPassword, sPassword);
        click(tPassword, R.id.pas_btnOK);
        back(tPassword);
    }

    @Test
    public void job11_protectWithAPassword() {
        MainActivity tMain = newMonth(start(), "2024", "4");
        editDay(tMain, 2, "08:00", "", "", "16:00");
        menu(tMain, R.id.menProtect);
        PasswordActivity tPassword = child(tMain, PasswordActivity.class);
        type(tPassword, R.id.pas_edtPassword, "secret");
        type(tPassword, R.id.pas_edtConfirmation, "secreT");
        click(tPassword, R.id.pas_btnOK);
        // The confirmation differs only in case, and the check is case sensitive; the screen stays
        // open.
        assertEquals("The passwords do not match or are too short.", dialogMessage());
        assertFalse(tPassword.isFinishing());
        type(tPassword, R.id.pas_edtConfirmation, "secret");
        click(tPassword, R.id.pas_btnOK);
        back(tPassword);
        String sFolder = saveAs(tMain, R.id.menSaveAs, "locked");
        File tFile = new File(sFolder, "locked.atf");
        // The protected file can no longer be read as a plain table, which shows it is stored
        // encrypted.
        assertFalse(new ClassTable().LoadFromFile(tFile.getPath()));

        // the right password loads it
        openProtected(newMonth(tMain, "2024", "5"), "locked.atf", "secret");
        // The loaded file keeps its full path as the file name.
        assertEquals(tFile.getPath(), text(tMain, R.id.lblFileName));
        assertEquals("08:00", text(cell(tMain, 2, 1)));

        // opened once more, it asks again, and the next Save still encrypts it
        openProtected(tMain, "locked.atf", "secret");
        assertEquals("08:00", text(cell(tMain, 2, 1)));
        menu(tMain, R.id.menSave);
        // The plain-table check fails again after Save, so the reopened file stays protected.
        assertFalse(new ClassTable().LoadFromFile(tFile.getPath()));

        // the device turns while the prompt is open: the new screen loads it
        open(newMonth(tMain, "2024", "5"), R.id.menOpen, "locked.atf");
        tPassword = child(tMain, PasswordActivity.class);
        type(tPassword, R.id.pas_edtPassword, "secret");
        click(tPassword, R.id.pas_btnOK);
        // The password screen finishes, then MainActivity is rebuilt from its saved state and
        // receives the result; the rebuilt screen must still load the file.
        tMain = turn(tMain, tPassword);
        assertEquals("08:00", text(cell(tMain, 2, 1)));

        // a wrong one shows the load error
        openProtected(newMonth(tMain, "2024", "5"), "locked.atf", "wrong");
        // A wrong password surfaces as the ordinary load error and leaves an unnamed month.
        assertEquals("Error loading the file: " + tFile.getPath(), dialogMessage());
        assertEquals("unnamed", text(tMain, R.id.lblFileName));
    }

    @Test
    public void job12_passwordGenerator() {
        MainActivity tMain = start();
        menu(tMain, R.id.menProtect);
        PasswordActivity tPassword = child(tMain, PasswordActivity.class);
        // The generator menu item is only checked for visibility before it is used.
        assertTrue(optionsMenu(tPassword).findItem(R.id.pas_menGenerator).isVisible());
        menu(tPassword, R.id.pas_menGenerator);
        GeneratorActivity tGenerator = child(tPassword, GeneratorActivity.class);
        // a length that is no number gives the default
        type(tGenerator, R.id.gen_edtLength, "-");
        click(tGenerator, R.id.gen_btnGenerate);
        // "-" is no number, so the default length of 8 is used.
        assertEquals(8, text(tGenerator, R.id.gen_edtPasswd).length());
        type(tGenerator, R.id.gen_edtLength, "12");
        ((CheckBox) tGenerator.findViewById(R.id.gen_chkNonAlpha)).setChecked(false);
        click(tGenerator, R.id.gen_btnGenerate);
        String sGenerated = text(tGenerator, R.id.gen_edtPasswd);
        // Without non-alphanumerics the 12 characters are letters and digits only, with at least
        // one upper-case letter, one lower-case letter and one digit.
        assertTrue(sGenerated, sGenerated.matches("(?=.*[A-Z])(?=.*[a-z])(?=.*[0-9])[A-Za-z0-9]{12}"));
        click(tGenerator, R.id.gen_btnCopy);
        ClipboardManager tClipboard = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
        // Copy places the generated password on the system clipboard as the first clip item.
        assertEquals(sGenerated, tClipboard.getPrimaryClip().getItemAt(0).getText().toString());
        click(tGenerator, R.id.gen_btnOK);
        back(tGenerator);
        // OK hands the generated password back to the password field.
        assertEquals(sGenerated, text(tPassword, R.id.pas_edtPassword));

        // the device turns while the generator is open: the new screen gets the password
        menu(tPassword, R.id.pas_menGenerator);
        tGenerator = child(tPassword, GeneratorActivity.class);
        click(tGenerator, R.id.gen_btnGenerate);
        sGenerated = text(tGenerator, R.id.gen_edtPasswd);
        click(tGenerator, R.id.gen_btnOK);
        // The rebuilt password screen gets the generator's result through its result registry.
        assertEquals(sGenerated, text(turn(tPassword, tGenerator), R.id.pas_edtPassword));
    }

    @Test
    public void job13_passwordFiles() {
        MainActivity tMain = start();
        menu(tMain, R.id.menProtect);
        PasswordActivity tPassword = child(tMain, PasswordActivity.class);
        type(tPassword, R.id.pas_edtPassword, "Kept-Pass 42");
        // The password screen reaches Save As through its menu, which saveAs chooses for
        // PasswordActivity.
        String sFolder = saveAs(tPassword, R.id.pas_menSaveAs, "key.apwk");
        File tKey = new File(sFolder, "key.apwk");
        assertTrue(tKey.isFile());
        // 16 bytes is the whole-block length for the 12-character password: (12 + 7) / 8 * 8 = 16.
        assertEquals(16, tKey.length());

        type(tPassword, R.id.pas_edtPassword, "");
        open(tPassword, R.id.pas_menOpen, "key.apwk");
        // Opening the key file restores the exact password, spaces and case included.
        assertEquals("Kept-Pass 42", text(tPassword, R.id.pas_edtPassword));
    }

    @Test
    public void job14_manageFiles() throws Exception {
        MainActivity tMain = start();
        menu(tMain, R.id.menOpen);
        FileChooserActivity tChooser = child(tMain, FileChooserActivity.class);
        String sFolder = text(tChooser, R.id.flc_lblFolder);

        menu(tChooser, R.id.flc_menNewFolder);
        ((TextView) shadowOf(dialog()).getView()).setText("months");
        dialogOK();
        assertTrue(new File(sFolder, "months").isDirectory());
        entry(tChooser, "months/").performClick();
        // Tapping a folder entry moves the chooser into it.
        assertEquals(sFolder + "/months", text(tChooser, R.id.flc_lblFolder));

        File tFile = new File(sFolder + "/months", "old.atf");
        Files.write(tFile.toPath(), "x".getBytes(StandardCharsets.ISO_8859_1));
        menu(tChooser, R.id.flc_menRefresh);
        entry(tChooser, "old.atf").performClick();
        menu(tChooser, R.id.flc_menDeleteFile);
        dialogOK();
        assertFalse(tFile.exists());
        // Refresh makes the file written behind the chooser's back appear; after deleting it, its
        // entry is gone.
        assertNull(entry(tChooser, "old.atf"));

        menu(tChooser, R.id.flc_menDeleteFolder);
        dialogOK();
        assertFalse(new File(sFolder, "months").exists());
        // Deleting the current folder moves the chooser back to its parent.
        assertEquals(sFolder, text(tChooser, R.id.flc_lblFolder));

        entry(tChooser, "..").performClick();
        // ".." moves to the parent of the starting folder.
        assertEquals(new File(sFolder).getParent(), text(tChooser, R.id.flc_lblFolder));
        menu(tChooser, R.id.flc_menInternalStorage);
        // Internal storage returns to the folder the chooser started in.
        assertEquals(sFolder, text(tChooser, R.id.flc_lblFolder));
        menu(tChooser, R.id.flc_menExternalStorage);
        assertTrue(new File(text(tChooser, R.id.flc_lblFolder)).isDirectory());
    }

    @Test
    public void job15_statistics() throws Exception {
        MainActivity tMain = newMonth(start(), "2024", "4");
        EditActivity tEdit = editor(tMain, 2);
        time(tEdit, R.id.edt_edtBeginHours, R.id.edt_edtBeginMinutes, "08:00");
        // Two breaks typed straight into the list give the day two table rows.
        type(tEdit, R.id.edt_edtBreaks, "12:00-12:30\r\n14:00-14:15\r\n");
        time(tEdit, R.id.edt_edtEndHours, R.id.edt_edtEndMinutes, "16:30");
        click(tEdit, R.id.edt_btnOK);
        back(tEdit);
        assertEquals(32, rows(tMain).size());
        // a day of two rows, saved and opened again, still gives one point per day
        saveAs(tMain, R.id.menSaveAs, "stats");
        open(tMain, R.id.menOpen, "stats.atf");
        menu(tMain, R.id.menStatistics);
        StatisticsActivity tStats = child(tMain, StatisticsActivity.class);

        // The screen shows an image once created.
        assertNotNull(((ImageView) tStats.findViewById(R.id.sta_imgStatistics)).getDrawable());
        // The fourth month has 30 days, so a graph of one point per day has 29 connecting lines,
        // each in the graph's colour.
        assertEquals(29, lines(tStats, "DrawWorkGraph", Color.BLUE));
        assertEquals(29, lines(tStats, "DrawBreakGraph", Color.RED));
        ((Spinner) tStats.findViewById(R.id.sta_spinMax)).setSelection(3);

        // Save As from Statistics goes through its button, and the image is written as graph.jpg.
        String sFolder = saveAs(tStats, R.id.sta_btnSaveAs, "graph");
        try (FileInputStream tIn = new FileInputStream(new File(sFolder, "graph.jpg"))) {
            assertEquals(0xFF, tIn.read());
            // 0xFF 0xD8 is the JPEG start-of-image marker, so the graph is stored as a JPEG.
            assertEquals(0xD8, tIn.read());
        }
        click(tStats, R.id.sta_btnOK);
        assertTrue(tStats.isFinishing());
        // The spinner's position is stored in the application when the screen is closed with OK.
        assertEquals(3, app().m_iStatsMax);
    }

    /** Draws one graph of the Statistics screen on a canvas of its own and counts its lines of that colour. */
    static int lines(StatisticsActivity tStats, String sGraph, int iColor) throws Exception {
        // The draw methods are private, so reflection calls one with a canvas and its width and
        // height.
        Method tDraw = StatisticsActivity.class.getDeclaredMethod(sGraph, Canvas.class, int.class, int.class);
        tDraw.setAccessible(true);
        Canvas tCanvas = new Canvas(Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888));
        // The method reports success with true; the test needs it before counting lines.
        assertTrue((Boolean) tDraw.invoke(tStats, tCanvas, 300, 200));
        ShadowLegacyCanvas tShadow = (ShadowLegacyCanvas) shadowOf(tCanvas);
        for (int i = 0; i < tShadow.getLinePaintHistoryCount(); i++)
            assertEquals(iColor, tShadow.getDrawnLine(i).paint.getColor());
        // Every recorded line was checked for the colour, so the count is the graph's line count.
        return tShadow.getLinePaintHistoryCount();
    }

    @Test
    public void job16_options() {
        MainActivity tMain = newMonth(start(), "2024", "4");
        menu(tMain, R.id.menOptions);
        OptionsActivity tOptions = child(tMain, OptionsActivity.class);
        // The defaults the Options screen shows for a new month without saved settings.
        assertEquals("8", text(tOptions, R.id.opt_edtWorkHoursDef));
        assertEquals("15.00", text(tOptions, R.id.opt_edtSalaryDef));
        assertEquals("30000", text(tOptions, R.id.opt_edtRefreshInterval));
        assertEquals("ISO-8859-1", text(tOptions, R.id.opt_edtCharset));
        assertEquals("[...]", text(tOptions, R.id.opt_lblFileName));
        time(tOptions, R.id.opt_edtWorkHours, R.id.opt_edtWorkMinutes, "7:30");
        type(tOptions, R.id.opt_edtSalary, "20.50");
        type(tOptions, R.id.opt_edtRemainingHolidays, "25");
        ((Spinner) tOptions.findViewById(R.id.opt_spinDateFormat)).setSelection(1);
        ((Spinner) tOptions.findViewById(R.id.opt_spinOvertimeValues)).setSelection(3);
        ((CheckBox) tOptions.findViewById(R.id.opt_chkUseSalary)).setChecked(true);
        time(tOptions, R.id.opt_edtWorkHoursDef, R.id.opt_edtWorkMinutesDef, "6:00");
        // a refresh interval too long for a number gives the default
        type(tOptions, R.id.opt_edtRefreshInterval, "99999999999");
        // A negative minute in last month's work is kept as a negative total.
        time(tOptions, R.id.opt_edtWorkHoursLastMonth, R.id.opt_edtWorkMinutesLastMonth, "0:-30");
        // An hour count too long for a number is dropped, leaving only the minutes.
        time(tOptions, R.id.opt_edtBreakHours, R.id.opt_edtBreakMinutes, "99999999999:45");
        click(tOptions, R.id.opt_btnOK);
        back(tOptions);

        assertTrue(new File(app().getFilesDir(), "Settings.tab").isFile());
        // Date format position 1 is stored as "dd.mm.yyyy".
        assertEquals("dd.mm.yyyy", app().m_tSettings.GetParameter("DateFormat", ""));
        assertEquals(30000, app().m_tSettings.GetParameterAsInteger("RefreshInterval", 0));
        // The default work hours field is stored zero-padded.
        assertEquals("06:00", app().m_sDefWorkHours);
        assertEquals("07:30", app().m_tTimMain.GetWork());
        assertEquals("-00:30", app().m_tTimMain.GetLastMonthWork());
        assertEquals("00:45", app().m_tTimMain.GetBreak());
        // The salary typed with a point is stored with a comma.
        assertEquals("20,50", app().m_tTimMain.GetSalary());
        assertEquals("25", app().m_tTimMain.GetRemainingHolidays());
        // the main screen applies it
        assertEquals("01.04.2024", text(cell(tMain, 1, 0)));
        // Overtime values position 3 hides the day's overtime label, and UseSalary shows the
        // month's salary label.
        assertEquals(TextView.GONE, tMain.findViewById(R.id.lblWorkDayOver).getVisibility());
        assertEquals(TextView.VISIBLE, tMain.findViewById(R.id.lblSalaryMonth).getVisibility());

        menu(tMain, R.id.menOptions);
        tOptions = child(tMain, OptionsActivity.class);
        // Reopening Options shows the saved values split back into hours and minutes, with the
        // minus kept on the minutes.
        assertEquals("7", text(tOptions, R.id.opt_edtWorkHours));
        assertEquals("30", text(tOptions, R.id.opt_edtWorkMinutes));
        assertEquals("-30", text(tOptions, R.id.opt_edtWorkMinutesLastMonth));
        assertEquals(3, ((Spinner) tOptions.findViewById(R.id.opt_spinOvertimeValues)).getSelectedItemPosition());
        assertTrue(((CheckBox) tOptions.findViewById(R.id.opt_chkUseSalary)).isChecked());
    }

    @Test
    public void job17_languages() throws Exception {
        settings("ShowDayCounters", "1");
        MainActivity tMain = start();
        // The expected word for "Work" in each language, in the order of the language spinner.
        String[] saWork = {"Work", "Arbeit", "Lavoro", "Εργασία", "勤務", "Çalışma", "Munka", "Arbejde"};
        for (int iLanguage = 0; iLanguage < saWork.length; iLanguage++) {
            menu(tMain, R.id.menOptions);
            OptionsActivity tOptions = child(tMain, OptionsActivity.class);
            ((Spinner) tOptions.findViewById(R.id.opt_spinLanguage)).setSelection(iLanguage);
            click(tOptions, R.id.opt_btnOK);
            back(tOptions);

            assertEquals(saWork[iLanguage], text(tMain, R.id.lblWork));
            assertTranslated(tMain);
            menu(tMain, R.id.menOptions);
            tOptions = child(tMain, OptionsActivity.class);
            Spinner tOvertime = tOptions.findViewById(R.id.opt_spinOvertimeValues);
            assertEquals(4, tOvertime.getCount());
            // The overtime spinner keeps four entries in every language, and only the first
            // language shows "All".
            assertEquals(iLanguage == 0, "All".equals(tOvertime.getItemAtPosition(0).toString()));
            assertTranslated(tOptions);
            click(tOptions, R.id.opt_btnCancel);
            back(tOptions);

            EditActivity tEdit = editor(tMain, 1);
            assertTranslated(tEdit);
            click(tEdit, R.id.edt_btnHoliday);
            click(tEdit, R.id.edt_btnOK);
            back(tEdit);
            String sCounters = text(tMain, R.id.lblDayCounters);
            // Counters keep their shape in every language: one day, one holiday and none of the
            // other kinds.
            assertTrue(sCounters, sCounters.matches(".+ 1 \\(.+: 1, .+: 0, .+: 0, .+: 0\\)"));
            cell(tMain, 1, 4).performClick();
            // The delete prompt of the holiday day must be translated too.
            assertTranslated(dialogMessage());
            dialogOK();

            menu(tMain, R.id.menNew);
            assertTranslated(dialogMessage());
            dialogOK();
            assertTranslated(child(tMain, NewActivity.class));
            menu(tMain, R.id.menOpen);
            // The day was cleared but the data is still unsaved, so Open asks again.
            dialogOK();
            assertTranslated(child(tMain, FileChooserActivity.class));
            menu(tMain, R.id.menProtect);
            PasswordActivity tPassword = child(tMain, PasswordActivity.class);
            assertTranslated(tPassword);
            menu(tPassword, R.id.pas_menGenerator);
            assertTranslated(child(tPassword, GeneratorActivity.class));
            menu(tMain, R.id.menStatistics);
            assertTranslated(child(tMain, StatisticsActivity.class));
            menu(tMain, R.id.menInfo);
            InfoActivity tInfo = child(tMain, InfoActivity.class);
            assertTranslated(tInfo);
            click(tInfo, R.id.inf_btnHelp);
            assertTranslated(child(tInfo, HelpActivity.class));
        }
        // The last language in the loop leaves "DK" in the settings.
        assertEquals("DK", app().m_tSettings.GetParameter("Language", ""));
    }

    @Test
    public void job17_danishWeekdayNames() {
        settings("Language", "DK");
        MainActivity tMain = newMonth(start(), "2024", "4");
        cell(tMain, 3, 0).performClick();
        // In Danish the weekday uses the locale's short name, in the main label and in the editor.
        assertEquals("2024-04-03 [ons.]", text(tMain, R.id.lblDate));
        assertEquals("2024-04-03 [ons.]", text(editor(tMain, 3), R.id.edt_lblDate));
    }

    /** The names of the app's strings, e.g. "lblWork", that show when a translation is missing. */
    private static Set<String> keys() {
        Set<String> tKeys = new HashSet<>();
        // Each field of R.string is named after one string resource.
        for (Field tField : R.string.class.getFields())
            tKeys.add(tField.getName());
        return tKeys;
    }

    /**
     * Fails if any resource name appears anywhere in the text, for dialog messages built from
     * several strings.
     */
    private static void assertTranslated(String sText) {
        for (String sKey : keys())
            assertFalse(sText, sText.contains(sKey));
    }

    /** No text, title or menu title of the screen is a bare string name. */
    private static void assertTranslated(Activity tActivity) {
        // Collects the title and the texts of every view, separated by '|', walking the view tree
        // from the decor view.
        StringBuilder tTexts = new StringBuilder(tActivity.getTitle()).append('|');
        ArrayDeque<View> tViews = new ArrayDeque<>();
        tViews.add(tActivity.getWindow().getDecorView());
        while (!tViews.isEmpty()) {
            View tView = tViews.pop();
            if (tView instanceof TextView)
                tTexts.append(((TextView) tView).getText()).append('|');
            if (tView instanceof ViewGroup)
                for (int i = 0; i < ((ViewGroup) tView).getChildCount(); i++)
                    tViews.add(((ViewGroup) tView).getChildAt(i));
        }
        // Only these three screens have options menus, so only their menu titles are added.
        if (tActivity instanceof MainActivity || tActivity instanceof PasswordActivity || tActivity instanceof FileChooserActivity) {
            Menu tMenu = optionsMenu(tActivity);
            for (int i = 0; i < tMenu.size(); i++)
                tTexts.append(tMenu.getItem(i).getTitle()).append('|');
        }
        for (String sText : tTexts.toString().split("\\|"))
            assertFalse(tActivity.getClass().getSimpleName() + ": " + sText, keys().contains(sText));
    }

    @Test
    public void job18_clockAndOnlineMode() {
        // Online mode with a 1000 ms refresh interval makes the clock label update every second.
        settings("OnlineMode", "1", "RefreshInterval", "1000");
        MainActivity tMain = start();
        Calendar tNow = Calendar.getInstance();
        int iToday = tNow.get(Calendar.DAY_OF_MONTH);
        // Row index equals the day of the month, so this edits today's row.
        EditActivity tEdit = editor(tMain, iToday);
        time(tEdit, R.id.edt_edtBeginHours, R.id.edt_edtBeginMinutes, "0:00");
        click(tEdit, R.id.edt_btnOK);
        back(tEdit);
        cell(tMain, iToday, 0).performClick();

        // the clock ticks at the refresh interval
        ((TextView) tMain.findViewById(R.id.lblTime)).setText("");
        // Advancing the main looper by one interval lets the timer fire once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        String sClock = text(tMain, R.id.lblTime);
        // The clock shows date and time in square brackets.
        assertTrue(sClock, sClock.matches("\\[\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d]"));
        // running since midnight: the work shown is the time of day
        Calendar tLater = Calendar.getInstance();
        String sExpected = String.format("%02d:%02d", tLater.get(Calendar.HOUR_OF_DAY), tLater.get(Calendar.MINUTE));
        // A day begun at 00:00 and still running counts its work up to now, so it equals the
        // current time of day.
        assertEquals(sExpected, text(tMain, R.id.lblWorkDay));
    }

    @Test
    public void job19_salary() {
        // The salary format with <$> is expected to give "Eur", and the decimals follow after a
        // point.
        settings("UseSalary", "1", "DefSalary", "12,50", "SalaryFormat", "<$> <xx>.<yy>");
        MainActivity tMain = newMonth(start(), "2024", "4");
        editDay(tMain, 2, "08:00", "12:00", "12:30", "16:00");
        editDay(tMain, 3, "08:00", "", "", "10:00");

        cell(tMain, 2, 0).performClick();
        // 08:00 to 16:00 less the 00:30 break is 7.5 hours; 7.5 × 12.50 gives 93.75.
        assertEquals("Eur 93.75", text(tMain, R.id.lblSalaryDay));
        // The second day adds 2 hours, 25.00, for 118.75 in the month.
        assertEquals("Eur 118.75", text(tMain, R.id.lblSalaryMonth));
        assertEquals(TextView.VISIBLE, tMain.findViewById(R.id.lblSalary).getVisibility());
    }

    @Test
    public void job20_dayCounters() {
        MainActivity tMain = newMonth(start(), "2024", "4");
        // Without ShowDayCounters the counters label is hidden.
        assertEquals(TextView.GONE, tMain.findViewById(R.id.lblDayCounters).getVisibility());
        settings("ShowDayCounters", "1");
        menu(tMain, R.id.menOptions);
        OptionsActivity tOptions = child(tMain, OptionsActivity.class);
        type(tOptions, R.id.opt_edtRemainingHolidays, "30");
        click(tOptions, R.id.opt_btnOK);
        back(tOptions);
        editDay(tMain, 2, "08:00", "", "", "16:00");
        for (int iRow : new int[] {3, 4}) {
            EditActivity tEdit = editor(tMain, iRow);
            click(tEdit, R.id.edt_btnHoliday);
            click(tEdit, R.id.edt_btnOK);
            back(tEdit);
        }

        assertEquals(TextView.VISIBLE, tMain.findViewById(R.id.lblDayCounters).getVisibility());
        // Remaining holidays of 30 less the two holidays gives the 28 in parentheses; the worked
        // day counts among the 3 days.
        assertEquals("Days 3 (Ho.: 2(28), Il.: 0, Sl.: 0, Pu.: 0)", text(tMain, R.id.lblDayCounters));
    }

    @Test
    public void job21_infoAndHelp() {
        MainActivity tMain = start();
        menu(tMain, R.id.menInfo);
        InfoActivity tInfo = child(tMain, InfoActivity.class);
        assertEquals("Info", tInfo.getTitle().toString());
        assertEquals("Help", text(tInfo, R.id.inf_btnHelp));
        click(tInfo, R.id.inf_btnHelp);
        HelpActivity tHelp = child(tInfo, HelpActivity.class);
        assertTrue(text(tHelp, R.id.help_lblHelp).startsWith("Tap a date"));
        click(tHelp, R.id.help_btnOkay);
        assertTrue(tHelp.isFinishing());
        click(tInfo, R.id.inf_btnOK);
        // OK on the Info screen returns RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(tInfo).getResultCode());
        back(tInfo);
    }

    @Test
    public void job22_refresh() {
        MainActivity tMain = newMonth(start(), "2024", "4");
        // Settings written while the main screen runs have no effect yet.
        settings("DateFormat", "dd/mm/yyyy", "ShowDayCounters", "1");
        assertEquals("2024-04-01", text(cell(tMain, 1, 0)));
        menu(tMain, R.id.menRefresh);
        // Refresh reloads the settings, giving the new date format and the visible counters.
        assertEquals("01/04/2024", text(cell(tMain, 1, 0)));
        assertEquals(TextView.VISIBLE, tMain.findViewById(R.id.lblDayCounters).getVisibility());
    }

    @Test
    public void job23_exit() {
        MainActivity tMain = newMonth(start(), "2024", "4");
        editDay(tMain, 2, "08:00", "", "", "16:00");
        menu(tMain, R.id.menExit);
        // Exit asks first when the data is unsaved, and the negative answer keeps the screen.
        assertEquals("The data has been changed. Continue without saving?", dialogMessage());
        dialogButton(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(tMain.isFinishing());
        menu(tMain, R.id.menExit);
        dialogOK();
        assertTrue(tMain.isFinishing());
        // Exiting finishes the main screen and clears the application's initiated flag.
        assertFalse(app().m_bMainInitiated);
    }
}
