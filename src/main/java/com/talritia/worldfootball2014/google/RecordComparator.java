/*
 * Declares an empty public class with no fields or methods.
 */
package com.talritia.worldfootball2014.google;

public class RecordComparator {
}
