/*
 * Stand-in written for this project for zbar's SymbolSet (the real zbar decodes in native code
 * that cannot load here): the symbols ImageScanner found in the last image.
 */
package net.sourceforge.zbar;

import java.util.ArrayList;

public class SymbolSet extends ArrayList<Symbol> {
}
