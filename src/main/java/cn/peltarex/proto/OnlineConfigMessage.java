/*
 * Writes the etag and parameter map with DataOutputStream, and readFrom reads the same layout back
 * through ByteReader.
 */
package cn.peltarex.proto;

import cn.peltarex.codec.ByteReader;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * An app's online parameters with their etag. Bytes: the etag, the count of parameters, then each
 * name and value.
 */
public class OnlineConfigMessage {

	public String etag = "";
	public Map config = new HashMap();

	public byte[] toByteArray() {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			out.writeUTF(etag);
			out.writeInt(config.size());
			for (Object key : config.keySet()) {
				out.writeUTF(String.valueOf(key));
				// Keys and values go through String.valueOf, so a null value is stored as the text
				// null.
				out.writeUTF(String.valueOf(config.get(key)));
			}
			return bytes.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	public void readFrom(ByteReader reader) throws IOException {
		String readEtag = reader.readString();
		Map readConfig = new HashMap();
		// A count of zero or below reads no pairs.
		for (int count = reader.readInt(); count > 0; count--) {
			readConfig.put(reader.readString(), reader.readString());
		}
		// The fields change only after the whole message has been read, so a truncated message
		// throws and leaves the old etag and config in place.
		etag = readEtag;
		config = readConfig;
	}
}
