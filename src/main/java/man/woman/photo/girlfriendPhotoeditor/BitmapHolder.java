package man.woman.photo.girlfriendPhotoeditor;

import android.graphics.Bitmap;

// Hands a bitmap from one screen to the next: the picked photo to the crop screen, the cut-out to
// the editing screen.
public class BitmapHolder {
    public static Bitmap bitmap;
}
