/*
 * Stand-in for Icepick (frankiesardo/icepick, not served here): saves and restores the fields an object marks for
 * saving, through the helper class that Icepick's annotation processor writes beside it (<Class>$$Icepick with
 * save(Object, Bundle) and restore(Object, Bundle)). Objects without such a helper have nothing to save.
 */
package icepick;

import android.os.Bundle;

import java.lang.reflect.Method;

public final class Icepick {
  private Icepick() {
  }

  public static <T> void saveInstanceState(T target, Bundle state) {
    invoke("save", target, state);
  }

  public static <T> void restoreInstanceState(T target, Bundle state) {
    if (state != null) {
      invoke("restore", target, state);
    }
  }

  private static void invoke(String name, Object target, Bundle state) {
    for (Class<?> c = target.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
      try {
        Class<?> helper = Class.forName(c.getName() + "$$Icepick", true, c.getClassLoader());
        Method m = helper.getMethod(name, Object.class, Bundle.class);
        m.invoke(helper.getDeclaredConstructor().newInstance(), target, state);
        return;
      } catch (ClassNotFoundException e) {
        // no helper for this class: try its superclass
      } catch (ReflectiveOperationException e) {
        throw new RuntimeException("Icepick helper for " + c.getName(), e);
      }
    }
  }
}
