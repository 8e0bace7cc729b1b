package com.talnero.timer;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import androidx.core.os.EnvironmentCompat;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.RandomAccessFile;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Class ClassFile is responsible for general file operations; create file,
 * copy file, delete file, etc etc.
 *
 */

public class ClassFile
{

    // general constants
    public static final String m_csCharset = "ISO-8859-1";
    public static final String m_csDateFormat = "yyyy-MM-dd HH:mm:ss";

    // file types constants
    public static final int m_ciTypeUndefined = -1;
    public static final int m_ciTypeFolder = 0;
    public static final int m_ciTypeFolderUp = 1;
    public static final int m_ciTypeFile = 10;

    public static final String m_csDirectoryUp = "..";
    public static final String m_csRootDirectory = "/";

    // selector extension constants
    public static final String m_csExtensionsAll = "*.*";
    public static final String m_csExtensionsImages = "*.jpg;*.jpe;*.jpeg;*.gif; *.png;*.bmp;*.webp";
    public static final String m_csExtensionsJpeg = "*.jpg;*.jpe;*.jpeg";
    public static final String m_csExtensionsGIF = "*.gif";
    public static final String m_csExtensionsPNG = "*.png";
    public static final String m_csExtensionsBMP = "*.bmp";
    public static final String m_csExtensionsWEBP = "*.webp";
    public static final String m_csExtensionsAudios = "*.wav;*.m4a;*.amr;*.mp3;*.ogg;*.mkv;*.mid;*.ota;*.imi";
    public static final String m_csExtensionsWAV = "*.wav";
    public static final String m_csExtensionsM4A = "*.m4a";
    public static final String m_csExtensionsAMR = "*.amr";
    public static final String m_csExtensionsMP3 = "*.mp3";
    public static final String m_csExtensionsOGG = "*.ogg;*.mkv";
    public static final String m_csExtensionsMIDI = "*.mid;*.ota;*.imi";
    public static final String m_csExtensionsVideos = "*.apk;*.3gp;*.mp4";
    public static final String m_csExtensionsAPK = "*.apk";
    public static final String m_csExtensions3GPP = "*.3gp";
    public static final String m_csExtensionsMP4 = "*.mp4";

    // important stuff
    private Context m_tContext;
    public static final String m_csFileSeparator = File.separator;
    /**
     * Char form of the separator, for the charAt comparisons on the last character of a path.
     */
    public static final char m_ccFileSeparator = File.separator.charAt( 0 );
    /**
     * Copy buffer size in bytes, and also how often CopyFileOperation checks the stop flag.
     */
    public static final int m_ciFileBlock = 1024;

    // processing variables
    private boolean m_bTerminateProcessing;
    private boolean m_bSearchComplete;

    private List<String> m_slFiles;
    private List<String> m_slDirectories;
    private List<String> m_slSearchResult;
    /**
     * Compared with equals, so only exactly "/" counts as root. "/sdcard/" and "//" do not.
     */
    private String m_sRootDirectory = "/";
    private String m_sCurrentDirectory = "";
    private boolean m_bSortAscending = true;
    private boolean m_bDirectoriesOnTop = true;
    private boolean m_bCheckFileExtension = false;
    private boolean m_bShowHiddenFiles = false;
    private boolean m_bTerminateSearch;

    private int m_iCurrentFiles = 0;
    private int m_iCurrentDirectories = 0;
    private int m_iTotalFiles = 0;
    private int m_iTotalEntries = 0;
    private int m_iTotalDirectories = 0;


    private String m_sFileExtensions = "*.*";

    /**
     * Copied from the static default when the instance is created. Changing m_ciDefShredIterations
     * later does not affect existing instances.
     */
    private int m_iShredIterations = m_ciDefShredIterations;
    private boolean m_bShredRandomWriting = true;

    // properties
    public static int m_ciThumbSize = 48;
    /**
     * Static and not final, so a change applies to instances created afterwards and to the
     * fallback in SetShredIterations.
     */
    public static int  m_ciDefShredIterations = 3;
    public static int  m_ciMaxShredIterations = 1024;


    /**
     * The context is needed for the files directory, intents, toasts, resources, the package
     * manager and the external files dirs.
     */
    public ClassFile ( Context tContext )
    {
        m_tContext = tContext;
    }


    /**
     * Function GetCurrentDirectory gets the current directory.
     *
     * @return current directory
     */

    public String GetCurrentDirectory ()
    {
        return m_sCurrentDirectory;
    }


    /**
     * Function SetCurrentDirectory sets the current directory, to be used when file
     * listings are generated. Files or directories not in this directory will not
     * be listed. Directories will be listed as ../ in the list of files and directories.
     *
     * @param sPath current directory
     */

    public void SetCurrentDirectory ( String sPath )
    {
        m_sCurrentDirectory = sPath;
    }


    /**
     * Function SetSortAscending sets the sort order to use in return lists
     * (ie. return list of files and directories)
     * - true    => sort in ascending order
     * - false    => sort in descending order
     *
     * @param bAscending sort ascending or descending
     */

    public void SetSortAscending ( boolean bAscending )
    {
        m_bSortAscending = bAscending;
    }


    /**
     * Function SetDirectoriesOnTop sets the sort order to use in file listings
     * (ie. return list of files and directories)
     * - true    => any directories is added to the top of list followed by files,
     *    both sorted by filename
     * - false    => directories and files are displayed in same list and sorted by
     *    filename
     *
     * @param bOnTop show files on top or not
     */

    public void SetDirectoriesOnTop ( boolean bOnTop )
    {
        m_bDirectoriesOnTop = bOnTop;
    }


    /**
     * Functom GetCurrentFiles gets the number of files in current directory.
     * This method is not exact as it does not take into account if subfolders are included or not.
     * Hidden files must be included for this to work.
     *
     * @return number of files in current directory
     */

    public int GetCurrentFiles ( )
    {
        return m_iCurrentFiles;
    }


    /**
     * Functom GetTotalFiles gets the total number of files in current directory.
     * This method is not exact as it does not take into account if subfolders are included or not.
     * Hidden files counted as well.
     *
     * @return number of files in total in current directory
     */

    public int GetTotalFiles ( )
    {
        return m_iTotalFiles;
    }


    /**
     * Function GetCurrentDirectories gets the number of directories in current directory.
     * This method is not exact as it does not take into account if subfolders are included or not.
     * Hidden directories must be included for this to work.
     *
     * @return number of directories in current directory
     */

    public int GetCurrentDirectories ( )
    {
        return m_iCurrentDirectories;
    }


    /**
     * Function GetTotalDirectories gets the total number of directories in current directory.
     * This method is not exact as it does not take into account if subfolders are included or not.
     * Hidden directories counted as well.
     *
     * @return number of directories in total in current directory
     */

    public int GetTotalDirectories ( )
    {
        return m_iTotalDirectories;
    }


    /**
     * Function GetTotalEntries gets the total number of entries in current directory.
     * This method is not exact as it does not take into account if subfolders are included or not.
     * Hidden entries counted as well.
     *
     * @return number of entries in total in current directory
     */

    public int GetTotalEntries ( )
    {
        return m_iTotalEntries;
    }


    /**
     * Function SetFileExtensions sets what file extensions to be used when creating
     * file listings. Extensions must be separated by semi-colon, ie.
     * SetFileExtensions("*.*");
     * SetFileExtensions("*.htm;*.html;*.HTM");
     * SetFileExtensions("*.abc");
     *
     * @param sExtensions string delimited by ';' (semi-colon) of extensions to include in listings
     */

    public void SetFileExtensions ( String sExtensions )
    {
        m_sFileExtensions = sExtensions;
        // Null or empty means all extensions, so filtering with an empty list accepts every file
        // that has an extension.
        if ( m_sFileExtensions == null || m_sFileExtensions.length() == 0 )
        {
            m_sFileExtensions = m_csExtensionsAll;
        }
    }


    /**
     * Function GetFileExtensions gets list of file extensions to include in return
     * lists (ie. list files and folders). This list is built up by
     * SetFileExtensions(String sExtensions).
     *
     * @return list of file extensions to include in return lists
     */

    public String GetFileExtensions ()
    {
        return m_sFileExtensions;
    }


    /**
     * Function SetCheckFileExtensions sets if to check file extensions to include
     * files in return lists. File extensions are built up by
     * SetFileExtensions(String sExtensions) method.
     * - true    => only include files defined by file extensions list
     * - false    => no check of file extensions list (ie. files of any type is returned)
     *
     * @param bCheckExtensions if to check file extensions
     */

    public void SetCheckFileExtensions ( boolean bCheckExtensions )
    {
        m_bCheckFileExtension = bCheckExtensions;
    }


    /**
     * Function GetCheckFileExtensions returns if to check file extensions in return lists.
     *
     * @return if to check file extensions
     */

    public boolean GetCheckFileExtensions ()
    {
        return m_bCheckFileExtension;
    }


    /**
     * Function SetShowHiddenFiles sets if to show hidden files in return lists (ie.
     * return list of files and directories).
     * - true    => show hidden files and directories
     * - false    => don't show any hidden files and directories
     * <p>
     * Hidden files and directories have a . (dot) in front of filename.
     *
     * @param bShow show or do not show hidden files
     */

    public void SetShowHiddenFiles ( boolean bShow )
    {
        m_bShowHiddenFiles = bShow;
    }


    /**
     * Function GetShowHiddenFiles returns if to show hidden files in return lists.
     *
     * @return if to show hidden files
     */

    public boolean GetShowHiddenFiles ()
    {
        return m_bShowHiddenFiles;
    }


    /**
     * Function StopProcessing is used by delete and copy for big files and
     * recursive copying. This function sets termination flag so as to stop
     * any copy/delete process currently running.
     */

    public void StopProcessing ()
    {
        // DeleteFile, ShredFile and CopyFile clear this flag when they start, so it must be set
        // while an operation runs. It is checked per directory entry and per copy block.
        m_bTerminateProcessing = true;
    }


    /**
     * Function GetShredIterations gets number of iterations to shred (overwrite) a file with
     * when deleting it.
     *
     * @return number of iterations
     */

    public int GetShredIterations ()
    {
        return m_iShredIterations;
    }


    /**
     * Function SetShredIterations sets the number of iterations to shred (overwrite) a file with
     * when deleting it.
     *
     * @param iIterations number of iterations to set to
     */

    public void SetShredIterations ( int iIterations )
    {
        // Out-of-range values fall back to the default rather than being clamped: 0 and 2000 both
        // give 3, while 1024 is kept.
        if ( iIterations <= 0 || iIterations > m_ciMaxShredIterations  )
        {
            m_iShredIterations = m_ciDefShredIterations;
        }
        else
        {
            m_iShredIterations = iIterations;
        }
    }


    /**
     * Function GetShredRandomWriting gets if to write data randomly when overwriting file when shredding.
     *
     * @return if random data is written
     */

    public boolean GetShredRandomWriting ()
    {
        return m_bShredRandomWriting;
    }


    /**
     * Function SetShredRandomWriting sets if to write data randomly when overwriting file when shredding.
     *
     * @param bEnable enable or disable
     */

    public void SetShredRandomWriting ( boolean bEnable )
    {
        m_bShredRandomWriting = bEnable;
    }


