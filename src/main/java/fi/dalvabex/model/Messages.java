/*
 * Wrapper whose single field holds one Message under messages.
 */
package fi.dalvabex.model;

public class Messages {
	
	public Message messages;	// messages
}
