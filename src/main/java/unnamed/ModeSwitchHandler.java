/*
 * Toolbar of the map screen that turns button presses into map, recording and GPS state changes.
 * pointerPressed lets the base toolbar handle the touch, then starts the screen's default timers
 * when the position button ends up selected. onMenuCommand switches on the button id and always
 * returns 0. Cases 4 and 8 share the screen's mode field (0, 1 or 2) and clear each other's button
 * flag. Cases 3, 4, 5 and 8 do nothing while the screen has no map view.
 */
package unnamed;

class ModeSwitchHandler extends ToolBar {

   final MapGuiLayer screen;

   ModeSwitchHandler(MapGuiLayer screen, ToolButton[] buttons, int style) {
      super(buttons, style);
      this.screen = screen;
   }

   @Override
   public boolean pointerPressed(int x, int y) {
      boolean handled = super.pointerPressed(x, y);
      if(handled && this.getSelectedButton() == MapGuiLayer.posButton) {
         this.screen.startTimersDefault(1000, 750);
      }

      return handled;
   }

   @Override
   public int onMenuCommand(ToolButton button) {
      switch(button.id) {
      case 1:
         // A selected button starts recording and an unselected one stops it. Any exception is
         // only logged, so the button keeps its new state.
         try {
            TrackRecorder recorder = AppContext2.getHost().getTrackRecorder();
            if(button.isSelected()) {
               if(AppContext2.getHost().getTrackRecorder().getCurrentTrack() == null) {
                  MapGuiLayer.trackButton.clearFlag(2);
               }

               Track track = recorder.getCurrentTrack();
               // A track with at least one point gets its pending countdown reset before recording
               // starts again.
               if(track != null && track.getPointCount() > 0) {
                  track.resetPendingCountdown();
               }

               recorder.start();
            } else {
               recorder.stop();
            }
         } catch (Exception e) {
            Logger.error(e.toString());
         }
         break;
      case 2:
         if(button.isSelected()) {
            // Selecting anchors the command layer at the compass position, starts it and
            // increments the app-wide layerOpenCount. Deselecting stops the layer without lowering
            // the count.
            this.screen.commandLayer.setAnchor(this.screen.compassLayer.position);
            this.screen.commandLayer.setRunning(true);
            AppContext.getInstance().layerOpenCount++;
         } else {
            this.screen.commandLayer.setRunning(false);
         }
         break;
      case 3:
         if(this.screen.mapView != null) {
            this.screen.commandLayer.setRunning(false);
            MapGuiLayer.statButton.clearFlag(2);
            if(button.isSelected()) {
               // If enabling 3D fails, the 3D button's flag 2 is cleared again. If reopening the
               // selected map fails, the flag is set again. Either way the button matches the view
               // that is shown.
               if(!this.screen.enable3D()) {
                  MapGuiLayer.button3d.clearFlag(2);
               }
            } else if(!this.screen.openSelectedMap()) {
               MapGuiLayer.button3d.setFlag(2);
            }
         }
         break;
      case 4:
         if(this.screen.mapView != null) {
            // From mode 0 or 2 this enters mode 1, and from mode 1 it returns to 0. For example,
            // mode 2 becomes 1 and the shadow button's flag 2 is cleared.
            if(this.screen.mode != 1) {
               MapGuiLayer.slopeButton.setFlag(2);
               MapGuiLayer.shadowButton.clearFlag(2);
               MapGuiLayer.summitButton.setEnabled(false);
               this.screen.mode = 1;
            } else if(this.screen.mode == 1) {
               MapGuiLayer.slopeButton.clearFlag(2);
               MapGuiLayer.summitButton.setEnabled(true);
               this.screen.mode = 0;
            }

            this.screen.getMapLayer().showNormal();
            this.screen.disableTrackTools();
            this.screen.toolBar.refresh();
            this.screen.mapView.setOption(1000, this.screen.mode);
         }
         break;
      case 5:
         if(this.screen.mapView != null) {
            // Option 1 becomes 0 while the button is selected and 1 otherwise.
            this.screen.mapView.setOption(1, !button.isSelected()?1:0);
         }
         break;
      case 6:
         MapGuiLayer.slopeButton.setEnabled(!button.isSelected());
         MapGuiLayer.shadowButton.setEnabled(!button.isSelected());
         if(this.screen.mapView != null) {
            // When the button is deselected, option 1 is written back with its own current value,
            // so it stays as it was.
            this.screen.mapView.setOption(1, button.isSelected()?2:this.screen.mapView.getOption(1));
         }
         break;
      case 7:
         boolean selected = MapGuiLayer.posButton.hasFlag(2);
         MapGuiLayer.posButton.hasFlag(64);
         boolean running = AppContext2.getHost().isGpsStarted();
         boolean available = AppContext2.getHost().hasGpsFix();
         // While the view is paused, GPS is only started or stopped to match flag 2 and the
         // location recorder is disabled. The map-enabled state is left unchanged.
         if(this.screen.mapView.isPaused()) {
            LocationRecorder.setEnabled(false);
            LocationRecorder.setState(0);
            if(!running && selected) {
               AppContext2.getHost().startGps();
            } else if(running && !selected) {
               AppContext2.getHost().stopGps();
            }
         } else {
            // The first matching branch wins. With a known position, no following and flag 2
            // clear, flag 2 is set and the map is enabled. With GPS off and flag 2 clear, GPS is
            // started, but selected stays false, so the map ends up disabled. With no fix, GPS
            // stops and the map is disabled.
            if(this.screen.mapView.hasPosition() && !this.screen.mapView.isFollowing() && !selected) {
               MapGuiLayer.posButton.setFlag(2);
               MapGuiLayer.posButton.clearFlag(64);
               LocationRecorder.setEnabled(false);
               selected = true;
            } else if(!running && !selected) {
               MapGuiLayer.posButton.setFlag(2);
               MapGuiLayer.posButton.clearFlag(64);
               AppContext2.getHost().startGps();
               LocationRecorder.setEnabled(false);
            } else if(!available) {
               MapGuiLayer.posButton.clearFlag(2);
               MapGuiLayer.posButton.clearFlag(64);
               AppContext2.getHost().stopGps();
               LocationRecorder.setEnabled(false);
               selected = false;
            } else if(selected && this.screen.mapView.isFollowing()) {
               MapGuiLayer.posButton.clearFlag(2);
               MapGuiLayer.posButton.setFlag(64);
               LocationRecorder.setEnabled(true);
               selected = true;
            } else if(this.screen.mapView.isFollowing()) {
               selected = false;
            }

            if(selected) {
               this.screen.setMapEnabled(true);
            } else {
               this.screen.setMapEnabled(false);
            }
         }
         break;
      case 8:
         if(this.screen.mapView != null) {
            // Mirrors case 4 for mode 2. Entering also shows the map layer's alternate display and
            // enables track tools, and leaving returns to mode 0 with the normal display.
            if(this.screen.mode != 2) {
               MapGuiLayer.shadowButton.setFlag(2);
               MapGuiLayer.slopeButton.clearFlag(2);
               MapGuiLayer.summitButton.setEnabled(false);
               this.screen.getMapLayer().showAlternate();
               this.screen.enableTrackTools();
               this.screen.mode = 2;
            } else if(this.screen.mode == 2) {
               MapGuiLayer.shadowButton.clearFlag(2);
               MapGuiLayer.summitButton.setEnabled(true);
               this.screen.getMapLayer().showNormal();
               this.screen.disableTrackTools();
               this.screen.mode = 0;
            }

            this.screen.toolBar.refresh();
            this.screen.mapView.setOption(1000, this.screen.mode);
         }
         break;
      case 9:
         Stateful view = App.getDisplay().getContainer();
         if(view instanceof Stateful) {
            view.setActive(button.isSelected());
         }
      }

      return 0;
   }
}
