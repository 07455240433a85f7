/*
 * Shared constants; the action string names the chat-count local broadcast.
 */
package com.alrovik.utils;

public class Constants {
    public static final int CODE_MESSAGE = 101;
    public static final String CHAT_COUNT_UPDATE = "com.alrovik.CHAT_COUNT_UPDATE";
}
