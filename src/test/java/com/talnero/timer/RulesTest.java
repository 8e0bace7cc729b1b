/*
 * Checks through JUnit the rules of the timer month file, table, settings, password generator,
 * language and file-path classes, and the input checks of the screens. Each test builds its own
 * objects and writes its files under the app's files folder, so no state passes between tests. The
 * helpers april, day and file supply a fresh April 2024 month, a day with its breaks, and a path.
 * In the month-file tests, days are set first, then Refresh(true, true, true) runs, and only then
 * are work, overtime and month figures read. The screen test drives MainActivity and reads the
 * shown cells back.
 */
package com.talnero.timer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.List;

/** The rules the jobs rest on, class by class, and the checks of the screens. */
public class RulesTest extends AppTest {
    /**
     * PopulateNew lays out the 30 days of April 2024. SetRanges gives the 08:00 daily work target
     * and 01:00 default break the asserts below rely on; for example, a 4-hour day yields -04:00
     * overtime.
     */
    private static ClassTimerFile april() {
        ClassTimerFile tFile = new ClassTimerFile();
        tFile.PopulateNew(2024, 4);
        tFile.SetRanges("08:00", "01:00");
        return tFile;
    }

    /**
     * A leading ! is stripped and the break is added with false as its active flag.
     */
    private static ClassTimerDay day(String sBegin, String sEnd, String... saBreaks) {
        ClassTimerDay tDay = new ClassTimerDay();
        tDay.SetBegin(sBegin);
        tDay.SetEnd(sEnd);
        for (String sBreak : saBreaks)
            tDay.AddBreak(sBreak.startsWith("!") ? sBreak.substring(1) : sBreak, !sBreak.startsWith("!"));
        return tDay;
    }

    /**
     * Saved files are found again by name within the same test.
     */
    private static String file(String sName) {
        return new File(app().getFilesDir(), sName).getPath();
    }

    @Test
    public void timerFile_timeArithmeticAcrossMidnightAndNegative() {
        ClassTimerFile tFile = april();
        // With the wrap flag set, 01:00 minus 22:30 counts across midnight: 24:00 - 22:30 + 01:00
        // = 02:30. With it off, 10:10 - 10:40 stays negative at -00:30.
        assertEquals("02:30", tFile.SubStrTime("01:00", "22:30", true));
        assertEquals("-00:30", tFile.SubStrTime("10:10", "10:40", false));
        // 01:15 + (-02:30) = -01:15, so a sum below zero keeps its minus sign.
        assertEquals("-01:15", tFile.AddStrTime("01:15", "-02:30"));
        // under one hour the sign is kept
        assertEquals("00:30", tFile.AddStrTime("-00:30", "01:00"));
        // Subtracting a negative time adds it: 00:00 - (-00:30) = 00:30.
        assertEquals("00:30", tFile.SubStrTime("00:00", "-00:30", false));
        // Hours are not wrapped at 24 or cut to two digits, and TimeToDouble turns 07:30 into 7.5
        // hours.
        assertEquals("125:05", tFile.IntToTime(125, 5));
        assertEquals(7.5, tFile.TimeToDouble("07:30"), 0.0);

        // a night shift and a short day: work across midnight, negative overtime
        tFile.SetDay("2024-04-02", day("22:00", "06:30", "02:00-02:30"), false);
        tFile.SetDay("2024-04-03", day("08:00", "12:00"), false);
        tFile.Refresh(true, true, true);
        assertEquals("08:00", tFile.GetWork("2024-04-02"));
        assertEquals("00:00", tFile.GetWorkOver("2024-04-02"));
        // A 4-hour day with no break is 4 hours under the work target and the whole 01:00 default
        // break under.
        assertEquals("-04:00", tFile.GetWorkOver("2024-04-03"));
        assertEquals("-01:00", tFile.GetBreakOver("2024-04-03"));
        // Month totals add both days: 8:00 + 4:00 = 12:00 work, 0:00 + (-4:00) overtime.
        assertEquals("12:00", tFile.GetMonthWork());
        assertEquals("-04:00", tFile.GetMonthWorkOver());
        // A date with no entry has 00:00 overtime, so empty days do not count as missing eight
        // hours.
        assertEquals("00:00", tFile.GetWorkOver("2024-04-04"));
    }

