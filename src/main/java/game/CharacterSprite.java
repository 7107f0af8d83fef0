/*
 * Draws and updates another player's character on the map. The constructor places it at a home
 * point and picks a random starting frame. setAction chooses the frame table and frame count for
 * an action. update advances movement, queued effects and the speech bubble each tick. render
 * draws the body, ship, wreck or sinking animation, then the label and status icons. When neither
 * the sprite nor its target or home area is on screen, update snaps it back home and skips the
 * inherited update.
 */
package game;

import game.com.silvershield.haitacVN.GameGraphics;
import game.com.silvershield.haitacVN.ImageMetrics;
import game.com.silvershield.haitacVN.SpriteList;
import game.com.silvershield.haitacVN.TextParser;

public final class CharacterSprite extends Actor {

	public CharacterSprite(short recID, byte gender, String name, int x, int y) {
		new SpriteList("Other_Player.vecEffShip");
		// Four x/y pixel offsets from the sprite position; only status icon 4 uses them, drawing
		// one icon at each offset.
		this.offsets = new int[][] { { -19, -40 }, { -12, -67 }, { 9, -52 }, { 30, -60 } };
		frameHeight = 52; // height
		// Device type 4 gets a smaller hit area and a wider frame than every other device type.
		if (Config.deviceType == 4) {
			setHitArea(4, 3);
			frameWidth = 100;
		} else {
			setHitArea(7, 7);
			frameWidth = 26;
		}
		this.gender = gender;
		this.name = name;
		this.recId = recID;
		this.x = x;
		this.y = y;
		// Target and home both start at the spawn point; update returns the sprite to home
		// whenever nothing relevant is visible.
		targetX = x;
		targetY = y;
		homeX = x;
		homeY = y;
		stepCount = 0;
		// A random index into frameOrder keeps sprites created together from animating in step.
		frameIndex = RandomUtil.nextInt(frameOrder.length);
		state = 0;
		labelType = 5;
		initSprite();
	}

	public final void setAction(byte action) {
		// A zero width makes render measure the frame again from the image, because the frame
		// count changes. Height becomes image height divided by frameCount: a 280-pixel image with
		// 7 walk frames gives 40.
		frameWidth = 0;
		this.action = action;
		// Any action code not listed falls to the default frames with a count of 5.
		switch (action) {
		case 0:
			frameCount = 5;
			this.frames = ActionFrames.standFrames;
			break;
		case 1:
			frameCount = 7;
			this.frames = ActionFrames.walkFrames;
			break;
		case 13:
			frameCount = 9;
			this.frames = FrameSet.specialFrames;
			break;
		case 2:
			frameCount = 8;
			this.frames = ActionFrames.attackFrames;
			break;
		case 4:
			frameCount = 7;
			this.frames = ActionFrames.castFrames;
			break;
		case 19:
			frameCount = 2;
			this.frames = ActionFrames.sinkFrames;
			// Restarts the action 19 effect at frame 0; render draws it while effectFrame is not
			// negative.
			this.effectFrame = 0;
			break;
		default:
			frameCount = 5;
			this.frames = ActionFrames.defaultFrames;
		}
	}

