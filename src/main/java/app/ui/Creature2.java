/*
 * Represents one creature on the map, whose look, hit box, animation, behaviour effects and
 * overhead text are chosen from its numeric type and its mode. getTemplate resolves the shared
 * SpriteTemplate. For types 49 to 52 it swaps templates by the battle's bonusCount and the minutes
 * counted by currentLevel, and resizes the box each time. update moves a rising creature, steps
 * the animation through frames[mode], rebuilds the behaviour effects for a few types from player
 * and BattleScreen state, and retires finished ones. draw renders the lanes of the chosen
 * animation, and drawOverlay stacks name, progress, countdown, description and cursor above the
 * head.
 */
package app.ui;

import java.util.Vector;

public final class Creature2 extends Sprite3 {
	
	/**
	 * Label drawn above the head. update feeds it the head point each tick and clears the field
	 * once its update returns true.
	 */
	public FloatingLabel target;
    public short type;
    public short baseY;
    /**
     * WorldObject effects attached to the creature. update advances each one per tick and removes
     * it once it reports finished.
     */
    public Vector behaviors;
    /**
     * Two effect objects made once per creature and reused. The type rules in update add, test and
     * remove these same instances rather than new ones.
     */
    private WorldObject idleBehavior, chaseBehavior;
    /**
     * Index into template.animations, refreshed each update from frames[mode][frameIndex].
     */
    private byte animFrame;
    /**
     * While positive, each draw decrements it and tints on even values, so the tint shows on every
     * other drawn frame.
     */
    public int flashTimer;
    /** 0 normal, 4 to 6 drawn but not targetable (6 also not animated), 9 rising. */
    public byte mode;
    /** 2 draws flipped, 3 does not. */
    private byte moveStyle;
    /**
     * Position in the current frames[mode] row. It wraps to 0 at the row's end.
     */
    private short frameIndex;
    public boolean flipped;
    /** Client sprite of the ground shadow. */
    public int drawId;

    /**
     * Builds the creature at (x, y) with its template size, a random facing style (3 when
     * random(2) gives 0, else 2) and a random start frame in row 0. An exception from the template
     * lookup is swallowed, leaving whatever fields were set before it.
     */
    public Creature2(byte mode, int id, int x, int y) {
        this.behaviors = new Vector();
        this.idleBehavior = new WorldObject(112, 0, 0, -1);
        this.chaseBehavior = new WorldObject(113, 0, 0, -1);
        try {
            this.mode = mode;
            this.type = (short)id;
            this.set(x, y);
            this.setSize(this.getTemplate().width, this.getTemplate().height);
            if (MathUtil.random(2) == 0 ) {
            	this.moveStyle = 3;
            } else {
            	this.moveStyle = 2;
            }
            if (!this.isArmed()) {
                // The random starting frame keeps creatures of one type from all animating in
                // step.
                this.frameIndex = (short)MathUtil.random(this.getTemplate().frames[0].length);
            } else {
                this.frameIndex = (short)MathUtil.random(this.getTemplate().frames[0].length);
            }
        }
        catch (Exception ex) {}
    }
    
    /**
     * Non-armed types map straight to spriteTemplates[type]. Armed types at level 0 keep their own
     * type unless bonusCount lifts them to 50, 51 or 52. From level 1 the id is a bonus-dependent
     * base plus currentLevel() - 1, so bonusCount 7 gives base 116 and level 3 gives template 118.
     * For armed types every call also resets the box size, so the size follows the level.
     */
    public final SpriteTemplate getTemplate() {
        if(this.isArmed()) {
        	BattleScreen.getInstance();
        	SpriteTemplate template;
            if(currentLevel() == 0) {
                short id = this.type;
            	// The thresholds are strict. A bonusCount of 6 to 10 gives 50, 11 to 15 gives 51,
            	// and 16 or more gives 52. Five or less keeps the own type.
            	if (BattleScreen.getInstance().bonusCount > 15) {
            		id = 52;
				} else if (BattleScreen.getInstance().bonusCount > 10) {
					id = 51;
				} else if (BattleScreen.getInstance().bonusCount > 5) {
					id = 50;
				}
                template = Game2.getInstance().spriteTemplates[id];
            }
            else {
            	int id = 106;
            	// These are the same strict thresholds as at level 0. Up to 5 keeps base 106, then
            	// the base is 116, 131 and 151.
            	if (BattleScreen.getInstance().bonusCount > 15) {
            		id = 151;
				} else if (BattleScreen.getInstance().bonusCount > 10) {
            		id = 131;
				} else if (BattleScreen.getInstance().bonusCount > 5) {
            		id = 116;
				}
                template = Game2.getInstance().spriteTemplates[id + currentLevel() - 1];
            }
            this.setSize(template.width, template.height);
            return template;
        }
        return Game2.getInstance().spriteTemplates[this.type];
    }
    