    @Test
    public void timerFile_severalBreaksInactiveBreaksAndDayTypes() {
        ClassTimerFile tFile = april();
        // 9 hours less 0:15, 0:45 and the inactive 0:30 gives 07:30 work, but only 0:15 + 0:45 =
        // 01:00 counts as break.
        tFile.SetDay("2024-04-02", day("08:00", "17:00", "10:00-10:15", "12:00-12:45", "!15:00-15:30"), false);
        tFile.Refresh(true, true, true);
        // One break on 04-02 leaves 31 rows, as asserted below, and each further break adds a row,
        // hence 33. GetTotalDays still counts 30 dates, and GetDayFromIndex is zero-based over the
        // days.
        assertEquals(33, tFile.GetRows());
        assertEquals(30, tFile.GetTotalDays());
        assertEquals("2024-04-03", tFile.GetDayFromIndex(2));
        // every break is taken from work, only active ones count as break
        assertEquals("07:30", tFile.GetWork("2024-04-02"));
        assertEquals("01:00", tFile.GetBreak("2024-04-02"));
        ClassTimerDay tDay = new ClassTimerDay();
        assertTrue(tFile.GetDay("2024-04-02", tDay));
        assertEquals(3, tDay.GetNumBreaks());
        // Break indexes are zero-based; the third break came from the ! string and reports usage
        // 0.
        assertEquals("0", tDay.GetBreakUsage(2));
        assertEquals("17:00", tDay.GetEnd());

        // fewer breaks remove the rows again, deleting keeps the date
        tFile.SetDay("2024-04-02", day("08:00", "17:00", "12:00-12:45"), false);
        assertEquals(31, tFile.GetRows());
        tFile.SetDay("2024-04-02", day("08:00", "17:00", "10:00-10:15", "12:00-12:45"), false);
        // After the delete the row count also falls back to 31. A date outside the populated month
        // makes DeleteDay return false.
        assertTrue(tFile.DeleteDay("2024-04-02"));
        assertEquals(31, tFile.GetRows());
        assertEquals("2024-04-02", tFile.GetCell(0, 2));
        assertEquals("", tFile.GetCell(2, 2));
        assertFalse(tFile.DeleteDay("2024-05-01"));

        // a day type is the day's DAYBREAK, or else the default break
        ClassTimerDay tHoliday = day("00:00", "09:00", "Holiday");
        tFile.SetDay("2024-04-03", tHoliday, false);
        tHoliday.SetDayBreak("00:30");
        tFile.SetDay("2024-04-04", tHoliday, false);
        tFile.Refresh(true, true, true);
        // The type is shown in the break column padded with trailing spaces: seven letters plus
        // four.
        assertEquals("Holiday    ", tFile.GetCell(3, 3));
        assertEquals("08:00", tFile.GetWork("2024-04-03"));
        assertEquals("08:30", tFile.GetWork("2024-04-04"));
        assertEquals("01:30", tFile.GetMonthBreak());
    }

