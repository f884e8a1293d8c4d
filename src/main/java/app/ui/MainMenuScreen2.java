/*
 * Builds the main menu as a stage of text-node buttons laid out one way when Game2 reports
 * desktop, with platform tweaks, and another way otherwise, then asks Game2 to show the login.
 * Each update refreshes the server label and, while a timeout is set and no connection is in
 * progress, restarts an upload every 15 seconds and shows a countdown between starts. Button
 * presses reach fireEventFrom as action codes that push sub-screens or open prompts, and a
 * prompt's answer returns through applyShape as an event id. pressCount is shared by both paths.
 */
package app.ui;

import com.badlogic.gdx.Application.ApplicationType;
import com.badlogic.gdx.Gdx;
import com.jalnetor.game.DesktopLauncher;

import java.util.Vector;

public final class MainMenuScreen2 extends Stage2 {
   /**
    * Starts at 0; action 1010 sets it to 1 when it is 0 or -1 and to -1 when it is 1, while any
    * other action or event 2000 sets it to -1.
    */
   private int pressCount = 0;
   private Button menuList;
   private Button titleLabel;
   private Button actionButton;
   private final Button confirmButton;
   private Widget cancelButton;
   private int centerX;
   private int centerY;
   private int labelX;
   private int labelY;
   private long lastTick;

   public MainMenuScreen2() {
      this.centerX = this.width / 2;
      this.centerY = this.height / 2;
      this.labelX = this.centerX - 25;
      this.labelY = this.centerY;
      this.menuList = this.addTextNode(this.centerX - 60, this.labelY + 10, "", this, 1004, -10);
      // Placed 5 pixels right of menuList and 2 lower, so menuList must already exist when this
      // line runs.
      this.actionButton = this.addTextNode(this.menuList.x + this.menuList.width + 5, this.menuList.y + 2, "", this, 1004, 12);
      if (Game2.isDesktop()) {
         this.menuList.setFocusable(false);
         this.actionButton.setFocusable(false);
         // The title is 134 wide starting at centerX - 67, so it is centred, and every row below
         // reuses its x.
         this.titleLabel = this.addTextNode(this.centerX - 67, this.labelY, CharacterNames.startLabel, this, 1001, 7);
         this.titleLabel.setSize(134, 28);
         this.confirmButton = this.addTextNode(this.titleLabel.x, this.titleLabel.y + this.titleLabel.height + 8, CharacterNames.menuLabels[5], this, 1008, -29);
         this.confirmButton.setSize(65, this.confirmButton.height);
         // The option list (1002) and the name entry (1006) take the row below, as halves of the title row.
         int rowY = this.confirmButton.y + this.confirmButton.height + 4;
         this.addTextNode(this.titleLabel.x, rowY, CharacterNames.menuLabels[4], this, 1002, -29).setSize(65, this.confirmButton.height);
         // The two 65-wide halves with a 4-pixel gap add up to 134, the title's width.
         this.addTextNode(this.titleLabel.x + 69, rowY, CharacterNames.menuLabels[6], this, 1006, -29).setSize(65, this.confirmButton.height);
         if (Gdx.app.getType() == ApplicationType.Android) {
            // On Android the confirm button takes the whole 134-wide row instead of a half.
            this.confirmButton.setSize(134, this.confirmButton.height);
         } else if (Gdx.app.getType() == ApplicationType.iOS) {
            // On iOS the 1013 button fills the other half of the confirm row, at x + 65 + 4 = x +
            // 69.
            this.addTextNode(this.titleLabel.x + this.confirmButton.width + 4, this.titleLabel.y + this.titleLabel.height + 8, CharacterNames.menuLabels[8], this, 1013, -29).setSize(65, this.confirmButton.height);
         }
      } else {
         this.titleLabel = this.addTextNode(this.centerX - 40, this.labelY + 50, CharacterNames.startLabel, this, 1001, 7);
         // Outside desktop mode the buttons share one x near the right edge, and their y values
         // step down from height - scale(30) by scale(30) each.
         this.addTextNode(this.width - MathUtil.scale(40), this.height - MathUtil.scale(30), CharacterNames.menuLabels[1], this, 1011, 681);
         this.addTextNode(this.width - MathUtil.scale(40), this.height - MathUtil.scale(60), CharacterNames.menuLabels[2], this, 1007, 680);
         this.addTextNode(this.width - MathUtil.scale(40), this.height - MathUtil.scale(90), CharacterNames.menuLabels[8], this, 1013, -52);
         this.confirmButton = this.addTextNode(this.width - MathUtil.scale(40), this.height - MathUtil.scale(120), CharacterNames.menuLabels[5], this, 1008, -679);
      }

      Game2.getInstance().showLogin();
   }

