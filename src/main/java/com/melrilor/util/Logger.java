/*
 * Static file logger in which every log method funnels into writeAsync. writeAsync does nothing
 * unless enabled is true; otherwise it starts a thread that appends a "timestamp tag message" line
 * under a lock. debug only adds console stack traces and logcat error output. Both flags start
 * false, so by default nothing is written.
 */
package com.melrilor.util;

import android.os.Build;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

public final class Logger {
   private static final Object LOCK = new Object();
   public static boolean enabled = false;
   public static boolean debug;

   static {
      int sdkInt = Build.VERSION.SDK_INT;
      debug = false;
   }

   public static void logDefault(String log) {
      writeAsync("Huohou", log);
   }

   public static void logThrowable(Throwable throwable) {
      if (debug) {
         throwable.printStackTrace();
      }

      writeAsync("Huohou", Log.getStackTraceString(throwable));
   }

   public static void logThrowableWithTag(String tag, Throwable throwable) {
      if (debug) {
         throwable.printStackTrace();
      }

      writeAsync(tag, Log.getStackTraceString(throwable));
   }

   public static void logWithTag(String tag, String log) {
      writeAsync(tag, log);
   }

   public static void logVerbose(String tag, String log) {
      writeAsync(tag, log);
   }

   public static void logError(String tag, String log) {
      if (debug) {
         Log.e(tag, log);
      }

      writeAsync(tag, log);
   }

   public static void logInfo(String tag, String log) {
      writeAsync(tag, log);
   }

   public static void logWarning(String tag, String log) {
      writeAsync(tag, log);
   }

   /**
    * One thread per message. The lock keeps writes from interleaving in the file, but threads can
    * take it in any order, so lines may not follow call order.
    */
   private static void writeAsync(String tag, String message) {
      if (enabled) {
         (new Thread(new Runnable() {
            @Override
            public final void run() {
               try {
                  synchronized(Logger.LOCK) {
                     Logger.writeToFile(tag, message);
                  }
               } catch (Exception e) {
                  e.printStackTrace();
               }

            }
         })).start();
      }
   }

   /**
    * Public and unguarded: calling it directly skips both the enabled flag and the lock. The
    * append happens only while external storage reports "mounted".
    */
   public static void writeToFile(String tag, String message) {
      String dirPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "hhlog" + File.separator;
      File logFile = new File(dirPath, "hhlog.log");
      FileOutputStream stream = null;
      try {
         if (Environment.getExternalStorageState().equals("mounted")) {
            File dir = new File(dirPath);
            if (!dir.exists()) {
               dir.mkdirs();
            }

            if (!logFile.exists()) {
               logFile.createNewFile();
            }

            stream = new FileOutputStream(logFile, true);
            OutputStreamWriter writer = new OutputStreamWriter(stream, "utf-8");
            writer.append(DateUtils.getTimestamp()).append(" ").append(tag).append(" ").append(message).append("\n");
            writer.flush();
            writer.close();
            stream.close();
         }
      } catch (IOException e) {
         if (debug) {
            e.printStackTrace();
         }
         if (stream != null) {
            try {
               stream.close();
            } catch (IOException closeError) {
               logThrowableWithTag("Huohou", closeError);
            }
         }
      } catch (RuntimeException | Error e) {
         if (stream != null) {
            try {
               stream.close();
            } catch (IOException closeError) {
               logThrowableWithTag("Huohou", closeError);
            }
         }
         throw e;
      }

      // rotate the log once it grows beyond 5 MB
      if (logFile.length() > 5242880L) {
         // The rename target is named by the current timestamp, so the next write recreates
         // hhlog.log empty. The size check runs even when storage was not mounted or the write
         // failed.
         logFile.renameTo(new File(dirPath + DateUtils.getTimestamp() + ".log"));
      }
   }
}
