package app.ui;
import java.util.Vector;

public final class BattleScreen extends ScreenManager {
    public final void readBarList(Packet packet) {
    	try {
	        // The old array is kept so the page rule below can compare the old and new list
	        // lengths.
	        Alert[] tempBars = startThreads().bars;
	        // Wire order is the page, then the count, then per entry a long, a string, two ints
	        // and an item.
	        short newPage = packet.input.stream.readShort();
	        startThreads().bars = new Alert[packet.input.stream.readShort()];
	        for (int i = 0; i < startThreads().bars.length; i++) {
	        	startThreads().bars[i] = new Alert();
	        	startThreads().bars[i].expiresAt = packet.input.stream.readLong();
	        	startThreads().bars[i].text = packet.input.readString();
	        	startThreads().bars[i].posX = packet.input.stream.readInt();
	        	startThreads().bars[i].posY = packet.input.stream.readInt();
	        	startThreads().bars[i].source = new Item3();
	        	startThreads().bars[i].source.readFrom(packet);
	        }
	        for (int i = 0; i < stack.size(); i++) {
	        	if (stack.get(i) instanceof ShopScreen) {
	        		ShopScreen shopScreen = (ShopScreen)stack.get(i);
	        		// The page changes whenever the new list is non-empty. For an empty list it
	        		// changes only if the old list was not already empty.
	        		if (startThreads().bars.length > 0) {
	        			shopScreen.page = newPage;
	        		} else if (tempBars.length != startThreads().bars.length) {
	        			shopScreen.page = newPage;
	        		}
	        		shopScreen.getIsTouchMode();
	        		break;
	        	}
	        }
		} catch (Exception e) {
			
		}
    }

    public final void readTileTypeList(Packet packet) {
    	try {
	        startThreads().tileTypes = new Alert[packet.input.stream.readShort()];
	        for (int i = 0; i < startThreads().tileTypes.length; i++) {
	        	startThreads().tileTypes[i] = new Alert();
	        	startThreads().tileTypes[i].expiresAt = packet.input.stream.readLong();
	        	// Entries here carry no string on the wire; text comes from the current player's
	        	// tileSetId, so this layout is one field shorter than the bar list.
	        	startThreads().tileTypes[i].text = Player.current().tileSetId;
	        	startThreads().tileTypes[i].posX = packet.input.stream.readInt();
	        	startThreads().tileTypes[i].posY = packet.input.stream.readInt();
	        	startThreads().tileTypes[i].source = new Item3();
	        	startThreads().tileTypes[i].source.readFrom(packet);
	        }
	        for (int i = 0; i < stack.size(); i++) {
	        	if (stack.get(i) instanceof ShopScreen) {
	        		ShopScreen shopScreen = (ShopScreen)stack.get(i);
	        		shopScreen.layoutGrid();
	        		break;
	        	}
	        }
		} catch (Exception e) {
			
		}
    }

    public final void onShopEntityRemoved(Packet packet) {
    	try {
    		int playerObjectKey = packet.input.stream.readInt();
	        Player.current().removeEntity(playerObjectKey, false, true);
	        // The removed entity id is an int and the inventory slot index that follows is a
	        // short.
	        int entityObjectKey = packet.input.stream.readShort();
	        Player.current().inventory[entityObjectKey] = null;
	        if (current instanceof ShopScreen) {
	        	ShopScreen shopScreen = (ShopScreen)current;
	        	shopScreen.selectedUnit = null;
	        	shopScreen.quantityField.setText("");
	        	Game2.getInstance().screen.notifyMessage(CharacterNames.mobTargetCleared, 0xFFFFF600);
	        }
		} catch (Exception e) {
			
		}
    }

