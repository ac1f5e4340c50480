/*
 * Locates an app's main expansion file under the external storage obb folder and extracts its zip
 * entries into a "new" subfolder beside it. GetAPKObbMainFile records that folder in the static
 * m_ObbPath as a side effect, and DcompressObbFile builds its extract folder from m_ObbPath, so
 * the lookup must run first. The lookup's result, a path or null, is the intended argument to
 * DcompressObbFile. Failures are logged rather than thrown.
 */
package tw.com.sysaren.doam;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class Unzip {

	static final int BUFFER = 2048;
	private static final String OBB_PATH = "/Android/obb/";
	private static String m_ObbPath;
	private static final String m_LogTag = "Unzip";
	
	/**
	 * Returns null when storage is not mounted, the folder is absent, the version code is not
	 * positive, or no regular file exists; for version 5 and package p it looks for main.5.p.obb.
	 */
	public static String GetAPKObbMainFile(Context a_Context, int a_VersionCode){
		//SD Card Path
		String nPackageName = a_Context.getPackageName();
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			File nSDCard = Environment.getExternalStorageDirectory();
			File nObbPath = new File(nSDCard.toString() + OBB_PATH + nPackageName);
			Log.d(m_LogTag, "Path: " + nObbPath.getPath());
			if(nObbPath.exists()){
				if(a_VersionCode > 0){
					// Recorded before the file check, so m_ObbPath is set even when null is
					// returned.
					m_ObbPath = nObbPath.getPath();
					
					String strMainPath = nObbPath + File.separator + "main." + a_VersionCode + "." + nPackageName + ".obb";
	                Log.d(m_LogTag, "strMainPath: " + strMainPath);					
					File nFile = new File(strMainPath);
					if(nFile.isFile()){
						Log.e(m_LogTag, "Obb file's path: " + strMainPath);
						return strMainPath;            
                    }
				}
			}
		}
		return null;
	}
	
	public static void DcompressObbFile(String a_FilePath){
		if(a_FilePath == null){
			Log.e(m_LogTag, "=== File is not existed. ===");
			return;
		}
		
		BufferedOutputStream nDest = null;
		ZipFile zipfile = null;
		try {        
            File nExtractFolder = new File(m_ObbPath+"/new");
            // The trailing separator keeps a sibling folder such as "newer" from passing the
            // prefix test below.
            String nCanonicalFolder = nExtractFolder.getCanonicalPath() + File.separator;
            BufferedInputStream nIs = null;
            ZipEntry entry;
            zipfile = new ZipFile(a_FilePath);
            Enumeration<? extends ZipEntry> e = zipfile.entries();
            Log.d(m_LogTag, "Start unzip.");
            while(e.hasMoreElements()) {                  
                entry = e.nextElement();
                System.out.println("Extracting: " +entry);
                nIs = new BufferedInputStream(zipfile.getInputStream(entry));
                int count;
                byte data[] = new byte[BUFFER];
                File outfile = new File(nExtractFolder, entry.getName());
                // skip entries that would be written outside the extract folder
                if(!outfile.getCanonicalPath().startsWith(nCanonicalFolder)) {
                    nIs.close();
                    continue;
                }
                if(entry.isDirectory()) {
                    outfile.mkdirs();
                    nIs.close();
                    continue;
                }
                // Parent folders are created because a file entry may appear without its own
                // directory entry.
                outfile.getParentFile().mkdirs();
                Log.d(m_LogTag, "Out file path: " + outfile.getPath());
                // write the files to the disk
                nDest = new BufferedOutputStream(new FileOutputStream(outfile), BUFFER);
                while ((count = nIs.read(data, 0, BUFFER)) != -1) {
                	Log.d(m_LogTag, "Write file: " + outfile.getPath());
                    nDest.write(data, 0, count);
                }
                nDest.flush();
                nDest.close();
                nIs.close();
            }
            Log.d(m_LogTag, "End unzip.");
        } catch(Exception e) {
        	e.printStackTrace();
        } finally {
        	try {
        		// Also closes the last output stream when the loop was interrupted mid-entry.
        		if(zipfile != null) zipfile.close();
        		if(nDest != null) nDest.close();
        	} catch(Exception e) {
        		e.printStackTrace();
        	}
        }
				
	}
}
