package com.talnero.timer;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** One test per job of the app, each starting from MainActivity as the launcher does. */
@RunWith(RobolectricTestRunner.class)
public class JobsTest {
    private MainActivity start() {
        Intent tLaunch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.talnero.timer");
        return Robolectric.buildActivity(MainActivity.class, tLaunch).setup().get();
    }

    /** The table rows with cells, the header first; the separator lines are left out. */
    private static List<TableRow> rows(MainActivity tMain) {
        TableLayout tTable = tMain.findViewById(R.id.tabMain);
        List<TableRow> tRows = new ArrayList<>();
        for (int i = 0; i < tTable.getChildCount(); i++) {
            TableRow tRow = (TableRow) tTable.getChildAt(i);
            if (tRow.getChildCount() > 1)
                tRows.add(tRow);
        }
        return tRows;
    }

    private static String text(View tView) {
        return ((TextView) tView).getText().toString();
    }

    private static String text(MainActivity tMain, int iId) {
        return text(tMain.findViewById(iId));
    }

    @Test
    public void job01_startShowsTheCurrentMonth() {
        MainActivity tMain = start();
        Calendar tNow = Calendar.getInstance();
        List<TableRow> tRows = rows(tMain);

        assertEquals(tNow.getActualMaximum(Calendar.DAY_OF_MONTH) + 1, tRows.size());
        assertEquals("Date", text(tRows.get(0).getChildAt(0)));
        assertEquals(String.format("%04d-%02d-01", tNow.get(Calendar.YEAR), tNow.get(Calendar.MONTH) + 1),
                text(tRows.get(1).getChildAt(0)));
        assertEquals("unnamed", text(tMain, R.id.lblFileName));
    }
}
