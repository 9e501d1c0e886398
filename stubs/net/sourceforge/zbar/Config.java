// Stand-in for net.sourceforge.zbar.Config (ZBar's Java binding, not served here): the config keys the app
// passes to ImageScanner.setConfig, with ZBar's values.
package net.sourceforge.zbar;

public class Config {

    /** Scanner: scan every n-th column (ZBAR_CFG_X_DENSITY). */
    public static final int X_DENSITY = 0x100;
    /** Scanner: scan every n-th row (ZBAR_CFG_Y_DENSITY). */
    public static final int Y_DENSITY = 0x101;
}
