/*
 * Lets the user place a square highlight over a downsampled copy of the image given in the intent
 * data. On save, the region under the highlight is drawn into a size x size RGB_565 bitmap and
 * written as a JPEG at quality 90 to the output path. The activity then finishes, and the result
 * records whether the write succeeded. When the image cannot be loaded, the activity closes at
 * once.
 */
package com.pelvevik.coolwifi.ui.imagecrop;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.View;

import com.pelvevik.android.widget.actionbar.ActionBar;
import com.pelvevik.coolwifi.BaseActivity;
import com.pelvevik.coolwifi.R;

import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * Crops the image of the intent data to a square and saves it, scaled to the size extra, as a
 * JPEG in the output extra. Result RESULT_OK once saved.
 */
public class ImageCropActivity extends BaseActivity implements View.OnClickListener {

    /** Touches are ignored while true. */
    boolean isBusy;
    /** True while the user still has to pick one of several highlights. */
    boolean waitingToPick;
    CropHighlight crop;

    private CropImageView imageView;
    private Bitmap bitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_crop);
        ActionBar actionBar = (ActionBar) findViewById(R.id.title_bar);
        actionBar.setTitle(getIntent().getStringExtra(ImageCropHelper.EXTRA_TITLE));
        findViewById(R.id.save).setOnClickListener(this);
        findViewById(R.id.cancel).setOnClickListener(this);
        imageView = (CropImageView) findViewById(R.id.image);

        // loadBitmap returns null when the uri cannot be opened or decoded. Finishing without
        // setResult leaves the caller with the default RESULT_CANCELED.
        bitmap = loadBitmap();
        if (bitmap == null) {
            finish();
            return;
        }
        imageView.setImageBitmapResetBase(bitmap);
        // The starting square is 4/5 of the shorter side, centred. For a 1000x800 image: side 640,
        // left (1000-640)/2 = 180, top (800-640)/2 = 80.
        int side = Math.min(bitmap.getWidth(), bitmap.getHeight()) * 4 / 5;
        int left = (bitmap.getWidth() - side) / 2;
        int top = (bitmap.getHeight() - side) / 2;
        crop = new CropHighlight(imageView);
        crop.setup(imageView.getImageMatrix(), new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()),
                new RectF(left, top, left + side, top + side), true);
        crop.setFocus(true);
        imageView.addHighlight(crop);
    }

    /** Reads the image, sampled down to at most about 1024 pixels on its longer side. */
    private Bitmap loadBitmap() {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass fills only outWidth/outHeight. The stream is consumed by it, so the
            // second pass opens the uri again.
            options.inJustDecodeBounds = true;
            InputStream in = getContentResolver().openInputStream(getIntent().getData());
            BitmapFactory.decodeStream(in, null, options);
            in.close();
            options.inJustDecodeBounds = false;
            options.inSampleSize = 1;
            // Doubles the power-of-two sample size until the longer side fits. For 3000 px: 3000
            // and 1500 exceed 1024, so the loop stops at 4, giving 750 px.
            while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > 1024) {
                options.inSampleSize *= 2;
            }
            in = getContentResolver().openInputStream(getIntent().getData());
            Bitmap result = BitmapFactory.decodeStream(in, null, options);
            in.close();
            return result;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public void onClick(View v) {
        // isBusy keeps a second tap from saving twice. Cancel, or save while busy, only finishes
        // and keeps whatever result is already set.
        if (v.getId() == R.id.save && !isBusy) {
            isBusy = true;
            setResult(save() ? RESULT_OK : RESULT_CANCELED);
        }
        finish();
    }

    private boolean save() {
        // The target is 200x200 when the caller gave no size extra.
        final int size = getIntent().getIntExtra(ImageCropHelper.EXTRA_SIZE, 200);
        Bitmap cropped = Bitmap.createBitmap(size, size, Bitmap.Config.RGB_565);
        // The source rect from the highlight is scaled to fill the whole size x size target.
        new Canvas(cropped).drawBitmap(bitmap, crop.getCropRect(), new Rect(0, 0, size, size), null);
        try {
            FileOutputStream out = new FileOutputStream(getIntent().getStringExtra(ImageCropHelper.EXTRA_OUTPUT));
            // Any exception while opening or writing the file gives false, which is reported as
            // RESULT_CANCELED.
            cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
