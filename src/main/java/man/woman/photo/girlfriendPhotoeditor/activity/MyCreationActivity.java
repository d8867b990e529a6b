/*
 * Shows every file in the creations folder that EditingActivity1 saves into as a grid of
 * fixed-height cells. The file list is read once in onCreate, so saves made while the screen is
 * open do not appear until it is created again. Each cell decodes its file at full size whenever
 * it is bound.
 */
package man.woman.photo.girlfriendPhotoeditor.activity;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import java.io.File;

import man.woman.photo.girlfriendPhotoeditor.R;

/** A grid of the images saved in the creations folder. */
public class MyCreationActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_creation);
        File[] listed = EditingActivity1.getCreationsFolder(this).listFiles();
        // listFiles returns null when the folder does not exist yet or cannot be read; an empty
        // array then gives an empty grid.
        final File[] images = listed != null ? listed : new File[0];
        ((GridView) findViewById(R.id.gvCreations)).setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return images.length;
            }

            @Override
            public Object getItem(int position) {
                return images[position];
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Reuses a recycled cell when the grid offers one.
                ImageView image = convertView != null ? (ImageView) convertView : new ImageView(MyCreationActivity.this);
                // Every cell is 300 pixels high and fills the column width; CENTER_INSIDE only
                // shrinks images and never enlarges them.
                image.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 300));
                image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                // decodeFile returns null for a file it cannot decode, which leaves that cell
                // blank.
                image.setImageBitmap(BitmapFactory.decodeFile(images[position].getAbsolutePath()));
                return image;
            }
        });
    }
}
