/*
 * Holds a grid of string cells addressed as column x and row y, and converts it to and from
 * XML-like text, CSV and a binary stream. Cells are stored through SetValue and read through
 * GetValue, which returns an empty string for null or out-of-range cells, so the serializers,
 * searches and sorts all walk the grid through these two. Text is saved by building one string and
 * handing it to SaveStringToFile in the chosen charset. Loads read a file into one string and find
 * the same tags again. A table must be initiated, by the sized constructor, InitTable or a load,
 * before cells are kept; successful saves and loads clear the modified flag.
 */
package com.talnero.timer;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.RandomAccessFile;
import java.nio.charset.Charset;
import java.util.Locale;

public class ClassTable
{
	public static String TAB_XMLHEAD				="<?xml version=\"1.0\" encoding=\"utf-8\" ?>";

	public static String TAB_XMLTABLEBEGIN 			="<CLASS_TABLE_XML>";
	public static String TAB_XMLTABLEEND 			="</CLASS_TABLE_XML>";
	public static String TAB_XMLROWSBEGIN 			="<CLASS_TABLE_ROWS>";
	public static String TAB_XMLROWSEND 			="</CLASS_TABLE_ROWS>";
	public static String TAB_XMLCOLUMNSBEGIN		="<CLASS_TABLE_COLUMNS>";
	public static String TAB_XMLCOLUMNSEND 			="</CLASS_TABLE_COLUMNS>";
	/**
	 * The leading spaces belong to the tag, and LoadFromString searches for the tag with those
	 * spaces included.
	 */
	public static String TAB_XMLROWBEGIN 			=" <CLASS_TABLE_ROW>";
	public static String TAB_XMLROWEND 				=" </CLASS_TABLE_ROW>";
	public static String TAB_XMLCOLUMNBEGIN 		="  <CLASS_TABLE_COLUMN>";
	public static String TAB_XMLCOLUMNEND 			="</CLASS_TABLE_COLUMN>";

	public static String TAB_XMLTABLEBEGIN2 		="<CLASS_TABLE_XML2>";
	public static String TAB_XMLTABLEEND2 			="</CLASS_TABLE_XML2>";
	public static String TAB_XMLROWSBEGIN2 			="<CT_ROWS>";
	public static String TAB_XMLROWSEND2 			="</CT_ROWS>";
	public static String TAB_XMLCOLUMNSBEGIN2		="<CT_COLUMNS>";
	public static String TAB_XMLCOLUMNSEND2 		="</CT_COLUMNS>";
	public static String TAB_XMLROWBEGIN2 			=" <CT_R>";
	public static String TAB_XMLROWEND2 			=" </CT_R>";
	/**
	 * This opening tag has no closing bracket; SaveToStringCustom appends the cell length and '>',
	 * e.g. "  <CT_C=3>abc</CT_C>".
	 */
	public static String TAB_XMLCOLUMNBEGIN2 		="  <CT_C=";
	public static String TAB_XMLCOLUMNEND2 			="</CT_C>";

	/**
	 * Appended after every cell, including the last cell of a row.
	 */
	public static String TAB_CSVSEPARATOR			=";";
	public static String TAB_LINEFEED				="\r\n";
	public static String TAB_ENCODINGCHARSET		="ISO-8859-1";
	/**
	 * The version text is copied into the start of a zeroed block of this many bytes, which opens
	 * every stream.
	 */
	public static int	TAB_HEADER_SIZE				=2056;
	public static String TAB_VERSION				="CLASS_TABLE V1.000PDB";
	/**
	 * Prefix of cells holding bytes encoded as hex digits by SetValueAsStream.
	 */
	public static String TAB_STREAMMARK				="<CT_STREAM>";
	public static String TAB_ERROR_FILESIZE			="Error: Filesize > 2GB";

	/**
	 * -1 means no table has been set up; loops bounded by the counts then run zero times.
	 */
	private int m_iRowCount;
	private int m_iColCount;
	private boolean m_bInitiated;
	/**
	 * Indexed [row][column], while the public methods take column x first and row y second.
	 */
	private String[][] m_Data;
	private boolean m_bModified;
	private String m_sCharSet;
	private String m_sCSVSeparator;
	
	public enum TAB_SEARCHMODE
	{
		TAB_SEARCHMODE_EXACTCASE,			// exakte Suche (Gross/Kleinschreibung relevant) (default)
		TAB_SEARCHMODE_NOCASE,				// exakte Suche (ohne Berücksichtigung von Gross/Kleinschreibung)
		TAB_SEARCHMODE_SUBSTRINGWORD,
		TAB_SEARCHMODE_SUBWORD,				// Wort-Suche (das Suchwort muss als ganzes Wort im Feldinhalt stehen)
		TAB_SEARCHMODE_SUBSTRING,			// Suche nach dem ersten Vorkommen der Suchzeichenfolge (ohne Berücksichtigung von Gross/Kleinschreibung)
		TAB_SEARCHMODE_SUBSTRING_FIRST,		// Suche, ob die ersten Zeichen im Feld mit dem Suchwort übereinstimmen
		TAB_SEARCHMODE_SUBSTRING_LAST		// Suche, ob die letzten Zeichen im Feld mit dem Suchwort übereinstimmen
	};

	/**
	 * Leaves the table uninitiated, so SetValue refuses writes until InitTable, RedefineTable or a
	 * load runs.
	 */
	ClassTable()
	{
		m_iRowCount 	=-1;
		m_iColCount		=-1;
		m_bInitiated	=false;
		m_Data	 		=null;
		m_bModified		=false;
		m_sCharSet		=TAB_ENCODINGCHARSET;
		m_sCSVSeparator	=TAB_CSVSEPARATOR;
	}
	
