/*
 * Menu whose confirmation opens a send dialog. The last entry opens the message list store. An
 * entry that carries an NmsItem opens a details dialog preloaded with that message at the map
 * center, or shows an error when there is no valid center. Cancelling does nothing, and the result
 * is always true.
 */
package unnamed;

class RouteSendListener extends Menu {
   final MapGuiLayer screen;

   RouteSendListener(MapGuiLayer screen) {
      this.screen = screen;
   }

   @Override
   public boolean onConfirm(boolean confirmed, Object item, int index) {
      boolean result = true;
      GeoPoint position = null;
      MenuItem menuItem = (MenuItem)item;
      if(confirmed) {
         // The last entry opens the message list
         if(index == this.lastIndex()) {
            NmsListScreen list = NmsListScreen.getInstance();
            if(list != null) {
               list.setPosition(null);
               list.openStore();
            }
         } else {
            Action action;
            if(this.screen.mapView != null && menuItem.data != null && menuItem.data instanceof NmsItem) {
               NmsItem message = (NmsItem)menuItem.data;
               GeoPoint center = this.screen.mapView.getCenter();
               if(center == null || !center.isValid()) {
                  Dialogs.show("NMS", "Keine g\u00fcltige Position zum Versenden vorhanden!");
                  return result;
               }

               DetailsDialog dialog = DetailsDialog.open(new SendDoneAction(this), center);
               dialog.loadMessage(message);
               dialog.refresh();
               return result;
            }

            // Entries after the first, when there is a map view, get the map center and a
            // SendRouteAction. Index 0, or no map view, gets a null position and a
            // SendPositionAction.
            if(this.screen.mapView != null && index > 0) {
               position = this.screen.mapView.getCenter();
               action = new SendRouteAction(this);
            } else {
               action = new SendPositionAction(this);
            }

            DetailsDialog dialog = DetailsDialog.open(action, position);
            dialog.refresh();
         }
      }

      return result;
   }
}
