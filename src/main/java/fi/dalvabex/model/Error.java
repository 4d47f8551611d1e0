/*
 * Holds one error string, null until set; inside this package it shadows java.lang.Error.
 */
package fi.dalvabex.model;

public class Error {

	public String error = null;	// messages/error
}
