/*
 * Declares an empty class with no fields or methods.
 */
package jallenex;

public class WynikTableModel {
}
