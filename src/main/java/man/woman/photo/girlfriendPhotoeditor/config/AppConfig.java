/*
 * Holds global static settings and state for the promoted-app lists: the app id and name, the
 * service base URL and per-screen path segments that AppListLoader joins into request URLs, links
 * filled in from the splash response, and static lists of AppItem entries shared across screens.
 * It also offers a connectivity check used before network work.
 */
package man.woman.photo.girlfriendPhotoeditor.config;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;

import man.woman.photo.girlfriendPhotoeditor.model.AppItem;

public class AppConfig {

    public static String appId="100";
    public static String appName="Girlfriend Photo Editor";

    public static String baseUrl= "https://appservice.example/dj/service/";

    public static String splashPath="app_link/romantic_apps_splash1/";
      public static String exitPath="app_link/romantic_apps_exit1/";
    public static String trendingPath="app_link/romantic_apps_trending/";

    /**
     * Both stay empty until a successful splash response sets them from its privacy_link and
     * ac_link fields.
     */
    public static String privacyLink = "";
    public static String acLink = "";

    public static String storeUrl="https://play.google.com/store/apps/details?id=";


    public static ArrayList<AppItem> splashApps=new ArrayList<AppItem>();
    public static ArrayList<AppItem> exitApps=new ArrayList<AppItem>();
    public static ArrayList<AppItem> trendingApps=new ArrayList<AppItem>();
    public static ArrayList<AppItem> allApps=new ArrayList<AppItem>();



    /**
     * Returns true only when an active network exists and the Wi-Fi or mobile network reports
     * connected or connecting, so a connection over another transport alone yields false; the
     * context must be non-null.
     */
    public static Boolean isNetworkAvailable(Context context){
        Boolean isAvailable = false;
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connManager.getActiveNetworkInfo();

        if (info != null && info.isConnectedOrConnecting()) {
            NetworkInfo activeWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo activeMobileInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if ((activeMobileInfo != null && activeMobileInfo.isConnectedOrConnecting())
                    || (activeWifi != null && activeWifi.isConnectedOrConnecting())) {
                isAvailable = true;
            }
        }
        return isAvailable;
    }

}
