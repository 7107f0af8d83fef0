/*
 * Stands for a map unit that is updated and drawn each frame. The constructor places it at a
 * position that also becomes its home and spawn point. setAction picks a frame count and frame
 * table for each action code. drawSprite renders the sprite or its dying and action-19 states,
 * then the name, speech bubble and paint-type icons. update advances control, movement, animation
 * and queued effects, and snaps the unit back to spawn once neither it nor its home or spawn area
 * is visible. runAction, cancelTarget and onKey route player input to shop, talk or targeting.
 */
package game6;

import game6.com.silvershield.haitacVN.Graphics;
import game6.com.silvershield.haitacVN.ImageSize;
import game6.com.silvershield.haitacVN.ObjectList;
import game6.com.silvershield.haitacVN.TextUtil;

public final class MobUnit extends Entity
{

	public MobUnit(short id, byte mode, String name, int x, int y)
	{
		new ObjectList("Other_Player.vecEffShip");
		// Exactly four rows, matching the loop bound of 4 in drawSprite; each row is an x,y offset
		// added to the unit's position.
		effectOffsets = (new int[][] {
        {
            -19, -40
        }, {
            -12, -67
        }, {
            9, -52
        }, {
            30, -60
        }
    });
		frameH = 52;
		// Game mode 4 uses 4x3 bounds and a 100-pixel frame width; every other mode uses 7x7 and
		// 26.
		if(Config.gameMode == 4)
		{
			setBounds(4, 3);
			frameW = 100;
		} else
		{
			setBounds(7, 7);
			frameW = 26;
		}
		this.mode = mode;
		this.name = name;
		this.id = id;
		this.x = x;
		this.y = y;
		// Home and spawn both start at the construction position; update later moves the unit back
		// here when nothing around it is visible.
		homeX = x;
		homeY = y;
		spawnX = x;
		spawnY = y;
		startOffsetY = 0;
		// The starting frame index is random in the range 0 to Tables.length - 1.
		frameIndex = RandomUtil.nextInt(Tables.length);
		state = 0;
		drawLayer = 5;
		initialize();
	}

	public final void setAction(byte action)
	{
		// Zeroing frameW makes drawSprite recompute the frame size from the loaded image, so it
		// matches the new frameCount.
		frameW = 0;
		this.action = action;
		switch(action)
		{
		case 0: // '\0'
			frameCount = 5;
			frames = AnimSet.idleFrames;
			break;

		case 2: // '\002'
			frameCount = 8;
			frames = AnimSet.attackFrames;
			break;

		case 1: // '\001'
			frameCount = 7;
			frames = AnimSet.walkFrames;
			break;

		case 4: // '\004'
			frameCount = 7;
			frames = AnimSet.hitFrames;
			break;

		case 13: // '\r'
			frameCount = 9;
			frames = AnimType.skillFrames;
			break;

		case 19: // '\023'
			frameCount = 2;
			frames = AnimSet.sinkFrames;
			// Action 19 restarts progress at 0, so the bar drawn in drawSprite starts empty.
			progress = 0;
			break;

		default:
			frameCount = 5;
			frames = AnimSet.defaultFrames;
			break;
		}
	}

