package app.ui;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Screen that applies server replies to the local player's inventory and to whichever dialog is
 * open. Most handlers catch every exception, so a short or malformed message can leave the
 * inventory partly updated and the dialog untouched.
 */
public final class BattleScreen extends Scene
{
	public static boolean modeChangePending;
	public static int sharedCounter;
	public static long sharedTime;
	public static short[][] sharedTable;
	public static int sharedValue;
	public MapLayer mapLayer;
	public Vector entries;
	public Vector extraEntries;
	public int stateValue;
	public short shortValue;
	public short step = 4;
	public WidgetGroup panel;
	public WidgetGroup secondaryPanel;
	public Overlay overlay;
	private TabButton leftButton;
	private TabButton rightButton;
	public MainPanel mainPanel;
	private SidePanel sidePanel;
	public boolean remoteFlag;
	public int auxValue;
	public int auxIndex;
	public int viewMode;
	private int mergePercent = 50;
	public int receivedAmount;
	public WidgetGroup leftGroup;
	public WidgetGroup rightGroup;
	public TabButton secondaryTab;
	private Vector pendingItems = new Vector<>();
	public TabButton extraTab;
	public TabButton primaryTab;
	private long lastMergeTime;
	private long lastActionTime;
	public boolean readyFlag;
	private int countLimit = 5;
	public String labelText;
	public Item selectedItem;
	public boolean pendingFlag = false;
	public static boolean globalFlag;
	public static int sharedLimit = 120;
	public Hashtable lookupTable = new Hashtable<>();
	public Vector itemQueue = new Vector<>();
	private Vector historyList = new Vector<>();

	/**
	 * Zones are tried in list order, and the first non-null target wins; null means no zone
	 * matched.
	 */
	private Point findZoneTarget(Player player, Point point)
	{
		for(int i1 = 0; i1 < mapLayer.zones.size(); i1++)
		{
			Point target;
			if((target = ((Zone)mapLayer.zones.get(i1)).findTarget(player, point)) != null)
			{
				return target;
			}
		}
		return null;
	}

	private boolean isNearZone(Entity entity)
	{
		// Offline always reports false, before the entity is even looked at.
		if(!getInstance().isOnline())
		{
			return false;
		}
		if(entity == null)
		{
			return false;
		}
		if(entity instanceof Player)
		{
			return false;
		}
		Point point;
		(point = new Point()).set(entity.x, entity.y - 2);
		if(findZoneTarget(Player.getLocal(), point) != null)
		{
			return true;
		}
		return false;
	}

	public final boolean isOnline()
	{
		try
		{
			// Any exception from getting or querying the connection counts as offline.
			return getConnection().isOpen();
		}
		catch(Exception e1)
		{
			return false;
		}
	}

	public final void onPlayerInfo(Message message)
	{
		try
		{
			Player player = findPlayer(message.reader.input.readInt());
			// The size must be taken before readInfo, because the comparison after it needs the
			// old length.
			int oldCount = 0;
			if(player.isSelf() && dialog instanceof EquipDialog)
			{
				oldCount = player.buffs.length;
			}
			player.readInfo(message);
			// Read after readInfo to match the field order in the message. A wire value of 0
			// becomes grade 1, and 127 wraps to -128 in the byte cast.
			player.grade = (byte)(message.reader.input.readByte() + 1);
			// the equipment dialog only needs a refresh when the list size changed
			if(player.isSelf() && dialog instanceof EquipDialog && oldCount != player.buffs.length)
			{
				((EquipDialog)dialog).refreshItems();
			}
		}
		catch(Exception e1)
		{
		}
	}

	public final void onPointsUpdate(Message message)
	{
		try
		{
			receivedAmount = message.reader.input.readInt();
			Player.getLocal().tier = message.reader.input.readByte();
			Preferences.reload();
			refresh();
		}
		catch(Exception e1)
		{
		}
	}

