/*
 * Draws and updates one animated creature on the map. paint picks the name-label style from chat
 * entries and marked type ids, then draws one of three things: the dead sprite, the casting frame
 * for action 19, or the normal frame or the ship in four layers. After that it draws the name, the
 * floating effects and the status icons. update runs the per-tick logic and may snap the creature
 * back home early. setAction swaps the frame table and zeroes frameWidth, so the next paint
 * recomputes the frame size from the image.
 */
package app.game;

import app.game.com.silvershield.haitacVN.Canvas;
import app.game.com.silvershield.haitacVN.EntityList;
import app.game.com.silvershield.haitacVN.ImageUtil;
import app.game.com.silvershield.haitacVN.TextUtil;

public final class MonsterSprite extends Actor {
	// offsets of the four icons drawn around the sprite for status icon 4
	private int effectOffsets[][] = {
		{-19, -40}, {-12, -67}, {9, -52}, {30, -60}
	};
	
	/**
	 * Starts in state 0 with paintState 5, with spawn and home both at (x, y) and a random
	 * starting frame index so that neighbours do not animate in step.
	 */
	public MonsterSprite(final short typeId, final byte mode, final String name, final int x, final int y) {
		new EntityList("Other_Player.vecEffShip");
		final byte largeFrameSet = 4;
		this.frameHeight = 52;
		if(Config.viewMode == 4) { this.setFrameSet(largeFrameSet, 3); this.frameWidth = 100; } else { this.setFrameSet(7, 7); this.frameWidth = 26; }
		this.mode = mode;
		this.name = name;
		this.typeId = typeId;
		this.posX = x;
		this.posY = y;
		this.spawnX = x;
		this.spawnY = y;
		this.homeX = x;
		this.homeY = y;
		this.counter = 0;
		this.frameIndex = MathUtil.randomInt(frameTable.length);
		this.state = 0;
		this.paintState = 5;
		this.init();
	}
	