	/**
	 * InitTable runs before the charset and separator are set; neither is used during initiation.
	 */
	ClassTable(int iColumns,int iRows)
	{
		InitTable(iColumns,iRows);
		m_sCharSet=TAB_ENCODINGCHARSET;
		m_sCSVSeparator=TAB_CSVSEPARATOR;
	}

	/**
	 * Refuses an already initiated table, so callers that rebuild, such as the loaders, call
	 * EraseTable first. A row count of 0 allocates one spare row, but m_iRowCount stays 0, so
	 * GetValue and SetValue never reach it.
	 */
	public boolean InitTable(int iColumns,int iRows)
	{
		if (m_bInitiated || iColumns<0 || iRows<0)
			return false;

		m_iRowCount=iRows;
		m_iColCount=iColumns;

		// -----
		if (iRows<=0)
			m_Data = new String [1][iColumns];
		else
			m_Data = new String [iRows][iColumns];

		m_bInitiated=true;
	
		return true;
	
	}

	/**
	 * Drops the data and counts but keeps the charset and CSV separator.
	 */
	public void EraseTable()
	{
		m_iRowCount 	=-1;	
		m_iColCount		=-1;	
		m_bInitiated	=false;
		m_Data	 		=null;
		m_bModified		=false;
	}
	
	public void SetCharset(String charset)
	{
		m_sCharSet=charset;
	}

	public String GetCharset()
	{
		return m_sCharSet;
	}

	public void SetCSVSeparator(String sep)
	{
		m_sCSVSeparator=sep;
	}

	public String CSVSeparator()
	{
		return m_sCSVSeparator;
	}
	
	/**
	 * The modified flag is cleared only when the file was written.
	 */
	public boolean SaveToFile(String sFileName)
	{
		if (!SaveStringToFile(SaveToString(),sFileName))
			return false;

		m_bModified=false;

		return true;
	}
	
	public boolean SaveToFile2(String sFileName) // zweite Dateistruktur
	{
		if (!SaveStringToFile(SaveToString2(),sFileName))
			return false;

		m_bModified=false;

		return true;
	}
	
	public boolean SaveToFileCustom(String sFileName,String sLineFeed,String sXMLHead,String sTableBegin,String sRowsBegin,String sRowsEnd,String sColumnsBegin,String sColumnsEnd,String sRowBegin,String sColumnBegin,String sColumnEnd,String sRowEnd,String sTableEnd)
	{
		if (!SaveStringToFile(SaveToStringCustom(sLineFeed,sXMLHead,sTableBegin,sRowsBegin,sRowsEnd,sColumnsBegin,sColumnsEnd,sRowBegin,sColumnBegin,sColumnEnd,sRowEnd,sTableEnd),sFileName))
			return false;

		m_bModified=false;

		return true;
	}

	public boolean SaveToCSVFile(String sFileName)
	{
		if (!SaveStringToFile(SaveToCSVString(),sFileName))
			return false;

		m_bModified=false;

		return true;
	}

	/**
	 * Encodes with the platform default charset through getBytes() rather than m_sCharSet; the XML
	 * head text is fixed, whatever charset is used.
	 */
	public boolean SaveToFileDefaultCharset(String sFileName)
	{
		File f = new File(sFileName);

		try (OutputStream outputStream = new BufferedOutputStream(new FileOutputStream(f,false)))
		{
			outputStream.write(SaveToString().getBytes());
			outputStream.close();
		} 
		catch(IOException ex) 
		{
			return false;
		}

		m_bModified=false;

		return true;
	}
  
	/**
	 * Emits the head, table tag, row and column counts each on its own line, then one row tag per
	 * row holding one column tag per cell. Cell text is inserted as is, so LoadFromString ends a
	 * value at the first column end tag it meets.
	 */
	public String SaveToString() 
	{
	    StringBuilder sb = new StringBuilder();
		int i,t;

	    sb.append(TAB_XMLHEAD+TAB_LINEFEED);
	    sb.append(TAB_XMLTABLEBEGIN+TAB_LINEFEED);
	    sb.append(TAB_XMLROWSBEGIN+String.valueOf(GetRows())+TAB_XMLROWSEND+TAB_LINEFEED);
	    sb.append(TAB_XMLCOLUMNSBEGIN+String.valueOf(GetColumns())+TAB_XMLCOLUMNSEND+TAB_LINEFEED);
	    
	    for (i=0;i<GetRows();i++)
	    {
		    sb.append(TAB_XMLROWBEGIN+TAB_LINEFEED);

		    for (t=0;t<GetColumns();t++)
		    {
			    sb.append(TAB_XMLCOLUMNBEGIN+GetValue(t,i)+TAB_XMLCOLUMNEND+TAB_LINEFEED);
		    }

		    sb.append(TAB_XMLROWEND+TAB_LINEFEED);
	    }
	    
	    sb.append(TAB_XMLTABLEEND+TAB_LINEFEED);		

	    return sb.toString();
	}
	
	public String SaveToString2() 
	{
		return SaveToStringCustom(TAB_LINEFEED,TAB_XMLHEAD,TAB_XMLTABLEBEGIN2,TAB_XMLROWSBEGIN2,TAB_XMLROWSEND2,TAB_XMLCOLUMNSBEGIN2,TAB_XMLCOLUMNSEND2,TAB_XMLROWBEGIN2,TAB_XMLCOLUMNBEGIN2,TAB_XMLCOLUMNEND2,TAB_XMLROWEND2,TAB_XMLTABLEEND2);
	}
	
