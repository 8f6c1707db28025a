// Stand-in for Android Image Cropper's CropImageActivity: without showing a cropping screen, it
// takes the centred crop of the source picture (of the fixed aspect ratio when one is asked for,
// else the whole picture), writes it as a JPEG to the app's cache, and finishes with RESULT_OK and
// a CropImage.ActivityResult holding the file's URI.
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class CropImageActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent request = getIntent();
        setTitle(request.getStringExtra(CropImage.EXTRA_TITLE));
        try (InputStream in = getContentResolver().openInputStream((Uri) request.getParcelableExtra(CropImage.EXTRA_SOURCE))) {
            Bitmap source = BitmapFactory.decodeStream(in);
            int width = source.getWidth();
            int height = source.getHeight();
            if (request.getBooleanExtra(CropImage.EXTRA_FIX_ASPECT_RATIO, false)) {
                int x = request.getIntExtra(CropImage.EXTRA_ASPECT_X, 1);
                int y = request.getIntExtra(CropImage.EXTRA_ASPECT_Y, 1);
                if (width * y > height * x) {
                    width = height * x / y;
                } else {
                    height = width * y / x;
                }
            }
            Bitmap cropped = Bitmap.createBitmap(source, (source.getWidth() - width) / 2,
                    (source.getHeight() - height) / 2, width, height);
            File out = new File(getCacheDir(), "cropped.jpg");
            try (OutputStream stream = new FileOutputStream(out)) {
                cropped.compress(Bitmap.CompressFormat.JPEG, 90, stream);
            }
            setResult(RESULT_OK, new Intent().putExtra(CropImage.CROP_IMAGE_EXTRA_RESULT,
                    new CropImage.ActivityResult(Uri.fromFile(out))));
        } catch (Exception e) {
            // a source that cannot be read or decoded ends the crop without a result
            e.printStackTrace();
        }
        // A failed crop sets no result, so the caller sees RESULT_CANCELED, unlike the library,
        // which returns its error result code.
        finish();
    }
}
