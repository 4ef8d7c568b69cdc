/*
 * Stand-in for the Baidu speech SDK (see EventManagerFactory): the callback of an event manager.
 */
package com.baidu.speech;

public interface EventListener {
    void onEvent(String name, String params, byte[] data, int offset, int length);
}