    public final void onShopEntityAdded(Packet packet) {
    	try {
	        int remoteObjectKey = packet.input.stream.readInt();
	        Player.current().addEntity(remoteObjectKey, false, true);
	        for (int i = 0; i < stack.size(); i++) {
	        	if (stack.get(i) instanceof ShopScreen) {
	        		ShopScreen shopScreen = (ShopScreen)stack.get(i);
	        		shopScreen.sendConfirm();
	        		shopScreen.sendBuyOrder();
	        		break;
	        	}
	        }
		} catch (Exception e) {
			
		}
    }

    public final void readGateList(Packet packet) {
    	try {
	        startThreads().gates.clear();
	        int gateCount = packet.input.stream.readShort();
	        for (int i = 0; i < gateCount; i++) {
	            RecordEntry recordEntry = new RecordEntry();
	            recordEntry.readFrom(packet);
	            startThreads().gates.add(recordEntry);
	        }
	        if (current instanceof RecipientPickerScreen) {
	        	RecipientPickerScreen recipientPickerScreen = (RecipientPickerScreen)current;
	        	recipientPickerScreen.buildRecipientList();
	        }
		} catch (Exception e) {
			
		}
    }

    public static void syncEntitiesNotifyAdd(Packet packet) {
    	try {
	        // Three ints in a fixed order: status, added id, removed id. Only the added entity
	        // gets true as the last argument here; the remove variant below does the opposite.
	        Player.current().setStatus(packet.input.stream.readInt(), false, false);
	        Player.current().addEntity(packet.input.stream.readInt(), false, true);
	        Player.current().removeEntity(packet.input.stream.readInt(), false, false);
		} catch (Exception e) {
			MathUtil.logError(e);
		}
    }

    public static void syncEntitiesNotifyRemove(Packet packet) {
    	try {
	        Player.current().setStatus(packet.input.stream.readInt(), false, false);
	        Player.current().addEntity(packet.input.stream.readInt(), false, false);
	        Player.current().removeEntity(packet.input.stream.readInt(), false, true);
		} catch (Exception e) {
			MathUtil.logError(e);
		}
    }

    public static void readAddedEntity(Packet packet) {
    	try {
	        Player.current().addEntity(packet.input.stream.readInt(), packet.input.stream.readBoolean(), true);
		} catch (Exception e) {
			MathUtil.logError(e);
		}
    }

    public static void readRemovedEntity(Packet packet) {
    	try {
	        Player.current().removeEntity(packet.input.stream.readInt(), packet.input.stream.readBoolean(), true);
		} catch (Exception e) {
			MathUtil.logError(e);
		}
    }

    public static void readStatus(Packet packet) {
    	try {
	        Player.current().setStatus(packet.input.stream.readInt(), packet.input.stream.readBoolean(), true);
		} catch (Exception e) {
			MathUtil.logError(e);
		}
    }

    public static void readValueChange(Packet packet) {
    	try {
	        int value = packet.input.stream.readInt();
	    	boolean isVisible = packet.input.stream.readBoolean();
	        // The delta is taken against the previous value, so lastValue must only change after
	        // both branches run. Example: lastValue 100 and value 150 report a gain of 50; value
	        // 70 reports a loss of 30.
	        if (value - Player.current().lastValue > 0) {
	        	String message = CharacterNames.gainedPrefix + " " + MathUtil.format(value - Player.current().lastValue) + " " + CharacterNames.textListTc[1];
	        	if (Player.isOnline()) {
	        		Channels.post(9, CharacterNames.notice, message);
	        	}
	        	if (isVisible) {
	        		Game2.getInstance().screen.notifyMessage(message, -1);
	        	}
	        	FloatingText.addEffect("+" + MathUtil.format(value - Player.current().lastValue), Player.current(), Player.current().floatingY, 10);
	    	} else if (value - Player.current().lastValue < 0) {
	    		// The message uses the negated delta, but the floating text below passes the
	    		// negative delta itself.
	    		String message = CharacterNames.lostPrefix + " " + MathUtil.format(-(value - Player.current().lastValue)) + " " + CharacterNames.textListTc[1];
	        	if (Player.isOnline()) {
	        		Channels.post(9, CharacterNames.notice, message);
	        	}
	        	if (isVisible) {
	        		Game2.getInstance().screen.notifyMessage(message, -1);
	        	}
	        	FloatingText.addEffect(MathUtil.format(value - Player.current().lastValue), Player.current(), Player.current().floatingY, 10);
	    	}
	        // Also runs when the delta is zero, which posts no message and shows no effect.
	        Player.current().lastValue = value;
		} catch (Exception e) {
			MathUtil.logError(e);
		}
    }