    /**
     * Function GetDirectoryContent returns a list of files and folders, according
     * to set current directory and other params.
     * If a file has an extension that does not correspond
     * to the set file extension filter then that file is not included.
     * Returns list of files and directories in set/current directory.
     * List returned can contain a ".." (parent) directory in first index followed
     * by directories, followed by files.
     * - ../
     * -site/data/temp/
     * -media/channels/sound
     * -sounds/Artist - Track 1.mp3
     * -sounds/Artist - Track 2.wma
     * -images/logo.br
     * -images/logo.jpg
     * -index.htm
     * -layout.dwt
     * -view.css
     * <p>
     * Will return files according to different settings:
     * <p>
     * SetDirectoriesOnTop(bOnTop);
     * SetSortAscending(bAscending);
     * SetFileExtensions(sExtensions);
     * SetShowHiddenFiles(bHidden);
     *
     * @param sPath to list
     * @return list of files and directories in set/current directory.
     */

    public List<String> GetDirectoryContent ( String sPath )
    {
        // Fresh lists on every call, so a list returned earlier is not changed by later listings
        // or searches.
        m_slDirectories = new ArrayList<>();
        m_slFiles = new ArrayList<>();

        // Total counters count every entry seen, and Current counters only what goes into the
        // result. A file rejected by the extension filter still adds to TotalFiles but not to
        // CurrentFiles.
        m_iCurrentFiles = 0;
        m_iCurrentDirectories = 0;
        m_iTotalFiles = 0;
        m_iTotalEntries = 0;
        m_iTotalDirectories = 0;

        m_sCurrentDirectory = sPath;

        try
        {
            // read current directory /path
            File file = new File ( sPath );

            // if not a directory - abort
            if ( ! file.exists () || ! file.isDirectory () )
            {
            }
            else
            {
                // read file list
                File[] files = file.listFiles();

                // ok, looping...
                if ( files != null )
                {
                    for ( File value : files )
                    {
                        // The extension filter applies to files only. Directories are kept
                        // whatever their names.
                        if ( value.isDirectory () )
                        {
                            if ( m_bShowHiddenFiles || ! value.isHidden () )
                            {
                                // The trailing separator marks directories, so callers can tell
                                // them from files in the one combined list.
                                m_slDirectories.add ( value.getPath () + m_csFileSeparator);
                                m_iCurrentDirectories++;
                            }
                            m_iTotalDirectories++;
                            m_iTotalEntries++;
                        }
                        else
                        {
                            if ( CompareToExtensions ( value.getName() ) )
                            {
                                if ( m_bShowHiddenFiles || ! value.isHidden () )
                                {
                                    m_slFiles.add ( value.getPath () );
                                    m_iCurrentFiles++;
                                }
                            }
                            m_iTotalFiles++;
                            m_iTotalEntries++;
                        }
                    }
                }
            }

            // sort and add to list (first dirs, then files - if set to)
            if ( ! m_bDirectoriesOnTop )
            {
                m_slDirectories.addAll ( m_slFiles );
                // Merged before sorting, so directories interleave with files by full path.
                SortList ( m_slDirectories, m_bSortAscending );
            }
            else
            {
                SortList ( m_slDirectories, m_bSortAscending );
                SortList ( m_slFiles, m_bSortAscending );
                m_slDirectories.addAll ( m_slFiles );
            }

        }
        catch ( Exception ex )
        {
            ex.getMessage ();
        }

        // add '../' to represent one up
        if ( ! sPath.equals ( m_sRootDirectory ) )
        {
            // ".." is inserted at index 0 after sorting so it stays first. It is added for every
            // path except exactly "/", including "/sdcard/" and paths that are not directories;
            // the latter return a list holding only "..".
            m_slDirectories.add ( 0, m_csDirectoryUp );
        }

        return m_slDirectories;
    }

    /**
     * Function StartSearchDirectoryContent searches the /Path for files and
     * directories that matches sSearchString and returns the matches in two lists
     * (one for files and one for directories).
     * If a file has an extension that does not correspond
     * to the set file extension filter then that file is not included.
     * The search is posted to a handler of the calling thread. After StartSearchDirectoryContent
     * is run - check IsSearchComplete and get result with GetSearchDirectoryContent;
     * if StopSearchDirectoryContent is run to halt current search - you lose that search.
     * <p/>
     * See SearchDirectoryContent for details.
     * <p/>
     * The result lists files and directories in set/current directory.
     * List can contain a ".." (parent) directory in first index followed
     * by directories, followed by files.
     * - ../
     * -site/data/temp/
     * -media/channels/sound
     * -sounds/Artist - Track 1.mp3
     * -sounds/Artist - Track 2.wma
     * -images/logo.br
     * -images/logo.jpg
     * -index.htm
     * -layout.dwt
     * -view.css
     * <p/>
     * Will return files according to different settings:
     * <p/>
     * SetDirectoriesOnTop(bOnTop);
     * SetSortAscending(bAscending);
     * SetFileExtensions(sExtensions);
     * SetShowHiddenFiles(bHidden);
     *
     * @param sDirectory    to start search from
     * @param sSearchString text to look for in names
     * @param bSubfolders   set if to search in subdirectories too
     * @param bIgnoreCase   if to ignore case when searching
     */

    public void StartSearchDirectoryContent ( final String sDirectory, final String sSearchString, final boolean bSubfolders, final boolean bIgnoreCase )
    {
        // Handler() binds to the calling thread's looper, so that thread needs one. The search
        // then runs on that thread and blocks it while it walks the tree.
        Handler handler = new Handler ();
        handler.postAtTime ( new Runnable ()
        {
            public void run ()
            {
                SearchDirectoryContent ( sDirectory, sSearchString, bSubfolders, bIgnoreCase );
            }
        }, System.currentTimeMillis () + 10 );
        handler.postDelayed ( new Runnable ()
        {
            public void run ()
            {
                SearchDirectoryContent ( sDirectory, sSearchString, bSubfolders, bIgnoreCase );
            }
        }, 20 );
    }

    /**
     * See StartSearchDirectoryContent.
     */

    public List<String> SearchDirectoryContent ( String sPath, String sSearchString, boolean bSubfolders, boolean bIgnoreCase )
    {
        m_slDirectories = new ArrayList<> ();
        m_slFiles = new ArrayList<> ();
        m_slSearchResult = new ArrayList<> ();

        m_iCurrentFiles = 0;
        m_iCurrentDirectories = 0;
        m_iTotalFiles = 0;
        m_iTotalEntries = 0;
        m_iTotalDirectories = 0;

        m_sCurrentDirectory = sPath;
        // Both flags are reset on entry, so a StopSearchDirectoryContent issued before this call
        // has no effect on it.
        m_bTerminateSearch = false;
        m_bSearchComplete = false;
        // The recursion sets m_sCurrentDirectory to each directory it visits, so afterwards
        // GetCurrentDirectory returns the last directory visited, not sPath.
        ProcessSearchDirectoryContent ( sPath, sSearchString, bSubfolders, bIgnoreCase );

        // sort and add to list (first dirs, then files - if set to)
        if ( ! m_bDirectoriesOnTop )
        {
            m_slDirectories.addAll ( m_slFiles );
            SortList ( m_slDirectories, m_bSortAscending );
        }
        else
        {
            SortList ( m_slDirectories, m_bSortAscending );
            SortList ( m_slFiles, m_bSortAscending );
            m_slDirectories.addAll ( m_slFiles );
        }

        // add ../ dir entry
        if ( ! m_slDirectories.isEmpty () )
        {
            // ".." is prefixed only when something matched. No match gives an empty list. Entries
            // are full paths.
            m_slSearchResult.add ( m_csDirectoryUp );
            m_slSearchResult.addAll ( m_slDirectories );
        }

        // Also set after a stop, so IsSearchComplete can be true with a partial result.
        m_bSearchComplete = true;
        return m_slSearchResult;
    }

    /**
     * See StartSearchDirectoryContent.
     */

    public void StopSearchDirectoryContent ()
    {
        // A separate flag from StopProcessing, so stopping a search does not stop a copy or
        // delete, and the reverse.
        m_bTerminateSearch = true;
    }

    /**
     * See StartSearchDirectoryContent.
     */

    public List<String> GetSearchDirectoryContent ()
    {
        return m_slSearchResult;
    }

    /**
     * See StartSearchDirectoryContent.
     */

    public boolean IsSearchComplete ()
    {
        return m_bSearchComplete;
    }

    /**
     * See StartSearchDirectoryContent.
     */

    private void ProcessSearchDirectoryContent ( String sPath, String sSearchString, boolean bSearchSub, boolean bIgnoreCase )
    {
        try
        {
            // new current directory
            m_sCurrentDirectory = sPath;

            // read current directory /path
            File file = new File ( sPath );

            // before doing anything check if have been called to terminate processing!
            if ( m_bTerminateSearch )
            {
                // The stop is checked once per directory on entry. The directory being scanned
                // still finishes its loop, and only directories not yet entered are skipped.
                return;
            }

            // if not a directory - abort
            if ( ! file.exists () || ! file.isDirectory () )
            {
                // bye!
            }
            else
            {
                // read folder/directory
                File[] entries = file.listFiles();
                // listFiles returns null on an I/O error or a missing permission, and such a
                // directory then contributes nothing.
                if ( entries == null )
                {
                    return;
                }

                // loop through all items and add files and directories
                for ( File entry : entries )
                {
                    // directory - so just loop
                    if ( entry.isDirectory () )
                    {
                        // only if it should be included
                        if ( m_bShowHiddenFiles || ! entry.isHidden () )
                        {
                            // compare filename
                            if ( entry.getName ().contains ( sSearchString ) || ( bIgnoreCase && entry.getName ().toLowerCase ().contains ( sSearchString.toLowerCase () ) ) )
                            {
                                // A case-sensitive match is tried first, and a lowercase match
                                // only with bIgnoreCase. An empty search string matches every
                                // entry.
                                m_slDirectories.add ( entry.getPath () + m_csFileSeparator );
                                m_iCurrentDirectories++;
                            }
                        }
                        // Totals accumulate across the whole tree, not per directory.
                        m_iTotalDirectories++;
                        m_iTotalEntries++;

                        // if to search in subfolders aswell
                        if ( bSearchSub )
                        {
                            // Subdirectories are descended whether or not they are hidden or
                            // matched. Entries inside a hidden folder that are not hidden
                            // themselves can therefore appear while hidden entries are off.
                            ProcessSearchDirectoryContent ( entry.getAbsolutePath (), sSearchString, bSearchSub, bIgnoreCase );
                        }
                    }
                    else
                    {
                        // or a file - so add to correct list (if correct extension and correct hidden) UNLESS it should be excluded
                        if ( CompareToExtensions ( entry.getName () ) )
                        {
                            // only if it should be included
                            if ( m_bShowHiddenFiles || ! entry.isHidden () )
                            {
                                // compare filename
                                if ( entry.getName ().contains ( sSearchString ) || ( bIgnoreCase && entry.getName ().toLowerCase ().contains ( sSearchString.toLowerCase () ) ) )
                                {
                                    m_slFiles.add ( entry.getPath () );
                                    m_iCurrentFiles++;
                                }
                            }
                        }
                        m_iTotalFiles++;
                        m_iTotalEntries++;
                    }
                }
            }

        }
        catch ( Exception ex )
        {
            // something went wrong
        }
    }

    /**
     * Function GetDirectories returns a list of directories, according
     * to set current directory and other params.
     *
     * @param sDir dir to list
     * @return list of directories in set/current directory.
     */