    @Test
    public void timerFile_perDayTargetsSalaryAndLastMonth() {
        ClassTimerFile tFile = april();
        // Amounts use a comma as decimal separator, and computed salaries carry the currency after
        // the number.
        tFile.SetSalary("12,50", "Eur");
        ClassTimerDay tDay = day("08:00", "16:00", "12:00-12:30");
        // Per-day targets replace the file's ranges: 7:30 work against 07:00 gives 00:30 overtime,
        // and 0:30 break against 00:15 gives 00:15.
        tDay.SetDayWork("07:00");
        tDay.SetDayBreak("00:15");
        tFile.SetDay("2024-04-02", tDay, false);
        tDay = day("08:00", "12:00");
        // 04-03 uses its own rate of 20,00 instead of the file's 12,50.
        tDay.SetDaySalary("20,00");
        tFile.SetDay("2024-04-03", tDay, false);
        tFile.SetLastMonth("10:00", "01:00", "100,50");
        tFile.Refresh(true, true, true);

        assertEquals("00:30", tFile.GetWorkOver("2024-04-02"));
        assertEquals("00:15", tFile.GetBreakOver("2024-04-02"));
        // The target sum takes each day's own target: 07:00 for 04-02 plus the default 08:00 for
        // 04-03.
        assertEquals("15:00", tFile.GetShouldWork());
        // 7.5 hours at 12,50 is 93,75, and 4 hours at 20,00 is 80,00.
        assertEquals("93,75 Eur", tFile.GetSalaryForTime(tFile.GetWork("2024-04-02"), tFile.GetDaySalary("2024-04-02")));
        assertEquals("80,00 Eur", tFile.GetSalaryForTime("04:00", tFile.GetDaySalary("2024-04-03")));
        // last month's work, break and salary are carried into the month
        assertEquals("21:30", tFile.GetMonthWork());
        // 7:30 + 4:00 + last month's 10:00 = 21:30 work; 0:30 + last month's 1:00 = 01:30 break.
        assertEquals("01:30", tFile.GetMonthBreak());
        // 93,75 + 80,00 + 100,50 = 274,25.
        assertEquals("274,25 Eur", tFile.GetSalaryTotal());
        assertEquals(10, tFile.GetLastMonthWorkHours());
        assertEquals("100,50", tFile.GetLastMonthSalary());
    }

    @Test
    public void timerFile_formatDateAndSalary() {
        ClassTimerFile tFile = april();
        // The pattern places day, month and year; a string that is not a date comes back
        // unchanged.
        assertEquals("03.04.2024", tFile.FormatDate("2024-04-03", "dd.mm.yyyy"));
        assertEquals("04/03/2024", tFile.FormatDate("2024-04-03", "mm/dd/yyyy"));
        assertEquals("no date", tFile.FormatDate("no date", "dd.mm.yyyy"));
        // <$> marks the currency and <xx>, <yy> the whole and fractional parts. A comma amount
        // with currency is rearranged, while one with a dot or with no currency is returned as
        // given.
        assertEquals("Eur 93.75", tFile.FormatSalary("93,75 Eur", "<$> <xx>.<yy>"));
        assertEquals("93,75 Eur", tFile.FormatSalary("93,75 Eur", "<xx>,<yy> <$>"));
        assertEquals("93.75 Eur", tFile.FormatSalary("93.75 Eur", "<$> <xx>,<yy>"));
        assertEquals("93,75", tFile.FormatSalary("93,75", "<$> <xx>,<yy>"));
    }

