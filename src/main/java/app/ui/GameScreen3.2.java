package app.ui;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Screen manager that turns incoming UI packets into pushed or refreshed screens, keyed by the
 * packet's first byte.
 */
public final class GameScreen3 extends ScreenManager
{
  public static boolean initialized;
  public static int     pendingCount;
  public static long    endTime;
  public static short[][] xClip;
  public static int     compressLevel;
  public Vector         entities = new Vector<>();
  public SpriteInfo[]   sprites;
  public BarrierSet     map;
  public Vector         buttons = new Vector<>();
  public Vector         itemList = new Vector<>();
  public Vector         actors;
  public Vector         slots;
  public int            tileWidth;
  public int            tileHeight;
  public short          actionType;
  public short          viewWidth;
  public short          barHeight;
  public Vector         debris = new Vector<>();
  public Vector         effects = new Vector<>();
  public Vector         hiddenUnits;
  public Vector         buffer;
  public Vector         pendingList;
  public Vector         effects2 = new Vector<>();
  public Vector         messages = new Vector<>();
  public LayoutGroup    mainLayout;
  public LayoutGroup    sideLayout;
  public LayoutGroup    bottomMenu;
  public LoadingProgress loadingProgress;
  private Button        bounceTarget;
  public boolean        neverMatching;
  private int           closeRange = 20+13;
  private int           cellSize = 40;
  public int            currentScreen;
  public int            gameSpeed = 2;
  public BoxBody        boxBody;
  public ChoiceSet      choices = new ChoiceSet();
  public int            rowCount;
  public int            columnCount;
  private int           selectedIndex = -1;
  public Label2         topLabel;
  public Label2         bottomLabel;
  public InputBox       nameBox;
  public InputBox       levelBox;
  public InputBox       chatBox;
  public InputBox       infoBox;
  public InputBox       statusBox;
  public short          actionType2;
  public boolean        paused;
  public Vector         pendingRequests;
  private int           visibleStartX;
  private int           visibleStartY;
  private Vector        queue = new Vector<>();
  private Button        expBar;
  private int           frameId = 0;
  private Sprite3       camera;
  private long          lastTickTime;
  private boolean       dirty;
  private static Hashtable cache;
  private long          startTime;
  private Vector        history = new Vector<>();
  