    //狀態設置——————————————————————————————————————————————————————
    public final void readTickAndState(Packet packet, boolean isStatic) {
    	try {
	        // The tick time comes before the state fields on the wire.
	        lastTickTime = packet.input.stream.readLong();
	        readState(packet, isStatic);
		} catch (Exception e) {
			
		}
    }

    //狀態設置——————————————————————————————————————————————————
    public final void readState(Packet packet, boolean isStatic) {
    	try {
	        long newState = packet.input.stream.readLong();
	        Player target = Player.current();
	
	        try {
	            // If reading or resolving the id fails, the state is applied to the local player
	            // instead.
	            target = findPlayerIncludingSelf(packet.input.stream.readInt());
	        } catch (Exception e) {
	
	        }
	
	        int previousFrame = target.getLevel();
	        target.applyValue(newState, isStatic);
	        // Slots and skill shortcuts are rebuilt only when applyValue changed the level and the
	        // unit is alive.
	        if (target.getLevel() != previousFrame && target.isAlive()) {
	        	activeSlot.refresh();
	        	startThreads().buildSkillShortcuts();
	            
				if (MainGame.getInstance().desktopLauncher != null) {
					MainGame.getInstance();
					String alertText = Game2.getInstance().configA + Game2.getInstance().configB.host + Game2.getInstance().configC + target.getLevel();
				}
	        }
		} catch (Exception e) {
			
		}
    }

    public static void resetGateEntry(Packet packet) {
    	try {
	        int targetId = packet.input.stream.readShort();
	        BattleScreen screen = startThreads();
	        RecordEntry recordEntry = null;
	
	        for (int i = 0; i < screen.gates.size(); i++) {
	            RecordEntry entry = (RecordEntry)screen.gates.get(i);
	            if (entry.id == targetId) {
	                recordEntry = entry;
	                break;
	            }
	        }
	
	        // This handler expects a gate whose id is targetId. When none matches, these
	        // assignments throw and the outer catch ends the handler without refreshing the popup.
	        recordEntry.extra = null;
	        recordEntry.minLevel = 0;
	        recordEntry.expireTime = 0;
	        recordEntry.gemPrice = 0;
	        recordEntry.maxCount = 0;
	        recordEntry.goldPrice = 0;
	        if (startThreads().current.selected2 != null && startThreads().current.selected2 instanceof ItemStatsPopup) {
	        	ItemStatsPopup itemStatsPopup = (ItemStatsPopup)startThreads().current.selected2;
	        	itemStatsPopup.startThreads();
	        }
		} catch (Exception e) {
			
		}
    }

    //合併可堆疊的相同物品，並重新編排欄位索引
    public static void compactItems(Item3[] items) {
    	try {
	        Vector merged = new Vector();
	        for (int i = 0; i < items.length; i++) {
	            if (items[i] != null) {
	                merged.add(items[i]);
	            }
	            // Every slot is cleared here, so after compaction any slot past the merged count
	            // stays null.
	            items[i] = null;
	        }
	
	        for (int i = 0; i < merged.size(); i++) {
	            Item3 first = (Item3)merged.get(i);
	            if (first.getTemplate().stackable) {
	                // Scans from the end so that removing index j never shifts an entry this loop
	                // has yet to visit.
	                for (int j = merged.size() - 1; j > i; j--) {
	                    Item3 other = (Item3)merged.get(j);
	                    // Two items merge only when itemId, grade and stack all match, and the
	                    // later item's quantity is added onto the earlier one. Example: slots
	                    // [A×3, null, A×2, B] give merged [A×5, B], stored at slots 0 and 1 with
	                    // the rest null.
	                    if (other.itemId == first.itemId && other.grade == first.grade && other.stack == first.stack) {
	                        first.setQuantity(first.getQuantity() + other.getQuantity());
	                        merged.remove(j);
	                    }
	                }
	            }
	        }
	
	        // Renumbers slot fields to match the new array positions, 0 to merged.size() - 1.
	        short slot = 0;
	        while (slot < merged.size()) {
	            items[slot] = (Item3)merged.get(slot);
	            Item3 item = items[slot];
	            short currentSlot = slot;
	            slot = (short)(currentSlot + 1);
	            item.slot = currentSlot;
	        }
		} catch (Exception e) {
			
		}
    }

