package app.ui;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import java.util.Arrays;
import java.util.Collections;
import java.util.Vector;

public final class BattleScreen extends ScreenManager {
    public static boolean overlayOpen;
    public static int pendingCount;
    public static long lastUpdateTime;
    public static short[][] tileTable;
    public static int selectedTab;
    public Vector sprites = new Vector<>();
    public WorldMap worldMap;
    public Vector actors = new Vector<>();
    public int state;
    public short titleId;
    public short areaWidth;
    public short areaHeight;
    public LayoutGroup menuGroup;
    public LayoutGroup chatGroup;
    public LayoutGroup topMenuGroup;
    public LoadingProgress loadingProgress;
    public int layoutMode;
    public IconNode optionIcon;
    public Button[] menuButtons = new Button[4];
    private Button autoButton;
    private Button secondaryButton;
    private Button targetButton;
    private Button attackButton;
    private Button actionButton;
    private Button leftButton;
    private Button menuTextButton;
    private Button shopButton;
    public Button skillClickButton;
    public TextInput chatInput;
    public IconDropdownBox dropdown;
    public AdapterContextImpl statusBar;
    public ChatBox chatBox;
    private ItemBar itemBar;
    public int displayMode = 1;
    public InputHandler inputHandler;
    public Vector skillList = new Vector<>();
    public ColorRect highlightRect = new ColorRect(208, 0, 0, -1);
    public EffectLayer effectLayer = new EffectLayer();
    public StatusPanel statusPanel;
    public Tooltip tooltip;
    private boolean waiting;
    public boolean autoMode;
    public boolean dirty;
    public int viewMode;
    public int chatMode;
    public int effectTimer = 0;
    public Button topMenuToggle;
    private Button chatShortcutButton;
    private Button scrollUpButton;
    private Button scrollDownButton;
    private Button desktopButton;
    private Vector menuItems;
    public short[] shortcuts;
    public LayoutGroup optionGroup;
    public LayoutGroup skillGroup;
    public LayoutGroup extraGroup;
    private Button[] sideButtons = new Button[4];
    public Button systemTabButton;
    private Button sideToggle;
    private Button menuToggle;
    private Vector particles = new Vector<>();
    private Button chatButton;
    public Button eventButton;
    private Button questButton;
    private Button chatToggle;
    public Button chatTabButton;
    private boolean effectActive;
    private long effectStart;
    private int[][] slotPositions;
    private Skill specialSkill;

    public final void tick() {
        // Loader threads are only started while a loading progress exists.
        if (loadingProgress != null) {
            loadingProgress.startThreads();
        }
    }

