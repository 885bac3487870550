/*
 * Callbacks a window uses to report opening and closing, plus a margin value it can query.
 */
package com.pelnonor.commons;

public interface UIWindowListener
{
	public void onWindowOpened();
	public void onWindowClosed();
	public int getMargin();
}
