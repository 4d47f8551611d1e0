/*
 * Holds one message string, which stays null until assigned.
 */
package fi.dalvabex.model;

public class Message {
	
	public String message = null;	// messages/message
}