    public final void onMailSent(Packet packet) {
    	try {
	        int remoteObjectKey = packet.input.stream.readInt();
	        Player.current().addEntity(remoteObjectKey, false, false);
	        int localObjectKey = packet.input.stream.readInt();
	        Player.current().removeEntity(localObjectKey, false, true);
	        int entityObjectKey = packet.input.stream.readShort();
	        // A negative slot index means no inventory slot is cleared.
	        if (entityObjectKey >= 0) {
	            Player.current().inventory[entityObjectKey] = null;
	        }
	
	        if (current instanceof MailComposeScreen) {
	        	MailComposeScreen mailComposeScreen = (MailComposeScreen)current;
	
	            // Errors in the recent-name list are caught here, so the form is still cleared
	            // afterwards.
	            try {
	                String recipient = mailComposeScreen.bodyField.getText().trim();
	                if (recipient.length() > 0) {
	                    // Removing before inserting moves an existing name to the front instead of
	                    // duplicating it.
	                    startThreads().groups.remove(recipient);
	                    startThreads().groups.insertElementAt(recipient, 0);
	
	                    // Keeps indices 0 to 10, so the list holds at most 11 names.
	                    for (int i = startThreads().groups.size() - 1; i > 10; i--) {
	                        startThreads().groups.removeElementAt(i);
	                    }
	                }
	            } catch (Exception e) {
	                MathUtil.logError(e);
	            }
	
	            mailComposeScreen.sendButton.setEnabled(startThreads().groups.size() == 0);
	            MailComposeScreen.saveNameCaches();
	            mailComposeScreen.bodyField.setText("");
	            mailComposeScreen.subjectField.setText("");
	            mailComposeScreen.toField.setText("");
	            mailComposeScreen.attachField.setText("");
	            mailComposeScreen.replyTarget = null;
	        }
	
	        Game2.getInstance().screen.notifyMessage(CharacterNames.mailSent, 0xFFFFF600);
		} catch (Exception e) {
			
		}
    }

    public final void readWaitTimeAndInventory(Packet packet) {
    	try {
	        if (current instanceof ProgressWindow) {
	        	ProgressWindow progressWindow = (ProgressWindow)current;
	            progressWindow.close();
	        }
	
	        Player.current().waitTime = packet.input.stream.readInt();
	        // The wait time is read before the inventory because both come from the same packet in
	        // this order.
	        Player.current().fillInventory(packet, Player.current().inventory);
		} catch (Exception e) {
			
		}
    }

    public final void reloadInventory(Packet packet) {
    	try {
	        if (current instanceof ProgressWindow) {
	        	ProgressWindow progressWindow = (ProgressWindow)current;
	            progressWindow.close();
	        }
	
	        Player.current();
	        Player.addEntity(packet.input.stream.readInt(), false, true);
	        int itemCount = packet.input.stream.readShort();
	
	        // Every slot is cleared first, so slots missing from the packet end up empty. Each
	        // item is stored at the slot index it carries.
	        for (int i = 0; i < Player.current().inventory.length; i++) {
	        	Player.current().inventory[i] = null;
	        }
	
	        for (int i = 0; i < itemCount; i++) {
	            Item3 item3 = new Item3();
	            item3.readFrom(packet);
	            Player.current().inventory[item3.slot] = item3;
	        }
	
	        Game2.getInstance().screen.notifyMessage(CharacterNames.shopLoaded, 0xFFFFF600);
		} catch (Exception e) {
			
		}
    }