    @Test
    public void timerFile_savesAndLoadsPlainAndProtected() {
        ClassTimerFile tFile = april();
        tFile.SetDay("2024-04-02", day("08:00", "17:00", "10:00-10:15", "Illness"), false);
        tFile.SetSalary("12,50", "USD");
        tFile.SetRemainingHolidays("12");
        // Saving once plain and once after SetPassword lets the loop check that both forms read
        // back the same content.
        assertTrue(tFile.SaveTimerFile(file("plain.atf")));
        tFile.SetPassword("pw");
        assertTrue(tFile.SaveTimerFile(file("locked.atf")));

        for (String sName : new String[] {"plain.atf", "locked.atf"}) {
            ClassTimerFile tLoaded = new ClassTimerFile();
            // The password has to be set before LoadTimerFile; the plain file loads with an empty
            // one.
            tLoaded.SetPassword(sName.equals("locked.atf") ? "pw" : "");
            assertEquals(ClassTimerFile.TFIL_LOADSTATE.TFIL_LOADSTATE_DONE, tLoaded.LoadTimerFile(file(sName)));
            // 32 rows is 31 plus the row of the second break on 04-02. That row holds the day type
            // in column 3 and the end 17:00 in column 4.
            assertEquals(32, tLoaded.GetRows());
            assertEquals("10:00-10:15", tLoaded.GetCell(3, 2));
            assertEquals("Illness    ", tLoaded.GetCell(3, 3));
            assertEquals("17:00", tLoaded.GetCell(4, 3));
            assertEquals("USD", tLoaded.GetCurrency());
            assertEquals("12", tLoaded.GetRemainingHolidays());
            // GetWork without a date gives the 08:00 range from april(), so the ranges are saved
            // with the file.
            assertEquals("08:00", tLoaded.GetWork());
        }
        ClassTimerFile tLoaded = new ClassTimerFile();
        // No password and one differing only in case both give WRONGPASS, while a missing file
        // gives FAILED.
        assertEquals(ClassTimerFile.TFIL_LOADSTATE.TFIL_LOADSTATE_WRONGPASS, tLoaded.LoadTimerFile(file("locked.atf")));
        tLoaded.SetPassword("pW");
        assertEquals(ClassTimerFile.TFIL_LOADSTATE.TFIL_LOADSTATE_WRONGPASS, tLoaded.LoadTimerFile(file("locked.atf")));
        assertEquals(ClassTimerFile.TFIL_LOADSTATE.TFIL_LOADSTATE_FAILED, tLoaded.LoadTimerFile(file("missing.atf")));
    }

    @Test
    public void table_savesAndLoadsEachTextForm() {
        ClassTable tTable = new ClassTable();
        // InitTable and SetValue take the column before the row, as the counts of 3 columns and 2
        // rows confirm.
        tTable.InitTable(3, 2);
        tTable.SetValue(0, 0, "a");
        tTable.SetValue(2, 1, "x <y> ü");
        // Both text forms have to keep angle brackets and a non-ASCII letter, and unset cells come
        // back empty.
        String[] saForms = {tTable.SaveToString(), tTable.SaveToString2()};
        for (int i = 0; i < saForms.length; i++) {
            ClassTable tLoaded = new ClassTable();
            assertTrue(i == 0 ? tLoaded.LoadFromString(saForms[i]) : tLoaded.LoadFromString2(saForms[i]));
            assertEquals(2, tLoaded.GetRows());
            assertEquals(3, tLoaded.GetColumns());
            assertEquals("a", tLoaded.GetValue(0, 0));
            assertEquals("x <y> ü", tLoaded.GetValue(2, 1));
            assertEquals("", tLoaded.GetValue(1, 0));
        }
        // Every cell, the last one included, ends with ; and every row ends with CRLF.
        assertEquals("a;;;\r\n;;x <y> ü;\r\n", tTable.SaveToCSVString());

        assertTrue(tTable.SaveToFile(file("t.tab")));
        ClassTable tLoaded = new ClassTable();
        assertTrue(tLoaded.LoadFromFile(file("t.tab")));
        assertEquals("x <y> ü", tLoaded.GetValue(2, 1));
    }

    @Test
    public void table_brokenOrShortInput() {
        // ClassTable(1, 2) is one column and two rows. The replace calls depend on the exact tag
        // text of this saved form; without a match they would change nothing.
        String sTwoRows = new ClassTable(1, 2).SaveToString();
        ClassTable tTable = new ClassTable();
        // a row fewer than declared: the table keeps the rows it found
        assertTrue(tTable.LoadFromString(sTwoRows.replace("<CLASS_TABLE_ROWS>2<", "<CLASS_TABLE_ROWS>3<")));
        assertEquals(2, tTable.GetRows());
        // A missing column end tag, a non-numeric row count and text with no table each make
        // loading fail.
        assertFalse(tTable.LoadFromString(sTwoRows.replace("</CLASS_TABLE_COLUMN>", "")));
        assertFalse(tTable.LoadFromString(sTwoRows.replace("<CLASS_TABLE_ROWS>2<", "<CLASS_TABLE_ROWS>two<")));
        assertFalse(tTable.LoadFromString("no table"));
        assertFalse(tTable.LoadFromFile(file("missing.tab")));
    }

