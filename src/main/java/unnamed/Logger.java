/*
 * Writes log lines to Android logcat and to a log file or stream, and shows error and hint
 * dialogs. Until setLogFile is called, logBuffered collects lines in pending. setLogFile closes
 * the current output, records the path and flushes pending. The file is opened lazily by
 * ensureLogOpen on the next write, rotated to a .bak once it passes 512000 bytes, and closed and
 * reopened after a stream error. An NMEA stream is opened and closed separately through
 * setNmeaLogFile, and buildReport gathers licence, device and navigation info plus log lines for
 * SupportMailTask.
 */
package unnamed;

import android.util.Log;

import java.io.OutputStream;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Date;
import java.util.Vector;

public class Logger {
   private static String logFile = null;
   private static FileConnection file = null;
   /**
    * Starts as System.out, so lines go to standard output until a log file is set. close never
    * closes System.out.
    */
   private static PrintStream out = System.out;
   static StringBuffer pending;
   private static FileConnection nmeaFile = null;
   private static PrintStream nmeaStream = null;
   private static boolean dialogsEnabled = true;
   /**
    * info writes only messages whose minLevel is at or below this value.
    */
   private static int level = 31;
   private static Object lock = new Object();

   public static void setOutput(OutputStream o) {
      out = new PrintStream(o);
   }

   public static void setLogFile(String fileName) {
      close();
      logFile = fileName;
      // Clearing out forces ensureLogOpen to open the new file on the next writeLine.
      out = null;
      if(pending != null) {
         // The buffered lines are written as one entry, which also opens the new file.
         writeLine(pending.toString());
         pending = null;
      }

   }

   private static String backupName(String unix) {
      // Example: "log.txt" gives "log.bak". A name without a dot, or whose last dot is at index 0,
      // gets ".bak" appended.
      int suff = unix.lastIndexOf(46);
      return suff > 0?unix.substring(0, suff) + ".bak":unix + ".bak";
   }

   // moves the log to a .bak file once it grows beyond 512000 bytes
   private static FileConnection openLogFile(String unix) {
      FileConnection f = (FileConnection)FileManager.open(unix, 3);
      if(!f.exists()) {
         f.createFile();
      } else if(f.getFileSize() > 512000L) {
         // Any existing backup is deleted first. The log is then renamed to the backup name and a
         // fresh file is created under the original path. Failures during this rotation are
         // swallowed.
         FileConnection b = (FileConnection)FileManager.open(backupName(unix), 3);

         try {
            if(b.exists()) {
               b.delete();
               b.close();
            }

            f.rename(backupName(f.getName()));
            f.close();
            f = (FileConnection)FileManager.open(unix, 3);
            if(!f.exists()) {
               f.createFile();
            }
         } catch (Exception ex) {
            ;
         }
      }

      return f;
   }

   private static void ensureLogOpen() {
      String path;
      // The first check skips the lock on the common path. The second check, under the lock,
      // ensures only one thread opens the file.
      if(out == null && logFile != null) {
         synchronized(lock) {
            if(out == null) {
               path = logFile;

               try {
                  file = openLogFile(path);
                  setOutput(file.openAppendStream(file.getFileSize()));
               } catch (Exception ex) {
                  // On failure out stays null, so the next writeLine tries to open the file again.
                  Dialogs.show("ERROR", "setLogFile failed: " + ex + "(" + path + ")", true);
               }

            }
         }
      }

   }

   public static void setNmeaLogFile(String fileName) {
      try {
         if(nmeaStream != null) {
            try {
               nmeaStream.close();
            } catch (Exception ex) {
               ;
            }

            nmeaStream = null;
         }

         if(nmeaFile != null) {
            try {
               nmeaFile.close();
            } catch (Exception ex) {
               ;
            }

            nmeaFile = null;
         }

         if(fileName != null) {
            nmeaFile = openLogFile(fileName);
            // Appends at the current file size, so earlier NMEA lines are kept.
            nmeaStream = new PrintStream(nmeaFile.openAppendStream(nmeaFile.getFileSize()));
         }
      } catch (Exception ex) {
         Dialogs.show("ERROR", "setNmeaLogFile failed: " + ex + "(" + fileName + ")", true);
      }

   }

   public static void logBuffered(String line) {
      // With no log file path yet, lines are kept in memory until setLogFile.
      if(logFile == null) {
         if(pending == null) {
            pending = new StringBuffer();
         }

         pending.append(line).append("\n");
      } else {
         writeLine(line);
      }

   }

