/*
 * Keeps its own stack of Screens, each an ActivityController with started and resumed flags that
 * mirror the lifecycle calls already made, so start and close know which transitions remain. Work
 * reaches the stack through settle. It idles the main looper, turns each intent the app has
 * started into a start call and closes finishing screens, repeating until a pass changes nothing.
 * launch, pass and answerPermissions all end in settle. A permission-request intent is held in
 * askingPermissions until answerPermissions delivers the result.
 */
package com.telterel.console;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;

import com.facebook.react.host.JsConsole;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Runs the app's activities under Robolectric as Android would: the launcher intent starts the first, every intent
 * the app starts launches the next on top (pausing and stopping the one below), finished activities are destroyed
 * and the one below comes back; a permission request waits for the console's allow or deny, as the system's
 * permission dialog would. Prints each screen that opens or closes, and the front screen's texts when they change.
 */
public class RobolectricScreens implements JsConsole.Screens {
  /**
   * Action of the intent that Android's permission request starts. start intercepts it instead of
   * launching a screen.
   */
  private static final String REQUEST_PERMISSIONS = "android.content.pm.action.REQUEST_PERMISSIONS";
  private final Application app;
  /**
   * Screens in launch order. Index 0 is the bottom, and the last element is the front screen that
   * top() returns.
   */
  private final List<Screen> stack = new ArrayList<>();
  /**
   * Texts that settle printed last, compared so that a screen's texts are printed only when they
   * change.
   */
  private List<String> frontTexts = Collections.emptyList();
  /**
   * Activity whose permission request is waiting for answerPermissions; null when none is pending.
   */
  private Activity askingPermissions;

  private static final class Screen {
    final ActivityController<? extends Activity> controller;
    boolean started;
    boolean resumed;

    Screen(ActivityController<? extends Activity> controller) {
      this.controller = controller;
    }

    Activity activity() {
      return controller.get();
    }
  }

  public RobolectricScreens(Application app) {
    this.app = app;
    // The device is on this machine's network (Wi-Fi), not a mobile one as Robolectric assumes.
    shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
        NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
  }

  @Override
  public void launch() {
    Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    // Without a resolvable launcher activity, falls back to a MAIN/LAUNCHER intent limited to the
    // package, which start resolves itself.
    if (intent == null) {
      intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
    }
    // NEW_TASK alone does not clear the stack in start; it does so only together with CLEAR_TASK.
    start(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    settle();
  }

  @Override
  public void settle() {
    boolean changed;
    // Starting or closing a screen can post more work and start more intents, so the pass repeats
    // until nothing changes. The stack is copied because close removes from it.
    do {
      shadowOf(Looper.getMainLooper()).idle();
      changed = false;
      for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
        start(next);
        changed = true;
      }
      for (Screen screen : new ArrayList<>(stack)) {
        if (screen.activity().isFinishing() || screen.activity().isDestroyed()) {
          close(screen);
          changed = true;
        }
      }
    } while (changed);
    // Texts are gathered from every window, dialogs before the activity. frontTexts is updated
    // even when the stack is empty, so a screen that shows again is printed.
    List<String> texts = new ArrayList<>();
    for (View window : windows()) {
      texts.addAll(JsConsole.visibleTexts(window));
    }
    if (!stack.isEmpty() && !texts.equals(frontTexts)) {
      JsConsole.print("screen " + name(top()) + " " + JsConsole.toJson(texts));
    }
    frontTexts = texts;
  }

