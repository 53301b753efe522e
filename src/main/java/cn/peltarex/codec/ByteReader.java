/*
 * Reads values in the order they were written; each call consumes its bytes, and reading past the
 * end throws EOFException.
 */
package cn.peltarex.codec;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

/**
 * Reads the SDK's binary messages: big-endian ints and modified UTF-8 strings with a two-byte
 * length, as DataOutputStream writes them.
 */
public class ByteReader {

	private final DataInputStream in;

	public ByteReader(byte[] data) {
		in = new DataInputStream(new ByteArrayInputStream(data));
	}

	public int readInt() throws IOException {
		return in.readInt();
	}

	public String readString() throws IOException {
		return in.readUTF();
	}
}