	public final void render(GameGraphics g) {
		// Nothing is drawn until player info has arrived; update keeps requesting it in the
		// meantime.
		if (!infoLoaded) {
			return;
		}
		byte label = labelType;
		// Characters listed in the chat entries get label type 4
		if (GameData.chatEntries.size() > 0) {
			for (int i = 0; i < GameData.chatEntries.size(); i++) {
				ChatEntry entry;
				if ((entry = (ChatEntry) GameData.chatEntries.elementAt(i)).name.compareTo(name) == 0) {
					label = 4;
					break;
				}
			}
		}
		// Characters whose id is marked get label type 6
		if (GameData.markedIds.length > 0) {
			// This check runs after the chat check, so a marked id replaces label 4 with 6.
			for (int i = 0; i < GameData.markedIds.length; i++) {
				if (recId == GameData.markedIds[i]) {
					label = 6;
				}
			}
		}

		if (isDying()) {
			// A dying sprite in state 4 shows the wreck until sinking starts, then the sink
			// effect.
			if (this.state == 4) {
				if (!sinking) {
					g.drawImage(Sprite.wreckImage, wreckX + 1, wreckY, 3);
					drawWreck(g, wreckX, wreckY - wreckHeight);
				} else {
					if (Config.deviceType != 4) {
						drawShadow(g, x);
					}
					// The effect row advances once per five values of frameIndex and wraps at the
					// effect's frame count, so frameIndex 12 with 4 frames gives row 2. The clip
					// height grows one pixel per ten units of sinkDepth.
					g.drawRegion(GameObject.sinkEffect.image, 0, frameIndex / 5 % GameObject.sinkEffect.frameCount * GameObject.sinkEffect.frameHeight, GameObject.sinkEffect.frameWidth, GameObject.sinkEffect.frameHeight - 2 + sinkDepth / 10, 0, x - 4,
							y - yOffset, 36);
				}
			} else {
				drawDying(g, 0);
			}
		} else {
			if (this.action == 19) {
				if (this.state == 4) {
					if (this.effectFrame >= 0) {
						drawEffect(g, this.x, 0, this.effectFrame);
					}
					FrameImage frameImage;
					if ((frameImage = ResourceCache.get(this.imageId, ResourceCache.spriteCache, (short) 1000)) != null && frameImage.image != null) {
						g.drawRegion(frameImage.image, 0, this.frames[this.state][this.frameIndex] * this.frameHeight, this.frameWidth, this.frameHeight,
								this.direction == 2 ? 2 : 0, this.x, this.y - this.yOffset, 33);
					}
				}
				// yOffset is cleared after action 19, so the drawing below uses the unshifted y.
				this.yOffset = 0;
			}
			if (this.state != 4) {
				GameGraphics target = g;
				Sprite sprite = this;
				if (this.frames != null) {
					FrameImage frameImage = ResourceCache.get(sprite.imageId, ResourceCache.spriteCache, (short) 1000);
					int frameState = sprite.state;
					// On a ship in state 1, the state 0 frames are used on device type 4 or while
					// moving automatically.
					if ((Config.deviceType == 4 || sprite.autoMove != 0) && sprite.ship != null && sprite.state == 1) {
						frameState = 0;
					}
					// Both clamps keep the frames[frameState][frameIndex] lookup inside the table.
					if (frameState > sprite.frames.length - 1) {
						frameState = 0;
					}
					if (sprite.frameIndex > sprite.frames[frameState].length - 1) {
						sprite.frameIndex = 0;
					}
					GameGraphics shadowTarget = target;
					Sprite shadowOwner = sprite;
					// Image id 999 gets no shadow.
					if (sprite.imageId != 999) {
						shadowTarget.drawImage(GameObject.shadowImage, shadowOwner.x, shadowOwner.y - 3, 3);
					}
					if (frameImage != null && frameImage.image != null) {
						if (sprite.frameWidth <= 0 || sprite.frameHeight <= 0) {
							sprite.frameHeight = ImageMetrics.getHeight(frameImage.image.nativeImage) / sprite.frameCount;
							sprite.frameWidth = ImageMetrics.getWidth(frameImage.image.nativeImage);
						}
						int drawY = sprite.y - sprite.yOffset;
						// A sprite riding a ship with its own recId, on device type 4 or in
						// auto-move, draws the ship's four layers instead of its own frame.
						if ((Config.deviceType != 4 && sprite.autoMove == 0) || sprite.ship == null
								|| sprite.ship.recId != sprite.recId) {
							target.drawRegion(frameImage.image, 0, sprite.frames[frameState][sprite.frameIndex] * sprite.frameHeight, sprite.frameWidth,
									sprite.frameHeight, sprite.transform, sprite.x, drawY, 33);
						} else {
							sprite.ship.drawBottom(target);
							sprite.ship.drawMiddle(target);
							sprite.ship.drawTop(target);
							sprite.ship.drawOverlay(target);
						}
					}
				}
			}
		}

		drawLabel(g, label, 0);
		GameGraphics canvas = g;
		CharacterSprite self = this;
		// The bubble sits 30 pixels above the top of the frame.
		if (bubble.remaining > 0) {
			self.bubble.paint(canvas, TextParser.font, self.x + 1,
					self.y - self.frameHeight - 30, 2);
		}
		if (SliderDrawer.statusIcons != null) {
			if (self.statusIcon > 0) {
				new StringBuffer("type paint=").append(self.statusIcon).toString();
			}
			// Status 3 shows both icons: the first icon row on the left and the second row on the
			// right.
			if (self.statusIcon == 1 || self.statusIcon == 3) {
				canvas.drawRegion(SliderDrawer.statusIcons, 0, 0, 20, 20, 0, self.x - 20, self.y - 50, 3);
			}
			if (self.statusIcon == 2 || self.statusIcon == 3) {
				canvas.drawRegion(SliderDrawer.statusIcons, 0, 20, 20, 20, 0, self.x + 20, self.y - 50, 3);
			}
			// Status 4 draws the third icon row once at each of the four offsets.
			if (self.statusIcon == 4) {
				for (int i = 0; i < 4; i++) {
					canvas.drawRegion(SliderDrawer.statusIcons, 0, 40, 20, 20, 0, self.x + self.offsets[i][0], self.y + self.offsets[i][1], 3);
				}
				return;
			}
		}
	}

