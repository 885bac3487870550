/*
 * Platform storage abstraction covering asset streams, directory listing, settings with defaults,
 * file streams and a shared lock object.
 */
package com.solsadex.game.util;

import java.io.InputStream;
import java.io.OutputStream;

public interface FilesManager {
	
	InputStream openAssetsInputStream(String path);
	
	String[] dirList(String path);
	
	String readSetting(String key, String defaultValue);
	
	void saveSetting(String key, String value);
	
	OutputStream openOutputStream(String path);
	
	InputStream openInputStream(String path);

	Object getLock();
}