    public final void readProgressItems(Packet packet) {
    	try {
	        if (current instanceof ProgressWindow) {
	        	ProgressWindow progressWindow = (ProgressWindow)current;
	        	progressWindow.stage = 1;
	        	progressWindow.total = packet.input.stream.readInt();
	        	// The payload is read only while a ProgressWindow is current; otherwise the
	        	// handler consumes nothing.
	        	byte itemCount = packet.input.stream.readByte();
	
	        	for (int i = 0; i < itemCount; i++) {
	        		progressWindow.items[i] = new Item3();
	        		progressWindow.items[i].readFrom(packet);
	        	}
	
	        	// The deadline is set only when phase already equals the stage just set to 1.
	        	if (progressWindow.phase == progressWindow.stage) {
	        		progressWindow.deadline = MathUtil.now() + 5999L;
	        	}
	        }
		} catch (Exception e) {
			
		}
    }

    public final void addPendingEntry(Packet packet) {
    	try {
	        PinnedEntry pinnedEntry = new PinnedEntry();
	        pinnedEntry.name = packet.input.readString();
	        pinnedEntry.pinned = packet.input.stream.readBoolean();
	        startThreads().pending.add(pinnedEntry);
	        if (current instanceof FriendsScreen) {
	        	FriendsScreen friendsScreen = (FriendsScreen)current;
	        	friendsScreen.saveSlotStates();
	        }
		} catch (Exception e) {
			MathUtil.logError(e);
		}
    }

    public final void removePendingEntry(Packet packet) {
    	try {
	        String targetName = packet.input.readString();
	
	        // Only the first entry with a matching name is removed.
	        for (int i = 0; i < startThreads().pending.size(); i++) {
	        	PinnedEntry entry = (PinnedEntry)startThreads().pending.elementAt(i);
	            if (entry.name.equals(targetName)) {
	            	startThreads().pending.remove(entry);
	                break;
	            }
	        }
	
	        if (current instanceof FriendsScreen) {
				FriendsScreen friendsScreen = (FriendsScreen)current;
	            friendsScreen.saveSlotStates();
	        }
		} catch (Exception e) {
			MathUtil.logError(e);
		}
    }

    public final void updatePendingEntry(Packet packet) {
    	try {
	        String targetName = packet.input.readString();
	
	        for (int i = 0; i < startThreads().pending.size(); i++) {
	        	PinnedEntry pinnedEntry = (PinnedEntry)startThreads().pending.elementAt(i);
	            if (pinnedEntry.name.equals(targetName)) {
	            	// The flag is read only when a matching name exists, so on no match it is left
	            	// unread.
	            	pinnedEntry.pinned = packet.input.stream.readBoolean();
	                break;
	            }
	        }
	
	        if (current instanceof FriendsScreen) {
	        	FriendsScreen friendsScreen = (FriendsScreen)current;
	            friendsScreen.saveSlotStates();
	        }
		} catch (Exception e) {
			MathUtil.logError(e);
		}
    }

    public final void addContact(Packet packet) {
    	try {
	        RankedName rankedName = new RankedName();
	        rankedName.label = packet.input.readString();
	        rankedName.priority = packet.input.stream.readByte();
	        rankedName.highlighted = packet.input.stream.readBoolean();
	        startThreads().contactList.add(rankedName);
	        // Recomputed after every change to contactList so active3 stays in step with it.
	        refreshContactFlag();
	        if (current instanceof InputDialog) {
	        	InputDialog inputDialog = (InputDialog)current;
	            inputDialog.reset();
	            inputDialog.payload.clear();
	        } else if (current instanceof FriendsScreen) {
	        	FriendsScreen friendsScreen = (FriendsScreen)current;
	            friendsScreen.applySlot();
	        }
		} catch (Exception e) {
			MathUtil.logError(e);
		}
    }

