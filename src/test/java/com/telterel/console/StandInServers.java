package com.telterel.console;

import com.syvilia.videovisitserver.VideoVisitServer;
import com.taldavo.sdkserver.SdkServer;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;

/**
 * The in-process stand-in servers the app talks to: started on loopback ports before the application is created
 * (their start sets the settings that point the app at them), with the console words that drive their other side.
 */
public final class StandInServers {
  private StandInServers() {
  }

  public static void start() {
    VideoVisitServer.start();
    SdkServer.start();
  }

  public static Map<String, Function<String, String>> commands() {
    Map<String, Function<String, String>> commands = new LinkedHashMap<>();
    commands.put("videovisit", VideoVisitServer::command);
    commands.put("sdkserver", SdkServer::command);
    return commands;
  }
}
