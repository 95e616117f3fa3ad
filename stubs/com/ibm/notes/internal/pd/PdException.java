/*
 * Stand-in for the client's internal PD API (not served anywhere): the checked exception of that API.
 */
package com.ibm.notes.internal.pd;

public class PdException extends Exception {

	public PdException(String message, Throwable cause) {
		super(message, cause);
	}
}