    /**
     * Snaps y onto the block found under (x, y) unless mode is 6. Type 48 is lifted by 3 and gets
     * a fixed 40 by 22 box. The final y is recorded in baseY, which mode 9 returns to.
     */
    public final void updatePosition() {
    	ShortPoint p;
    	if (mode != 6) {
	    	if((p = Player.findBlockAt((int)this.x, (int)this.y)) != null) {
	            this.y = p.y;
	        }
    	}
    	if (this.type == 48) {
    		this.set(x, y - 3);
        	this.setSize(40, 22);
    	} else {
    		this.set(x, y);
    	}
        this.baseY = this.y;
    }
    
    @Override
    public final int getLeft() {
        // x is the horizontal centre and y the bottom edge. getTop() is y - height.
        return this.x - this.width / 2;
    }
    
    @Override
    public final int getRight() {
        // Integer halving loses a pixel on odd widths: width 41 at x 100 spans 80 to 120.
        return this.x + this.width / 2;
    }
    
    @Override
    public final int getTop() {
    	// Type 48 has its box raised 26 pixels above y, in both getTop and getBottom.
    	if (this.type == 48) {
    		return this.y - this.height - 26;
    	}
    	// For guards while actionType2 is 87, the top is capped at 330 and the bottom at 380. A
    	// guard at y 400 with height 30 gets the box 330 to 380.
    	if (this.isGuard() && BattleScreen.getInstance().actionType2 == 87) {
    		if (this.y > 330) {
    			return 330;
    		}
    	}
        return this.y - this.height;
    }
    
    @Override
    public final int getBottom() {
    	if (this.type == 48) {
    		return this.y - 26;
    	}
    	if (this.isGuard() && BattleScreen.getInstance().actionType2 == 87) {
    		if (this.y > 380) {
    			return 380;
    		}
    	}
        return this.y;
    }
    
    public final boolean isArmed() {
        // These types get the level-dependent templates in getTemplate.
        return this.type >= 49 && this.type <= 52;
    }
    
