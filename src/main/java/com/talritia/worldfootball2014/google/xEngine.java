/*
 * Supplies the shared engine state: it loads the tile maps, paces frames, saves and loads a static
 * option record, and reads typed data from one open resource stream at a time. resourceOpen
 * replaces the current stream, the resourceRead methods consume length-prefixed arrays from it in
 * sequence, and resourceClose releases it. Failures are swallowed: readers return null and
 * recordStore returns false.
 */
package com.talritia.worldfootball2014.google;

import java.io.DataInputStream;

class xEngine {

    // TAGS OF THE MARKUP MAP TILES
    static final int INFO = 0;            // valori tiles in mappa (iInfo)

    /**
     * The flags are distinct powers of two, so they can be combined in one tile value.
     */
    static final int M_FLIPX = 1;         // flip orizzontale
    static final int M_ROT90 = 2;         // rotazione di 90 gradi
    static final int M_ROT270 = 4;
    
    // TAGS OF THE MARKUP TILES INFO
    static final int PIXELS = 1;
    static final int ALPHA = 2;
    
    // TAGS OF THE MARKUP SPRITES MATRIX
	static final int SW = 0;
	static final int SH = 1;
	static final int SCX = 2;
	static final int SCY = 3;

	/**
	 * Each map holds one byte per tile, mapWidthInTiles*mapHeightInTiles bytes in total.
	 */
	byte[] mapUp,map;
    int oldMapX,oldMapY,mapWidthInTiles,mapHeightInTiles,mapWidth,mapHeight;
    
	private long pastTime;
	private long prevTime;
	static long totalTime;

	final static boolean demo=false,debug=false,debug2=false;
	static boolean vibration=true,sound=true,time=true,attractmode=false;

	int res_id;
	private DataInputStream res_in;
	int[][][] sprites = new int[1][][];

	final void initMap(DataInputStream in) throws Exception {
		oldMapX=-1; oldMapY=-1;
		// Dimensions are single unsigned bytes, so a map has at most 255 tiles per side.
		mapWidthInTiles=in.readUnsignedByte(); mapHeightInTiles=in.readUnsignedByte();
		if( USoccer.HIGH == true ) {
			// HIGH uses 32 px tiles and others 16 px, e.g. 40 tiles give 1280 px or 640 px.
			mapWidth=mapWidthInTiles<<5; mapHeight=mapHeightInTiles<<5; }
		else {
			mapWidth=mapWidthInTiles<<4; mapHeight=mapHeightInTiles<<4; }
		// readFully throws if the stream holds fewer tile bytes than the header declares.
		map=new byte[mapWidthInTiles*mapHeightInTiles]; in.readFully(map);

		// the upper layer map shares the dimensions of the base map, so its header is skipped
		DataInputStream inm=new DataInputStream(USoccer.midlet.getResourceAsStream("out02.map"));
		inm.readUnsignedByte(); inm.readUnsignedByte();
		// Only the upper-layer stream is closed here; the caller still owns `in`.
		mapUp=new byte[mapWidthInTiles*mapHeightInTiles]; inm.readFully(mapUp); inm.close();
    }

	// a zero argument marks the frame start; otherwise sleeps out the rest of a 100 ms frame
	final void doSync(long desiredTime) {
        long time = System.currentTimeMillis();
        if (desiredTime == 0)
            prevTime = time;
        else {
            // The time since the previous end-of-frame call is kept in static totalTime; on the
            // first call pastTime is 0, so it equals the raw clock value.
            totalTime=time - pastTime;
            pastTime = time;
            // If the frame started 30 ms ago, the thread sleeps 70 ms; if it took 120 ms, the
            // result is negative and there is no sleep.
            time = 100 - (time - prevTime);
            if (time > 0) {
                try {
					GameThread.sleep(time);
				} catch (Exception e) {
					
				}
            }
        }
    }

	static String errString;
	static byte[] record;
    
    /**
     * true writes the static record into store "laker", creating the store if needed; false loads
     * record 0 back into it. Any exception, such as loading before a save when the store does not
     * exist, returns false.
     */
    static final boolean recordStore(boolean bo) {
        try{
                RecordStore r;
                if (bo) {
                        // SALVA LA OPTIONS
                	r = RecordStore.openRecordStore("laker", true);
					if (r.getNumRecords()==0) r.addRecord(record, 0, record.length);
					else r.setRecord(0, record, 0, record.length);
					r.closeRecordStore();
                }
                else {
                        // CARICA LA OPTIONS
                        r=RecordStore.openRecordStore("laker", false);
                        record = r.getRecord(0);
                        r.closeRecordStore();
                        System.out.println("leggoOK "+record.length);
                }
        } catch (Exception e) { return false; }
        return true;
}
	
	/**
	 * Any open stream is closed first, so passing null just closes it. An open failure is ignored,
	 * and later reads then return null.
	 */
	final void resourceOpen(String res) {
        try {
                if (res_in != null) {
                        res_in.close();
                        res_id = -1;
                        res_in = null;
                }
                if (res != null) {
                        res_in = new DataInputStream(USoccer.midlet.getResourceAsStream(res));
                        res_id = 0;
                }
        }
        catch (Exception e) {
        }
}
final void resourceClose() {
        try {
                if (res_in != null) {
                        res_in.close();
                        res_in = null;
                        res_id = -1;
                }
        }
        catch (Exception e) {
        }
}
final byte[] resourceReadBinary() {
        byte[] d;
        try {
                // Format: a 4-byte length followed by that many raw bytes.
                d = new byte[res_in.readInt()];
                res_in.readFully(d);
        }
        catch (Exception e) {
                d = null;
        }
        return d;
}
final String[] resourceReadStrings() {
        String[] s;
        try {
                // Format: an unsigned 16-bit count followed by that many modified-UTF strings.
                s = new String[res_in.readUnsignedShort()];
                int i;
                for (i=0; i<s.length; i++) {
                        s[i] = res_in.readUTF();
                }
                return s;
        }
        catch (Exception e) {
                return null;
        }

}
final int[] resourceReadInts() {
        try {
                // Format: an unsigned 16-bit count followed by 4-byte ints.
                int d[] = new int[res_in.readUnsignedShort()];
                int i;
                for (i=0; i<d.length; i++){
                        d[i] = res_in.readInt();
                }
                return d;
        }
        catch (Exception e) {
                return null;
        }


}
final short[] resourceReadShorts() {
        short d[];
        try {
                d = new short[res_in.readUnsignedShort()];

                int i;
                for (i=0; i<d.length; i++){
                        // Each value is stored as a 4-byte int and truncated, e.g. 70000 becomes
                        // 4464.
                        d[i]=(short)res_in.readInt();
                }
        }
        catch (Exception e) {
                return null;
        }
        return d;

}
final byte[] resourceReadBytes() {
        byte d[];
        try {
                d = new byte[res_in.readUnsignedShort()];
                int i;
                for (i=0; i<d.length; i++){
                        // Each value is stored as a 4-byte int and truncated to a byte, e.g. 300
                        // becomes 44; on any failure the stream is left partly consumed.
                        d[i]=(byte)res_in.readInt();
                }
        }
        catch (Exception e) {
                return null;
        }
        return d;

}
final DataInputStream resourceGetStream() {
        // Callers reading other formats share this stream's position with the reader methods.
        return res_in;

}
}
