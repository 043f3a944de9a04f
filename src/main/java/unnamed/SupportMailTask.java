/*
 * Builds the error report off the UI thread in doWork, then in onFinished hands it to the platform
 * share handler as a message to the support address. It attaches nmea.txt from the app directory
 * when that file exists. The one-element report array carries the text from doWork to onFinished.
 */
package unnamed;

final class SupportMailTask extends BackgroundTask {
   /** Where the report goes. */
   static final String ADDRESS = "support@topoview.example";
   final String[] report;

   SupportMailTask(String[] report) {
      this.report = report;
   }

   @Override
   public void doWork() {
      this.report[0] = Logger.buildReport();
   }

   @Override
   public void onFinished() {
      // When doWork failed, error is set, no message is sent and an error dialog is shown instead.
      if(this.error == null) {
         String nmea;
         try {
            nmea = Messages.joinPath(AppContext2.getHost().getDirectory("app"), "nmea.txt");
            // Any failure while locating nmea.txt just leaves the message without an attachment.
            if(!ExportTask.exists(nmea)) {
               nmea = null;
            }
         } catch (Exception ex) {
            nmea = null;
         }

         String[] attachments = nmea != null?new String[]{nmea}:null;
         ShareHandler mail = AppServices.getInstance().createShareHandler();
         // Without a share handler the report is dropped silently.
         if(mail != null) {
            mail.share((String)null, (String)null, new String[]{ADDRESS}, DeviceInfo.getInstance().getVendorName() + " - Topoview Fehlerinformation", this.report[0], attachments);
         }
      } else {
         Logger.errorDialog("Fehler beim versenden!", this.error);
      }

   }
}
