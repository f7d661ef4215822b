/*
 * Stand-in for Nucleus 5's nucleus5.presenter.Factory (library not served here).
 */
package nucleus5.presenter;

public interface Factory<T> {
    T create();
}
