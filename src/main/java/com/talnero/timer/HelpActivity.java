/*
 * Shows localized help text with a single OK button that closes the screen. The title, text and
 * button caption come from the application's language resources, so m_tApp must be assigned in
 * onCreate before UpdateDisplay reads it.
 */
package com.talnero.timer;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class HelpActivity extends AppCompatActivity implements View.OnClickListener
{
    //
    // Class Members
    //
    private Button          m_btnOK;
    private TextView        m_lblHelp;
    private BaseApplication m_tApp;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView( R.layout.activity_help );

        // find buttons
        m_btnOK   = (Button) findViewById(R.id.help_btnOkay);
        m_lblHelp = (TextView) findViewById(R.id.help_lblHelp);

        // attach click listeners
        m_btnOK.setOnClickListener( this );

        // remember application instance
        m_tApp = (BaseApplication) getApplication();

        // update display
        UpdateDisplay();
    }

    @Override
    public void onClick(View v)
    {
        // Only the OK button uses this listener; finish returns to the caller, which receives
        // RESULT_CANCELED because no result is set.
        if( v == m_btnOK )
            finish();
    }

    //
    // Private Functions
    //
    private void UpdateDisplay()
    {
        // set the language
        setTitle( m_tApp.m_tLanguage.GetResourceString( "hlp_title" ) );
        m_lblHelp.setText(  m_tApp.m_tLanguage.GetResourceString( "hlp_lblHelp" ) );
        m_btnOK.setText(    m_tApp.m_tLanguage.GetResourceString( "hlp_btnOK" ) );
    }
}
