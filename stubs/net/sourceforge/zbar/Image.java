// Stand-in for net.sourceforge.zbar.Image (ZBar's Java binding, not served here): a camera frame with its
// size, fourcc format and crop rectangle, handed to ImageScanner. Formats whose first plane is the
// 8-bit luminance plane (Y800/GREY and the YUV 4:2:0 ones) are read; only that plane is used.
package net.sourceforge.zbar;

public class Image {

    private final int width;
    private final int height;
    private final String format;
    private byte[] data;
    private int cropX;
    private int cropY;
    private int cropWidth;
    private int cropHeight;

    public Image(int width, int height, String format) {
        this.width = width;
        this.height = height;
        this.format = format;
        this.cropWidth = width;
        this.cropHeight = height;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public void setCrop(int x, int y, int w, int h) {
        this.cropX = x;
        this.cropY = y;
        this.cropWidth = w;
        this.cropHeight = h;
    }

    int getWidth() {
        return width;
    }

    int getHeight() {
        return height;
    }

    String getFormat() {
        return format;
    }

    byte[] getData() {
        return data;
    }

    int getCropX() {
        return cropX;
    }

    int getCropY() {
        return cropY;
    }

    int getCropWidth() {
        return cropWidth;
    }

    int getCropHeight() {
        return cropHeight;
    }
}