	/**
	 * Same layout as SaveToString with caller-chosen tags, except each cell gets its character
	 * length before '>'. For "abc" with the second tag set this gives "  <CT_C=3>abc</CT_C>".
	 * LoadFromStringCustom skips the length and reads up to the end tag.
	 */
	public String SaveToStringCustom(String sLineFeed,String sXMLHead,String sTableBegin,String sRowsBegin,String sRowsEnd,String sColumnsBegin,String sColumnsEnd,String sRowBegin,String sColumnBegin,String sColumnEnd,String sRowEnd,String sTableEnd)
	{
	    StringBuilder sb = new StringBuilder();
		int i,t;

	    sb.append(sXMLHead+sLineFeed);
	    sb.append(sTableBegin+sLineFeed);
	    sb.append(sRowsBegin+String.valueOf(GetRows())+sRowsEnd+sLineFeed);
	    sb.append(sColumnsBegin+String.valueOf(GetColumns())+sColumnsEnd+sLineFeed);
	    
	    for (i=0;i<GetRows();i++)
	    {
		    sb.append(sRowBegin+sLineFeed);

		    for (t=0;t<GetColumns();t++)
		    {
			    sb.append(sColumnBegin+String.valueOf(GetValueLength(t,i))+">"+GetValue(t,i)+sColumnEnd+sLineFeed);
		    }

		    sb.append(sRowEnd+sLineFeed);
	    }
	    
	    sb.append(sTableEnd+sLineFeed);		

	    return sb.toString();	
	}

	/**
	 * No header, count or quoting: two cells "a" and "b" give "a;b;" followed by CR LF.
	 */
	public String SaveToCSVString() 
	{
	    StringBuilder sb = new StringBuilder();
		int i,t;

	    for (i=0;i<GetRows();i++)
	    {
		    for (t=0;t<GetColumns();t++)
			    sb.append(GetValue(t,i)+m_sCSVSeparator);

	        sb.append(TAB_LINEFEED);
	    }
	    
	    return sb.toString();
	}
	
	/**
	 * Overwrites the file. Any exception, including a charset name the platform does not know,
	 * yields false. Closing the BufferedWriter flushes the buffered text before the stream is
	 * closed.
	 */
	public boolean SaveStringToFile(String sSave, String sFileName) 
	{
		File f = new File(sFileName);

		try (OutputStream os=new FileOutputStream(f,false))
		{
			OutputStreamWriter osw = new OutputStreamWriter(os, m_sCharSet);
			BufferedWriter bw = new BufferedWriter(osw);

			bw.write(sSave);

			bw.close();
			osw.close();
			os.close();
		} 
		catch(Exception ex) 
		{
			return false;
		}

		return true;
	}

	/**
	 * Layout: the header block, the column count, the row count, then each cell row by row. All
	 * counts and lengths are 4 bytes, low byte first. A non-empty cell is its encoded byte length,
	 * its bytes and one zero byte; an empty cell is four zero bytes with no trailing byte.
	 * LoadFromStream skips bytes the same way.
	 */
	public byte[] SaveToStream()
	{
		int i,t,iLength;
		ByteArrayOutputStream bas = new ByteArrayOutputStream();
		byte[] buffer=new byte[4];
		// b stays a single zero byte; it is written after every non-empty cell as a terminator.
		byte[] data	=new byte[TAB_HEADER_SIZE],b=new byte[1];
		byte[] sData=TAB_VERSION.getBytes(Charset.forName(GetCharset()));

		// Header-Zeile zu Beginn eintragen
		System.arraycopy(sData,0,data,0,sData.length); 
		
		try
		{
			bas.write(data,0,data.length);
		
			// Spaltenzahl eintragen
			iLength=GetColumns();
			// Little-endian split, e.g. 3 columns give the bytes 03 00 00 00.
			buffer[0] = (byte)(iLength & 0xff);
			iLength >>= 8;
			buffer[1] = (byte)(iLength & 0xff);
			iLength >>= 8;
			buffer[2] = (byte)(iLength & 0xff);
			iLength >>= 8;
			buffer[3] = (byte)iLength;
			bas.write(buffer,0,4);

			// Zeilenzahl eintragen
			iLength=GetRows();
			buffer[0] = (byte)(iLength & 0xff);
			iLength >>= 8;
			buffer[1] = (byte)(iLength & 0xff);
			iLength >>= 8;
			buffer[2] = (byte)(iLength & 0xff);
			iLength >>= 8;
			buffer[3] = (byte)iLength;
			bas.write(buffer,0,4);
			
			// Zellen mit Daten eintragen
			for (i=0;i<GetRows();i++)
			{
				for (t=0;t<GetColumns();t++)
				{
					// Emptiness is judged on the string, but the prefix below uses the encoded
					// byte count, which can differ from the character count in multi-byte
					// charsets.
					if (GetValueLength(t,i)>0)
					{
						buffer=new byte [4];

						sData=GetValue(t,i).getBytes(Charset.forName(GetCharset()));
						iLength=sData.length;

						buffer[0] = (byte)(iLength & 0xff);
						iLength >>= 8;
						buffer[1] = (byte)(iLength & 0xff);
						iLength >>= 8;
						buffer[2] = (byte)(iLength & 0xff);
						iLength >>= 8;
						buffer[3] = (byte)iLength;
						bas.write(buffer,0,4);
	
						bas.write(sData,0,sData.length);
						bas.write(b,0,1);							
					}
					else
						bas.write(new byte [4],0,4);
				}
			}
			
		}
       catch(Exception ex) 
		{
			return null;
		}
		m_bModified=false;

        return bas.toByteArray(); 
	}
	
	/**
	 * An unreadable file makes LoadStringFromFile return an empty string, where the row tag is not
	 * found, so this returns false.
	 */
	public boolean LoadFromFile(String sFileName)
	{
		return LoadFromString(LoadStringFromFile(sFileName));
	}
	
	public boolean LoadFromFile2(String sFileName) // zweite Dateistruktur
	{
		return LoadFromString2(LoadStringFromFile(sFileName));
	}
	
	public boolean LoadFromFileCustom(String sFileName,String sRowsBegin,String sRowsEnd,String sColumnsBegin,String sColumnsEnd,String sRowBegin,String sColumnBegin,String sColumnEnd)
	{
		return LoadFromStringCustom(LoadStringFromFile(sFileName),sRowsBegin,sRowsEnd,sColumnsBegin,sColumnsEnd,sRowBegin,sColumnBegin,sColumnEnd);
	}