    @Test
    public void table_sizedTableWordSearchAndStreamCells() throws Exception {
        ClassTable tTable = new ClassTable(2, 1);
        tTable.SetValue(0, 0, "abc, ab");
        assertEquals("abc, ab;;\r\n", tTable.SaveToCSVString());
        // the key inside a longer word first, then as a word of its own
        assertEquals(0, tTable.FindValueInColumn(0, "ab", ClassTable.TAB_SEARCHMODE.TAB_SEARCHMODE_SUBWORD));
        assertEquals(-1, tTable.FindValueInColumn(0, "a", ClassTable.TAB_SEARCHMODE.TAB_SEARCHMODE_SUBWORD));
        // a stream cell written over a longer file leaves only its own bytes
        Files.write(new File(file("cell.bin")).toPath(), new byte[100]);
        tTable.SetValueAsStream(1, 0, new byte[] {1, 2, 3});
        assertTrue(tTable.GetValueAsFile(1, 0, file("cell.bin")));
        assertEquals(3, new File(file("cell.bin")).length());
    }

    @Test
    public void settings_defaultsBooleansAndIntegers() {
        ClassSettings tSettings = new ClassSettings();
        // Each getter returns its default for a name never set.
        assertEquals("EN", tSettings.GetParameter("Language", "EN"));
        assertTrue(tSettings.GetParameterAsBoolean("UseDaySettings", true));
        assertEquals(30000, tSettings.GetParameterAsInteger("RefreshInterval", 30000));

        // SetParameter accepts boolean, string and int values. Setting OnlineMode again updates
        // its row rather than adding one.
        tSettings.SetParameter("OnlineMode", true);
        tSettings.SetParameter("AutoSave", "2");
        tSettings.SetParameter("StatsMax", "1.5");
        tSettings.SetParameter("OvertimeValues", 3);
        int iRows = tSettings.GetRows();
        tSettings.SetParameter("OnlineMode", false);
        assertEquals(iRows, tSettings.GetRows());
        assertFalse(tSettings.GetParameterAsBoolean("OnlineMode", true));
        // The string 2 reads as true, while 1.5 is not an integer and falls back to the default 7.
        assertTrue(tSettings.GetParameterAsBoolean("AutoSave", false));
        assertEquals(7, tSettings.GetParameterAsInteger("StatsMax", 7));
        assertEquals(3, tSettings.GetParameterAsInteger("OvertimeValues", 0));

        assertTrue(tSettings.SaveToFile(file("Settings.tab")));
        ClassSettings tLoaded = new ClassSettings();
        assertTrue(tLoaded.LoadFromFile(file("Settings.tab")));
        assertEquals(3, tLoaded.GetParameterAsInteger("OvertimeValues", 0));
    }

