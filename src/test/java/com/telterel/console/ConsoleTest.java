package com.telterel.console;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.host.JsConsole;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

/** The console turns a call line into a module call through the host's package list, and prints what comes back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestHostApp.class)
public class ConsoleTest {
  @Test
  public void callLineReachesModuleAndPrintsPromiseAndEvents() {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    JsConsole.setOutput(new PrintStream(out, true));
    TestHostApp.MODULES.clear();
    TestHostApp.MODULES.add(EchoModule::new);
    Application app = RuntimeEnvironment.getApplication();
    RobolectricScreens screens = new RobolectricScreens(app);
    JsConsole console = new JsConsole(app, screens, 5_000L);
    app.startActivity(new Intent(app, TestHostApp.Host.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    screens.settle();

    console.execute("Echo.echo({\"a\": [1, \"x\", {\"b\": true}]}, [\"y\", null, 2.5])");
    console.execute("Echo.later(\"E_NO\")");
    console.execute("Echo.nothing(1)");

    assertEquals(String.join("\n",
        "screen opened Host []",
        "> Echo.echo({\"a\": [1, \"x\", {\"b\": true}]}, [\"y\", null, 2.5])",
        "resolved Echo.echo {\"map\":{\"a\":[1,\"x\",{\"b\":true}]},\"list\":[\"y\",null,2.5],\"from\":\"Host\"}",
        "> Echo.later(\"E_NO\")",
        "event EchoEvent {\"code\":\"E_NO\"}",
        "rejected Echo.later {\"code\":\"E_NO\",\"message\":\"no\"}",
        "> Echo.nothing(1)",
        "error \"IllegalArgumentException: no @ReactMethod Echo.nothing taking 1 arguments\"", ""),
        out.toString().replace("\r", ""));
  }

  static class EchoModule extends ReactContextBaseJavaModule {
    private final ReactApplicationContext context;

    EchoModule(ReactApplicationContext context) {
      super(context);
      this.context = context;
    }

    @Override
    public String getName() {
      return "Echo";
    }

    @ReactMethod
    public void echo(ReadableMap map, ReadableArray list, Promise promise) {
      WritableMap result = Arguments.createMap();
      result.putMap("map", map);
      result.putArray("list", list);
      result.putString("from", getCurrentActivity().getClass().getSimpleName());
      promise.resolve(result);
    }

    @ReactMethod
    public void later(String code, Promise promise) {
      new Thread(() -> new Handler(Looper.getMainLooper()).post(() -> {
        WritableMap event = Arguments.createMap();
        event.putString("code", code);
        context.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("EchoEvent", event);
        promise.reject(code, "no");
      })).start();
    }
  }
}
