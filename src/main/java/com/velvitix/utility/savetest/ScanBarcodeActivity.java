/*
 * Camera screen that decodes a QR code through ZXingScannerView. It forwards the first result's
 * text to AlarmActivity in the barcode_result extra, then closes.
 */
package com.velvitix.utility.savetest;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.google.zxing.Result;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

/**
 * Reads another phone's QR code with the camera and hands its text to AlarmActivity.
 */
public class ScanBarcodeActivity extends AppCompatActivity implements ZXingScannerView.ResultHandler {

    private ZXingScannerView mScannerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mScannerView = new ZXingScannerView(this);
        setContentView(mScannerView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The handler is set again on every resume, and the camera runs only between onResume and
        // onPause, so it is released whenever the screen is left.
        mScannerView.setResultHandler(this);
        mScannerView.startCamera();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mScannerView.stopCamera();
    }

    @Override
    public void handleResult(Result result) {
        Intent intent = new Intent(this, AlarmActivity.class);
        intent.putExtra("barcode_result", result.getText());
        startActivity(intent);
        // Finishing means that going back from AlarmActivity does not reopen the scanner.
        finish();
    }

}
