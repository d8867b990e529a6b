/*
 * Sends a registration POST in the background: form fields app_id from AppConfig and device_token
 * set to the app_name resource go to baseUrl plus GS/romantic_apps, and the reply body is parsed
 * into a JSONObject. The status code and parsed JSON are kept in fields but nothing in this class
 * reads them, and onPostExecute only forwards to handleResult.
 */
package man.woman.photo.girlfriendPhotoeditor.task;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import man.woman.photo.girlfriendPhotoeditor.R;
import man.woman.photo.girlfriendPhotoeditor.config.AppConfig;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class RegistrationTask extends AsyncTask<String, Void, Void> {

    int responseCode;
    InputStream inputStream;
    JSONObject responseJson;
    private String url = AppConfig.baseUrl + "GS/romantic_apps";
    Context context;

    public RegistrationTask(Context context) {
        this.context = context;
    }

    @Override
    protected Void doInBackground(String... params) {
        // The execute arguments are passed on, but request never reads them.
        return request(params);
    }

    protected Void request(String... params) {
        HttpClient httpclient = new DefaultHttpClient();
        HttpPost httppost = new HttpPost(url);

        HttpResponse response = null;

        try {
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("app_id", AppConfig.appId));
            nameValuePairs.add(new BasicNameValuePair("device_token", context.getString(R.string.app_name)));

            // Url Encoding the POST parameters
            httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));


            response = httpclient.execute(httppost);
            responseCode = response.getStatusLine().getStatusCode();
        } catch (Exception e) {
            // A connection or protocol failure logs and stops before any body is read, leaving
            // responseCode at 0 and responseJson null.
            Log.e("Fail 1", e.toString());
            return null;
        }
        try {
            inputStream = response.getEntity().getContent();
            // Bytes are decoded as ISO-8859-1, one character per byte; readLine drops the line
            // breaks, so the joined text is a single line, which JSON parsing accepts.
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    inputStream, "iso-8859-1"), 8);
            StringBuilder sb = new StringBuilder();

            String line = null;
            while ((line = reader.readLine()) != null) {
                sb.append(line);
                // Prints the whole accumulated text after each line, not just the new line.
                System.out.println(sb);
            }

            // A body that is not a JSON object throws here, is logged as Fail 2 and leaves
            // responseJson null.
            responseJson = new JSONObject(sb.toString());

        } catch (Exception e) {
            Log.e("Fail 2", e.toString());
        } finally {
            try {
                // The stream is closed whether or not parsing succeeded; a failure while closing
                // is ignored.
                if (inputStream != null) inputStream.close();
            } catch (Exception ignored) {
            }
        }

        return null;
    }

    /**
     * Subclasses can override this to act on completion; as written it calls the AsyncTask default
     * onPostExecute, which does nothing.
     */
    protected void handleResult(Void v) {
        super.onPostExecute(v);
    }

    @Override
    protected void onPostExecute(Void v) {
        handleResult(v);
    }

}
