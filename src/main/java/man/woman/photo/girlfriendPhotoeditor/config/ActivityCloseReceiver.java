/*
 * Broadcast receiver that ignores the broadcast's own context and intent and asks the activity it
 * was built with to reload: refreshContent for SplashActivity, refreshApps for ExitActivity,
 * loadContent for Splash2Activity.
 */
package man.woman.photo.girlfriendPhotoeditor.config;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

import man.woman.photo.girlfriendPhotoeditor.activity.ExitActivity;
import man.woman.photo.girlfriendPhotoeditor.activity.Splash2Activity;
import man.woman.photo.girlfriendPhotoeditor.activity.SplashActivity;

public class ActivityCloseReceiver extends WakefulBroadcastReceiver {

	Context context;
    public ActivityCloseReceiver() {
    }
    public ActivityCloseReceiver(Context context) {
    	this.context=context;
	}

    @Override
    public void onReceive(Context context, Intent intent) {
       // Only the constructor's context is checked, so a receiver built with the no-argument
       // constructor does nothing.
       if(this.context instanceof SplashActivity)
       {
    	   ((SplashActivity) this.context).refreshContent();
       }
       else if(this.context instanceof ExitActivity)
       {
    	   ((ExitActivity) this.context).refreshApps();
       }
       else if(this.context instanceof Splash2Activity)
       {
    	   ((Splash2Activity) this.context).loadContent();
       }
       
    }
}
