/*
 * Sends and receives text messages over an SMS connection on one port, and sends NMS entries
 * either over HTTP or as SMS. The constructor stores itself as the current messenger, which the
 * static closeConnection acts on. start registers a push entry when none exists, then listen opens
 * the connection: first a push connection with waiting input, then any registered connection on
 * the port, and last a new server URL on the own port. Incoming messages reach this object through
 * setListener.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.io.PushRegistry;
import javax.microedition.midlet.MIDlet;

public abstract class SmsMessenger implements MessageListener {
   private static SmsMessenger current;
   private SmsConnection connection;
   private String ownPort;
   /**
    * Port used when the constructor is given null.
    */
   public String defaultPort = "7500";
   Vector pendingMessages = null;
   GameHost midlet;
   
   public SmsMessenger(String port, GameHost midlet) {
      this.midlet = midlet;
      this.ownPort = (port != null) ? port : this.defaultPort;
      current = this;
   }
   
   public void start() throws IOException {
      registerPush(ownPort, midlet);
      listen();
   }
   
   /**
    * The listener is removed before close; any error is only logged, and the field keeps the
    * connection if close throws.
    */
   public static void closeConnection() {
      try { 
         if (current != null && current.connection != null) {
            current.connection.setListener(null);
            current.connection.close();
            current.connection = null;
         }
      } catch(Exception e) {
         Logger.writeLine("nms "+e);
      }
   }
   
   public static void clearPushRegistrations() {
      // Lists every connection registered for this suite and unregisters each one.
      String[] regs = PushRegistry.listConnections(false);
      if (regs != null)  {
         for(int i=0; i<regs.length; i++)
            PushRegistry.unregisterConnection(regs[i]);
      }      
   }
   
   public static void registerPush(String port, GameHost midlet) {
      try {
         if (midlet instanceof MIDlet) {
            String url;
            boolean mustregister = true;
            String[] regs = PushRegistry.listConnections(false);
            // Registration is skipped whenever any connection is already registered, whatever its
            // port.
            if (regs != null && regs.length > 0) 
               mustregister = false;
            if (mustregister) {
               url = "sms://:"+port;
               try {
                  PushRegistry.registerConnection(url, midlet.getClass().getName(), "*");
               } catch (Throwable ex) {
                  // The failure is wrapped with an "NMS" prefix and rethrown unchecked through
                  // sneakyThrow.
                  throw new Exception("NMS"+ex.toString());
               }
            }
         }  
      } catch (Throwable undeclared) {
         throw sneakyThrow(undeclared);
      }
   }
   
   // rethrows a checked exception without declaring it
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      // The cast to T is erased at run time, so the original throwable is thrown unchanged;
      // callers write throw sneakyThrow(x) so the compiler sees a throw.
      throw (T) thrown;
   }
   
   public static void clearCurrent() {
      current = null;
   }
   
   public static SmsMessenger getCurrent() {
      return current;
   }
   
   /**
    * Returns true only when a push connection with waiting input was opened; every other path
    * returns false, including when a connection already exists.
    */
   public boolean listen() throws IOException {
      try {
         if (connection == null) {
            String url;
            String[] regs = PushRegistry.listConnections(true);
            if (regs != null) {
               for(int i=0; i<regs.length; i++) {
                  // A URL counts as ours when it contains the port text anywhere.
                  if (regs[i] != null && regs[i].indexOf(ownPort) != -1) {
                     connection = (SmsConnection)FileManager.open(regs[i]);
                     connection.setListener(this);
                     return true;
                  }
               }
            }
            regs = PushRegistry.listConnections(false);
            if (regs != null) {
               for(int i=0; i<regs.length; i++) {
                  if (regs[i] != null && regs[i].indexOf(ownPort) != -1) {
                     try {
                        connection = (SmsConnection)FileManager.open(regs[i]);
                     } catch(IOException e) {
                        // reregister
                        url = PushRegistry.getMIDlet(regs[i]);
                        PushRegistry.registerConnection(regs[i], url, "*");
                        connection = (SmsConnection)FileManager.open(regs[i]);
                     }
                     connection.setListener(this);
                     return false;
                  }
               }
            }
            url = "sms://:"+ownPort;
            connection = (SmsConnection)FileManager.open(url);
            if (connection != null)
               connection.setListener(this);   
         }
      } catch(Exception e) {
         Logger.error("Listen error! "+e);
         throw e;
      }
      return false;
   }
   
   public int sendMessage(String message, String destination) {
      return sendText(message, destination, true);
   }
   
   /**
    * @param text  the body to send
    * @param address the destination number or sms url
    * @param append whether the own port is appended to a bare number
    * @return amount of characters left in message
    */
   public int sendText(String text, String address, boolean append) {
      if (!address.startsWith("sms"))
         address = append 
            ? "sms://"+address+":"+ownPort 
                  : "sms://"+address;
      SmsMessage msg;
      // Texts longer than 160 characters are not sent; 170 characters returns -10, while 100
      // characters is sent and returns 60.
      if (160 >= text.length()) {
         msg = (SmsMessage)connection.newMessage("text", address);
         msg.setPayloadText(text);
         connection.send(msg);
      }
      return 160 - text.length();
   }
   
   /**
    * The HTTP path returns 0; the SMS path returns the remaining count from sendText.
    */
   public int transmit(NmsItem nmsItem) throws IOException {
      int result = 0;
      HttpRequest connection = null;
      InputStream input = null;
      String body;
      String url = nmsItem.getUrl();
      if (url != null) {
         if (nmsItem.isHttp()) {
            try {
               url = url.trim();
               if (!url.toLowerCase().startsWith("http"))
                  url = "http://"+url;
               connection = (HttpRequest)FileManager.open(url);
               connection.setMethod("POST");
               connection.setHeader("NMS", "Ape@map");
               String[] params = nmsItem.getParams();
               // Params are read as name/value pairs, two slots per header.
               for(int i=0; i<params.length; i+=2) {
                  connection.setHeader(params[i], params[i+1]);
               }
               input = connection.openInputStream();
               int rc = connection.getResponseCode();
               if (rc != 200) {
                  throw new IOException("HTTP response code: " + rc);
               }
            } catch (ClassCastException e) {
               throw new IllegalArgumentException("Not an HTTP URL");
            } finally {
               // Stream and connection are closed on every path, including a bad response code.
               if (input != null)
                  input.close();
               if (connection != null)
                  connection.close();
            }
         } else {
            body = nmsItem.buildText(false, true);
            // Multipart entries go to the URL as it is; others get the own port added to a bare
            // number.
            if (nmsItem.isMultipart())
               result = sendText(body, url, false);
            else
               result =  sendMessage(body, url);
         }
      }
      return result;
   }
}