	/**
	 * Reads with FileReader, i.e. the platform default charset, and joins lines without their
	 * terminators before parsing.
	 */
	public boolean LoadFromFileDefaultCharset(String sFileName) 
	{
		File f = new File(sFileName);
	    String s;
	    StringBuilder sb = new StringBuilder();

	    // Datei in den StringBuilder einlesen

		try (BufferedReader bufferReader = new BufferedReader(new FileReader(f)))
		{
	     
            while ((s = bufferReader.readLine()) != null) 
            	sb.append(s);
            
            bufferReader.close();
		} 
		catch(Exception ex) 
		{
			return false;
		}

		// Returnen, Datei umwandeln
		return LoadFromString(sb.toString());
	}
	
	/**
	 * Reads the row count between the rows tags, then the column count, rebuilds the table and
	 * fills it row by row. Each search starts where the previous one ended, so the tags must
	 * appear in the order SaveToString writes them.
	 */
	public boolean LoadFromString(String sLoad) 
	{
		int i,t,iBegin,iRows,iColumns;

		try
		{
			// Zeilenzahl ermitteln
			i=sLoad.indexOf(TAB_XMLROWSBEGIN);
			t=sLoad.indexOf(TAB_XMLROWSEND);

			if (i==-1 || t==-1)
				return false;

			// A non-numeric count throws NumberFormatException, which lands in the catch below and
			// erases the table.
			iRows=Integer.valueOf(sLoad.substring(i+TAB_XMLROWSBEGIN.length(),t));

			// Spaltenzahl ermitteln
			i=sLoad.indexOf(TAB_XMLCOLUMNSBEGIN,t);
			t=sLoad.indexOf(TAB_XMLCOLUMNSEND,t);

			if (i==-1 || t==-1)
				return false;

			iColumns=Integer.valueOf(sLoad.substring(i+TAB_XMLCOLUMNSBEGIN.length(),t));


			// -----
			// Tabelle einrichten
	        EraseTable();
	        InitTable(iColumns,iRows);
			
			// -----
			// Daten einlesen
			// Zeilenbeginn suchen
			for (i=0;i<iRows;i++)
			{
				iBegin=sLoad.indexOf(TAB_XMLROWBEGIN,t);
				
				// Fewer row tags than announced shrink the table to the rows actually found, and
				// the load still succeeds.
				if (iBegin==-1)
				{
					RedefineTable(iColumns,i);
					break;
				}
				
				t=iBegin+TAB_XMLROWBEGIN.length();
	
				// Spaltenbeginn suchen
				for (int x=0;x<iColumns;x++)
				{
					iBegin=sLoad.indexOf(TAB_XMLCOLUMNBEGIN,t);
					t=sLoad.indexOf(TAB_XMLCOLUMNEND,iBegin);
					
					// A missing column tag returns false without erasing, leaving the rows read so
					// far in the table.
					if (iBegin==-1 || t==-1)
						return false;
	
					SetValue(x,i,sLoad.substring(iBegin+TAB_XMLCOLUMNBEGIN.length(),t));
					
					// Moves past the end tag so the next search cannot find this cell again.
					t+=TAB_XMLCOLUMNEND.length();
				}			
			}
		}
		catch(Exception ex) 
		{
			EraseTable();
			return false;
		}

		m_bModified=false;

		return true;
	}

	public boolean LoadFromString2(String sLoad)
	{
		return LoadFromStringCustom(sLoad,TAB_XMLROWSBEGIN2,TAB_XMLROWSEND2,TAB_XMLCOLUMNSBEGIN2,TAB_XMLCOLUMNSEND2,TAB_XMLROWBEGIN2,TAB_XMLCOLUMNBEGIN2,TAB_XMLCOLUMNEND2);
	}

	/**
	 * Same walk as LoadFromString with caller-chosen tags. After each column tag it jumps to the
	 * first '>' and takes the text up to the column end tag, so any length written between them is
	 * skipped, not checked.
	 */
	public boolean LoadFromStringCustom(String sLoad, String sRowsBegin, String sRowsEnd, String sColumnsBegin, String sColumnsEnd, String sRowBegin, String sColumnBegin, String sColumnEnd) 
	{
		int i,t,iBegin,iRows,iColumns;

		try
		{
			// Zeilenzahl ermitteln
			i=sLoad.indexOf(sRowsBegin);
			t=sLoad.indexOf(sRowsEnd);

			if (i==-1 || t==-1)
				return false;

			iRows=Integer.valueOf(sLoad.substring(i+sRowsBegin.length(),t));

			// Spaltenzahl ermitteln
			i=sLoad.indexOf(sColumnsBegin,t);
			t=sLoad.indexOf(sColumnsEnd,t);

			if (i==-1 || t==-1)
				return false;

			iColumns=Integer.valueOf(sLoad.substring(i+sColumnsBegin.length(),t));


			// -----
			// Tabelle einrichten
	        EraseTable();
	        InitTable(iColumns,iRows);
			
			// -----
			// Daten einlesen
			// Zeilenbeginn suchen
			for (i=0;i<iRows;i++)
			{
				iBegin=sLoad.indexOf(sRowBegin,t);
				
				if (iBegin==-1)
				{
					RedefineTable(iColumns,i);
					break;
				}
				
				t=iBegin+sRowBegin.length();
	
				// Spaltenbeginn suchen
				for (int x=0;x<iColumns;x++)
				{
					iBegin=sLoad.indexOf(sColumnBegin,t);
					iBegin=sLoad.indexOf(">",iBegin);
					t=sLoad.indexOf(sColumnEnd,iBegin);
					
					if (iBegin==-1 || t==-1)
						return false;
	
					SetValue(x,i,sLoad.substring(iBegin+1,t));
					
					t+=sColumnEnd.length();
				}
			}
		}
		catch(Exception ex) 
		{
			EraseTable();
			return false;
		}
		
		m_bModified=false;
		
		return true;
	}