  @Override
  public void pass(long ms) {
    // Advances the main looper's paused clock by the real time that passes, in whole milliseconds.
    // last moves only by the milliseconds already run, so fractions carry over: with 2.7 ms
    // elapsed, 2 ms are idled and 0.7 ms waits for the next step.
    long last = System.nanoTime();
    long end = last + ms * 1_000_000L;
    while (true) {
      long now = System.nanoTime();
      long stepMs = (now - last) / 1_000_000L;
      if (stepMs > 0) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(stepMs));
        last += stepMs * 1_000_000L;
      }
      settle();
      // Checked after settle, so an ms of zero or less still settles once.
      if (end - now <= 0) {
        return;
      }
      try {
        // Sleeps between 1 and 10 ms, shorter near the deadline. On interrupt the flag is restored
        // and pass returns early.
        Thread.sleep(Math.max(1, Math.min(10, (end - now) / 1_000_000L)));
      } catch (InterruptedException e) {
        Thread.currentThread().interrupt();
        return;
      }
    }
  }

  @Override
  public List<View> windows() {
    List<View> windows = new ArrayList<>();
    // Dialogs come first, in reverse of ShadowDialog's list, then the front activity's window.
    // Hidden dialogs and dialogs without a window are skipped.
    List<Dialog> dialogs = new ArrayList<>(ShadowDialog.getShownDialogs());
    Collections.reverse(dialogs);
    for (Dialog dialog : dialogs) {
      if (dialog.isShowing() && dialog.getWindow() != null) {
        windows.add(dialog.getWindow().getDecorView());
      }
    }
    if (!stack.isEmpty()) {
      windows.add(top().activity().getWindow().getDecorView());
    }
    return windows;
  }

  @Override
  public void back() {
    // A showing dialog takes the back press before the front activity does, and only the first one
    // found gets it.
    for (Dialog dialog : ShadowDialog.getShownDialogs()) {
      if (dialog.isShowing()) {
        dialog.onBackPressed();
        return;
      }
    }
    if (!stack.isEmpty()) {
      top().activity().onBackPressed();
    }
  }

  /**
   * Callers check that the stack is not empty; otherwise this throws IndexOutOfBoundsException.
   */
  private Screen top() {
    return stack.get(stack.size() - 1);
  }

  private static String name(Screen screen) {
    return screen.activity().getClass().getSimpleName();
  }

  @Override
  public void answerPermissions(boolean allow) {
    if (askingPermissions == null) {
      throw new IllegalStateException("no permission request on screen");
    }
    // Cleared before the result is delivered, so a new request made from
    // onRequestPermissionsResult is recorded rather than lost.
    Activity activity = askingPermissions;
    askingPermissions = null;
    ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
    // Every requested permission gets the same answer. Granting in the application shadow as well
    // makes later permission checks agree with the result.
    int[] results = new int[request.requestedPermissions.length];
    Arrays.fill(results, allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
    if (allow) {
      shadowOf(app).grantPermissions(request.requestedPermissions);
    }
    activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    settle();
  }

  private void start(Intent intent) {
    // The permission request is held only when a screen can own it. With an empty stack the intent
    // falls through and is resolved like any other.
    if (REQUEST_PERMISSIONS.equals(intent.getAction()) && !stack.isEmpty()) {
      askingPermissions = top().activity();
      JsConsole.print("permissions asked " + JsConsole.toJson(Arrays.asList(
          shadowOf(askingPermissions).getLastRequestedPermission().requestedPermissions)) + " (allow or deny)");
      return;
    }
    ComponentName component = intent.getComponent();
    // Implicit intents are resolved through the package manager. Intents that resolve to no
    // activity, or to another package, are printed and dropped.
    if (component == null) {
      ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
      if (info != null && info.activityInfo != null) {
        component = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
      }
    }
    if (component == null || !component.getPackageName().equals(app.getPackageName())) {
      JsConsole.print("intent " + JsConsole.toJson(intent.toUri(0)) + " (outside the app)");
      return;
    }
    Class<? extends Activity> type;
    try {
      type = Class.forName(component.getClassName()).asSubclass(Activity.class);
    } catch (ClassNotFoundException e) {
      throw new IllegalStateException("no activity class " + component.getClassName(), e);
    }
    int flags = intent.getFlags();
    boolean singleTop = (flags & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0;
    // CLEAR_TASK counts only with NEW_TASK and finishes every screen. CLEAR_TOP finishes from the
    // first screen of the same class. For [A, B, C] and B: without SINGLE_TOP, B and C are
    // finished and a new B is pushed. With SINGLE_TOP only C is finished, and B receives the
    // intent below.
    if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0 && (flags & Intent.FLAG_ACTIVITY_NEW_TASK) != 0) {
      finishFrom(0);
    } else if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
      for (int i = 0; i < stack.size(); i++) {
        if (stack.get(i).activity().getClass() == type) {
          finishFrom(singleTop ? i + 1 : i);
          break;
        }
      }
    }
    if (singleTop && !stack.isEmpty() && top().activity().getClass() == type) {
      // The activity on top gets the intent (onNewIntent), paused around it as Android does.
      Screen screen = top();
      // Only a resumed screen is paused and then resumed again; a paused one just receives the
      // intent.
      if (screen.resumed) {
        screen.controller.pause();
      }
      screen.controller.newIntent(intent);
      if (screen.resumed) {
        screen.controller.resume().postResume();
      }
      shadowOf(Looper.getMainLooper()).idle();
      return;
    }
    // The screen below is paused before the new one is created and stopped only after the new one
    // is visible, the order Android uses.
    Screen below = stack.isEmpty() ? null : top();
    if (below != null && below.resumed) {
      below.controller.pause();
      below.resumed = false;
    }
    Screen screen = new Screen(Robolectric.buildActivity(type, intent));
    stack.add(screen);
    screen.controller.create();
    // An activity that finishes in onCreate is neither started nor resumed, which leaves the one
    // below paused but started. The next settle closes it and resumes the one below.
    if (!screen.activity().isFinishing()) {
      screen.controller.start().postCreate(null).resume().postResume().visible();
      screen.started = true;
      screen.resumed = true;
      if (below != null && below.started) {
        below.controller.stop();
        below.started = false;
      }
    }
    // Runs work posted during creation before the opened screen's texts are read.
    shadowOf(Looper.getMainLooper()).idle();
    List<String> texts = JsConsole.visibleTexts(screen.activity().getWindow().getDecorView());
    JsConsole.print("screen opened " + name(screen) + " " + JsConsole.toJson(texts));
  }

  private void finishFrom(int index) {
    // Finishes and closes screens from the top down to index, inclusive.
    for (int i = stack.size() - 1; i >= index; i--) {
      stack.get(i).activity().finish();
      close(stack.get(i));
    }
  }

  private void close(Screen screen) {
    // Read before removal. Only closing the front screen brings back the one below, and not when
    // that one is itself finishing, since settle closes it next.
    boolean wasTop = screen == top();
    if (screen.resumed) {
      screen.controller.pause();
      screen.resumed = false;
    }
    stack.remove(screen);
    if (wasTop && !stack.isEmpty() && !top().activity().isFinishing()) {
      // The returning screen is restarted if it was stopped, and resumed before the closed one is
      // stopped and destroyed, matching Android's order.
      Screen back = top();
      if (!back.started) {
        back.controller.restart();
        back.started = true;
      }
      back.controller.resume().postResume();
      back.resumed = true;
    }
    if (screen.started) {
      screen.controller.stop();
    }
    screen.controller.destroy();
    JsConsole.print("screen closed " + name(screen));
  }
}
