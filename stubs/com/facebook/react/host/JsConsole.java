/*
 * Stands in for the JavaScript side of the React Native app (the bundle that calls the native modules and hears
 * their device events) and for the user's hands on the front screen; part of the React Native host stand-in.
 * It reads lines:
 *   Module.method(arg, ...)   a call of a @ReactMethod; arguments are JSON values (objects become ReadableMap,
 *                             arrays ReadableArray); a Promise is appended when the method takes one
 *   tap <view id name>        clicks that view on the front screen (not a disabled one, nor one under a disabled parent)
 *   type <view id name> <text> sets that view's text
 *   back                      presses back
 *   wait <ms>                 lets that much time pass
 *   launch                    starts the launcher activity again, as the launcher icon would
 *   allow | deny              answers the permission request on screen
 *   <word> ...                a line for a stand-in server's other side, for words added with addCommand
 * and prints: "resolved|rejected Module.method <JSON>" for each promise, "event <name> <JSON>" for each device
 * event, and (through Screens) each screen that opens, closes or changes, with its visible texts. Between lines it
 * runs the main looper and waits, bounded, for the promises still pending ("pending Module.method" once, when a
 * promise outlasts its first wait; it is printed when it settles later).
 */
package com.facebook.react.host;

import android.app.Application;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;

