/*
 * Single-method interface that maps a ValueHolder to an object chosen by the implementation.
 */
package unnamed;

public interface AdProvider {
   Object resolve(ValueHolder holder);
}
