package app.game.ui;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;
import com.badlogic.gdx.utils.BufferUtils;
import com.badlogic.gdx.utils.ScreenUtils;

import java.io.IOException;
import java.util.Vector;

import lombok.SneakyThrows;

public final class BattleScreen extends ScreenManager {
    public static boolean busy;
    private static String chatTarget = "";
    public static int pendingCount;
    public static long lastTickTime;
    public static short[][] shapeTable;
    public static int currentMode;
    public Vector entities = new Vector();
    public HudPanel hud;
    public Vector items = new Vector();
    public Vector pendingItems;
    public GameObject[] quickSkills = new GameObject[3];
    public GameObject[] entries;
    private long startTime;
    public int columnCount;
    public short lastInput;
    public short speed = (short) 4;
    public Vector objects = new Vector();
    public Vector buttons = new Vector();
    public Vector effects = new Vector();
    public Vector drops = new Vector();
    public Vector cityList = new Vector();
    public Vector pendingAdds;
    public Vector pendingRemovals;
    public Vector pendingUpdates;
    public Vector recentPlayers = new Vector();
    public LayoutGroup leftPanel;
    public LayoutGroup skillPanel;
    public LayoutGroup chatPanel;
    public LoadingProgress dialog;
    public int displayMode;
    public WeaponControl activeWeapon;
    public Button targetButton;
    public ActionItem chatInput;
    public IconDropdownBox chatChannel;
    public ChatBox activeSlot;
    public int lastTimerTick;
    public int gameSpeed = 2;
    public int difficulty = 1;
    public Actor camera;
    public Vector blockedTiles = new Vector();
    public WorldObject cursor = new WorldObject(208, 0, 0, -1);
    public SkillList chatFilter = new SkillList();
    public MainMenu chatSession;
    public TileInfo activeTrade;
    public Shape map;
    public boolean showingTrade;
    public int idleTicks=0;
    /**
     * Integer.MIN_VALUE means no item has been selected yet.
     */
    public int highScore = Integer.MIN_VALUE;
    public short barHeight;
    public boolean disposed;
    public byte faction;
    public int currentScreen;
    public String statusMessage = "";
    public int actionCount;
    public int timeLeft;
    private EmptyHolder inventory = new EmptyHolder();
    public LayoutGroup bottomBar;
    public Button actorHead;
    private int dialogResult = Integer.MIN_VALUE;
    private Button attackTarget;
    public Button ammoIndicator;
    private int maxRetries = 5;
    private int animStep = 1;
    private long lastUpdateTime;
    private Vector floatingTexts = new Vector();