    public final void buildPanels() {
        try {
            // Every group and list is emptied first, so calling this again does not leave
            // duplicate widgets.
            chatGroup.children.removeAllElements();
            optionGroup.children.removeAllElements();
            skillGroup.children.removeAllElements();
            topMenuGroup.children.removeAllElements();
            extraGroup.children.removeAllElements();
            menuItems.removeAllElements();
            overlays.removeAllElements();
            clearLayers();
            // Keeps the chat scroll position across the rebuild by passing it to the new ChatBox.
            int scrollOffset = 0;
            if (chatBox != null) {
                scrollOffset = chatBox.content.scrollOffset;
            }
            int chatOffset = 30;
            // Short screens of 300 or less get a bigger gap, making the chat box 40 instead of 30
            // shorter than half the height.
            if (Game2.getScreenInfo().height <= 300) {
                chatOffset = 40;
            }
            chatBox = new ChatBox(MainGame.getInstance().getWidth(), Game2.getScreenInfo().height / 2 - chatOffset, this);
            chatBox.restore(scrollOffset);
            itemBar = new ItemBar(MainGame.getInstance().getWidth(), chatBox.y, this);
            topMenuGroup.dialog = null;
            chatGroup.dialog = null;
            if (!Game2.isDesktop()) {
                chatGroup.add(chatToggle = createButton(chatBox.x, chatBox.y - 14, "", this, 1101, 715));
            } else {
                chatGroup.add(chatToggle = createButton(chatBox.x + 1, chatBox.y - 18, "", this, 1101, 715));
                chatToggle.setSize(30, 18);
            }
            chatToggle.setEnabled(Game2.hasTouch());
            chatGroup.add(chatTabButton = createButton(chatBox.x + 16, chatBox.y - 14, Strings.chatTabLabel, this, 1102, 684));
            chatGroup.add(systemTabButton = createButton(chatBox.x + 54, chatBox.y - 14, Strings.tabLabels[9], this, 3010, 684));
            // Chat modes 0 and 1 show the chat box, mode 2 shows the item bar, and any other mode
            // shows neither.
            if (chatMode != 0 && chatMode != 1) {
                if (chatMode == 2) {
                    addWidget(itemBar);
                    chatGroup.add(itemBar);
                }
            } else {
                addWidget(chatBox);
                chatGroup.add(chatBox);
            }
            addOverlay(chatGroup.getToggle());
            setSkillVisible(GameConfig.getInstance().isFlagSet(17));
            buildOptionButtons();
            // Created off screen at -200, -200. layoutSidebar later moves it next to the side
            // toggle.
            chatInput = createTextInput(-200, -200, 140, "", this, 1083, 0);
            chatInput.maxLength = 80;
            chatInput.setEnabled(true);
            TextInput input = chatInput;
            chatInput.active = true;
            input.visible = true;
            menuToggle = createButton(0, 0, "", this, 7000, -16);
            if (Game2.isDesktop()) {
                menuToggle.locked = true;
            }
            menuButtons[0] = createButton(0, 0, Strings.menuLabels[0], this, 7001, 722);
            menuButtons[1] = createButton(0, 0, Strings.menuLabels[1], this, 7002, 723);
            menuButtons[2] = createButton(0, 0, Strings.menuLabels[2], this, 7003, 724);
            menuButtons[3] = createButton(0, 0, Strings.menuLabels[3], this, 7005, 725);
            sideToggle = createButton(0, screenHeight - 186, "", this, 1040, 712);
            sideToggle.angle = -270;
            sideButtons[0] = createButton(18, screenHeight - 186, "", this, 1049, 373);
            sideButtons[1] = createButton(70, screenHeight - 186, "", this, 1050, 374);
            sideButtons[2] = createButton(82, screenHeight - 186 + 84, "", this, 1043, 38);
            sideButtons[3] = createButton(101, screenHeight - 186 + 84, "", this, 1042, 33);
            buildSkillShortcuts();
            dropdown = createDropdown(2, screenHeight - 184 + 80, 4, this, 1047);
            // menuToggle, menuButtons, sideButtons, chatInput and dropdown must all exist before
            // this call, because layoutSidebar positions every one of them.
            layoutSidebar();
            GameConfig.getInstance().getSettingByte(4);
            layoutSidebar();
            if (GameConfig.getInstance().isFlagSet(6)) {
                autoMode = true;
            } else {
                autoMode = false;
            }
            if (!Game2.isDesktop()) {
                int width = Game2.getScreenInfo().width;
                int height = MainGame.getInstance().height;
                topMenuToggle = createButton(width - MathUtil.scale(15), 1, "", this, 1100, 715);
                topMenuToggle.setSize(MathUtil.scale(14), MathUtil.scale(14));
                topMenuToggle.angle = 90;
                topMenuGroup.add(topMenuToggle);
                int[] linkMenuItemPad = {1067, 1037, 1033, 1032, 1063, 6009, 1060, 1035, 1036, 1069};
                int[] linkMenuItemFrame = {740, 672, 688, 689, 690, 741, 94, 674, 673, 677};
                // Phones get only two top-menu items in a single column, so the second item wraps
                // to the second row.
                if (Game2.isPhone()) {
                    linkMenuItemPad = new int[]{1063, 1035};
                    linkMenuItemFrame = new int[]{690, 674};
                }
                for (int i = 0; i < linkMenuItemPad.length; i++) {
                    Button item = createButton(0, 0, "", this, linkMenuItemPad[i], linkMenuItemFrame[i]);
                    if (linkMenuItemPad[i] == 6009) {
                        eventButton = item;
                    } else if (linkMenuItemPad[i] == 1037) {
                        questButton = item;
                    } else if (linkMenuItemPad[i] == 1060) {
                        shopButton = item;
                    }
                    menuItems.addElement(item);
                }
                int rowY = MathUtil.scale(24);
                int columns = Game2.isPhone() ? 1 : 5;
                // The item block is right-aligned by column count plus the slot offset. On tablets
                // that is 5 columns of 25 scaled units each.
                int startX = Game2.getScreenInfo().width - MathUtil.scale(columns * 25 + MainGame.getInstance().getSlotOffset());
                // items past the first row wrap to a second row below
                for (int i = 0; i < getInstance().menuItems.size(); i++) {
                    Button item = (Button) getInstance().menuItems.get(i);
                    // For example, with 5 columns item 7 goes to startX plus 2*24 scaled units on
                    // the second row. A third row is never made, so beyond 2*columns items they
                    // would overlap.
                    if (i >= columns) {
                        item.setPosition(startX + (i - columns) * MathUtil.scale(24), rowY + MathUtil.scale(24));
                    } else {
                        item.setPosition(startX + i * MathUtil.scale(24), rowY);
                    }
                    topMenuGroup.add(item);
                }
                topMenuGroup.layout();
                addOverlay(topMenuGroup.getToggle());
                setChatVisible(GameConfig.getInstance().isFlagSet(18));
            }
        } catch (Exception e) {
            MathUtil.logException(e);
        }
    }

