/*
 * Lets the user pick a year and month, prefilled with the current ones, and returns them through
 * the shared BaseApplication object rather than the result Intent. OK validates the fields into
 * m_tApp.m_iNewYear and m_tApp.m_iNewMonth before returning RESULT_OK. Cancel returns
 * RESULT_CANCELED and leaves those fields untouched. The caller should read them only after
 * RESULT_OK.
 */
package com.talnero.timer;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Calendar;

public class NewActivity extends AppCompatActivity implements View.OnClickListener
{
    //
    // Class Members
    //
    TextView                m_lblYear;
    EditText                m_edtYear;
    TextView                m_lblMonth;
    EditText                m_edtMonth;
    Button                  m_btnOK;
    Button                  m_btnCancel;
    private BaseApplication m_tApp;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView( R.layout.activity_new );

        // remember controls
        m_lblYear   = (TextView) findViewById(R.id.new_LblYear);
        m_edtYear   = (EditText) findViewById(R.id.new_edtYear);
        m_lblMonth  = (TextView) findViewById(R.id.new_LblMonth);
        m_edtMonth  = (EditText) findViewById(R.id.new_edtMonth);
        m_btnOK     = (Button) findViewById(R.id.new_btnOK);
        m_btnCancel = (Button) findViewById(R.id.new_btnCancel);

        // Assigned before UpdateDisplay, which reads the language resources through it.
        m_tApp = (BaseApplication) getApplication();

        // set click listener
        m_btnOK.setOnClickListener( this );
        m_btnCancel.setOnClickListener( this );

        // show captions
        UpdateDisplay();

        // initialize date fields
        InitDate();
    }

    @Override
    public void onClick(View v)
    {
        // StoreDate runs before setResult and finish, so the year and month are in place when the
        // caller handles RESULT_OK.
        if( v == m_btnOK )
        {
            // store date to public variables
            StoreDate();

            // send back result
            setResult(RESULT_OK);
            finish();
        }
        else if( v == m_btnCancel )
        {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    //
    // Private Functions
    //
    public void InitDate()
    {
        Calendar    tCal;
        String      sTemp;

        // get current date
        tCal = Calendar.getInstance();

        // year
        sTemp = String.valueOf( tCal.get(Calendar.YEAR) );
        m_edtYear.setText( sTemp );

        // month
        sTemp = String.valueOf( tCal.get( Calendar.MONTH ) + 1 );
        // Calendar.MONTH counts from 0, hence the +1 above: January reads 0 and is shown as 1,
        // matching the 1 to 12 range StoreDate accepts.
        m_edtMonth.setText( sTemp );
    }

    public void StoreDate()
    {
        String      sTemp;
        Calendar    tCal;
        int         iFallback;
        int         iTheYear;
        int         iTheMonth;
        int         iValue;

        // get current date
        tCal = Calendar.getInstance();

        // create fallback value
        iFallback   = tCal.get( Calendar.YEAR );
        // An out-of-range number falls back only for its own field, so year 12000 becomes the
        // current year while a valid month is kept. Text that does not parse, such as an empty
        // field or 5a, throws instead. The catch block then sets both fields to the current date,
        // even if the other value was valid.
        try
        {
            // get value for the year
            sTemp       = m_edtYear.getText().toString();
            iValue      = Integer.valueOf( sTemp ).intValue();
            iTheYear    = ( iValue >= 0 && iValue <= 9999 ) ? iValue : iFallback;

            // get value for the month
            iFallback   = tCal.get( Calendar.MONTH ) + 1;
            sTemp       = m_edtMonth.getText().toString();
            iValue      = Integer.valueOf( sTemp ).intValue();
            // iFallback was reset above to the current month, so month 0 or 13 becomes this month.
            iTheMonth   = ( iValue >= 1 && iValue <= 12 ) ? iValue : iFallback;

            // store values
            m_tApp.m_iNewYear   = iTheYear;
            m_tApp.m_iNewMonth  = iTheMonth;
        }
        catch( Exception e )
        {
            // in case of error, use fallback value
            m_tApp.m_iNewYear   = tCal.get( Calendar.YEAR );
            m_tApp.m_iNewMonth  = tCal.get( Calendar.MONTH ) + 1;
        }
    }

    private void UpdateDisplay()
    {
        setTitle( m_tApp.m_tLanguage.GetResourceString("new_title") );
        m_lblYear.setText( m_tApp.m_tLanguage.GetResourceString( "new_lblYear" ) );
        m_lblMonth.setText( m_tApp.m_tLanguage.GetResourceString( "new_lblMonth" ) );
        m_btnOK.setText( m_tApp.m_tLanguage.GetResourceString( "new_btnOK" ) );
        m_btnCancel.setText( m_tApp.m_tLanguage.GetResourceString( "new_btnCancel" ) );
    }
}