    @Override
    public final void fireEventFrom(int id, Object data, GameEntity entity) {
        // Events are dropped while the screen is not idle or after disposal. Every id except 7000,
        // which toggles the panel itself, hides the upper button panel first.
        if (isIdle() == false || this.disposed) {
            return;
        }
        if (id != 7000) {
            setUpButtonsVisible(false);
        }
        System.out.println(id);
        if (id == 11000) {
            if (canSkipAutoAction()) {
                peekInstance().addScreen(new QuitDialog(peekInstance()));
                return;
            }
            activeTrade = null;
            // Ids from 10000 up carry a shortcut index offset by 10000. 11000 becomes 1000, which
            // runShortcut treats as a search for the first ready entry with charges instead of a
            // slot.
            id -= 10000;
            runShortcut(id, true);
            return;
        } else if (id >= 10000) {
            if (canSkipAutoAction()) {
                peekInstance().addScreen(new QuitDialog(peekInstance()));
                return;
            }
            activeTrade = null;
            id -= 10000;
            runShortcut(id, true);
            return;
        } else if (id >= 1021 && id < 1029) {
            if (canSkipAutoAction()) {
                peekInstance().addScreen(new QuitDialog(peekInstance()));
                return;
            }
            activeTrade = null;
            // The ids 1021 to 1028 map onto shortcut slots 0 to 7.
            id -= 1021;
            runShortcut(id, true);
            return;
        }
        // While the auto action can be skipped, these ids open the quit dialog instead of running,
        // and they return before the input lock is released.
        if (canSkipAutoAction() == true) {
            switch (id) {
                case 1080:
                case 1081:
                case 1084:
                case 1085:
                case 1086:
                case 1087:
                case 1088:
                case 1037:
                case 1020:
                    peekInstance().addScreen(new QuitDialog(peekInstance()));
                    return;
            }
        }
        switch (id) {
            case 1030:
                GameConfig.getInstance().set(5, this.bottomBar.state);
                break;
            case 1068:
                if (Game2.compactMenu) {
                    // The compact menu drops entry 2, so the names array is one shorter than the
                    // full list.
                    String[] names = new String[Strings.textListTF.length - 1];
                    int idx = 0;
                    for (int i = 0; i < Strings.textListTF.length; i++) {
                        if (i != 2) {
                            names[idx] = Strings.textListTF[i];
                            idx++;
                        }
                    }
                    this.addScreen(new OptionMenu((ScreenManager) this, "", names, new int[]{903, 900, 901, 905, 902}));
                } else {
                    this.addScreen(new OptionMenu((ScreenManager) this, "", Strings.textListTF, new int[]{903, 900, 901, 905, 902}));
                }
                break;
            case 1060:
                this.openSettingsDialog();
                break;
            case 1067:
                peekInstance();
                this.sendSelect(86);
                break;
            case 1045:
                addScreen(new OptionsScreen(this));
                break;
            case 1012:
                this.openDialog();
                break;
            case 1036:
                this.openPanelForState();
                break;
            case 1035:
                this.addScreen(new ShopScreen(this));
                break;
            case 1034:
                this.sendSelect(6);
                break;
            case 1042:
                onChatSubmit(chatInput);
                break;
            case 1047:
                removeWidget(chatInput);
                break;
            case 1050:
                if (this.displayMode == 0) {
                    resetLayout();
                } else if (this.displayMode == 1) {
                    resetLayout();
                } else if (this.displayMode == 2) {
                    resetLayout();
                    this.activeSlot.refresh();

                }
                GameConfig.getInstance().set(4, this.displayMode);
                break;
            case 1048:
                ErrorLog.toggleOption();
                break;
            case 1046:
                ErrorLog.toggleOption();
                break;
            case 1037:
                if (Player.getInstance().level < 5) {
                    Game2.getInstance().activeScreen.showMessage(Strings.textPQ, -1);
                    break;
                }
                // A negative timeLeft shows the lower-cased fallback text. Otherwise seconds are
                // turned into milliseconds, so 90 becomes 90000 before formatting.
                String timeLeftStr = Strings.textJL.toLowerCase();
                if (peekInstance().timeLeft >= 0) {
                    timeLeftStr = ErrorLog.formatDuration(peekInstance().timeLeft * 1000L);
                }
                String prompt = ErrorLog.format(Strings.textLc, timeLeftStr);
                this.addScreen(new OptionMenu((ScreenManager) this, prompt, Strings.textListUi, new int[]{1, 201, 206}));
                break;
            case 1043:
                // After the columnCount time in seconds has passed, only the message is shown. The
                // dialog opens 44 left of and 88 above the entity's centre.
                if (ErrorLog.currentSeconds() > peekInstance().columnCount) {
                    showMessage(Strings.textNQ, -1);
                    break;
                }
                this.textDialog = new TextDialog(entity.cx - 44, entity.cy - 88, 1044, this);
                this.addScreen(this.textDialog);
                break;
            case 1044:
                chatInput.insertText(data.toString());
                removeWidget(chatInput);
                break;
            case 1083:
                showChatInput();
                break;
            case 1033:
                this.sendSelect(88);
                break;
            case 1032:
                this.addScreen(new RecipientPickerScreen(this));
                break;
            case 1013:
                this.addScreen(new OptionMenu(this, "", Strings.textListVs, new int[]{805, 800, 801, 802, 200, 803, 804}));
                break;
            case 1020:
                if (canSkipAutoAction() == true) {
                    peekInstance().addScreen(new QuitDialog(peekInstance()));
                } else {
                    if (Achievements.pendingToggle) {
                        Achievements.pendingToggle = false;
                    } else {
                        Achievements.getInstance().setEnabled(false);
                    }
                    this.setShortcut(Player.getInstance().shortcutItem, false);
                }
                break;
            case 1069:
                this.sendSelect(54);
                break;
            case 1070:
                // Byte.valueOf throws for text outside -128..127 or not numeric, and nothing here
                // catches it.
                Player.getInstance().option = Byte.valueOf(data.toString()).byteValue();
                break;
            case 1062:
                this.addScreen(new SocialScreen(this));
                break;
            case 1100:
                this.setChatVisible(!chatPanel.isOpen());
                Game2.getInstance().invalidate();
                break;
            case 1102:
                if (this.ammoIndicator.selected) {
                    peekInstance();
                    this.sendSelect(72);
                }
                applyStage(0);
                break;
            case 1103:
                showPrompt(Strings.textPe, 2200, this);
                break;
            case 1101:
                if (Game2.isWideScreen() == false) {
                    ammoIndicator.setSelected(false);
                    this.actorHead.setSelected(false);
                }
                this.setSkillVisible(!skillPanel.isOpen());
                Game2.getInstance().invalidate();
                break;
            case 1064:
                if (this.getClassInfo().type == 6) {
                    this.addScreen(new SpecialEventPanel(this));
                } else {
                    this.addScreen(new EventPanel(this));
                }
                break;
            case 1057:
                peekInstance();
                this.sendSelect(6);
                break;
            case 1061:
                this.addScreen(new Board(this, Player.getInstance(), peekInstance().entries));
                break;
            case 1080:
            case 1081:
                this.setAutoAction(true);
                break;
            case 1082:
                this.showLog();
                break;
            case 1063:
                this.sendSelect(111);
                break;
            case 1065:
                this.addScreen(new FriendsScreen(this));
                break;
            case 1084:
                Item item;
                // highScore holds the selected item id. While shopping with a tradeable id, the
                // pending trade is bought. Otherwise the owned item is requested, and nothing is
                // sent when the player lacks it.
                if (Player.getInstance().isShopping() == true && Item.isTradeable(this.highScore) == true) {
                    sendPurchase(peekInstance().activeTrade);
                } else if ((item = Player.getInstance().findItem(this.highScore)) != null) {
                    sendRequest(item);
                }
                break;
            case 1085:
                Achievements.getInstance().setEnabled(!Achievements.getInstance().enabled);
                break;
            case 1086:
                resetToLobby();
                break;
            case 1104:
                Engine engine = Engine.getInstance();
                try {
                    String filename = ScaledSpritePainter.resolvePath(String.format("screenshot_%d.png", System.currentTimeMillis()));

                    // Rows are read with flipY true because the framebuffer origin is bottom-left
                    // while the PNG is written top-down.
                    byte[] pixels = ScreenUtils.getFrameBufferPixels(0, 0, Gdx.graphics.getBackBufferWidth(), Gdx.graphics.getBackBufferHeight(), true);
                    // RGBA8888 matches the four bytes per pixel read above, so the byte copy fills
                    // the pixmap exactly.
                    Pixmap pixmap = new Pixmap(Gdx.graphics.getBackBufferWidth(), Gdx.graphics.getBackBufferHeight(), Pixmap.Format.RGBA8888);

                    BufferUtils.copy(pixels, 0, pixmap.getPixels(), pixels.length);
                    FileHandle path = ErrorLog.fileHandle(filename);

                    PixmapIO.writePNG(path, pixmap);
                    // Pixmap memory is native and is freed only here, after the PNG is written and
                    // before sharing the file.
                    pixmap.dispose();
                    engine.platform.share(filename, new RateAppAction(engine));
                } catch (Exception exp) {
                }
                break;
            case 3000:
                this.applyStage(0);
                break;
            case 3001:
                // The chat filter is set before applyStage(1) so that the stage shows the chosen
                // filter.
                ChatBox.filter = 0;
                this.applyStage(1);
                break;
            case 3002:
                ChatBox.filter = 1;
                this.applyStage(1);
                break;
            case 3003:
                ChatBox.filter = 2;
                this.applyStage(1);
                break;
            case 3004:
                peekInstance();
                this.sendSelect(72);
                StatTracker.getInstance().show();
                break;
            case 3010:
                if (this.actorHead.selected) {
                    this.addScreen(new FriendsScreen(this));
                }
                this.applyStage(2);
                break;

            case 6004:
                this.findCardById(Channels.selection.id);
                break;
            case 6005:
                this.changeState(Channels.selection.id);
                break;
            case 6006:
                // Channels.current is set before the menu opens so that the menu sees the
                // selection.
                Channels.current = Channels.selection.id;
                showMenuFor(Channels.selection.id, new StartMenu(peekInstance(), 5));
                break;
            case 6007:
                this.findPlayerById(Channels.selection.id);
                break;
            case 6008:
                this.handleEdgeScroll(Channels.selection.id);
                break;
            case 6009:
                this.sendSelect(89);
                break;
            case 7000://toggle
                setUpButtonsVisible(!leftPanel.isOpen());
                break;
            case 7001:
                this.sendIntCommand(0);
                break;
            case 7002:
                this.sendIntCommand(2);
                break;
            case 7003:
                this.sendIntCommand(3);
                break;
            case 7004:
                this.openSettingsDialog();
                break;
            case 7005:
                this.sendIntCommand(4);
                break;
            case 7006:
                DisplayMode.toggleFullscreen();
                // Flag 15 is stored inverted after the toggle, keeping the saved setting in step
                // with the display.
                GameConfig.getInstance().set(15, !GameConfig.getInstance().getFlag(15));
                break;
            case 7007:
                GameInputHandler.lastActivityTime = 0;
                break;
        }
        // Only cases that break reach this release. The shortcut and quit-dialog returns above
        // leave the lock as it is.
        InputLock.release();
        return;
    }