	public static void onCellUnlocked(Message message)
	{
		try
		{
			Dialog current;
			if((current = getInstance().dialog) instanceof GridDialog)
			{
				// The cell id is read only while a grid dialog is open; otherwise the payload is
				// left unread.
				short cellId = message.reader.input.readShort();
				GridDialog grid = (GridDialog)current;
				for(int i2 = 0; i2 < grid.cells.length; i2++)
				{
					for(int i3 = 0; i3 < grid.cells[i2].length; i3++)
					{
						for(int i4 = 0; i4 < grid.cells[i2][i3].length; i4++)
						{
							if(grid.cells[i2][i3][i4].id == cellId)
							{
								grid.cells[i2][i3][i4].state = 2;
								grid.refresh();
								// Stops at the first matching cell, so a duplicate id further on
								// keeps its old state.
								return;
							}
						}
					}
				}
			}
		}
		catch(Exception e1)
		{
			Util.logError(e1);
		}
	}

	public static void onGridData(Message message)
	{
		try
		{
			Dialog current;
			if((current = getInstance().dialog) instanceof GridDialog)
			{
				((GridDialog)current).load(message);
			}
		}
		catch(Exception e1)
		{
			Util.logError(e1);
		}
	}

	public static void onGridSelection(Message message)
	{
		try
		{
			Dialog current;
			if((current = getInstance().dialog) instanceof GridDialog)
			{
				GridDialog grid = (GridDialog)current;
				// A partial read still reaches refresh, with the fields read before the failure
				// already updated.
				try
				{
					grid.selectedId = message.reader.input.readShort();
					grid.selectedState = message.reader.input.readByte();
					grid.selectedValue = message.reader.input.readInt();
				}
				catch(Exception e1)
				{
				}
				grid.refresh();
			}
		}
		catch(Exception e1)
		{
			Util.logError(e1);
		}
	}

	public final void onFlagUpdate(Message message)
	{
		try
		{
			remoteFlag = message.reader.input.readBoolean();
		}
		catch(Exception e1)
		{
			Util.logError(e1);
		}
	}

	public static void sendPlatformPing()
	{
		try
		{
			if(Gdx.app.getType() != Application.ApplicationType.Android)
			{
				return;
			}
			Message.create((byte)-115).send();
		}
		catch(Exception e1)
		{
			Util.logError(e1);
		}
	}

	public static void remapKey(KeyInput key)
	{
		switch(key.code)
		{
		// Codes not listed leave mappedCode unchanged. The break for 40 ends the method just as
		// the returns do.
		case 21:
		case 22:
		case 28:
		case 49:
		case 50:
		case 51:
		case 52:
		case 92:
			key.mappedCode = 86;
			return;
		case 40:
			key.mappedCode = 87;
			break;
		case 59:
			key.mappedCode = 56;
			return;
		case 102:
			key.mappedCode = 67;
			return;
		default:
			break;
		}
	}

	public final void onToggleResult(Message message)
	{
		try
		{
			Dialog current;
			if((current = dialog) instanceof ConfirmDialog)
			{
				((ConfirmDialog)current).dismiss();
				// Re-read after dismissing, so the toggle check applies to whatever dialog is
				// current now.
				current = dialog;
			}
			if(current instanceof ToggleDialog)
			{
				((ToggleDialog)current).enabled = message.reader.input.readBoolean();
			}
		}
		catch(Exception e1)
		{
		}
	}

	public final void onCraftResult(Message message)
	{
		try
		{
			byte count = message.reader.input.readByte();
			Item item = null;
			// Entry 0 carries the new item. Every later entry only names a slot to empty. A count
			// of zero or less leaves item null, so the dialog's result slot is cleared.
			for(int i1 = 0; i1 < count; i1++)
			{
				byte location = message.reader.input.readByte();
				if(i1 != 0)
				{
					if(location == 2)
					{
						Player.getLocal().equipment[message.reader.input.readShort()] = null;
					}
					else if(location == 3)
					{
						Player.getLocal().accessories[message.reader.input.readShort()] = null;
					}
					else
					{
						Player.getLocal().bag[message.reader.input.readShort()] = null;
					}
				}
				else
				{
					(item = new Item()).read(message);
					item.location = location;
					// Equipment (2) and accessory (3) items are stored by their template type, not
					// by the slot from the message.
					if(location == 2 || location == 3)
					{
						item.slot = item.getTemplate().type;
					}
					Player.getLocal().getSlots(item.location)[item.slot] = item;
				}
			}
			Dialog current;
			if((current = dialog) instanceof CraftDialog)
			{
				CraftDialog craft;
				(craft = (CraftDialog)current).finished = true;
				craft.progress[0] = 50;
				craft.effect = new Effect(114, 0, 0);
				for(int i1 = 0; i1 < craft.materials.length; i1++)
				{
					craft.materials[i1] = null;
				}
				for(int i1 = 0; i1 < craft.results.length; i1++)
				{
					craft.results[i1] = null;
				}
				craft.results[0] = item;
				craft.resultItem = item;
			}
		}
		catch(Exception e1)
		{
		}
	}

