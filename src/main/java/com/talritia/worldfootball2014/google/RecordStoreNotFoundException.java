/*
 * Defines a subtype of RecordStoreException, so catching the parent also catches it.
 */
package com.talritia.worldfootball2014.google;

@SuppressWarnings("serial")
public class RecordStoreNotFoundException extends RecordStoreException{
	public RecordStoreNotFoundException(String detailMessage) {
	    super(detailMessage);
	  }


}
