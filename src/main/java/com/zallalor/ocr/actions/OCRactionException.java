package com.zallalor.ocr.actions;

/**
 * Thrown when an OCR or writing paper action cannot complete.
 */
public class OCRactionException extends Exception {

	private static final long serialVersionUID = 5384450976795558966L;

	public OCRactionException(String message) {
		super(message);
	}

	public OCRactionException(String message, Throwable throwable) {
		super(message, throwable);
	}
}
