/*
 * Declares a final class with no fields or methods.
 */
package visu.suni.photocutpaste;

public final class Utilities {
}