    public final void update() {
        try {
        	// Mode 9 rises 30 pixels per update. Once y drops below -5000 the creature returns to
        	// mode 0 at baseY.
        	if (this.mode == 9) {
        		this.y -= 30;
        		if (this.y < - 5000) {
        			this.mode = 0;
        			this.y = this.baseY;
        		}
        	}
        	// A missing hp or mp maximum is set to 100 on the template object itself. The
        	// spriteTemplates array shares that object with every creature resolving to the same
        	// id.
        	if(this.getTemplate().maxHp <= 0) {
                this.getTemplate().maxHp = 100;
            }
            if(this.getTemplate().maxMp <= 0) {
                this.getTemplate().maxMp = 100;
            }
            // Mode 6 stops after the rise and the stat defaults, so it neither animates nor runs
            // behaviours.
            if (this.mode == 6) {
				return;
        	}
            // The label is anchored at the horizontal centre, 2 pixels inside the top of the box.
            if(this.target != null && this.target.update(this.getCenterX(), this.y - this.height + 2)) {
            	this.target = null;
            }
            // The frame row is picked by mode, so the template needs a row for each mode that
            // reaches here. An out-of-range index throws, and the catch ends this update.
            ++this.frameIndex;
            if(this.frameIndex >= this.getTemplate().frames[this.mode].length) {
                this.frameIndex = 0;
            }
            this.animFrame = (byte)this.getTemplate().frames[this.mode][this.frameIndex];

            // Type 38 rebuilds its effects each tick. At player level 20 to 29 it chases when
            // abilityC exists and is visible, and idles when abilityC is null. It gets none when
            // abilityC exists but is hidden, or when the level is out of range.
            if (this.type == 38) {
            	this.behaviors.clear();
            	if (Player.getInstance().getLevel() >= 20 && Player.getInstance().getLevel() < 30) {
            		if (BattleScreen.getInstance().abilityC != null && BattleScreen.getInstance().abilityC.isVisible()) {
	                	this.behaviors.add(chaseBehavior);
	                } else if (BattleScreen.getInstance().abilityC == null) {
	                    this.behaviors.add(idleBehavior);
	                }
            	}
            } else if (this.type == 36) {
            	// Type 36 uses the same scheme with levels 30 to 39 and abilityD.
            	this.behaviors.clear();
            	if (Player.getInstance().getLevel() >= 30 && Player.getInstance().getLevel() < 40) {
            		if (BattleScreen.getInstance().abilityD != null && BattleScreen.getInstance().abilityD.isVisible()) {
	                	this.behaviors.add(chaseBehavior);
	                } else if (BattleScreen.getInstance().abilityD == null) {
	                    this.behaviors.add(idleBehavior);
	                }
            	}
            } else if (this.type == 23) {
            	// Type 23 uses level 10 and up, with no upper bound, keyed on bootSlot.
            	this.behaviors.clear();
            	if (Player.getInstance().getLevel() >= 10) {
            		if (BattleScreen.getInstance().bootSlot != null && BattleScreen.getInstance().bootSlot.isVisible()) {
	                	this.behaviors.add(chaseBehavior);
	                } else if (BattleScreen.getInstance().bootSlot == null) {
	                    this.behaviors.add(idleBehavior);
	                }
            	}
            } else if (this.type == 60) {
            	// Type 60 keys on the size of a class-specific unit stack instead of player level.
            	this.behaviors.clear();
            	int stackTypeId = 0;
            	// Class 1 to 4 selects the stack type. Any other value looks up entry 0.
            	if (Player.getInstance().classId == 1) {
                	stackTypeId = 8;
                } else if (Player.getInstance().classId == 2) {
                	stackTypeId = 3;
                } else if (Player.getInstance().classId == 3) {
                	stackTypeId = 15;
                } else if (Player.getInstance().classId == 4) {
                	stackTypeId = 21;
                }
                Unit2 stack = Player.getInstance().findUnit(stackTypeId);
                // Only a stack of 5 to 69 enables an effect. A missing unit leaves the list empty.
                if (stack != null && stack.stack >= 5 && stack.stack < 70) {
	            	if (BattleScreen.getInstance().abilityE != null && BattleScreen.getInstance().abilityE.isVisible()) {
	                	this.behaviors.add(chaseBehavior);
	                } else if (BattleScreen.getInstance().abilityE == null) {
	                    this.behaviors.add(idleBehavior);
	                }
                }
            } else if (this.type == 61) {
            	// Type 61 does not clear its list, so each effect is added once and kept until it
            	// finishes. An enemySide above 8 changes nothing, and -1 adds idle. Otherwise buff
            	// 162 adds idle while its value is below 8 and swaps idle for chase at exactly 8.
            	// Higher values or no buff change nothing.
            	if (BattleScreen.getInstance().enemySide <= 8) {
                	if (BattleScreen.getInstance().enemySide == -1) {
                		if (!this.behaviors.contains(this.idleBehavior)) {
	            			this.behaviors.add(this.idleBehavior);
                		}
                	} else {
                		StatusEffect crownEffect;
                		if ((crownEffect = Player.getInstance().getBuff(162)) != null) {
                			if (crownEffect.value < 8) {
                				if (!this.behaviors.contains(this.idleBehavior)) {
	                				this.behaviors.add(this.idleBehavior);
                				}
                			} else if (crownEffect.value == 8) {
                				if (!this.behaviors.contains(this.chaseBehavior)) {
	                				this.behaviors.remove(this.idleBehavior);
	                				this.behaviors.add(this.chaseBehavior);
                				}
                			}
                		}
                	}
                }
            }
            
            // Walks backwards so that removing a finished effect does not skip the next one.
            for(int i = this.behaviors.size() - 1; i >= 0; --i) {
                WorldObject effect = (WorldObject)this.behaviors.elementAt(i);
                effect.advance();
                if(effect.isFinished()) {
                    this.behaviors.removeElement(effect);
                }
            }
            // Types 0 to 2 keep their current flip.
            if(this.type <= 2) {
                return;
            }
            // This is the only place update sets flipped; draw may still clear it for moving
            // types.
            if (this.moveStyle != 2) {
            	this.flipped = false;
            } else {
            	this.flipped = true;
            }
        } catch (Exception ex) {}
    }
    