    @Test
    public void passwordGenerator_groupsLengthsAndFiles() {
        ClassPasswordGenerator tGenerator = new ClassPasswordGenerator();
        // The arguments are four character groups, each with an on flag, followed by the length.
        // The regex requires 10 characters, all from the enabled groups, with at least one from
        // each.
        String sPassword = tGenerator.GeneratePassword("0123456789", true, "ABC", true, "xyz", false, "!?", true, 10);
        assertTrue(sPassword, sPassword.matches("(?=.*[0-9])(?=.*[ABC])(?=.*[!?])[0-9ABC!?]{10}"));
        // A length of 0 gives an 8-character password.
        assertEquals(8, tGenerator.GeneratePassword("0123456789", true, "ABC", false, "xyz", false, "!?", false, 0).length());
        // more groups than places, and no group at all
        assertEquals("", tGenerator.GeneratePassword("0123456789", true, "ABC", true, "xyz", true, "!?", false, 2));
        assertEquals("", tGenerator.GeneratePassword("0", false, "A", false, "x", false, "!", false, 8));
        List<String> tList = tGenerator.GeneratePasswordList("ab", 1, 5);
        assertEquals(2, tList.size());
        // A strong password yields only Secure; a short one yields a list containing TooShort.
        assertEquals(List.of(ClassPasswordGenerator.PasswordCheck.Secure), tGenerator.CheckPassword("Abcdef1!"));
        assertTrue(tGenerator.CheckPassword("abc").contains(ClassPasswordGenerator.PasswordCheck.TooShort));

        // Text with umlauts and ß round-trips through the file; empty text is not saved, and a
        // missing file loads as "".
        assertTrue(tGenerator.SavePasswordFile(file("k.apwk"), "Grüße 42"));
        assertEquals("Grüße 42", tGenerator.LoadPasswordFile(file("k.apwk")));
        assertFalse(tGenerator.SavePasswordFile(file("e.apwk"), ""));
        assertEquals("", tGenerator.LoadPasswordFile(file("missing.apwk")));
    }

    @Test
    public void language_suffixLookupAndFallback() {
        // Languages are indexed in the order added, so English, with the empty suffix, is index 0.
        ClassLanguage tLanguage = new ClassLanguage(app());
        tLanguage.AddLanguage("English", "EN", "");
        tLanguage.AddLanguage("Deutsch", "DE", "_de");
        tLanguage.AddLanguage("Dansk", "DK", "_dk");
        assertEquals("unnamed", tLanguage.GetResourceString("msgUnnamed"));
        assertTrue(tLanguage.SetLanguageByName("Deutsch"));
        assertEquals("_de", tLanguage.GetCurrentSuffix());
        assertEquals("unbenannt", tLanguage.GetResourceString("msgUnnamed"));
        // An unknown key comes back as the key itself; an unknown abbreviation is refused and
        // German stays selected.
        assertEquals("noSuchText", tLanguage.GetResourceString("noSuchText"));
        assertFalse(tLanguage.SetLanguageByAbbreviation("XX"));
        assertEquals("DE", tLanguage.GetCurrentAbbreviation());
        assertEquals("DK", tLanguage.GetAbbreviationByName("Dansk"));
        // An unknown name gives an empty abbreviation, and an unknown suffix falls back to index
        // 0.
        assertEquals("", tLanguage.GetAbbreviationByName("Klingon"));
        assertEquals(2, tLanguage.GetIndexBySuffix("_dk"));
        assertEquals(0, tLanguage.GetIndexBySuffix("_xx"));
    }

    @Test
    public void file_pathHelpers() throws Exception {
        ClassFile tClassFile = new ClassFile(app());
        // The extension includes its dot, and a path without one gives "".
        assertEquals(".atf", tClassFile.GetFileExtension("/a/month.ATF".toLowerCase()));
        assertEquals("", tClassFile.GetFileExtension("/a/month"));
        assertEquals("", tClassFile.GetFileName("/a/b/", true));
        assertEquals("month.atf", tClassFile.GetFileName("/a/month.atf", true));
        // The parent of a top-level folder, and of a bare name, is /.
        assertEquals("/a", tClassFile.GetPreviousFolder("/a/b"));
        assertEquals("/", tClassFile.GetPreviousFolder("/a"));
        // a bare name has no folder
        assertEquals("/", tClassFile.GetPreviousFolder("a"));
        assertEquals("", tClassFile.GetFileFolderName("a.atf", true));
        // An existing extension is replaced, and a missing one is appended.
        assertEquals("/a/b.jpg", tClassFile.SetFileExtension("/a/b.atf", ".jpg"));
        assertEquals("/a/b.jpg", tClassFile.SetFileExtension("/a/b", ".jpg"));

        File tFolder = new File(app().getFilesDir(), "full");
        assertTrue(new File(tFolder, "inner").mkdirs());
        Files.write(new File(tFolder, "inner/f.atf").toPath(), "x".getBytes(StandardCharsets.ISO_8859_1));
        // On a folder holding a subfolder and a file, DeleteFile with true returns false; with
        // false it removes the whole tree.
        assertFalse(tClassFile.DeleteFile(tFolder.getPath(), true));
        assertTrue(tClassFile.DeleteFile(tFolder.getPath(), false));
        assertFalse(tFolder.exists());
    }

