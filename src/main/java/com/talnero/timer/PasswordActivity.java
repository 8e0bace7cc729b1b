/*
 * Lets the user enter a password into the shared application object and, when the application is
 * in set-password mode, type it a second time to confirm it. OK stores the typed text in
 * BaseApplication's m_sPassword and finishes with RESULT_OK, and Cancel finishes with
 * RESULT_CANCELED. Menu items launch a generator activity or a file chooser through one launcher.
 * Before each launch, m_tPasswordState records which child was started, and the single callback
 * reads that state and the values the child left in the application object to fill the field, load
 * a password file or save one. ChangeDisplay applies the localized texts and the display settings.
 */
package com.talnero.timer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;

import java.io.File;

public class PasswordActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Tells the result callback which child activity a result belongs to; only its ordinal is
     * saved across recreation, so reordering the constants changes how saved bundles map back.
     */
    public enum PASSWORD_STATE {STATE_NONE, STATE_GENERATEDIALOG, STATE_OPENDIALOG, STATE_SAVEASDIALOG}

    /**
     * Set just before each launch and reset to STATE_NONE by the callback once an OK or cancelled
     * result arrives.
     */
    public PASSWORD_STATE m_tPasswordState = PASSWORD_STATE.STATE_NONE;

    private BaseApplication m_tApp;

    private TextView m_lblFile;
    private TextView m_lblPassword;
    private EditText m_edtPassword;
    private Button m_btnShowPassword;
    private TextView m_lblConfirmation;
    private EditText m_edtConfirmation;
    private Button m_btnOK;
    private Button m_btnCancel;
    
    private MenuItem m_menOpen;
    private MenuItem m_menSaveAs;
    private MenuItem m_menGenerator;
    
    /**
     * Localized texts filled by ChangeDisplay and used when the save-error and mismatch dialogs
     * are built.
     */
    private String m_sMsgErrorSave;
    private String m_sMsgPasswordMismatch;
    private String m_sMsgBtnOK;
    
    /**
     * Whether the fields show plain text; the show button flips it, and ChangeDisplay resets it
     * from the PlainPassword setting.
     */
    private boolean m_bShowPassword;

    // handles the result of the generator and file chooser dialogs depending on the current state
    protected ActivityResultLauncher<Intent> StartActivity = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result)
                {
                // A result code other than OK or CANCELED leaves the state as it was.
                if(result.getResultCode() == RESULT_OK)
                    {
                    // The children hand their data back through the shared application object, not
                    // the result Intent, so the recorded state decides which field to read.
                    if(m_tPasswordState == PASSWORD_STATE.STATE_GENERATEDIALOG)
                        {
                        m_edtPassword.setText(m_tApp.m_sGeneratedPassword);
                        }
                    else if(m_tPasswordState == PASSWORD_STATE.STATE_OPENDIALOG)
                        {
                        LoadPasswordFile(m_tApp.m_tFileChooserSettings.m_sFileName);
                        }
                    else if(m_tPasswordState == PASSWORD_STATE.STATE_SAVEASDIALOG)
                        {
                        SavePasswordFile(m_tApp.m_tFileChooserSettings.m_sFileName);
                        }
                    m_tPasswordState = PASSWORD_STATE.STATE_NONE;
                    }
                else if(result.getResultCode() == RESULT_CANCELED)
                    {
                    m_tPasswordState = PASSWORD_STATE.STATE_NONE;
                    }
                }
            });
    @Override
    protected void onCreate(Bundle savedInstanceState)
        {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password);

        m_tApp = (BaseApplication) getApplication();

        m_lblFile = (TextView)findViewById(R.id.pas_lblFile);
        m_lblPassword = (TextView)findViewById(R.id.pas_lblPassword);
        m_edtPassword = (EditText)findViewById(R.id.pas_edtPassword);
        m_btnShowPassword = (Button)findViewById(R.id.pas_btnShowPassword);
        m_btnShowPassword.setOnClickListener(this);
        m_lblConfirmation = (TextView)findViewById(R.id.pas_lblConfirmation);
        m_edtConfirmation = (EditText)findViewById(R.id.pas_edtConfirmation);
        m_btnOK = (Button)findViewById(R.id.pas_btnOK);
        m_btnOK.setOnClickListener(this);
        m_btnCancel = (Button)findViewById(R.id.pas_btnCancel);
        m_btnCancel.setOnClickListener(this);

        m_lblFile.setText(m_tApp.m_sFileName);

        m_bShowPassword = false;
        // The fields are filled from the stored password only on a fresh start. After recreation
        // the EditTexts keep their restored text, and the pending state is restored for the
        // child's result.
        ChangeDisplay(savedInstanceState == null);
        // The launcher callback can arrive after the activity is recreated, so the state saved in
        // onSaveInstanceState is needed to route that result.
        if(savedInstanceState != null)
            m_tPasswordState = PASSWORD_STATE.values()[savedInstanceState.getInt("PasswordState")];
        }

    @Override
    protected void onSaveInstanceState(Bundle outState)
        {
        super.onSaveInstanceState(outState);
        // Stored as an ordinal; onCreate turns it back into the enum through values().
        outState.putInt("PasswordState", m_tPasswordState.ordinal());
        }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
        {
        getMenuInflater().inflate(R.menu.password, menu);
        
        m_menOpen = menu.findItem(R.id.pas_menOpen);
        m_menSaveAs = menu.findItem(R.id.pas_menSaveAs);
        m_menGenerator = menu.findItem(R.id.pas_menGenerator);
        // Made visible only in set-password mode; otherwise it keeps the visibility the menu
        // resource gives it.
        if(m_tApp.m_bSetPassword) m_menGenerator.setVisible(true);
        
        // The menu items exist only from here on, so the texts are applied again to title them;
        // false keeps whatever is typed in the fields.
        ChangeDisplay(false);
        
        return true;
        }

    @Override
    public void onClick(View v)
        {
        if(v == m_btnShowPassword)
            {
            m_bShowPassword = !m_bShowPassword;
            ShowPassword(m_bShowPassword);
            }
        else if(v == m_btnOK)
            {
            String sPassword = m_edtPassword.getText().toString();
            // An empty password does nothing: the activity stays open and no message is shown.
            if(sPassword == null || sPassword.length() == 0) return;
            if(m_tApp.m_bSetPassword)
                {
                // In set-password mode a failed confirmation shows its dialog and keeps the
                // activity open.
                if(!CheckPasswordConfirmation()) return;
                }
            // The caller receives only the result code and reads the password from the application
            // object.
            m_tApp.m_sPassword = sPassword;
            setResult(Activity.RESULT_OK);
            finish();
            }
        else if(v == m_btnCancel)
            {
            setResult(Activity.RESULT_CANCELED);
            finish();
            }
        }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
        {
        final int id = item.getItemId();

        switch(id)
            { 
            case R.id.pas_menGenerator:
                Intent intent = new Intent(this, GeneratorActivity.class);
                // The state is set before the launch so that the callback copies
                // m_sGeneratedPassword into the field.
                m_tPasswordState = PASSWORD_STATE.STATE_GENERATEDIALOG;
                StartActivity.launch(intent);
                break;
                
            case R.id.pas_menOpen:
                LoadPassword();
                break;
                
            case R.id.pas_menSaveAs:
                SavePassword();
                break;
            }

        // Returns true even for item ids that no case handles.
        return true;
        }

    private void LoadPassword()
        {
        m_tPasswordState = PASSWORD_STATE.STATE_OPENDIALOG;
        
        // The chooser reads its folder, extension and mode from the shared settings object, so
        // these must be set before launch.
        m_tApp.m_tFileChooserSettings.m_sFolder = m_tApp.m_sCurrentFolder;
        m_tApp.m_tFileChooserSettings.m_sExtension = BaseApplication.m_csPasswordFileExt;
        m_tApp.m_tFileChooserSettings.m_bIsOpenDialog = true;
        Intent intent = new Intent(this, FileChooserActivity.class);
        StartActivity.launch(intent);
        }
    
    public void LoadPasswordFile(String sFileName)
        {
        ClassPasswordGenerator tGenerator = new ClassPasswordGenerator();
        String sPassword = tGenerator.LoadPasswordFile(sFileName);
        // A null or empty load result leaves the field unchanged; otherwise the cursor is placed
        // after the last character.
        if(sPassword != null && sPassword.length() > 0)
            {
            m_edtPassword.setText(sPassword);
            m_edtPassword.setSelection(sPassword.length());
            }
        }
    
    private void SavePassword()
        {
        m_tPasswordState = PASSWORD_STATE.STATE_SAVEASDIALOG;
        
        // Suggests a name from the current file, e.g. "/d/run.v2.txt" gives "run.v2.txt", then
        // "run.v2", then "run.v2" plus the password extension; with no current file the chooser
        // gets "".
        String sFileName = "";
        if(m_tApp.m_sFileName != null && m_tApp.m_sFileName.length() != 0)
            {
            sFileName = new File(m_tApp.m_sFileName).getName();
            if(sFileName.contains(".")) sFileName = sFileName.substring(0, sFileName.lastIndexOf('.')); // remove extension
            sFileName += BaseApplication.m_csPasswordFileExt;
            }
        
        m_tApp.m_tFileChooserSettings.m_sFolder = m_tApp.m_sCurrentFolder;
        m_tApp.m_tFileChooserSettings.m_sFileName = sFileName;
        m_tApp.m_tFileChooserSettings.m_sExtension = BaseApplication.m_csPasswordFileExt;
        m_tApp.m_tFileChooserSettings.m_bIsOpenDialog = false;
        Intent intent = new Intent(this, FileChooserActivity.class);
        StartActivity.launch(intent);
        }
    private boolean SavePasswordFile(String sFileName)
        {
        ClassPasswordGenerator tGenerator = new ClassPasswordGenerator();
        // Saves the text now in the field, which can differ from m_tApp.m_sPassword; on failure
        // the file name is appended to the error message.
        boolean bFlag = tGenerator.SavePasswordFile(sFileName, m_edtPassword.getText().toString());
        if(bFlag == false)
            {
            AlertDialog.Builder tDialog = new AlertDialog.Builder(this);
            tDialog.setMessage(m_sMsgErrorSave + sFileName);
            tDialog.setNeutralButton(m_sMsgBtnOK, null);
            tDialog.show();
            return false;
            }
        return true;
        }
    private boolean CheckPasswordConfirmation()
        {
        AlertDialog.Builder tDialog = new AlertDialog.Builder(this);

        String sPassword = m_edtPassword.getText().toString();
        String sConfirmation = m_edtConfirmation.getText().toString();
        // Both entries must be at least two characters long and equal: "a"/"a" fails, "ab"/"ab"
        // passes, "ab"/"ac" fails.
        boolean bFlag = sPassword != null && sPassword.length() > 1
                && sConfirmation != null && sConfirmation.length() > 1
                && sPassword.equals(sConfirmation);
        if(bFlag == false)
            {
            tDialog.setMessage(m_sMsgPasswordMismatch);
            tDialog.setNeutralButton(m_sMsgBtnOK, null);
            tDialog.show();
            return false;
            }
        return true;
        }

    private void ShowPassword(boolean bFlag)
        {
        if(bFlag == true)
            {
            m_edtPassword.setInputType(InputType.TYPE_CLASS_TEXT);
            // The confirmation field is changed only in set-password mode, the only mode in which
            // ChangeDisplay shows it.
            if(m_tApp.m_bSetPassword)
                m_edtConfirmation.setInputType(InputType.TYPE_CLASS_TEXT);
            }
        else
            {
            m_edtPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            if(m_tApp.m_bSetPassword)
                m_edtConfirmation.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            }
        // Moves the cursor back to the end of each field after the input type changes.
        RefreshPasswordSelection();
        }
    private void RefreshPasswordSelection()
        {
        String sPassword = m_edtPassword.getText().toString();
        if(sPassword != null && sPassword.length() > 0)
            m_edtPassword.setSelection(sPassword.length());
        // The confirmation field is handled only when set-password mode makes it visible.
        if(m_tApp.m_bSetPassword)
            {
            String sConfirmation = m_edtConfirmation.getText().toString();
            if(sConfirmation != null && sConfirmation.length() > 0)
                m_edtConfirmation.setSelection(sConfirmation.length());
            }
        }

    /**
     * Applies the localized texts and the display settings; bWritePasswords decides whether the
     * stored password overwrites the fields, which onCreate allows only on a fresh start.
     */
    private void ChangeDisplay(boolean bWritePasswords)
        {
        setTitle(m_tApp.m_tLanguage.GetResourceString("pas_title"));
        m_lblPassword.setText(m_tApp.m_tLanguage.GetResourceString("pas_lblPassword"));
        m_lblConfirmation.setText(m_tApp.m_tLanguage.GetResourceString("pas_lblConfirmation"));
        m_btnOK.setText(m_tApp.m_tLanguage.GetResourceString("pas_btnOK"));
        m_btnCancel.setText(m_tApp.m_tLanguage.GetResourceString("pas_btnCancel"));
        
        m_sMsgErrorSave = m_tApp.m_tLanguage.GetResourceString("pas_msgErrorSave");
        m_sMsgPasswordMismatch = m_tApp.m_tLanguage.GetResourceString("pas_PasswordMismatch");
        m_sMsgBtnOK = m_tApp.m_tLanguage.GetResourceString("pas_btnOK");
        
        // The menu items are null until onCreateOptionsMenu runs, so the call from onCreate skips
        // them.
        if(m_menOpen != null) m_menOpen.setTitle(m_tApp.m_tLanguage.GetResourceString("pas_menOpen"));
        if(m_menSaveAs != null) m_menSaveAs.setTitle(m_tApp.m_tLanguage.GetResourceString("pas_menSaveAs"));
        if(m_menGenerator != null) m_menGenerator.setTitle(m_tApp.m_tLanguage.GetResourceString("pas_menGenerator"));
        
        // When PlainPassword is false nothing here changes the input types, so the fields keep
        // their current mode.
        m_bShowPassword = m_tApp.m_tSettings.GetParameterAsBoolean("PlainPassword", false);
        if(m_bShowPassword)
            {
            ShowPassword(true);
            }
        // Without RememberPassword the stored password is written here only in set-password mode,
        // by the block below.
        if(m_tApp.m_tSettings.GetParameterAsBoolean("RememberPassword", true))
            {
            if(bWritePasswords)
                {
                m_edtPassword.setText(m_tApp.m_sPassword);
                }
            RefreshPasswordSelection();
            }
        // In set-password mode both fields get the stored password whatever RememberPassword says,
        // and the confirmation row is shown.
        if(m_tApp.m_bSetPassword)
            {
            if(bWritePasswords)
                {
                m_edtPassword.setText(m_tApp.m_sPassword);
                m_edtConfirmation.setText(m_tApp.m_sPassword);
                }
            m_lblConfirmation.setVisibility(View.VISIBLE);
            m_edtConfirmation.setVisibility(View.VISIBLE);
            }
        }
    }