    public List<String> GetDirectories ( String sDir )
    {
        List<String> filesList = new ArrayList<> ();
        List<String> fileFilesList = new ArrayList<> ();

        m_iCurrentFiles = 0;
        m_iCurrentDirectories = 0;
        m_iTotalFiles = 0;
        m_iTotalEntries = 0;
        m_iTotalDirectories = 0;

        m_sCurrentDirectory = sDir;

        try
        {
            // read current directory /path
            File file = new File ( sDir );

            // add ../ dir entry
            if ( ! sDir.equals ( m_sRootDirectory ) )
            {
                // ".." is added before sorting, so it is sorted together with the directory names.
                // Ascending order places it ahead of names starting with letters or digits, and
                // descending order moves it behind them. For a path that is not a directory, the
                // result holds only "..", unless the path is "/".
                filesList.add ( m_csDirectoryUp );
            }

            // if not a directory - abort
            if ( file.exists () && file.isDirectory () )
            {
                // read folder/directory
                File[] entries = file.listFiles();

                // ok, looping and adding...
                if ( entries != null )
                {
                    for ( File entry : entries )
                    {
                        // if directory - so just loop
                        if ( entry.isDirectory () )
                        {
                            // only if it should be included
                            if ( m_bShowHiddenFiles || ! entry.isHidden () )
                            {
                                // Names only, not full paths, unlike GetDirectoryContent.
                                filesList.add ( entry.getName () + m_csFileSeparator );
                                m_iCurrentDirectories++;
                            }
                            m_iTotalDirectories++;
                            m_iTotalEntries++;
                        }
                        else
                        {
                            // comparte to extensions
                            if ( CompareToExtensions ( entry.getName () ) )
                            {
                                // only if it should be included
                                if ( m_bShowHiddenFiles || ! entry.isHidden () )
                                {
                                    fileFilesList.add ( entry.getName () );
                                    m_iCurrentFiles++;
                                }
                            }
                            m_iTotalFiles++;
                            m_iTotalEntries++;
                        }
                    }
                }

                // sort and add to list (first dirs, then files - if set to)
                if ( ! m_bDirectoriesOnTop )
                {
                    filesList.addAll ( fileFilesList );
                    SortList ( filesList, m_bSortAscending );
                }
                else
                {
                    SortList ( filesList, m_bSortAscending );
                    SortList ( fileFilesList, m_bSortAscending );
                    filesList.addAll ( fileFilesList );
                }
            }
        }
        catch ( Exception ex )
        {
            // something went wrong
        }

        return filesList;
    }


    /**
     * Function CreateFile creates a file in set/current directory. If a path
     * is provided, directories are not scanned.
     *
     * @param sFileName to create
     * @return true if file was created, otherwise false
     */

    public boolean CreateFile ( String sFileName )
    {
        try
        {
            // create file
            File file = new File ( sFileName );
            // createNewFile returns false when the file already exists, and the parent directory
            // must exist.
            return file.createNewFile ();
        }
        catch ( Exception ex )
        {
            return false;
        }
    }


    /**
     * Function CreateFolder creates a folder/directory in Path.
     * <p/>
     * If a number of subdirectories does not exists, those will not be created.
     *
     * @param sDir to create
     * @return true if folder/directory was created, otherwise false
     */

    public boolean CreateFolder ( String sDir )
    {
        try
        {
            // create folder/directory
            File file = new File ( sDir );
            // mkdir creates only the last level and returns false if it already exists. Use
            // CopyFile's mkdirs path for nested folders.
            return file.mkdir ();
        }
        catch ( Exception ex )
        {
            return false;
        }
    }


    /**
     * Function DeleteFile deletes "safely" a file and/or a directory.
     * <p/>
     * If a path is provided, will work directly on this file, provided it has write access.
     * In delete directory case; set whether to fail or continue if the directory
     * is not empty and thus, cannot be deleted.
     *
     * @param sFileName   to delete
     * @param bFailIfNotEmpty set whether to fail if directory is not empty
     * @return true if file deleted, otherwise false
     */

    public boolean DeleteFile ( String sFileName, boolean bFailIfNotEmpty )
    {
        // new delete
        m_bTerminateProcessing = false;

        // create actual file/directory to be deleted
        File file = new File ( sFileName );

        // check write access
        if ( ! file.exists () )
        {
            return false;
        }
        // Only the target's own write flag is checked. Entries inside a directory are tried
        // regardless.
        if ( ! file.canWrite () )
        {
            return false;
        }

        // if a directory
        if ( file.isDirectory () && file.list ().length > 0 )
        {
            // fail if not empty
            if ( bFailIfNotEmpty )
            {
                // Reached only for a non-empty directory. An empty one falls to the plain delete
                // in the else branch whatever bFailIfNotEmpty is.
                return false;
            }
            else
            {
                // continue even if not empty
                DeleteFileRecursive ( file );
                // DeleteFileRecursive reports only the last entry it handled, so success is judged
                // by whether the path still exists afterwards.
                file = new File ( sFileName );
                return ! file.exists ();
            }
        }
        else
        {
            // a file
            return file.delete ();
        }
    }


    /**
     * Function ShredFile shreds "safely" a file and/or a directoru.
     * <p/>
     * If a path is provided, will work directly on this file, provided it has write access.
     * In shred directory case; set whether to fail or continue if the directory
     * is not empty and thus, cannot be shredded and deleted.
     *
     * @param sFileName   to delete
     * @param bFailIfNotEmpty set whether to fail if directory is not empty
     * @return true if file deleted, otherwise false
     * @link DeleteFile
     */

    public boolean ShredFile ( String sFileName, boolean bFailIfNotEmpty )
    {
        // new delete
        m_bTerminateProcessing = false;

        // create actual file/directory to be deleted
        File file = new File ( sFileName );

        // check write access
        if ( ! file.exists () )
        {
            return false;
        }
        // Same preconditions as DeleteFile: the target must exist and be writable itself.
        if ( ! file.canWrite () )
        {
            return false;
        }


        // if a directory
        if ( file.isDirectory () && file.list ().length > 0 )
        {
            // fail if not empty
            if ( bFailIfNotEmpty )
            {
                return false;
            }
            else
            {
                // continue even if not empty
                ShredFileRecursive ( file );
                // As in DeleteFile, success is judged by whether the path still exists, not by
                // ShredFileRecursive's result.
                file = new File ( sFileName );
                return ! file.exists ();
            }
        }
        else
        {
            // a file
            return ShredFileOperation ( file );
        }
    }


    /**
     * Function RenameFile renames a file and/or a directory.
     * <p/>
     * If bOverwrite is false, it will fail if the target file already exists.
     *
     * @param sFileName     source file or folder
     * @param sNewFileName  target file or folder
     * @param bOverwrite if to overwrite
     * @return true if file is renamed, otherwise false
     */

    public boolean RenameFile ( String sFileName, String sNewFileName, boolean bOverwrite )
    {

        // new source and target
        File srcFile = new File ( sFileName );
        File dstFile = new File ( sNewFileName );

        // rename if can
        if ( dstFile.exists () && ! bOverwrite )
        {
            return false;
        }

        // With bOverwrite true, an existing target is left to File.renameTo, and how it handles
        // one depends on the platform. renameTo can also fail across file systems, which returns
        // false.
        return srcFile.renameTo ( dstFile );
    }


    /**
     * Function CopyFile copies "safely" a file and/or a directory.
     * <p/>
     * If the source is a directory, it is copied recursively into the target directory,
     * otherwise the source file is copied to the target file.
     *
     * @param sFileName    source file or folder
     * @param sNewFileName target file or folder
     * @return true if file is copied, otherwise false
     */

    public boolean CopyFile ( String sFileName, String sNewFileName )
    {
        // new copy
        m_bTerminateProcessing = false;

        try
        {
            File srcFile = new File ( sFileName );

            // if comleting a directory
            if ( srcFile.isDirectory () )
            {
                // create target and start coping
                File dstFile = new File ( sNewFileName );
                return CopyFileRecursive ( srcFile, dstFile );
            }
            else
            {
                // a file, just copy
                return CopyFileOperation ( new File ( sFileName ), new File ( sNewFileName ) );
            }
        }
        catch ( Exception ex )
        {
            return false;
        }
    }


    /**
     * Function MoveFile moves "safely" a file and/or a directory by copying it and then
     * deleting the source.
     *
     * @param sFileName    source file or folder
     * @param sNewFileName target file or folder
     * @return true if file is moved/renamed, otherwise false
     */

    public boolean MoveFile ( String sFileName, String sNewFileName )
    {
        if ( ! CopyFile ( sFileName, sNewFileName ) )
        {
            return false;
        }
        // Deletion runs only after a successful copy and is recursive (bFailIfNotEmpty is false).
        // If it fails, false is returned while both the copy and the source exist. DeleteFile
        // clears the stop flag again before it starts.
        return DeleteFile ( sFileName, false );
    }


    /**
     * Function ExecuteFile executes a file. Execution path is set to the app's files directory.
     *
     * @param sFile the file execute
     * @return true if executed, otherwise false
     */

    public boolean ExecuteFile ( String sFile )
    {
        try
        {
            // exec(String) splits the command on whitespace, so a path with spaces becomes several
            // arguments. True is returned once the process starts; its exit status is not awaited.
            Runtime.getRuntime ().exec ( sFile, null, m_tContext.getFilesDir () );
        }
        catch ( Exception ex )
        {
            return false;
        }
        return true;
    }


    /**
     * Function ExecuteFileIntent executes a file by creating an intent and opens a program
     * that is associated with that specific file type.
     *
     * @param sFile the file execute
     * @param sError error message to display if file cant be executed
     */

    public void ExecuteFileIntent ( String sFile, String sError )
    {
        // construct an intent that will execute the file
        Intent tIntent = new Intent ( Intent.ACTION_VIEW );

        try
        {
            File tFile = new File ( sFile );

            // get URI and MIME type of file
            Uri uri = Uri.fromFile ( tFile );
            String mime = "*/*";
            if ( uri.getScheme ().equals ( ContentResolver.SCHEME_CONTENT ) )
            {
                mime = m_tContext.getContentResolver ().getType ( uri );
            }
            else
            {
                String fileExtension = MimeTypeMap.getFileExtensionFromUrl ( uri.toString () );
                mime = MimeTypeMap.getSingleton ().getMimeTypeFromExtension ( fileExtension.toLowerCase () );
                if ( mime == null || mime.equals ( "" ) )
                    mime = "*/*";
            }

            // set data to type of file
            tIntent.setDataAndType ( Uri.fromFile ( tFile ), mime );

            // execute if possible
            tIntent.setFlags ( Intent.FLAG_ACTIVITY_NEW_TASK );
            // FLAG_ACTIVITY_NEW_TASK is required when the context is not an Activity. Any failure
            // to start shows sError as a toast instead of throwing.
            m_tContext.startActivity ( tIntent );
        }
        catch ( Exception ex )
        {
            // show error if cant run file
            Toast.makeText ( m_tContext, sError, Toast.LENGTH_SHORT ).show ();
        }
    }


    /**
     * Function GetPreviousFolder gets folder name up one step.
     * <p/>
     * Everything up to the last path character (/) is returned.
     * Past root will return "/", showing that root have been reached.
     * <p/>
     * /a/a.txt  -> /a
     * /a        -> /
     * /         -> /
     *
     * @param sPath from folder to clean
     * @return folder up one step
     */

