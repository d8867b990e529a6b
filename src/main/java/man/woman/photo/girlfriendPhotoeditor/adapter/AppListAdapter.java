/*
 * Binds a list of AppItem to grid cells. The name is set straight away, while the icon is fetched
 * through a Volley queue that this adapter creates and is set when the response arrives. Tapping a
 * cell fires an ACTION_VIEW intent for the item's application link. When no activity can handle
 * the link, a toast shows instead of a crash.
 */
package man.woman.photo.girlfriendPhotoeditor.adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;

import man.woman.photo.girlfriendPhotoeditor.R;
import man.woman.photo.girlfriendPhotoeditor.model.AppItem;

/**
 * The grid of apps from a feed: each item shows the app's icon and name, and a tap opens the app's
 * link. The screens pass their own type (0 splash, 2 home); every grid shows the same item.
 */
public class AppListAdapter extends RecyclerView.Adapter<AppListAdapter.ViewHolder> {
    private final Context context;
    private final ArrayList<AppItem> apps;
    private final RequestQueue requestQueue;

    public AppListAdapter(Context context, ArrayList<AppItem> apps, int type) {
        this.context = context;
        this.apps = apps;
        // One queue per adapter, shared by every icon request this adapter makes.
        this.requestQueue = Volley.newRequestQueue(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.app_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final AppItem app = apps.get(position);
        holder.name.setText(app.getApplicationName());
        // Clears the icon of a recycled holder so it shows nothing until its own icon arrives.
        holder.icon.setImageDrawable(null);
        // Max width and height of 0 mean no downscaling. The error listener is null, so a failed
        // fetch leaves the icon empty.
        requestQueue.add(new ImageRequest(app.getIconLink(), new Response.Listener<Bitmap>() {
            @Override
            public void onResponse(Bitmap response) {
                holder.icon.setImageBitmap(response);
            }
        }, 0, 0, ImageView.ScaleType.CENTER_INSIDE, Bitmap.Config.ARGB_8888, null));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(app.getApplicationLink())));
                } catch (ActivityNotFoundException e) {
                    // The message names Google Play whatever kind of link failed to resolve.
                    Toast.makeText(context, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero items.
        return apps == null ? 0 : apps.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name;

        ViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.ivAppIcon);
            name = itemView.findViewById(R.id.tvAppName);
        }
    }
}
