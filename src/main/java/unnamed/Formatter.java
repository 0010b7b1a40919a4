/*
 * Renders a value of type T as text, in short or full form per the flag.
 */
package unnamed;

interface Formatter<T> {

  String format(T data, boolean simplify);
}