    public String GetPreviousFolder ( String sPath )
    {
        // A trailing separator counts as the last one, so "/a/b/" gives "/a/b", not "/a".
        if ( sPath == null || sPath.length () == 0 )
            return "";

        // get up to last folder separator (/folder/)
        String sFolder = sPath.substring ( 0, Math.max ( 0, sPath.lastIndexOf ( m_csFileSeparator ) ) );

        // if this results in empty string - return root "/"
        if ( sFolder.length () == 0 )
        {
            // Cutting "/a" at index 0 leaves "", which is mapped back to root.
            sFolder = m_csFileSeparator;
        }

        return sFolder;
    }


    /**
     * Function GetNextFolderGets generates a path to next folder.
     * <p/>
     * Any ending slashes are ruled out and a new path including slash is returned.
     * <p/>
     * /path1/ + AAA -> /path1/AAA
     * /path1  + AAA -> /path1/AAA
     * / + AAA       -> /AAA
     * <p/>
     * If additional folder parameter is null or empty, then path without any end slash is returned.
     *
     * @param sPath   to append new folder to
     * @param sFolder to append to path
     * @return new path including new folder
     */

    public String GetNextFolder ( String sPath, String sFolder )
    {
        // remove any slashes from path
        String sNewPath = CutSlashFromFolder ( sPath );

        // path to return
        String sNewFolder = sNewPath;

        // is a foldername provided?
        if ( sFolder != null && sFolder.length () != 0 )
        {
            // if path (root) is simply root (/) then a slash is left
            if ( sNewPath.equals ( m_csFileSeparator ) )
            {
                // CutSlashFromFolder turns "/" into "", so root input takes the else branch and
                // still yields "/AAA". This branch is reached for "//", which is cut to "/".
                sNewFolder = sNewPath + sFolder;
            }
            else
            {
                // else add a slash after path
                sNewFolder = sNewPath + m_csFileSeparator + sFolder;
            }
        }

        return sNewFolder;
    }


    /**
     * Function CutSlashFromFolder removes any ending slash (/) in folder, if it exists.
     * <p/>
     * /aaa/     -> /aaa
     * /aaa/file -> /aaa/file
     *
     * @param sFolder to strip
     * @return stripped folder
     */

    public String CutSlashFromFolder ( String sFolder )
    {
        // if no slash
        if ( sFolder == null || sFolder.length () == 0 )
            return sFolder;

        // cut off ending slash (if exists)
        String sRes = "";
        // Only one trailing separator is removed: "/aaa//" gives "/aaa/", and "/" gives "".
        if ( sFolder.charAt ( sFolder.length () - 1 ) != m_ccFileSeparator )
            sRes = sFolder;
        else
            sRes = sFolder.substring ( 0, sFolder.length () - 1 );

        return sRes;
    }


    /**
     * Function GetFileExtension returns extension of specified file.
     * This function simply returns anything from the last dot (.) in filename.
     * If string contains no dot - empty string is returned.
     *
     * @param sFileName to get extension from
     * @return extension, including preceeding dot
     */

    public String GetFileExtension ( String sFileName )
    {
        // a.b.jpg -> .jpg
        if ( sFileName == null || sFileName.length () <= 0 )
            return "";
        // The dot is searched for in the whole string, not just the name. "/dir.v2/file" gives
        // ".v2/file", and for a hidden name like ".bashrc" the whole name is the extension.
        if ( sFileName.lastIndexOf ( "." ) == -1 )
            return "";
        return sFileName.substring ( sFileName.lastIndexOf ( "." ) );
    }


    /**
     * Function GetFileExtensionNoDot returns extension of specified file
     * without preceeding dot.
     * This function simply returns anything after the last dot (.) in filename.
     * If string contains no dot - empty string is returned.
     *
     * @param sFileName to get extension from
     * @return extension, without preceeding dot
     */

    public String GetFileExtensionNoDot ( String sFileName )
    {
        String sExt = GetFileExtension ( sFileName );
        if ( sExt != null && sExt.length () > 0 )
        {
            // Recomputed from the same last dot: "a.b.jpg" gives "jpg", while "file." gives ""
            // because its extension is only ".".
            sExt = sFileName.substring ( sFileName.lastIndexOf ( "." ) + 1 );
        }

        return sExt;
    }


    /**
     * Function GetFileName gets the filename of a path.
     * <p/>
     * - If path is a file path, /filename.ext, then the filename is returned,
     * - filename.ext is returned
     * - if path is a directory, /a/b/ - then directory name is returned,
     * - b is returned
     * <p/>
     * NOTE: this function uses File.getName, not same as GetFileFolderName!
     *
     * @param sPath filename to return
     * @return filename
     */

    public String GetFileName ( String sPath )
    {
        try
        {
            File f = new File ( sPath );
            // File normalizes away a trailing separator, so "/a/b/" gives "b", while "/" gives "".
            return f.getName ();
        }
        catch ( Exception ex )
        {
            return "";
        }
    }


    /**
     * Function GetFileName gets the filename of a path.
     * <p/>
     * - If path is a file path, /filename.ext, then the filename is returned,
     * - filename.ext is returned
     * - if path is a directory, /a/b/ - then directory name is returned,
     * - b is returned
     * - unless if set (parameter bFolderName) to return empty filename if a
     * path ending with a slash is given.
     * <p/>
     * NOTE: this function uses File.getName, not same as GetFileFolderName!
     *
     * @param sPath filename to return
     * @param bFolderName if to return empty string for paths ending with a slash
     * @return filename
     */

    public String GetFileName ( String sPath, boolean bFolderName )
    {
        // An empty path throws on charAt(-1), and the catch turns that into "".
        try
        {
            // return name, or empty if folder
            if ( bFolderName && ( sPath.charAt ( sPath.length () - 1 ) == m_ccFileSeparator ) )
            {
                return "";
            }
            else
            {
                File f = new File ( sPath );
                return f.getName ();
            }
        }
        catch ( Exception ex )
        {
            return "";
        }
    }


    /**
     * Function GetFileNameNoExtension gets the filename of a path, without preceeding extension.
     * <p/>
     * Uses GetFileName and GetFileExtension.
     *
     * @param sPath to file to get name without extension from
     * @return filename without extension
     */

    public String GetFileNameNoExtension ( String sPath )
    {
        String sPathRes = GetFileName ( sPath );
        String sExt = GetFileExtension ( sPath );

        // The extension is taken from the full path, so it can span a directory. For "/a.b/c" it
        // is ".b/c" (4 chars) against the name "c" (1 char), and the length check leaves the name
        // unchanged. For ".bashrc" both are 7 chars, so the result is empty.
        if ( sExt != null && sExt.length () > 0 )
        {
            // only cut off extension if it is same length or less than file itself
            if ( sExt.length () <= sPathRes.length () )
            {
                sPathRes = sPathRes.substring ( 0, sPathRes.length () - sExt.length () );
            }
        }

        return sPathRes;
    }


    /**
     * Function SetFileExtension sets the extension of specified file.
     * This function simply replaces anything from the last dot (.) in filename
     * with new extension. Or if no dot in path, the extension is added.
     *
     * @param sPath      to replace extension to
     * @param sExtension the new extension, including the dot (.)
     * @return the new file path
     */

    public String SetFileExtension ( String sPath, String sExtension )
    {
        try
        {
            // The same-extension test below is case-sensitive, so ".TXT" against a path ending in
            // ".txt" still builds a new path.
            String sNewPath = sPath;

            // if same extension, then nothing needs to be done
            if ( sExtension.equals ( GetFileExtension ( sNewPath ) ) )
            {
                return sNewPath;
            }

            // remove old extension
            String sName = GetFileNameNoExtension ( sNewPath );
            // GetFileFolder returns null for a bare name, and AddPathSeparator turns that into
            // "/". So "b.txt" with ".jpg" becomes "/b.jpg", while "/a/b.txt" becomes "/a/b.jpg".
            String sFolder = GetFileFolder ( sNewPath );

            // add new extension
            sNewPath = AddPathSeparator ( sFolder ) + sName + sExtension;

            return sNewPath;
        }
        catch ( Exception ex )
        {
            return sPath;
        }
    }


    /**
     * Function RenameFileExtension sets the extension of physical file.
     * This function simply renames anything from the last dot (.) in filename
     * with new extension. Or if no dot in path, the extension is added.
     *
     * @param sPath      to rename extension to
     * @param sExtension the new extension, including the dot (.)
     * @return true if renamed or nothing to rename, otherwise false
     */

    public boolean RenameFileExtension ( String sPath, String sExtension )
    {
        try
        {
            String sNewPath = SetFileExtension ( sPath, sExtension );
            // An unchanged path means nothing to rename. RenameFile is called without overwrite,
            // so an existing file with the new name makes this return false.
            if ( sNewPath.equals ( sPath ) )
            {
                return true;
            }
            return RenameFile ( sPath, sNewPath, false );
        }
        catch ( Exception ex )
        {
            return false;
        }
    }


    /**
     * Function GetFileFolder returns the full path to folder of the specified file, or
     * the parent folder if a folder path is provided
     * - /folder/file.txt -> /folder (file)
     * - /folder/         -> / (folder)
     * - /folder          -> / (folder)
     * - /                -> null (root)
     *
     * @param sPath to the file to return folder to
     * @return parent folder of path
     */

    public String GetFileFolder ( String sPath )
    {
        try
        {
            File f = new File ( sPath );
            // File.getParent returns null for "/" and for a bare name without a separator.
            return f.getParent ();
        }
        catch ( Exception ex )
        {
            return "";
        }
    }


    /**
     * Function GetFileFolderName returns the name of the folder that contains the last
     * path element, ie. the name between the two last path separators:
     * - /folder1/folder/file.txt -> folder
     * - /folder/ -> folder
     * - if nothing is found, empty string is returned if allowed (bEmpty=true), otherwise "/".
     * <p/>
     * NB: this funcion has similar behaviour to GetFileName, but does not use File.getName.
     *
     * @param sPath   to the file to return folder to
     * @param bEmpty if to allow empty (if path is only / or empty itself) to return as empty string or not
     * @return name of current folder
     */

    public String GetFileFolderName ( String sPath, boolean bEmpty )
    {
        // For "/folder1/folder/file.txt" the cut at the last separator leaves "/folder1/folder".
        // The next step starts after index 8, giving "folder". "/folder" is cut to "" and takes
        // the fallback below.
        String sFolder = sPath.substring ( 0, Math.max ( 0, sPath.lastIndexOf ( m_csFileSeparator ) ) );
        if ( sFolder != null && sFolder.length () > 0 )
        {
            int nIndex = sFolder.lastIndexOf ( m_csFileSeparator );
            if ( nIndex >= 0 && ++nIndex <= sFolder.length () )
            {
                sFolder = sFolder.substring ( nIndex, sFolder.length () );
            }
        }

        // set error to "" if allowed, if "/"
        if ( sFolder == null || sFolder.length () <= 0 )
        {
            if ( bEmpty )
            {
                sFolder = "";
            }
            else
            {
                sFolder = "/";
            }
        }

        return sFolder;
    }


    /**
     * Function GetFileSize gets the size of a file given by path.
     * <p/>
     * If path is a directory, then 0 is returned - no size considered.
     * If an exception occurs 0 is returned.
     *
     * @param sPath
     * @return number of bytes of path
     */

    public long GetFileSize ( String sPath )
    {
        long nSize = 0;
        try
        {
            File f = new File ( sPath );
            if ( f.isDirectory () )
            {
                nSize = 0;
            }
            else
            {
                // File.length is also 0 for a missing file, so 0 does not tell a missing file from
                // a directory or an empty file.
                nSize = f.length ();
            }
        }
        catch ( Exception ex )
        {
        }

        return nSize;
    }


