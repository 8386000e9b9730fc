/*
 * Holds fixed build constants for a release build with debugging and test mode switched off, plus
 * the notification type string that marks a one-to-one chat message.
 */
package com.lanrovik;

public final class AppConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.lanrovik";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 16;
  public static final String VERSION_NAME = "2.2.2";
  public static final boolean ENABLE_TEST_MODE = false;

  /** Notification types of chat messages; group chats use "groupChat". */
  public static final class ChatMessageTypes {
    public static final String SINGLE_CHAT = "singleChat";
  }
}