	public final void drawSprite(Graphics g)
	{
		if(!active)
			return;
		// style 4 for names found in the chat list, 6 for marked ids
		byte _layer = drawLayer;
		// The first chat entry whose sender matches this name sets layer 4; later entries are not
		// checked.
		if(GameData.chatEntries.size() > 0)
		{
			for(int i = 0; i < GameData.chatEntries.size(); i++)
			{
				ChatEntry chatColor = (ChatEntry)GameData.chatEntries.elementAt(i);
				if(chatColor.senderName.compareTo(name) == 0)
				{
					_layer = 4;
					break;
				}
			}

		}
		// This check runs after the chat check, so a marked id ends with layer 6 even if the name
		// was also found in chat.
		if(GameData.markedIds.length > 0)
		{
			for(int i = 0; i < GameData.markedIds.length; i++)
			{
				if(id == GameData.markedIds[i])
					_layer = 6;
			}

		}
		if(isDying())
		{
			if(state == 4)
			{
				if(!highlighted)
				{
					g.drawImage(Actor.markerImage, labelX + 1, labelY, 3);
					drawLabel(g, labelX, labelY - labelOffset);
				} else
				{
					if(Config.gameMode != 4)
						drawWreck(g, x);
					// The effect-sheet row is frameIndex / 5 mod the sheet's frame count; for
					// example, frameIndex 12 with 4 frames gives row 2. The drawn height grows by
					// bobTick / 10.
					g.drawRegion(Draw.effectSheet.image, 0, (frameIndex / 5 % Draw.effectSheet.frameCount) * Draw.effectSheet.frameHeight, Draw.effectSheet.frameWidth, (Draw.effectSheet.frameHeight - 2) + (bobTick / 10), 0, x - 4, y - drawOffsetY, 36);
				}
			} else
			{
				drawDying(g, 0);
			}
		} else
		{
			if(action == 19)
			{
				if(state == 4)
				{
					if(progress >= 0)
						drawProgressBar(g, x, 0, progress);
					ImageHolder iNpc;
					iNpc = ResourceLoader2.load(imageId, ResourceLoader2.actorImages, (short)1000);
					if((iNpc != null) && (iNpc.image != null))
					{
						g.drawRegion(iNpc.image, 0, frames[state][frameIndex] * frameH, frameW, frameH, mirror != 2 ? 0 : 2, x, y - drawOffsetY, 33);
					}
				}
				// drawOffsetY is cleared for action 19 whether or not the state is 4.
				drawOffsetY = 0;
			}
			if(state != 4)
			{
				Graphics g1 = g;
				Actor actor = this;
				if(actor.frames != null)
				{
					ImageHolder imageholder = ResourceLoader2.load(actor.imageId, ResourceLoader2.actorImages, (short)1000);
					int i1 = actor.state;
					if(Config.gameMode == 4 || actor.controlled != 0)
					{
						// In mode 4 or when controlled, a partner in state 1 makes the unit use
						// frame row 0.
						if(actor.partner != null && actor.state == 1)
							i1 = 0;
					}
					// Clamps the row and the frame index so a table shorter than state or
					// frameIndex cannot index past its end.
					if(i1 > actor.frames.length - 1)
						i1 = 0;
					if(actor.frameIndex > actor.frames[i1].length - 1)
						actor.frameIndex = 0;
					if(actor.imageId != 999)
					{
						Graphics g3 = g1;
						Actor actorPlayer = actor;
						g3.drawImage(Draw.shadowImage, actorPlayer.x, actorPlayer.y - 3, 3);
					}
					if(imageholder != null && imageholder.image != null)
					{
						if(actor.frameW <= 0 || actor.frameH <= 0)
						{
							// Frames are stacked vertically, so the frame height is the image
							// height divided by frameCount; for example, a 210-pixel image with 7
							// frames gives 30.
							actor.frameH = ImageSize.getHeight(imageholder.image.handle) / actor.frameCount;
							actor.frameW = ImageSize.getWidth(imageholder.image.handle);
						}
						int y = actor.y - actor.drawOffsetY;
						if(Config.gameMode == 4 || actor.controlled != 0)
						{
							// When the partner has the same id, the partner draws itself in four
							// passes in place of this sprite.
							if(actor.partner != null && actor.partner.id == actor.id)
							{
								actor.partner.drawBase(g1);
								actor.partner.drawBody(g1);
								actor.partner.drawOverlay(g1);
								actor.partner.drawEffects(g1);
							} else
							{
								g1.drawRegion(imageholder.image, 0, actor.frames[i1][actor.frameIndex] * actor.frameH, actor.frameW, actor.frameH, actor.flip, actor.x, y, 33);
							}
						} else
						{
							g1.drawRegion(imageholder.image, 0, actor.frames[i1][actor.frameIndex] * actor.frameH, actor.frameW, actor.frameH, actor.flip, actor.x, y, 33);
						}
					}
				}
			}
		}
		drawName(g, _layer, 0);
		Graphics g1 = g;
		MobUnit _self = this;
		if(_self.bubbles.timer > 0)
			_self.bubbles.draw(g1, TextUtil.font, _self.x + 1, _self.y - _self.frameH - 30, 2);
		if(Border.iconSheet != null)
		{
			if(_self.paintType > 0)
				new StringBuffer("type paint=").append(_self.paintType).toString();
			// Paint type 1 draws the icon at row 0 on the left, 2 draws the icon at row 20 on the
			// right, 3 draws both, and 4 draws the row-40 icon at each of the four effect offsets.
			if(_self.paintType == 1 || _self.paintType == 3)
				g1.drawRegion(Border.iconSheet, 0, 0, 20, 20, 0, _self.x - 20, _self.y - 50, 3);
			if(_self.paintType == 2 || _self.paintType == 3)
				g1.drawRegion(Border.iconSheet, 0, 20, 20, 20, 0, _self.x + 20, _self.y - 50, 3);
			if(_self.paintType == 4)
			{
				for(int i1 = 0; i1 < 4; i1++)
				{
					g1.drawRegion(Border.iconSheet, 0, 40, 20, 20, 0, _self.x + _self.effectOffsets[i1][0], _self.y + _self.effectOffsets[i1][1], 3);
				}

				return;
			}
		}
	}