    /**
     * Function GetFileSizeAsString gets the size of a file given by path in a human readable form.
     * <p/>
     * See GetFileSize for details.
     *
     * @param sPath
     * @return number of bytes of path
     */

    public String GetFileSizeAsString ( String sPath )
    {
        return MakeHumanReadableByteCount ( GetFileSize ( sPath ), true );
    }


    /**
     * Function GetFileDate gets the date of a file given by path.
     * <p/>
     * When last modified in milliseconds since January 1, 1970.
     * <p/>
     * If an exception occurs 0 is returned.
     *
     * @param sPath
     * @return last modified date in milliseconds since January 1, 1970
     */

    public long GetFileDate ( String sPath )
    {
        try
        {
            File f = new File ( sPath );
            return f.lastModified ();
        }
        catch ( Exception ex )
        {
            return 0;
        }
    }


    /**
     * Function GetFileDate gets the date of a file given by path.
     * <p/>
     * When last modified as a string.
     *
     * @param sPath
     * @return last modified date as a string
     */

    public String GetFileDateAsString ( String sPath )
    {
        // A missing file yields 0, which formats as the epoch in the default time zone. Locale.US
        // keeps the digits ASCII.
        Date tDate = new Date ( GetFileDate ( sPath ) );
        SimpleDateFormat tSDF = new SimpleDateFormat ( m_csDateFormat, Locale.US );
        return tSDF.format ( tDate );
    }


    /**
     * Function GetFileRights gets execute, read and write access to path (ie. both file and folders).
     * <p/>
     * If an exception occurs "---" is returned.
     *
     * @param sPath
     * @return access rights like xrw, eg. -rw which states
     * we got read (r) and write (w) access to path.
     */

    public String GetFileRights ( String sPath )
    {
        String sRights = "---";
        try
        {
            File f = new File ( sPath );
            // The order is x, r, w, unlike the rwx order of Unix listings: "-rw" means read and
            // write only.
            if ( f.canExecute () )
            {
                sRights = "x";
            }
            else
            {
                sRights = "-";
            }
            if ( f.canRead () )
            {
                sRights += "r";
            }
            else
            {
                sRights += "-";
            }
            if ( f.canWrite () )
            {
                sRights += "w";
            }
            else
            {
                sRights += "-";
            }
        }
        catch ( Exception ex )
        {
        }

        return sRights;
    }


    /**
     * Function GetMimeType returns the mime type of a file.
     *
     * @param sFileName name of file to extract mime type from
     * @return the mime type of specified file, or null if not found
     */

    public String GetMimeType ( String sFileName )
    {
        String sMimeType = "";

        // get mime type using webkit and mime type methods
        MimeTypeMap tMimeTypeMap = MimeTypeMap.getSingleton ();
        sMimeType = tMimeTypeMap.getMimeTypeFromExtension ( GetFileExtensionNoDot ( sFileName ) );

        // no mime type, just lowercase the extension and try again
        if ( sMimeType != null )
        {
            return sMimeType;
        }
        // The lookup is case-sensitive, so "JPG" fails and "jpg" succeeds. The result is null if
        // neither form is known.
        return tMimeTypeMap.getMimeTypeFromExtension ( GetFileExtensionNoDot ( sFileName ).toLowerCase () );
    }


    /**
     * Function AddPathSeparator adds a path separator to a path string.
     * <p/>
     * If string is empty, the string containing a separator is returned.
     * Otherwise an existing separator is not added.
     *
     * @param sPath       to add separator to
     * @return path with separator (ie. /) added if not already
     */

    public String AddPathSeparator ( String sPath )
    {
        // no path at all, just a root
        if ( sPath == null || sPath.length () <= 0 )
        {
            // Null or empty becomes "/", which is what lets SetFileExtension handle a bare name.
            return m_csFileSeparator;
        }

        // else, last character must be a file separator
        if ( sPath.charAt ( sPath.length () - 1 ) != m_ccFileSeparator )
        {
            return sPath + m_csFileSeparator;
        }
        else
        {
            return sPath;
        }

    }


    /**
     * Function InjectNumberIntoName inserts a number into a string;
     * replaces %c with a number padded to the digits of iMax, and %C..C placeholders
     * with the number padded to the placeholder length.
     * For example: InjectNumberIntoName("file%c.mp4", 65, 1000) -> "file0065.mp4"
     *
     * @param sValue variable string to insert the number into
     * @param iNumber number to insert into the string
     * @param iMax max number, to determine the number of digits to use in %c replacement
     * @return new string with number inserted into
     */

    public String InjectNumberIntoName ( String sValue, int iNumber, int iMax )
    {
        String sName = sValue;

        // test with a max number to get max number of chars needed
        String sTest = String.format ( "%d", iMax );
        // The width comes from the digit count of iMax. 1000 has 4 digits, so the pattern is
        // "%04d" and 65 becomes "0065". A number wider than that is not cut, because the width is
        // only a minimum.
        int iChars = sTest.length ();
        String sNumberPad = "%0" + String.valueOf ( iChars ) + "d";
        sTest = String.format ( sNumberPad, iNumber );

        // first replace the char replacement
        sName = sValue.replace ( m_csNumber, sTest );

        // then replace any partial placeholders
        String sNumberRepl = String.format ( "%09d", iNumber );
        // A partial placeholder is "%" followed by C letters. The fill starts as "%CCCCCCCCC",
        // whose nine letters match the nine digits produced by "%09d".
        String sNumberFill = m_csPartialBegin;
        for ( int i = 0; i < sNumberRepl.length (); i++ )
        {
            sNumberFill += m_csNumberPartial;
        }

        // replace from longest to shortest placeholder
        for ( int i = 0; i < sNumberRepl.length (); i++ )
        {
            // Longest first, so "%CCCC" is not partly consumed by an earlier match of "%CC". Each
            // round drops one C and the leading digit: for 65, "%CCC" becomes "065" and "%C"
            // becomes "5".
            sName = sName.replace ( sNumberFill, sNumberRepl );
            // take away from right
            sNumberFill = sNumberFill.substring ( 0, sNumberFill.length () - 1 );
            // take away from left
            sNumberRepl = sNumberRepl.substring ( 1, sNumberRepl.length () );
        }

        return sName;
    }
    /**
     * The full placeholders use lowercase letters and the partial ones uppercase, so the full
     * replacement done first never touches a partial placeholder.
     */
    public static final String m_csNumber = "%c";
    public static final String m_csNumberPartial = "C";
    public static final String m_csPartialBegin = "%";


    /**
     * Function InjectFolderIntoName inserts a folder path into a string;
     * replaces %f with a path, and %F..F placeholders with the leading part of the path.
     * For example: InjectFolderIntoName("%f/file.txt", "/data") -> "/data/file.txt"
     *
     * @param sFullPath variable string to insert the path into
     * @param sFolder path to insert instead of variable placeholder
     * @return new string with folder inserted into
     */

    public String InjectFolderIntoName ( String sFullPath, String sFolder )
    {
        String sName = sFullPath;

        // first replace the char replacement
        sName = sFullPath.replace ( m_csFolder, sFolder );

        // then replace any partial placeholders
        String sFolderRepl = sFolder;
        String sFolderFill = m_csPartialBegin;
        // The fill gets one F per character of the folder, so the longest placeholder that gets
        // replaced is as long as the folder.
        for ( int i = 0; i < sFolderRepl.length (); i++ )
        {
            sFolderFill += m_csFolderPartial;
        }

        // replace from longest to shortest placeholder
        for ( int i = 0; i < sFolderRepl.length (); i++ )
        {
            // Each round drops one F and the last character of the folder, keeping the leading
            // part. With "/data", "%FFF" becomes "/da". An empty folder runs no rounds, so only
            // "%f" is replaced, with "".
            sName = sName.replace ( sFolderFill, sFolderRepl );
            // take away from right
            sFolderFill = sFolderFill.substring ( 0, sFolderFill.length () - 1 );
            // take away from right
            sFolderRepl = sFolderRepl.substring ( 0, sFolderRepl.length () - 1 );
        }

        return sName;
    }
    public static final String m_csFolder = "%f";
    public static final String m_csFolderPartial = "F";


    /**
     * Function InjectNameIntoName inserts a name into a string;
     * replaces %n with a name, and %N..N placeholders with the leading part of the name.
     * For example: InjectNameIntoName("%n.3gp", "video") -> "video.3gp"
     *
     * @param sFullPath variable string to insert the name into
     * @param sName name to insert instead of variable placeholder
     * @return new string with name inserted into
     */

    public String InjectNameIntoName ( String sFullPath, String sName )
    {
        String sOut = sFullPath;

        // first replace the char replacement
        sOut = sFullPath.replace ( m_csName, sName );

        // then replace any partial placeholders
        String sNameRepl = sName;
        String sNameFill = m_csPartialBegin;
        for ( int i = 0; i < sNameRepl.length (); i++ )
        {
            sNameFill += m_csNamePartial;
        }

        // replace from longest to shortest placeholder
        for ( int i = 0; i < sNameRepl.length (); i++ )
        {
            // Same scheme as the folder variant: with "video", "%NN" becomes "vi" and "%NNNNN"
            // becomes "video".
            sOut = sOut.replace ( sNameFill, sNameRepl );
            // take away from right
            sNameFill = sNameFill.substring ( 0, sNameFill.length () - 1 );
            // take away from right
            sNameRepl = sNameRepl.substring ( 0, sNameRepl.length () - 1 );
        }

        return sOut;
    }
    public static final String m_csName = "%n";
    public static final String m_csNamePartial = "N";

    /**
     * Function HasExtension checks if file has any of the file extension, given
     * in the list; return false if file has no extension.
     *
     * @param sFileName to check if has extension
     * @param sExtensions to get extension from
     * @return true if extension, otherwise false
     */

    public boolean HasExtension ( String sFileName, String sExtensions )
    {
        // Uses the same substring test as CompareToExtensions, so a list holding "*.jpeg" also
        // accepts ".jpe" and ".jp". A name without a dot is always rejected.
        String csExt = GetFileExtension ( sFileName );
        if ( csExt == null || csExt.length () == 0 )
        {
            return false;
        }
        // comparte to extensions
        return sExtensions.toLowerCase ().contains ( csExt.toLowerCase () );
    }

    /**
     * Function ExtractAPKIcon extracts the icon of an APK application.
     * <p/>
     * If an exception occurs, an icon set by ResourceId is used instead of the parsed icon.
     *
     * @param sAPKFilePath the full path to the android apk application.
     * @param iResourceId the resource id of the icon to use if the real icon could not be parsed.
     * @return the APK icon or resourceId of unimportance icon
     */

    public Drawable ExtractAPKIcon ( String sAPKFilePath, int iResourceId )
    {
        Drawable tResIcon;
        try
        {
            final PackageManager pm = m_tContext.getPackageManager ();
            PackageInfo packageInfo = pm.getPackageArchiveInfo ( sAPKFilePath, 0 );
            // Pointing both source dirs at the archive lets loadIcon read the icon from the APK's
            // own resources. getPackageArchiveInfo returns null for a file it cannot parse, which
            // ends in the fallback icon.
            packageInfo.applicationInfo.sourceDir = sAPKFilePath;
            packageInfo.applicationInfo.publicSourceDir = sAPKFilePath;

            tResIcon = packageInfo.applicationInfo.loadIcon ( pm );
        }
        catch ( Exception ex )
        {
            tResIcon = m_tContext.getResources ().getDrawable ( iResourceId );
        }

        return tResIcon;
    }

