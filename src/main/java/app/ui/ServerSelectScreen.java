/*
 * Builds a server picker whose first group collects recent and flagged servers and whose other
 * groups mirror Game2's groups in reverse order. The constructor assembles the groups, creates the
 * group list (ChoiceList2, id 1001) and one Slider per group, and starts a ServerStateRefresher
 * thread that fills in statuses for the selected group; tapping a group starts another. Tapping a
 * server (id 1002) records its row and blocks input for four update ticks. After that, update
 * closes the screen, clears every status in Game2's lists and passes the chosen server to the
 * stage with code 1005.
 */
package app.ui;

import java.util.Vector;

public final class ServerSelectScreen extends Screen2 {
   private ChoiceList2 serverList;
   private Slider[] tabButtons;
   /**
    * Row of the tapped server in the selected group; a 1002 event sets it together with
    * pendingTicks before update reads it.
    */
   private int pendingCode = 1005;
   /**
    * Updates left before the chosen server is handed on; while above zero, applyShape ignores
    * input.
    */
   private int pendingTicks;
   /**
    * Group 0 holds the recent servers and the groups after it hold Game2's groups reversed, e.g.
    * groups A, B, C become recent, C, B, A.
    */
   private ServerGroup[] serverGroups;

   public ServerSelectScreen(Stage2 sceneManager) {
      this.sceneManager = sceneManager;
      this.enter(300, 215);
      // lastServer is kept here and written back once the recent list is built.
      ServerInfo savedLastServer = Game2.getInstance().lastServer;
      this.serverGroups = new ServerGroup[Game2.getInstance().serverGroups.length + 1];
      this.serverGroups[0] = new ServerGroup();
      this.serverGroups[0].name = CharacterNames.textJP;
      // Recent list order: the archived server, then servers with a known status, then Game2's
      // currentServer, then a copy of lastServer; a duplicate keeps the earlier place.
      Vector recentServers = new Vector();

      try {
         // The archive entry is read as "host:port:name". A missing entry, a missing port or name
         // or a non-numeric port throws into the catch below, which skips the rest of this block,
         // including currentServer.
         String[] savedServer = ArchiveLoader.getString("arr_server").split(":", 3);
         Vector flaggedServers = new Vector();

         for(int group = 0; group < Game2.getInstance().serverGroups.length; ++group) {
            for(int index = 0; index < Game2.getInstance().serverGroups[group].servers.length; ++index) {
               ServerInfo server;
               // The host matches ignoring case; the port and the name, which tells apart servers at
               // one address, must match exactly. The matching entry also gets status
               // CharacterNames.textListUw[0] in Game2's own list, not just in the copy.
               if (!(server = Game2.getInstance().serverGroups[group].servers[index]).host.toLowerCase().equals(savedServer[0].toLowerCase()) || server.port != Integer.parseInt(savedServer[1]) || !server.name.equals(savedServer[2])) {
                  // Other servers are kept only if their upper-cased status equals an entry of
                  // CharacterNames.textListUw, so those entries must be upper case to ever match.
                  for(int status = 0; status < CharacterNames.textListUw.length; ++status) {
                     if (server.status.toUpperCase().equals(CharacterNames.textListUw[status])) {
                        flaggedServers.add(server.copy());
                        break;
                     }
                  }
               } else {
                  // the server stored in the archive is listed first
                  ServerInfo copy;
                  (copy = server.copy()).status = server.status = CharacterNames.textListUw[0];
                  addUniqueServer(recentServers, copy);
               }
            }
         }

         // currentServer is added as is, not as a copy, after the flagged copies.
         if (Game2.getInstance().currentServer != null) {
            flaggedServers.add(Game2.getInstance().currentServer);
         }

         for(int index = 0; index < flaggedServers.size(); ++index) {
            addUniqueServer(recentServers, (ServerInfo)flaggedServers.get(index));
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

      // Outside the try, so lastServer is still added when reading the archive fails.
      if (Game2.getInstance().lastServer != null) {
         addUniqueServer(recentServers, Game2.getInstance().lastServer.copy());
      }

      Game2.getInstance().lastServer = savedLastServer;
      this.serverGroups[0].servers = new ServerInfo[recentServers.size()];

      for(int index = 0; index < recentServers.size(); ++index) {
         this.serverGroups[0].servers[index] = (ServerInfo)recentServers.get(index);
      }

      // remaining groups are listed in reverse order, their servers too
      for(int group = 0; group < Game2.getInstance().serverGroups.length; ++group) {
         ServerGroup source = Game2.getInstance().serverGroups[Game2.getInstance().serverGroups.length - 1 - group];
         this.serverGroups[group + 1] = new ServerGroup();
         this.serverGroups[group + 1].name = source.name;
         this.serverGroups[group + 1].servers = new ServerInfo[source.servers.length];

         for(int index = 0; index < source.servers.length; ++index) {
            // These groups share the server objects of Game2's arrays, so status writes from
            // ServerStateRefresher reach Game2's servers.
            this.serverGroups[group + 1].servers[index] = source.servers[source.servers.length - 1 - index];
         }
      }

      String[] groupNames = new String[this.serverGroups.length];

      for(int group = 0; group < this.serverGroups.length; ++group) {
         groupNames[group] = this.serverGroups[group].name;
      }

      ChoiceList choices;
      (choices = new ChoiceList(1001)).labels = groupNames;
      // The recent group (slot 0) is the one shown first.
      choices.selectedIndex = 0;
      this.serverList = new ChoiceList2(choices, this.width, this.getLayoutType() - 3, this.getLayoutX() + 6, this);
      this.tabButtons = new Slider[this.serverList.model.labels.length];

      for(int group = 0; group < this.serverGroups.length; ++group) {
         // Each group gets its own Slider sized by its server count; drawSelf, update and
         // getShapes use the one at the selected group index.
         this.tabButtons[group] = new Slider((byte)1, this.serverList.x + this.serverList.width + 8, this.getLayoutType() + 10, this.width - 110, 162, 27, this.serverGroups[group].servers.length);
      }

      // The first refresh checks the recent group, which starts selected.
      this.startStateRefresh();
   }

   /**
    * Adds server unless an entry with an equal host (compared case-sensitively), port and name is
    * already present. The first one added keeps its place.
    */
   private static void addUniqueServer(Vector servers, ServerInfo server) {
      for(int index = 0; index < servers.size(); ++index) {
         if (((ServerInfo)servers.get(index)).host.equals(server.host) && ((ServerInfo)servers.get(index)).port == server.port && ((ServerInfo)servers.get(index)).name.equals(server.name)) {
            return;
         }
      }

      servers.add(server);
   }

   @Override
   public final void drawSelf(Graphics g) {
      drawPanel(g, this.x, this.y, this.width, this.height, CharacterNames.server, (byte)2, this.paused2);
      ChoiceList2 list = this.serverList;
      int savedX = g.offsetX;
      int savedY = g.offsetY;
      list.drawAt(g, list.owner.x + list.x, list.owner.y + list.y);
      // The shifted paint is used only when the list is not scrolling and all labels fit in height
      // - 20; e.g. 5 groups with a 30-pixel step need 150 pixels, which fits a 170-pixel list.
      if (!list.slider.running && list.model.labels.length * list.box.step <= list.height - 20) {
         Slider box = list.box;
         int left = list.owner.x + list.x;
         int top = list.owner.y + list.y;
         box.paintShifted(g, left, top);
      } else {
         list.box.paint(g, list.owner.x + list.x, list.owner.y + list.y, list.box.width + 6, list.box.height);
      }

      for(int row = 0; row < list.model.labels.length; ++row) {
         // A row is drawn only when in view and its visible flag is false; applyShape uses the
         // same flag to refuse a group.
         if (list.box.isIndexVisible(row) && !list.visible[row]) {
            int centerY = row * list.box.step + list.box.step / 2;
            if (row == list.model.selectedIndex) {
               g.setTint(-7812062);
               list.drawTile(g, 2, row * list.box.step + 2, list.box.width - 4, list.box.step - 4, 7, 3, 4, 1);
               g.restore();
               list.drawTile(g, 2, row * list.box.step + 2, list.box.width - 4, list.box.step - 4, 0, 3, 4, 1);
            } else {
               list.drawTile(g, 2, row * list.box.step + 2, list.box.width - 4, list.box.step - 4, 7, 3, 4, 1);
            }

            int lineOffset = list.cells[row].length >= 2 ? -5 : 0;

            for(int line = 0; line < list.cells[row].length; ++line) {
               if (row == list.model.selectedIndex) {
                  TextRenderer.drawText(TextRenderer.styleOne, g, list.cells[row][line], list.box.width / 2, centerY + lineOffset + line * 10 - 1, 2, -2560, 0);
               } else if (list.box.pendingIndex == row) {
                  TextRenderer.drawText(TextRenderer.styleOne, g, list.cells[row][line], list.box.width / 2 + 1, centerY + lineOffset + line * 10 - 1 + 1, 2, -2560, 0);
               } else {
                  TextRenderer.drawText(TextRenderer.styleOne, g, list.cells[row][line], list.box.width / 2, centerY + lineOffset + line * 10 - 1, 2, -1, 0);
               }
            }

            if (list.enabled[row]) {
               SpriteCache.drawClient(g, 713, 0, list.slider.itemX(row) - 8, centerY - 4, 0);
            }
         }
      }

      // When the list scrolls or overflows, the origin and clip are reset to the whole screen.
      if (list.slider.running || list.model.labels.length * list.box.step > list.height - 20) {
         list.drawAt(g, 0, 0);
         g.setClip(0, 0, Game2.getInstance().screenWidth, Game2.getInstance().screenHeight);
      }

      list.drawAt(g, savedX, savedY);
      this.serverList.drawAt(g, this.x, this.y);
      this.drawSprite(g, this.tabButtons[this.serverList.model.selectedIndex]);

      for(int row = 0; row < this.tabButtons[this.serverList.model.selectedIndex].stepCount; ++row) {
         // The hovered server row's tile is tinted, and the tint is undone right after that tile.
         if (row == this.tabButtons[this.serverList.model.selectedIndex].hoverIndex) {
            g.setTint(-48128);
         }

         this.drawTile(g, 0, row * this.tabButtons[this.serverList.model.selectedIndex].step, this.tabButtons[this.serverList.model.selectedIndex].width, this.tabButtons[this.serverList.model.selectedIndex].step - 1, 46, 22, 23, 1);
         if (row == this.tabButtons[this.serverList.model.selectedIndex].hoverIndex) {
            g.restore();
         }

         String label = this.serverGroups[this.serverList.model.selectedIndex].servers[row].label();
         if (row == this.tabButtons[this.serverList.model.selectedIndex].pendingIndex) {
            // The pressed server row's text moves one pixel right and down.
            TextRenderer.drawText(TextRenderer.defaultStyle, g, label, 16, 1 + row * this.tabButtons[this.serverList.model.selectedIndex].step + this.tabButtons[this.serverList.model.selectedIndex].step / 2, 0, -1);
         } else {
            TextRenderer.drawText(TextRenderer.defaultStyle, g, label, 15, row * this.tabButtons[this.serverList.model.selectedIndex].step + this.tabButtons[this.serverList.model.selectedIndex].step / 2, 0, -1);
         }

         // A status matching no entry of CharacterNames.textListUw draws no status text.
         for(int status = 0; status < CharacterNames.textListUw.length; ++status) {
            if (this.serverGroups[this.serverList.model.selectedIndex].servers[row].status.toUpperCase().equals(CharacterNames.textListUw[status])) {
               // each known status has its own color
               int color = -1;
               switch(status) {
               case 0:
                  color = -16711681;
                  break;
               case 1:
                  color = -2560;
                  break;
               case 2:
                  color = -3407617;
               }

               TextRenderer.drawText(TextRenderer.defaultStyle, g, this.serverGroups[this.serverList.model.selectedIndex].servers[row].status, this.tabButtons[this.serverList.model.selectedIndex].width - 10, row * this.tabButtons[this.serverList.model.selectedIndex].step + this.tabButtons[this.serverList.model.selectedIndex].step / 2, 1, color, -10275328);
               break;
            }
         }
      }

      this.drawEntity(g);
   }

   @Override
   public final void update() {
      ChoiceList2 list;
      (list = this.serverList).box.scrollStep();
      list.slider.update();
      this.tabButtons[this.serverList.model.selectedIndex].scrollStep();
      if (this.pendingTicks > 0) {
         --this.pendingTicks;
         // Acts once, on the tick that brings the delay from a 1002 event down to zero.
         if (this.pendingTicks == 0) {
            this.close();

            for(int group = 0; group < Game2.getInstance().serverGroups.length; ++group) {
               for(int index = 0; index < Game2.getInstance().serverGroups[group].servers.length; ++index) {
                  // Statuses in Game2's lists are cleared, including the one the constructor set
                  // for the archived server, before the choice is handed on.
                  Game2.getInstance().serverGroups[group].servers[index].status = "";
               }
            }

            // pendingCode is a row number, so the server is looked up in whichever group is
            // selected when the delay ends.
            ServerInfo chosen = this.serverGroups[this.serverList.model.selectedIndex].servers[this.pendingCode];
            this.sceneManager.handleEvent(1005, chosen, this);
         }

      }
   }

   @Override
   public final Vector getShapes() {
      Vector regions = super.getShapes();
      ChoiceList2 list = this.serverList;
      // Two regions: the group list under its model id 1001, and the selected group's servers
      // under id 1002.
      regions.addElement(list.box.newHandle(list.model.id, list.x, list.y, list.owner));
      regions.addElement(this.tabButtons[this.serverList.model.selectedIndex].newHandle(1002, this));
      return regions;
   }

   @Override
   public final void applyShape(UiEvent event, int pointerX, int pointerY) {
      if (this.pendingTicks <= 0) {
         super.applyShape(event, pointerX, pointerY);
         switch(event.id) {
         case 1001:
            if (event.source.hoverIndex >= 0) {
               ChoiceList2 list = this.serverList;
               int chosen = event.source.hoverIndex;
               // A group whose visible flag is set is not selected, but the status refresh below
               // still starts.
               if (!list.visible[chosen]) {
                  list.model.selectedIndex = chosen;

                  // swap the owner's widgets for the ones of the chosen group
                  for(int group = 0; group < list.rowItems.length; ++group) {
                     for(int item = 0; item < list.rowItems[group].size(); ++item) {
                        list.owner.items.removeElement(list.rowItems[group].elementAt(item));
                     }
                  }

                  for(int item = 0; item < list.rowItems[list.model.selectedIndex].size(); ++item) {
                     list.owner.items.addElement(list.rowItems[list.model.selectedIndex].elementAt(item));
                  }

                  // After the swap, the first Panel among the owner's items is removed.
                  for(int item = 0; item < list.owner.items.size(); ++item) {
                     if (list.owner.items.get(item) instanceof Panel) {
                        list.owner.items.remove(item);
                        break;
                     }
                  }
               }

               // Every tap on a group row starts a new refresh thread for the group then selected.
               this.startStateRefresh();
               return;
            }
            break;
         case 1002:
            if (event.source.hoverIndex >= 0) {
               // Four update ticks pass before the screen closes and hands the server on.
               this.pendingTicks = 4;
               this.pendingCode = event.source.hoverIndex;
            }
         }

      }
   }

   @Override
   public final void fireEventFrom(int code, Object data, GameEntity callback) {
   }

   @Override
   public final void changeState(int key) {
   }

   private void startStateRefresh() {
      (new Thread(new ServerStateRefresher(this))).start();
   }

   /**
    * These static accessors let ServerStateRefresher read the groups and the group list.
    */
   static ServerGroup[] getServerGroups(ServerSelectScreen screen) {
      return screen.serverGroups;
   }

   static ChoiceList2 getServerList(ServerSelectScreen screen) {
      return screen.serverList;
   }
}
