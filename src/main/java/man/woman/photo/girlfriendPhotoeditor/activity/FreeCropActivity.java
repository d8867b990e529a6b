/*
 * Lets the user trace a free-hand outline over the picked photo and cuts that region out as a new
 * bitmap with a transparent surround. TraceView keeps a pair of inverse matrices, recomputed on
 * every size change: touches are stored in photo pixels, and drawing maps them back onto the
 * screen. onClick crops to the outline's bounds, clipped to the photo, and then masks the photo
 * with the filled path. Both the photo coming in and the cut-out going out pass through
 * BitmapHolder, so the field must be set before this screen starts.
 */
package man.woman.photo.girlfriendPhotoeditor.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import man.woman.photo.girlfriendPhotoeditor.BitmapHolder;
import man.woman.photo.girlfriendPhotoeditor.R;

/**
 * Shows the picked photo from BitmapHolder; the user traces an outline over it with a finger, and
 * Done cuts out what lies inside the outline and hands it to EditingActivity1 through BitmapHolder.
 */
public class FreeCropActivity extends AppCompatActivity implements View.OnClickListener {

    private Bitmap photo;
    private TraceView traceView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_free_crop);
        photo = BitmapHolder.bitmap;
        traceView = new TraceView(this, photo);
        ((FrameLayout) findViewById(R.id.flCrop)).addView(traceView);
        findViewById(R.id.btnDone).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        RectF outlineBounds = new RectF();
        // The outline is already in photo pixels, so these bounds need no mapping.
        traceView.outline.computeBounds(outlineBounds, true);
        Rect bounds = new Rect();
        // Grows the bounds to whole pixels; for example, 10.3..20.6 becomes 10..21.
        outlineBounds.roundOut(bounds);
        // An outline without area, or one wholly outside the photo, cuts out nothing.
        if (!bounds.intersect(0, 0, photo.getWidth(), photo.getHeight()) || bounds.isEmpty()) {
            Toast.makeText(this, "Draw an outline around the part to keep", Toast.LENGTH_SHORT).show();
            return;
        }
        // Sized to the clipped bounds only, so a small outline gives a small bitmap rather than a
        // photo-sized one.
        Bitmap cutOut = Bitmap.createBitmap(bounds.width(), bounds.height(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(cutOut);
        // Shifts drawing so that photo pixel (bounds.left, bounds.top) lands at (0,0) of the
        // cut-out; with bounds starting at (50,80), photo pixel (50,80) becomes cut-out pixel
        // (0,0).
        canvas.translate(-bounds.left, -bounds.top);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // A fresh Paint fills in opaque black, which serves only as an alpha mask for the next
        // draw.
        canvas.drawPath(traceView.outline, paint);
        // Only the pixels under the filled outline keep the photo; the rest stays transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // With SRC_IN, the photo shows only where the mask drawn above is opaque, and anti-aliased
        // edges come out partly transparent.
        canvas.drawBitmap(photo, 0, 0, paint);
        BitmapHolder.bitmap = cutOut;
        startActivity(new Intent(this, EditingActivity1.class));
    }

    /** Draws the photo fitted to the view and records the traced outline in the photo's pixels. */
    static class TraceView extends View {
        /**
         * Package-private so the activity can read it; it holds photo coordinates, not view
         * coordinates.
         */
        final Path outline = new Path();
        private final Bitmap photo;
        /**
         * Maps photo pixels to view pixels; viewToPhoto is its inverse and maps touches back.
         */
        private final Matrix photoToView = new Matrix();
        private final Matrix viewToPhoto = new Matrix();
        private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        TraceView(Context context, Bitmap photo) {
            super(context);
            this.photo = photo;
            linePaint.setStyle(Paint.Style.STROKE);
            linePaint.setStrokeWidth(4);
            linePaint.setColor(Color.RED);
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            // CENTER keeps the aspect ratio and centres the photo. For example, a 1000x500 photo
            // in a 500x800 view is scaled by 0.5 to 500x250 and moved down by (800-250)/2 = 275.
            photoToView.setRectToRect(new RectF(0, 0, photo.getWidth(), photo.getHeight()),
                    new RectF(0, 0, w, h), Matrix.ScaleToFit.CENTER);
            photoToView.invert(viewToPhoto);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawBitmap(photo, photoToView, null);
            canvas.save();
            // The path is drawn in photo space, so its 4-pixel stroke width is scaled along with
            // the photo.
            canvas.concat(photoToView);
            canvas.drawPath(outline, linePaint);
            canvas.restore();
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            float[] point = {event.getX(), event.getY()};
            // Converts the touch point in place from view to photo pixels before it joins the
            // path.
            viewToPhoto.mapPoints(point);
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Each new touch discards the previous outline, so only the latest stroke is
                    // cut.
                    outline.reset();
                    outline.moveTo(point[0], point[1]);
                    break;
                case MotionEvent.ACTION_MOVE:
                    outline.lineTo(point[0], point[1]);
                    break;
                case MotionEvent.ACTION_UP:
                    outline.lineTo(point[0], point[1]);
                    // Closing joins the last point to the first, so even a down, one move and an
                    // up give a triangle.
                    outline.close();
                    break;
            }
            invalidate();
            // Returning true after ACTION_DOWN keeps the MOVE and UP events of the same gesture
            // coming to this view.
            return true;
        }
    }
}