    /**
     * Function ExtractImageThumbnail extracts thumbnail of an image.
     * <p/>
     * If an exception occurs, an icon set by ResourceId is used instead of the parsed image.
     *
     * @param sImageFilePath the full path to the image.
     * @param iResourceId the id of an icon to use if the image can't be parsed.
     * @return the image as a bitmap or resourceId of unimportance icon
     */

    public Bitmap ExtractImageThumbnail ( String sImageFilePath, int iResourceId )
    {
        Bitmap tBitmapOrg;
        try
        {
            tBitmapOrg = BitmapFactory.decodeFile ( sImageFilePath );
            // Scales and center-crops to an m_ciThumbSize square, 48 by 48 by default.
            tBitmapOrg = ThumbnailUtils.extractThumbnail ( tBitmapOrg, ClassFile.m_ciThumbSize, ClassFile.m_ciThumbSize );
        }
        catch ( Exception e )
        {
            tBitmapOrg = BitmapFactory.decodeResource ( m_tContext.getResources (), iResourceId );
        }
        return tBitmapOrg;
    }

    /**
     * Function ExtractImageThumbnail2 extracts thumbnail of an image using
     * exif tag thumbnail. Can return too small image though; use
     * ExtractImageThumbnail to get decent scaled image.
     * <p/>
     * If an exception occurs, the ExtractImageThumbnail is used instead.
     *
     * @param sImageFilePath the full path to the image.
     * @param iResourceId the id of an icon to use if the image can't be parsed.
     * @return the image as a bitmap or resourceId of unimportance icon
     */

    public Bitmap ExtractImageThumbnail2 ( String sImageFilePath, int iResourceId )
    {
        Bitmap tBitmapOrg;
        try
        {
            // get thumbnail from exif tag
            final ExifInterface exif = new ExifInterface ( sImageFilePath );
            // getThumbnail returns null when the image has no embedded thumbnail. thumb.length
            // then throws, and the catch falls back to decoding the full file.
            final byte[] thumb = exif.getThumbnail ();
            tBitmapOrg = BitmapFactory.decodeByteArray ( thumb, 0, thumb.length );
        }
        catch ( Exception e )
        {
            // just try decoding file directly
            tBitmapOrg = ExtractImageThumbnail ( sImageFilePath, iResourceId );
        }
        return tBitmapOrg;
    }

    /**
     * Function ExtractVideoThumbnail extracts thumbnail of a video.
     * <p/>
     * If an exception occurs, an icon set by ResourceId is used instead of the parsed video.
     *
     * @param sImageFilePath the full path to the video.
     * @param iResourceId the id of an icon to use if the video can't be parsed.
     * @return the thumbnail as a bitmap or resourceId of unimportance icon
     */

    public Bitmap ExtractVideoThumbnail ( String sImageFilePath, int iResourceId )
    {
        Bitmap tBitmapOrg;
        try
        {
            // createVideoThumbnail returns null rather than throwing when the video cannot be
            // decoded, so null can be returned here.
            tBitmapOrg = ThumbnailUtils.createVideoThumbnail ( sImageFilePath, MediaStore.Video.Thumbnails.MINI_KIND );
        }
        catch ( Exception e )
        {
            tBitmapOrg = BitmapFactory.decodeResource ( m_tContext.getResources (), iResourceId );
        }
        return tBitmapOrg;
    }

    /**
     * Function IsFile Determines whether the specified file is real and not only path string.
     *
     * @param str        The file to check
     * @return true if file is exists and not directory.
     */
    public boolean IsFile ( String str )
    {
        try
        {
            File file = new File ( str );
            return file.isFile ();
        }
        catch ( Exception e )
        {
        }
        return false;
    }

    /**
     * Function IsDirectory Determines whether the specified directory exists.
     *
     * @param str The directory to check
     * @return true if directory is exists.
     */
    public boolean IsDirectory ( String str )
    {
        try
        {
            File file = new File ( str );
            return file.isDirectory ();
        }
        catch ( Exception e )
        {
        }
        return false;
    }

    /**
     * Function IsWritable Determines whether the specified file or directory is writeable.
     *
     * @param str    The file or directory to check
     * @return true if file or directory marked as writeable.
     */
    public boolean IsWritable ( String str )
    {
        try
        {
            File file = new File ( str );
            return file.canWrite ();
        }
        catch ( Exception e )
        {
        }
        return false;
    }

    /**
     * Function IsReadable Determines whether the specified file or directory is read-able.
     *
     * @param str    The file or directory to check
     * @return true if file or directory marked as read-able.
     */
    public boolean IsReadable ( String str )
    {
        try
        {
            File file = new File ( str );
            return file.canRead ();
        }
        catch ( Exception e )
        {
        }
        return false;
    }

    /**
     * Function IsHidden Determines whether the specified file is hidden.
     *
     * @param str    A relative or absolute path to the file to check.
     * @return true if file marked as hidden.
     */
    public boolean IsHidden ( String str )
    {
        try
        {
            File file = new File ( str );
            return file.isHidden ();
        }
        catch ( Exception e )
        {
        }
        return false;
    }


    /**
     * Function GetInternalStorage gets the /path to internal storage directory (ie.
     * the memory embedded into the Android device).
     * <p/>
     * See also GetExternalStorage.
     *
     * @return /path to correct internal storage directory.
     */

    public String GetInternalStorage ()
    {
        // This is the primary shared storage, which this class calls internal.
        // GetExternalStorageDirectories filters it out by path prefix.
        return Environment.getExternalStorageDirectory ().getAbsolutePath ();
    }


    /**
     * Function GetExternalStorage gets the /path to first available external storage directory.
     * If no external directories are found, the internal storage /path is returned instead.
     * <p/>
     * See also GetInternalStorage and GetExternalStorageDirectories
     *
     * @return /path to correct external storage directory.
     */

    public String GetExternalStorage ()
    {
        // get external directories, then fetch first or return internal path is empty
        List<String> sValues = GetExternalStorageDirectories ();
        String sValue = GetInternalStorage ();
        // A null or empty list of removable volumes falls back to the primary storage path.
        if ( sValues != null && sValues.size () > 0 )
        {
            sValue = sValues.get ( 0 );
        }
        return sValue;
    }


    /**
     * Function GetExternalStorageDirectories finds and returns mounting points of external sdcard, ie
     * external storage which can be unmounted or even removed by the user; thus not including
     * internal storage card.
     * <p>
     * NOTE: On API 23 and above only paths ending with a FAT volume id like "XXXX-XXXX"
     * (eg. /storage/2340-5C9E) are kept; on older versions only paths containing
     * "ext" or "sdcard" are kept.
     *
     * @return /path to correct external storage directory
     */