    @Override
    public final void draw(Graphics g) {
        try {
            // Nothing is drawn in mode 6 or while paused, and the flash counter does not count
            // down then.
            if(this.mode == 6 || MathUtil.isPaused()) {
                return;
            }
            if (this.flashTimer > 0) {
            	if ((this.flashTimer % 2) == 0) {
        			g.setColorScale(1.2f, 0.5f);
            	}
            	this.flashTimer--;
            }

        	
            int renderY = this.y;
            // Type 48 draws a client sprite and a label showing BattleScreen.originX 38 pixels
            // above y. It skips the lane drawing below.
            if (this.type == 48)
            {
            	SpriteCache.drawClient(g, 5, 0, this.x, renderY, 33);

                TextRenderer.drawText(TextRenderer.defaultStyle, g, CharacterNames.fortressLabel + " " + BattleScreen.getInstance().originX, this.x, this.y - 38, 2, -6488, -10275328);
            }
			else 
			{
	        	// Armed creatures draw 3 pixels higher, with an aura drawn from the template's
	        	// offsets.
	        	if (this.isArmed()) {
	        		renderY -= 3;
	        		Graphics.drawAura(g, this.getTemplate().spriteOffsetX, this.x, renderY, this.getTemplate().spriteOffsetY, Graphics.getShapes());
	        	}
	    		LaneSet frames = this.getTemplate().animations[this.animFrame];
		        // Types counted by isMoving are never drawn flipped, whatever update chose.
		        if (this.isMoving()) {
		        	this.flipped = false;
		        }
				// g.flipped is set only around the lane loop and reset right after it.
				g.flipped = true;
				for (int i = 0; i < frames.lanes.length; i++) {
					// Each lane is drawn at x offset by originY and at y plus its depth. The x
					// offset is mirrored to the left when flipped.
					if (this.flipped) {
						SpriteCache.drawChar(g, frames.lanes[i].originX, frames.lanes[i].getOffset(flipped), this.x - frames.lanes[i].originY, renderY + frames.lanes[i].depth, 33);
					} else {
						SpriteCache.drawChar(g, frames.lanes[i].originX, frames.lanes[i].getOffset(flipped), this.x + frames.lanes[i].originY, renderY + frames.lanes[i].depth, 33);
					}
				}
				g.flipped = false;

				g.restore();
			}
        } catch (Exception ex) {
		}
    }
    
 
 	/**
 	 * Returns lane 0 of the animation that row 4's first frame points to. Any failure, such as a
 	 * template with fewer than five rows, gives null.
 	 */
 	public final Lane getFirstAttack() {
 		try {
        	return this.getTemplate().animations[this.getTemplate().frames[4][0]].lanes[0];
        } catch (Exception ex) {
            return null;
        }
    }

    /** Turns to face the point: style 3 when it lies to the left, 2 to the right. */
    public final void faceTowards(ShortPoint point) {
        // An equal x leaves the style unchanged.
        if (point.x < this.x) {
            this.moveStyle = 3;
        } else if (point.x > this.x) {
            this.moveStyle = 2;
        }
    }
    
    @Override
    public final String getTitle() {
        return MathUtil.formatNumber(this.getTemplate().maxHp);
    }
    
    
    @Override
    public final String getSubtitle() {
        return this.getTemplate().name;
    }

