/*
 * Declares a public class with no fields, methods or constructors.
 */
package org.tordevel.iqkit.ar;

public class Metaio$ {

}
