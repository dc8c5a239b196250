/*
 * Draws the barcode_data extra as a QR bitmap in a lone ImageView, for another phone to read with
 * ScanBarcodeActivity.
 */
package com.velvitix.utility.savetest;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

/**
 * Shows the "barcode_data" extra as a QR code, for another phone to scan.
 */
public class ViewBarcodeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView iv = new ImageView(this);
        setContentView(iv);

        try {
            BitMatrix matrix = new QRCodeWriter().encode(getIntent().getStringExtra("barcode_data"), BarcodeFormat.QR_CODE, 600, 600);
            // The matrix's own size is used, because QRCodeWriter can return more than the 600x600
            // asked for when the code needs more room.
            int width = matrix.getWidth(), height = matrix.getHeight();
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    // Row-major order, as Bitmap.createBitmap expects: with width 600, module (2,
                    // 1) goes to index 1*600+2 = 602.
                    pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
            iv.setImageBitmap(bitmap);
        } catch (WriterException e) {
            // Only WriterException is caught; when it happens the ImageView stays empty.
            Log.e("MD-ERROR", "ERROR MAKING BARCODE : " + e.getMessage());
        }
    }

}