    private void buildOptionButtons() {
        // Previous option widgets are unregistered before the list is cleared, so they do not stay
        // drawn.
        for (int i = 0; i < optionGroup.children.size(); i++) {
            removeWidget((Widget) optionGroup.children.elementAt(i));
        }
        optionGroup.children.removeAllElements();
        if (GameConfig.getInstance().isOptionOff()) {
            // The ternary binds before the addition, so desktop gets x = 35 alone while other
            // platforms get 50 plus half the width. The else branch always uses 35 plus half the
            // width.
            int x = MathUtil.scale(Game2.isDesktop() ? 35 : 50 + MainGame.getInstance().getWidth() / 2);
            short height = screenHeight;
            // refresh comes before getPadding so the vertical offset uses the current padding.
            Achievements.refresh();
            optionIcon = createOptionIcon(x, height - MathUtil.scale(85 + Achievements.getPadding()), "", this);
        } else {
            int x = MathUtil.scale(35 + MainGame.getInstance().getWidth() / 2);
            short height = screenHeight;
            Achievements.refresh();
            optionIcon = createOptionIcon(x, height - MathUtil.scale(85 + Achievements.getPadding()), "", this);
        }
        Game2.hasTouch();
        optionIcon.select();
        optionGroup.add(optionIcon);
        addOverlay(optionGroup.getToggle());
    }

    /**
     * Flag 18 is stored in GameConfig, and buildPanels reads it back on rebuild. The toggle points
     * at 90 degrees when shown and 270 when hidden.
     */
    private void setChatVisible(boolean visible) {
        GameConfig.getInstance().setFlag(18, visible);
        topMenuGroup.setExpanded(!GameConfig.getInstance().isFlagSet(18));
        if (visible) {
            topMenuGroup.expand();
            Button selected = (Button) topMenuGroup.getToggle();
            selected.angle = 90;
            return;
        }
        topMenuGroup.collapse();
        Button selected = (Button) topMenuGroup.getToggle();
        selected.angle = 270;
    }

    /**
     * Flag 17 persists this state for chatGroup. The toggle angle is 0 when shown and 180 when
     * hidden.
     */
    private void setSkillVisible(boolean visible) {
        Game2.hasTouch();
        GameConfig.getInstance().setFlag(17, visible);
        chatGroup.setExpanded(!GameConfig.getInstance().isFlagSet(17));
        if (visible) {
            chatGroup.expand();
            Button selected = (Button) chatGroup.getToggle();
            selected.angle = 0;
            return;
        }
        chatGroup.collapse();
        Button selected = (Button) chatGroup.getToggle();
        selected.angle = 180;
    }

    private void setUpButtonsVisible(boolean visible) {
        menuGroup.setExpanded(visible);
        for (int i = 0; i < menuButtons.length; i++) {
            menuButtons[i].setEnabled(!visible);
        }
        // The fourth menu button is re-enabled whenever there is no active trade or the trade
        // state is 0, whatever visible is.
        if (Player.getInstance().activeTrade == null || Player.getInstance().activeTrade.state == 0) {
            menuButtons[3].setEnabled(true);
        }
    }