    private void openSettingsDialog() {
        addScreen(new DefaultInventoryPanel(this));
    }

    private void showChatInput() {
        // Input mode 0 places the field 127 scaled units above the bottom edge, and mode 2 places
        // it at 75 and also selects it and adds it as a widget. Any other mode reuses the current
        // text and position.
        if (GameConfig.getInstance().getInt(9) == 0) {
            chatInput.setText("");
            chatInput.setEditing(false);
            chatInput.setPosition(Game2.getInstance().width / 2 - chatInput.width / 2, Game2.getInstance().height - ErrorLog.scale(127 + Achievements.getInstance().getBarOffset()));
        } else if (GameConfig.getInstance().getInt(9) == 2)
        {
            chatInput.setText("");
            chatInput.setEditing(false);
            chatInput.setPosition(Game2.getInstance().width / 2 - chatInput.width / 2, Game2.getInstance().height - ErrorLog.scale(75 + Achievements.getInstance().getBarOffset()));
            chatInput.selected = true;
            this.addWidget((Widget) chatInput);
        }
        String text = chatInput.getText();
        int inputX = chatInput.x;
        int inputY = chatInput.y;
        ScaledSpritePainter.openTextInput(chatInput, text, Strings.textFs);
    }

    private void runShortcut(int id, boolean done) {
        try {
            // A locked local player, or a locked player as camera target, blocks all shortcuts.
            if (Player.getInstance().isLocked() || this.camera != null && this.camera instanceof Player && this.camera.isLocked()) {
                return;
            }
            short[] flagKeys = getShapes();
            GameObject q = null;
            if (id == 0 && GameConfig.getInstance().getFlag(31) == true) {
                // q keeps the last visited entry when no shortcut matches below
                for (int i = 0; i < this.blockedTiles.size(); i++) {
                    // Every skill of type 31 to 36 with enough energy is fired in list order. When
                    // done is set, the first one that starts an action also turns the achievements
                    // toggle off and ends the search.
                    q = (GameObject) this.blockedTiles.elementAt(i);
                    if (q.typeId >= 31 && q.typeId <= 36 && Player.getInstance().energy >= q.cost) {
                        useSkill(q, false);
                        if (Player.getInstance().currentAction != null && done == true) {
                            Achievements.getInstance().setEnabled(false);
                            return;
                        }
                    }
                }
            }
            if (id == 1000 && this.targetButton != null) {
                for (int i = 0; i < peekInstance().entries.length; i++) {
                    if (peekInstance().entries[i].charges > 0 && peekInstance().entries[i].isReady()) {
                        q = peekInstance().entries[i];
                        break;
                    }
                }
            } else {
                GameObject go;
                for (int i = 0; i < this.blockedTiles.size(); i++) {
                    go = (GameObject) this.blockedTiles.elementAt(i);
                    // When id is at or beyond the flagKeys length, the check is skipped, so the
                    // first blocked tile entry is taken whatever its type.
                    if (id < flagKeys.length && flagKeys[id] != go.typeId) {
                        continue;
                    }
                    q = go;
                    break;
                }
            }
            if (q == null) {
                return;
            }
            // A skill that is already the player's current action is not started again.
            if (Player.getInstance().currentAction != null && Player.getInstance().currentAction.skill.getInfo().id == q.getInfo().id) {
                return;
            }
            // Self-targeted skills, or skills with no target or a monster target, are used at
            // once. A player target must pass canTarget. Low energy only shows the message;
            // useSkill is still called.
            if (q.isSelfTargeted() == true || this.camera == null || this.camera instanceof Monster) {
                q.queued = true;
                if (Player.getInstance().energy < q.cost) {
                    Game2.getInstance().activeScreen.showMessage(ErrorLog.format(Strings.textJG,
                            q.getInfo().name),
                            0xffff0000);
                }
                useSkill(q, false);
                if (id == 0 && done == true) {
                    Achievements.getInstance().setEnabled(false);
                }
            } else if (this.camera instanceof Player && canTarget((Player) this.camera) == true) {
                q.queued = true;
                if (Player.getInstance().energy < q.cost) {
                    Game2.getInstance().activeScreen.showMessage(ErrorLog.format(Strings.textJG,
                            q.getInfo().name),
                            0xffff0000);
                }
                useSkill(q, false);
                if (id == 0 && done == true) {
                    Achievements.getInstance().setEnabled(false);
                }
            }
            return;
        } catch (Exception exp) {
            ErrorLog.log(exp);
        }//catch
    }

