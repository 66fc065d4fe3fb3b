/*
 * Forwards to android.util.Log only when the LOG constant is true; while it is false, every method
 * does nothing. Callers still build their message strings before calling.
 */
package com.gallerex.android.util;

// Mimics the Log class so we can toggle all logging to on/off easily
public class Log {

  /**
   * A compile-time constant, so the android.util.Log calls can be removed at compile time while it
   * stays false.
   */
  private static final boolean LOG = false;

  public static void d(String tag, String string) {
    if (LOG) android.util.Log.d(tag, string);
  }

  public static void e(String tag, String string) {
    if (LOG) android.util.Log.e(tag, string);
  }

  public static void e(String tag, String string, Throwable thr) {
    if (LOG) android.util.Log.e(tag, string, thr);
  }

  public static void i(String tag, String string) {
    if (LOG) android.util.Log.i(tag, string);
  }

  public static void v(String tag, String string) {
    if (LOG) android.util.Log.v(tag, string);
  }

  public static void w(String tag, String string) {
    if (LOG) android.util.Log.w(tag, string);
  }


}