    public final void updateContact(Packet packet) {
    	try {
	        String targetName = packet.input.readString();
	
	        for (int i = 0; i < startThreads().contactList.size(); i++) {
	        	RankedName rankedName = (RankedName)startThreads().contactList.get(i);
	            if (rankedName.label.equals(targetName)) {
	            	// The priority and highlight are read only for a matching label, so an unknown
	            	// label leaves them unread.
	            	rankedName.priority = packet.input.stream.readByte();
	            	rankedName.highlighted = packet.input.stream.readBoolean();
	                break;
	            }
	        }
	
	        if (current instanceof InputDialog) {
	        	InputDialog inputDialog = (InputDialog)current;
	            inputDialog.reset();
	            inputDialog.payload.clear();
	        } else if (current instanceof FriendsScreen) {
	        	FriendsScreen friendsScreen = (FriendsScreen)current;
	            friendsScreen.applySlot();
	        }
	
	        refreshContactFlag();
		} catch (Exception e) {
			MathUtil.logError(e);
		}
    }

    //只要有任一聯絡人的 priority 為 2，就設定 active3
    public final void refreshContactFlag() {
        active3 = false;

        for (int i = 0; i < contactList.size(); i++) {
            if (((RankedName)contactList.get(i)).priority == 2) {
                active3 = true;
                break;
            }
        }
    }

    public final void onContactRequest(Packet packet) {
    	try {
	        RankedName rankedName = new RankedName();
	        rankedName.label = packet.input.readString();
	        rankedName.priority = packet.input.stream.readByte();
	        startThreads().contactList.add(rankedName);
	        refreshContactFlag();
	        Game2.getInstance().screen.notifyMessage(rankedName.label + CharacterNames.friendRequestText, 0xFFFFF600);
	        if (startThreads().current instanceof FriendsScreen) {
	        	FriendsScreen friendsScreen = (FriendsScreen)startThreads().current;
	            friendsScreen.applySlot();
	        }
		} catch (Exception e) {
			MathUtil.logError(e);
		}
    }

    public final void removeContact(Packet packet) {
    	try {
	        String targetName = packet.input.readString();
	
	        for (int i = 0; i < startThreads().contactList.size(); i++) {
	        	RankedName rankedName = (RankedName)startThreads().contactList.get(i);
	            if (rankedName.label.equals(targetName)) {
	            	startThreads().contactList.remove(rankedName);
	                break;
	            }
	        }
	
	        if (startThreads().current instanceof FriendsScreen) {
	        	FriendsScreen friendsScreen = (FriendsScreen)startThreads().current;
	            friendsScreen.applySlot();
	        }
	
	        refreshContactFlag();
		} catch (Exception e) {
			MathUtil.logError(e);
		}
    }

    public final void readKeyStateAndItems(Packet packet) {
    	try {
	    	keyState.itemId = packet.input.stream.readByte();
	    	keyState.slot = packet.input.stream.readByte();
	    	keyState.count = packet.input.stream.readByte();
	    	keyState.equipped = packet.input.stream.readBoolean();
	        int cardPayloadCount = packet.input.stream.readShort();
	
	        for (int i = 0; i < cardPayloadCount; i++) {
	            Item3 slotItem = new Item3();
	            slotItem.readFrom(packet);
	            // A stack of 0 clears the slot instead of storing the item.
	            if (slotItem.stack == 0) {
	            	Player.current().inventory[slotItem.slot] = null;
	            } else {
	            	Player.current().inventory[slotItem.slot] = slotItem;
	            }
	        }
	
	        if (startThreads().current instanceof TradeWindow) {
	        	TradeWindow tradeWindow = (TradeWindow)startThreads().current;
	        	tradeWindow.startGame(keyState.slot);
	        }
		} catch (Exception e) {
			MathUtil.logError(e);
		}
    }