    private void layoutSidebar() {
        layoutMode = 2;
        topMenuGroup.children.clear();
        menuGroup.children.clear();
        extraGroup.children.clear();
        removeWidget(sideToggle);
        layoutControls();
        for (int i = 0; i < sideButtons.length; i++) {
            removeWidget(sideButtons[i]);
        }
        removeWidget(dropdown);
        UiNode toggle = this.menuToggle;
        int halfHeight = MainGame.getInstance().height / 2;
        toggle.setPosition(MathUtil.scale(101), 0);
        menuButtons[0].setPosition(this.menuToggle.x + MathUtil.scale(9), MathUtil.scale(22));
        menuButtons[1].setPosition(this.menuToggle.x + MathUtil.scale(9), MathUtil.scale(38));
        menuButtons[2].setPosition(this.menuToggle.x + MathUtil.scale(9), MathUtil.scale(54));
        menuButtons[3].setPosition(this.menuToggle.x + MathUtil.scale(9), MathUtil.scale(70));
        menuGroup.add(this.menuToggle);
        menuGroup.add(menuButtons[0]);
        menuGroup.add(menuButtons[1]);
        menuGroup.add(menuButtons[2]);
        menuGroup.add(menuButtons[3]);
        setUpButtonsVisible(false);
        // The side buttons, chat input and dropdown are all laid out relative to this toggle at
        // the right edge.
        sideToggle.setPosition(screenWidth - 16, 0);
        short x = sideToggle.x;
        short y = sideToggle.y;
        sideButtons[0].setPosition(x - 70, y);
        sideButtons[1].setPosition(x - 18, y);
        sideButtons[2].setPosition(x + 82 - 106, y + 84);
        sideButtons[3].setPosition(x + 101, y + 84);
        chatInput.setPosition(x + 20, y + 82 - 1);
        dropdown.setPosition(x + 2, y + 80);
        sideToggle.setEnabled(true);
        sideButtons[1].setEnabled(true);
        sideButtons[0].setEnabled(true);
        layoutMode = 2;
        String name = getInstance().getTitle().name;
        // A blank or whitespace-only name leaves the label empty.
        String label = "";
        // long titles are cut to the first wrapped line and marked with an ellipsis
        if (!name.trim().equals("") && !(label = TextRenderer.wrapText(TextRenderer.defaultFont, name, 43)[0].toString()).equals(name)) {
            label = label + " ...";
        }
        sideButtons[0].text = label;
    }

