/*
 * Callback told when a conversation closes and whether it was accepted.
 */
package com.pelnonor.commons;

public interface ConversationListener {

	void onConversationEnd(boolean successful);
	
}
