package routines;

/**
 * String checks shared by the routines.
 */
public class HotChalkString {

	/**
	 * True for null and for a value whose text is empty.
	 */
	public static boolean isObjNull(Object value) {
		return value == null || value.toString().isEmpty();
	}

	/**
	 * True when the text holds a letter and no lower-case letter, e.g. "ISBN" or "MS-2".
	 */
	public static boolean isAllCaps(String value) {
		boolean has_letter = false;
		for (char c : value.toCharArray()) {
			if (Character.isLowerCase(c))
				return false;
			if (Character.isLetter(c))
				has_letter = true;
		}
		return has_letter;
	}
}
