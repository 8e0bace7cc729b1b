/*
 * Shows a line chart of per-day work and break hours read from the shared timer data in the
 * application object. The chart is drawn into a fresh bitmap that is set on the image view. The
 * spinner sets the top of the hour scale, and the two check boxes switch each series on or off;
 * each change redraws the whole chart. OK stores the chosen scale and writes it to the settings
 * file. Save As opens the file chooser through settings held on the application, and the result
 * callback saves the current bitmap as a JPEG.
 */
package com.talnero.timer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.FileOutputStream;

public class StatisticsActivity extends AppCompatActivity implements AdapterView.OnItemSelectedListener, View.OnClickListener {

    private TextView m_lblMax;
    private Spinner m_spinMax;
    private CheckBox m_chkWork;
    private CheckBox m_chkBreak;
    private ImageView m_imgStatistics;
    private Button m_btnOK;
    private Button m_btnSaveAs;
    private BaseApplication m_tApp;
    private String m_msgBtnOK;
    private String m_msgErrorSave;

    /**
     * Registered as a field initializer because the Activity Result API requires registration
     * before the activity is started. The chooser reports the chosen path back through the shared
     * m_tFileChooserSettings, not through the result intent, so only the result code is checked
     * here.
     */
    protected ActivityResultLauncher<Intent> StartActivity = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    if( result.getResultCode() == Activity.RESULT_OK ) {
                        SaveImage(m_tApp.m_tFileChooserSettings.m_sFileName);
                    }
                }
            });

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_statistics);

        m_lblMax = (TextView)findViewById(R.id.sta_lblMax);
        m_spinMax = (Spinner)findViewById(R.id.sta_spinMax);
        m_chkWork = (CheckBox) findViewById(R.id.sta_chkWork);
        m_chkBreak = (CheckBox) findViewById(R.id.sta_chkBreak);
        m_imgStatistics =(ImageView)findViewById(R.id.sta_imgStatistics);
        m_btnOK = (Button) findViewById(R.id.sta_btnOK);
        m_btnSaveAs = (Button) findViewById(R.id.sta_btnSaveAs);

        // The listener is attached before the adapter, so selections made when the adapter is set
        // or by UpdateDisplay also reach onItemSelected and redraw the chart.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
                this, R.array.sta_MaxValues, android.R.layout.simple_spinner_item);

        m_spinMax.setOnItemSelectedListener(this);

        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        m_spinMax.setAdapter(adapter);

        m_chkWork.setOnClickListener(this);
        m_chkBreak.setOnClickListener(this);
        m_btnOK.setOnClickListener(this);
        m_btnSaveAs.setOnClickListener(this);

        // m_tApp must be assigned before DrawStatistics and UpdateDisplay, which both read the
        // timer data and language strings from it.
        m_tApp = (BaseApplication)getApplication();
        DrawStatistics();
        UpdateDisplay();
    }

    @Override
    public void onClick(View view) {

        if( view == m_btnOK ) {
        // The position is stored first because SetStatsParams writes m_iStatsMax, not the spinner
        // value.
        m_tApp.m_iStatsMax = m_spinMax.getSelectedItemPosition();
            SetStatsParams();
            finish();
        }
         else if( view == m_btnSaveAs )
        {
            SaveFile();
        }
        else if(( view == m_chkWork ) || ( view == m_chkBreak ))
        {
            DrawStatistics();
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {

        if( adapterView == m_spinMax )
        {
            DrawStatistics();
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    /**
     * Builds a bitmap as wide as the usable screen minus statsSpaceSide and half the usable screen
     * height. Layers are painted in order: white background, then the work series, then the break
     * series, then the legend, so the axis and labels sit on top of the lines.
     */
    private void DrawStatistics()
    {
        int Width = GetScreenWidth() - (int)getResources().getDimension(R.dimen.statsSpaceSide);
        int Height = GetScreenHeight( )/ 2;

        Bitmap bitmap = Bitmap.createBitmap(Width, Height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);

        Canvas canvas = new Canvas(bitmap);
        // Whatever the view renders here is overwritten by ClearBitmap right after.
        m_imgStatistics.draw(canvas);

        ClearBitmap(canvas, Width, Height);

       if( m_chkWork.isChecked() )
        {
            DrawWorkGraph(canvas, Width, Height);
        }

        if( m_chkBreak.isChecked() )
        {
            DrawBreakGraph(canvas, Width, Height);
        }

        DrawLegend(canvas, Width, Height);
        m_imgStatistics.setImageBitmap(bitmap);
    }

    private boolean ClearBitmap(Canvas canvas, int Width, int Height)
    {
        Paint paint = new Paint();

        //
        // Clear the bitmap
        //
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);

        canvas.drawRect(0,0, Width, Height, paint);

        return(true);
    }

    /**
     * Each distinct date becomes one point, placed at k*cW for the k-th day (1-based). Its height
     * is that day's work hours relative to a scale of 23 minus the spinner position. For example,
     * position 15 gives Max 8; with Max_h 400, 6 hours gives y = 400 - 0.75*400 = 100 plus
     * statsSpaceTop. Hours above Max plot above the top margin.
     */
    private boolean DrawWorkGraph(Canvas canvas, int Width, int Height)
    {
        Paint paint = new Paint();
        String PrvDate = "";

        double Max = 23 - m_spinMax.getSelectedItemPosition();
        int TotalDays = m_tApp.m_tTimMain.GetTotalDays();

        try {
            Point[] point = new Point[TotalDays];

            double Max_h = Height - getResources().getDimension(R.dimen.statsSpaceTotal);
            // TotalDays+1 slots leave a half-open gap at both ends. For example, Width 1000 and 4
            // days give cW 200, with points at x = 200, 400, 600 and 800.
            double cW = Width / (double)(TotalDays + 1);
            double  Scale = Max - 0;

            int ii = 0;

            // Row 0 is skipped. Only the first row of each run of equal dates makes a point, since
            // GetWork returns the total for the whole date.
            for (int i = 1; i < m_tApp.m_tTimMain.GetRows(); ++i) {
                String Date = m_tApp.m_tTimMain.GetCell(ClassTimerFile.CTIM_COLUMN_DATE, i);
                if (!Date.equals(PrvDate)) {
                    point[ii] = new Point();
                    // The pre-increment makes the first point land at cW rather than 0, and leaves
                    // ii one past the new point, which is why point[ii-1] is used below.
                    point[ii].x = (int)(++ii * cW);
                }
                else
                {
                    continue;
                }

                PrvDate = Date;

                String Duration = m_tApp.m_tTimMain.GetWork(Date);

                double Hours = m_tApp.m_tTimMain.TimeToDouble(Duration);
                point[ii-1].y = (int)(Max_h - (Hours / Scale) * Max_h) + (int)getResources().getDimension(R.dimen.statsSpaceTop);
            }

            paint.setColor(BaseApplication.m_ciWorkColor);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, BaseApplication.m_ciPenWidthGraph,getResources().getDisplayMetrics()));
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStrokeCap(Paint.Cap.ROUND);

            // Lines are drawn only after all points are computed, so an exception while reading
            // rows draws nothing of this series. TotalDays-1 segments join TotalDays points.
            for( int i = 0; i < TotalDays-1; ++i)
            {
                canvas.drawLine( point[i].x, point[i].y, point[i+1].x, point[i+1].y, paint);
            }

        }
        catch(Exception e)
        {
            return(false);
        }

        return (true);
    }
    /**
     * Same layout and scale as DrawWorkGraph, but plots GetBreak for each date in the break color.
     * Any change to the point placement should be mirrored in both methods so the two series stay
     * aligned.
     */
    private boolean DrawBreakGraph(Canvas canvas, int Width, int Height)
    {
        Paint paint = new Paint();
        String PrvDate = "";

        double Max = 23 - m_spinMax.getSelectedItemPosition() ;
        int TotalDays = m_tApp.m_tTimMain.GetTotalDays();

        try {
            Point[] point = new Point[TotalDays];

            double Max_h = Height - getResources().getDimension(R.dimen.statsSpaceTotal);
            double cW = Width / (double)(TotalDays + 1);
            double  Scale = Max - 0;

            int ii = 0;

            for (int i = 1; i < m_tApp.m_tTimMain.GetRows(); ++i) {
                String Date = m_tApp.m_tTimMain.GetCell(ClassTimerFile.CTIM_COLUMN_DATE, i);
                if (!Date.equals(PrvDate)) {
                    point[ii] = new Point();
                    point[ii].x = (int)(++ii * cW);
                }
                else
                {
                    continue;
                }

                PrvDate = Date;

                String Duration = m_tApp.m_tTimMain.GetBreak(Date);

                double Hours = m_tApp.m_tTimMain.TimeToDouble(Duration);
                point[ii-1].y = (int)(Max_h - (Hours / Scale) * Max_h) + (int)getResources().getDimension(R.dimen.statsSpaceTop);
            }

            paint.setColor(BaseApplication.m_ciBreakColor);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, BaseApplication.m_ciPenWidthGraph,getResources().getDisplayMetrics()));
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStrokeCap(Paint.Cap.ROUND);

            for( int i = 0; i < TotalDays-1; ++i)
            {
                canvas.drawLine( point[i].x, point[i].y, point[i+1].x, point[i+1].y, paint);
            }

        }
        catch(Exception e)
        {
            return(false);
        }

        return (true);
    }
    /**
     * Draws the horizontal axis, one tick per slot, the file name at the top, and the first and
     * last dates under the axis.
     */
    private boolean DrawLegend(Canvas canvas, int Width, int Height)
    {
        Rect rect = new Rect();
        Paint paint = new Paint();

        int TotalDays = m_tApp.m_tTimMain.GetTotalDays();
        int LineSpace = (int)getResources().getDimension(R.dimen.statsSpaceLine);
        int OffsetY;

        try
        {
            double cW = Width / (double)(TotalDays + 1);

            paint.setColor(Color.BLACK);
            // 16 is multiplied by the display density so the text keeps the same physical size
            // across screens.
            paint.setTextSize(16 * getResources().getDisplayMetrics().density);

            double Y = Height - getResources().getDimension(R.dimen.statsSpaceBottom);

            // The axis runs from the first point to the last point, at x = cW to x = TotalDays*cW.
            canvas.drawLine( (int)cW, (int)Y, (int)(cW * (TotalDays)), (int)Y, paint);

            // The loop gives TotalDays+1 ticks, the last at (TotalDays+1)*cW, which equals Width.
            // For example, 4 days with cW 200 put ticks at 200 through 1000.
            for( int i = 0; i<=TotalDays; ++i)
            {
                int X = (int)((i + 1) * cW);

                canvas.drawLine( X, (int)Y - LineSpace, X, (int)Y + LineSpace, paint);
            }

            String FileName;

            if( (m_tApp.m_sFileName == null) || (m_tApp.m_sFileName.length() == 0)) {
                FileName = "";
            }
            else {
                FileName = new File(m_tApp.m_sFileName).getName();
            }

            OffsetY = LineSpace * 5;

            canvas.drawText( FileName, (float)cW/2, (float)OffsetY, paint);
            canvas.drawText( m_tApp.m_tTimMain.GetCell(ClassTimerFile.CTIM_COLUMN_DATE,1), (float)cW/2, (float)(Y + OffsetY), paint);

            // The first and last date labels come from rows 1 and GetRows()-1. With no data rows,
            // GetCell must cope with those indexes or the catch returns false.
            String LastDay = m_tApp.m_tTimMain.GetCell(ClassTimerFile.CTIM_COLUMN_DATE,m_tApp.m_tTimMain.GetRows()-1);

            paint.getTextBounds(LastDay, 0, LastDay.length(), rect);
            int TextWidth = rect.width();

            // The last date is right-aligned so that it ends cW/2 before the bitmap edge,
            // mirroring the first date, which starts at cW/2.
            canvas.drawText( LastDay, (float)( Width - TextWidth - (cW /2)), (float)(Y + OffsetY), paint);
        }
        catch(Exception ve)
        {
            return(false);
        }

        return(true);
    }

    /**
     * Proposes a name for the image built from the loaded file's name. For example, "log.csv"
     * becomes "log" followed by m_csImageExt, since only the text after the last dot is replaced.
     * With no file loaded, the proposed name is empty.
     */
    private void SaveFile()
    {
        String Name;

        if( (m_tApp.m_sFileName == null) || (m_tApp.m_sFileName.length() == 0)) {
            Name = "";
        }
        else {
            Name = new File(m_tApp.m_sFileName).getName();

            if( Name.contains("."))
            {
                int i = Name.lastIndexOf('.');
                Name = Name.substring(0,i);
            }

            Name += BaseApplication.m_csImageExt;
        }

        // These settings live on the application object so FileChooserActivity can read them and
        // write back the chosen m_sFileName, which the result callback then passes to SaveImage.
        m_tApp.m_tFileChooserSettings.m_sFileName = Name;
        m_tApp.m_tFileChooserSettings.m_sFolder = m_tApp.m_sCurrentFolder;
        m_tApp.m_tFileChooserSettings.m_sExtension = BaseApplication.m_csImageExt;
        m_tApp.m_tFileChooserSettings.m_bIsOpenDialog = false;

        Intent intent = new Intent(this, FileChooserActivity.class);
        StartActivity.launch(intent);
    }

    /**
     * Saves the bitmap currently shown, not a fresh rendering, so the file matches what the user
     * sees. The image is stored as a JPEG at quality 90 under a name forced to the image
     * extension. On any exception it shows a dialog with the error text and the name, then returns
     * false.
     */
    private boolean SaveImage(String Name)
    {
        try {
            Name = m_tApp.m_tClassFile.SetFileExtension( Name, BaseApplication.m_csImageExt);

            File file = new File(Name);
            FileOutputStream fOut = new FileOutputStream(file);
            Bitmap SaveBitmap = ((BitmapDrawable)m_imgStatistics.getDrawable()).getBitmap();
            SaveBitmap.compress(Bitmap.CompressFormat.JPEG, 90, fOut);
            fOut.flush();
            fOut.close();
        }
        catch(Exception ve)
        {
            AlertDialog.Builder b = new AlertDialog.Builder(this);
            b.setMessage(m_msgErrorSave + Name);
            b.setNeutralButton(m_msgBtnOK, null);
            b.show();

            return(false);
        }

        return(true);
    }

    /**
     * Subtracts the parent view's left and right padding, scaled as dip by the display density,
     * from the display width in pixels.
     */
    private int GetScreenWidth()
    {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        int Width = displayMetrics.widthPixels;

        View V = (View)m_imgStatistics.getParent();

        float Right = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, V.getPaddingRight(), displayMetrics);
        float Left = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, V.getPaddingLeft(), displayMetrics);

        Width -= (int)(Right + Left);

        return(Width);
    }
    /**
     * Same as GetScreenWidth, applied to the display height and the top and bottom padding.
     * DrawStatistics uses half of the result.
     */
    private int GetScreenHeight()
    {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        int Height = displayMetrics.heightPixels;

        View V = (View)m_imgStatistics.getParent();

        float Top = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, V.getPaddingTop(), displayMetrics);
        float Bottom = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, V.getPaddingBottom(), displayMetrics);

        Height -= (int)(Top + Bottom);

        return(Height);
    }

    /**
     * Loads all captions from the language resources, including the two message strings SaveImage
     * uses. It then restores the saved scale choice on the spinner.
     */
    private void UpdateDisplay()
    {
        setTitle(m_tApp.m_tLanguage.GetResourceString("sta_title"));
        m_lblMax.setText(m_tApp.m_tLanguage.GetResourceString("sta_lblMax"));
        m_chkWork.setText(m_tApp.m_tLanguage.GetResourceString("sta_chkWork"));
        m_chkBreak.setText(m_tApp.m_tLanguage.GetResourceString("sta_chkBreak"));
        m_btnOK.setText(m_tApp.m_tLanguage.GetResourceString("sta_btnOK"));
        m_btnSaveAs.setText(m_tApp.m_tLanguage.GetResourceString("sta_btnSaveAs"));

        m_msgBtnOK = m_tApp.m_tLanguage.GetResourceString("sta_btnOK");
        m_msgErrorSave = m_tApp.m_tLanguage.GetResourceString("sta_msgErrorSave");

        m_spinMax.setSelection(m_tApp.m_iStatsMax);
    }

    /**
     * Writes the stored scale under "StatsMax" and saves the settings file in the app's files
     * directory. The boolean result reports whether the save succeeded; onClick ignores it.
     */
    private boolean SetStatsParams()
    {
        Context context = getApplicationContext();

        m_tApp.m_tSettings.SetParameter("StatsMax", m_tApp.m_iStatsMax);

        return(m_tApp.m_tSettings.SaveToFile(context.getFilesDir() + BaseApplication.m_csSettingsFile));
    }
}
