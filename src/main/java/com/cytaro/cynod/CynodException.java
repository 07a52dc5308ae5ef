package com.cytaro.cynod;

/**
 * Checked exception, so callers must catch it or declare it.
 */
@SuppressWarnings("serial")
public class CynodException extends Exception {

	// Default constructor without a message
	public CynodException() {
		super();
	}

	// Constructor accepting a custom exception message
	public CynodException(String msg) {
		super(msg);
	}
}
