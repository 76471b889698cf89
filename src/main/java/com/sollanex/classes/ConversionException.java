/*
 * Checked exception built either without a message or with a message passed on to Exception.
 */
package com.sollanex.classes;

public class ConversionException extends Exception
{
    public ConversionException() {}

    public ConversionException(String message)
    {
        super(message);
    }
}
