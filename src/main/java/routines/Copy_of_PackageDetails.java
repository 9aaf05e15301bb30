package routines;

import java.util.HashMap;

public class Copy_of_PackageDetails {
	
	public static HashMap<String,String> getPackageDetails(String Pkg)
	{
		throw new Error("Unresolved compilation problem: \n\tThe method isAllCaps(String) is undefined for the type HotChalkString\n");
	}

}
