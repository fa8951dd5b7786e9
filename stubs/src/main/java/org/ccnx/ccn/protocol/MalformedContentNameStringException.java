/*
 * Stand-in for the CCNx library's exception of the same name (no registry serves the library):
 * thrown by ContentName.fromURI for text that is no content name.
 */
package org.ccnx.ccn.protocol;

public class MalformedContentNameStringException extends Exception {

    public MalformedContentNameStringException(String message) {
        super(message);
    }
}
