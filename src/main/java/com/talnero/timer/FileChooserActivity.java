package com.talnero.timer;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FileChooserActivity extends AppCompatActivity implements View.OnClickListener {
	/*Const */
	public static final String m_csPathSeparator = File.separator;//use file separator to be compatible with all OS
	public static final String m_csRootFolder = "/";
	public static final String m_csFolderTrail = "/";
	public static final String m_csFolderBack = "..";
	public static final int m_ciColorFolders = R.color.colorAccent;
	/**
	 * Converted to pixels for the device density before use as the button height.
	 */
	public static final int m_ciRowHeight = 35;//in DIP (density independent pixel)
	/*Locals*/
	private TextView m_lblFolder;
	private TableLayout m_tabFiles;
	private EditText m_edtFileName;
	private Button m_btnOK;
	private Button m_btnCancel;
	private String m_sSelectedFileName = "";
	private String m_sCurrentFolder = "";
	private ClassFile m_tClassFile;
	private BaseApplication m_tApp;
	
	/*Menu*/
	private MenuItem m_menInternalStorage;
	private MenuItem m_menExternalStorage;
	private MenuItem m_menRefresh;
	private MenuItem m_menNewFolder;
	private MenuItem m_menDeleteFile;
	private MenuItem m_menDeleteFolder;
	/*Messages*/
	private String m_sMsgBtnOK;
	private String m_sMsgBtnCancel;
	private String m_sMsgNewFolder;
	private String m_sMsgErrorNewFolder;
	private String m_sMsgDeleteFile;
	private String m_sMsgErrorDeleteFile;
	private String m_sMsgDeleteFolder;
	private String m_sMsgErrorDeleteFolder;
	/**
	 * Activity create event
	 * @param savedInstanceState
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_filechooser);
		
		m_lblFolder = (TextView) findViewById(R.id.flc_lblFolder);
		m_tabFiles = (TableLayout) findViewById(R.id.flc_tabFiles);
		m_edtFileName = (EditText) findViewById(R.id.flc_edtFileName);
		m_btnOK = (Button) findViewById(R.id.flc_btnOK);
		m_btnCancel = (Button) findViewById(R.id.flc_btnCancel);
		m_btnOK.setOnClickListener(this);
		m_btnCancel.setOnClickListener(this);
		m_tApp = (BaseApplication)getApplication();
		m_tClassFile = new ClassFile(getApplicationContext());
		//The file name can only be typed in save mode
		if (m_tApp.m_tFileChooserSettings.m_bIsOpenDialog == true) m_edtFileName.setFocusable(false);
		InitializeListFiles();
		// The menu does not exist yet, so this sets the title, buttons and dialog texts;
		// onCreateOptionsMenu runs it again for the menu titles.
		ChangeDisplay();
	}
	/**
	 * Initialize the list of files and folders
	 */
	public void InitializeListFiles() {
		//If folder does not exists, use default
		if (new File(m_tApp.m_tFileChooserSettings.m_sFolder).isDirectory() != true) m_tApp.m_tFileChooserSettings.m_sFolder = m_tClassFile.GetInternalStorage();
		PopulateFileList(m_tApp.m_tFileChooserSettings.m_sFolder);
		//Initialize file name 
		if (m_tApp.m_tFileChooserSettings.m_bIsOpenDialog != true) {
			if (m_tApp.m_tFileChooserSettings.m_sFileName != null  && m_tApp.m_tFileChooserSettings.m_sFileName.length() > 0) {
				File tFile = new File(m_tApp.m_tFileChooserSettings.m_sFileName);
				// Save mode prefills only the name part of the stored path; the folder comes from
				// m_sFolder.
				m_edtFileName.setText(tFile.getName());
			}
		}
	}
	/**
	 * Creates the menu
	 * @param menu
	 * @return true
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.filechooser, menu);
		//Menu
		m_menInternalStorage = menu.findItem(R.id.flc_menInternalStorage);
		m_menExternalStorage = menu.findItem(R.id.flc_menExternalStorage);
		m_menRefresh = menu.findItem(R.id.flc_menRefresh);
		m_menNewFolder = menu.findItem(R.id.flc_menNewFolder);
		m_menDeleteFile = menu.findItem(R.id.flc_menDeleteFile);
		m_menDeleteFolder = menu.findItem(R.id.flc_menDeleteFolder);
		ChangeDisplay();
		return true;
	}
	/**
	 * onClick event
	 * @param view View
	 */
	@Override
    public void onClick(View view) {
		if (view == m_btnOK)  {
			String sFileName = m_edtFileName.getText().toString();
			// An empty name neither closes the activity nor sets a result.
			if (sFileName != null  && sFileName.length() > 0) {
				//In save mode, combine the folder and the entered file name
				//In open mode, only use selected name
				if (m_tApp.m_tFileChooserSettings.m_bIsOpenDialog != true) {
			         // In save mode the result is the current folder plus the typed name. The
			         // result goes back through m_tFileChooserSettings, not the result intent.
			         m_tApp.m_tFileChooserSettings.m_sFileName = m_sCurrentFolder + m_csPathSeparator + sFileName;
				}else m_tApp.m_tFileChooserSettings.m_sFileName = m_sSelectedFileName;
				setResult(RESULT_OK);
				finish();
			}
	    }else if (view == m_btnCancel)  {
			setResult(RESULT_CANCELED);//return cancel
			finish();
	    }
	}
    /**
     * Menu item event
     * @param item Menu item
     * @return true
     */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.flc_menInternalStorage:
			PopulateFileList(m_tClassFile.GetInternalStorage());
			break;
		case R.id.flc_menExternalStorage:
			PopulateFileList(m_tClassFile.GetExternalStorage());
			break;
		case R.id.flc_menRefresh:
			PopulateFileList(m_sCurrentFolder);
			break;
		case R.id.flc_menNewFolder:
			CreateFolder();
			break;
		case R.id.flc_menDeleteFile:
			DeleteFile();
			break;
		case R.id.flc_menDeleteFolder:
			DeleteFolder();
			break;
		}
        // Every item, known or not, is reported as handled.
        return true;
	}
	
	public void onFileListClick(String sFolder, String sName) {
        String sSelect = sName;
        String sNameFolder = sFolder;
        //if folder remove the trailing (back)slash (i.e. cfl/os/)
        if (sSelect.charAt(sSelect.length() - 1) == m_csFolderTrail.charAt(0)){
            sSelect = sSelect.substring(0, sSelect.length() - 1);
        }
        if (sSelect.equals(m_csFolderBack) == true) {
            // Going up cuts the path at its last "/", so "/mnt/sdcard" becomes "/mnt". From "/mnt"
            // the cut leaves "", which the next check turns into the root.
            sNameFolder = sFolder.substring(0, sFolder.lastIndexOf(m_csFolderTrail));
            if (sNameFolder == null || sNameFolder.length() == 0) {
                sNameFolder = m_csRootFolder;//this can occur in case /mnt and user is on /mnt again
            }
        }else if (sNameFolder != null && sNameFolder.equals(m_csRootFolder) == true) {
            // At the root the name is appended without a separator, so "data" gives "/data" rather
            // than "//data".
            sNameFolder = sNameFolder + sSelect;
        } else {
            sNameFolder = sNameFolder + m_csPathSeparator + sSelect;
        }
        m_sSelectedFileName = "";
        //If the item is a file, select it and show its name
        if (new File(sNameFolder).isFile() == true) {
        	m_sSelectedFileName = sFolder + m_csPathSeparator + sSelect;
        	m_edtFileName.setText(sSelect);
        }else {
        	m_tApp.m_tFileChooserSettings.m_sFolder = sNameFolder;
        	//Move into a new folder
			PopulateFileList(sNameFolder);
            if (m_tApp.m_tFileChooserSettings.m_bIsOpenDialog == true) m_edtFileName.setText("");//Clear filename if new folder selected
        }
	}
	/**
	 * Read the files and folders in the current folder. Add the entries as buttons to the layout
	 */
	@SuppressWarnings("deprecation")
	private void PopulateFileList(String sFolder) {
		// Each button's listener captures the folder it was listed in, so a click rebuilds the
		// path from that folder and the button text.
		final String sFolderPass = sFolder;
		ClassMetrics tM = new ClassMetrics();
		List<String> tsFileList = GetFileList(sFolder);
		int iRowHeight = tM.GetPixelsAsDIP(m_ciRowHeight, getApplicationContext());//Calculate the button height using the device density
		Button tBut;
		m_tabFiles.removeAllViews(); //clear any existing button
		m_tabFiles.requestLayout(); //initiate re-layout 
		
		// In open mode every listing, refresh included, clears the picked name.
		if (m_tApp.m_tFileChooserSettings.m_bIsOpenDialog == true) m_edtFileName.setText("");//Always clear the file name
		for (int iR = 0; iR < tsFileList.size(); iR++) {
			TableRow tRow = new TableRow(this);
			tBut = new Button(this);
			String sFileName = tsFileList.get(iR);
			// The button text is the raw entry name and is read back on click to build the path,
			// so it must not be decorated.
			tBut.setText(sFileName);
			tBut.setWidth(tM.GetScreenWidth(this));
			tBut.setHeight(iRowHeight);
			tBut.setBackgroundColor(Color.TRANSPARENT);
			tBut.setGravity(Gravity.LEFT);
			//method will override any ALL CAPS definition
		    tBut.setTransformationMethod(null);
			tBut.setOnClickListener(new View.OnClickListener() {
				@Override
					public void onClick(View view) {
						Button b = (Button)view;
						onFileListClick(sFolderPass, b.getText().toString());
			    	}
				});
			//Check for a folder (slash at end, including root) and show it bold in a different color
			if (sFileName.lastIndexOf(m_csFolderTrail) == sFileName.length() - 1 || 
					sFileName.equals(m_csRootFolder) == true) {
				tBut.setTextColor(getResources().getColor(m_ciColorFolders));
				tBut.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
			}
			tRow.addView(tBut);
			m_tabFiles.addView(tRow);
		}
		m_lblFolder.setText(sFolder);
		// m_sCurrentFolder is updated only after the rows are rebuilt; refresh, save, new folder
		// and delete all resolve paths against it.
		m_sCurrentFolder = sFolder;
	}


	/**
	 * Delete the selected file. Show confirm box as a safe guard
	 */
	private void DeleteFile() {
		String sFileName = m_edtFileName.getText().toString();
		// The file to delete is the name in the edit box, joined with the current folder.
		if (m_sCurrentFolder == null || m_sCurrentFolder.length() <= 0 || sFileName == null || sFileName.length() <= 0) return;
		final String sFileToDelete = m_sCurrentFolder + m_csPathSeparator + sFileName;
		if (new File(sFileToDelete).exists() != true) return;
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(m_sMsgDeleteFile + " - " + sFileToDelete);
		builder.setNegativeButton(m_sMsgBtnCancel, null);
		builder.setPositiveButton(m_sMsgBtnOK, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            	DeleteFileFinal(sFileToDelete);
			}
		});
		builder.show();
	}
	/**
	 * Delete the selected file
	 * @param sFilePath full path of file to delete
	 */
	private void DeleteFileFinal(String sFilePath) {
		File tFile = new File(sFilePath);
		// Existence is checked again because the file may change while the confirm box is open.
		if (tFile.exists() != true) return;
		boolean bError = true;
		try {
			// Deletion is tried only when DeleteFileExtensionMethod returns true; otherwise the
			// error box is shown.
			if (m_tApp.m_tFileChooserSettings.DeleteFileExtensionMethod(sFilePath)) {
				tFile.delete();
				// Success is judged by the file being gone, not by the return value of delete().
				if (tFile.exists() != true) bError = false;
			}
		}catch (Exception tErr) {
		}
		if (bError) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(m_sMsgErrorDeleteFile + " - " + sFilePath);
			builder.setNegativeButton(m_sMsgBtnCancel, null);
			builder.setPositiveButton(m_sMsgBtnOK, null);
			builder.show();
        }else PopulateFileList(m_sCurrentFolder);
	}
	/**
	 * Create a new folder in current folder, get name from user
	 */
	private void CreateFolder() {
		if (new File(m_sCurrentFolder).isDirectory() != true) return;
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(m_sMsgNewFolder + " - " + m_sCurrentFolder);
        final EditText tEditText = new EditText(this);//Create an inputbox
        builder.setView(tEditText);
        builder.setNegativeButton(m_sMsgBtnCancel, null);
        builder.setPositiveButton(m_sMsgBtnOK, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            	CreateFolderFinal(tEditText.getText().toString());
			}
		});
		builder.show();
	}
	/**
	 * Create a new folder
	 * @param sFolderName Name of folder to create
	 */
	private void CreateFolderFinal(String sFolderName) {
		String sNewFolderPath = m_sCurrentFolder + m_csPathSeparator + sFolderName;
		boolean bError = true;
		try {
			File tFile = new File(sNewFolderPath);
			tFile.mkdir();
			// A folder that already exists with this name counts as success.
			bError = !tFile.exists();
		}catch (Exception tErr) {
		}
		if (bError) {
			//Show error
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(m_sMsgErrorNewFolder + " - " + sNewFolderPath);
			builder.setNegativeButton(m_sMsgBtnCancel, null);
			builder.setPositiveButton(m_sMsgBtnOK, null);
			builder.show();
        } else PopulateFileList(m_sCurrentFolder);
	}
	/**
	 * Delete the selected folder. Show confirm box as a safe guard
	 */
	private void DeleteFolder() {
		if (new File(m_sCurrentFolder).isDirectory() != true) return;
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(m_sMsgDeleteFolder + " - " + m_sCurrentFolder);
		builder.setNegativeButton(m_sMsgBtnCancel, null);
		builder.setPositiveButton(m_sMsgBtnOK, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            	// The folder deleted is the one shown at the moment OK is pressed, not a picked
            	// entry.
            	DeleteFolderFinal(m_sCurrentFolder);
			}
        });
		builder.show();
	}
	/**
	 * Delete the selected folder
	 * @param sFolder full path of folder to delete
	 */
	private void DeleteFolderFinal(String sFolder) {
		boolean bError = true;
		try {
			m_tClassFile.DeleteFile(sFolder, false);
			bError = new File(sFolder).exists();
		}catch (Exception tErr) {
		}
		if (bError) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(m_sMsgErrorDeleteFolder + " - " + sFolder);
			builder.setNegativeButton(m_sMsgBtnCancel, null);
			builder.setPositiveButton(m_sMsgBtnOK, null);
			builder.show();
        }else PopulateFileList(m_sCurrentFolder = m_tClassFile.GetPreviousFolder(m_sCurrentFolder));
	}
	/**
	 * Get a list of files and folders for this folder.
	 * @param sFolder Path of folder
	 * @return List of files and folders
	 */
	private List<String> GetFileList (String sFolder){
        List<String> tsFolders = new ArrayList<String>();
        List<String> tsFiles = new ArrayList<String>();
        try {
            File tFolder = new File(sFolder);
            // ".." is added before any check, so a missing or unreadable folder still lists a way
            // up. Only the root lists no "..".
            if (sFolder.equals(m_csRootFolder) != true) tsFolders.add(m_csFolderBack); //always enable to move up
            if (tFolder.exists() != true || tFolder.isDirectory() != true) return tsFolders;
            File[] tList = tFolder.listFiles();
            // listFiles() returns null when the folder cannot be read; the list then holds only
            // "..".
            if (tList == null) return tsFolders;
            //Get the folder items
            for (File tFile : tList) {
                    if (tFile.isDirectory() == true) {
                        	// The trailing "/" marks an entry as a folder for display and for
                        	// onFileListClick.
                        	tsFolders.add(tFile.getName() + m_csFolderTrail);
                    } else {
                    	if (m_tApp.m_tFileChooserSettings.m_sExtension == null || m_tApp.m_tFileChooserSettings.m_sExtension.length() == 0) {
                			tsFiles.add(tFile.getName());
                		}else {
                			//Filter for specific extension
                			String sExtension = m_tClassFile.GetFileExtension(tFile.getName()).toLowerCase();
                			if (m_tApp.m_tFileChooserSettings.m_sExtension.toLowerCase().equals(sExtension))tsFiles.add(tFile.getName());
                		}
                    }
            }
        }catch (Exception tErr) {}
        //Sort the lists to place all the folders and files in alphabetical order
        final Comparator<String> tCompare = new Comparator<String>(){
        	@Override
            public int compare(String s1, String s2){
        		// Plain String.compareTo is case-sensitive, so upper-case names sort before
        		// lower-case ones. ".." sorts ahead of names starting with a letter or digit.
        		return s1.compareTo(s2);
            }
	    };
	    Collections.sort(tsFolders, tCompare);
	    Collections.sort(tsFiles, tCompare);
	    //Add the files list to the folders list and return this list
	    tsFolders.addAll(tsFiles);
	    return tsFolders; 
	}
	/**
	 * Change the language
	 */
	private void ChangeDisplay() {
		if (m_tApp.m_tFileChooserSettings.m_bIsOpenDialog == true) setTitle(m_tApp.m_tLanguage.GetResourceString("flc_title"));
		else setTitle(m_tApp.m_tLanguage.GetResourceString("flc_title_save"));
		// Menu items are null until onCreateOptionsMenu has run.
		if (m_menInternalStorage != null) {
			m_menInternalStorage.setTitle(m_tApp.m_tLanguage.GetResourceString("flc_menInternalStorage"));
			m_menExternalStorage.setTitle(m_tApp.m_tLanguage.GetResourceString("flc_menExternalStorage"));
			m_menRefresh.setTitle(m_tApp.m_tLanguage.GetResourceString("flc_menRefresh"));
			m_menNewFolder.setTitle(m_tApp.m_tLanguage.GetResourceString("flc_menNewFolder"));
			m_menDeleteFile.setTitle(m_tApp.m_tLanguage.GetResourceString("flc_menDeleteFile"));
			m_menDeleteFolder.setTitle(m_tApp.m_tLanguage.GetResourceString("flc_menDeleteFolder"));
		}
		m_btnOK.setText(m_tApp.m_tLanguage.GetResourceString("flc_btnOK"));
		m_btnCancel.setText(m_tApp.m_tLanguage.GetResourceString("flc_btnCancel"));
		
		// Dialog texts are loaded here, so the dialogs depend on this having run first.
		m_sMsgBtnOK = m_tApp.m_tLanguage.GetResourceString("flc_btnOK");
		m_sMsgBtnCancel = m_tApp.m_tLanguage.GetResourceString("flc_btnCancel");
		m_sMsgNewFolder = m_tApp.m_tLanguage.GetResourceString("flc_menNewFolder");
		m_sMsgErrorNewFolder = m_tApp.m_tLanguage.GetResourceString("flc_msgErrorNewFolder");
		m_sMsgDeleteFile = m_tApp.m_tLanguage.GetResourceString("flc_menDeleteFile");
		m_sMsgErrorDeleteFile = m_tApp.m_tLanguage.GetResourceString("flc_msgErrorDeleteFile");
		m_sMsgDeleteFolder = m_tApp.m_tLanguage.GetResourceString("flc_menDeleteFolder");
		m_sMsgErrorDeleteFolder = m_tApp.m_tLanguage.GetResourceString("flc_msgErrorDeleteFolder");
    }
}