	/**
	 * drawState starts as paintState. It becomes 4 when a chat entry has this name, and 6 when
	 * typeId is in markedTypeIds; 6 wins because it is checked last.
	 */
	public final void paint(final Canvas canvas) {
		if (!this.active) { return; }
		byte drawState = this.paintState;
		if (GameData.chatEntries.size() > 0) {
			for (int i = 0; i < GameData.chatEntries.size(); ++i) {
				final ChatEntry chatEntry = (ChatEntry)GameData.chatEntries.elementAt(i);
				if (chatEntry.name.compareTo(this.name) == 0) {
					drawState = 4;
					break;
				}
			}
		}
		if (GameData.markedTypeIds.length > 0) {
			for (int i = 0; i < GameData.markedTypeIds.length; ++i) {
				if (this.typeId == GameData.markedTypeIds[i]) {
					drawState = 6;
				}
			}
		}
		if (this.isDead()) {
			if (this.state == 4) {
				if (!this.hasCustomFrames) {
					canvas.drawImage(Sprite.deadImage, this.bubbleX + 1, this.bubbleY, 3);
					this.drawBubble(canvas, this.bubbleX, this.bubbleY - this.bubbleHeight);
				} else {
					if (Config.viewMode != 4) { this.drawShadow(canvas, this.posX); }
					// The source row is frameIndex / 5 modulo frameCount; for example, frameIndex
					// 12 with 2 frames gives 12 / 5 = 2, and 2 % 2 = 0, so row 0. The drawn height
					// grows by one pixel for every 10 animTick.
					canvas.drawRegion(GameObject.deathEffect.image, 0, this.frameIndex / 5 % GameObject.deathEffect.frameCount * GameObject.deathEffect.frameHeight, GameObject.deathEffect.frameWidth, GameObject.deathEffect.frameHeight - 2 + this.animTick / 10, 0, this.posX - 4, this.posY - this.yOffset, 36);
				}
			} else {
				this.drawDead(canvas, 0);
			}
		} else {
			if (this.action == 19) {
				if (this.state == 4) {
					if (this.pathIndex >= 0) {
						this.drawPath(canvas, this.posX, 0, this.pathIndex);
					}
					final FrameImage frameImage = ResourceCache.getImage(this.imageId, ResourceCache.spriteGroup, (short)1000);
					if (frameImage != null && frameImage.image != null) {
						canvas.drawRegion(frameImage.image, 0, this.frames[this.state][this.frameIndex] * this.frameHeight, this.frameWidth, this.frameHeight, (this.flipFlag == 2) ? 2 : 0, this.posX, this.posY - this.yOffset, 33);
					}
				}
				// yOffset is cleared on every paint during action 19, so any lift lasts only one
				// frame.
				this.yOffset = 0;
			}
			if (this.state != 4) {
				if (this.frames != null) {
					final FrameImage frameImage = ResourceCache.getImage(this.imageId, ResourceCache.spriteGroup, (short)1000);
					int frameState = this.state;
					// on a ship the walking frames are replaced by the standing ones
					if ((Config.viewMode == 4 || this.controlled != 0) && this.ship != null && this.state == 1) {
						frameState = 0;
					}
					// Clamps a state with no frame row to row 0, and a frame index past the row's
					// end to 0, so the array lookups below stay in range.
					if (frameState > this.frames.length - 1) {
						frameState = 0;
					}
					if (this.frameIndex > this.frames[frameState].length - 1) {
						this.frameIndex = 0;
					}
					if (this.imageId != 999) {
						canvas.drawImage(GameObject.shadow, this.posX, this.posY - 3, 3);
					}
					if (frameImage != null && frameImage.image != null) {
						// setAction zeroes frameWidth, so this recomputes the size: frameSpeed
						// doubles as the number of frames stacked vertically. For example, a
						// 360-pixel-high image with frameSpeed 9 gives 40-pixel frames.
						if (this.frameWidth <= 0 || this.frameHeight <= 0) {
							this.frameHeight = ImageUtil.getHeight(frameImage.image.source) / this.frameSpeed;
							this.frameWidth = ImageUtil.getWidth(frameImage.image.source);
						}
						final int drawY = this.posY - this.yOffset;
						// The && binds first. The plain sprite is drawn unless the creature is in
						// view mode 4 or controlled, and also has a ship whose typeId equals its
						// own; only then is the ship drawn instead.
						if (Config.viewMode != 4 && this.controlled == 0 || this.ship == null || this.ship.typeId != this.typeId) {
							canvas.drawRegion(frameImage.image, 0, this.frames[frameState][this.frameIndex] * this.frameHeight, this.frameWidth, this.frameHeight, this.transform, this.posX, drawY, 33);
						} else {
							// The ship parts are drawn back, body, sail, front, so each later
							// layer covers the earlier one.
							this.ship.paintBack(canvas);
							this.ship.paintBody(canvas);
							this.ship.paintSail(canvas);
							this.ship.paintFront(canvas);
						}
					}
				}
			}
		}
		this.paintName(canvas, drawState, 0);
		if (this.effects.count > 0) {
			// Floating effect text sits 30 pixels above the top of the frame.
			this.effects.paint(canvas, TextUtil.font, this.posX + 1, this.posY - this.frameHeight - 30, 2);
		}
		if (StatusIcons.image != null) {
			if (this.statusIcon > 0) {
				// result unused
				new StringBuffer("type paint=").append(this.statusIcon).toString();
			}
			// Status icons are 20x20 tiles stacked at source y 0, 20 and 40. Status 3 shows both
			// the left (status 1) and the right (status 2) icon.
			if (this.statusIcon == 1 || this.statusIcon == 3) {
				canvas.drawRegion(StatusIcons.image, 0, 0, 20, 20, 0, this.posX - 20, this.posY - 50, 3);
			}
			if (this.statusIcon == 2 || this.statusIcon == 3) {
				canvas.drawRegion(StatusIcons.image, 0, 20, 20, 20, 0, this.posX + 20, this.posY - 50, 3);
			}
			if (this.statusIcon == 4) {
				for (int i = 0; i < 4; ++i) {
					canvas.drawRegion(StatusIcons.image, 0, 40, 20, 20, 0, this.posX + this.effectOffsets[i][0], this.posY + this.effectOffsets[i][1], 3);
				}
			}
		}
	}
	/**
	 * In state 4 only the death check runs before super.update. In any other state the full logic
	 * runs, but an off-screen reset returns before super.update and effects.update.
	 */
	public final void update() {
		if (this.state == 4) {
			if (this.isDead()) {
				this.onDeath();
			}
		} else {
			if (this.controlled != 0) {
				this.updateControlled();
				if (this.state != 5) {
					this.updateTarget();
				}
			}
			this.updateEffects();
			if (Config.viewMode == 3) {
				this.updateCollision();
			}
			// Checked only every 20th tick. The elapsed time is divided by 1000 and must exceed
			// 10, so 10500 gives 10 and no request, while 11000 gives 11, sends the info request
			// and restarts the timer.
			if (!this.active && GameState2.tick % 20 == 0) {
				final long elapsedSeconds = (GameState2.currentTime - this.lastSaveTime) / 1000L;
				if (elapsedSeconds > 10L) {
					this.lastSaveTime = GameState2.currentTime;
					NetClient.getInstance().requestInfo(this.typeId);
				}
			}
			if (this.isDead()) {
				this.onDeath();
			} else {
				this.setVisible(false);
				this.updateMovement();
				if (this.state != 2) {
					this.updateIdle();
				}
			}
			// Only one queued effect is active at a time. The next one is taken from the queue
			// front only after the current one is cleared.
			if (this.currentEffect == null && this.effectQueue.size() > 0) {
				this.currentEffect = (Effect)this.effectQueue.elementAt(0);
				this.onEffectStart();
				this.clearEffect();
				this.effectQueue.removeElementAt(0);
			}
			if (this.currentEffect != null) {
				if (this.currentEffect.finished) {
					this.currentEffect = null;
				} else if (MathUtil.abs(this.posX - this.spawnX) < this.reachRange && MathUtil.abs(this.posY - this.spawnY) < this.reachRange) {
					this.onEffectHit();
					this.currentEffect.execute();
				}
			}
			// When the creature is not tracked and neither its spawn nor its home area is in view,
			// it jumps home, stops moving and returns to state 0 unless it is in state 4.
			if (!Sprite.isTracked(this) && !Sprite.isInView(this.spawnX, this.spawnY, this.frameWidth, this.frameHeight) && !Sprite.isInView(this.homeX, this.homeY, this.frameWidth, this.frameHeight)) {
				this.spawnX = this.homeX;
				this.spawnY = this.homeY;
				this.posX = this.spawnX;
				this.posY = this.spawnY;
				this.moveDx = (this.moveDy = 0);
				if (this.state != 4) {
					this.state = 0;
				}
				return;
			}
			// Uncontrolled creatures that are not in state 2 advance their path, then aim at the
			// map node one movement step ahead.
			if (this.controlled == 0 && this.state != 2) {
				this.updatePath();
				this.setPathTo(GameState2.map.nodeAt(this.posX + this.moveDx, this.posY + this.moveDy));
			}
		}
		super.update();
		if (this.effects.count > 0) {
			this.effects.update();
		}
	}
	public final void onKey(final int key) {
		// While this creature has focus and the map is not busy, every key goes to EffectManager.
		// Otherwise only key 2 acts, by calling attack.
		if (EffectManager.instance.isFocused(this) && !GameState2.map.isBusy()) {
			EffectManager.instance.onTargetKey(key);
			return;
		}
		if (key == 2) {
			this.attack();
		}
	}
	public final void attack() {
		// Mode 2 always opens the panel. Otherwise menuType 0 opens the shop, 1 and 2 show their
		// messages, and any other value does nothing.
		if (this.mode == 2) {
			this.openPanel();
			return;
		}
		if (this.menuType == 0) {
			this.openShop();
			return;
		}
		if (this.menuType == 1) {
			this.showMessage(Strings.npcMenuMessage, true);
			return;
		}
		if (this.menuType == 2) {
			this.showMessage(Strings.npcMenuAltMessage, true);
		}
	}
	public final void cancelAction() {
		// menuOpen is cleared in both branches; focus is cleared only if this creature holds it.
		if (EffectManager.instance.isFocused(this)) {
			GameState2.menuOpen = false;
			EffectManager.instance.clearFocus();
		} else {
			GameState2.menuOpen = false;
		}
	}
	
	/**
	 * Each action sets frameSpeed, which paint also uses as the vertical frame count, and a frame
	 * table. Unknown actions use the default frames at speed 5.
	 */
	public final void setAction(final byte action) {
		this.frameWidth = 0;
		this.action = action;
		switch (action) {
			case 13:
				this.frameSpeed = 9;
				this.frames = FrameSet.extraFrames;
				return;
			case 19:
				this.frameSpeed = 2;
				this.frames = ActionFrames.castFrames;
				// Action 19 restarts pathIndex, which paint passes to drawPath.
				this.pathIndex = 0;
				return;
			case 0:
				this.frameSpeed = 5;
				this.frames = ActionFrames.standFrames;
				return;
			case 1:
				this.frameSpeed = 7;
				this.frames = ActionFrames.moveFrames;
				return;
			case 2:
				this.frameSpeed = 8;
				this.frames = ActionFrames.attackFrames;
				return;
			case 4:
				this.frameSpeed = 7;
				this.frames = ActionFrames.dieFrames;
				return;
			default:
				this.frameSpeed = 5;
				this.frames = ActionFrames.defaultFrames;
				return;
		}
	}
}