	public final void onDisassembleResult(Message message)
	{
		try
		{
			byte location;
			if((location = message.reader.input.readByte()) == 2)
			{
				Player.getLocal().equipment[message.reader.input.readShort()] = null;
			}
			else if(location == 3)
			{
				Player.getLocal().accessories[message.reader.input.readShort()] = null;
			}
			else
			{
				Player.getLocal().bag[message.reader.input.readShort()] = null;
			}
			Item item;
			(item = new Item()).read(message);
			// The returned item goes into no inventory slot and only appears in the dialog; its
			// location is not set.
			item.slot = -1;
			Dialog current;
			if((current = dialog) instanceof DisassembleDialog)
			{
				DisassembleDialog disassemble;
				(disassemble = (DisassembleDialog)current).finished = true;
				disassemble.effect = new Effect(114, 0, 0);
				for(int i1 = 0; i1 < disassemble.materials.length; i1++)
				{
					disassemble.materials[i1] = null;
				}
				for(int i1 = 0; i1 < disassemble.results.length; i1++)
				{
					disassemble.results[i1] = null;
				}
				disassemble.candidates = null;
				disassemble.results[0] = item;
			}
		}
		catch(Exception e1)
		{
		}
	}

	public final void onUpgradeResult(Message message)
	{
		try
		{
			byte location = message.reader.input.readByte();
			short slot = message.reader.input.readShort();
			Item item;
			(item = new Item()).read(message);
			item.location = location;
			// Item and gold are both read before any slot is written, so a failed read leaves the
			// inventory untouched.
			getInstance().gold = message.reader.input.readInt();
			if(location == 2)
			{
				// The slot index comes from the message, while item.slot then takes the template
				// type; the two can differ.
				Player.getLocal().equipment[slot] = item;
				item.slot = item.getTemplate().type;
			}
			else if(location == 3)
			{
				Player.getLocal().accessories[slot] = item;
				item.slot = item.getTemplate().type;
			}
			else
			{
				Player.getLocal().bag[slot] = item;
			}
			Dialog current;
			if((current = dialog) instanceof UpgradeDialog)
			{
				UpgradeDialog upgrade;
				(upgrade = (UpgradeDialog)current).effect = new Effect(114, 0, 0);
				for(int i1 = 0; i1 < upgrade.materials.length; i1++)
				{
					upgrade.materials[i1] = null;
				}
				upgrade.targetItem = item;
				upgrade.finished = true;
				upgrade.updateView();
			}
			Dialog equipCurrent;
			if(!((equipCurrent = dialog) instanceof EquipDialog))
			{
				return;
			}
			EquipDialog equip = (EquipDialog)equipCurrent;
			// Only equipment (2) and accessory (3) upgrades get an equip-dialog effect, each at
			// its own position.
			if(location != 2)
			{
				if(location == 3)
				{
					equip.effect = new Effect(114, 118, 107);
				}
				return;
			}
			equip.effect = new Effect(114, 32, 107);
		}
		catch(Exception e1)
		{
		}
	}

