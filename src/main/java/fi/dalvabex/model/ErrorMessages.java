/*
 * Wrapper whose single field holds the Error under messages.
 */
package fi.dalvabex.model;

public class ErrorMessages {
	
	public Error messages;			// error_messages/messages
}
