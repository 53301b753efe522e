/*
 * Writes the app key, the request type and the etag as DataOutputStream values, in that order, for
 * posting through EventUploader.post.
 */
package cn.peltarex.proto;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Asks the collector for an app's online parameters; etag is that of the parameters kept, and the
 * collector answers "not modified" when they are current.
 */
public class OnlineConfigRequest {

	public String appKey = "";
	public int type;
	public String etag = "";

	public byte[] toByteArray() {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			out.writeUTF(appKey);
			out.writeInt(type);
			// A null etag goes out as empty text, the same as having none kept.
			out.writeUTF(etag == null ? "" : etag);
			return bytes.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}
}