	/**
	 * Needs more bytes than the header block, and the decoded header must begin with TAB_VERSION.
	 */
	public boolean LoadFromStream(byte[] buf)
	{
		if (buf==null || buf.length<=TAB_HEADER_SIZE)
			return false;

		int i,iIndexRow,iIndexColumn,iRowCount,iColumnCount,iLength;
		byte[] data	=new byte[TAB_HEADER_SIZE],bCell;
		
		try
		{
			// Header pruefen
			System.arraycopy(buf,0,data,0,TAB_HEADER_SIZE); 
			if ((new String(data,Charset.forName(GetCharset()))).indexOf(TAB_VERSION)!=0)
				return false;

			i=TAB_HEADER_SIZE;

			// Spaltenzahl uebertragen
			if (i+4 > buf.length)
				return false; // Error: "Runtime error"
			// Reassembles a little-endian int; the top byte is not masked, so its sign carries
			// into the result. Bytes 03 00 00 00 give 3.
			iColumnCount=(((buf[i+3]<<24)        ) | ((buf[i+2] & 0xff)<<16 ) | ((buf[i+1] & 0xff)<<8  ) | (buf[i] & 0xff));
			i+=4;

			// Zeilenzahl uebertragen
			if (i+4 > buf.length)		
				return false; // Error: "Runtime error"
			iRowCount=(((buf[i+3]<<24)            ) | ((buf[i+2] & 0xff)<<16 ) | ((buf[i+1] & 0xff)<<8) | (buf[i] & 0xff));
			i+=4;

			// Resizes an initiated table keeping the overlapping cells, or sets up a new one.
			RedefineTable(iColumnCount,iRowCount);			

			// Dateninhalt uebertragen
			for (iIndexRow=0;iIndexRow<iRowCount;iIndexRow++)
			{
				for (iIndexColumn=0;iIndexColumn<iColumnCount;iIndexColumn++)
				{
					if (i+4>buf.length)
						return false;

					// Daten umwandeln und eintragen
					iLength=((buf[i+3]<<24) | ((buf[i+2] & 0xff)<<16) | ((buf[i+1] & 0xff)<<8) | (buf[i] & 0xff));
					
					// A negative length or one running past the buffer is read as 0, so the cell
					// becomes empty and only the 4 length bytes are consumed.
					if (iLength<0 || i+iLength+4>buf.length)
						iLength=0;

					i+=4;
					
					bCell = new byte [iLength];
					
					if (i>buf.length)
						return false;
					
					System.arraycopy(buf,i,bCell,0,iLength);
					
					SetValue(iIndexColumn,iIndexRow, new String(bCell,Charset.forName(GetCharset())));
					
					// Laenge plus abschliessendes Trennbyte ueberspringen
					if (iLength>0)
						i+=iLength+1;
				}
			}        
			
		}
		catch(Exception ex) 
		{
			EraseTable();
			return false;
		}
    	
		m_bModified=false;

        return true; 
	}
	
	/**
	 * Returns an empty string on any IOException, which includes an unknown charset name. Line
	 * terminators are dropped, so the result is one long line.
	 */
	public String LoadStringFromFile(String sFileName)
	{
		File f = new File(sFileName);
	    String s;
	    StringBuilder sb = new StringBuilder();

	    // Datei in den StringBuilder einlesen
    	InputStreamReader is;

		try (InputStream inputStream = new FileInputStream(f))
		{
			is = new InputStreamReader(inputStream, m_sCharSet);
	        BufferedReader bufferReader = new BufferedReader(is);
	     
            while ((s = bufferReader.readLine()) != null) 
            	sb.append(s);
            
            s=sb.toString();
            
            bufferReader.close();
            is.close();
            inputStream.close();
            
            return s;
		} 
		catch(IOException ex) 
		{
			return "";
		}
	}
	
	public int GetRows()
	{
		return m_iRowCount;	
	}
	
	/**
	 * Changes only the count used by the bounds checks and loops; m_Data keeps its size.
	 */
	public void SetRowCount(int irc)
	{
		m_iRowCount=irc;	
	}

	public int GetColumns()
	{
		return m_iColCount;	
	}

	public boolean IsModified()
	{
		return m_bModified;
	}

	public void UnsetModified()
	{
		m_bModified=false;
	}
	
	/**
	 * Goes through RedefineTable, which keeps the cells in the overlapping area; a negative
	 * argument shrinks the table.
	 */
	public void AddRows(int iRows)
	{
		RedefineTable(m_iColCount,m_iRowCount+iRows);
	}

	/**
	 * Copies every row except iRow into an array one row shorter, e.g. rows A, B, C minus row 1
	 * leave A, C. The modified flag is not touched.
	 */
	public boolean DeleteRow(int iRow)
	{
		if (iRow>=m_iRowCount || iRow<0)
			return false;

		int i,t,iR;
		String[][] saData=new String[m_iRowCount-1][m_iColCount];

		for (i=0,iR=0;i<m_iRowCount;i++)
		{
			if (i==iRow)
				continue;
			
			for (t=0;t<m_iColCount;t++)
				saData[iR][t]=m_Data[i][t];

			iR++;
		}
		
		m_Data=saData;
		m_iRowCount--;
		
		return true;
	}

	/**
	 * Builds an array one row longer and leaves row iRow null, which reads as empty. Rows A, B, C
	 * with iRow 1 become A, empty, B, C. iRow must be an existing row, so AddRows is the way to
	 * add rows at the end.
	 */
	public boolean InsertRow(int iRow)
	{
		if (iRow>=m_iRowCount || iRow<0)
			return false;

		int i,t,iR;
		String[][] saData=new String[m_iRowCount+1][m_iColCount];

		for (i=0,iR=0;i<m_iRowCount+1;i++)
		{
			if (i==iRow)
				continue;
			
			for (t=0;t<m_iColCount;t++)
				saData[i][t]=m_Data[iR][t];

			iR++;
		}
		
		m_Data=saData;
		m_iRowCount++;
		
		return true;
	}