  /**
   * Reads the type byte, then only the fields that type carries, in the sender's order. Any read
   * or lookup failure not caught by an inner handler reaches the outer catch, which logs it and
   * drops the rest of the packet.
   */
  public final void handlePacket(Packet input)
  {
    try
    {
      byte type;
      // Types 0–30 and 32–41 share the item-list parser below. Type 31 is not listed, so it falls
      // through to the default case and is ignored.
      switch (type = input.input.stream.readByte())
      {
        case 0:
        case 1:
        case 2:
        case 3:
        case 4:
        case 5:
        case 6:
        case 7:
        case 8:
        case 9:
        case 10:
        case 11:
        case 12:
        case 13:
        case 14:
        case 15:
        case 16:
        case 17:
        case 18:
        case 19:
        case 20:
        case 21:
        case 22:
        case 23:
        case 24:
        case 25:
        case 26:
        case 27:
        case 28:
        case 29:
        case 30:
        case 32:
        case 33:
        case 34:
        case 35:
        case 36:
        case 37:
        case 38:
        case 39:
        case 40:
        case 41:
        {
          try
          {
            // The shared list is cleared before parsing. If the parse fails partway, it keeps only
            // the items read so far.
            this.itemList.clear();
            // The count is a signed short. A negative value makes the array allocation throw, and
            // the catch below logs it.
            short itemCount2 = input.input.stream.readShort();
            // Three gem slots are reserved per item for every type, but they are filled only for
            // type 39.
            Item3[][] gemList = new Item3[itemCount2][3];
            boolean[] gemLocks = new boolean[itemCount2];
            byte decoratedComboCount = 0;
            boolean isComboDecoration = false;
            
            for (int itemIndex = 0; itemIndex < itemCount2; itemIndex++)
            {
              // The per-item field order must match the sender exactly; each read advances the
              // stream.
              Item3 message = new Item3();
              message.id = input.input.stream.readShort();
              message.type = input.input.stream.readShort();
              message.bound = input.input.stream.readBoolean();
              message.serial = input.input.stream.readLong();
              message.name = input.input.readString();
              message.price = input.input.stream.readInt();
              message.attack = input.input.stream.readInt();
              message.defense = input.input.stream.readInt();
              message.level = input.input.stream.readInt();
              message.grade = input.input.stream.readInt();
              message.expireTime = input.input.stream.readInt();
              this.itemList.add(message);
              if (type == 39)
              {
                // For type 39, each item is followed by its lock flag and exactly three gem
                // records.
                gemLocks[itemIndex] = input.input.stream.readBoolean();
                for (int gemIndex = 0; gemIndex < gemList[itemIndex].length; gemIndex++)
                {
                  gemList[itemIndex][gemIndex] = new Item3();
                  gemList[itemIndex][gemIndex].read(input);
                }
              }
              else
              {
                if (type == 40)
                {
                  // For type 40, each item is followed by a sale price and a count. setCount is
                  // applied only when more than one is held.
                  message.salePrice = input.input.stream.readInt();
                  message.count = input.input.stream.readInt();
                  if (message.count > 1) {
                    message.setCount(message.count);
                  }
                }
              }
            }
            
            // -1 marks "not sent". Only type 40 overwrites these, and only type 40 applies them to
            // the shop.
            long userMoney = -1L;
            long userEvp = -1L;

            if (type == 40)
            {
              // These four type-40 trailer fields come after the whole item list, not per item.
              userMoney = input.input.stream.readLong();
              userEvp = input.input.stream.readLong();
              isComboDecoration = input.input.stream.readBoolean();
              decoratedComboCount = input.input.stream.readByte();
            }

            // index picks the tab or page to show and defaults to 0. The label stays empty for
            // types 6, 7, 39 and 40, which go to the shop instead.
            int index = 0;
            String labelButton2 = "";
            switch (type)
            {
              case 0:
                labelButton2 = CharacterNames.textListSU[0];
                break;
              case 1:
                labelButton2 = CharacterNames.textListSU[0];
                index = 1;
                break;
              case 2:
                labelButton2 = CharacterNames.textListSV[0];
                break;
              case 3:
                labelButton2 = CharacterNames.textListSV[0];
                index = 1;
                break;
              case 4:
                labelButton2 = CharacterNames.textListSW[0];
                break;
              case 5:
                labelButton2 = CharacterNames.textListSW[0];
                index = 1;
                break;
              case 7:
                index = 1;
                break;
              case 8:
              case 20:
                labelButton2 = CharacterNames.weapon;
                break;
              case 9:
              case 21:
                labelButton2 = CharacterNames.belt;
                break;
              case 10:
              case 22:
                labelButton2 = CharacterNames.shirt;
                break;
              case 11:
              case 23:
                labelButton2 = CharacterNames.gloves;
                break;
              case 12:
              case 24:
                labelButton2 = CharacterNames.pants;
                break;
              case 13:
              case 25:
                labelButton2 = CharacterNames.shoes;
                break;
              case 14:
              case 26:
                labelButton2 = CharacterNames.necklace;
                break;
              case 15:
              case 27:
                labelButton2 = CharacterNames.badge;
                break;
              case 16:
              case 28:
                labelButton2 = CharacterNames.ring;
                break;
              case 17:
              case 29:
                labelButton2 = CharacterNames.bagItem;
                break;
              case 18:
                labelButton2 = CharacterNames.shop;
                break;
              case 19:
                labelButton2 = CharacterNames.appearance;
                index = 2;
                break;
              case 30:
                labelButton2 = CharacterNames.appearance;
                index = 3;
                break;
              case 32:
              case 33:
              case 34:
              case 36:
                labelButton2 = CharacterNames.costume;
                break;
              case 35:
                labelButton2 = CharacterNames.appearance;
                index = 4;
                break;
              case 37:
                labelButton2 = CharacterNames.appearance;
                index = 0;
                break;
              case 38:
                labelButton2 = CharacterNames.appearance;
                index = 1;
                break;
              case 39:
                index = 2;
                break;
              case 40:
                index = 3;
                break;
              // Type 41 only fills a lobby that is currently showing. Otherwise the refreshed item
              // list is kept and nothing is drawn.
              case 41:
                if (this.current instanceof Lobby)
                {
                  Lobby lobbyScreen = (Lobby)this.current;
                  // Only built the first time the list arrives
                  if (lobbyScreen.items == null)
                  {
                    lobbyScreen.items = new Item3[peekInstance().itemList.size()];
                    // Rows = ceilDiv(n, 3) over 3 columns. For example, 7 items give 3 rows, and
                    // the last row holds a single slot.
                    lobbyScreen.grid = new GridSlider((byte)1, 12, lobbyScreen.header.cy + 7 + 17 + 17, lobbyScreen.cellWidth * 3, lobbyScreen.cellHeight * 3, lobbyScreen.cellHeight, MathUtil.ceilDiv(lobbyScreen.items.length, 3), 3);
                    lobbyScreen.buttons = new Button[lobbyScreen.items.length];
                    lobbyScreen.markers = new Slider[lobbyScreen.items.length];
                    int slotNumber = 0;
                    for (int indexRow = 0; indexRow < lobbyScreen.grid.rowCount; indexRow++)
                    {
                      int posy = indexRow * lobbyScreen.cellHeight;
                      for (int indexColumn = 0; indexColumn < lobbyScreen.grid.columnCount; indexColumn++)
                      {
                        int postx = indexColumn * lobbyScreen.cellWidth;
                        // Slots are filled row-major. Slot k takes the k-th item of the list just
                        // parsed.
                        lobbyScreen.items[slotNumber] = ((Item3)peekInstance().itemList.elementAt(slotNumber));
                        lobbyScreen.buttons[slotNumber] = new Button(postx + 3 + 37, posy + 7 + 7, "", lobbyScreen, 1000, 39 - 64);
                        lobbyScreen.markers[slotNumber] = new Marker(0, 0, lobbyScreen.buttons[indexRow].width, lobbyScreen.buttons[indexRow].height, lobbyScreen.buttons[indexRow].height, lobbyScreen.grid);
                        slotNumber++;
                        // Stops after the last item so a short final row leaves no empty slots.
                        // The outer check ends the row loop too.
                        if (slotNumber >= lobbyScreen.buttons.length) {
                          break;
                        }
                      }
                      if (slotNumber >= lobbyScreen.buttons.length) {
                        break;
                      }
                    }
                  }
                  return;
                }
                return;
              default:
                break;
            }

            // Shop types reuse the shop already on top. Otherwise a new one is pushed before it is
            // filled.
            Scene currentScene = this.current;
            if ((type == 6) || (type == 7) || (type == 39) || (type == 40))
            {
              ShopScreen shopView;
              if ((currentScene instanceof ShopScreen))
              {
                shopView = (ShopScreen)currentScene;
              }
              else
              {
                shopView = new ShopScreen(this);
                push(shopView);
              }
              boolean[] gemLocksLocal = gemLocks;
              Item3[][] gemListLocal = gemList;
              int tgtSlot3 = index;
              ShopScreen shopViewLocal = shopView;
              // Tab content is built only when the selected tab has none yet. A filled tab is left
              // as is, and only the type-40 state below is applied.
              if (shopView.unitsByTab[shopView.tabBarBottom.getSelected()] == null)
              {
                shopView.tabEmpty[index] = false;
                shopView.unitsByTab[index] = new Item3[peekInstance().itemList.size()];
                int cellStep = shopView.slotHeight;

                // The visible height is cellStep * maxCols. Tab 3 uses 75 × 2 = 150 px; other tabs
                // use slotHeight × 3.
                int maxCols = 3;
                if (index == 3)
                {
                  maxCols = 2;
                  cellStep = 75;
                }
                // Compact layout uses one column with one row per item. Otherwise it uses 3
                // columns and ceilDiv(n, 3) rows, so 10 items give 4 rows.
                if (Game2.isCompactLayout()) {
                  shopView.slotRows[index] = new GridSlider((byte)1, 10, shopView.getTop() + 15 + 8, shopView.slotWidth, cellStep * maxCols, cellStep, shopView.unitsByTab[index].length, 1);
                }else {
                  shopView.slotRows[index] = new GridSlider((byte)1, 10, shopView.getTop() + 15 + 22, shopView.slotWidth * 3, cellStep * maxCols, cellStep, MathUtil.ceilDiv(shopView.unitsByTab[index].length, 3), 3);
                }
                shopView.slotButtons3[index] = new Button[shopView.unitsByTab[index].length];
                shopView.slotLayouts[index] = new Slider[shopView.unitsByTab[index].length];
                int startIndex = 0;
                // Same row-major fill as the lobby. startIndex counts items across rows and ends
                // at the last item.
                for (int row = 0; row < shopViewLocal.slotRows[tgtSlot3].rowCount; row++)
                {
                  int startPosY2 = row * cellStep;
                  for (int indexColumn = 0; indexColumn < shopViewLocal.slotRows[tgtSlot3].columnCount; indexColumn++)
                  {
                    int startPosX2 = indexColumn * shopViewLocal.slotWidth;
                    shopViewLocal.unitsByTab[tgtSlot3][startIndex] = ((Item3)peekInstance().itemList.elementAt(startIndex));
                    if (tgtSlot3 == 3)
                    {
                      shopViewLocal.slotButtons3[tgtSlot3][startIndex] = new Button(startPosX2 + 20 + 18, startPosY2 + 33 + 14, "", shopViewLocal, 1000, shopViewLocal.unitsByTab[tgtSlot3][startIndex].getIcon());
                      shopViewLocal.slotLayouts[tgtSlot3][startIndex] = new Marker(0, 0, shopViewLocal.slotButtons3[tgtSlot3][row].width, shopViewLocal.slotButtons3[tgtSlot3][row].height, shopViewLocal.slotButtons3[tgtSlot3][row].height, shopViewLocal.slotRows[tgtSlot3]);
                    }
                    else
                    {
                      if (Game2.isCompactLayout()) {
                        // In compact layout the button sits near the right edge, offset slotWidth
                        // - 60 into the row.
                        shopViewLocal.slotButtons3[tgtSlot3][startIndex] = new Button(startPosX2 + (shopViewLocal.slotWidth - 20 - 18 - 22), startPosY2 + 7 + 7, "", shopViewLocal, 1000, shopViewLocal.unitsByTab[tgtSlot3][startIndex].getIcon());
                      }else {
                        shopViewLocal.slotButtons3[tgtSlot3][startIndex] = new Button(startPosX2 + 20 + 20, startPosY2 + 7 + 7, "", shopViewLocal, 1000, shopViewLocal.unitsByTab[tgtSlot3][startIndex].getIcon());
                      }
                      shopViewLocal.slotLayouts[tgtSlot3][startIndex] = new Marker(0, 0, shopViewLocal.slotButtons3[tgtSlot3][row].width, shopViewLocal.slotButtons3[tgtSlot3][row].height, shopViewLocal.slotButtons3[tgtSlot3][row].height, shopViewLocal.slotRows[tgtSlot3]);
                    }
                    startIndex++;if (startIndex >= shopViewLocal.slotButtons3[tgtSlot3].length) {
                      break;
                    }
                  }
                  if (startIndex >= shopViewLocal.slotButtons3[tgtSlot3].length) {
                    break;
                  }
                }
                // Tab 2 (type 39) is rebuilt as gem sets, one per item. The sets are labelled with
                // a 1-based number: the first is textPv + "1".
                if (tgtSlot3 == 2)
                {
                  GemSet[] skillGroupsLocal = new GemSet[shopViewLocal.unitsByTab[tgtSlot3].length];
                  for (int gemSetIndex = 0; gemSetIndex < gemListLocal.length; gemSetIndex++) {
                    skillGroupsLocal[gemSetIndex] = new GemSet(CharacterNames.textPv + (gemSetIndex + 1), gemListLocal[gemSetIndex], gemLocksLocal[gemSetIndex]);
                  }
                  shopViewLocal.skillGroups = skillGroupsLocal;
                  shopViewLocal.tabEmpty[tgtSlot3] = false;
                  // The grid is replaced to use rowSpacing as the row step instead of the slot
                  // height used above.
                  shopViewLocal.slotRows[tgtSlot3] = new GridSlider((byte)1, 10, shopViewLocal.getTop() + 15 + 22, shopViewLocal.slotWidth * 3, cellStep * maxCols, shopViewLocal.rowSpacing, MathUtil.ceilDiv(skillGroupsLocal.length, 3), 3);

                  shopViewLocal.slotLayouts[tgtSlot3] = new Slider[skillGroupsLocal.length];
                  startIndex = 0;
                  for (int row = 0; row < shopViewLocal.slotRows[tgtSlot3].rowCount; row++)
                  {
                    int startPosY2 = row * shopViewLocal.rowSpacing;
                    for (int column = 0; column < shopViewLocal.slotRows[tgtSlot3].columnCount; column++)
                    {
                      int startPosX2 = column * shopViewLocal.slotWidth;
                      // Buttons are recreated here so each one can carry its gem set's label.
                      shopViewLocal.unitsByTab[tgtSlot3][startIndex] = ((Item3)peekInstance().itemList.elementAt(startIndex));
                      shopViewLocal.slotButtons3[tgtSlot3][startIndex] = new Button(startPosX2 + 20 + 22 + 9, startPosY2 + 33 + 15, "", shopViewLocal, 1000, shopViewLocal.unitsByTab[tgtSlot3][startIndex].getIcon());
                      shopViewLocal.slotButtons3[tgtSlot3][startIndex].setLabel(skillGroupsLocal[startIndex].label);
                      shopViewLocal.slotLayouts[tgtSlot3][startIndex] = new Marker(0, 0, shopViewLocal.slotButtons3[tgtSlot3][row].width, shopViewLocal.slotButtons3[tgtSlot3][row].height, shopViewLocal.slotButtons3[tgtSlot3][row].height, shopViewLocal.slotRows[tgtSlot3]);

                      startIndex++;if (startIndex >= shopViewLocal.slotButtons3[tgtSlot3].length) {
                        break;
                      }
                    }
                    if (startIndex >= shopViewLocal.slotButtons3[tgtSlot3].length) break;
                  }
                }
              }
               
              // Type 40 applies money, evp and combo state after the tab is built, then switches
              // the tab bar to tab 3 and refreshes.
              if (type == 40)
              {
                shopView.money = userMoney;
                shopView.evp = userEvp;
                shopView.comboDecoration = isComboDecoration;
                shopView.comboCount = decoratedComboCount;
                shopView.setState(2);
                shopView.tabBarBottom.select(index);
                shopView.refresh();
              }
              return;
            }
            
            // All other list types use the item grid. An open one rebuilds its page in place
            // rather than stacking a second.
            if ((currentScene instanceof ItemGridScreen2)) {
              ((ItemGridScreen2)currentScene).buildPage(index);
            } else {
              push(new ItemGridScreen2(this, type, labelButton2, index));
            }
            boolean showEffects = Settings.showEffects;
            boolean showNames = Settings.showNames;
            return;
          }
          catch (Exception e)
          {
            // A failed list parse logs and stops here, so no screen is pushed or updated.
            MathUtil.logError(e);
            return;
          }
        }

        case 50:
          try
          {
            // The craft list size comes first, then exactly that many items are read into the new
            // array.
            Player.getInstance().craftItems = new Item3[input.input.stream.readShort()];
            Player.getInstance();
            Player.readItems(input, Player.getInstance().craftItems);
            push(new ConfirmCraftWindow(this));
          } catch (Exception e) {
            MathUtil.logError(e);
          }
          
          return;
          
        case 51:
          push(new MessageDialog2(this, CharacterNames.confirmText, 0, 100));
          return;

        case 52:
          push(new MessageDialog2(this, CharacterNames.warningText, 2, 101));
          return;

        case 53:
          push(new ConfirmScreen(this));
          return;

        case 54:
        {
          Lobby lobbyScreen = null;
          // Finds the lowest lobby on the stack. If none exists, a new one is built from the rest
          // of the packet.
          for (int indexOfDialog = 0; indexOfDialog < this.stack.size(); indexOfDialog++) {
            if ((this.stack.get(indexOfDialog) instanceof Lobby))
            {
              lobbyScreen = (Lobby)this.stack.get(indexOfDialog);
              break;
            }
          }
          if (lobbyScreen == null)
          {
            push(new Lobby(this, input));
            return;
          }
          // Walks from the top down so removals do not shift entries not yet visited. Every
          // BaseScreen except the lobby is removed, both above and below it.
          for (int stackIndex = this.stack.size() - 1; stackIndex >= 0; stackIndex--) {
            if ((!this.stack.get(stackIndex).equals(lobbyScreen)) && ((this.stack.get(stackIndex) instanceof BaseScreen))) {
              this.stack.remove(stackIndex);
            }
          }
          // Updating the lobby after the cleanup leaves it as the current screen once
          // updateCurrent runs.
          lobbyScreen.update(input);
          updateCurrent();
          return;
        }

        case 111:
        case 56:
          // The compact guild menu is built without the packet, so the rest of its payload is left
          // unread.
          if (Game2.isCompactLayout()) {
            push(new GuildMenuCompact(this));
          } else {
            push(new GuildMenu(this, input));
          }
          return;

        case 74:
          push(new RequirementScreen(this, input));
          return;

        case 84:
          push(new BonusScreen(this));
          return;

        case 55:
          push(new MessageDialog2(this, CharacterNames.noticeText, 0, 102));
          return;

        case 57:
        {
          ItemListScreen guildListScreen = null;
          for (int indexOfDialog = 0; indexOfDialog < this.stack.size(); indexOfDialog++) {
            if ((this.stack.get(indexOfDialog) instanceof ItemListScreen))
            {
              guildListScreen = (ItemListScreen)this.stack.get(indexOfDialog);
              break;
            }
          }
          if (guildListScreen == null)
          {
            push(new ItemListScreen(this, input));
            return;
          }
          // Same stack cleanup as type 54, kept to the first item list screen.
          for (int stackIndex = this.stack.size() - 1; stackIndex >= 0; stackIndex--) {
            if ((!this.stack.get(stackIndex).equals(guildListScreen)) && ((this.stack.get(stackIndex) instanceof BaseScreen))) {
              this.stack.remove(stackIndex);
            }
          }
          guildListScreen.update(input);
          updateCurrent();
          return;
        }

        case 58:
          try
          {
            // Uses the game's own screen manager. The wait screen is dismissed before the info
            // screen is pushed so it does not cover it. Failures here are silently ignored.
            ScreenManager waitScreen = Game2.getInstance().screenManager;

            waitScreen.dismissWaitScreen();
            waitScreen.push(new InfoScreen(waitScreen, input));
          }
          catch (Exception e)
          {}
          return;
          
        case 59: 
        try
        {
          String msg = input.input.readString();
          push(new ProgressWindow(this, msg));
        }
        catch (Exception e)
        {}
        
        return;

        case 60:
        case 61:
        case 62:
        case 63:
          // Types 60–63 share one personality screen layout. The type is passed on so the screen
          // can tell them apart.
          push(new PersonalityScreen(this, new String[] { CharacterNames.textJD, CharacterNames.characterTab }, type));
          return;

        case 64:
          push(new PvpOptionsScreen(this));
          return;

        case 78:
          push(new PersonalityScreen(this, CharacterNames.textListTL, type));
          return;

        case 65:
          push(new ReserveTeamScreen(this));
          return;

        case 66:
          push(new FriendRemovalScreen(this));
          return;

        case 68:
        case 69:
        case 70:
        case 71:
          push(new PersonalityScreen(this, new String[] { CharacterNames.textJE, CharacterNames.characterTab }, type));
          return;

        case 79:
          push(new SoulBonusScreen(this));
          return;

        case 67:
          push(new TeamAddScreen(this));
          return;

        case 88:
          push(new DetailScreen(this, input));
          return;

        case 89:
          push(new PromotionScreen(this, input));
          return;

        case 90:
          push(new WelcomeScreen(this));
          return;

        case 97:
          push(new ProfileScreen(peekInstance(), input));
          return;

        case 91:
          push(new ElitePromotionScreen(this, input));
          return;

        case 77:
          // This type is handled only on Android and iOS. On every other platform it returns at
          // once.
          if ((Gdx.app.getType() != Application.ApplicationType.Android) && (Gdx.app.getType() != Application.ApplicationType.iOS))
          {
            return;
          }
          MainGame.getInstance();
          new StringBuilder().append(Game2.getInstance().linkPrefix);
          new StringBuilder().append(Game2.getInstance().linkSuffix);
          new OwnerRef(this);
          MainGame.getInstance();
          new StringBuilder().append(Game2.getInstance().linkPrefix);
          new StringBuilder().append(Game2.getInstance().server.name);
          new StringBuilder().append(Game2.getInstance().linkSuffix);
          Player.getInstance();
          new StringBuilder().append(Player.getInstance().getName());
          return;

        case 72:
          Scene dialogScene;
          // An attribute screen already on top is updated in place instead of another being
          // pushed.
          if (!((dialogScene = this.current) instanceof AttributePointsScreen))
            push(new AttributePointsScreen(peekInstance(), input));
          else {
            ((AttributePointsScreen)dialogScene).update(input);
          }
          return;

        case 94:
          push(new PvpRefusalScreen(this));
          return;

        case 95:
          push(new OfflineBufferScreen(this));
          return;
              
        case 96:
          push(new PetEvolutionScreen(this));
          return;
        
        case 75:
          push(new InfoPanelScreen(this));
          return;

        case 76:
          push(new RewardScreen(this));
          return;
        
        case 80:
          try
          {
            push(new TradeScreen(this));
          }catch(Exception e) {
            MathUtil.logError(e);
          }
          return;

        case 73:
        try
        {
          ScreenManager waitScreen = Game2.getInstance().screenManager;
          waitScreen.dismissWaitScreen();
          // The message text must be read before the short that selects the dialog's initial
          // entry.
          String msg = (input.readString());
          MessageDialog2 msgDialog = new MessageDialog2(waitScreen, msg, 0, (int)300);
          msgDialog.selectedIndex = input.input.stream.readShort();
          waitScreen.push(msgDialog);
        }
        catch (Exception e)
        {}
        
        return;

        case 81:
          push(new SwanListScreen(this));
          return;

        case 85:
          push(new EventScreen(this));
          return;

        case 86:
          try
          {
            byte mode = 0;
            // The leading flag says whether choice data follows. With it, the existing choice set
            // is overwritten field by field. Without it, the set is reset and mode stays 0.
            if (input.input.stream.readBoolean())
            {
              mode = input.input.stream.readByte();
              this.choices.first = input.input.stream.readByte();
              this.choices.second = input.input.stream.readByte();
              this.choices.third = input.input.stream.readByte();
              this.choices.confirmed = input.input.stream.readBoolean();
            }
            else
            {
              this.choices = new ChoiceSet();
            }
            ChoiceScreen choiceScreen = new ChoiceScreen(this);
            choiceScreen.setMode(mode);
            push(choiceScreen);
          }catch(Exception e) {
            MathUtil.logError(e);
          }
          return;

        case 87:
          push(new RankingScreen(this));
          return;

        // Cases that break instead of return end the same way, since nothing follows the switch.
        case 100:
          push(new SwanMenuScreen(peekInstance()));
          break;

        case 99:
          push(new BulkCraftWindow(peekInstance()));
          break;

        case 101:
          push(new RecipeWindow(this));
          break;

        case 102:
          push(new RecruitScreen(peekInstance()));
          break;

        case 103:
          push(new SummonerTeamScreen(peekInstance()));
          break;

        case 104:
          push(new UpgradeScreen(peekInstance()));
          break;

        case 82:
          push(new TransformScreen(this));
          return;

        case 83:
          push(new TransformConfirmScreen(this));
          return;
          
        case 105:
          push(new HunterQuestScreen(this));
          return;

        case 107:
          // Closes whatever BaseScreen is on top first. A failure there is only logged, and the
          // user info screen is still pushed.
          ScreenManager _screen = peekInstance();
          try {
            Scene sceneInstance = _screen.current;
            if ((sceneInstance instanceof BaseScreen)) {
              ((BaseScreen)sceneInstance).close();
            }
          }catch(Exception e) {
            MathUtil.logError(e);
          }

          push(new UserInfoScreen(this,input));
          return;

        case 108:
          DiceRollScreen diceRollConfirm = new DiceRollScreen(this);
          // The round byte is read before the push. If the read fails, the outer catch logs it and
          // no screen appears.
          diceRollConfirm.round = input.input.stream.readByte();
          push(diceRollConfirm);
          break;
            
       case 106:
          push(new PersonalityScreen(this, new String[] { CharacterNames.textNJ, CharacterNames.characterTab }, type));
          return;
        case 114:
          push(new CustomLootScreen(this, input));
          return;
        case 112:
          // The slot byte is read only when a slot selection screen is showing. Otherwise the
          // packet is dropped unread.
          dialogScene = this.current;
          if ((dialogScene instanceof SlotSelectScreen)) {
            ((SlotSelectScreen)dialogScene).selectedSlot = (input.input.stream.readByte());
          }
          return;

        case 113:
          dialogScene = this.current;
          if ((dialogScene instanceof GuildMenu))
          {
            GuildMenu guildScreen = (GuildMenu)dialogScene;
            // The group id indexes the description table and the image array. An out-of-range id
            // throws to the outer catch after the state has already been set to 2.
            byte groupID = input.input.stream.readByte();
            GuildMenu guildScreenIn = guildScreen;
            guildScreen.setState(2);
            guildScreenIn.groupId = (groupID);
            String[] dialogInfos = MathUtil.split(GuildMenu.descriptions[1][guildScreenIn.groupId], "\\n");
            guildScreenIn.lines.clear();

            for (int lineIndex = 0; lineIndex < dialogInfos.length; lineIndex++) {
              // Each description line is wrapped to the panel width minus 43 px (4 + 4 + 35 of
              // margins).
              guildScreenIn.lines.addAll(TextRenderer.wrapText(TextRenderer.defaultStyle, dialogInfos[lineIndex], guildScreenIn.width - 4 - 4 - 35));
            }

            // With a group image the text viewport is 120 px tall; without one it grows to 150 px.
            // Both scroll in 15 px rows.
            if ((guildScreenIn.images != null) && (guildScreenIn.images[guildScreenIn.groupId] != null))
            {
              guildScreenIn.sliders[2][1] = new Slider((byte)1, 13, guildScreenIn.getTop() + 28 + 17, guildScreenIn.width - 4 - 4 - 18, 120, 15, guildScreenIn.lines.size());
            }
            else {
              guildScreenIn.sliders[2][1] = new Slider((byte)1, 13, guildScreenIn.getTop() + 28 + 17, guildScreenIn.width - 4 - 4 - 18, 150, 15, guildScreenIn.lines.size());
            }
            // Marks the menu for redraw so the new text and slider show on the next frame.
            guildScreenIn.needsRedraw = true;
          }
          return;
        default:
          return;
        }
       
    }
    catch (Exception e3)
    {
      // The last resort for any packet: logs the error and drops the packet, with no retry and no
      // screen change.
      MathUtil.logError(e3);
    }
  }
  

}
