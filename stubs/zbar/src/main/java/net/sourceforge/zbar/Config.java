/*
 * Stand-in written for this project for zbar's Config (the real zbar decodes in native code that
 * cannot load here): the setting ids its callers pass to ImageScanner.setConfig.
 */
package net.sourceforge.zbar;

public class Config {
    public static final int ENABLE = 0;
    public static final int X_DENSITY = 256;
    public static final int Y_DENSITY = 257;
}
