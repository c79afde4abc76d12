/*
 * Generic no-argument supplier that returns a value of type T on each fetch.
 */
package loginui;

public interface ResultSupplier<T> {
    T fetch();
}
