package routines;

import java.util.HashMap;

public class PackageDetails {
	
	public static HashMap<String,String> getPackageDetails(String Pkg)
	{
		// Each all-caps word names a detail, and the words up to the next one are its value.
		HashMap<String,String> details = new HashMap<String,String>();
		String name = null;
		for (String word : Pkg.trim().split("\\s+")) {
			if (HotChalkString.isAllCaps(word)) {
				name = word;
				details.put(name, "");
			}
			else if (name != null)
				details.put(name, details.get(name).isEmpty() ? word : details.get(name) + " " + word);
		}
		return details;
	}
}