import com.facebook.react.ReactApplication;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class JsConsole {
  /** What the console needs from whatever runs the activities (the start command's Robolectric runner). */
  public interface Screens {
    /** Runs what is due on the main looper, launches the activities started, closes the finished ones. */
    void settle();

    /** Lets ms milliseconds of real time pass, running the main looper with its clock kept in step. */
    void pass(long ms);

    /** The front screen's windows, topmost first (shown dialogs, then the front activity's window). */
    List<View> windows();

    /** Presses back on the front screen. */
    void back();

    /** Starts the launcher activity with the launcher intent. */
    void launch();

    /** Answers the permission request on screen, allowing or denying every permission it asks for. */
    void answerPermissions(boolean allow);
  }

  private static final Pattern CALL = Pattern.compile("([A-Za-z_$][\\w$]*)\\.([A-Za-z_$][\\w$]*)\\s*\\((.*)\\)\\s*;?");
  private static volatile PrintStream out = System.out;

  private final Application application;
  private final Screens screens;
  private final long promiseTimeoutMs;
  private final Set<CallPromise> pending = ConcurrentHashMap.newKeySet();
  private final Map<String, Function<String, String>> commands = new LinkedHashMap<>();

  public JsConsole(Application application, Screens screens, long promiseTimeoutMs) {
    this.application = application;
    this.screens = screens;
    this.promiseTimeoutMs = promiseTimeoutMs;
  }

  /** Lines starting with word go to handler, whose answer is printed. */
  public void addCommand(String word, Function<String, String> handler) {
    commands.put(word, handler);
  }

  public static void setOutput(PrintStream output) {
    out = output;
  }

  public static void print(String line) {
    synchronized (JsConsole.class) {
      out.println(line);
      out.flush();
    }
  }

  /** A call from native code to a JavaScript module: device events are printed, any other call too. */
  public static void callJs(String module, String method, Object[] args) {
    if (module.equals("RCTDeviceEventEmitter") && method.equals("emit")) {
      print("event " + args[0] + " " + toJson(args.length > 1 ? args[1] : null));
    } else {
      print("js " + module + "." + method + " " + toJson(Arrays.asList(args)));
    }
  }

  public void run(BufferedReader in) throws IOException {
    screens.settle();
    for (String line; (line = in.readLine()) != null; ) {
      execute(line);
    }
  }

  /** Executes one line, then settles the screens and waits (bounded) for pending promises. */
  public void execute(String line) {
    line = line.trim();
    if (line.isEmpty() || line.startsWith("#") || line.startsWith("//")) {
      return;
    }
    print("> " + line);
    String[] words = line.split("\\s+", 3);
    try {
      switch (words[0]) {
        case "back":
          screens.back();
          break;
        case "launch":
          screens.launch();
          break;
        case "allow":
        case "deny":
          screens.answerPermissions(words[0].equals("allow"));
          break;
        case "wait":
          screens.pass(Long.parseLong(words[1]));
          break;
        case "tap":
          tap(find(words[1]));
          break;
        case "type":
          View view = find(words[1]);
          view.requestFocus();
          ((TextView) view).setText(words.length > 2 ? words[2] : "");
          break;
        default:
          if (commands.containsKey(words[0])) {
            print(commands.get(words[0]).apply(line));
          } else {
            call(line);
          }
      }
    } catch (Exception e) {
      print("error " + toJson(describe(e)));
    }
    screens.settle();
    long deadline = System.nanoTime() + promiseTimeoutMs * 1_000_000L;
    while (waiting() && deadline - System.nanoTime() > 0) {
      screens.pass(20);
    }
    for (CallPromise p : pending) {
      if (!p.reportedPending) {
        p.reportedPending = true;
        print("pending " + p.name);
      }
    }
  }

  /** Whether a promise is pending that has not yet outlasted a wait (those no longer hold up the next lines). */
  private boolean waiting() {
    for (CallPromise p : pending) {
      if (!p.reportedPending) {
        return true;
      }
    }
    return false;
  }

  private void call(String line) throws Exception {
    Matcher m = CALL.matcher(line);
    if (!m.matches()) {
      throw new IllegalArgumentException("not a command or a call: " + line);
    }
    String name = m.group(1) + "." + m.group(2);
    JSONArray args = new JSONArray("[" + m.group(3) + "]");
    NativeModule module = module(m.group(1));
    Method method = null;
    for (Method candidate : module.getClass().getMethods()) {
      if (candidate.getName().equals(m.group(2)) && candidate.isAnnotationPresent(ReactMethod.class)
          && jsArity(candidate) == args.length()) {
        method = candidate;
      }
    }
    if (method == null) {
      throw new IllegalArgumentException("no @ReactMethod " + name + " taking " + args.length() + " arguments");
    }
    Class<?>[] types = method.getParameterTypes();
    Object[] values = new Object[types.length];
    for (int i = 0; i < args.length(); i++) {
      values[i] = fromJson(args.get(i), types[i]);
    }
    CallPromise promise = null;
    if (types.length > args.length()) {
      promise = new CallPromise(name);
      values[types.length - 1] = promise;
      pending.add(promise);
    }
    try {
      method.setAccessible(true);
      method.invoke(module, values);
    } catch (Exception e) {
      if (promise != null) {
        pending.remove(promise);
      }
      Throwable cause = e instanceof InvocationTargetException ? e.getCause() : e;
      throw new RuntimeException(name + " threw " + describe(cause), cause);
    }
  }

  private NativeModule module(String name) {
    ReactContext context = ((ReactApplication) application).getReactNativeHost().getReactInstanceManager()
        .getCurrentReactContext();
    if (context == null) {
      throw new IllegalStateException("no React context yet (no React activity has started)");
    }
    CatalystInstance instance = context.getCatalystInstance();
    NativeModule module = instance.getNativeModule(name);
    if (module == null) {
      for (NativeModule candidate : instance.getNativeModules()) {
        if (candidate.getClass().getSimpleName().equals(name)) {
          module = candidate;
        }
      }
    }
    if (module == null) {
      List<String> names = new ArrayList<>();
      for (NativeModule candidate : instance.getNativeModules()) {
        names.add(candidate.getName());
      }
      throw new IllegalArgumentException("no native module " + name + "; there are " + names);
    }
    return module;
  }

  private static int jsArity(Method method) {
    Class<?>[] types = method.getParameterTypes();
    return types.length > 0 && types[types.length - 1] == Promise.class ? types.length - 1 : types.length;
  }

  /** A JSON value (from org.json) as an argument of the given parameter type. */
  static Object fromJson(Object json, Class<?> type) throws JSONException {
    Object value = json == JSONObject.NULL ? null : json;
    if (value == null) {
      if (type.isPrimitive()) {
        throw new IllegalArgumentException("null for a " + type + " parameter");
      }
      return null;
    } else if (type == String.class) {
      return value.toString();
    } else if (type == int.class || type == Integer.class) {
      return ((Number) value).intValue();
    } else if (type == double.class || type == Double.class) {
      return ((Number) value).doubleValue();
    } else if (type == float.class || type == Float.class) {
      return ((Number) value).floatValue();
    } else if (type == long.class || type == Long.class) {
      return ((Number) value).longValue();
    } else if (type == boolean.class || type == Boolean.class) {
      return (Boolean) value;
    } else if (type == ReadableMap.class) {
      return Arguments.makeNativeMap(toJava((JSONObject) value));
    } else if (type == ReadableArray.class) {
      return Arguments.makeNativeArray(toJava((JSONArray) value));
    }
    throw new IllegalArgumentException("cannot pass JSON to a " + type.getName() + " parameter");
  }

  private static Map<String, Object> toJava(JSONObject object) throws JSONException {
    Map<String, Object> map = new LinkedHashMap<>();
    for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
      String key = keys.next();
      map.put(key, toJavaValue(object.get(key)));
    }
    return map;
  }

  private static List<Object> toJava(JSONArray array) throws JSONException {
    List<Object> list = new ArrayList<>();
    for (int i = 0; i < array.length(); i++) {
      list.add(toJavaValue(array.get(i)));
    }
    return list;
  }

  private static Object toJavaValue(Object v) throws JSONException {
    if (v == JSONObject.NULL) {
      return null;
    } else if (v instanceof JSONObject) {
      return toJava((JSONObject) v);
    } else if (v instanceof JSONArray) {
      return toJava((JSONArray) v);
    }
    return v;
  }

  /** A bridge value (maps, arrays, strings, numbers, booleans, null; also plain maps and lists) as JSON. */
  public static String toJson(Object value) {
    Object wrapped = wrap(value);
    if (wrapped instanceof JSONObject || wrapped instanceof JSONArray) {
      return wrapped.toString();
    } else if (wrapped == null) {
      return "null";
    } else if (wrapped instanceof String) {
      return JSONObject.quote((String) wrapped);
    }
    try {
      return wrapped instanceof Number ? JSONObject.numberToString((Number) wrapped) : wrapped.toString();
    } catch (JSONException e) {
      return JSONObject.quote(wrapped.toString());
    }
  }

  private static Object wrap(Object value) {
    if (value instanceof ReadableMap) {
      return wrap(((ReadableMap) value).toHashMap());
    } else if (value instanceof ReadableArray) {
      return wrap(((ReadableArray) value).toArrayList());
    } else if (value instanceof Map) {
      JSONObject object = new JSONObject();
      for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
        try {
          object.put(String.valueOf(e.getKey()), nullToJson(wrap(e.getValue())));
        } catch (JSONException ex) {
          throw new IllegalArgumentException(ex);
        }
      }
      return object;
    } else if (value instanceof List) {
      JSONArray array = new JSONArray();
      for (Object item : (List<?>) value) {
        array.put(nullToJson(wrap(item)));
      }
      return array;
    } else if (value == null || value instanceof String || value instanceof Number || value instanceof Boolean) {
      return value;
    }
    throw new IllegalArgumentException("Cannot convert argument of type " + value.getClass());
  }

  private static Object nullToJson(Object value) {
    return value == null ? JSONObject.NULL : value;
  }

  private static String describe(Throwable e) {
    return e.getClass().getSimpleName() + (e.getMessage() == null ? "" : ": " + e.getMessage());
  }

  /** The texts shown in a window's view tree, in drawing order. */
  public static List<String> visibleTexts(View root) {
    List<String> texts = new ArrayList<>();
    collectTexts(root, texts);
    return texts;
  }

  private static void collectTexts(View view, List<String> texts) {
    if (view.getVisibility() != View.VISIBLE) {
      return;
    }
    if (view instanceof TextView) {
      CharSequence text = ((TextView) view).getText();
      if (text != null && text.toString().trim().length() > 0) {
        texts.add(text.toString());
      }
    }
    if (view instanceof ViewGroup) {
      ViewGroup group = (ViewGroup) view;
      for (int i = 0; i < group.getChildCount(); i++) {
        collectTexts(group.getChildAt(i), texts);
      }
    }
  }

  private View find(String idName) {
    Resources res = application.getResources();
    int[] ids = {
        res.getIdentifier(idName, "id", application.getPackageName()), res.getIdentifier(idName, "id", "android")
    };
    for (View root : screens.windows()) {
      for (int id : ids) {
        View view = id == 0 ? null : root.findViewById(id);
        if (view != null && view.isShown()) {
          return view;
        }
      }
    }
    throw new IllegalArgumentException("no view with id " + idName + " on the front screen");
  }

  private static void tap(View view) {
    for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
      if (!v.isEnabled()) {
        throw new IllegalStateException("view " + view.getResources().getResourceEntryName(view.getId()) + " is disabled");
      }
    }
    View target = view;
    while (!target.isClickable() && target.getParent() instanceof View) {
      ViewParent parent = target.getParent();
      target = (View) parent;
    }
    (target.isClickable() ? target : view).performClick();
  }

  /**
   * The Promise handed to a call: prints its first settlement, as JavaScript sees only that one,
   * and an error line for any later one, which older bridges throw on.
   */
  private final class CallPromise implements Promise {
    final String name;
    boolean reportedPending;
    private boolean settled;

    CallPromise(String name) {
      this.name = name;
    }

    private synchronized boolean settle() {
      boolean first = !settled;
      settled = true;
      pending.remove(this);
      if (!first) {
        print("error " + name + " settled again");
      }
      return first;
    }

    @Override
    public void resolve(Object value) {
      if (settle()) {
        String json;
        try {
          json = toJson(value);
        } catch (IllegalArgumentException e) {
          print("error " + name + " resolved with a value the bridge cannot pass: " + toJson(e.getMessage()));
          return;
        }
        print("resolved " + name + " " + json);
      }
    }

    @Override
    public void reject(String code, String message) {
      reject(code, message, null);
    }

    @Override
    public void reject(String code, Throwable throwable) {
      reject(code, throwable == null ? null : throwable.getMessage(), throwable);
    }

    @Override
    public void reject(Throwable throwable) {
      reject("EUNSPECIFIED", throwable == null ? null : throwable.getMessage(), throwable);
    }

    @Override
    public void reject(String code, String message, Throwable throwable) {
      if (settle()) {
        Map<String, Object> error = new LinkedHashMap<>();
        error.put("code", code);
        error.put("message", message);
        print("rejected " + name + " " + toJson(error));
      }
    }
  }
}