	public final void onEnchantResult(Message message)
	{
		try
		{
			byte location = message.reader.input.readByte();
			short slot = message.reader.input.readShort();
			Item item;
			(item = new Item()).read(message);
			item.location = location;
			// Read before the inventory changes, for the same reason as in onUpgradeResult.
			boolean success = message.reader.input.readBoolean();
			if(location == 2)
			{
				Player.getLocal().equipment[slot] = item;
				item.slot = item.getTemplate().type;
			}
			else if(location == 3)
			{
				Player.getLocal().accessories[slot] = item;
				item.slot = item.getTemplate().type;
			}
			else
			{
				Player.getLocal().bag[slot] = item;
			}
			Dialog current;
			if((current = dialog) instanceof EnchantDialog)
			{
				EnchantDialog enchant;
				(enchant = (EnchantDialog)current).effect = new Effect(114, 0, 0);
				for(int i1 = 0; i1 < enchant.slots.length; i1++)
				{
					enchant.slots[i1] = null;
				}
				enchant.resultItem = item;
				enchant.finished = true;
				enchant.success = success;
				enchant.progress[2] = 50;
			}
		}
		catch(Exception e1)
		{
		}
	}

	public final void onRefineResult(Message message)
	{
		try
		{
			byte location = message.reader.input.readByte();
			short slot = message.reader.input.readShort();
			Item item;
			(item = new Item()).read(message);
			item.location = location;
			if(location == 2)
			{
				Player.getLocal().equipment[slot] = item;
				item.slot = item.getTemplate().type;
			}
			else if(location == 3)
			{
				Player.getLocal().accessories[slot] = item;
				item.slot = item.getTemplate().type;
			}
			else
			{
				Player.getLocal().bag[slot] = item;
			}
			Dialog current;
			if((current = dialog) instanceof RefineDialog)
			{
				RefineDialog refine;
				(refine = (RefineDialog)current).effect = new Effect(114, 0, 0);
				for(int i1 = 0; i1 < refine.slots.length; i1++)
				{
					refine.slots[i1] = null;
				}
				refine.resultItem = item;
				refine.finished = true;
			}
		}
		catch(Exception e1)
		{
		}
	}

	/**
	 * Consumes one byte and one item so that the payload is read through, and discards them.
	 */
	public static void skipItemPacket(Message message)
	{
		try
		{
			message.reader.input.readByte();
			new Item(0).read(message);
		}
		catch(Exception e1)
		{
		}
	}

	public static void onOfferSelected(Message message)
	{
		try
		{
			Dialog current;
			if((current = Game.getInstance().screen.dialog) instanceof ExchangeDialog)
			{
				ExchangeDialog exchange = (ExchangeDialog)current;
				// The dialog stays waiting, with the button disabled, unless an offer matches both
				// id and price. A read failure leaves it in that state too.
				exchange.waiting = true;
				exchange.confirmed = false;
				exchange.locked = false;
				exchange.button.setEnabled(false);
				short itemId = message.reader.input.readShort();
				int price = message.reader.input.readInt();
				byte resultType = message.reader.input.readByte();
				exchange.resultType = resultType;
				for(int i1 = 0; i1 < exchange.offers.length; i1++)
				{
					if(exchange.offers[i1].itemId == itemId && exchange.offers[i1].price == price)
					{
						exchange.waiting = false;
						exchange.selectedOffer = exchange.offers[i1];
						return;
					}
				}
			}
		}
		catch(Exception e1)
		{
		}
	}

	public final void onRepairResult(Message message)
	{
		try
		{
			byte location = message.reader.input.readByte();
			short slot = message.reader.input.readShort();
			Item item;
			(item = new Item()).read(message);
			item.location = location;
			if(location == 2)
			{
				Player.getLocal().equipment[slot] = item;
				item.slot = item.getTemplate().type;
			}
			else if(location == 3)
			{
				Player.getLocal().accessories[slot] = item;
				item.slot = item.getTemplate().type;
			}
			else
			{
				Player.getLocal().bag[slot] = item;
			}
			Dialog current;
			if((current = dialog) instanceof RepairDialog)
			{
				RepairDialog repair;
				(repair = (RepairDialog)current).effect = new Effect(114, 0, 0);
				for(int i1 = 0; i1 < repair.slots.length; i1++)
				{
					repair.slots[i1] = null;
				}
				repair.resultItem = item;
				repair.finished = true;
			}
		}
		catch(Exception e1)
		{
		}
	}

