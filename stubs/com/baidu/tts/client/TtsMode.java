/*
 * Stand-in for the Baidu speech-synthesis SDK, a cloud speech engine that can't be had here.
 * Only what the app calls.
 */
package com.baidu.tts.client;

public enum TtsMode {
    ONLINE
}
