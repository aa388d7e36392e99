/*
 * A checked exception, so every caller of decode must handle undecodable input.
 */
package com.ixvalio;

/**
 * Thrown by Base64.decode for text that is not base64.
 */
public class Base64DecoderException extends Exception {

    public Base64DecoderException(String message) {
        super(message);
    }
}
