/*
 * The data binding component that the data binding compiler generates for the app. No binding
 * adapter of the app's modules is an instance method, so it declares no getters.
 */
package androidx.databinding;

public interface DataBindingComponent {
}
