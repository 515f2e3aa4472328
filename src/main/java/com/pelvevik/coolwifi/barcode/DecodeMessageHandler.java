/*
 * Decodes barcodes off the main thread: the handler runs on the decode thread's looper and feeds
 * camera frames or bitmaps to a zxing MultiFormatReader held by Decoder. A decode message carries
 * a luminance frame, which is cropped through the host's camera and decoded, and the outcome goes
 * back to the host's handler as decode_succeeded or decode_failed; that reply is what keeps the
 * preview loop running. A bitmap is first reduced to one grey byte per pixel by ColorConverter and
 * read whole. Static helpers copy a rectangle of a luminance plane into bytes or opaque ARGB ints,
 * and ColorConverter can also pack ARGB pixels as NV21 or YUYV.
 */
package com.pelvevik.coolwifi.barcode;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.pelvevik.android.util.log.Logger;
import com.pelvevik.coolwifi.R;
import com.pelvevik.coolwifi.barcode.camera.CameraController;

final class DecodeMessageHandler extends Handler {
    /**
     * Cleared by quit so any message still queued behind it is dropped instead of touching the
     * reader after the looper stops.
     */
    private boolean active = true;
    private Decoder decoder;

    DecodeMessageHandler(DecoderHost callback) {
        decoder = new Decoder(callback);
    }

    @Override
    public void handleMessage(Message message) {
        if (!active) {
            return;
        }
        switch (message.what) {
            case R.id.decode:
                // obj is the frame bytes and arg1, arg2 its width and height; the outcome is
                // reported by message, so the return value is ignored here.
                decoder.decodeYuv((byte[]) message.obj, message.arg1, message.arg2);
                break;
            case R.id.quit:
                active = false;
                // Ends Looper.loop() in DecodeThread.run, letting the thread finish so the join in
                // DecodeHandler.quitSynchronously can return.
                Looper.myLooper().quit();
                break;
            case R.id.decode_bitmap:
                com.google.zxing.Result result = decoder.decodeBitmap((Bitmap) message.obj);
                // On success decodeFrame has already posted decode_succeeded to the host's
                // handler, so only a failure needs a reply here, sent as decode_bitmap_failed.
                if (result == null) {
                    decoder.sendDecodeFailure(message);
                }
                break;
        }
    }

    public static final class Decoder {
        private static final boolean DEBUG = false;
        private static final String TAG = "CameraManager";
        /**
         * One reader is reused for every frame; decodeFrame resets it after each attempt.
         */
        private final com.google.zxing.MultiFormatReader reader;
        private DecoderHost callback;

        public Decoder(DecoderHost callback) {
            this.callback = callback;
            reader = new com.google.zxing.MultiFormatReader();
        }