    public final void resetKeyState() {
    	try {
	    	// -1 marks every key field as unset, and the trade window's hit fields use the same
	    	// sentinel.
	    	keyState.itemId = keyState.count = keyState.slot = -1;
	    	keyState.equipped = false;
	        if (startThreads().current instanceof TradeWindow) {
	        	TradeWindow tradeWindow = (TradeWindow)startThreads().current;
	        	tradeWindow.hitKind = tradeWindow.hitIndex = -1;
	        }
		} catch (Exception e) {
			MathUtil.logError(e);
		}
    }

    public final void readKeyState(Packet packet) {
    	try {
	    	keyState.itemId = packet.input.stream.readByte();
	    	keyState.slot = packet.input.stream.readByte();
	    	keyState.count = packet.input.stream.readByte();
	    	keyState.equipped = packet.input.stream.readBoolean();
	        if (startThreads().current instanceof TradeWindow) {
	        	TradeWindow tradeWindow = (TradeWindow)startThreads().current;
	        	tradeWindow.startGame(keyState.slot);
	        }
		} catch (Exception e) {
			MathUtil.logError(e);
		}
    }

    private void handleTarget(Unit2 focusTarget2D, boolean flag) {
        // Nothing happens during a transition, while dead, or while a dialog or menu is open.
        if (!isInTransitState() && !Player.current().isDead() && !Player.current().inDialog && !Player.current().inMenu) {
            activeTrade = null;
            // A moving player only stops. Targeting runs on a later call, once the player is
            // standing still.
            if (Player.current().isMoving()) {
            	Player.current().stopMoving();
            } else {
            	doneFlag = false;
                if (!Player.current().isPaused()) {
                    if (focusTarget2D == null) {
                        // With no target, interaction still runs when the bottom bar exists, with
                        // currentAnimation set to null.
                        if (bottomBar != null) {
                        	doneFlag = true;
                        	currentAnimation = focusTarget2D;
                        	interactWithTarget();
                        }
                    } else if (focusTarget2D.isSpecialA()) {
                    	Player.current().pendingTarget = null;
                    	Player.current().clearTarget();
                    	Player.current().useItem(focusTarget2D, null, true);
                    } else if (focusTarget2D.getTemplate().kind == 6) {
                        notifyMessage(CharacterNames.blockedText, 0xFFFFFFFF);
                    } else if (bottomBar != null) {
                    	doneFlag = true;
                    	currentAnimation = focusTarget2D;
                        // These targets drop the player's current and pending target before the
                        // interaction.
                        if (focusTarget2D.isTypeFive()) {
                        	Player.current().pendingTarget = null;
                        	Player.current().clearTarget();
                        }
                        interactWithTarget();
                    } else {
                    	findNextTarget(false);
                    }
                }
            }
        }
    }

    public static void readHp(Packet packet, Player unit) {
    	try {
	        // The id is on the wire only when no unit is passed in; the two ints after it are
	        // maxHp and then hp.
	        if (unit == null) {
	            unit = startThreads().findPlayer(packet.input.stream.readInt());
	        }
	        unit.maxHp = packet.input.stream.readInt();
	        unit.hp = packet.input.stream.readInt();
		} catch (Exception e) {
			
		}
    }

    public final void readTargetValue(Packet packet) {
    	try {
	        Player unit = findPlayerIncludingSelf(packet.input.stream.readInt());
	        unit.targetValue = packet.input.stream.readInt();
	        // The value is copied to the linked unit so both show the same amount.
	        if (unit.linkedUnit != null) {
	        	unit.linkedUnit.amount = unit.targetValue;
	        }
		} catch (Exception e) {
			MathUtil.logError(e);
		}
    }

