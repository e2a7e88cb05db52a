package com.talritia.worldfootball2014.google;

/**
 * The MIDP transform constants that drawRegion takes.
 */
public class Sprite {
	/**
	 * drawRegion checks only TRANS_MIRROR and TRANS_ROT180; any other value draws the region
	 * unchanged.
	 */
	public static final int TRANS_NONE = 0;
	public static final int TRANS_MIRROR = 2;
	public static final int TRANS_ROT180 = 3;
}
