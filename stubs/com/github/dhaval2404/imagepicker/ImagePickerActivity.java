package com.github.dhaval2404.imagepicker;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Part of the image picker stand-in: asks the system picker for an image, scales it down to the
 * maximum width and height, compresses it as JPEG until it fits the maximum size, saves it in the
 * cache and returns its file:// Uri.
 */
public class ImagePickerActivity extends Activity {

    private static final int PICK = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), PICK);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK || data == null || data.getData() == null) {
            setResult(RESULT_CANCELED);
        } else {
            try {
                setResult(RESULT_OK, new Intent().setData(Uri.fromFile(save(data.getData()))));
            } catch (IOException e) {
                setResult(RESULT_CANCELED);
            }
        }
        finish();
    }

    private File save(Uri source) throws IOException {
        Bitmap bitmap;
        try (InputStream in = getContentResolver().openInputStream(source)) {
            bitmap = BitmapFactory.decodeStream(in);
        }
        if (bitmap == null) throw new IOException("Not an image: " + source);
        int maxWidth = getIntent().getIntExtra(ImagePicker.EXTRA_MAX_WIDTH, 0);
        int maxHeight = getIntent().getIntExtra(ImagePicker.EXTRA_MAX_HEIGHT, 0);
        float scale = 1f;
        if (maxWidth > 0 && bitmap.getWidth() > maxWidth) scale = Math.min(scale, (float) maxWidth / bitmap.getWidth());
        if (maxHeight > 0 && bitmap.getHeight() > maxHeight) scale = Math.min(scale, (float) maxHeight / bitmap.getHeight());
        if (scale < 1f) {
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                    Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
        }
        int maxBytes = getIntent().getIntExtra(ImagePicker.EXTRA_MAX_SIZE_KB, 0) * 1024;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 95;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        while (maxBytes > 0 && out.size() > maxBytes && quality > 10) {
            out.reset();
            quality -= 10;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        File file = new File(getCacheDir(), "IMG_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream fileOut = new FileOutputStream(file)) {
            out.writeTo(fileOut);
        }
        return file;
    }
}
