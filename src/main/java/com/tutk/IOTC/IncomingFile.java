package com.tutk.IOTC;

/**
 * A file being received in FILE_DATA packets (layout in LargeDownloadThread). Its owner guards it
 * and checks each packet's file number before adding it.
 */
class IncomingFile {

	/** The file's bytes, allocated at the first packet (null until then). */
	byte[] bytes;
	private int received;

	/** Copies a packet's bytes into place; true once the bytes received reach the file's size. */
	boolean add(byte[] packet) {
		// size is used only at the first packet, to allocate the array. Later packets' size fields
		// do not resize it.
		int size = Packet.byteArrayToInt_Little(packet, 4);
		int length = Packet.byteArrayToInt_Little(packet, 12);
		if (bytes == null) {
			bytes = new byte[size];
		}
		System.arraycopy(packet, 16, bytes, Packet.byteArrayToInt_Little(packet, 8), length);
		received += length;
		// For example, size 3000 sent as three 1000-byte packets is complete after the third,
		// whatever order they arrive in.
		return received >= size;
	}
}