	public final void update()
	{
		// In state 4 only the dying update runs; control, animation and effects are skipped.
		if(state == 4)
		{
			if(isDying())
				updateDying();
		} else
		{
			if(controlled != 0)
			{
				updateControl();
				if(state != 5)
					updateMovement();
			}
			updateAnimation();
			if(Config.gameMode == 3)
				updateSpecialMode();
			Actor actor = this;
			// An inactive unit asks for its info at most on every 20th tick, and only once more
			// than 10 whole seconds have passed. Integer division means a gap of 11000 ms or more;
			// 10999 ms gives 10, which is not enough.
			if(!actor.active && (GameState2.tick % 20) == 0 && (GameState2.currentTime - actor.lastSaveTime) / 1000L > 10L)
			{
				actor.lastSaveTime = GameState2.currentTime;
				EffectManager.getInstance().requestActorInfo(actor.id);
			}
			if(isDying())
				updateDying();
			else
			{
				updatePosition(false);
				updateFrame();
				if(state != 2)
					updateIdle();
			}
			// The head of the queue is taken only when no effect is running, and its path is
			// cleared and it is begun before it is removed.
			if(currentEffect == null && effectQueue.size() > 0)
			{
				currentEffect = (Effect)effectQueue.elementAt(0);
				clearPath();
				beginEffect();
				effectQueue.removeElementAt(0);
			}
			if(currentEffect != null)
				if(currentEffect.finished)
					currentEffect = null;
				else
				if(RandomUtil.abs(x - homeX) < reachDist && RandomUtil.abs(y - homeY) < reachDist)
				{
					stopMoving();
					currentEffect.start();
				}
			// neither the unit nor its home or spawn area is visible: snap back to spawn
			if(!Actor.isVisible(this) && !Actor.isAreaVisible(homeX, homeY, frameW, frameH) && !Actor.isAreaVisible(spawnX, spawnY, frameW, frameH))
			{
				// The return also skips super.update and the bubble update for this frame.
				homeX = spawnX;
				homeY = spawnY;
				x = homeX;
				y = homeY;
				moveDx = 0;
				moveDy = 0;
				if(state != 4)
					state = 0;
				return;
			} else
			if(controlled == 0 && state != 2)
			{
				// Direction and tile follow the next position, x + moveDx and y + moveDy, not the
				// current one.
				updateDirection();
				setTile(GameState2.map.getTile(x + moveDx, y + moveDy));
			}
		}
		super.update();
		if(bubbles.timer > 0)
			bubbles.update();
	}

	public final void runAction()
	{
		// Mode 2 always opens the shop. Otherwise talkState 0 starts talk, 1 and 2 show a message,
		// and any other value does nothing.
		if(mode == 2)
		{
			openShop();
			return;
		}
		if(talkState == 0)
		{
			startTalk();
			return;
		}
		if(talkState == 1)
		{
			showMessage(Strings.npcBusy, true);
			return;
		}
		if(talkState == 2)
			showMessage(Strings.npcClosed, true);
	}

	public final void cancelTarget()
	{
		// The menu is hidden in both cases; the target is cleared only when the player is
		// targeting this unit.
		if(EffectSender.player.isTargeting(this))
		{
			GameState2.menuVisible = false;
			EffectSender.player.clearTarget();
		} else
		{
			GameState2.menuVisible = false;
		}
	}

	public final void onKey(int key)
	{
		// If the player targets this unit but the map is busy, the key falls through to the key 2
		// check.
		if(EffectSender.player.isTargeting(this) && !GameState2.map.isBusy())
		{
			EffectSender.player.handleTargetKey(key);
			return;
		}else
			if(key == 2)
				runAction();
	}

	// icon offsets around the unit for paint type 4
	private int effectOffsets[][];

}
