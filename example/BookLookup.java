/*
 * Example: looks a book up by ISBN through Book_Detail and prints its title and details.
 * Arguments: <isbn>
 */
import routines.Book_Detail;

public class BookLookup {

	public static void main(String[] args) {
		System.out.println(Book_Detail.getBookTitle(args[0]));
		System.out.println(Book_Detail.getBookDetails(args[0]));
	}
}