    @Override
    public final void drawOverlay(Graphics g) {
	    // There is no overlay for type 48, while turnCount is positive, or in modes 4 and 6.
	    if(this.type == 48 || BattleScreen.getInstance().turnCount > 0 || this.mode == 4 || this.mode == 6) {
	        return;
	    }
	    int color = -1;
	    if(this.equals(BattleScreen.getInstance().camera)) {
	        color = -6488;
	    }
	    String name = null;
	    int y = this.y - this.height + 2;
	    
	    // Types 0 and 1 skip the names and description but can still get the cursor and label
	    // below.
	    if(this.type >= 2) {
	    	if(!Game2.hideNames) {
		        if(this.isGuard()) {
		            name = this.getTemplate().name;
		            y -= 10;
		            TextRenderer.drawText(g, name, this.x, y, 2, -2560);
		        }
		        else if(this.isArmed()) {
		            // The armed name shows bonusCount + 1 as its level. It is followed by a
		            // progress line n/maxLevel and a countdown until the maximum is reached.
		            name = this.getTemplate().name + CharacterNames.levelPrefix + (BattleScreen.getInstance().bonusCount + 1);
		            y -= 10;
		            TextRenderer.drawText(g, name, this.x, y, 2, color);
		            
	            	int maxLevel = 5 + BattleScreen.getInstance().bonusCount;
		            int n = currentLevel();
		            name = CharacterNames.progressLabel + n + "/" + maxLevel;
		            y -= 10;
		            TextRenderer.drawText(g, name, this.x, y, 2, -2560);
		            // The remaining seconds are 60 per level up to maxLevel minus the elapsed
		            // time, floored at 0. bonusCount 2 gives maxLevel 7 and 420 seconds, so 130
		            // elapsed shows 290 at level 2.
		            int n2 = 60 * maxLevel - (MathUtil.currentSeconds() - BattleScreen.getInstance().score);
		            if(n2 < 0) {
		                n2 = 0;
		            }
		            if(n < maxLevel) {
		            	name = MathUtil.formatTime(n2);
		                y -= 10;
		                TextRenderer.drawText(g, name, this.x, y, 2, -16711681);
		            }
		        }
		        else {
			        name = this.getTemplate().name;
		        	y -= 10;
		            TextRenderer.drawText(g, name, this.x, y, 2, color);
		        }
	    	}
		    if(this.getTemplate().description != null && this.getTemplate().description.length() > 0) {
		    	y -= 10;
		    	int color2 = -16712072;
	            TextRenderer.drawText(g, this.getTemplate().description, this.x, y, 2, color2);
	        }
	    }
	    // The cursor is shown above the camera's creature and above every guard.
	    if((BattleScreen.getInstance().camera != null && BattleScreen.getInstance().camera.equals(this)) || this.isGuard()) {
	    	y -= 10;
		    BattleScreen.getInstance().cursor.set(this.x, y);
            BattleScreen.getInstance().cursor.draw(g);
	    }
	    if (target != null) {
	    	target.draw(g);
	    }
	}

    @Override
    public final int getLayer() {
        // Order matters here. Type 48 returns 4 before isRanged, which also includes 48, could
        // give 6.
        if (this.type == 48 || this.isArmed()) {
            return 4;
        }
        if (this.isRanged()) {
            return 6;
        }
        if (this.isSpecialType()) {
            return 4;
        }
        return 3;
    }
    
    public final boolean isSpecialType() {
        return this.type == 47;
    }
    
    public final boolean isRanged() {
        return this.type == 48 || this.isGuard();
    }
    
    private boolean isGuard() {
        // Type 41 is not included.
        return this.type == 40 || this.type == 42 || this.type == 43 || this.type == 44 || this.type == 45 || this.type == 46;
    }
    
    public final boolean isMoving() {
        return this.isArmed() || this.type == 47 || this.type == 48 || this.isGuard();
    }

    // minutes elapsed since the score start, capped at the current maximum level
    private static int currentLevel() {
        // bonusCount 3 caps the level at 8, so 200 elapsed seconds give 3 and 900 give 8.
        int maxLevel = 5 + BattleScreen.getInstance().bonusCount;
        int level;
        if ((level = (MathUtil.currentSeconds() - BattleScreen.getInstance().score) / 60) > maxLevel) {
            level = maxLevel;
        }
        return level;
    }
}
