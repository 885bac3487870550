/*
 * Static SLF4J shortcuts at the debug, error and info levels. Each looks up the logger for the
 * source object's runtime class and attaches the throwable only when it is non-null.
 */
package com.solsadex.game.util;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class L {
	
	public static void d(Object source, String message, Throwable throwable){
		// A null source throws NullPointerException at getClass before anything is logged.
		Logger l = LoggerFactory.getLogger(source.getClass());
		if (throwable != null){
			l.debug(message, throwable);
		} else {
			l.debug(message);
		}
	}
	
	public static void d(Object source, String message){
		d(source, message, null);
	}
	
	public static void error(Object source, String message, Throwable throwable){
		Logger l = LoggerFactory.getLogger(source.getClass());
		if (throwable != null){
			l.error(message, throwable);
		} else {
			l.error(message);
		}
	}
	
	public static void error(Object source, String message){
		error(source, message, null);
	}
	
	public static void info(Object source, String message, Throwable throwable){
		Logger l = LoggerFactory.getLogger(source.getClass());
		if (throwable != null){
			l.info(message, throwable);
		} else {
			l.info(message);
		}
	}
	
	public static void info(Object source, String message){
		info(source, message, null);
	}
	
}
