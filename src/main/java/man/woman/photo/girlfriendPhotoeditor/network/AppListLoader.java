/*
 * Fetches promoted-app lists with Volley and hands them back to the calling Context, which must
 * implement LoadCallback. Each load method builds a URL from AppConfig.baseUrl, the given path and
 * AppConfig.appId, sends a GET, caches the raw response JSON through PrefsHelper under its own
 * key, converts the data array with parseApps and reports through the matching callback method.
 * Every failure path reports null, so callback implementations must handle a null list. The splash
 * load also stores the privacy and ac links in AppConfig.
 */
package man.woman.photo.girlfriendPhotoeditor.network;

import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;

import man.woman.photo.girlfriendPhotoeditor.config.AppConfig;
import man.woman.photo.girlfriendPhotoeditor.config.PrefsHelper;
import man.woman.photo.girlfriendPhotoeditor.model.AppItem;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppListLoader {
    /**
     * Reassigned from the context on every report, so it always points at the most recent caller.
     */
    LoadCallback callback;
    private PrefsHelper prefs;

    /**
     * All or nothing: an empty array gives an empty list, but if any entry is not an object or
     * lacks one of the three keys the whole result is null. Example: three entries whose third has
     * no icon_link return null, not two items.
     */
    public ArrayList<AppItem> parseApps(JSONArray screenArray)
    {
        ArrayList<AppItem> list = new ArrayList<AppItem>();
        try
        {
            for (int i = 0; i < screenArray.length(); i++) {
                AppItem item = new AppItem();


                item.setApplicationName(screenArray.getJSONObject(i).getString("application_name"));
                item.setApplicationLink(screenArray.getJSONObject(i).getString("application_link"));
                item.setIconLink(screenArray.getJSONObject(i).getString("icon_link"));


                list.add(item);
            }

        }
        catch (Exception e)
        {
            list=null;
        }
        return list;
    }

    public void loadSplash(final Context context,String path)
    {
        // Set before the request so the response listener writes the cache through the caller's
        // context.
        prefs = PrefsHelper.getInstance(context);
        try
        {
            // Each call creates its own request queue.
            RequestQueue requestQueue = Volley.newRequestQueue(context);

            // No separator is inserted between path and appId, so path must end with a slash;
            // splashPath gives a URL ending in app_link/romantic_apps_splash1/100.
            String url=AppConfig.baseUrl+path+ AppConfig.appId;
            JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.GET, url, new JSONObject(), new Response.Listener<JSONObject>() {

                @Override
                public void onResponse(JSONObject response) {
                    try {
                        Log.e("reponse jarvo splash",response.toString());
                        // The raw response is cached under splash1_json before parsing, so even a
                        // response missing required fields replaces the earlier cache.
                        prefs.putPref("splash1_json",response.toString());
                        if(response!=null) {
                            // getString throws when either link is missing, which sends a response
                            // with valid data to the catch and reports null; the links are set
                            // before data is read, so a later data failure leaves them updated.
                            AppConfig.privacyLink = response.getString("privacy_link");
                            AppConfig.acLink = response.getString("ac_link");
                            JSONArray dataArray = response.getJSONArray("data");

                            // getJSONArray throws rather than returning null when data is absent
                            // or not an array, so that case goes to the catch below and reports
                            // null.
                            if(dataArray!=null)
                            {
                                // A context that does not implement LoadCallback throws
                                // ClassCastException at this cast.
                                callback = (LoadCallback) context;
                                // parseApps returns null for a malformed entry, so the callback
                                // may get null here too.
                                callback.onSplashLoaded(parseApps(dataArray));
                            }
                        }
                        else
                        {
                            callback = (LoadCallback) context;
                            callback.onSplashLoaded(null);
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                        callback = (LoadCallback) context;
                        callback.onSplashLoaded(null);
                    }
                }

            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {

                    // Network, timeout and HTTP errors arrive here; they report null and leave the
                    // cached JSON untouched.
                    Log.e("Error", "Error: " + error.getMessage());
                    callback = (LoadCallback) context;
                    callback.onSplashLoaded(null);

                }

            });
            requestQueue.add(jsObjRequest);
        }
        catch(Exception e)
        {
            // This catch covers only failures while setting up the request; failures of the
            // request itself come through the error listener.
            e.printStackTrace();
            callback = (LoadCallback) context;
            callback.onSplashLoaded(null);
        }
    }

    /**
     * Same flow as loadSplash, except that a slash is inserted between path and appId, so a path
     * "x" gives baseUrl + "x/100"; only data is read and the result goes to onExitLoaded.
     */
    public void loadExit(final Context context, String path)
    {
        prefs = PrefsHelper.getInstance(context);
        try
        {
            RequestQueue requestQueue = Volley.newRequestQueue(context);

            String url=AppConfig.baseUrl+ path+"/" +AppConfig.appId;
            JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.GET, url, new JSONObject(), new Response.Listener<JSONObject>() {

                @Override
                public void onResponse(JSONObject response) {
                    try {
                        Log.e("reponse jarvo exit",response.toString());
                        // Cached under exit_json, separate from the splash and trending caches.
                        prefs.putPref("exit_json",response.toString());
                        if(response!=null) {
                            JSONArray dataArray = response.getJSONArray("data");

                            if(dataArray!=null)
                            {
                                callback = (LoadCallback) context;
                                callback.onExitLoaded(parseApps(dataArray));
                            }
                        }
                        else
                        {
                            callback = (LoadCallback) context;
                            callback.onExitLoaded(null);
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                        callback = (LoadCallback) context;
                        callback.onExitLoaded(null);
                    }
                }

            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {

                    Log.e("Error", "Error: " + error.getMessage());
                    callback = (LoadCallback) context;
                    callback.onExitLoaded(null);

                }

            });
            requestQueue.add(jsObjRequest);
        }
        catch(Exception e)
        {
            e.printStackTrace();
            callback = (LoadCallback) context;
            callback.onExitLoaded(null);
        }
    }

    /**
     * Same URL rule as loadSplash (path must end with a slash); the response is cached under
     * trending_json, no link fields are read, and the result goes to onTrendingLoaded.
     */
    public void loadTrending(final Context context,String path)
    {
        prefs = PrefsHelper.getInstance(context);
        try
        {
            RequestQueue requestQueue = Volley.newRequestQueue(context);

            String url=AppConfig.baseUrl+path+ AppConfig.appId;
            JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.GET, url, new JSONObject(), new Response.Listener<JSONObject>() {

                @Override
                public void onResponse(JSONObject response) {
                    try {
                        Log.e("reponse jarvo Trending",response.toString());
                        prefs.putPref("trending_json",response.toString());
                        if(response!=null) {
                            JSONArray dataArray = response.getJSONArray("data");

                            if(dataArray!=null)
                            {
                                callback = (LoadCallback) context;
                                callback.onTrendingLoaded(parseApps(dataArray));
                            }
                        }
                        else
                        {
                            callback = (LoadCallback) context;
                            callback.onTrendingLoaded(null);
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                        callback = (LoadCallback) context;
                        callback.onTrendingLoaded(null);
                    }
                }

            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {

                    Log.e("Error", "Error: " + error.getMessage());
                    callback = (LoadCallback) context;
                    callback.onTrendingLoaded(null);

                }

            });
            requestQueue.add(jsObjRequest);
        }
        catch(Exception e)
        {
            e.printStackTrace();
            callback = (LoadCallback) context;
            callback.onTrendingLoaded(null);
        }
    }

    /**
     * Implemented by the Context passed to the load methods. Each method receives a parsed list,
     * possibly empty, or null on any failure; reports from the listeners arrive on the main thread
     * with Volley's default delivery, while a setup failure reports on the calling thread.
     */
    public interface LoadCallback
    {
        public void onSplashLoaded(ArrayList<AppItem> list);
        public void onExitLoaded(ArrayList<AppItem> list);
        public void onTrendingLoaded(ArrayList<AppItem> list);
    }
}
