// Stand-in for net.sourceforge.zbar.ImageScanner (ZBar's Java binding over a native library, not served
// here): decoding is handed on to ZXing core. The luminance plane inside the image's crop rectangle (kept
// within the image, as ZBar does) is binarized and searched for every barcode ZXing reads, QR codes
// included. ZXing has no scan density; the X/Y_DENSITY settings are taken but do not thin the search.
package net.sourceforge.zbar;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.multi.GenericMultipleBarcodeReader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class ImageScanner {

    private static final List<String> LUMINANCE_FIRST_FORMATS = Arrays.asList(
            "Y800", "GREY", "NV21", "NV12", "YV12", "I420", "YU12");

    private final MultiFormatReader reader = new MultiFormatReader();
    private List<Symbol> results = Collections.emptyList();

    /** ZXing takes no such settings. */
    public void setConfig(int symbol, int config, int value) {
    }

    /** Returns the number of barcodes found; they are then given by getResults(). */
    public int scanImage(Image image) {
        results = Collections.emptyList();
        String format = image.getFormat() == null ? "" : image.getFormat().toUpperCase();
        if (!LUMINANCE_FIRST_FORMATS.contains(format)) {
            throw new UnsupportedOperationException("unsupported image format " + image.getFormat());
        }
        int width = image.getWidth();
        int height = image.getHeight();
        byte[] data = image.getData();
        if (data == null || width <= 0 || height <= 0 || data.length < width * height) {
            return 0;
        }
        int left = Math.max(0, image.getCropX());
        int top = Math.max(0, image.getCropY());
        int right = Math.min(width, image.getCropX() + image.getCropWidth());
        int bottom = Math.min(height, image.getCropY() + image.getCropHeight());
        if (right <= left || bottom <= top) {
            return 0;
        }
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height,
                left, top, right - left, bottom - top, false);
        BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
        List<Symbol> found = new ArrayList<Symbol>();
        try {
            Result[] decoded = new GenericMultipleBarcodeReader(reader).decodeMultiple(bitmap);
            for (Result r : decoded) {
                found.add(new Symbol(r.getText()));
            }
        } catch (NotFoundException e) {
            // no barcode in this frame
        } finally {
            reader.reset();
        }
        results = found;
        return found.size();
    }

    public SymbolSet getResults() {
        return new SymbolSet(results);
    }
}
