/*
 * Each test builds BarcodeScanActivity and feeds it a picture through pick. pick encodes text as a
 * 300x300 QR PNG in the cache folder, asks the activity to pick an image, and answers the gallery
 * Intent with the file's Uri. Started with ACTION_SCAN_FOR_RESULT, the activity returns the
 * decoded text in EXTRA_TEXT. Started plainly with ordinary text, it starts BarcodeResultActivity,
 * whose first action opens a popup with a copy item; a mailto text instead starts a mail Intent.
 * NATIVE graphics mode gives real Bitmap pixels and PNG encoding, so the decoder sees an actual
 * image.
 */
package com.pelvevik.coolwifi.barcode;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.pelvevik.coolwifi.R;
import com.pelvevik.coolwifi.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The scanner decodes a QR picture picked from the gallery: started for a result it hands the text
 * back; otherwise the result screen shows it and its menu copies it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BarcodeScanActivityTest {

    @Test
    public void scanForResultReturnsTheText() throws Exception {
        // setClass makes the Intent explicit while keeping the scan-for-result action the activity
        // checks.
        Intent intent = new Intent(BarcodeScanActivity.ACTION_SCAN_FOR_RESULT)
                .setClass(RuntimeEnvironment.getApplication(), BarcodeScanActivity.class);
        BarcodeScanActivity scan = Robolectric.buildActivity(BarcodeScanActivity.class, intent).setup().get();
        pick(scan, "Hello QR");
        // The result arrives after pick returns, so the test polls until the activity finishes.
        Screens.waitUntil("result returned", scan::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(scan).getResultCode());
        assertEquals("Hello QR", shadowOf(scan).getResultIntent().getStringExtra(BarcodeScanActivity.EXTRA_TEXT));
    }

    @Test
    public void resultScreenShowsAndCopiesTheText() throws Exception {
        BarcodeScanActivity scan = Robolectric.buildActivity(BarcodeScanActivity.class).setup().get();
        pick(scan, "Hello QR");
        // peekNextStartedActivity does not consume the Intent, which leaves it in the queue for
        // getNextStartedActivity on the next line.
        Screens.waitUntil("result screen started", () -> shadowOf(scan).peekNextStartedActivity() != null);
        Intent shown = shadowOf(scan).getNextStartedActivity();
        assertEquals(BarcodeResultActivity.class.getName(), shown.getComponent().getClassName());
        BarcodeResultActivity result = Robolectric.buildActivity(BarcodeResultActivity.class, shown).setup().get();
        assertNotNull(Screens.findText(result.getWindow().getDecorView(), "Hello QR"));
        ((ViewGroup) result.findViewById(R.id.action_container)).getChildAt(0).performClick();
        // Idling the main looper runs the posted work, so the popup exists before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        Screens.clickText(popup.getContentView(), result.getString(R.string.barcode_result_toolbar_copy));
        ClipboardManager clipboard = (ClipboardManager) result.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("Hello QR", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void mailCodeWithoutSubjectOpensMailWithEmptySubjectAndBody() throws Exception {
        BarcodeScanActivity scan = Robolectric.buildActivity(BarcodeScanActivity.class).setup().get();
        pick(scan, "mailto:someone@example.com");
        Screens.waitUntil("mail started", () -> shadowOf(scan).peekNextStartedActivity() != null);
        String mail = shadowOf(scan).getNextStartedActivity().getDataString();
        // The mailto text carries neither subject nor body, yet the started Intent's data must end
        // with both parameters left empty.
        assertTrue(mail, mail.endsWith("?subject=&body="));
    }

    /** The gallery hands back a PNG of a QR code that holds the text. */
    static void pick(BarcodeScanActivity scan, String text) throws Exception {
        // The BitMatrix has the same 300x300 size as the Bitmap, and the loop paints each set cell
        // black and each clear cell white.
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
        Bitmap bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 300; y++) {
            for (int x = 0; x < 300; x++) {
                bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        File file = new File(scan.getCacheDir(), "qr.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        scan.pickImage(BarcodeFormat.QR_CODE);
        // The picker is read from the for-result queue, and the next check also takes it out of
        // the plain started queue so later waits only see what the scan starts.
        Intent picker = shadowOf(scan).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        assertEquals(picker, shadowOf(scan).getNextStartedActivity());
        // This delivers the answer as the gallery would, with the PNG's file Uri as the data.
        shadowOf(scan).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }
}