    public final void buildSkillShortcuts() {
        try {
            // Created only once, so the status bar survives every later rebuild of the skill
            // group.
            if (statusBar == null) {
                int halfHeight = MainGame.getInstance().height / 2;
                int barX = MathUtil.scale(84);
                int barY = Game2.getScreenInfo().height - 18;
                int barWidth = Game2.getScreenInfo().width;
                int height = MainGame.getInstance().height;
                statusBar = new AdapterContextImpl(barX, barY, barWidth - MathUtil.scale(168), MathUtil.scale(16), this, (byte) 0, 1048, 12);
            }
            if (this.skillGroup != null) {
                for (int i = 0; i < this.skillGroup.children.size(); i++) {
                    removeWidget((Widget) this.skillGroup.children.get(i));
                }
                this.skillGroup.children.clear();
                menuItems.clear();
                buildOptionButtons();
                if (!Game2.isDesktop()) {
                    // At layout level 2 or higher both scroll buttons are shown, with the down
                    // button 25 scaled units above the up button. Lower levels get only the down
                    // button, placed where the up button would be.
                    if (Game2.getScreenInfo().layoutLevel >= 2) {
                        int upX = 7 + MainGame.getInstance().getWidth() / 2;
                        int upHeight = Game2.getScreenInfo().height;
                        Achievements.refresh();
                        this.skillGroup.add(scrollUpButton = createButton(upX, upHeight - MathUtil.scale(24 + Achievements.getPadding() + 25), "", this, 7006, 256));
                        int downX = 7 + MainGame.getInstance().getWidth() / 2;
                        int downHeight = Game2.getScreenInfo().height;
                        Achievements.refresh();
                        this.skillGroup.add(scrollDownButton = createButton(downX, downHeight - MathUtil.scale(24 + Achievements.getPadding() + 50), "", this, 7007, 256));
                    } else {
                        int downX = 7 + MainGame.getInstance().getWidth() / 2;
                        int downHeight = Game2.getScreenInfo().height;
                        Achievements.refresh();
                        this.skillGroup.add(scrollDownButton = createButton(downX, downHeight - MathUtil.scale(24 + Achievements.getPadding() + 25), "", this, 7007, 256));
                    }
                }
                if (canSendChatMessage()) {
                    chatShortcutButton = createButton(108, 20, "", this, 1103, 566);
                    chatShortcutButton.setEnabled(true);
                    this.skillGroup.add(chatShortcutButton);
                }
                desktopButton = null;
                // Added only when titleId is 83 and the app runs as a desktop application.
                if (getInstance().titleId == 83 && Gdx.app.getType() == Application.ApplicationType.Desktop) {
                    desktopButton = createButton(108, 20, "", this, 1104, 89);
                    desktopButton.setEnabled(true);
                    this.skillGroup.add(desktopButton);
                }
                Vector skillButtons = new Vector<>();
                Vector newButtons = new Vector<>();
                shortcuts = getShortcuts();
                int specialSlot = -1;
                // Finds the first slot whose skill info has type 1. Unlocked type 1 skills found
                // below are offered to that slot.
                for (int i = 0; i < shortcuts.length; i++) {
                    if (shortcuts[i] < 0) {
                        continue;
                    }
                    short skillId = shortcuts[i];
                    if (Game2.getScreenInfo().skillInfos[skillId].type == 1) {
                        specialSlot = i;
                        break;
                    }
                }
                skillList.clear();
                specialSkill = null;
                // Only skills with a level above 0 that are unlocked count. The last special skill
                // found becomes specialSkill.
                for (int i = 0; i < getInstance().skills.length; i++) {
                    if (getInstance().skills[i].level > 0 && getInstance().skills[i].isUnlocked()) {
                        if (getInstance().skills[i].isSpecial()) {
                            specialSkill = getInstance().skills[i];
                        } else {
                            getInstance().skillList.addElement(getInstance().skills[i]);
                            if (specialSlot != -1 && getInstance().skills[i].getInfo().type == 1) {
                                // setShortcut ignores an id that is already in some slot, so the
                                // slot only changes when the skill is not assigned anywhere yet.
                                setShortcut(specialSlot, getInstance().skills[i].id);
                            }
                        }
                    }
                }
                Collections.sort(getInstance().skillList, Skill.ORDER);
                Vector assigned = new Vector<>();
                int lastSlot = 0;
                // drop shortcuts whose skill is no longer available
                for (int i = 0; i < getInstance().shortcuts.length; i++) {
                    // Special skills are never put in skillList, so any slot pointing at one is
                    // cleared here. They get their own button further down.
                    if (getInstance().shortcuts[i] != -1) {
                        boolean found = false;
                        for (int j = 0; j < skillList.size(); j++) {
                            if (((Skill) skillList.get(j)).id == shortcuts[i]) {
                                found = true;
                                break;
                            }
                        }
                        if (!found) {
                            getInstance().shortcuts[i] = -1;
                        }
                    }
                    // lastSlot ends as the index of the highest slot still holding a skill, or 0
                    // when none does.
                    if (getInstance().shortcuts[i] != -1) {
                        assigned.add(Short.valueOf(getInstance().shortcuts[i]));
                        lastSlot = i;
                    }
                }
                // When the last used slot index is not below the number of available skills, the
                // slots are cleared and refilled in sorted order from slot 0. For example, 3
                // skills with the highest used slot at 5 are reassigned to slots 0, 1 and 2. An
                // empty skill list also lands here, because lastSlot stays 0, and every slot ends
                // up -1.
                if (lastSlot >= skillList.size()) {
                    Arrays.fill(shortcuts, (short) -1);
                    for (int i = 0; i < skillList.size(); i++) {
                        setShortcut(i, ((Skill) skillList.get(i)).id);
                    }
                } else {
                    // Otherwise existing slots keep their skills, and each unassigned skill goes
                    // into the first empty slot, in sorted order. This stops once 9 skills, one
                    // per slot, are assigned.
                    for (int i = 0; i < skillList.size() && assigned.size() < 9; i++) {
                        if (!assigned.contains(((Skill) skillList.get(i)).id)) {
                            for (int j = 0; j < getInstance().shortcuts.length; j++) {
                                if (getInstance().shortcuts[j] == -1) {
                                    setShortcut(j, ((Skill) skillList.get(i)).id);
                                    assigned.add(Short.valueOf(((Skill) skillList.get(i)).id));
                                    break;
                                }
                            }
                        }
                    }
                }
                // Saved after the clean-up and refill, so the stored slots always match what is
                // shown.
                FileStore.save("arr_skill_" + Player.getInstance().characterId, shortcuts);
                for (int i = 0; i < shortcuts.length; i++) {
                    if (shortcuts[i] != -1) {
                        for (int j = 0; j < skillList.size(); j++) {
                            Skill skill = (Skill) skillList.get(j);
                            if (skill.id == shortcuts[i] && !skill.isSpecial()) {
                                // The button id is the slot index plus 10000, so slot 4 becomes
                                // 10004.
                                Button button = createButton(0, 0, "", this, i + 10000, 81);
                                button.setIcon(skill.getIcon(Player.getInstance()));
                                newButtons.add(button);
                                // The skill with id 30 is marked with value 100. The layout loop
                                // below gives it a fixed spot and it does not use up a row or arc
                                // position.
                                if (skill.id == 30) {
                                    button.setValue(100);
                                }
                                skillButtons.addElement(button);
                                break;
                            }
                        }
                    }
                }
                this.skillGroup.addAll(newButtons);
                int halfHeight = MainGame.getInstance().height / 2;
                int leftX = MathUtil.scale(4);
                int leftHeight = Game2.getScreenInfo().height;
                Achievements.refresh();
                this.skillGroup.add(leftButton = createButton(leftX, leftHeight - MathUtil.scale(16 + Achievements.getPadding()), Strings.leftLabel, this, 1012, 82));
                leftButton.setEnabled(Game2.isDesktop());
                if (Game2.isDesktop()) {
                    int menuHalfHeight = MainGame.getInstance().height / 2;
                    int menuX = MathUtil.scale(4);
                    int menuHeight = Game2.getScreenInfo().height;
                    Achievements.refresh();
                    this.skillGroup.add(menuTextButton = createButton(menuX, menuHeight - MathUtil.scale(16 + Achievements.getPadding()), "MENU", this, 1013, -107));
                    menuTextButton.setEnabled(Game2.hasTouch());
                }
                this.skillGroup.add(secondaryButton = createButton(leftButton.x + MathUtil.scale(40), leftButton.y, Strings.secondaryLabel, this, 1086, 82));
                secondaryButton.setEnabled(Game2.isDesktop());
                int chatX = leftButton.x + MathUtil.scale(80);
                short chatY = leftButton.y;
                Game2.getScreenInfo();
                this.skillGroup.add(chatButton = createButton(chatX, chatY, "Chat", this, 1083, Game2.isTouch() ? -107 : 73));
                int actionWidth = Game2.getScreenInfo().width;
                int actionHalfHeight = MainGame.getInstance().height / 2;
                int actionX = actionWidth - MathUtil.scale(40);
                short actionY = leftButton.y;
                String actionLabel = Strings.actionLabel;
                Game2.getScreenInfo();
                this.skillGroup.add(actionButton = createButton(actionX, actionY, actionLabel, this, 1082, Game2.isTouch() ? -107 : 82));
                int autoX = actionButton.x - MathUtil.scale(40);
                short autoY = leftButton.y;
                Game2.getScreenInfo();
                this.skillGroup.add(autoButton = createButton(autoX, autoY, "Auto", this, 1085, Game2.isTouch() ? -107 : -15));
                autoButton.setEnabled(Game2.hasTouch());
                int rowHalfHeight = MainGame.getInstance().height / 2;
                MathUtil.scale(96);
                int rowY = leftButton.y - MathUtil.scale(32);
                Game2.hasTouch();
                int size = skillButtons.size();
                int startX;
                // Setting 27 picks the row start. 1 places it just right of the option icon. 2
                // right-aligns it so the last button sits at width minus 96 minus 32 scaled units.
                // Any other value centres it.
                switch (GameConfig.getInstance().getSettingByte(27)) {
                    case 1:
                        startX = optionIcon.getRight() + MathUtil.scale(16);
                        break;
                    case 2: {
                        int width = Game2.getScreenInfo().width;
                        int half = MainGame.getInstance().height / 2;
                        startX = width - MathUtil.scale(96) - MathUtil.scale(32) - (size - 1) * MathUtil.scale(32);
                        break;
                    }
                    default: {
                        // centered, but kept clear of the option icon and of the action buttons on the right
                        if ((startX = Game2.getScreenInfo().width / 2 - size * MathUtil.scale(16) - MathUtil.scale(12)) < optionIcon.getRight()) {
                            int right = optionIcon.getRight();
                            MainGame.getInstance();
                            startX = right + MathUtil.scale(PlayerInfo.isLoaded() ? 20 : 36);
                        }
                        int width = Game2.getScreenInfo().width;
                        int half = MainGame.getInstance().height / 2;
                        int maxX = width - MathUtil.scale(96) - MathUtil.scale(32);
                        int overflow;
                        // overflow is how far the last button would pass maxX. The row is shifted
                        // left by exactly that much, which can move it back over the option icon.
                        if ((overflow = startX + (size - 1) * MathUtil.scale(32) - maxX) > 0) {
                            startX -= overflow;
                        }
                        break;
                    }
                }
                int slot = 0;
                // These are 7 fixed arc positions measured from the right edge and the left
                // button's row. The two trailing {0, 0} entries pad the table to 9 entries, one
                // per slot.
                slotPositions = new int[][]{{screenWidth - MathUtil.scale(34 + MainGame.getInstance().getSlotOffset()), leftButton.y - MathUtil.scale(93)},
                        {screenWidth - MathUtil.scale(65 + MainGame.getInstance().getSlotOffset()), leftButton.y - MathUtil.scale(86)},
                        {screenWidth - MathUtil.scale(87 + MainGame.getInstance().getSlotOffset()), leftButton.y - MathUtil.scale(62)},
                        {screenWidth - MathUtil.scale(87 + MainGame.getInstance().getSlotOffset() + 32), leftButton.y - MathUtil.scale(62)},
                        {screenWidth - MathUtil.scale(100 + MainGame.getInstance().getSlotOffset()), leftButton.y - MathUtil.scale(93)},
                        {screenWidth - MathUtil.scale(71 + MainGame.getInstance().getSlotOffset()), leftButton.y - MathUtil.scale(117)},
                        {screenWidth - MathUtil.scale(37 + MainGame.getInstance().getSlotOffset()), leftButton.y - MathUtil.scale(123)}, {0, 0}, {0, 0}};
                Game2.hasTouch();
                Game2.hasTouch();
                for (int i = 0; i < size; i++) {
                    if (((Button) skillButtons.get(i)).value == 100) {
                        UiNode node = (Button) skillButtons.get(i);
                        int width = Game2.getScreenInfo().width;
                        int half = MainGame.getInstance().height / 2;
                        node.setPosition(width - MathUtil.scale(58), leftButton.y - MathUtil.scale(56));
                        Game2.hasTouch();
                    } else {
                        if (GameConfig.getInstance().isOptionOff()) {
                            ((Button) skillButtons.get(i)).setPosition(slotPositions[slot][0], slotPositions[slot][1]);
                        } else {
                            // Positions run right to left, so the first skill button ends up
                            // rightmost in the row.
                            int x = startX + (size - 1 - slot) * MathUtil.scale(32);
                            ((Button) skillButtons.get(i)).setPosition(x, rowY);
                        }
                        slot++;
                    }
                }
                skillClickButton = null;
                if (GameConfig.getInstance().isOptionOff()) {
                    // Empty placeholder buttons fill arc positions size-1 through 5. Position 6 is
                    // used by the special skill button.
                    if (!Game2.isDesktop() && size < 6) {
                        int count = 7 - size;
                        for (int i = 0; i < count; i++) {
                            int x = slotPositions[size - 1 + i][0];
                            int y = slotPositions[size - 1 + i][1];
                            Game2.hasTouch();
                            Button placeholder = createButton(x, y, "", this, -9991, 81);
                            this.skillGroup.add(placeholder);
                        }
                    }
                    if (specialSkill != null) {
                        skillClickButton = createButton(slotPositions[6][0], slotPositions[6][1], "", this, 1028, 81);
                        skillClickButton.setIcon(specialSkill.getIcon(Player.getInstance()));
                        this.skillGroup.add(skillClickButton);
                    }
                } else if (specialSkill != null) {
                    skillClickButton = createButton(screenWidth - MathUtil.scale(34 + MainGame.getInstance().getSlotOffset()), leftButton.y - MathUtil.scale(125), "", this, 11000, 81);
                    skillClickButton.setIcon(specialSkill.getIcon(Player.getInstance()));
                    this.skillGroup.add(skillClickButton);
                }
                int attackWidth = Game2.getScreenInfo().width;
                int attackHalfHeight = MainGame.getInstance().height / 2;
                attackButton = createButton(attackWidth - MathUtil.scale(96) - MathUtil.scale(32) + MathUtil.scale(32), rowY, "", this, 1080, -13);
                this.skillGroup.add(attackButton);
                if (GameConfig.getInstance().isOptionOff()) {
                    targetButton = createButton(attackButton.x - MathUtil.scale(32), attackButton.y, "", this, 1084, 557);
                } else {
                    targetButton = createButton(screenWidth - MathUtil.scale(34 + MainGame.getInstance().getSlotOffset()), leftButton.y - MathUtil.scale(93), "", this, 1084, 557);
                }
                this.skillGroup.add(targetButton);
                this.skillGroup.buttons = skillButtons;
                this.skillGroup.add(statusBar);
            }
            selectShortcutItem(FileStore.load("shortcutItem"), false);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs even after an exception, so statusBar is removed and added again and ends up
            // registered exactly once.
            removeWidget(statusBar);
            addWidget(statusBar);
        }
    }

