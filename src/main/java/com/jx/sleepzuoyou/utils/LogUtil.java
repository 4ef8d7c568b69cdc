/*
 * Wraps android.util.Log with a fixed default tag and one on/off switch per level. The untagged
 * overloads pass ZBKCTAG on to the tagged ones, which check that level's flag before calling Log.
 * All three flags are compile-time true, so every call reaches Log.
 */
package com.jx.sleepzuoyou.utils;

import android.util.Log;

/**
 * 日志管理器
 */
public class LogUtil {
  // 日志开关控制
  static final boolean DEBUG = true;
  static final boolean  INFO = true;
  static final boolean  ERROR = true;

  /**
   * The tag "Sleep" is used by each overload that takes no tag argument.
   */
  public static final String ZBKCTAG = "Sleep";

  public static void i(String msg){
    i(ZBKCTAG,msg);
  }
  public static void d(String msg){
    d(ZBKCTAG,msg);
  }
  public static void e(String msg){
    e(ZBKCTAG,msg);
  }
  public static void i(String msg,Throwable tr){
    i(ZBKCTAG, msg,tr);
  }
  public static void d(String msg,Throwable tr){
    d(ZBKCTAG, msg,tr);
  }
  public static void e(String msg,Throwable tr){
    e(ZBKCTAG, msg,tr);
  }

  public static void i(String tag,String msg,Throwable tr){
    if (INFO) {
      Log.i(tag,msg,tr);
    }
  }
  public static void e(String tag,String msg,Throwable tr){
    if (ERROR) {
      Log.e(tag,msg,tr);
    }
  }
  public static void d(String tag,String msg,Throwable tr){
    if (DEBUG) {
      Log.d(tag,msg,tr);
    }
  }


  public static void i(String tag,String msg){
    if (INFO) {
      // Passing a null Throwable logs the message alone, without a stack trace.
      Log.i(tag,msg,null);
    }
  }
  public static void e(String tag,String msg){
    if (ERROR) {
      Log.e(tag,msg,null);
    }
  }
  public static void d(String tag,String msg){
    if (DEBUG) {
      Log.d(tag,msg,null);
    }
  }
}
