// Stand-in for net.sourceforge.zbar.Symbol (ZBar's Java binding, not served here): one decoded barcode.
package net.sourceforge.zbar;

public class Symbol {

    private final String data;

    Symbol(String data) {
        this.data = data;
    }

    /** The decoded text of the barcode. */
    public String getData() {
        return data;
    }
}