    @Test
    public void screens_rejectBadInput() {
        MainActivity tMain = start();
        // The expected date depends on the clock: Calendar's zero-based month plus one.
        Calendar tNow = Calendar.getInstance();
        // New: a month out of range falls back to the current month, the year stays
        menu(tMain, R.id.menNew);
        NewActivity tNew = child(tMain, NewActivity.class);
        type(tNew, R.id.new_edtYear, "2021");
        type(tNew, R.id.new_edtMonth, "13");
        click(tNew, R.id.new_btnOK);
        back(tNew);
        assertEquals(String.format("2021-%02d-01", tNow.get(Calendar.MONTH) + 1), text(cell(tMain, 1, 0)));

        // Edit: hours and minutes out of range become 0
        EditActivity tEdit = editor(tMain, 1);
        time(tEdit, R.id.edt_edtBeginHours, R.id.edt_edtBeginMinutes, "25:75");
        // Hours beyond the int range count as out of range, so they become 0 while the valid 15
        // minutes stay, giving 00:15.
        time(tEdit, R.id.edt_edtBreakBeginHours, R.id.edt_edtBreakBeginMinutes, "99999999999:15");
        time(tEdit, R.id.edt_edtEndHours, R.id.edt_edtEndMinutes, "8:00");
        click(tEdit, R.id.edt_btnOK);
        back(tEdit);
        // 25:75 is out of range in both parts, so the begin cell shows 00:00.
        assertEquals("00:00", text(cell(tMain, 1, 1)));
        assertEquals("00:15", text(cell(tMain, 1, 2)).trim());

        // Options: range-checked times become 0, last month's are kept as entered
        menu(tMain, R.id.menOptions);
        OptionsActivity tOptions = child(tMain, OptionsActivity.class);
        time(tOptions, R.id.opt_edtWorkHours, R.id.opt_edtWorkMinutes, "24:30");
        time(tOptions, R.id.opt_edtWorkHoursLastMonth, R.id.opt_edtWorkMinutesLastMonth, "160:75");
        click(tOptions, R.id.opt_btnOK);
        back(tOptions);
        // 24:30 loses only its hours and becomes 00:30, while 160:75 is stored as typed.
        assertEquals("00:30", app().m_tTimMain.GetWork());
        assertEquals("160:75", app().m_tTimMain.GetLastMonthWork());

        // the file chooser keeps an empty name open, the password screen an empty password
        menu(tMain, R.id.menSaveAs);
        FileChooserActivity tChooser = child(tMain, FileChooserActivity.class);
        type(tChooser, R.id.flc_edtFileName, "");
        click(tChooser, R.id.flc_btnOK);
        // isFinishing being false shows the screen stayed open after OK.
        assertFalse(tChooser.isFinishing());
        menu(tMain, R.id.menProtect);
        PasswordActivity tPassword = child(tMain, PasswordActivity.class);
        click(tPassword, R.id.pas_btnOK);
        assertFalse(tPassword.isFinishing());
        // a one-character password is refused even when both fields match
        type(tPassword, R.id.pas_edtPassword, "a");
        type(tPassword, R.id.pas_edtConfirmation, "a");
        click(tPassword, R.id.pas_btnOK);
        assertFalse(tPassword.isFinishing());
        // Nothing was accepted, so the app's password stays empty.
        assertEquals("", app().m_sPassword);
    }
}
