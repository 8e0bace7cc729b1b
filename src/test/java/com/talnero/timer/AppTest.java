package com.talnero.timer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.PopupMenu;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.activity.ComponentActivity;
import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Drives the app as a user does: MainActivity from its launch intent, menus, child screens. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    private final Map<Activity, Object[]> m_tLaunched = new HashMap<>();

    protected static BaseApplication app() {
        return (BaseApplication) RuntimeEnvironment.getApplication();
    }

    protected static MainActivity start() {
        return start(app().getPackageManager().getLaunchIntentForPackage(app().getPackageName()));
    }

    protected static MainActivity start(Intent tIntent) {
        MainActivity tMain = Robolectric.buildActivity(MainActivity.class, tIntent).setup().get();
        idle();
        // the storage permissions are asked for at the start
        assertEquals(101, shadowOf(tMain).getNextStartedActivityForResult().requestCode);
        return tMain;
    }

    /** Writes Settings.tab before the start, as the Options screen would. */
    protected static void settings(String... saNameValue) {
        app().m_tSettings = new ClassSettings();
        for (int i = 0; i < saNameValue.length; i += 2)
            app().m_tSettings.SetParameter(saNameValue[i], saNameValue[i + 1]);
        assertTrue(app().SaveSettingsFile());
    }

    /** The activity's options menu, inflated by the activity itself. */
    protected static Menu optionsMenu(Activity tActivity) {
        Menu tMenu = new PopupMenu(tActivity, tActivity.getWindow().getDecorView()).getMenu();
        assertTrue(tActivity.onCreateOptionsMenu(tMenu));
        return tMenu;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void menu(Activity tActivity, int iId) {
        assertTrue(shadowOf(tActivity).clickMenuItem(iId));
        idle();
    }

    protected static void click(Activity tActivity, int iId) {
        tActivity.findViewById(iId).performClick();
        idle();
    }

    protected static void type(Activity tActivity, int iId, String sText) {
        ((TextView) tActivity.findViewById(iId)).setText(sText);
    }

    protected static String text(View tView) {
        return ((TextView) tView).getText().toString();
    }

    protected static String text(Activity tActivity, int iId) {
        return text(tActivity.findViewById(iId));
    }

    /** The screen that tParent started last, created and shown. */
    protected <T extends Activity> T child(Activity tParent, Class<T> tClass) {
        IntentForResult tStarted = shadowOf(tParent).getNextStartedActivityForResult();
        Intent tIntent = tStarted.intent;
        assertEquals(tClass.getName(), tIntent.getComponent().getClassName());
        T tChild = Robolectric.buildActivity(tClass, tIntent).setup().get();
        idle();
        m_tLaunched.put(tChild, new Object[] {tParent, tIntent, tStarted.requestCode});
        return tChild;
    }

    /** The device turns while tChild is open: tParent is made anew from its saved state and gets tChild's result. */
    @SuppressWarnings("unchecked")
    protected <T extends ComponentActivity> T turn(T tParent, Activity tChild) {
        assertTrue(tChild.isFinishing());
        Bundle tState = new Bundle();
        InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(tParent, tState);
        T tNew = (T) Robolectric.buildActivity(tParent.getClass(), tParent.getIntent()).setup(tState).get();
        tNew.getActivityResultRegistry().dispatchResult((Integer) m_tLaunched.get(tChild)[2],
                shadowOf(tChild).getResultCode(), shadowOf(tChild).getResultIntent());
        idle();
        return tNew;
    }

    /** Hands the finished child's result back to the screen that started it. */
    protected void back(Activity tChild) {
        assertTrue(tChild.isFinishing());
        Object[] tFrom = m_tLaunched.get(tChild);
        shadowOf((Activity) tFrom[0]).receiveResult((Intent) tFrom[1], shadowOf(tChild).getResultCode(),
                shadowOf(tChild).getResultIntent());
        idle();
    }

    protected static AlertDialog dialog() {
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    protected static String dialogMessage() {
        return shadowOf(dialog()).getMessage().toString();
    }

    protected static void dialogButton(int iWhich) {
        dialog().getButton(iWhich).performClick();
        idle();
    }

    protected static void dialogOK() {
        dialogButton(DialogInterface.BUTTON_POSITIVE);
    }

    /** The table rows with cells, the header first; separator lines are left out. */
    protected static List<TableRow> rows(MainActivity tMain) {
        TableLayout tTable = tMain.findViewById(R.id.tabMain);
        List<TableRow> tRows = new ArrayList<>();
        for (int i = 0; i < tTable.getChildCount(); i++) {
            TableRow tRow = (TableRow) tTable.getChildAt(i);
            if (tRow.getChildCount() > 1)
                tRows.add(tRow);
        }
        return tRows;
    }

    /** A cell as shown in portrait: 0 date, 1 begin, 2 break, 3 end, 4 the delete image. */
    protected static View cell(MainActivity tMain, int iRow, int iColumn) {
        return rows(tMain).get(iRow).getChildAt(iColumn);
    }

    /** Opens the editor on a day's begin cell. */
    protected EditActivity editor(MainActivity tMain, int iRow) {
        cell(tMain, iRow, 1).performClick();
        return child(tMain, EditActivity.class);
    }

    protected static void time(Activity tActivity, int iHours, int iMinutes, String sTime) {
        String[] saParts = sTime.isEmpty() ? new String[] {"", ""} : sTime.split(":");
        type(tActivity, iHours, saParts[0]);
        type(tActivity, iMinutes, saParts[1]);
    }

    /** Enters begin, a single break and end of a day in the editor and confirms; "" leaves a time empty. */
    protected void editDay(MainActivity tMain, int iRow, String sBegin, String sBreakFrom, String sBreakTo, String sEnd) {
        EditActivity tEdit = editor(tMain, iRow);
        time(tEdit, R.id.edt_edtBeginHours, R.id.edt_edtBeginMinutes, sBegin);
        time(tEdit, R.id.edt_edtBreakBeginHours, R.id.edt_edtBreakBeginMinutes, sBreakFrom);
        time(tEdit, R.id.edt_edtBreakUntilHours, R.id.edt_edtBreakUntilMinutes, sBreakTo);
        time(tEdit, R.id.edt_edtEndHours, R.id.edt_edtEndMinutes, sEnd);
        click(tEdit, R.id.edt_btnOK);
        back(tEdit);
    }

    /** The file chooser's entry button with this text. */
    protected static Button entry(FileChooserActivity tChooser, String sName) {
        TableLayout tFiles = tChooser.findViewById(R.id.flc_tabFiles);
        for (int i = 0; i < tFiles.getChildCount(); i++) {
            Button tButton = (Button) ((TableRow) tFiles.getChildAt(i)).getChildAt(0);
            if (text(tButton).equals(sName))
                return tButton;
        }
        return null;
    }

    /** Save As through the file chooser; returns the chooser's folder. */
    protected String saveAs(Activity tFrom, int iMenuOrButton, String sName) {
        if (tFrom instanceof MainActivity || tFrom instanceof PasswordActivity)
            menu(tFrom, iMenuOrButton);
        else
            click(tFrom, iMenuOrButton);
        FileChooserActivity tChooser = child(tFrom, FileChooserActivity.class);
        String sFolder = text(tChooser, R.id.flc_lblFolder);
        type(tChooser, R.id.flc_edtFileName, sName);
        click(tChooser, R.id.flc_btnOK);
        back(tChooser);
        return sFolder;
    }

    /** Open through the file chooser, picking the entry sName in the folder it shows. */
    protected void open(Activity tFrom, int iMenu, String sName) {
        menu(tFrom, iMenu);
        FileChooserActivity tChooser = child(tFrom, FileChooserActivity.class);
        entry(tChooser, sName).performClick();
        click(tChooser, R.id.flc_btnOK);
        back(tChooser);
    }
}
