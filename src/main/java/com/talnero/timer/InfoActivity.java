/*
 * Information screen that shows localized captions and several labels whose embedded links are
 * made clickable. Its OK button closes the screen with RESULT_OK, and its Help button opens
 * HelpActivity. Help is launched through an activity result launcher registered when the object is
 * built. That launcher's callback takes no action for any result code, so returning from Help just
 * resumes this screen.
 */
package com.talnero.timer;

import android.content.Intent;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;

public class InfoActivity extends AppCompatActivity implements View.OnClickListener
{
    //
    // Class Members
    //
    private Button          m_btnOK;
    private Button          m_btnHelp;
    private TextView        m_lblWeb;
    private TextView        m_lblVersionCheckUpdate;
    private TextView        m_lblGreek;
    private TextView        m_lblJapanese;
    private TextView        m_lblDanish;
    private BaseApplication m_tApp;

    /**
     * Registration happens in a field initializer because the AndroidX result API requires
     * launchers to be registered before the activity reaches STARTED; registering later, for
     * example inside onClick, throws.
     */
    protected ActivityResultLauncher<Intent> StartActivity = registerForActivityResult( new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>()
            {
                @Override
                public void onActivityResult( ActivityResult result )
                {
                    if( result.getResultCode() == AppCompatActivity.RESULT_OK )
                        return;
                    if( result.getResultCode() == AppCompatActivity.RESULT_CANCELED )
                        return;
                }
            } );


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView( R.layout.activity_info );

        // find link labels and make them clickable
        m_lblWeb = (TextView) findViewById( R.id.inf_lblWeb );
        // LinkMovementMethod makes link spans in the label's text respond to taps; without it
        // links still render but are not clickable.
        m_lblWeb.setMovementMethod( LinkMovementMethod.getInstance() );
        m_lblVersionCheckUpdate = (TextView) findViewById( R.id.inf_lblVersionCheckUpdate );
        m_lblVersionCheckUpdate.setMovementMethod( LinkMovementMethod.getInstance() );
        m_lblGreek = (TextView) findViewById( R.id.inf_lblGreek );
        m_lblGreek.setMovementMethod( LinkMovementMethod.getInstance() );
        m_lblJapanese = (TextView) findViewById( R.id.inf_lblJapanese );
        m_lblJapanese.setMovementMethod( LinkMovementMethod.getInstance() );
        m_lblDanish = (TextView) findViewById( R.id.inf_lblDanish );
        m_lblDanish.setMovementMethod( LinkMovementMethod.getInstance() );

        // find buttons
        m_btnOK     = (Button) findViewById(R.id.inf_btnOK);
        m_btnHelp   = (Button) findViewById(R.id.inf_btnHelp);

        // attach click listeners
        m_btnOK.setOnClickListener( this );
        m_btnHelp.setOnClickListener( this );

        // remember application instance
        m_tApp = (BaseApplication) getApplication();

        // update display
        UpdateDisplay();
    }

    @Override
    public void onClick(View v)
    {
        if( v == m_btnOK )
        {
            setResult( AppCompatActivity.RESULT_OK );
            finish();
        }

        if( v == m_btnHelp )
        {
            Intent      tIntent;

            // HelpActivity opens on top of this screen, which stays in place and resumes when Help
            // finishes.
            tIntent = new Intent( InfoActivity.this, HelpActivity.class);
            StartActivity.launch( tIntent );

            return;
        }
    }

    //
    // Private Functions
    //
    private void UpdateDisplay()
    {
        // set the language
        setTitle( m_tApp.m_tLanguage.GetResourceString( "inf_title" ) );
        // Only the title and the two buttons get text here; the link labels are not set in this
        // method.
        m_btnHelp.setText(  m_tApp.m_tLanguage.GetResourceString( "inf_btnHelp" ) );
        m_btnOK.setText(    m_tApp.m_tLanguage.GetResourceString( "inf_btnOK" ) );
    }
}