    public static void sendPurchase(TileInfo info) {
        try {
            Packet packet;
            packet = Packet.create((byte) -48);
            packet.write(info.id);
            packet.write(info.kind);
            // Packet layout: id, kind, then primary, or fallback when primary is negative, then x
            // and y. The pending trade is cleared only after a successful send, so a failed send
            // keeps it.
            if (info.primary >= 0) {
                packet.write(info.primary);
            } else {
                packet.write(info.fallback);
            }
            packet.write(info.x);
            packet.write(info.y);
            packet.send();
            Player.getInstance().stopAction();
            peekInstance().activeTrade = null;
        } catch (Exception exp) {
            ErrorLog.log(exp);
        }//catch
    }

    public final void setShortcut(int id, boolean send) {
        try {
            if (send == true) {
                this.dialogResult = id;
                ArchiveLoader.putInt("shortcutItem", id);
            } else {
                // Without send, the previous highScore is copied into dialogResult only when it
                // lies outside the shortcuts array, which includes the initial Integer.MIN_VALUE.
                // highScore is overwritten in both branches.
                if (this.highScore < 0 || this.highScore >= Game2.getInstance().shortcuts.length) {
                    this.dialogResult = this.highScore;
                }
            }
            this.highScore = id;
            Game2.getInstance().invalidate();
        } catch (Exception exp) {
            ErrorLog.log(exp);
        }//catch
    }

