/*
 * Dialog screen that builds a password from four optional character sets and a length, then hands
 * the accepted password back through the shared BaseApplication object. On start it loads captions
 * from the app's language strings and the last generator settings from m_tApp.m_tSettings. Each
 * Generate press parses the length, calls ClassPasswordGenerator, shows the result in the password
 * field and writes the current settings back to the settings file. OK copies a non-empty password
 * into m_tApp.m_sGeneratedPassword and returns RESULT_OK, and Cancel returns RESULT_CANCELED. The
 * caller should read the password from the application object only after RESULT_OK, since
 * UpdateDisplay clears it when the screen opens.
 */
package com.talnero.timer;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class GeneratorActivity extends AppCompatActivity implements View.OnClickListener
{
    //
    // Private Class Variables
    //
    private BaseApplication m_tApp;

    /**
     * Views are looked up in onCreate and must be assigned before UpdateDisplay runs, because it
     * writes captions and stored values into them.
     */
    private TextView        m_lblPassword;
    private EditText        m_edtPassword;
    private Button          m_btnCopy;
    private TextView        m_lblLength;
    private EditText        m_edtLength;
    private Button          m_btnGenerate;
    /**
     * Each checkbox pairs with the edit field after it: the flag and the field's text are passed
     * together to the generator and saved under a matching pair of settings keys.
     */
    private CheckBox        m_chkUpperCase;
    private EditText        m_edtUpperCase;
    private CheckBox        m_chkLowerCase;
    private EditText        m_edtLowerCase;
    private CheckBox        m_chkNumbers;
    private EditText        m_edtNumbers;
    private CheckBox        m_chkNonAlpha;
    private EditText        m_edtNonAlpha;
    private Button          m_btnOK;
    private Button          m_btnCancel;

    //
    // Activity Overrides
    //

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, or each lookup returns null.
        setContentView( R.layout.activity_generator );

        // remember application instance
        m_tApp = (BaseApplication) getApplication();

        // remember controls
        m_lblPassword   = (TextView) findViewById(R.id.gen_lblPassword);
        m_edtPassword   = (EditText) findViewById(R.id.gen_edtPasswd);
        m_btnCopy       = (Button) findViewById(R.id.gen_btnCopy);
        m_lblLength     = (TextView) findViewById(R.id.gen_lblLength);
        m_edtLength     = (EditText) findViewById(R.id.gen_edtLength);
        m_btnGenerate   = (Button) findViewById(R.id.gen_btnGenerate);
        m_chkUpperCase  = (CheckBox) findViewById(R.id.gen_chkUpperCase);
        m_edtUpperCase  = (EditText) findViewById(R.id.gen_edtUpperCase);
        m_chkLowerCase  = (CheckBox) findViewById(R.id.gen_chkLowerCase);
        m_edtLowerCase  = (EditText) findViewById(R.id.gen_edtLowerCase);
        m_chkNumbers    = (CheckBox) findViewById(R.id.gen_chkNumbers);
        m_edtNumbers    = (EditText) findViewById(R.id.gen_edtNumbers);
        m_chkNonAlpha   = (CheckBox) findViewById(R.id.gen_chkNonAlpha);
        m_edtNonAlpha   = (EditText) findViewById(R.id.gen_edtNonAlpha);
        m_btnOK         = (Button) findViewById(R.id.gen_btnOK);
        m_btnCancel     = (Button) findViewById(R.id.gen_btnCancel);

        // set click listener
        m_btnCopy.setOnClickListener( this );
        // All four buttons share this activity as their listener, and onClick tells them apart by
        // reference.
        m_btnGenerate.setOnClickListener( this );
        m_btnOK.setOnClickListener( this );
        m_btnCancel.setOnClickListener( this );

        m_edtLength.setText( String.valueOf( BaseApplication.m_ciDefaultPwdLen ) );

        // Runs after the views and m_tApp are assigned, because it dereferences both; its setText
        // on the length field replaces the value written on the line above.
        UpdateDisplay();
    }

    //
    // Define Event Handler
    //
    @Override
    public void onClick(View v)
    {
        // Buttons are matched by identity against the stored fields; a click from any other view
        // falls through every branch and does nothing.
        if( v == m_btnGenerate )
        {
            GeneratePassword();
        }
        else if( v == m_btnCopy )
        {
            CopyPassword();
        }
        else if( v == m_btnOK )
        {
            String sPassword = m_edtPassword.getText().toString();
            // An empty field blocks OK: the screen stays open and no result is set, so the user
            // must generate or type a password first.
            if( sPassword != null && sPassword.length() > 0 )
            {
                // The password travels back through the application object, not the result Intent;
                // setResult carries only the code.
                m_tApp.m_sGeneratedPassword = sPassword;
                setResult(RESULT_OK);
                finish();
            }
        }
        else if( v == m_btnCancel )
        {
            // m_sGeneratedPassword still holds the empty string set by UpdateDisplay here, because
            // only the OK branch writes it and that branch finishes the activity.
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    //
    // Private Functions
    //

    private void GeneratePassword()
    {
        ClassPasswordGenerator  tGenerator;

        String  sTemp;
        int     iPasswordLength;

        // get instance of generator
        tGenerator = new ClassPasswordGenerator();

        // get the defined min. length (use default value, if empty or invalid)
        sTemp = m_edtLength.getText().toString();
        // Example: an empty field falls back to the default length, and so does text such as 12a
        // or 99999999999, because valueOf throws NumberFormatException for non-digits and for
        // values beyond int range.
        if( sTemp == null || sTemp.length() == 0 )
        {
            iPasswordLength = BaseApplication.m_ciDefaultPwdLen;
        }
        else
        {
            try
            {
                iPasswordLength = Integer.valueOf( sTemp );
            }
            catch( NumberFormatException e )
            {
                iPasswordLength = BaseApplication.m_ciDefaultPwdLen;
            }
        }
        // Parsing accepts 0 and negatives such as -4; this line replaces them with the default, so
        // the generator always gets a positive length.
        if( iPasswordLength <= 0 ) iPasswordLength = BaseApplication.m_ciDefaultPwdLen;

        // generate the password
        sTemp = tGenerator.GeneratePassword(m_edtUpperCase.getText().toString(), m_chkUpperCase.isChecked(),
                                            m_edtLowerCase.getText().toString(), m_chkLowerCase.isChecked(),
                                            m_edtNumbers.getText().toString(),   m_chkNumbers.isChecked(),
                                            m_edtNonAlpha.getText().toString(),  m_chkNonAlpha.isChecked(),
                                            iPasswordLength);

        // show generated password
        m_edtPassword.setText( sTemp );

        // store Generator parameters for next activities
        StoreGeneratorSettings();
    }

    /**
     * Copies whatever text the password field holds, whether generated or typed and even if empty;
     * the first argument of newPlainText is only the clip's label.
     */
    public void CopyPassword()
    {
        ClipboardManager    tManager= (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);

        // remember text in clipboard
        tManager.setPrimaryClip( ClipData.newPlainText( "simple text", m_edtPassword.getText().toString() ) );
    }

    /**
     * Writes the current dialog values to the settings and returns the result of SaveSettingsFile.
     * An empty or invalid length becomes 8. An empty character field is saved as the generator's
     * default set, so the next opening shows the defaults instead of an empty field.
     */
    private boolean StoreGeneratorSettings()
    {
        // The length is parsed the same way as in GeneratePassword but without the check for zero
        // or negative values, so a typed 0 is saved as 0.
        int     iLength;
        String  sPlainLength;
        String  sUpperCase;
        String  sLowerCase;
        String  sNumbers;
        String  sNonAlpha;

        // get the defined min. length (use default value, if empty or invalid)
        sPlainLength = m_edtLength.getText().toString();
        if( sPlainLength == null || sPlainLength.length() == 0 )
        {
            iLength = BaseApplication.m_ciDefaultPwdLen;
        }
        else
        {
            try
            {
                iLength = Integer.valueOf( sPlainLength );
            }
            catch( NumberFormatException e )
            {
                iLength = BaseApplication.m_ciDefaultPwdLen;
            }
        }

        // get the characters to be used (use default, if empty)
        sUpperCase = m_edtUpperCase.getText().toString();
        if( sUpperCase == null || sUpperCase.length() == 0 ) sUpperCase = ClassPasswordGenerator.PASSGEN_PASSWORD_CHECK_UPPERCASE;
        sLowerCase = m_edtLowerCase.getText().toString();
        if( sLowerCase == null || sLowerCase.length() == 0 ) sLowerCase = ClassPasswordGenerator.PASSGEN_PASSWORD_CHECK_LOWERCASE;
        sNumbers = m_edtNumbers.getText().toString();
        if( sNumbers == null || sNumbers.length() == 0 ) sNumbers = ClassPasswordGenerator.PASSGEN_PASSWORD_CHECK_NUMBERS;
        sNonAlpha = m_edtNonAlpha.getText().toString();
        if( sNonAlpha == null || sNonAlpha.length() == 0 ) sNonAlpha = ClassPasswordGenerator.PASSGEN_PASSWORD_CHECK_SPECIAL;

        // write the parameters to Settings
        m_tApp.m_tSettings.SetParameter( "GeneratorLength",         iLength );
        // Key names here must match those read in UpdateDisplay; a setting round-trips only if
        // both sides use the same string.
        m_tApp.m_tSettings.SetParameter( "GeneratorUseUpperCase",   m_chkUpperCase.isChecked() );
        m_tApp.m_tSettings.SetParameter( "GeneratorUpperCase",      sUpperCase );
        m_tApp.m_tSettings.SetParameter( "GeneratorUseLowerCase",   m_chkLowerCase.isChecked() );
        m_tApp.m_tSettings.SetParameter( "GeneratorLowerCase",      sLowerCase );
        m_tApp.m_tSettings.SetParameter( "GeneratorUseNumbers",     m_chkNumbers.isChecked() );
        m_tApp.m_tSettings.SetParameter( "GeneratorNumbers",        sNumbers );
        m_tApp.m_tSettings.SetParameter( "GeneratorUseNonAlpha",    m_chkNonAlpha.isChecked() );
        m_tApp.m_tSettings.SetParameter( "GeneratorNonAlpha",       sNonAlpha );

        // store new settings
        return m_tApp.SaveSettingsFile();
    }

    /**
     * Called once from onCreate. Captions come from language resource keys prefixed gen_, then
     * each field is filled from settings, with the generator's constants passed as defaults.
     */
    private void UpdateDisplay()
    {
        // dialog title
        setTitle( m_tApp.m_tLanguage.GetResourceString( "gen_title" ) );

        // captions
        m_lblPassword.setText(  m_tApp.m_tLanguage.GetResourceString( "gen_lblPassword" ) );
        m_btnCopy.setText(      m_tApp.m_tLanguage.GetResourceString( "gen_btnCopy" ) );
        m_lblLength.setText(    m_tApp.m_tLanguage.GetResourceString( "gen_lblLength" ) );
        m_btnGenerate.setText(  m_tApp.m_tLanguage.GetResourceString( "gen_btnGenerate" ) );
        m_chkUpperCase.setText( m_tApp.m_tLanguage.GetResourceString( "gen_chkUpperCase" ) );
        m_chkLowerCase.setText( m_tApp.m_tLanguage.GetResourceString( "gen_chkLowerCase" ) );
        m_chkNumbers.setText(   m_tApp.m_tLanguage.GetResourceString( "gen_chkNumbers" ) );
        m_chkNonAlpha.setText(  m_tApp.m_tLanguage.GetResourceString( "gen_chkNonAlpha" ) );
        m_btnOK.setText(        m_tApp.m_tLanguage.GetResourceString( "gen_btnOK" ) );
        m_btnCancel.setText(    m_tApp.m_tLanguage.GetResourceString( "gen_btnCancel" ) );

        // initialize values from settings
        m_edtLength.setText(    String.valueOf( m_tApp.m_tSettings.GetParameterAsInteger( "GeneratorLength", ClassPasswordGenerator.PASSGEN_PASSWORD_MINLENGTH ) ) );
        // All four character sets default to enabled. The length default above is the generator's
        // minimum-length constant, not the BaseApplication default used in GeneratePassword.
        m_chkUpperCase.setChecked(  m_tApp.m_tSettings.GetParameterAsBoolean( "GeneratorUseUpperCase", true ) );
        m_edtUpperCase.setText( m_tApp.m_tSettings.GetParameter(    "GeneratorUpperCase", ClassPasswordGenerator.PASSGEN_PASSWORD_CHECK_UPPERCASE ) );
        m_chkLowerCase.setChecked( m_tApp.m_tSettings.GetParameterAsBoolean( "GeneratorUseLowerCase", true ) );
        m_edtLowerCase.setText( m_tApp.m_tSettings.GetParameter(    "GeneratorLowerCase", ClassPasswordGenerator.PASSGEN_PASSWORD_CHECK_LOWERCASE ) );
        m_chkNumbers.setChecked( m_tApp.m_tSettings.GetParameterAsBoolean( "GeneratorUseNumbers", true ) );
        m_edtNumbers.setText( m_tApp.m_tSettings.GetParameter( "GeneratorNumbers", ClassPasswordGenerator.PASSGEN_PASSWORD_CHECK_NUMBERS ) );
        m_chkNonAlpha.setChecked( m_tApp.m_tSettings.GetParameterAsBoolean( "GeneratorUseNonAlpha", true ) );
        m_edtNonAlpha.setText( m_tApp.m_tSettings.GetParameter( "GeneratorNonAlpha", ClassPasswordGenerator.PASSGEN_PASSWORD_CHECK_SPECIAL ) );

        // we have no valid password
        m_tApp.m_sGeneratedPassword = "";
    }
}
