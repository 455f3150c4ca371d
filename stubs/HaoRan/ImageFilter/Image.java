// Replacement for HaoRan ImageFilter's Image (not served by any registry): the source bitmap, its
// pixels as ARGB ints for the filters to change, and the output bitmap they are copied into.
package HaoRan.ImageFilter;

import android.graphics.Bitmap;

public class Image {

    /** The source bitmap. */
    public Bitmap image;
    /** The output bitmap, filled by copyPixelsFromBuffer. */
    public Bitmap destImage;

    final int width;
    final int height;
    /** The working pixels, row by row. */
    final int[] colors;

    public Image(Bitmap img) {
        image = img;
        width = img.getWidth();
        height = img.getHeight();
        colors = new int[width * height];
        img.getPixels(colors, 0, width, 0, 0, width, height);
        destImage = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    }

    /** Writes the working pixels into destImage. */
    public void copyPixelsFromBuffer() {
        destImage.setPixels(colors, 0, width, 0, 0, width, height);
    }

    public Bitmap getImage() {
        return destImage;
    }
}
