/*
 * Defines a checked exception that carries only a detail message.
 */
package com.talritia.worldfootball2014.google;

@SuppressWarnings("serial")
public class RecordStoreException extends Exception{
	public RecordStoreException(String detailMessage) {
	    super(detailMessage);
	  }

}
