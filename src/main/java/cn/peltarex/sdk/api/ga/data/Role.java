/*
 * Holds a role's ids, name, race, career and level. toByteArray writes the five strings and then
 * the level with DataOutputStream, and readFrom reads them back in exactly that order, so the two
 * must always change together.
 */
package cn.peltarex.sdk.api.ga.data;

import cn.peltarex.codec.ByteReader;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * A player's role; toByteArray and readFrom give its stored form.
 */
public class Role {

	protected String roleId = "";
	protected String gameSvr = "";
	protected String roleName = "";
	protected String race = "";
	protected String career = "";
	/** -1 when not set. */
	protected int level = -1;

	public String getRoleId() {
		return roleId;
	}

	public String getGameSvr() {
		return gameSvr;
	}

	public String getRoleName() {
		return roleName;
	}

	public String getRace() {
		return race;
	}

	public String getCareer() {
		return career;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public byte[] toByteArray() {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			for (String value : new String[] {roleId, gameSvr, roleName, race, career}) {
				// Null strings are written as empty text, so a role that is read back never holds
				// null.
				out.writeUTF(value == null ? "" : value);
			}
			out.writeInt(level);
			return bytes.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	public void readFrom(ByteReader reader) throws IOException {
		roleId = reader.readString();
		gameSvr = reader.readString();
		roleName = reader.readString();
		race = reader.readString();
		career = reader.readString();
		level = reader.readInt();
	}
}
