/*
 * Takes the cut-out that the crop screen left in BitmapHolder and, on Save, writes it as a PNG
 * into a folder named after the app under the public Pictures directory. If the write succeeds,
 * the bitmap and the file's path are published through the static fields and the share screen is
 * opened. If the write fails, a toast shows, the screen stays open, and the fields keep whatever
 * they held before. MyCreationActivity builds the same folder path through getCreationsFolder, so
 * saves and listing always meet.
 */
package man.woman.photo.girlfriendPhotoeditor.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import man.woman.photo.girlfriendPhotoeditor.BitmapHolder;
import man.woman.photo.girlfriendPhotoeditor.R;

/**
 * Shows the cut-out from BitmapHolder. Save writes it as a PNG into the creations folder and opens
 * ShareActivity, which reads finalBitmap and savedImagePath.
 */
public class EditingActivity1 extends AppCompatActivity implements View.OnClickListener {

    /**
     * Set only after a successful write, so ShareActivity never sees a bitmap whose file is
     * missing.
     */
    public static Bitmap finalBitmap;
    public static String savedImagePath;
    private Bitmap cutOut;

    /** The folder that saved images go to and that MyCreationActivity lists. */
    public static File getCreationsFolder(Context context) {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), context.getString(R.string.app_name));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editing);
        cutOut = BitmapHolder.bitmap;
        ((ImageView) findViewById(R.id.ivEdit)).setImageBitmap(cutOut);
        findViewById(R.id.btnSave).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        File folder = getCreationsFolder(this);
        // The result is ignored; if the folder cannot be made, opening the stream below throws
        // FileNotFoundException, which is an IOException, so the toast path handles it.
        folder.mkdirs();
        File file = new File(folder, "IMG_" + System.currentTimeMillis() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so Android ignores the quality argument of 100.
            cutOut.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            Toast.makeText(this, "Could not save the image", Toast.LENGTH_SHORT).show();
            return;
        }
        // Reached only when compress ran without throwing; ShareActivity reads both fields after
        // it starts.
        finalBitmap = cutOut;
        savedImagePath = file.getAbsolutePath();
        startActivity(new Intent(this, ShareActivity.class));
    }
}
