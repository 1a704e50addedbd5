/*
 * Encodes text into a barcode image returned as Base64 PNG, and decodes a barcode from an image
 * file, both through ZXing. Either returns an empty string when nothing can be made or found, so
 * callers test for empty instead of catching errors.
 */
package com.reactlibrary;

import android.content.*;
import android.graphics.*;
import android.util.Base64;

import com.facebook.react.bridge.*;
import com.google.zxing.*;
import com.google.zxing.common.*;

import java.io.*;
import java.util.*;

public class LocalBarcodeRecognizer {

    private static final LocalBarcodeRecognizer instance = new LocalBarcodeRecognizer();

    public static LocalBarcodeRecognizer sharedInstance() {
        return instance;
    }

    public String encode(Context context, String format, String content, int encodeFlags) {
        try {
            // format must be a BarcodeFormat constant name such as QR_CODE. An unknown name throws
            // IllegalArgumentException, which is caught below and gives an empty string. The
            // requested size is 300x300 pixels.
            BitMatrix matrix = new MultiFormatWriter().encode(content, BarcodeFormat.valueOf(format), 300, 300);
            int width = matrix.getWidth();
            int[] pixels = new int[width * matrix.getHeight()];
            for (int i = 0; i < pixels.length; i++) {
                // Fills the pixels in row-major order: index i is column i % width and row i /
                // width. Set modules become opaque black and all others opaque white.
                pixels[i] = matrix.get(i % width, i / width) ? 0xff000000 : 0xffffffff;
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            Bitmap.createBitmap(pixels, width, matrix.getHeight(), Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
            // encodeFlags are android Base64 flags; 2 is NO_WRAP, which keeps the output on one
            // line.
            return Base64.encodeToString(png.toByteArray(), encodeFlags);
        } catch (WriterException | IllegalArgumentException e) {
            return "";
        }
    }

    public String decode(String file, ReadableMap option) {
        // A missing or unreadable file makes BitmapFactory return null, which is reported as
        // empty.
        Bitmap bitmap = BitmapFactory.decodeFile(file);
        if (bitmap == null) return "";
        int width = bitmap.getWidth();
        int[] pixels = new int[width * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, bitmap.getHeight());
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        // Each option key must be a DecodeHintType name, or valueOf throws
        // IllegalArgumentException to the caller. Values are passed on unchanged.
        option.toHashMap().forEach((name, value) -> hints.put(DecodeHintType.valueOf(name), value));
        try {
            // HybridBinarizer turns the packed ARGB pixels into black and white before the reader
            // tries every supported format.
            return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, bitmap.getHeight(), pixels))), hints).getText();
        } catch (NotFoundException e) {
            return "";
        }
    }
}