	/**
	 * Copies the overlap of old and new sizes into a fresh array. For example, 3 columns by 4 rows
	 * redefined to 2 by 5 keep 2 columns of all 4 rows, and row 4 starts null.
	 */
	public void RedefineTable(int iColumns, int iRows)
	{
		if (!m_bInitiated || iColumns<0 || iRows<0)
		{
			InitTable(iColumns,iRows);
			return;		// neue Tabelle wird initiiert
		}
		
		// Inhalte uebertragen
    	String[][] saData = new String [iRows][iColumns]; // Zwischenspeicherarray erzeugen
    	int c,r,maxc=m_iColCount,maxr=m_iRowCount;

    	if (maxc>iColumns)
    		maxc=iColumns;
    	
    	if (maxr>iRows)
    		maxr=iRows;
    	
    	for (r=0;r<maxr;r++)
	    	for (c=0;c<maxc;c++)
	    		saData[r][c] = m_Data[r][c];

    	m_Data=saData;
    	m_iRowCount	=iRows;
    	m_iColCount	=iColumns;
    	
    	m_bModified=true;
	}
	
	/**
	 * Only an uninitiated table or a negative index returns false; the cell is written only when
	 * both indexes are inside the current size.
	 */
	public boolean SetValue(int x, int y,String data)
	{
		if (!m_bInitiated || x<0 || y<0)
			return false;

		if (y<m_iRowCount && x<m_iColCount)
			m_Data[y][x]=data;
		
    	m_bModified=true;

		return true;
	}

	public boolean SetValue(int x, int y, int data)
	{
		return SetValue(x,y,String.valueOf(data));
	}
	
	public boolean SetValue(int x, int y, double data)
	{
		return SetValue(x,y,String.valueOf(data));
	}

	/**
	 * Stored as "1" or "0", matching GetValueAsBoolean, which reads through GetValueAsInt.
	 */
	public boolean SetValue(int x, int y, boolean data)
	{
		if (data)
		    return SetValue(x,y,String.valueOf(1));
		else
		    return SetValue(x,y,String.valueOf(0));
	}
	
	/**
	 * Reads the whole file into memory. A length that does not fit an int raises
	 * TAB_ERROR_FILESIZE, and this or any read error returns -1; otherwise the byte count is
	 * returned.
	 */
	public int SetValueAsFile(int x, int y,String sFileName)
	{
		byte[] data;
		
		try (RandomAccessFile f = new RandomAccessFile(new File(sFileName), "r"))
		{
		    
		    long le=f.length();
		    
		    int length=(int)le;
		    
		    if (length!=le)
		    {
		    	f.close();
		    	throw new IOException(TAB_ERROR_FILESIZE);
		    }
		    
		    data = new byte[length];
		    f.readFully(data);
		    
		   	f.close();
		}
		catch(Exception ex) 
		{
			return -1;
		}

		return SetValueAsStream(x,y,data);
	}
	
	
	final private static char[] TAB_HEXARRAY = "0123456789abcdef".toCharArray();
	
	/**
	 * Each byte becomes two lowercase hex digits after the marker, e.g. 0x0A 0xFF give
	 * "<CT_STREAM>0aff". Returns the input byte count.
	 */
	int SetValueAsStream(int x, int y, byte[] data)
	{
		int v;
		char[] hexChars = new char[data.length * 2];
		String sMarker	=TAB_STREAMMARK;
		
	    for (int j = 0; j < data.length; j++) 
	    {
	        v = data[j] & 0xFF;
	        
	        hexChars[j * 2] 		= TAB_HEXARRAY[v >>> 4];
	        hexChars[j * 2 + 1] 	= TAB_HEXARRAY[v & 0x0F];
	    }

	    SetValue(x,y,sMarker+(new String(hexChars)));
	    
	    return data.length;
	}
	
	/**
	 * Never returns null, so callers may call string methods on the result directly.
	 */
	public String GetValue(int x, int y)
	{
		if (!m_bInitiated || x<0 || y<0 || y>=m_iRowCount || x>=m_iColCount || m_Data[y][x]==null)
			return "";

		return m_Data[y][x];
	}

	public int GetValueLength(int x, int y)
	{
		return GetValue(x,y).length();
	}
	
	/**
	 * Only the presence of the marker is tested, but decoding starts right after the marker's
	 * length, i.e. it takes the marker to open the cell. "<CT_STREAM>0aff" has 15 characters,
	 * giving (15-11)/2 = 2 bytes. Cells without the marker return null, and an odd digit count
	 * makes charAt fail, which also returns null.
	 */
	public byte[] GetValueAsStream(int x, int y) 
	{
		String sValue=GetValue(x,y);
		byte[] byValue=null;
		
		// Pruefe, ob das Feld einen Bytestream enthaelt
		if (sValue!=null && sValue.length()>0 && sValue.indexOf(TAB_STREAMMARK)!=-1)
		{
			
		    int len=(sValue.length()-TAB_STREAMMARK.length())/2;
		    byValue = new byte[len];
		    
			try
			{
			    for(int i=0,o=TAB_STREAMMARK.length();o<sValue.length();i++,o+=2)
			    	byValue[i]= (byte)((Character.digit(sValue.charAt(o),16) << 4) + Character.digit(sValue.charAt(o+1),16));
			}
			catch(Exception ex) 
			{
				byValue=null;
			}
		}
		
		return byValue;
	}
	
