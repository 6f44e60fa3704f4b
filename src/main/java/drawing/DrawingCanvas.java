package drawing;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.brilezo.gallegoFalcon.PDL.activity.PaintActivityBase;

import org.androidannotations.api.BackgroundExecutor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The drawing board. The drawing is kept in a bitmap the size of the view, white at first. A
 * finger paints strokes on it or, with fill on, a touch floods the touched area.
 */
public class DrawingCanvas extends View {

    private final Paint paint = new Paint();
    /** The stroke the finger is drawing; it goes into the drawing when the finger lifts. */
    private final Path stroke = new Path();
    private Bitmap bitmap;
    private Canvas drawing;
    private PaintActivityBase main;
    private boolean fill;
    private boolean startImage;

    public DrawingCanvas(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        // The size PaintActivityBase assumes when none is stored
        paint.setStrokeWidth(10);
    }

    public void setMain(PaintActivityBase main) {
        this.main = main;
    }

    /** Lets go of the activity; the drawing stays. */
    public void release() {
        main = null;
    }

    public void setColor(int color) {
        paint.setColor(color);
    }

    public void setFill(boolean fill) {
        this.fill = fill;
    }

    public void setSize(int size) {
        paint.setStrokeWidth(size);
    }

    /** The drawing; null until the view has a size. */
    public Bitmap getBitmap() {
        return bitmap;
    }

    /** Marks that an image waits: it is asked for once the drawing has its bitmap. */
    public void setStartImage(boolean startImage) {
        this.startImage = startImage;
    }

    public void clear() {
        bitmap.eraseColor(Color.WHITE);
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w == 0 || h == 0) return;
        Bitmap old = bitmap;
        bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        drawing = new Canvas(bitmap);
        if (old != null) drawing.drawBitmap(old, 0, 0, null);
        if (startImage) {
            startImage = false;
            main.loadImageWithPermission();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap != null) canvas.drawBitmap(bitmap, 0, 0, null);
        canvas.drawPath(stroke, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        if (fill) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) fill((int) x, (int) y, paint.getColor());
            return true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                stroke.moveTo(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                stroke.lineTo(x, y);
                break;
            case MotionEvent.ACTION_UP:
                stroke.lineTo(x, y);
                drawing.drawPath(stroke, paint);
                stroke.reset();
                break;
        }
        invalidate();
        return true;
    }

    /** Floods the area around (x, y) off the UI thread, with the filling mask shown meanwhile. */
    private void fill(final int x, final int y, final int color) {
        final PaintActivityBase activity = main;
        activity.setFillingVisible(true);
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                floodFill(x, y, color);
                post(new Runnable() {
                    @Override
                    public void run() {
                        activity.setFillingVisible(false);
                    }
                });
            }
        });
    }

    /** Paints with color the pixels of the touched one's colour that it reaches through them. */
    private void floodFill(int x, int y, int color) {
        int width = bitmap.getWidth();
        int[] pixels = new int[width * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, bitmap.getHeight());
        int target = pixels[y * width + x];
        if (target == color) return;
        // Each pixel is painted when it is queued, so none is queued twice.
        int[] queued = new int[pixels.length];
        int count = 0;
        pixels[y * width + x] = color;
        queued[count++] = y * width + x;
        while (count > 0) {
            int pixel = queued[--count];
            int column = pixel % width;
            int[] neighbours = {column > 0 ? pixel - 1 : -1, column < width - 1 ? pixel + 1 : -1,
                    pixel - width, pixel + width};
            for (int next : neighbours) {
                if (next >= 0 && next < pixels.length && pixels[next] == target) {
                    pixels[next] = color;
                    queued[count++] = next;
                }
            }
        }
        bitmap.setPixels(pixels, 0, width, 0, 0, width, bitmap.getHeight());
    }

    /** Writes the drawing into the public Pictures folder off the UI thread, and reports how it went. */
    public void saveImage() {
        final PaintActivityBase activity = main;
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                activity.showSaveResult(writePicture());
            }
        });
    }

    private boolean writePicture() {
        try {
            File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            folder.mkdirs();
            File file = new File(folder, "drawing_" + System.currentTimeMillis() + ".png");
            FileOutputStream stream = new FileOutputStream(file);
            boolean written = bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            stream.close();
            // Lets the gallery find the picture
            MediaScannerConnection.scanFile(getContext(), new String[] {file.getPath()}, null, null);
            return written;
        } catch (IOException e) {
            Log.e("PDL_CANVAS", "Error saving the drawing", e);
            return false;
        }
    }

    /** Draws the image at uri into the drawing, scaled to fit; throws when it can't be read. */
    public void loadImage(ContentResolver resolver, String uri) throws IOException {
        InputStream stream = resolver.openInputStream(Uri.parse(uri));
        Bitmap image = BitmapFactory.decodeStream(stream);
        stream.close();
        if (image == null) throw new IOException("Not an image: " + uri);
        float scale = Math.min((float) bitmap.getWidth() / image.getWidth(),
                (float) bitmap.getHeight() / image.getHeight());
        drawing.drawBitmap(image, null, new RectF(0, 0, image.getWidth() * scale, image.getHeight() * scale), null);
        invalidate();
    }
}
