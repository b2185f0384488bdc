// Stand-in for yzq zxinglibrary com.yzq.zxinglibrary.android.CaptureActivity (not served by a registry; live scanning needs a camera).
package com.yzq.zxinglibrary.android;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.yzq.zxinglibrary.bean.ZxingConfig;

import java.io.IOException;
import java.io.InputStream;

/**
 * The scanner screen without a camera: unless the "zxingConfig" extra turns the album off, it
 * lets the user pick a picture and reads a code from it with ZXing. The text goes back as the
 * "codedContent" extra with RESULT_OK; no picture or no code gives RESULT_CANCELED.
 */
public class CaptureActivity extends Activity {

    private static final String INTENT_ZXING_CONFIG = "zxingConfig";
    private static final String CODED_CONTENT = "codedContent";
    private static final int REQUEST_IMAGE = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            return;
        }
        ZxingConfig config = (ZxingConfig) getIntent().getSerializableExtra(INTENT_ZXING_CONFIG);
        // With the album turned off this stub gives up at once with RESULT_CANCELED, while the
        // library's screen still scans with the camera.
        if (config != null && !config.isShowAlbum()) {
            Toast.makeText(this, "没有可用于扫码的相机", Toast.LENGTH_SHORT).show();
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        // The library's screen opens a live camera preview to scan; this stub has no camera, so it
        // goes straight to an image picker, and a picked picture is the only way to get a result.
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        startActivityForResult(Intent.createChooser(pick, null), REQUEST_IMAGE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String text = null;
        if (requestCode == REQUEST_IMAGE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            text = decode(data);
            if (text == null) {
                Toast.makeText(this, "图片中未识别到二维码", Toast.LENGTH_SHORT).show();
            }
        }
        if (text != null) {
            setResult(RESULT_OK, new Intent().putExtra(CODED_CONTENT, text));
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    private String decode(Intent data) {
        Bitmap bitmap;
        try (InputStream in = getContentResolver().openInputStream(data.getData())) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (IOException | SecurityException e) {
            return null;
        }
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        try {
            Result result = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))));
            return result.getText();
        } catch (NotFoundException e) {
            return null;
        }
    }
}
