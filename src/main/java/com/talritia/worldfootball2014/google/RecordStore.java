/*
 * Keeps a record store in memory and mirrors it to one file. openRecordStore reads every record at
 * once. Each addRecord or setRecord rewrites the whole file through save, so the file matches
 * memory after every change. Records are copied both on the way in and on the way out, so callers
 * never share the stored arrays. closeRecordStore has nothing to do, because no stream stays open.
 */
package com.talritia.worldfootball2014.google;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * A MIDP record store kept as one file in the app's files folder: the record count, then each
 * record as its length and bytes. Record ids are 0-based, as xEngine uses them.
 */
public class RecordStore {
	private final File file;
	private final Vector<byte[]> records = new Vector<byte[]>();

	private RecordStore(File file) {
		this.file = file;
	}

	public static RecordStore openRecordStore(String name, boolean createIfNecessary) throws RecordStoreException {
		RecordStore r = new RecordStore(new File(USoccer.midlet.getFilesDir(), name + ".rs"));
		if (!r.file.exists()) {
			if (!createIfNecessary)
				throw new RecordStoreNotFoundException(name);
			// An empty store: its file is first written by the first addRecord.
			return r;
		}
		try {
			DataInputStream in = new DataInputStream(new FileInputStream(r.file));
			try {
				// The leading count says how many length-and-bytes pairs follow; a count of 0
				// reads none.
				for (int n = in.readInt(); n > 0; n--) {
					byte[] data = new byte[in.readInt()];
					in.readFully(data);
					r.records.addElement(data);
				}
			} finally {
				in.close();
			}
		} catch (IOException e) {
			// Any read failure, such as a file cut short, comes back as RecordStoreException.
			throw new RecordStoreException(e.toString());
		}
		return r;
	}

	public int getNumRecords() {
		return records.size();
	}

	public int addRecord(byte[] data, int offset, int numBytes) throws RecordStoreException {
		records.addElement(copy(data, offset, numBytes));
		save();
		// The new record's id is its index, so the first record gets 0.
		return records.size() - 1;
	}

	public void setRecord(int recordId, byte[] data, int offset, int numBytes) throws RecordStoreException {
		check(recordId);
		records.setElementAt(copy(data, offset, numBytes), recordId);
		save();
	}

	public byte[] getRecord(int recordId) throws RecordStoreException {
		check(recordId);
		byte[] data = records.elementAt(recordId);
		return copy(data, 0, data.length);
	}

	public void closeRecordStore() {
	}

	private void check(int recordId) throws RecordStoreException {
		if (recordId < 0 || recordId >= records.size())
			throw new RecordStoreException("invalid record id " + recordId);
	}

	private static byte[] copy(byte[] data, int offset, int numBytes) {
		byte[] c = new byte[numBytes];
		// Throws IndexOutOfBoundsException when offset plus numBytes runs past the end of data.
		System.arraycopy(data, offset, c, 0, numBytes);
		return c;
	}

	private void save() throws RecordStoreException {
		try {
			// Opening the stream empties the old file, which is then written out in full.
			DataOutputStream out = new DataOutputStream(new FileOutputStream(file));
			try {
				out.writeInt(records.size());
				for (byte[] data : records) {
					out.writeInt(data.length);
					out.write(data);
				}
			} finally {
				out.close();
			}
		} catch (IOException e) {
			throw new RecordStoreException(e.toString());
		}
	}
}