    /**
     * Lazily builds the 9 slots, all -1 meaning empty, then overwrites them from this character's
     * stored file if one exists. A read failure is swallowed, so slots read before the failure
     * keep their values and the rest stay -1. Later calls return the same cached array.
     */
    public final short[] getShortcuts() {
        try {
            if (shortcuts == null) {
                shortcuts = new short[9];
                for (int i = 0; i < shortcuts.length; i++) {
                    shortcuts[i] = -1;
                }
                DataReader reader;
                if ((reader = FileStore.read("arr_skill_" + Player.getInstance().characterId)) != null) {
                    for (int i = 0; i < shortcuts.length; i++) {
                        shortcuts[i] = reader.input.readShort();
                    }
                }
            }
        } catch (Exception e) {
        }
        return shortcuts;
    }

    /**
     * Keeps ids unique across the slots. If id is already anywhere in the array the call does
     * nothing, even when it sits in a different slot.
     */
    private void setShortcut(int slot, short id) {
        shortcuts = getShortcuts();
        for (int i = 0; i < shortcuts.length; i++) {
            if (shortcuts[i] == id) {
                return;
            }
        }
        shortcuts[slot] = id;
    }

    public final Title getTitle() {
        return Game2.getScreenInfo().titles[titleId];
    }

    /**
     * True only when no overlay is open and nothing is loading. waiting does not affect the
     * result.
     */
    public final boolean canInteract() {
        if (!overlayOpen && loadingProgress == null) {
            boolean isWaiting = waiting;
            return true;
        }
        return false;
    }

    public final void spawnParticles() {
        effectActive = true;
        effectStart = System.currentTimeMillis();
        effectTimer = 35;
        // One particle per 20 units of area width, so 400 gives 20 particles. A width under 20
        // spawns none, but the effect timer and sound still start.
        int count = areaWidth / 20;
        int[] frames = {573, 574, 49};
        for (int i = 0; i < count; i++) {
            particles.add(new Particle(MathUtil.randomElement(frames), 4, MathUtil.random(1, 4), 10, i, count, areaWidth, areaHeight, false));
        }
        SoundPlayer sound;
        // The sound is skipped while the player is muted.
        if (!(sound = SoundPlayer.getInstance()).muted) {
            sound.play(63);
        }
    }
}
