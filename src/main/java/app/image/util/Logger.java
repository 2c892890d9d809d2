/*
 * Writes messages to the Android log under the ImageLoader tag at error, info, debug or warn
 * priority. Every entry point goes through print, and the volatile loggingDisabled flag turns all
 * output off and is seen across threads.
 */
package app.image.util;

import android.util.Log;

//日志打印类
//拥有优雅的进行 异常 和信息级别 切换
 //控制是否打印缓存日志
public final class Logger {

    public static volatile boolean loggingDisabled;

   //打印错误日志信息
  public static void logError( String message,  Object... args) {
    print(Log.ERROR, null, message, args);
  }

   //信息级别打印
  public static void logInfo( String message,  Object... args) {
    print(Log.INFO, null, message, args);
  }

   //调试级别打印
  public static void logDebug( String message,  Object... args) {
    print(Log.DEBUG, null, message, args);
  }

   //打印警告信息
  public static void logWarn( String message,  Object... args) {
    print(Log.WARN, null, message, args);
  }

   //打印错误异常信息
   public static void logThrowable( Throwable throwable) {
    print(Log.ERROR, throwable, null);
  }

   //真正打印日志消息
   public static void print( int priority, Throwable throwable, String message,  Object... args) {
    if (!loggingDisabled) {
      // Arguments are applied with String.format only when some are given; logThrowable passes no
      // message, so the throwable's own message is used and its stack trace is appended on a new
      // line.
      if (args.length > 0) message = String.format(message, args);
      //如果异常不为空
      if (throwable != null) {
        //如果消息为空打印异常消息
        if (message == null) {
          message = throwable.getMessage();
        }
        //重新设置消息内容
        message = String.format("%1$s\n%2$s", message, Log.getStackTraceString(throwable));
      }
      //打印消息
      Log.println(priority, com.nostra13.universalimageloader.core.ImageLoader.TAG, message);
    }
  }
}
