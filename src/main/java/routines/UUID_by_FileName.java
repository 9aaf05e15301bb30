package routines;

import java.nio.charset.Charset;
import java.util.UUID;

public class UUID_by_FileName {

	/**
	 * A name-based UUID of the text, so the same text always gives the same file name.
	 */
	public static String generate_UUID(String name) {
		return UUID.nameUUIDFromBytes(name.getBytes(Charset.forName("UTF-8"))).toString();
	}
}
