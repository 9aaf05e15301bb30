/*
 * Passes the package text straight to PackageDetails.getPackageDetails and returns its map.
 */
package routines;

import java.util.HashMap;

public class Copy_of_PackageDetails {
	
	public static HashMap<String,String> getPackageDetails(String Pkg)
	{
		return PackageDetails.getPackageDetails(Pkg);
	}

}