	public final void onFuseResult(Message message)
	{
		try
		{
			byte count = message.reader.input.readByte();
			for(int i1 = 0; i1 < count; i1++)
			{
				Player.getLocal().bag[message.reader.input.readShort()] = null;
			}
			byte resultCode = message.reader.input.readByte();
			Item item;
			(item = new Item()).read(message);
			// The bag slot comes from the item's own data, not from a separate field.
			Player.getLocal().bag[item.slot] = item;
			Dialog current;
			if((current = dialog) instanceof FuseDialog)
			{
				FuseDialog fuse;
				(fuse = (FuseDialog)current).effect = new Effect(114, 0, 0, 1);
				for(int i1 = 0; i1 < fuse.slots.length; i1++)
				{
					fuse.slots[i1] = null;
				}
				fuse.resultCode = resultCode;
				fuse.resultItem = item;
			}
		}
		catch(Exception e1)
		{
		}
	}

	public final void onMixResult(Message message)
	{
		try
		{
			byte count = message.reader.input.readByte();
			for(int i1 = 0; i1 < count; i1++)
			{
				Player.getLocal().bag[message.reader.input.readShort()] = null;
			}
			Item item;
			(item = new Item()).read(message);
			Player.getLocal().bag[item.slot] = item;
			Dialog current;
			if((current = dialog) instanceof MixDialog)
			{
				MixDialog mix;
				(mix = (MixDialog)current).effect = new Effect(114, 0, 0, 1);
				for(int i1 = 0; i1 < mix.slots.length; i1++)
				{
					mix.slots[i1] = null;
				}
				mix.resultCode = 0;
				mix.resultItem = item;
			}
		}
		catch(Exception e1)
		{
		}
	}

	public final void onTransferResult(Message message)
	{
		try
		{
			boolean success = message.reader.input.readBoolean();
			Player.getLocal().balance = message.reader.input.readInt();
			byte count = message.reader.input.readByte();
			for(int i1 = 0; i1 < count; i1++)
			{
				Player.getLocal().bag[message.reader.input.readShort()] = null;
			}
			Item item;
			(item = new Item()).read(message);
			item.location = message.reader.input.readByte();
			if(item.location == 2 || item.location == 3)
			{
				item.slot = item.getTemplate().type;
			}
			Player.getLocal().getSlots(item.location)[item.slot] = item;
			Dialog current;
			if((current = dialog) instanceof TransferDialog)
			{
				TransferDialog transfer;
				(transfer = (TransferDialog)current).effect = new Effect(114, 0, 0, 1);
				for(int i1 = 0; i1 < transfer.slots.length; i1++)
				{
					transfer.slots[i1] = null;
				}
				for(int i1 = 0; i1 < transfer.results.length; i1++)
				{
					transfer.results[i1] = null;
				}
				// 1 marks success and 2 failure. The new item is shown in result slot 1, not slot
				// 0.
				if(success)
				{
					transfer.resultCode = 1;
				}
				else
				{
					transfer.resultCode = 2;
				}
				transfer.results[1] = item;
			}
		}
		catch(Exception e1)
		{
		}
	}

	public final void onItemList(Message message)
	{
		try
		{
			// A negative count throws here and is swallowed, so the dialog is left as it was.
			Item[] items = new Item[message.reader.input.readByte()];
			for(int i1 = 0; i1 < items.length; i1++)
			{
				items[i1] = new Item();
				items[i1].read(message);
			}
			Dialog current;
			if((current = dialog) instanceof DisassembleDialog)
			{
				DisassembleDialog disassemble;
				(disassemble = (DisassembleDialog)current).candidates = items;
				Vector names = new Vector<>();
				try
				{
					// Listing starts at index 1, so candidates[0] is never offered. Labels use the
					// array index, for example "1. name" for candidates[1]. If a lookup fails, the
					// names gathered so far are kept.
					for(int i1 = 1; i1 < disassemble.candidates.length; i1++)
					{
						names.add(i1 + ". " + disassemble.candidates[i1].getTemplate().name);
					}
				}
				catch(Exception e1)
				{
				}
				String[] options;
				(options = new String[names.size() + 1])[0] = Texts.listHeader;
				for(int i1 = 0; i1 < names.size(); i1++)
				{
					options[i1 + 1] = (String)names.get(i1);
				}
				// at most eight rows are shown at once
				int rows;
				if((rows = options.length) > 8)
				{
					rows = 8;
				}
				ChoiceMenu choices = new ChoiceMenu(1004, options);
				disassemble.list.show(choices, rows);
			}
		}
		catch(Exception e1)
		{
		}
	}