   @Override
   public final void onShow() {
   }

   @Override
   public final void update() {
      super.update();
      this.menuList.setLabel(Game2.getInstance().currentServer.label());
      if (Game2.simpleMode) {
         this.actionButton.setFocusable(false);
         this.menuList.setSelectable(true);
         // Re-centres menuList horizontally on every update in simple mode, keeping its y.
         this.menuList.setPosition(this.centerX - this.menuList.width / 2, this.menuList.y);
      }

      long now = System.currentTimeMillis();
      // Nothing starts or counts down while timeoutSeconds is 0 or less or Game2 reports a
      // connection in progress.
      if (Game2.timeoutSeconds > 0 && !Game2.getInstance().connecting) {
         // lastTick starts at 0, so the first update starts the upload at once; after that it
         // starts again every 15 seconds.
         if (now - this.lastTick > 15000L) {
            this.lastTick = now;
            startUpload();
         } else if (((now - this.lastTick) / 1000L + 2L) % 5L == 0L) {
            this.addValueLabel(CharacterNames.countdownMessage, (int)(16L - (now - this.lastTick) / 1000L));
         }

      }
   }

   @Override
   public final void onHit() {
   }

   @Override
   public final void drawSelf(Graphics graphics) {
      // spareCounter drops by one per draw; the draw that brings it to 0 returns to the menu and
      // skips the rest of this frame's drawing.
      if (MainGame.getInstance().spareCounter > 0) {
         MainGame.getInstance().spareCounter--;
         if (MainGame.getInstance().spareCounter == 0) {
            Game2.getInstance().returnToMenu();
            return;
         }
      }

      super.drawSelf(graphics);
      graphics.translate(this.x, this.y);
      this.drawLogo(graphics, this.titleLabel.x + this.titleLabel.width / 2 - 10, this.centerY);
      if (!Game2.isDesktop()) {
         // The version text's x moves one pixel left for every two frames counted.
         TextRenderer.drawText(graphics, CharacterNames.versionPrefix + MathUtil.formatNumber(Game2.getInstance().clientVersion), this.width - 8 - MainGame.getInstance().frameCount / 2, 8, 1, -1);
         TextRenderer.drawText(TextRenderer.styleOne, graphics, CharacterNames.hintText, this.titleLabel.x + this.titleLabel.width / 2, this.menuList.y - 12, 2, -2560, -16742145);
      }

      Graphics.getInstance().setAlpha(-1);
   }

   @Override
   public final Vector getShapes() {
      Vector shapes = super.getShapes();
      Widget panel = this.cancelButton;
      // A full-stage shape with id 2000 goes after the inherited shapes; applyShape sets
      // pressCount to -1 when it is hit.
      shapes.add(new UiEvent(2000, 0, 0, this.width, this.height, (Object)null, this));
      return shapes;
   }

