/*
 * Sends one authenticated multipart POST that holds a JSON description and the local file it
 * names, then prints the response status and body.
 */
package routines;

import java.io.File;
import java.io.IOException;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;
import org.apache.sling.commons.json.JSONException;
import org.apache.sling.commons.json.JSONObject;

public class demo {
	
    /**
     * Posts the JSON and the local file that its PathOnClient names as one multipart request.
     */
    public static void upload(String url,String accesstoken,String jsonstring) throws ClientProtocolException, IOException, JSONException
    {
    // A JSON string without PathOnClient throws JSONException before any request is built.
    File file = new File(new JSONObject(jsonstring).getString("PathOnClient"));
    HttpPost post = new HttpPost(url);
    // The token goes in a standard Bearer authorization header.
    post.setHeader("Authorization", "Bearer " + accesstoken);
    // The JSON goes in part entity_content as application/json, and the file bytes go in part
    // VersionData under the file's own name.
    post.setEntity(MultipartEntityBuilder.create()
        .addTextBody("entity_content", jsonstring, ContentType.APPLICATION_JSON)
        .addBinaryBody("VersionData", file, ContentType.APPLICATION_OCTET_STREAM, file.getName())
        .build());
    CloseableHttpClient client = HttpClients.createDefault();
    try {
        CloseableHttpResponse response = client.execute(post);
        System.out.println(response.getStatusLine());
        System.out.println(EntityUtils.toString(response.getEntity()));
        response.close();
    }
    finally {
        // The finally block closes the client and releases its connections even when execute
        // throws.
        client.close();
    }
    }
}
