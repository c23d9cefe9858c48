package atg.road.patchinstall;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Logs information about the scripts actions.
 */
public class PatchReporter
{
   public static String CLASS_VERSION =
          "$Id: //road/Installpatch/version/10.0.3/Java/atg/road/patchinstall/PatchReporter.java#2 $$Change: 651448 $";

   /**
    * Default name for the Log file.
    */
   public static final String INSTALL_LOG_FILE = "installpatch_log.txt";

   /**
    * Whether the current run is an uninstall.
    */
   private boolean mIsUninstall = false;

   /**
    * The file that information will be logged too.
    */
   private static String mLogFile;
   
   /**
    * The file stream that information will be logged too.
    */
   private FileOutputStream mLogStream;

   /**
    * Single instance
    */
   private static PatchReporter sInstance;

   /**
    * Setup PatchReporter
    * @param pLogfileDir  - logfile name or a log file directory
    */
   public static synchronized void init(String pLogfileDir) {
	  // Each call replaces the previous instance, so the last init decides the log file.
	  sInstance = new PatchReporter(pLogfileDir);
   }
   
   /**
    * Writes information to the console and an associated log file.
    *
    * @param pEvent - output text String.
    */
   public static void report(String pEvent) {
	  // Throws RuntimeException if init has not run yet.
	  instance().reportImpl(pEvent);
   }

   /**
    * Writes information about an exceptional event to the console and an associated log file.
    *
    * @param pException - exceptional event caught by the systems.
    */
   public static void report(Exception pException) {
	  instance().reportImpl(pException.getLocalizedMessage());
      StackTraceElement[] stackTrace = pException.getStackTrace();
      // Each stack frame is logged as its own line, after the message.
      for (int i=0;i<stackTrace.length;i++) {
    	instance().reportImpl(stackTrace[i].toString());
      }
   }

   /**
    * Writes status report to the console.
    *
    * @param pEvent - output text String.
    */
   public static void statusReport(String pEvent) {
	  instance().statusReportImpl(pEvent);
   }
 
   private static PatchReporter instance() {
	   if (sInstance == null) 
		   throw new RuntimeException("PatchReporter must be initialized before use");
	    
	   return sInstance;
	}
   
   public static String getLogFileName()
   {
	   return mLogFile;
   }
   
   /**
    * Simple constructor.
    */
   private PatchReporter(String pLogFilePath) {
      // A directory argument gets the default file name appended; any other value is used as the
      // file path itself.
      File file = new File(pLogFilePath);
      if (file.isDirectory())
          mLogFile = pLogFilePath + File.separator + INSTALL_LOG_FILE;
      else
    	  mLogFile = pLogFilePath;
   }

   /*
    * Implementation of reporting facade.
    */
   private void reportImpl(String pEvent) {
	   
	   System.out.println(pEvent);

       // The file is opened and closed on every call, so each line is flushed and there is no
       // stream to close at shutdown.
       File theFile = new File(mLogFile);
       try
       {

         // Existing writable files are appended to. Otherwise the file is created or truncated, so
         // an unwritable existing log is overwritten if the open succeeds.
         if (theFile.canWrite()) {
        	 mLogStream = new FileOutputStream(mLogFile, true);
         } else {
        	 mLogStream = new FileOutputStream(theFile);
         }

         // A "\n" is written on every platform, in the default charset.
         String line = pEvent + "\n";
         try
         {
        	 mLogStream.write(line.getBytes());
         }
         catch(IOException e)
         {
             System.out.println("\nCould not update patch log file: " + mLogFile + "\n");
             System.out.println(e.toString());
             try { mLogStream.close(); } catch (IOException ce) {}
             return;
         }
         catch (Exception e)
         {
             System.out.println("\nError: Could not update patch log file: " + mLogFile + "\n");
             System.out.println(e.toString());
             try { mLogStream.close(); } catch (IOException ce) {}
             return;
         }

         try
         {
        	 mLogStream.close();
         }
         catch(IOException e)
         {
             System.out.println(e.toString());
         }
         catch (Exception e)
         {
             System.out.println(e.toString());
         }
       }
       catch(IOException e)
       {
           System.out.println(e.toString());
       }
       catch (Exception e)
       {
           System.out.println(e.toString());
       }
    }

    private void statusReportImpl(String pEvent) {
	   System.out.println("Status: " + pEvent);
    }

}