    public final void moveUnit(int id, short px, short ix, short iy, boolean sound) {
        try {
            // width is the number of 255-wide blocks per row, rounded up, so 600 / 255 = 2 with
            // remainder 90 gives 3. A worldWidth of 0 makes width 0, and the division by zero
            // below lands in the empty catch, so no unit moves.
            int width = peekInstance().worldWidth / 255;
            if (peekInstance().worldWidth % 255 != 0) {
                width++;
            }
            // The packed px value picks a 255-unit block and ix/iy are the offsets inside it:
            // column is px % width and row is px / width. With worldWidth 600, width is 3 and px 4
            // gives column 1, row 1, so 255 is added to both ix and iy. The compound assignment
            // narrows back to short, so sums above 32767 wrap.
            ix += px % width * 255;//x
            iy += px / width * 255;//y
            Player target;
            if ((target = findPlayerById(id)) != null) {
                target.setPosition(ix, iy, sound);
            }
        } catch (Exception exp) {
        }//catch
    }

    //read //create object/update object
    public final void receiveEntity(Packet packet) throws IOException {
        Player obj;
        // The leading int is the constructor argument; the rest of the record is read by obj.read.
        obj = new Player(packet.input.data.readInt());
        obj.read(packet);
        // Only the first button with the same playerId is replaced. The scan of recent players
        // runs from the end and removes only the last entry with the same name.
        for (int i = 0; i < this.buttons.size(); i++) {
            if (((Player) this.buttons.elementAt(i)).playerId == obj.playerId) {
                this.buttons.removeElementAt(i);
                break;
            }
        }
        for (int i = this.recentPlayers.size() - 1; i >= 0; i--) {
            if (((Player) this.recentPlayers.get(i)).name.equals(obj.name)) {
                this.recentPlayers.remove(i);
                break;
            }
        }
        // The local player is never added to the button list.
        if (obj.playerId != Player.getInstance().playerId) {
            this.buttons.addElement(obj);
        }
    }

