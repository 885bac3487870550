/*
 * Implements FilesManager over a local folder, resolving every relative path against assetsPath
 * with a "/" separator. Input and asset input share one method. A failed open prints a stack trace
 * and returns null, except a missing "known_entities_list", which returns null silently. Settings
 * are not kept: saving does nothing and reading returns the default. getLock returns one object
 * per instance for callers to synchronize on.
 */
package com.solsadex.editor.engine;

import com.solsadex.game.util.FilesManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class FileManager implements FilesManager{

	private String assetsPath;
	private final Object lock = new Object();
	
	public FileManager(String assetsPath){
		this.assetsPath = assetsPath;
	}
	
	@Override
	public String[] dirList(String path) {
		ArrayList<String> files = new ArrayList<String>();
		File folder = new File(assetsPath+"/"+path);
		File[] listOfFiles = folder.listFiles(); 
		// listFiles gives null when the path is not a readable directory; an empty array is
		// returned instead.
		if (listOfFiles == null) {
			return new String[0];
		}

		for (int i = 0; i < listOfFiles.length; i++) 
		{
		  // Subfolders are left out, and only bare names are returned, not paths.
		  if (listOfFiles[i].isFile()) 
		  {
			  files.add(listOfFiles[i].getName());
		  }
		}
		return files.toArray(new String[files.size()]);
	}

	@Override
	public InputStream openAssetsInputStream(String path) {
		try {
			return new FileInputStream(assetsPath+"/"+path);
		} catch (FileNotFoundException e) {
			if(!path.equals("known_entities_list")){
				e.printStackTrace();
			}
			// Callers must handle null rather than an exception.
			return null;
		}
	}

	@Override
	public InputStream openInputStream(String path) {
		return openAssetsInputStream(path);
	}

	@Override
	public OutputStream openOutputStream(String path) {
		try {
			return new FileOutputStream(assetsPath+"/"+path);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public void saveSetting(String settingName, String settingValue) {
		
	}

	@Override
	public String readSetting(String settingName, String defaultValue) {
		return defaultValue;
	}

	@Override
	public Object getLock() {
		return lock;
	}

}
