package routines;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;
import org.apache.sling.commons.json.JSONException;

public class demo {
	
    /**
     * Every call throws an Error, so nothing is ever sent to url.
     */
    public static void upload(String url,String accesstoken,String jsonstring) throws ClientProtocolException, IOException, JSONException
    {
    throw new Error("Unresolved compilation problem: \n\tMultipartEntityBuilder cannot be resolved\n");
    }
}
