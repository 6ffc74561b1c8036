/*
 * Reads and writes text files in the app's external Downloads directory and reads bundled assets.
 * Read results have their lines joined without line breaks, and failures give null or false rather
 * than throwing. isOld reports whether a stored file is more than a week old.
 */
package nl.cylero.helpers;

import android.content.Context;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Date;

public class StorageHelper {
	
	/**
	 * Returns the asset's text with line breaks removed, or null if it cannot be opened or read.
	 */
	public static String readContentFromAssets(Context ctx, String filename) {
		try (BufferedReader buf = new BufferedReader(new InputStreamReader(ctx.getAssets().open(filename)))) {
		    String   readString = new String();
		         
		    String   content = "";
		    while((readString = buf.readLine())!= null){
		        content+=readString;
		    }           
		    return content;
		} catch (FileNotFoundException e1) {
		    e1.printStackTrace();
		} catch (IOException ioe) {
		    ioe.printStackTrace();
		}
		return null;
    }
	
	public static boolean isOld(Context ctx, String filename) {
		File path = ctx.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
		File file = new File(path, filename);
		
		// lastModified is 0 for a missing file, so a missing file counts as old.
		Date lastModDate = new Date(file.lastModified());
		long dateOnFile = lastModDate.getTime();
		
		// 1000 × 60 × 60 × 24 × 7 = 604,800,000 ms, one week.
		long week = 1000l;
		week *= 60l;
		week *= 60l;
		week *= 24l;
		week *= 7l;
		
		return ((dateOnFile + week) < System.currentTimeMillis());
	}
	
	/**
	 * Returns null when the file does not exist, which getLocations uses as the signal to
	 * download.
	 */
	public static String readContent(Context ctx, String filename) {
		
		File path = ctx.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
		File file = new File(path, filename);
		System.out.println("Reading from: "+file.getAbsolutePath());
		try (FileInputStream fileIS = new FileInputStream (file)) {
			    BufferedReader buf = new BufferedReader(new InputStreamReader(fileIS));
			    String   readString = new String();
			         
			    String   content = "";
			    while((readString = buf.readLine())!= null){
			        content+=readString;
			    }           
			    return content;
		} catch (FileNotFoundException e1) {
		    e1.printStackTrace();
		} catch (IOException ioe) {
		    ioe.printStackTrace();
		}
		return null;
    }
	
	/**
	 * Overwrites any existing file, encoding with the platform default charset. Returns true only
	 * once the data has been written and flushed.
	 */
	public static boolean writeContent(Context ctx, String filename, String content) {
		File path = ctx.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
		File file = new File(path, filename);
		System.out.println("writing to: "+file.getAbsolutePath());
		byte[] data = content.getBytes();
		try (FileOutputStream fos = new FileOutputStream(file)) {
		    fos.write(data);
		    fos.flush();
		    return true;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;
	}
}
