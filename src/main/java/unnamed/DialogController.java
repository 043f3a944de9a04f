/*
 * Wraps an Android AlertDialog behind the app's Screen interface. The constructor stores title,
 * message, icon and form, then builds the dialog on the UI thread: directly when it is already
 * running there, otherwise by posting itself to ViewManager. run notifies waiting threads once the
 * dialog exists, and most other methods go through getDialog, which blocks until that has
 * happened. This lets callers on other threads use the controller right after construction.
 * Commands fill the dialog's three buttons in the order they are added.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

public class DialogController implements Screen, Runnable {
   /**
    * Defaults to the controller itself. The constructor replaces it with the content form when one
    * is given.
    */
   Screen screen = this;
   private AlertDialog dialog;
   /**
    * Slots 0, 1 and 2 match setButton, setButton2 and setButton3. Once all three are taken,
    * further commands are dropped silently.
    */
   Command[] buttons = new Command[3];
   boolean dismissed;
   /**
    * The constructor sets -2. setAutoClose starts an AutoCloseThread only for positive values.
    */
   int autoClose;
   CommandListener listener;
   private DialogInterface.OnClickListener buttonListener;
   private Form content;
   private BitmapImage icon;
   private String message;
   private String title;

   public DialogController(String infoStr, String templateStr, BitmapImage signImage, Form contentForm) {
      this.autoClose = -2;
      this.listener = new DialogCommandListener(this);
      this.buttonListener = new DialogButtonListener(this);
      this.title = infoStr;
      this.message = templateStr;
      this.icon = signImage;
      this.content = contentForm;
      // a dialog with a form hands the form to its listener
      if(contentForm != null) {
         this.screen = contentForm;
      }
      // The AlertDialog must be created on the UI thread. Calling run directly there avoids
      // posting a task that this thread would never reach while it is still inside the
      // constructor.
      if(ViewManager.instance.uiThread != Thread.currentThread()) {
         ViewManager.instance.post(this);
      } else {
         this.run();
      }

   }

   @Override
   public synchronized void run() {
      this.dialog = new ControllerDialog(this, this.title);
      if(this.message != null) {
         this.setMessage(this.message);
      }

      if(this.icon != null) {
         this.setIcon(this.icon);
      }

      if(this.content != null) {
         this.setContent(this.content);
      }

      // Wakes threads blocked in getDialog's wait loop.
      this.notify();
   }

   @Override
   public void dismiss() {
      this.dialog.dismiss();
   }

   // the dialog is created on the UI thread, so wait for it a second at a time
   private synchronized AlertDialog getDialog() {
      try {
         // The loop checks the field again after each timeout, so a notify that comes before the
         // wait starts delays the caller by at most one second.
         while(this.dialog == null) {
            this.wait(1000L);
         }
      } catch (Exception ex) {
         ;
      }

      return this.dialog;
   }

   public synchronized void addButton(Command command) {
      if(command != null) {
         AlertDialog d = this.getDialog();
         // Each command takes the first free slot, so buttons keep the order of their addition.
         if(this.buttons[0] == null) {
            d.setButton(command.getLabel(), this.buttonListener);
            this.buttons[0] = command;
         } else if(this.buttons[1] == null) {
            d.setButton2(command.getLabel(), this.buttonListener);
            this.buttons[1] = command;
         } else if(this.buttons[2] == null) {
            d.setButton3(command.getLabel(), this.buttonListener);
            this.buttons[2] = command;
         }
      }

   }

   @Override
   public int getWidth() {
      // Width of the currently focused view, or 0 when nothing has focus.
      View view = this.getDialog().getCurrentFocus();
      return view != null?view.getWidth():0;
   }

   @Override
   public boolean isShown() {
      return this.getDialog().isShowing();
   }

   public void setContent(Form form) {
      this.getDialog().setView(form);
   }

   @Override
   public void setCommandListener(CommandListener l) {
      // A null listener is ignored, so the DialogCommandListener set in the constructor stays in
      // place.
      if(l != null) {
         this.listener = l;
      }

   }

   public void setIcon(BitmapImage image) {
      this.getDialog().setIcon(new BitmapDrawable(image.bitmap));
   }

   public void setMessage(String text) {
      this.getDialog().setMessage(text);
   }

   public void setAutoClose(int s) {
      this.autoClose = s;
      if(s > 0) {
         (new AutoCloseThread(this, s)).start();
      }

   }

   @Override
   public void setLayout(Layout l) {
   }

   @Override
   public Object getContent() {
      // Reads the field directly without waiting in getDialog.
      return this.dialog;
   }

   @Override
   public Object getView() {
      return null;
   }
}
