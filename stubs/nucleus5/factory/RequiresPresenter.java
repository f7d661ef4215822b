/*
 * Stand-in for Nucleus 5's nucleus5.factory.RequiresPresenter (library not served here): names the
 * presenter class that NucleusAppCompatActivity creates for an activity.
 */
package nucleus5.factory;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import nucleus5.presenter.Presenter;

@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface RequiresPresenter {
    Class<? extends Presenter> value();
}