    public final void initGame() {
        this.startTime = ErrorLog.now();
        if (this.dialog == null) {
            // The loading dialog is created only once and reused on later calls.
            this.dialog = new LoadingProgress(this);
        }
        Game2.getInstance().activeScreen = peekInstance();
    }

    public final void startWorker() {
        // Each call starts a new thread, and nothing stops an earlier one.
        new Thread(new ModeSwitchTask(this)).start();
    }

    public static void sendText(String text) {
        try {
            Packet obj;
            obj = new Packet((byte) 21);
            obj.writeString(text);
            obj.send();
        } catch (Exception exp) {
            ErrorLog.log(exp);
        }//catch
    }

    public final void onChatSubmit(ActionItem item) {
        try {
            String s;
            if (item.getText().trim().equals("test")) {
                this.floatingTexts.add(new BoardSettings(peekInstance().camera, Player.getInstance(), 580, 663, 2));
                return;
            }
            if (((s = item.getText()).trim()).equals("uicoloruicolor")) {
                this.addScreen(new HueFontWindow(this));
                return;
            }
            if (this.statusMessage.length() > 0) {
                s = this.statusMessage + s;
            }
            if (s.length() <= 0) {
                return;
            }
            Packet packet = null;
            // A "/name: text" line always goes out on channel 5, whatever channel was picked.
            if (s.startsWith("/") && s.contains(": ")) {
                this.chatChannel.select((byte) 5);
                if (this.chatSession != null) {
                    this.chatSession.channelBox.select((byte) 5);
                }
            }
            // The field is cleared only after the special words and the empty check, so an empty
            // submit leaves it untouched.
            item.setText("");
            byte channel = this.chatChannel.getSelected();
            // An open chat session's channel box overrides the inline one. Channels 0, 1, 6, 7 and
            // 8 also set the faction before the tab is switched.
            if (this.chatSession != null) {
                channel = this.chatSession.channelBox.getSelected();
                switch (channel) {
                    case 0:
                        this.faction = 0;
                        this.chatSession.tabs.select(0);
                        break;
                    case 1:
                        this.faction = 1;
                        this.chatSession.tabs.select(0);
                        break;
                    case 2:
                        this.chatSession.tabs.select(4);
                        break;
                    case 3:
                        this.chatSession.tabs.select(2);
                        break;
                    case 4:
                        this.chatSession.tabs.select(3);
                        break;
                    case 5:
                        this.chatSession.tabs.select(1);
                        break;
                    case 6:
                        this.faction = 6;
                        this.chatSession.tabs.select(0);
                        break;
                    case 7:
                        this.faction = 7;
                        this.chatSession.tabs.select(0);
                        break;
                    case 8:
                        this.faction = 8;
                        this.chatSession.tabs.select(0);
                        break;
                    case 9:
                        this.chatSession.tabs.select(0);
                        break;
                }
            }
            if (channel == 0) {
                packet = new Packet((byte) 21);
            } else if (channel == 6) {
                this.chatChannel.selection.index = channel;//override the chat box channel
                packet = new Packet((byte) -59);
            } else if (channel == 1) {
                packet = new Packet((byte) 22);
                packet.writeBoolean(false);
            } else if (channel == 7) {
                packet = new Packet((byte) 22);
                packet.writeBoolean(true);
            } else
            {
                if (channel == 2) {
                    packet = new Packet((byte) 24);
                } else if (channel == 3)
                {
                    packet = new Packet((byte) 25);
                } else if (channel == 4)
                {
                    packet = new Packet((byte) 26);
                } else if (channel == 8)
                {
                    packet = new Packet((byte) 23);
                } else if (channel == 9)
                {
                    packet = new Packet((byte) 27);
                } else if (channel == 5)
                {
                    packet = new Packet((byte) 28);
                    final String[] lead;
                    try {
                        lead = s.split(": ");
                        // The whisper target is the text before the first ": " with all slashes
                        // removed, so "/Bob: hi" gives "Bob".
                        chatTarget = lead[0];
                        chatTarget = chatTarget.replaceAll("/", "");
                    } catch (Exception exp) {
                        chatTarget = "";
                    }
                }
            }
            // A channel outside 0 to 9 leaves packet null. The exception is then logged and the
            // message is lost after the field was already cleared.
            packet.writeString(s);
            packet.send();
        } catch (Exception exp) {
            ErrorLog.log(exp);
        }//catch
    }