   @Override
   public final void fireEventFrom(int action, Object data, GameEntity callback) {
      // Any action other than 1010 clears pressCount, so 1010 alternates between 1 and -1 only
      // across presses with no other action between them.
      if (action != 1010) {
         this.pressCount = -1;
      }

      switch(action) {
      case 1001:
         Game2.getInstance().connecting = false;
         if (MainGame.getInstance().pendingPath != null) {
            try {
               // wait up to about a second for playback to stop
               for(int attempt = 0; attempt < 10; ++attempt) {
                  if (Channel.getInstance().isConnected()) {
                     MathUtil.sleep(100L);
                  }
               }

               // When the channel has disconnected, the current server's host and port become
               // Game2's target before Channel.getInstance() is called again; any exception is
               // ignored and the upload below still starts.
               if (!Channel.getInstance().isConnected()) {
                  Game2.getInstance().serverHost = Game2.getInstance().currentServer.host;
                  Game2.getInstance().serverPort = Game2.getInstance().currentServer.port;
                  Channel.getInstance();
               }
            } catch (Exception ignored) {
            }

            startUpload();
         } else {
            MainGame.getInstance().openLoadingScreen();
         }
         break;
      case 1002:
         // Simple mode offers ids 1, 2 and 5, otherwise 1 to 5; each label is read from
         // optionNames at the id, not at the loop index.
         short[] ids = Game2.simpleMode ? new short[]{1, 2, 5} : new short[]{1, 2, 3, 4, 5};
         String[] labels = new String[ids.length];

         for(int index = 0; index < labels.length; ++index) {
            labels[index] = CharacterNames.optionNames[ids[index]];
         }

         this.push(new MenuScreen2(this, new ChoiceList(0, ids, labels)));
         break;
      case 1004:
         ServerInfo menu = Game2.getInstance().currentServer;
         this.push(new ServerSelectScreen(this));
         break;
      case 1005:
         // autoLogin is set only when a connection exists to drop; the chosen ServerInfo arrives
         // as data.
         if (Channel.getInstance().isConnected()) {
            Game2.getInstance().autoLogin = true;
            Channel.getInstance().disconnect();
         }

         Game2.getInstance().selectServer((ServerInfo)data);
         break;
      case 1006:
         this.push(new NameInputScreen2(this));
         break;
      case 1007:
         this.push(new SelectorDialog(this));
         break;
      case 1008:
         // The prompt answers with event 2003, which applyShape turns into a game restart.
         this.addButton(CharacterNames.confirmPrompt, 2003, this);
         break;
      case 1009:
         try {
            Packet.createTypeC((byte)-121).send();
         } catch (Exception e) {
            MathUtil.logError(e);
         }
         break;
      case 1010:
         if (this.pressCount > 0) {
            this.pressCount = -1;
         } else {
            this.pressCount = 1;
         }
         break;
      case 1011:
         // This prompt opens on Game2's current screen rather than on this stage; its answer 2001
         // sets ArchiveLoader active.
         Game2.getInstance().currentScreen.addButton(CharacterNames.enablePrompt, 2001, this);
         break;
      case 1012:
         this.push(new OptionsDialog(this));
         break;
      case 1013:
         MainGame game = MainGame.getInstance();
         MainGame.getInstance();
         new GameExitDialog(game);
      }

   }

   @Override
   public final void changeState(int state) {
   }

   @Override
   public final void applyShape(UiEvent event, int x, int y) {
      // Inherited handling runs first; ids outside 2000 to 2005 get nothing more here.
      super.applyShape(event, x, y);
      switch(event.id) {
      case 2000:
         this.pressCount = -1;
         break;
      case 2001:
         ArchiveLoader.setActive(true);
         break;
      case 2003:
         MainGame.getInstance().restartGame();
         break;
      case 2004:
         // 2004 only chains a second prompt, and only its answer, 2005, writes "0" under
         // arr_s_game.bin.
         Game2.getInstance().currentScreen.addButton(CharacterNames.resetPrompt, 2005, this);
         break;
      case 2005:
         ArchiveLoader.putString("arr_s_game.bin", "0");
         DesktopLauncher launcher = MainGame.getInstance().launcher;
      }

   }

   /**
    * Shared by update and action 1001; the wait screen goes on Game2's current screen, and
    * UploadTask runs on a new thread, so the send does not block the caller.
    */
   public static void startUpload() {
      Game2.getInstance().currentScreen.pushWaitScreen();
      (new Thread(new UploadTask())).start();
   }
}