        private void sendDecodeFailure(Message message) {
            // A Messenger in replyTo takes priority over the host's handler, so the sender of the
            // bitmap gets the failure directly; a failed send is only printed.
            Messenger replyTo = message.replyTo;
            if (replyTo != null) {
                Message reply = new Message();
                reply.what = R.id.decode_bitmap_failed;
                try {
                    replyTo.send(reply);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            } else if (callback != null) {
                Handler handler = callback != null ? callback.getHandler() : null;
                if (handler != null) {
                    handler.obtainMessage(R.id.decode_bitmap_failed).sendToTarget();
                }
            }
        }

        /**
         * Returns null for a null bitmap or when no barcode is found; a found result is also
         * posted to the host's handler by decodeFrame.
         */
        public com.google.zxing.Result decodeBitmap(Bitmap bitmap) {
            com.google.zxing.Result result = null;
            if (bitmap != null) {
                long start = System.currentTimeMillis();
                result = decodeBitmapPixels(bitmap, bitmap.getWidth(), bitmap.getHeight());
                long end = System.currentTimeMillis();
            }

            return result;
        }

        private com.google.zxing.Result decodeBitmapPixels(Bitmap bitmap, int width, int height) {
            com.google.zxing.Result result = null;
            if (bitmap != null) {
                try {
                    int bmpWidth = bitmap.getWidth();
                    int bmpHeight = bitmap.getHeight();
                    // One int per pixel, so memory grows with width times height; an
                    // OutOfMemoryError here is caught below and yields null.
                    int[] pixels = new int[bmpWidth * bmpHeight];
                    bitmap.getPixels(pixels, 0, bmpWidth, 0, 0, bmpWidth, bmpHeight);
                    // Only the grey bytes are passed on, which PlanarYUVLuminanceSource reads as
                    // its Y plane, and crop is false so the whole image is searched.
                    byte[] data = ColorConverter.toGrayscale(pixels, bmpWidth, bmpHeight);
                    result = decodeFrame(data, bmpWidth, bmpHeight, false);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (ArrayIndexOutOfBoundsException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                }
            }
            return result;
        }

        private com.google.zxing.Result decodeYuv(byte[] data, int width, int height) {
            return decodeFrame(data, width, height, true);
        }

        /**
         * crop true marks a camera frame, which is decoded only when there is a host; when the
         * host has a camera, that camera builds the luminance source, otherwise the full width by
         * height area is used.
         */
        private com.google.zxing.Result decodeFrame(byte[] data, int width, int height, boolean crop) {
            com.google.zxing.Result result = null;
            // A camera frame needs the callback's camera; a bitmap is read whole without one.
            if (callback != null || !crop) {
                long decodeStart = System.currentTimeMillis();
                CameraController camera = callback != null ? callback.getCamera() : null;
                com.google.zxing.PlanarYUVLuminanceSource source = camera != null
                        ? camera.buildLuminanceSource(data, width, height)
                        : new com.google.zxing.PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
                // With no source no decode is tried, result stays null and decode_failed is still
                // posted below.
                if (source != null) {
                    com.google.zxing.BinaryBitmap bitmap = new com.google.zxing.BinaryBitmap(new com.google.zxing.common.HybridBinarizer(source));
                    try {
                        // A frame without a barcode makes the reader throw; that is swallowed here
                        // and leaves result null.
                        result = reader.decodeWithState(bitmap);
                    } catch (Exception re) {
                        // continue
                    } finally {
                        // Reset in finally so state from this attempt does not carry into the next
                        // frame.
                        reader.reset();
                    }
                }

                Handler handler = callback != null ? callback.getHandler() : null;

                if (result != null) {
                    // Don't log the barcode contents for security.
                    long decodeEnd = System.currentTimeMillis();
                    Logger.debug(TAG, "Found barcode in " + (decodeEnd - decodeStart) + " ms");
                    if (handler != null) {
                        // The Result rides in obj; the Bundle stays empty, so DecodeHandler passes
                        // a null bitmap on.
                        Message message = Message.obtain(handler, R.id.decode_succeeded, result);
                        Bundle bundle = new Bundle();
                        message.setData(bundle);
                        message.sendToTarget();
                    }
                } else {
                    if (handler != null) {
                        // DecodeHandler answers this by requesting the next preview frame while in
                        // PREVIEW, so each failed frame leads to another decode.
                        Message message = Message.obtain(handler, R.id.decode_failed);
                        message.sendToTarget();
                    }
                }

            }
            return result;
        }

        /**
         * Copies the crop rectangle of a row-major luminance plane into result, packed with a
         * stride equal to the crop width. Example: with stride 640 and a crop at left 10, top 20
         * the copy starts at 20*640+10 = 12810; output row y begins at y*width while the source
         * offset advances 640 per row. result must hold at least width*height bytes.
         */
        public static void cropLuminance(byte[] source, int sourceStride, int sourceHeight,
                Rect crop, byte[] result) {
            long start = System.currentTimeMillis();
            int offset = crop.top * sourceStride + crop.left;
            int width = crop.width();
            int height = crop.height();
            // A crop as wide as the stride has left 0, so its rows are contiguous in source and
            // one arraycopy moves them all.
            if (width == sourceStride) {
                System.arraycopy(source, offset, result, 0, width * height);
                return;
            }

            for (int y = 0; y < height; y++) {
                int pixelOffset = y * width;
                for (int x = 0; x < width; x++) {
                    byte grey = source[offset + x];
                    // The byte cast keeps only the low 8 bits of the product, which are the grey
                    // value itself, so grey is stored unchanged.
                    result[pixelOffset + x] = (byte) ((grey & 0xff) * 0x10101 | 0xff000000);
                }
                offset += sourceStride;
            }
            long end = System.currentTimeMillis();
        }

        /**
         * Same row-by-row copy as cropLuminance but without the single-copy shortcut, so every
         * crop width takes the loop.
         */
        public static void copyLuminanceRegion(byte[] source, int sourceStride, int sourceHeight,
                Rect crop, byte[] result) {
            long start = System.currentTimeMillis();

            int offset = crop.top * sourceStride + crop.left;
            int width = crop.width();
            int height = crop.height();

            for (int y = 0; y < height; y++) {
                int pixelOffset = y * width;
                for (int x = 0; x < width; x++) {
                    byte grey = source[offset + x];
                    result[pixelOffset + x] = (byte) ((grey & 0xff) * 0x10101 | 0xff000000);
                }
                offset += sourceStride;
            }

            long end = System.currentTimeMillis();

        }

        public static void cropToArgb(byte[] source, int sourceStride, int sourceHeight,
                Rect crop, int[] result) {
            long start = System.currentTimeMillis();
            int offset = crop.top * sourceStride + crop.left;
            int width = crop.width();
            int height = crop.height();

            for (int y = 0; y < height; y++) {
                int pixelOffset = y * width;
                for (int x = 0; x < width; x++) {
                    byte grey = source[offset + x];
                    // Replicating grey into red, green and blue with alpha ff gives an opaque grey
                    // pixel: 0x80 becomes 0xff808080.
                    result[pixelOffset + x] = (grey & 0xff) * 0x10101 | 0xff000000;
                }
                offset += sourceStride;
            }
            long end = System.currentTimeMillis();
        }
    }

    /**
     * Converts ARGB pixel arrays into byte layouts the decoder can read: one grey byte per pixel,
     * or YUV as NV21 or YUYV.
     */
    static class ColorConverter {
        private static final int FORMAT_NV21 = 1;
        private static final int FORMAT_YUYV = 2;

        // Fixed-point weights scaled by 2^SHIFT
        private static final int SHIFT = 16;
        /**
         * Each weight is a fraction times 65536; the three luma weights sum to exactly 65536 and
         * each chroma row sums to zero.
         */
        private static final int RED_WEIGHT = 19595;
        private static final int GREEN_WEIGHT = 38470;
        private static final int BLUE_WEIGHT = 7471;
        private static final int U_RED = -11059;
        private static final int U_GREEN = -21709;
        private static final int U_BLUE = 32768;
        private static final int V_RED = 32768;
        private static final int V_GREEN = -27439;
        private static final int V_BLUE = -5329;

        public static byte[] toYuv420(int[] pixelsARGB, int width, int height, int format) {
            // NV21 needs width*height luma bytes plus half as many interleaved chroma bytes; YUYV
            // takes two bytes per pixel. Any other format returns this buffer zeroed at the NV21
            // size.
            byte[] yuv = new byte[format == FORMAT_YUYV ? width * height * 2 : width * height * 3 / 2];
            if (format == FORMAT_NV21) {
                int uvOffset = width * height;
                byte[] pixels = new byte[3];
                for (int i = 0; i < height; i++) {
                    for (int j = 0; j < width; j++) {
                        int index = i * width + j;
                        convertPixelToYuv(pixelsARGB[index], pixels);
                        yuv[index] = pixels[0];
                        // Chroma is sampled only from the top-left pixel of each 2x2 block.
                        if ((i & 1) == 0 && (j & 1) == 0) {
                            // Each chroma row holds width bytes, V then U per block; with width 4,
                            // pixel (2,2) gives x = 1*4 + 1*2 = 6, so V goes to uvOffset+6 and U
                            // to uvOffset+7.
                            int x = (i / 2) * width + (j / 2) * 2;
                            yuv[x + uvOffset] = pixels[2]; // V
                            yuv[x + uvOffset + 1] = pixels[1]; // U
                        }
                    }
                }
            } else if (format == FORMAT_YUYV) {
                byte[] pixels1 = new byte[3];
                byte[] pixels2 = new byte[3];
                for (int i = 0; i < height; i++) {
                    // Works on pixel pairs and reads index+1, so width is expected to be even.
                    for (int j = 0; j < width; j += 2) {
                        int index = i * width + j;
                        convertPixelToYuv(pixelsARGB[index], pixels1);
                        convertPixelToYuv(pixelsARGB[index + 1], pixels2);

                        // Each pixel pair fills four bytes, so pixel index 4 starts at byte 8; U
                        // and V come from the first pixel of the pair.
                        int temp = index / 2 * 4;
                        yuv[temp] = pixels1[0];     // Y1
                        yuv[temp + 1] = pixels1[1]; // U
                        yuv[temp + 2] = pixels2[0]; // Y2
                        yuv[temp + 3] = pixels1[2]; // V

                    }
                }
            }
            return yuv;
        }

        public static byte[] toGrayscale(int[] pixelsARGB, int width, int height) {
            byte[] result = new byte[width * height];
            int index;
            int red;
            int green;
            int blue;
            int color;
            for (int i = 0; i < height; i++) {
                for (int j = 0; j < width; j++) {
                    index = i * width + j;
                    color = pixelsARGB[index];
                    red = (color & 0x00FF0000) >> 16;
                    green = (color & 0x0000FF00) >> 8;
                    blue = (color & 0x000000FF);
                    // Floating-point luma weights 0.3, 0.59 and 0.11; a pure red pixel gives
                    // 0.3*255 = 76.5, truncated to 76.
                    result[index] = (byte) (0.59 * (float) green + 0.3 * (float) red
                            + 0.11 * (float) blue);
                }
            }
            return result;
        }

        public static void convertPixelToYuv(int color, byte[] result) {
            int red = Color.red(color);
            int green = Color.green(color);
            int blue = Color.blue(color);
            // For grey 128 the luma sum is 65536*128, so y = 128, and the chroma sums are zero, so
            // u and v are just the 128 offset. For 8-bit inputs all three stay within 0..255
            // before the byte casts.
            int y = (RED_WEIGHT * red + GREEN_WEIGHT * green + BLUE_WEIGHT * blue) >> SHIFT;
            int u = ((U_RED * red + U_GREEN * green + U_BLUE * blue) >> SHIFT) + 128;
            int v = ((V_RED * red + V_GREEN * green + V_BLUE * blue) >> SHIFT) + 128;
            result[0] = (byte) y;
            result[1] = (byte) u;
            result[2] = (byte) v;
        }
    }
}