    @Override
    public final void changeState(int id) {
        if (isIdle() == false) {
            return;
        }
        switch (id) {
            case 1011:
                Achievements.update();
                Player target;
                if ((target = Player.getInstance()).canAct() && target.isBusy() == false) {
                    // While input 4 or 6 is held, joystick movement is ignored.
                    if (InputLock.pressed[4] == true || InputLock.pressed[6] == true) {
                        return;
                    }
                    if (Player.getInstance().animation.type == 40 && this.actionCount > 0) {
                        target = Player.getInstance();
                        target.animation = null;
                        InputLock.release();
                        Player.getInstance().state = (byte) 2;
                    } else if (this.activeWeapon.stick.angle >= 75 && this.activeWeapon.stick.angle <= 90 && Player.getInstance().isArmed() && this.actionCount > 0) {
                        if (Player.getInstance().moveUpRight() == false) {
                            InputLock.release();
                            return;
                        }
                        Player.getInstance().animation.frame = 0;
                        Player.getInstance().state = (byte) 2;
                    } else if (this.activeWeapon.stick.angle >= 90 && this.activeWeapon.stick.angle <= 105 && Player.getInstance().isArmed() && this.actionCount > 0) {
                        if (Player.getInstance().moveUpLeft() == false) {
                            InputLock.release();
                            return;
                        }
                        Player.getInstance().animation.frame = 0;
                        Player.getInstance().state = (byte) 2;
                    } else if (this.activeWeapon.stick.angle < 90 | this.activeWeapon.stick.angle >= 270) {
                        Player.getInstance().moveRight();
                    } else {
                        Player.getInstance().moveLeft();
                    }
                } else if (Player.getInstance().state == (byte) 2) {
                    // Angles under 15 or over 345 fall through to moveRight. The upward range is
                    // strictly between 75 and 115, so 75 is up-right and 115 is up-left.
                    if (this.activeWeapon.stick.angle >= 15 && this.activeWeapon.stick.angle <= 345) {
                        if (this.activeWeapon.stick.angle > 75 && this.activeWeapon.stick.angle < 115) {
                            if (Player.getInstance().moveUp() == false) {
                                InputLock.release();
                                return;
                            }
                        } else if (this.activeWeapon.stick.angle > 165 && this.activeWeapon.stick.angle < 195) {
                            if (Player.getInstance().moveLeft() == false) {
                                InputLock.release();
                                return;
                            }
                        } else if (this.activeWeapon.stick.angle > 255 && this.activeWeapon.stick.angle < 285) {
                            if (Player.getInstance().moveDown() == false) {
                                InputLock.release();
                                return;
                            }
                        } else if (this.activeWeapon.stick.angle >= 15 && this.activeWeapon.stick.angle <= 75) {
                            if (Player.getInstance().moveUpRight() == false) {
                                InputLock.release();
                                return;
                            }
                        } else if (this.activeWeapon.stick.angle >= 115 && this.activeWeapon.stick.angle <= 165) {
                            if (Player.getInstance().moveUpLeft() == false) {
                                InputLock.release();
                                return;
                            }
                        } else if (this.activeWeapon.stick.angle >= 195 && this.activeWeapon.stick.angle <= 255) {
                            target = Player.getInstance();
                            // A class type of 20 uses a fixed diagonal step of 10. Other types use
                            // the player's own stepSize.
                            short radius = peekInstance().getClassInfo().type == 20 ? (short) 10 : target.stepSize;
                            if (target.moveTo(target.cx - radius, target.cy + radius, (byte) 3) == false) {
                                InputLock.release();
                                return;
                            }
                        } else if (this.activeWeapon.stick.angle >= 285 && this.activeWeapon.stick.angle <= 345) {
                            target = Player.getInstance();
                            short radius = peekInstance().getClassInfo().type == 20 ? (short) 10 : target.stepSize;
                            if (target.moveTo(target.cx + radius, target.cy + radius, (byte) 2) == false) {
                                InputLock.release();
                                return;
                            }
                        }
                    } else if (Player.getInstance().moveRight() == false) {
                        InputLock.release();
                        return;
                    }
                } else {
                    // When the player can neither act nor is in state 2, the stick picks one of
                    // four directions: 35 to 145 up, 145 to 260 left, 260 to 280 down, otherwise
                    // right.
                    if (this.activeWeapon.stick.angle >= 35 && this.activeWeapon.stick.angle < 145) {
                        Player.getInstance().moveUp();
                        return;
                    }
                    if (this.activeWeapon.stick.angle >= 145 && this.activeWeapon.stick.angle < 260) {
                        Player.getInstance().moveLeft();
                        return;
                    }
                    if (this.activeWeapon.stick.angle >= 260 && this.activeWeapon.stick.angle < 280) {
                        Player.getInstance().moveDown();
                        return;
                    }
                    Player.getInstance().moveRight();
                }
                break;
        }//switch
    }

    @Override
    public final void init() {
        try {
            // Failures while updating the weapon are swallowed, so init never throws.
            this.activeWeapon.update();
        } catch (Exception exp) {
        }//catch
    }

    @SneakyThrows
    public final void readInventory2(Packet packet) {
        int cnt = packet.input.data.readShort();
        Vector vector = new Vector();
        for (int i = 0; i < cnt; i++) {
            Projectile unit = new Projectile();
            unit.id = packet.input.data.readInt();
            unit.type = packet.input.data.readShort();
            // Each entry is read as int id, short type, short x and short y, then the item. The
            // start position is set equal to the current one.
            unit.cx = unit.startX = packet.input.data.readShort();
            unit.cy = unit.startY = packet.input.data.readShort();
            unit.item = new Item();
            unit.item.read(packet);
            vector.addElement(unit);
        }
        this.cityList.clear();
        // Entries are parsed into a separate vector first. If a read throws, SneakyThrows passes
        // it up and cityList stays unchanged. A count of zero or less clears the list.
        this.cityList.addAll(vector);
    }
}