    public List<String> GetExternalStorageDirectories ()
    {
        // final list of found additional/secondary external storage points
        List<String> sValues = new ArrayList<> ();

        // is running at least android 4.4, uses support method to find all directories
        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT )
        {
            // fetch external storage directories
            File[] sDirectories = m_tContext.getExternalFilesDirs ( null );

            // internal storage
            String sPath = Environment.getExternalStorageDirectory ().getAbsolutePath ().toLowerCase ();

            // get each directory
            for ( File sDirectory : sDirectories )
            {
                // if exists
                if ( sDirectory != null )
                {
                    // get path /mount/SD/Android and take away Android
                    String sFExt = sDirectory.getPath ().split ( "/Android" )[ 0 ];

                    // if not same as internal memory, and externally mounted
                    if ( !sFExt.toLowerCase ().startsWith ( sPath ) )
                    {
                        // On Android 5.0 and later only removable volumes are kept. On 4.4 every
                        // mounted volume outside primary storage is kept.
                        boolean bOk;
                        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP )
                        {
                            // >= android 5
                            bOk = Environment.isExternalStorageRemovable ( sDirectory );
                        }
                        else
                        {
                            // android 4.4
                            String sState = EnvironmentCompat.getStorageState ( sDirectory );
                            bOk = Environment.MEDIA_MOUNTED.equals ( sState );
                        }

                        // if successful
                        if ( bOk )
                        {
                            // sFExt is the part before "/Android":
                            // "/storage/2340-5C9E/Android/data/<pkg>/files" gives
                            // "/storage/2340-5C9E". The startsWith test against primary storage
                            // above is case-insensitive.
                            sValues.add ( sFExt );
                        }
                    }
                }
            }
        }

        // if no values were found/added to list
        if ( ( sValues == null ) || ( sValues.isEmpty () ) )
        {
            // control variable
            String sBuff = "";

            try
            {
                // find mount points with "mount | grep /dev/block/vold"
                ProcessBuilder tProcessBuilder = new ProcessBuilder ()
                        .command ( "sh", "-c", "mount | grep /dev/block/vold" )
                        .redirectErrorStream ( true );

                // execute console
                Process tProcess = tProcessBuilder.start ();
                tProcess.waitFor ();

                // get mounted points
                InputStream tIns = tProcess.getInputStream ();
                byte[] bBuff = new byte[1024];
                int iSize; // store read bytes

                // loops until end
                while ( ( iSize = tIns.read ( bBuff ) ) != -1 )
                {
                    sBuff += new String ( bBuff, 0, iSize ); // append to buffer
                }
                tIns.close ();

            }
            catch ( Exception ex )
            {
                ex.printStackTrace ();
            }

            // add values to secondary external members list
            if ( !sBuff.trim ().isEmpty () )
            {
                String[] sDirs = sBuff.split ( "\n" );
                for ( String sDir : sDirs )
                {
                    // split by spaces
                    sValues.add ( sDir.split ( " " )[ 2 ] );
                }
            }
        }

        // for api 23 and above, remove paths not named like external sdcards
        if ( Build.VERSION.SDK_INT >= 23 )
        {
            // matches() needs the whole string to fit, so the path must end in two groups of four
            // hex digits joined by "-", as in "/storage/2340-5c9e". Lowercasing first lets
            // uppercase ids match.
            for ( int i = 0; i < sValues.size (); i++ )
            {
                // remove if not real sd-card (fat fs only)
                if ( ! ( sValues.get ( i ).toLowerCase ().matches ( ".*[0-9a-f]{4}[-][0-9a-f]{4}" ) ) )
                {
                    sValues.remove ( i );
                    // Step back after a removal, so the element shifted into slot i is tested too.
                    i--;
                }
            }
        }
        else
        {
            // older apis, must clean manually
            for ( int i = 0; i < sValues.size (); i++ )
            {
                // remove if not real sd-card
                if ( ! ( sValues.get ( i ).toLowerCase ().contains ( "ext" ) ||
                        sValues.get ( i ).toLowerCase ().contains ( "sdcard" ) ) )
                {
                    sValues.remove ( i );
                    // Same step back as above, so two adjacent rejects are both removed.
                    i--;
                }
            }
        }

        return sValues;
    }

    /**
     * Function GetTotalSpace gets the total space of a specified file.
     * <p/>
     * If an exception occurs, -1 is returned instead of the available sapce
     *
     * @param sStoragePath the full path to the unit (ie. the sdcard) or any unit in file system.
     * @return the total space available on target unit, of path.
     */

    public long GetTotalSpace ( String sStoragePath )
    {
        long nAvailable;
        try
        {
            File tFile = new File ( sStoragePath );
            // File.getTotalSpace returns 0 for a path that names no partition, so -1 appears only
            // when an exception is thrown.
            nAvailable = tFile.getTotalSpace ();
        }
        catch ( Exception ex )
        {
            nAvailable = -1;
        }

        return nAvailable;
    }

    /**
     * Function GetTotalSpaceAsString gets the total space of a specified file.
     * <p/>
     * If an exception occurs, -1 is returned instead of the available sapce.
     * Returned as a human readable string.
     *
     * @param sStoragePath the full path to the unit (ie. the sdcard) or any unit in file system.
     * @return the total space available on target unit, of path.
     */

    public String GetTotalSpaceAsString ( String sStoragePath )
    {
        return MakeHumanReadableByteCount ( GetTotalSpace ( sStoragePath ), true );
    }

    /**
     * Function GetFreeSpace gets the free space of a specified file.
     * <p/>
     * If an exception occurs, -1 is returned instead of the available space
     *
     * @param sStoragePath the full path to the unit (ie. the sdcard) or any unit in file system.
     * @return the free space available on target unit, of path.
     */

    public long GetFreeSpace ( String sStoragePath )
    {
        long nAvailable;
        try
        {
            File tFile = new File ( sStoragePath );
            // As with GetTotalSpace, a nonexistent path gives 0 here, not -1.
            nAvailable = tFile.getFreeSpace ();
        }
        catch ( Exception ex )
        {
            nAvailable = -1;
        }

        return nAvailable;
    }

    /**
     * Function GetFreeSpaceAsString gets the free space of a specified file.
     * <p/>
     * If an exception occurs, -1 is returned instead of the available sapce.
     * Returned as a human readable string.
     *
     * @param sStoragePath the full path to the unit (ie. the sdcard) or any unit in file system.
     * @return the free space available on target unit, of path.
     */

    public String GetFreeSpaceAsString ( String sStoragePath )
    {
        return MakeHumanReadableByteCount ( GetFreeSpace ( sStoragePath ), true );
    }

    /**
     * Function SaveStringToFile writes a string to a disk file. Creates, but does not
     * append, old data from file.
     *
     * @param sPath path to disk file.
     * @param sToWrite data to be written to file.
     * @param sCharset an optional charset to force when writing.
     * @return true if file is written to disk, otherwise false.
     */

    public boolean SaveStringToFile ( String sPath, String sToWrite, String sCharset )
    {
        // ISO-8859-1 maps each of the 256 byte values to one char, so the default keeps one char
        // per byte. Characters above U+00FF are written as the encoder's replacement byte.
        String sEncoding = ClassFile.m_csCharset;

        // force charset if set in
        if ( sCharset != null && sCharset.length () != 0 )
        {
            sEncoding = sCharset;
        }

        // access file
        try ( OutputStream fileOutputStream = new FileOutputStream ( new File ( sPath ), false ) ) // overwrite any existing
        {

            // stream characters to file
            OutputStreamWriter tOSW = new OutputStreamWriter ( fileOutputStream, sEncoding );
            BufferedWriter tOut = new BufferedWriter ( tOSW );

            // write and close up
            tOut.write ( sToWrite );
            // Closing the BufferedWriter flushes it and closes the chain beneath it. An
            // unsupported charset name throws before this point, and the method returns false.
            tOut.close ();
            tOSW.close ();
            fileOutputStream.close ();

        }
        catch ( Exception ex )
        {
            // failure!
            return false;
        }

        // all ok!
        return true;
    }


    /**
     * Function LoadStringFromFile loads a file from a disk file into a string.
     *
     * @param sPath path on disk of file.
     * @param sCharset an optional charset to force when reading.
     * @return data as a string if successful, otherwise null
     */

    public String LoadStringFromFile ( String sPath, String sCharset )
    {
        // use partial method
        return LoadStringFromFilePartial ( sPath, sCharset, 0, GetFileSize(sPath) );
    }


    /**
     * Function LoadStringFromFile loads a string, or parts of a string, from disk into memory as
     * a string object. If set start offset is out of range, off 0 is used instead.
     * If set size to get is out of range; from start offset if possible, up to end of file.
     * If both start offset and length is out of range; the complete string is returned.
     *
     * @param sPath path on disk of file.
     * @param sCharset an optional charset to force when reading.
     * @param lStartOffset start offset in string where reading starts.
     * @param lSize number of chars to get, maximum, to get assigned to output.
     * @return data as a string if successful, otherwise null
     */

    public String LoadStringFromFilePartial ( String sPath, String sCharset, long lStartOffset, long lSize )
    {
        // return value
        String sData;

        // get actual size
        long lActualSize = GetFileSize ( sPath );
        String sEncoding = ClassFile.m_csCharset;


        // check encoding offset size
        if ( sCharset != null && sCharset.length() != 0 )
        {
            sEncoding = sCharset;
        }

        // access file
        try ( InputStream fis = new FileInputStream ( new File ( sPath ) ) )
        {
            StringBuilder tBuilder = new StringBuilder();
            InputStreamReader tISR = new InputStreamReader( fis, sEncoding);
            BufferedReader tIn = new BufferedReader( tISR );

            // adjust offset if needed
            if ( lStartOffset > lActualSize || lStartOffset < 0 )
            {
                // Out-of-range offsets restart at 0: with 100 bytes, an offset of 150 or -1 reads
                // from the start.
                lStartOffset = 0;
            }

            // adjust size if needed (up to end of file from offset)
            if ( lStartOffset + lSize > lActualSize || lSize < 0 )
            {
                // With 100 bytes, offset 90 and size 20 give size 10, and size -1 gives the 10
                // bytes to the end.
                lSize = lActualSize - lStartOffset;
            }

            // Clamping uses the byte length of the file, while skip and read count characters. The
            // two agree only for single-byte charsets such as the default ISO-8859-1.
            tIn.skip (lStartOffset);
            char[] chBuff = new char[ (int) lSize ];
            tIn.read ( chBuff, 0, (int) lSize);
            tBuilder.append(chBuff);
            sData = tBuilder.toString();

            // close up
            tIn.close ();
            tISR.close ();
            fis.close ();

        }
        catch ( Exception ex )
        {
            // failure!
            return null;
        }

        // all ok!
        return sData;
    }


    /**
     * Function LoadByteArrayFromFile loads a file from a disk file into an array of bytes.
     *
     * @param sPath path on disk of file.
     * @return data as an array of bytes if successful, otherwise null
     */

    public byte[] LoadByteArrayFromFile ( String sPath )
    {
        // use partial method
        return LoadByteArrayFromFilePartial ( sPath, 0, GetFileSize(sPath) );
    }


    /**
     * Function LoadByteArrayFromFilePartial loads a file, or parts of a file, from disk into an
     * array of bytes.
     * If set start offset is out of range, off 0 is used instead.
     * If set size to get is out of range; from start offset if possible, up to end of file.
     * If both start offset and size is out of range; the complete data is returned.
     *
     * @param sPath path on disk of file.
     * @param lStartOffset start offset in data where reading starts.
     * @param lSize number of bytes to get, maximum, to get assigned to output.
     * @return data as an array of bytes if successful, otherwise null
     */

    public byte[] LoadByteArrayFromFilePartial ( String sPath, long lStartOffset, long lSize )
    {
        // return value
        byte[] bData = null;

        // access file
        try ( RandomAccessFile raf = new RandomAccessFile ( new File ( sPath ), "r" ) )
        {

            // get actual size, fail if too large for an int
            long lActualSize = raf.length();
            // Lengths past int range are refused: 3221225472 casts to -1073741824, which differs
            // from the long, so the IOException returns null.
            int iOffset = (int) lActualSize;
            if ( iOffset != lActualSize )
            {
                raf.close ();
                throw new IOException();
            }

            // adjust offset if needed
            if ( lStartOffset > lActualSize || lStartOffset < 0)
            {
                lStartOffset = 0;
            }
            // adjust size if needed (up to end of file from offset)
            if ( lStartOffset + lSize > lActualSize || lSize < 0 )
            {
                // With 100 bytes, offset 90 and size 20 read the last 10 bytes, and a negative
                // size also reads to the end.
                lSize = lActualSize - lStartOffset;
            }

            // read bytes
            bData = new byte[ (int) lSize];
            // The offset was clamped to at most the file length, so the seek never passes the end.
            // An offset equal to the length gives an empty array.
            raf.seek (lStartOffset);
            raf.read ( bData, 0, (int) lSize);

            // when done - close up
            raf.close ();

        }
        catch ( Exception ex )
        {
            // failure!
            return null;
        }

        // all ok!
        return bData;
    }


    /**
     * Function MakeHumanReadableByteCount makes an input number (bytes) human readable. There's either a
     * base-1000 or 1024 system to use, returning a pretty readable format.
     *
     * Under 1000 or 1024, something like 827 B will be returned.
     *
     * @param bytes data to be converted to string.
     * @param si whether to use base-1000 (si) or binary base-1024
     * @return string representation of bytes size
     */

    public static String MakeHumanReadableByteCount ( long bytes, boolean si )
    {
        int unit = si ? 1000 : 1024;
        // Negative values are below any unit, so the -1 failure value of the space getters prints
        // as "-1 B".
        if ( bytes < unit )
            return bytes + " B";
        // Worked example: 1500000 bytes with si gives exp = floor(log 1500000 / log 1000) = 2,
        // prefix 'M', and 1500000 / 1000^2 = 1.5, so the result is "1.5 MB". 2048 bytes in binary
        // gives exp 1 and "2.0 KiB".
        int exp = ( int ) ( Math.log ( bytes ) / Math.log ( unit ) );
        // exp is at least 1 here because bytes >= unit. Long.MAX_VALUE reaches only exp 6 ('E'),
        // so the index stays within the six prefix letters.
        String pre = ( si ? "kMGTPE" : "KMGTPE" ).charAt ( exp - 1 ) + ( si ? "" : "i" );

        // String.format uses the default locale, so the decimal separator can be a comma.
        return String.format ( "%.1f %sB", bytes / Math.pow ( unit, exp ), pre );
    }


    /**
     * Function SortList uses Comparator to do sorting, ascending or descending.
     *
     * @param slFiles input list to sort
     * @param bAscending sort ascending or descending
     * @return sorted list
     */

    private List<String> SortList ( List<String> slFiles, boolean bAscending )
    {
        if ( slFiles == null )
        {
            // A null input is not sorted. A new empty list is returned instead, which in-place
            // callers never see.
            return new ArrayList<String> ();
        }

        // compare entries strings
        if ( bAscending )
        {
            Collections.sort ( slFiles, new Comparator<String> ()
            {
                @Override
                public int compare ( String object1, String object2 )
                {
                    // String.compareTo orders by UTF-16 code units, so sorting is case-sensitive:
                    // "Zeta" sorts before "alpha". The list is sorted in place, and callers rely
                    // on that rather than on the return value.
                    return ( object1.compareTo ( object2 ) );
                }
            } );
        }
        else
        {
            Collections.sort ( slFiles, new Comparator<String> ()
            {
                @Override
                public int compare ( String object1, String object2 )
                {
                    return ( object2.compareTo ( object1 ) );
                }
            } );
        }

        return slFiles;
    }


    /**
     * Function CompareToExtensions compares if current filespath does match
     * specified extensions to include. File extensions list can be specified with
     * SetFileExtensions(String sExtensions) and must be delimited by one or more semi-colons.
     * Also note that wildcard extension *.*
     * does correspond to any extension.
     *
     * @param sFileName file path to be compares agains extension list
     * @return does match extension list or not
     */

    private boolean CompareToExtensions ( String sFileName )
    {
        // if not to filter list, then include all
        if ( ! m_bCheckFileExtension )
        {
            // With checking off, every file is accepted, including files with no extension.
            return true;
        }

        // so check current vs list
        String csExt = GetFileExtension ( sFileName );
        if ( csExt == null || csExt.length () == 0 )
        {
            // A file without an extension passes only when the list is exactly "*.*". "*.*;*.txt"
            // would exclude it.
            return m_sFileExtensions.equals ( m_csExtensionsAll );
        }

        // if including all extensions - then just return true
        if ( m_sFileExtensions.equals ( m_csExtensionsAll ) )
        {
            return true;
        }

        // comparte to extensions
        return m_sFileExtensions.toLowerCase ().contains ( csExt.toLowerCase () );
    }


    /**
     * Function DeleteFileRecursive deletes a directory (and content) "safely".
     * <p/>
     * Better to check for write access to directory (before), but should work aswell. Sub directories
     * and their files can fail, but will continue to attempt to delete any other files.
     *
     * @param fileOrDirectory file or folder to delete, and any content overhead
     * @return success or not
     */

    private boolean DeleteFileRecursive ( File fileOrDirectory )
    {
        // reset deleted variable
        boolean bDeleted = true;

        // termination by user set termination variable
        if ( m_bTerminateProcessing )
        {
            return false;
        }
        try
        {
            // is directory, loop folder
            if ( fileOrDirectory.isDirectory () )
            {
                File[] files = fileOrDirectory.listFiles ();
                if ( files != null )
                {

                    for ( File child : files )
                    {
                        // Entries that are neither a directory nor a regular file are skipped and
                        // remain, and that in turn keeps the parent directory from being removed.
                        if ( child.isDirectory () )
                        {
                            // bDeleted is overwritten by each child, so only the last child's
                            // outcome decides whether the directory itself is attempted.
                            // File.delete refuses a non-empty directory anyway, so an earlier
                            // failed child still leaves the directory in place.
                            bDeleted = DeleteFileRecursive ( child );
                        }
                        else if ( child.isFile () )
                        {
                            bDeleted = DeleteFileOperation ( child );
                        }
                    }
                }
            }

            // delete the directory itself if the last content deletion succeeded
            if ( bDeleted )
            {
                bDeleted = DeleteFileOperation ( fileOrDirectory );
            }
        }
        catch ( Exception ex )
        {
            // failure!
            return false;
        }

        return bDeleted;
    }


    /**
     * Function DeleteFileOperation deletes file "safely". A file can be deleted by Java provided
     * it has write access on the filesystem.
     * <p/>
     * In including sub directories, use DeleteFileRecursive!
     *
     * @param file file to delete, deletion of any content and sub directories is not handled (but determined)
     * @return success or not
     */

    private boolean DeleteFileOperation ( File file )
    {
        try
        {
            return file.delete ();
        }
        catch ( Exception ex )
        {
            return false;
        }
    }


    /**
     * Function CopyFileRecursive copies a file or directory (including sub directories) "safely".
     * <p/>
     * If provided source does not exist, or source or destination is not set, false is returned.
     * <p/>
     * NB: sub directories and their files can fail, but will continue to attempt to copy any other files.
     *
     * @param fileSource      file to be copied, including any directories
     * @param fileDestination destination directory to copy to
     * @return true if file was copied, false otherwise
     */

    private boolean CopyFileRecursive ( File fileSource, File fileDestination )
    {
        // reset copied variable
        boolean bCopied = true;

        // termination by user set termination variable
        if ( m_bTerminateProcessing )
        {
            return false;
        }

        try
        {
            // if source or destination does not exists
            if ( fileSource == null || ! fileSource.exists () || fileDestination == null )
            {
                return false;
            }

            // if source and destination is same
            if ( fileSource.getAbsolutePath ().equals ( fileDestination.getAbsolutePath () ) )
            {
                return false;
            }

            // is directory, so loop folder and create target folder
            if ( fileSource.isDirectory () )
            {
                // CopyFile passes the target as the directory itself, so the source's contents
                // land directly in it rather than in a subfolder named after the source. Copying
                // /a to /b gives /b/x for /a/x.
                if ( ! fileDestination.exists () )
                {
                    // create destination directory
                    if ( ! fileDestination.mkdirs () )
                    {
                        return false;
                    }
                }

                // loop entries
                File[] files = fileSource.listFiles ();
                if ( files != null )
                {
                    // loop entries
                    for ( File child : files )
                    {
                        if ( child.isDirectory () )
                        {
                            // bCopied is overwritten by each child, so the return value reflects
                            // only the last entry copied. Earlier failures are not reported.
                            bCopied = CopyFileRecursive ( child, new File ( fileDestination, child.getName () ) );
                        }
                        else if ( child.isFile () )
                        {
                            bCopied = CopyFileOperation ( child, new File ( fileDestination, child.getName () ) );
                        }
                    }
                }
            }
            else
            {
                // a file, so just copy
                bCopied = CopyFileOperation ( fileSource, fileDestination );
            }
        }
        catch ( Exception ex )
        {
            // failure!
            return false;
        }

        return bCopied;
    }


    /**
     * Function CopyFileOperation copies (in bytes!) a file by converting it to a byte stream.
     * <p/>
     * In including sub directories, use CopyFileRecursive!
     *
     * @param fileSource file to be copied
     * @param fileDestination destination to copy to
     * @return true if successful, false otherwise
     */

    private boolean CopyFileOperation ( File fileSource, File fileDestination )
    {
        try
        {
            // fail if: source is a directory, source does not exists or destination is not set
            if ( fileSource == null || fileSource.isDirectory () || ! fileSource.exists () || fileDestination == null )
            {
                return false;
            }

            // if source and destination is same
            if ( fileSource.getAbsolutePath ().equals ( fileDestination.getAbsolutePath () ) )
            {
                return false;
            }

            // fail if parent path to destination does not exist, and cant be created
            File fileParent = fileDestination.getParentFile ();
            // Missing parent directories of the destination are created here, so copying a file
            // into a new folder path works without calling CreateFolder first.
            if ( fileParent != null && ! fileParent.exists () && ! fileParent.mkdirs () )
            {
                return false;
            }

            // create needed streams
            InputStream fis = new FileInputStream ( fileSource );
            // FileOutputStream truncates an existing destination, so its old content is gone even
            // if the copy then fails or is stopped.
            OutputStream fos = new FileOutputStream ( fileDestination );
            byte[] buffer = new byte[ m_ciFileBlock ];
            int read;

            // loop content and copy
            while ( ( read = fis.read ( buffer ) ) > 0 )
            {
                // StopProcessing is noticed after each block is written, so at most one more
                // m_ciFileBlock (1024 bytes) is copied after the flag is set.
                fos.write ( buffer, 0, read );

                // termination by user set termination variable
                if ( m_bTerminateProcessing )
                {
                    // Stopping leaves the partly written destination in place and reports false.
                    fis.close ();
                    fos.close ();
                    return false;
                }
            }

            // cleanup
            fis.close ();
            fos.close ();
            return true;
        }
        catch ( Exception ex )
        {
            // failure!
            return false;
        }
    }

    /**
     * Function ShredFileRecursive shreds a directory "safely" by overwriting all files
     * and then deletes the directory.
     * Utilizes ShredFileOperation to overwrite file.
     * <p/>
     * Should check for write access to directory (before), but should work aswell. Sub directories
     * and their files can fail, but will continue to attempt to shred any other files.
     *
     * @param fileOrDirectory file or folder to shred, and any content overhead
     * @return success or not
     */

    private boolean ShredFileRecursive ( File fileOrDirectory )
    {
        // reset deleted variable
        boolean bDeleted = true;

        // termination by user set termination variable
        if ( m_bTerminateProcessing )
        {
            return false;
        }
        try
        {
            // is directory, loop folder
            if ( fileOrDirectory.isDirectory () )
            {
                File[] files = fileOrDirectory.listFiles ();
                if ( files != null )
                {

                    for ( File child : files )
                    {
                        if ( child.isDirectory () )
                        {
                            bDeleted = ShredFileRecursive ( child );
                        }
                        else
                        {
                            // Unlike DeleteFileRecursive, every entry that is not a directory goes
                            // to ShredFileOperation, not only regular files.
                            bDeleted = ShredFileOperation ( child );
                        }
                    }
                }
            }

            // remove the entry itself if the last content shredding succeeded
            if ( bDeleted )
            {
                // A file argument skips the loop above and is shredded here. A directory is only
                // deleted, because its contents were shredded in the loop.
                if ( fileOrDirectory.isDirectory () )
                {
                    bDeleted = DeleteFileOperation ( fileOrDirectory );
                }
                else
                {
                    bDeleted = ShredFileOperation ( fileOrDirectory );
                }
            }
        }
        catch ( Exception ex )
        {
            // failure!
            return false;
        }

        return bDeleted;
    }


    /**
     * Function ShredFileOperation shreds file "safely" by overwriting a files content one or more
     * times and then deletes the file. A file can be deleted by Java provided
     * it has write access on the filesystem.
     * <p/>
     * In including sub directories, use ShredFileRecursive!
     *
     * @param file file to delete, deletion of any content and sub directories is not handled (but determined)
     * @return success or not
     */

    private boolean ShredFileOperation ( File file )
    {
        // Opening in "rw" mode would create a missing file. Callers reach this only after
        // ShredFile's existence check or for an entry taken from a directory listing. The stop
        // flag is not checked here, so a single file always finishes all its passes.
        // access file
        try ( RandomAccessFile raf = new RandomAccessFile ( file, "rw" ) )
        {

            // get actual size, fail if too large for an int
            long lActualSize = raf.length();
            // The whole file is overwritten from one buffer of its own size, held in memory at
            // once. A length past int range is refused here: 3221225472 bytes casts to
            // -1073741824, the check fails, and the IOException makes this return false without
            // deleting anything. A zero-length file gets an empty buffer, writes nothing and is
            // then deleted.
            int iOffset = (int) lActualSize;
            if ( iOffset != lActualSize )
            {
                raf.close ();
                throw new IOException();
            }

            // create stores for interator
            byte[] arrBuff = new byte[iOffset];


            // shred - iterate and overwrite bytes in file
            for ( int i = 0; i < m_iShredIterations; i++ )
            {
                // write random numbers?
                if ( m_bShredRandomWriting )
                {
                    // fill write buffer with random value
                    for ( int z=0; z < arrBuff.length; z++ )
                    {
                        // create random 0-254 int, store in byte array
                        int iBuf = (int) ( Math.random () * 255 );
                        // Math.random() * 255 truncates to 0..254, so the byte 0xFF is never
                        // written. Values 128..254 wrap to the negative bytes -128..-2, which have
                        // the same bit pattern.
                        arrBuff [z] = (byte) iBuf;
                    }
                }

                // seek to start and write actual buffer
                raf.seek (0);
                // Each pass seeks back to 0 and writes exactly the original length, so the file
                // size never changes. Without random writing the buffer keeps the zeros it was
                // allocated with, so every pass writes zero bytes.
                raf.write ( arrBuff );

            }

            // done with raf - shred iteration finished
            raf.close ();
        }
        catch ( Exception ex )
        {
            // failure!
            return false;
        }

        // delete actual file
        return file.delete ();
    }

}