   public static void writeLine(String line) {
      // Every line goes to logcat with the tag "WHIN", whatever the state of the file.
      Log.i("WHIN", line);
      if(out == null) {
         ensureLogOpen();
      }

      // Read once, as another thread may close the log meanwhile.
      PrintStream o = out;
      if(o != null) {
         o.println(line);
         o.flush();
      }

      // checkError reports any earlier write failure. The stream is then closed and reopened, so
      // later lines go to a fresh stream.
      if(o != null && o.checkError()) {
         close();
         ensureLogOpen();
      }

   }

   public static String buildReport() {
      StringBuffer sb = new StringBuffer();
      sb.append("------------- Lizenz Nachrichten -------------");
      sb.append("<br>\n");
      sb.append(LicenseMessages.loadMessages());
      sb.append("<br>\n");
      sb.append("------------- Fehler Informationen -------------");
      sb.append("<br>\n");
      sb.append(About.getInfo());
      try {
         sb.append(NavigationInfo.getNavbrInfoString("<br>\n"));
      } catch (Exception ex) {
         sb.append("getNavbrInfoString(..) failed! " + ex);
      }

      try {
         // Closing flushes the file so readLines sees every line. out stays null and is reopened
         // on the next write.
         close();
         Vector lines = ExportTask.readLines(logFile, 200);
         int last = lines.size();

         for(int j = 0; j < last; ++j) {
            sb.append(lines.elementAt(j));
            sb.append("<br>\n");
         }
      } catch (Exception ex) {
         sb.append(ex.toString());
      }

      return sb.toString();
   }

   public static void submitReport() {
      String[] re = new String[1];
      TaskExecutor.execute(new SupportMailTask(re));
   }

   public static void error(String description) {
      writeLine("ERROR(1.4.5) " + DateFormatter.format(new Date()) + " " + description);
   }

   public static void error(String description, Throwable e) {
      // Without a throwable, nothing is appended to the description.
      String ex = e != null?"\n(" + e.toString() + ": " + e.getMessage() + ") " + stackTraceOf(e):"";
      writeLine("ERROR(1.4.5) " + DateFormatter.format(new Date()) + " " + description + ex);
   }

   public static String stackTraceOf(Throwable e) {
      if(e == null) {
         return "throwable==null";
      } else {
         try {
            StringWriter writer = new StringWriter();
            PrintWriter pw = new PrintWriter(writer);
            pw.println("StackTrace:");
            e.printStackTrace(pw);
            return writer.toString();
         } catch (Exception ex) {
            return "\nno stack: " + e.getMessage();
         }
      }
   }

   public static void hint(String description) {
      error(description);
      if(dialogsEnabled) {
         if(App.getDisplay() == null) {
            return;
         }

         // Example: "Load failed (class Foo) now" becomes "Load failed now". The character before
         // "(class" is dropped together with the bracketed part.
         int i1 = description.indexOf("(class");
         if(i1 > 0) {
            int i2 = description.indexOf(")", i1);
            if(i2 >= 0) {
               description = description.substring(0, i1 - 1) + description.substring(i2 + 1);
            }
         }

         Dialogs.show("Hinweis", description, true);
      }

   }

   public static void errorDialog(String description, Throwable e) {
      errorDialog(description, e, true);
   }

   public static void errorDialog(String description, Throwable e, boolean modal) {
      error(description, e);
      if(dialogsEnabled) {
         // With no display, the message is only logged.
         if(App.getDisplay() == null) {
            return;
         }

         String msg = "";
         if(e != null) {
            String ex = e.getMessage();
            // The exception message is appended in parentheses only when it is not blank.
            if(ex != null && ex.trim().length() > 0) {
               msg = "\n\n(" + ex + ")";
            }
         }

         if(modal) {
            Dialogs.show("Fehler", description + msg, true);
         } else {
            Dialogs.show("Fehler", description + msg);
         }
      }

   }

   public static void error(String template, String[] args, Throwable e) {
      String msg = Messages.format(template, args);
      errorDialog(msg, e);
   }

   public static void info(String description, int minLevel) {
      // Example: with level 31, a call with minLevel 40 writes nothing, and one with minLevel 8 is
      // logged.
      if(level >= minLevel) {
         writeLine("INFO(1.4.5, " + minLevel + ") " + DateFormatter.format(new Date()) + " " + description);
      }
   }

   public static void writeNmea(String line) {
      // Does nothing while no NMEA file is open.
      if(nmeaStream != null) {
         nmeaStream.println(line);
         nmeaStream.flush();
      }

   }

   public static boolean isNmeaLogOpen() {
      return nmeaStream != null;
   }

   public static void close() {
      // System.out is never closed. Setting out to null makes the next write open the log file
      // again.
      if(out != null && out != System.out) {
         out.close();
         out = null;
      }

      if(file != null) {
         try {
            file.close();
         } catch (Exception ex) {
            ;
         }
      }
   }
}
