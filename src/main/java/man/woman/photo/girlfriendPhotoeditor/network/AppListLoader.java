package man.woman.photo.girlfriendPhotoeditor.network;

import android.content.Context;
import android.util.Log;

import com.a.a.a.h;
import com.a.a.a.k;
import com.a.a.m;
import com.a.a.n;
import com.a.a.s;

import java.util.ArrayList;

import man.woman.photo.girlfriendPhotoeditor.config.AppConfig;
import man.woman.photo.girlfriendPhotoeditor.config.PrefsHelper;
import man.woman.photo.girlfriendPhotoeditor.model.AppItem;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppListLoader {
    LoadCallback callback;
    private PrefsHelper prefs;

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
        prefs = PrefsHelper.getInstance(context);
        try
        {
            m requestQueue = k.a(context);

            String url=AppConfig.baseUrl+path+ AppConfig.appId;
            // 0 is the GET method
            h jsObjRequest = new h(0, url, new JSONObject(), new n.b<JSONObject>() {

                @Override
                public void a(JSONObject response) {
                    try {
                        Log.e("reponse jarvo splash",response.toString());
                        prefs.putPref("splash1_json",response.toString());
                        if(response!=null) {
                            AppConfig.privacyLink = response.getString("privacy_link");
                            AppConfig.acLink = response.getString("ac_link");
                            JSONArray dataArray = response.getJSONArray("data");

                            if(dataArray!=null)
                            {
                                callback = (LoadCallback) context;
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

            }, new n.a() {

                @Override
                public void a(s error) {

                    Log.e("Error", "Error: " + error.getMessage());
                    callback = (LoadCallback) context;
                    callback.onSplashLoaded(null);

                }

            });
            requestQueue.a(jsObjRequest);
        }
        catch(Exception e)
        {
            e.printStackTrace();
            callback = (LoadCallback) context;
            callback.onSplashLoaded(null);
        }
    }

    public void loadExit(final Context context, String path)
    {
        prefs = PrefsHelper.getInstance(context);
        try
        {
            m requestQueue = k.a(context);

            String url=AppConfig.baseUrl+ path+"/" +AppConfig.appId;
            h jsObjRequest = new h(0, url, new JSONObject(), new n.b<JSONObject>() {

                @Override
                public void a(JSONObject response) {
                    try {
                        Log.e("reponse jarvo exit",response.toString());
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

            }, new n.a() {

                @Override
                public void a(s error) {

                    Log.e("Error", "Error: " + error.getMessage());
                    callback = (LoadCallback) context;
                    callback.onExitLoaded(null);

                }

            });
            requestQueue.a(jsObjRequest);
        }
        catch(Exception e)
        {
            e.printStackTrace();
            callback = (LoadCallback) context;
            callback.onExitLoaded(null);
        }
    }

    public void loadTrending(final Context context,String path)
    {
        prefs = PrefsHelper.getInstance(context);
        try
        {
            m requestQueue = k.a(context);

            String url=AppConfig.baseUrl+path+ AppConfig.appId;
            h jsObjRequest = new h(0, url, new JSONObject(), new n.b<JSONObject>() {

                @Override
                public void a(JSONObject response) {
                    try {
                        Log.e("reponse jarvo Trending",response.toString());
                        prefs.putPref("exit_json",response.toString());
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

            }, new n.a() {

                @Override
                public void a(s error) {

                    Log.e("Error", "Error: " + error.getMessage());
                    callback = (LoadCallback) context;
                    callback.onTrendingLoaded(null);

                }

            });
            requestQueue.a(jsObjRequest);
        }
        catch(Exception e)
        {
            e.printStackTrace();
            callback = (LoadCallback) context;
            callback.onTrendingLoaded(null);
        }
    }

    public interface LoadCallback
    {
        public void onSplashLoaded(ArrayList<AppItem> list);
        public void onExitLoaded(ArrayList<AppItem> list);
        public void onTrendingLoaded(ArrayList<AppItem> list);
    }
}
