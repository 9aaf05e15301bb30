package routines;

/**
 * Thrown when a requested column is missing from the source sheet.
 */
public class MapException extends Exception {

	private static final long serialVersionUID = 1L;

	public MapException(String message) {
		super(message);
	}
}