    public static void readHpChange(Packet packet, Player unit, boolean isLivingEntity) {
    	try {
	    	// The mode is 3 for a unit passed in and 0 for one looked up by id.
	    	int spriteMode = 3;
	        if (unit == null) {
	            unit = startThreads().findPlayer(packet.input.stream.readInt());
	            spriteMode = 0;
	        }
	
	        if (unit != null) {
	            int maxHealth;
	            if (isLivingEntity) {
	                // The new hp is a short for this kind of entity and an int otherwise.
	                maxHealth = packet.input.stream.readShort();
	            } else {
	                maxHealth = packet.input.stream.readInt();
	            }
	
	            // Damage text appears only when hp drops and the old hp was within maxHp. Example:
	            // hp 80 of 100 falling to 50 shows 30.
	            if (maxHealth < unit.hp && unit.hp <= unit.maxHp) {
	                FloatingText.addEffect(MathUtil.format(unit.hp - maxHealth), unit, unit.barY + 28, spriteMode);
	            }
	
	            unit.hp = maxHealth;
	            // At zero or below, two shorts and a name follow on the wire.
	            if (unit.hp <= 0) {
	            	unit.targetX = packet.input.stream.readShort();
	            	unit.targetY = packet.input.stream.readShort();
	            	unit.setName(packet.input.readString());
	            }
	        }
		} catch (Exception e) {
			MathUtil.logError(e);
		}
    }

    public static void readPosition(Packet packet, Player unit) {
    	try {
	        if (unit == null) {
	            unit = startThreads().findPlayer(packet.input.stream.readInt());
	        }
	
	        // An unknown id leaves the coordinates unread.
	        if (unit != null) {
	        	unit.posX = packet.input.stream.readInt();
	        	unit.posY = packet.input.stream.readInt();
	        }
		} catch (Exception e) {
			MathUtil.logError(e);
		}
    }

    public static void readPosY(Packet packet, Player unit, boolean isMovingEntity) {
    	try {
	        if (unit == null) {
	        	unit = startThreads().findPlayer(packet.input.stream.readInt());
	        }
	
	        if (unit == null) {
	        	return;
	        } else {
				// Moving entities send y as a short, and others send it as an int.
				if (!isMovingEntity) {
					unit.posY = packet.input.stream.readInt();
				} else {
					unit.posY = packet.input.stream.readShort();
				}
			}
		} catch (Exception e) {
			MathUtil.logError(e);
		}
    }

	public static int frameCount;
	public static long lastFrameTime;
	public static short[][] tileGrid;
	public static int pendingCount;
	public Vector entities = new Vector();
	public BarrierSet map;
	public Vector effects2 = new Vector();
	public Vector gates;
	public Vector contactList;
	public Vector pending;
	public int columnCount;
	public Vector actors = new Vector();
	public Vector debris;
	public Vector cachedList;
	public Vector effects;
	public Vector actors2;
	public Vector hiddenUnits = new Vector();
	public Vector buffer = new Vector();
	public Label2 abilityB;
	public Label2 abilityD;
	public Label2 abilityE;
	public IconDropdownBox iconDropdown;
	public IconNode activeWeapon;
	public Button[] slots = new Button[4];
	public Button actorHead;
	public ActionItem actionItem;
	public Sprite3 camera;
	public ChatBox activeSlot;
	public boolean hidden;
	public boolean doneFlag;
	public boolean allowed;
	public boolean actionPending;
	public boolean active3;
	public int selectedSlot;
	public LayoutGroup bottomBar;
	public ItemRef keyState = new ItemRef();
	private Unit2 currentAnimation;
	public TileInfo activeTrade;
	public TileInfo focusTarget;
	public PanelGroup leftPanel;
	public PanelGroup bottomMenu;
	public PanelGroup navZone;
	public long lastTickTime;
	public int lineCount;
	public Vector doors;
	public Label2 abilityF;
	public Button selected4;
	private int accumY;
	private Vector chatLog = new Vector();
	public boolean isBusy = false;
}