	public final void onCraftPreview(Message message)
	{
		try
		{
			Item item;
			(item = new Item()).read(message);
			int price = message.reader.input.readInt();
			Dialog current;
			if((current = dialog) instanceof CraftDialog)
			{
				CraftDialog craft = (CraftDialog)current;
				craft.price = price;
				craft.results[0] = item;
				craft.resultItem = item.copy();
			}
		}
		catch(Exception e1)
		{
		}
	}

	public final void onUpgradePreview(Message message)
	{
		try
		{
			Item item;
			(item = new Item()).read(message);
			Dialog current;
			if((current = dialog) instanceof UpgradeDialog)
			{
				UpgradeDialog upgrade;
				(upgrade = (UpgradeDialog)current).targetItem = item.copy();
				upgrade.preview = UpgradeDialog.createPreview(upgrade.panels[1].getChild(1002, upgrade), upgrade, upgrade.targetItem);
			}
		}
		catch(Exception e1)
		{
		}
	}

	public final void onRemoteMessage(Message message)
	{
		try
		{
			if(!GameState.getInstance().hidden)
			{
				int senderId = message.reader.input.readInt();
				boolean flag = message.reader.input.readBoolean();
				// options 23, 24 and 8 block the message depending on its kind and sender
				if((!flag || !Options.getInstance().isEnabled(23)) && (flag || !Options.getInstance().isEnabled(24))
						&& (senderId != Player.getLocal().id || !Options.getInstance().isEnabled(8)))
				{
					String text = message.reader.readText();
					// Handled on its own thread, so this handler returns without waiting for it.
					new Thread(new MessageTask(this, text)).start();
				}
			}
		}
		catch(Exception e1)
		{
		}
	}

	public final void setViewMode(int mode)
	{
		try
		{
			if(mainPanel != null && sidePanel != null)
			{
				viewMode = mode;
				Options.getInstance().set(13, mode);
				// Both panels are detached and hidden first, so only the panel for the new mode
				// ends up attached.
				panel.remove(mainPanel);
				hidePanel(mainPanel);
				panel.remove(sidePanel);
				hidePanel(sidePanel);
				secondaryTab.selected = false;
				primaryTab.selected = false;
				switch(mode)
				{
				// Modes 0 and 1 share the main panel. Any other value still gets saved but leaves
				// both panels hidden and both tabs unselected.
				case 0:
				case 1:
					showPanel(mainPanel);
					panel.add(mainPanel);
					primaryTab.selected = true;
					break;
				case 2:
					showPanel(sidePanel);
					panel.add(sidePanel);
					secondaryTab.selected = true;
					break;
				default:
					break;
				}
				mainPanel.refresh();
				Game.getInstance().repaint();
			}
		}
		catch(Exception e1)
		{
		}
	}

	public final void refresh()
	{
		rebuild();
		Game.getInstance().repaint();
	}

	public static void announceItem(int count, Item item)
	{
		// Ids 269 to 273 are never announced. Id 826 and ids 792 to 798 are announced without a
		// count. All other items are announced only when the count is positive.
		if(item.id < 269 || item.id > 273)
		{
			if(item.id == 826)
			{
				MessageLog.add(9, Texts.noticeTitle, Texts.receivedPrefix + " " + item.getTemplate().name);
				Game.getInstance().screen.showMessage(Texts.receivedPrefix + " " + item.getTemplate().name, -1);
				return;
			}
			if(item.id >= 792 && item.id <= 798)
			{
				MessageLog.add(9, Texts.noticeTitle, Texts.receivedPrefix + " " + Texts.bonusLabel + " " + item.getTemplate().name);
				Game.getInstance().screen.showMessage(Texts.receivedPrefix + " " + Texts.bonusLabel + " " + item.getTemplate().name, -1);
				return;
			}
			if(count > 0)
			{
				MessageLog.add(9, Texts.noticeTitle, Texts.receivedPrefix + " " + Util.formatNumber(count) + " " + item.getTemplate().name);
				Game.getInstance().screen.showMessage(Texts.receivedPrefix + " " + Util.formatNumber(count) + " " + item.getTemplate().name, -1);
			}
		}
	}

