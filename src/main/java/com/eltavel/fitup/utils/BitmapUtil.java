package com.eltavel.fitup.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Bitmap helpers.
 */
public class BitmapUtil {

    /** The bitmap scaled by the factor in both directions; null stays null. */
    public static Bitmap resizeBitmap(Bitmap bitmap, float scale) {
        if (bitmap == null) {
            return null;
        }
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
    }

    /**
     * Writes the picture at srcPath to destPath as a JPEG of at most maxBytes, lowering the
     * quality (then halving the size) until it fits; keepOrientation copies the picture's EXIF
     * orientation to the copy. False when the picture can't be read or written.
     */
    public static boolean compressBitmap(Context context, String srcPath, String destPath, long maxBytes, boolean keepOrientation) {
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath);
        if (bitmap == null) {
            return false;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 90;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        while (out.size() > maxBytes && bitmap.getWidth() > 1) {
            if (quality > 30) {
                quality -= 20;
            } else {
                bitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() / 2, Math.max(1, bitmap.getHeight() / 2), true);
            }
            out.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        try (FileOutputStream file = new FileOutputStream(destPath)) {
            out.writeTo(file);
        } catch (IOException e) {
            return false;
        }
        if (keepOrientation) {
            try {
                ExifInterface copy = new ExifInterface(destPath);
                copy.setAttribute(ExifInterface.TAG_ORIENTATION, new ExifInterface(srcPath).getAttribute(ExifInterface.TAG_ORIENTATION));
                copy.saveAttributes();
            } catch (IOException e) {
                return false;
            }
        }
        return true;
    }

    /** The picture's turn in degrees by its EXIF orientation; 0 when it has none. */
    public static int getOrientation2(Context context, Uri uri) {
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            int orientation = new ExifInterface(in).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException | RuntimeException e) {
            return 0;
        }
    }
}