	/**
	 * An empty or non-stream cell returns false before the file is opened. setLength cuts off any
	 * longer content an existing file had.
	 */
	public boolean GetValueAsFile(int x, int y,String sFileName) 
	{
		try
		{
			byte[] data=GetValueAsStream(x,y);
	
			if (data==null || data.length==0)
				return false;
			
			File file = new File(sFileName);
		    RandomAccessFile f = new RandomAccessFile(file, "rw");
		    
		    f.write(data);
		    f.setLength(data.length);
		    
		   	f.close();
		}
		catch(Exception ex) 
		{
			return false;
		}

		return true;
	}
	
	/**
	 * An empty cell gives 0; non-numeric text throws NumberFormatException out of this method.
	 */
	public int GetValueAsInt(int x, int y)
	{
		String s=GetValue(x,y);
		
		if (s==null || s.length()==0)
			return 0;
		
		return Integer.parseInt(s);
	}

	public double GetValueAsDouble(int x, int y)
	{
		String s=GetValue(x,y);
		
		if (s==null || s.length()==0)
			return 0;
		
		return Double.parseDouble(s);
	}

	/**
	 * Any non-zero number is true.
	 */
	public boolean GetValueAsBoolean(int x, int y)
	{
		return !(GetValueAsInt(x,y)==0);
	}

	/**
	 * Scans rows top-down and columns left-to-right and returns the first row holding a cell
	 * exactly equal to s, or -1.
	 */
	public int FindValue(String s)
	{
		int rc=-1,x,y;
		
		for (y=0;y<m_iRowCount;y++)
		{
			for (x=0;x<m_iColCount;x++)
				if (GetValue(x, y).equals(s))
				{
					rc=y;
					break;
				}

			if (rc!=-1)
				break;
		}
		
		return rc;
	}

	public int FindValueInColumn(int iColumn, String sKey, TAB_SEARCHMODE TabSearchMode)
	{
		return FindNextValueInColumn(iColumn, 0, sKey, TabSearchMode);
	}
	
	/**
	 * Tests only column iColumn from iStartRow onward and returns the first matching row, or -1,
	 * including when the column is out of range. TAB_SEARCHMODE_SUBSTRINGWORD has no case of its
	 * own and falls to the default exact, case-sensitive test, like TAB_SEARCHMODE_EXACTCASE.
	 */
	public int FindNextValueInColumn(int iColumn, int iStartRow, String sKey, TAB_SEARCHMODE TabSearchMode)
	{
		int i,x,rc,iEnd=iStartRow;
		String s;
		
		rc=-1;
		
		for (i=iEnd;i<m_iRowCount;i++)
		{
			if (iColumn>=m_iColCount)
				continue;
			
			s=GetValue(iColumn,i);

			switch (TabSearchMode)
			{
				case TAB_SEARCHMODE_NOCASE:
				   	if (s.toLowerCase(Locale.US).equals(sKey.toLowerCase(Locale.US)))
				   		rc=i;
			   		break;

				case TAB_SEARCHMODE_SUBSTRING:
				   	if (s.toLowerCase(Locale.US).indexOf(sKey.toLowerCase(Locale.US)) != -1)
				   		rc=i;
			   		break;

				case TAB_SEARCHMODE_SUBSTRING_FIRST:
				   	if (s.toLowerCase(Locale.US).indexOf(sKey.toLowerCase(Locale.US)) == 0)
				   		rc=i;
			   		break;

				case TAB_SEARCHMODE_SUBSTRING_LAST:
				   	// Compares the last sKey.length() characters, ignoring case.
				   	if (sKey!=null && s.length()>=sKey.length() && s.substring(s.length()-sKey.length(), s.length()).toLowerCase(Locale.US).equals(sKey.toLowerCase(Locale.US)))
				   		rc=i;
			   		break;

				// Tries each case-insensitive occurrence until one is bounded on both sides by the
				// value's start or end, a space, a comma or a semicolon. Key "ab" in "x,ab;y"
				// matches at index 2 because ',' precedes it and ';' follows.
				case TAB_SEARCHMODE_SUBWORD:
					String sLower=s.toLowerCase(Locale.US);
				   	for (x=-1; rc==-1 && (x=sLower.indexOf(sKey.toLowerCase(Locale.US), x+1))!=-1;)
				   	{
				   		if (x==0)
				   		{
				   			// Es muss ein Leerzeichen oder Strichpunkt folgen oder die Zeichenfolge muss genau uebereinstimmen
				   			if (x+sKey.length()==sLower.length() || sLower.charAt(sKey.length())==' ' || sLower.charAt(sKey.length())==',' || sLower.charAt(sKey.length())==';')
					   			rc=i;
				   		}
				   		else
				   		{
				   			// Es muss davor und dahinter ein Trennzeichen stehen
				   			if ((x+sKey.length()==sLower.length() || sLower.charAt(x+sKey.length())==' ' || sLower.charAt(x+sKey.length())==',' || sLower.charAt(x+sKey.length())==';') && (sLower.charAt(x-1)==' ' || sLower.charAt(x-1)==',' || sLower.charAt(x-1)==';'))
					   			rc=i;
				   		}
				   			
				   	}
			   		break;

				default:
				   	if (GetValue(iColumn,i).equals(sKey))
				   		rc=i;
			}
				   				
			if (rc!=-1)
				break;
		}
		
		return rc;
	}
	
	public int FindValueInColumn2(int iColumn,String sPrefix,String sSuffix, boolean bIgnoreCase)
	{
		return FindNextValueInColumn2(iColumn,0,sPrefix,sSuffix,bIgnoreCase);
	}
	