	private static void dropWeakItems()
	{
		int minOptions;
		// A minimum of zero or less turns the filter off.
		if((minOptions = Preferences.getInstance().getMinOptions()) <= 0)
		{
			return;
		}
		// Walks from the last bag slot to the first.
		for(int i1 = Player.getLocal().bag.length - 1; i1 >= 0; i1--)
		{
			Item item;
			if((item = Player.getLocal().bag[i1]) != null && item.id >= 0 && item.getTemplate() != null)
			{
				switch(item.getTemplate().type)
				{
				case 2:
				case 4:
				case 6:
				case 8:
					// Options are counted by ';' splits, so "a;b;c" counts 3 and is kept when the
					// minimum is 3 or less. Trailing empty parts are dropped by split.
					if(item.options.split(";").length < minOptions)
					{
						discardItem(item);
					}
					break;
				default:
					break;
				}
			}
		}
	}

	private boolean tryAutoMerge(int maxId)
	{
		if(Preferences.getInstance().getAutoMerge() == 0)
		{
			return false;
		}
		Vector candidates = new Vector<>();
		for(int i2 = 0; i2 < Player.getLocal().bag.length; i2++)
		{
			if(Player.getLocal().bag[i2] != null && Player.getLocal().bag[i2].isMergeable() && Player.getLocal().bag[i2].id <= maxId)
			{
				candidates.add(Player.getLocal().bag[i2]);
			}
		}
		Collections.sort(candidates, Item.VALUE_ORDER);
		// At most the first 16 items in VALUE_ORDER are considered.
		int limit = candidates.size() > 16 ? 16 : candidates.size();
		int total = 0;
		Vector selected = new Vector<>();
		for(int i4 = 0; i4 < limit; i4++)
		{
			Item item = (Item)candidates.get(i4);
			selected.add(item);
			// enough value collected to reach the next item
			if((float)((total = (int)(total + Game.getInstance().itemValues[item.id])) * 100 / Game.getInstance().itemValues[maxId + 1]) >= mergePercent)
			{
				// If the target needs a higher level, preference 7 is set to -1 and saved, and no
				// request is sent.
				if(Game.getInstance().itemLevels[maxId + 1] > Player.getLocal().level)
				{
					Preferences prefs = Preferences.getInstance();
					prefs.options[7] = -1;
					prefs.save();
					Game.getInstance().screen.showMessage(Texts.levelTooLow, -48128);
					return false;
				}
				try
				{
					// The time is stamped before sending, and true is returned even if the send
					// throws.
					lastMergeTime = Util.now();
					Message request;
					(request = new Message((byte)108)).writeBoolean(true);
					request.writeInt(selected.size());
					for(int i5 = 0; i5 < selected.size(); i5++)
					{
						request.writeShort(((Item)selected.get(i5)).slot);
					}
					request.send();
				}
				catch(Exception e1)
				{
				}
				return true;
			}
		}
		return false;
	}

	private static void requestMode(int mode)
	{
		try
		{
			// Nothing is sent when the mode is already current. The pending flag is set before
			// sending, so it stays set if the send fails.
			if(mode != getInstance().currentMode)
			{
				modeChangePending = true;
				Message request;
				(request = new Message((byte)-7)).writeInt(mode);
				request.send();
			}
		}
		catch(Exception e1)
		{
			Util.logError(e1);
		}
	}

	private static void sendChoice(int choice)
	{
		try
		{
			Message request;
			(request = new Message((byte)-15)).writeInt(choice);
			request.send();
		}
		catch(Exception e1)
		{
		}
	}
}