	public final void update() {
		// In state 4 only the dying animation advances, followed by the inherited update and the
		// bubble.
		if (state == 4) {
			if (isDying()) {
				updateDying();
			}

		} else {
			if (autoMove != 0) {
				followPath();
				if (state != 5) {
					updateHeading();
				}
			}
			updateFrame();
			if (Config.deviceType == 3) {
				updateCompact();
			}

			Sprite sprite = this;
			// Info is requested only on every 20th frame, and only when more than 10 seconds have
			// passed since the last request.
			if (!sprite.infoLoaded) {

				if (Game.frameCount % 20 == 0
						&& (Game.currentTime - sprite.lastInfoRequest) / 1000L > (long) 10) {
					sprite.lastInfoRequest = Game.currentTime;
					Messenger.getInstance().requestPlayerInfo(sprite.recId);
				}
			}
			if (isDying()) {
				updateDying();
			} else {
				setBusy(false);
				move();
				if (state != 2) {
					updateIdle();
				}

			}
			// Effects run one at a time. The queue head becomes current, the sprite faces it and
			// starts it, then it leaves the queue.
			if (currentEffect == null && effectQueue.size() > 0) {
				currentEffect = (Effect) effectQueue.elementAt(0);
				faceEffect();
				startEffect();

				effectQueue.removeElementAt(0);
			}
			if (currentEffect != null) {
				if (currentEffect.done) {
					currentEffect = null;
				} else {

					// The current effect is applied only while the sprite is within reachRange of
					// its target on both axes.
					if (RandomUtil.abs(x - targetX) < reachRange
							&& RandomUtil.abs(y - targetY) < reachRange) {
						applyEffect();
						currentEffect.run();

					}
				}
			}

			if (Sprite.isOnScreen(this) || Sprite.isAreaVisible(targetX, targetY, frameWidth, frameHeight)
					|| Sprite.isAreaVisible(homeX, homeY, frameWidth, frameHeight)) {
				if (autoMove == 0 && state != 2) {
					updateDirection();
					setTerrain(Game.map.tileAt(x + moveX, y + moveY));
				}
			} else {
				// Nothing relevant is visible: snap back to the home position
				targetX = homeX;
				targetY = homeY;
				x = targetX;
				y = targetY;
				moveX = 0;
				moveY = 0;
				if (state != 4) {
					state = 0;
				}
				// Returning here skips the inherited update and the bubble update for this tick.
				return;
			}

		}
		super.update();
		if (bubble.remaining > 0) {
			bubble.update();
		}
	}

	public final void doAction() {
		// Gender 2 calls interact. Otherwise npcMode 0 shows info, 1 and 2 show messages, and any
		// other value does nothing.
		if (gender == 2) {
			interact();
			return;
		}
		if (npcMode == 0) {
			showInfo();
		} else if (npcMode == 1) {
			say(Strings.busyMessage, true);
		} else if (npcMode == 2) {
			say(Strings.refuseMessage, true);
		}
	}

	public final void onBack() {
		// The menu is hidden either way; the player's target is cleared only when it is this
		// sprite.
		if (EffectSpawner.player.isTargeting(this)) {
			Game.menuVisible = false;
			EffectSpawner.player.clearTarget();
		} else {
			Game.menuVisible = false;
		}
	}

	public final void onSoftKey(int key) {
		// While the player targets this sprite on an unlocked map, keys go to the targeting
		// handler; otherwise only key 2 acts.
		if (EffectSpawner.player.isTargeting(this) && !Game.map.isLocked()) {
			EffectSpawner.player.handleTargetKey(key);
			return;
		}
		if (key == 2) {
			doAction();
		}
	}

	private int[][] offsets;
}