	/**
	 * Both affixes must be non-empty, and the value must be strictly longer than the two together.
	 * With "ab" and "yz", "ab1yz" matches but "abyz" does not. With bIgnoreCase, the value and the
	 * affixes are lowercased with Locale.US.
	 */
	public int FindNextValueInColumn2(int iColumn, int iStartRow, String sPrefix, String sSuffix, boolean bIgnoreCase)
	{
		int i,iEnd=iStartRow,iAffixLen;
		String s,sp,ss;
		
		if (sPrefix==null || sPrefix.length()<=0
			|| sSuffix==null || sSuffix.length()<=0)
			return -1;
		iAffixLen=sPrefix.length()+sSuffix.length();

		for (i=iEnd;i<m_iRowCount;i++)
		{
			if (iColumn>=m_iColCount)
				continue;
			
			s=GetValue(iColumn,i);

			if (s.length()>iAffixLen)
			{
				sp=sPrefix;
				ss=sSuffix;
				
				if (bIgnoreCase)
				{
					s=s.toLowerCase(Locale.US);
					sp=sp.toLowerCase(Locale.US);
					ss=ss.toLowerCase(Locale.US);
				}
				
				if (s.indexOf(sp,0)==0 && s.substring(s.length()-ss.length(), s.length()).equals(ss))
					return i;
			}
		}
		
		return -1;
	}
	
	public boolean TableSort(int iSortColumn,boolean bAscending,boolean bNumeric)
	{
		// Passes the row count as the stop index; the overload clamps it to the last row.
		return TableSort(iSortColumn, 0, GetRows() , bAscending, bNumeric);
	}

	/**
	 * iStop is inclusive. A start past the row count falls back to 0. Fewer than 2 rows count as
	 * already sorted.
	 */
	public boolean TableSort(int iSortColumn, int iStart, int iStop, boolean bAscending, boolean bNumeric)
	{
		if (!m_bInitiated)
			return false;
		
		if (GetRows()<2)
			return true;

		if (iStart>GetRows())
			iStart=0;
		
		if (iStop>=GetRows())
			iStop=GetRows()-1;
		
		if (!bNumeric)
			TableQuickSort(iStart,iStop, iSortColumn, bAscending);
		else
			TableQuickSortValue(iStart,iStop, iSortColumn, bAscending);

		m_bModified=true;
		
		return true;
	}

	/**
	 * Three-way quicksort on the text of one column, ignoring case; descending order flips the
	 * comparisons. Rows are swapped cell by cell through SetValue, so every column moves with its
	 * row.
	 */
	private void TableQuickSort(int left, int right, int Sortcolumn,boolean bAscending) 
	{
		int i, l_hold, m_hold, r_hold;
	
		if (left >= right) 
		    return;
		
		// The pivot is the middle row's text, e.g. row 2 for rows 0..5. It is taken as a string
		// before any swap, so moving that row does not change it.
		String pivot = GetValue(Sortcolumn,(left+right)/2);

		l_hold = left; m_hold = left; r_hold = right;
		
		// Dreiteilung: vor l_hold kleiner, bis m_hold gleich, nach r_hold groesser als das Pivotelement
		while (m_hold <= r_hold) 
		{
			if (((GetValue(Sortcolumn,r_hold).compareToIgnoreCase(pivot) > 0) && bAscending) || ((GetValue(Sortcolumn,r_hold).compareToIgnoreCase(pivot) < 0) && !bAscending))
			{
				r_hold--;
				continue;
			}

			for (i=0;i<GetColumns();i++)
			{
				String h = GetValue(i,m_hold);

			    SetValue(i,m_hold, GetValue(i,r_hold));
			    SetValue(i,r_hold, h);
			}

			if (((GetValue(Sortcolumn,m_hold).compareToIgnoreCase(pivot) < 0) && bAscending) || ((GetValue(Sortcolumn,m_hold).compareToIgnoreCase(pivot) > 0) && !bAscending))
			{
				for (i=0;i<GetColumns();i++)
				{
					String h = GetValue(i,l_hold);

				    SetValue(i,l_hold, GetValue(i,m_hold));
				    SetValue(i,m_hold, h);
				}

				l_hold++;
			}

			m_hold++;
		}
	
	    // Only the parts holding values strictly smaller or larger than the pivot recurse; the
	    // equal block between l_hold and r_hold is final.
	    TableQuickSort(left, l_hold-1, Sortcolumn,bAscending);
	    TableQuickSort(r_hold+1, right, Sortcolumn,bAscending);
	}

	/**
	 * Same partition as TableQuickSort, comparing GetValueAsDouble values. Empty cells count as 0,
	 * and non-numeric text throws NumberFormatException out of TableSort.
	 */
	private void TableQuickSortValue(int left, int right, int Sortcolumn,boolean bAscending) 
	{
		int i, l_hold, m_hold, r_hold;
	
		if (left >= right) 
		    return;

		double pivot = GetValueAsDouble(Sortcolumn,(left+right)/2);

		l_hold = left; m_hold = left; r_hold = right;
		
		// Dreiteilung: vor l_hold kleiner, bis m_hold gleich, nach r_hold groesser als das Pivotelement
		while (m_hold <= r_hold) 
		{
			if (((GetValueAsDouble(Sortcolumn,r_hold) > pivot) && bAscending) || ((GetValueAsDouble(Sortcolumn,r_hold) < pivot) && !bAscending))
			{
				r_hold--;
				continue;
			}

			for (i=0;i<GetColumns();i++)
			{
				String h = GetValue(i,m_hold);

			    SetValue(i,m_hold, GetValue(i,r_hold));
			    SetValue(i,r_hold, h);
			}

			if (((GetValueAsDouble(Sortcolumn,m_hold) < pivot) && bAscending) || ((GetValueAsDouble(Sortcolumn,m_hold) > pivot) && !bAscending))
			{
				for (i=0;i<GetColumns();i++)
				{
					String h = GetValue(i,l_hold);

				    SetValue(i,l_hold, GetValue(i,m_hold));
				    SetValue(i,m_hold, h);
				}

				l_hold++;
			}

			m_hold++;
	    }

		TableQuickSortValue(left, l_hold-1, Sortcolumn,bAscending);
		TableQuickSortValue(r_hold+1, right, Sortcolumn,bAscending);
	}	
}
