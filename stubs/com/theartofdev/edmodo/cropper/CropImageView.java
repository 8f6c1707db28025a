// Stand-in for Android Image Cropper's CropImageView: here only the holder of the crop shapes.
package com.theartofdev.edmodo.cropper;

public final class CropImageView {

    public enum CropShape {
        RECTANGLE, OVAL
    }

    private CropImageView() {
    }
}
