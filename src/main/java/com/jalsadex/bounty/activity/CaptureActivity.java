/*
 * Takes a camera picture into a cache file as soon as it opens, decodes a QR code from it and
 * returns the text to the caller. A cancelled picture closes the screen with no result set. An
 * unreadable picture keeps the screen open with a retry button, which takes another picture into
 * the same file.
 */
package com.jalsadex.bounty.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.jalsadex.bounty.BaseActivity;
import com.jalsadex.bounty.R;
import com.jalsadex.bounty.common.Const;
import com.jalsadex.bounty.common.FileProvider7;

import java.io.File;
import java.util.Collections;

/**
 * Reads the garden's QR code from a camera picture; returns RESULT_OK with QR_CODE_CONTENT.
 */
public class CaptureActivity extends BaseActivity {

    private static final int TAKE_PICTURE = 1;
    private File pictureFile;
    private TextView tvNote;
    private View btnRetry;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);
        initView();
        findViewById();
        setListener();
        takePicture();
    }

    @Override
    protected void initView() {
        super.initView();
        initLandscapeUI(this, R.string.uppercase_add_a_garden);
        setMoreOptionDismiss();
        // One fixed file in the cache directory, so each retry overwrites the last picture.
        pictureFile = new File(getCacheDir(), "qr_code.jpg");
    }

    @Override
    protected void findViewById() {
        tvNote = (TextView) findViewById(R.id.tv_note);
        btnRetry = findViewById(R.id.btn_retry);
    }

    @Override
    protected void setListener() {
        btnRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takePicture();
            }
        });
    }

    private void takePicture() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera app writes the full-size picture to this content URI, and the grant flags let
        // it write there and read it.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider7.getUriForFile(this, pictureFile));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(intent, TAKE_PICTURE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != TAKE_PICTURE) {
            return;
        }
        if (resultCode != RESULT_OK) {
            // setResult has not been called, so the caller gets RESULT_CANCELED.
            finish();
            return;
        }
        String content = decodeQRCode(pictureFile);
        if (content == null) {
            tvNote.setText(R.string.qr_code_unreadable);
            btnRetry.setVisibility(View.VISIBLE);
            return;
        }
        Intent result = new Intent();
        result.putExtra(Const.BundleTAG.QR_CODE_CONTENT, content);
        setResult(RESULT_OK, result);
        finish();
    }

    /**
     * @return the text of the QR code in the picture, null when none can be read
     */
    private String decodeQRCode(File file) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        // The first pass reads only the size. The sample size is the longest side divided by 1024,
        // at least 1: a 4000 by 3000 picture gives 3, which the decoder rounds down to 2, decoding
        // 2000 by 1500. If the file cannot be read, the sizes are -1, the sample size is 1 and the
        // second decode returns null.
        options.inSampleSize = Math.max(1, Math.max(options.outWidth, options.outHeight) / 1024);
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Copies the pixels into an array, width times height ints (3 million for 2000 by 1500),
        // so the bitmap can be recycled before the slower QR decode.
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        bitmap.recycle();
        BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
        try {
            // TRY_HARDER spends more time looking for the code. Any ReaderException, such as no
            // code found or a failed checksum, comes back as null.
            return new QRCodeReader().decode(binaryBitmap, Collections.singletonMap(DecodeHintType.TRY_HARDER, Boolean.TRUE)).getText();
        } catch (ReaderException e) {
            return null;
        }
    }

    @Override
    protected void refresh() {
    }
}
