/*
 * Simulates and draws one opponent. Each frame, update stores the player position, advances the
 * Animator, and runs either the regular state machine (updateBehavior then selectAnimation) or,
 * for type 2, the boss one (updateBossAi then selectBossAnimation); it then clamps posY into
 * GameScreen's walkable band. The byte field state links all of these: the AI methods move
 * posX/posY and change state, the selectors map state to Animator clips, and many states advance
 * only once inAnimation turns false. paint uses the playerY that update stored, draws the health
 * bar, and on frame 20 of state 6 applies damage to GameScreen's player. Static activeEnemy,
 * difficultyLevel and bossRunningOff are shared by every enemy.
 */
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

public class Enemy implements Updatable {

	/**
	 * Scratch offsets whose meaning depends on the last code that wrote them: state 1 first stores
	 * the absolute distance from the screen's left edge, then player minus enemy; states 0/4 store
	 * enemy minus player. chooseNextState reads whatever is left.
	 */
	int distanceX, distanceY;
	int posX, posY;
	/**
	 * When set, paint keeps a knocked-back sprite's x between GameScreen.leftBound and rightBound.
	 */
	boolean keepInBounds;
	boolean facesRight;
	public boolean showingAttack = false;
	int prevX; 					// Prev x position
	byte enemyType;
	/**
	 * Drives both the AI switch and the clip choice. States 5 and 8 (and boss 8 and 10) end in -1,
	 * and paint treats 5, 7, 8, 9 and -1 as states where the Animator, not posX, holds the
	 * position.
	 */
	byte state, level;
	boolean aggressive = false;
	Hud2 bank;
	/**
	 * Set while an attack clip runs and cleared when it ends or when paint applies its damage, so
	 * a special attack hurts at most once per clip.
	 */
	public boolean attackPending;
	int playerX, playerY;
	Animator animation;
	boolean recovering;
	/**
	 * Compared against activeEnemy, and patrol gives indices 0 to 3 different routes and margins.
	 */
	int enemyIndex;
	int patrolDirection = 1; // 0 = right, 1 = left, 2 = up, 3 = down
	Random random;
	/**
	 * Index of the enemy nearest the player on the player's row, written by trackNearest; only
	 * that enemy snaps onto the player's row near a screen edge and cuts its patrol pause short.
	 */
	public static int activeEnemy = 0;
	public int pauseTimer = 0; // When patrolling, has the enemy stopped?
	public int cooldown; // counter until next patrol
	public static byte minCooldown = 30;// minimum cooldown before next
										// patrol action
	boolean inAnimation;
	/**
	 * Four pips for regular enemies (the health bar is 4 * 8 px wide); the constructor gives the
	 * boss 42.
	 */
	public int health = 4;
	/**
	 * Five for type 1 and one for type 3; dropped as a single Particle when the enemy is hit in
	 * states 7, 8 or 9.
	 */
	public int carriedItems;
	/**
	 * Counts decisions. When it reaches 0, chooseNextState forces state 4 and chooseBossState
	 * forces state 2.
	 */
	int thinkTimer = 5;
	/**
	 * Counts frames that end too close to the player during vertical alignment; the fourth miss
	 * teleports the enemy beside the player.
	 */
	int missCount = 0;
	/**
	 * Raised by each boss constructed. It selects the boss clip set and which attack states
	 * chooseBossState can pick.
	 */
	public static int difficultyLevel = 0;
	private boolean hidden = false;
	boolean notAdvancing;
	boolean hitFlag = false;
	/**
	 * Boss state 0 countdown before it moves toward the player again.
	 */
	int waitFrames = 0;
	public static boolean bossRunningOff = false;
	/**
	 * Frames left in regular states 0/4 or in boss state 2.
	 */
	int stateTimer = 30;
	/**
	 * Vertical step (±2) used in states 0/4 when a screen edge blocks horizontal retreat; it
	 * points toward the walk limit that is farther away.
	 */
	int retreatDirection = 2;
	public int stateFrames;
	int lastTarget = -1; // 0 = Player, 1+ = enemy

	/**
	 * Starts every enemy in state 1 (approach); only type 0 starts facing right. Constructing a
	 * boss also clears GameScreen.specialActive as a side effect.
	 */
	public Enemy(byte enemyType, int initialX, int initialY, byte level, Hud2 bank, byte initialAnimation, int index) {
		this.enemyType = enemyType;
		this.posX = initialX;
		this.posY = initialY;
		this.level = level;
		this.bank = bank;
		animation = new Animator(bank);
		state = 1;
		enemyIndex = index;
		animation.setAnimation(initialAnimation);
		facesRight = enemyType == 0;
		recovering = false;

		random = new Random();

		// nextInt(60) yields 0..59, so with the default minCooldown the first patrol cooldown is
		// 30..89 frames.
		cooldown = random.nextInt(60) + minCooldown; // 30 default minimum
		if (enemyType == 2) {
			GameScreen.specialActive = false;
			health = 42;
			// Each boss created raises the shared level, so the second boss in a run plays at
			// level 2.
			difficultyLevel++;
		}

		if (enemyType == 1) {
			carriedItems = 5;
		} else if (enemyType == 3) {
			carriedItems = 1;
		} else {
			carriedItems = 0;
		}

		if (enemyType == 1 || enemyType == 3) {
			aggressive = true;
		}

		if (enemyType == 0 && GameScreen.tutorialActive) {
			aggressive = true;
		}

		// For type 0 this replaces the tutorialActive result above with an even-odds random choice.
		if (enemyType == 0) {
			if (random.nextInt(10) % 2 == 0) {
				aggressive = true;
			} else {
				aggressive = false;
			}
		}
	}

	/**
	 * isTarget reaches updateBehavior as amITarget; the boss AI ignores it.
	 */
	public void update(int playerX, int playerY, boolean playerFacingRight,
			int mapX, int mapY, boolean isTarget) {

		this.playerX = playerX; // Remember player X and Y
		this.playerY = playerY;

		// animate reports whether the current clip is still playing; the states that wait for a
		// clip to finish read this flag.
		inAnimation = animation.animate(GameScreen.cursorFrame);
		// Recorded before the AI moves the enemy, so the facing test below compares this frame's
		// position change.
		prevX = posX;

		if (enemyType != 2) {
			updateBehavior(playerX, playerY, mapX, mapY, isTarget);

			// The facing test runs after movement: a step in the facing direction (toward the
			// player) clears notAdvancing, and a step away or no step at all sets it.
			if (((prevX - posX > 0) && (!facesRight))
					|| ((prevX - posX < 0) && facesRight)) {
				notAdvancing = false;
			} else {
				notAdvancing = true;
			}

			selectAnimation(mapX, mapY);
		} else if (enemyType == 2) {
			updateBossAi(playerX, playerY, mapX, mapY);
			selectBossAnimation(mapX, mapY);
		}

		// Clamps the vertical position into the walkable band every frame, after either AI has
		// moved the enemy; walkTopY is the top limit and walkBottomY the bottom one.
		if (posY < GameScreen.walkTopY)
			posY = GameScreen.walkTopY;
		else if (posY > GameScreen.walkBottomY)
			posY = GameScreen.walkBottomY;
	}

	/**
	 * Maps the boss state to a clip and only restarts it when it changes. At difficultyLevel 1
	 * states 0, 1, 2/10 and 7 use an alternate clip set. States 3, 5, 6 and 9 are attacks and
	 * re-arm attackPending every frame.
	 */
	private void selectBossAnimation(int mapX, int mapY) {

		switch (state) {

		case 0:
			if (difficultyLevel == 1) {
				if (animation.getAnimation() != 7)
					animation.setAnimation(7);
			} else {
				if (animation.getAnimation() != 0)
					animation.setAnimation(0);
			}
			break;
		case 1:
			if (difficultyLevel == 1) {
				if (animation.getAnimation() != 11)
					animation.setAnimation(11);
			} else {
				if (animation.getAnimation() != 1)
					animation.setAnimation(1);
			}
			break;
		case 2:
		case 10:
			if (difficultyLevel == 1) {
				if (animation.getAnimation() != 12)
					animation.setAnimation(12);
			} else {
				if (animation.getAnimation() != 6)
					animation.setAnimation(6);
			}
			break;
		case 3:
			attackPending = true;
			if (animation.getAnimation() != 9)
				animation.setAnimation(9);
			break;
		case 5:
			attackPending = true;
			if (animation.getAnimation() != 3)
				animation.setAnimation(3);
			break;
		case 6:
			attackPending = true;
			if (animation.getAnimation() != 5)
				animation.setAnimation(5);
			break;
		case 7:
			if (difficultyLevel == 1) {
				if (animation.getAnimation() != 10)
					animation.setAnimation(10);
			} else {
				if (animation.getAnimation() != 8)
					animation.setAnimation(8);
			}
			break;
		// Below level 3, state 8 becomes state 10 without a clip change, so the next updateBossAi
		// makes the boss run off instead of falling.
		case 8:
			if (difficultyLevel < 3) {
				state = 10;
				return;
			}

			if (animation.getAnimation() != 2)
				animation.setAnimation(2);
			break;
		case 9:
			attackPending = true;
			if (animation.getAnimation() != 4)
				animation.setAnimation(4);
			break;
		}

	}

	/**
	 * Chooses the clip for the state, enemyType, carriedItems and aggressive. A plain inequality
	 * check keeps a clip running; the extra "or finished" test in the attack states restarts the
	 * clip so it loops.
	 */
	private void selectAnimation(int mapX, int mapY) {
		switch (state) {

		case -2:
		case 0:
			switch (enemyType) {
			case 0:
				if (!aggressive) {
					if (animation.getAnimation() != 15)
						animation.setAnimation(15);
				} else {
					if (animation.getAnimation() != 0)
						animation.setAnimation(0);
				}
				break;
			case 1:
				if (carriedItems > 0) {
					if (animation.getAnimation() != 14)
						animation.setAnimation(14);
				} else {
					if (animation.getAnimation() != 0)
						animation.setAnimation(0);
				}
				break;
			case 3:
				if (carriedItems > 0) {
					if (animation.getAnimation() != 6)
						animation.setAnimation(6);
				} else {
					if (animation.getAnimation() != 0)
						animation.setAnimation(0);
				}
				break;
			}
			break;
		case 1:
			switch (enemyType) {
			case 0:
				if (!aggressive) {
					if (animation.getAnimation() != 7)
						animation.setAnimation(7);
				} else if (animation.getAnimation() != 1)
					animation.setAnimation(1);
				break;
			case 1:
				if (carriedItems > 0) {
					if (animation.getAnimation() != 7)
						animation.setAnimation(7);
				} else {
					if (animation.getAnimation() != 1)
						animation.setAnimation(1);
				}
				break;
			case 3:
				if (carriedItems > 0) {
					if (animation.getAnimation() != 8)
						animation.setAnimation(8);
				} else {
					if (animation.getAnimation() != 1)
						animation.setAnimation(1);
				}
				break;
			}
			break;
		// When the punch clip is missing or has finished, it repeats only if the player is still
		// within isNear range; otherwise the enemy returns to approach. attackPending is set in
		// both branches.
		case 2:
			if ((animation.getAnimation() != 4)
					|| ((animation.getAnimation() == 4) && (!inAnimation))) {
				if (isNear(playerX, playerY)) {
					animation.setAnimation(4);
				} else {
					state = 1;
					animation.setAnimation(1);
				}
				attackPending = true;
			}
			break;
		case 3:
			if ((animation.getAnimation() != 5)
					|| ((animation.getAnimation() == 5) && (!inAnimation))) {
				if (isNear(playerX, playerY)) {
					animation.setAnimation(5);
				} else {
					state = 1;
					animation.setAnimation(1);
				}
				attackPending = true;
			}
			break;
		case 4:
			switch (enemyType) {
			case 0:
				if (!aggressive) {
					if ((animation.getAnimation() != 8)
							|| ((animation.getAnimation() == 8) && (!inAnimation)))
						animation.setAnimation(8);
				} else if ((animation.getAnimation() != 9)
						|| ((animation.getAnimation() == 9) && (!inAnimation)))
					animation.setAnimation(9);
				break;
			case 1:
				if (carriedItems > 0) {
					if (animation.getAnimation() != 8)
						animation.setAnimation(8);
				} else {
					if (animation.getAnimation() != 9)
						animation.setAnimation(9);
				}
				break;
			case 3:
				if (carriedItems > 0) {
					if (animation.getAnimation() != 9)
						animation.setAnimation(9);
				} else {
					if (animation.getAnimation() != 13)
						animation.setAnimation(13);
				}
				break;
			}
			break;
		// Knockout clip depends on GameScreen.knockoutKind. For kind 1 the clip is only applied
		// while bonus uses are exhausted or the bonus is inactive.
		case 5:
			switch (enemyType) {
			case 0:
				if (GameScreen.knockoutKind == 0) {
					if (animation.getAnimation() != 2)
						animation.setAnimation(2);
				} else if (GameScreen.knockoutKind == 1) {
					if ((animation.getAnimation() != 11)
							&& (GameScreen.bonusUses <= 0 || !GameScreen.bonusActive))
						animation.setAnimation(11);
				} else {
					if (animation.getAnimation() != 6)
						animation.setAnimation(6);
				}
				break;
			case 1:
				if (GameScreen.knockoutKind == 0) {
					if (animation.getAnimation() != 2)
						animation.setAnimation(2);
				} else if (GameScreen.knockoutKind == 1) {
					if ((animation.getAnimation() != 11)
							&& (GameScreen.bonusUses <= 0 || !GameScreen.bonusActive))
						animation.setAnimation(11);
				} else {
					if (animation.getAnimation() != 6)
						animation.setAnimation(6);
				}
				break;
			case 3:
				if (GameScreen.knockoutKind == 0) {
					if (animation.getAnimation() != 2)
						animation.setAnimation(2);
				} else if (GameScreen.knockoutKind == 1) {
					if ((animation.getAnimation() != 12)
							&& (GameScreen.bonusUses <= 0 || !GameScreen.bonusActive))
						animation.setAnimation(12);
				} else {
					if (animation.getAnimation() != 7)
						animation.setAnimation(7);
				}
				break;
			}
			break;
		case 6:
			switch (enemyType) {
			case 0:
				if ((animation.getAnimation() != 13)
						|| ((animation.getAnimation() == 13) && (!inAnimation))) {
					animation.setAnimation(13);
					attackPending = true;
				}
				break;
			case 1:
				if ((animation.getAnimation() != 10)
						|| ((animation.getAnimation() == 10) && (!inAnimation))) {
					animation.setAnimation(10);
					attackPending = true;
				}
				break;
			case 3:
				if ((animation.getAnimation() != 11)
						|| ((animation.getAnimation() == 11) && (!inAnimation))) {
					animation.setAnimation(11);
					attackPending = true;
				}
				break;
			}
			break;
		// Being hit makes a passive type 0 enemy aggressive from then on.
		case 7:
			switch (enemyType) {
			case 0:
				aggressive = true;
				if (animation.getAnimation() != 2)
					animation.setAnimation(2);
				break;
			case 1:
				if (animation.getAnimation() != 2)
					animation.setAnimation(2);
				break;
			case 3:
				if (animation.getAnimation() != 2)
					animation.setAnimation(2);
				break;
			}
			break;
		case 8:
			if (animation.getAnimation() != 3)
				animation.setAnimation(3);
			break;
		case 9:
			switch (enemyType) {
			case 0:
				aggressive = true;

				if (animation.getAnimation() != 11)
					if (GameScreen.bonusUses <= 0 || !GameScreen.bonusActive)
						animation.setAnimation(11);
				break;
			case 1:
				if (animation.getAnimation() != 11)
					if (GameScreen.bonusUses <= 0 || !GameScreen.bonusActive)
						animation.setAnimation(11);
				break;
			case 3:
				if (animation.getAnimation() != 12)
					if (GameScreen.bonusUses <= 0 || !GameScreen.bonusActive)
						animation.setAnimation(12);
				break;
			}
		}
	}

	/**
	 * Boss state machine. It mirrors the approach logic of updateBehavior, but picks its next move
	 * through chooseBossState and uses boss-only states 7 to 10.
	 */
	private void updateBossAi(int playerX, int playerY, int mapX, int mapY) {
		switch (state) {

		case 0:
			// facesRight is true when the enemy is left of the player, facing toward the right; the
			// movement code relies on that meaning.
			facesRight = (posX < playerX);
			waitFrames--;

			// Wait while the combo count is low
			if (GameScreen.comboCount < 5) {
				// Brief delay before moving toward player
				if (waitFrames <= 0)
					state = 1;
				if (Math.abs(posX - playerX) < 40) {
					waitFrames = 0;
					return;
				}
			}
			break;

		case 1:
			facesRight = (posX < playerX);
			boolean approaching = false;//check to see if the enemy moved toward the player

			//Enemy is near the edge of the screen
			distanceX = Math.abs(posX - mapX);
			// The edge zone is within 25 px of either side of the 240 px view. For example, posX -
			// mapX = 20 pushes the boss 3 px right this frame and skips the rest of state 1.
			if (distanceX <= 25 || distanceX >= 215) {
				int steppedAside = 0;
				// move it
				if (posX - mapX <= 25) {
					posX += 3;
				} else if (posX - mapX >= 215) {
					posX -= 3;
				}
				// On nearly the player's row (within 5 px) the boss steps 3 px vertically away
				// from it, or jumps 9 px the other way when the walk limit is too close, so it
				// does not sit on top of the player.
				if (Math.abs(posY - playerY) <= 5) {
					if (posY - playerY < 0) {
						if (posY - 3 > GameScreen.walkTopY) {
							posY -= 3;
							steppedAside = 1;
						} else {
							posY += 9;
							steppedAside = 1;
						}
					}
					if ((posY - playerY > 0) && (steppedAside == 0)) {
						if (posY + 3 < GameScreen.walkBottomY) {
							posY += 3;
						} else {
							posY -= 9;
						}
					}
					if (posY - playerY == 0) {
						if (posY - 6 > GameScreen.walkTopY) {
							posY -= 6;
						} else {
							posY += 6;
						}
					}

				}

				// Only the active enemy is allowed to line up exactly with the player from the
				// edge zone.
				if ((Math.abs(playerX - posX) < 40)
						&& (Math.abs(posY - playerY) < 10)
						&& (enemyIndex == Enemy.activeEnemy)) {

					posY = playerY;
				}
				break;

			}

			//Enemy is well inside the screen
			if ((distanceX > 25) && (distanceX < 215)) {
				if (GameScreen.comboCount <= 5) {
					distanceX = playerX - posX;
					distanceY = playerY - posY;

					//Bring it in...X direction
					if ((facesRight && distanceX >= 45)
							|| (!facesRight && distanceX <= -40)) {
						posX += (Math.abs(distanceX / 40) < 2) ? (distanceX < 0 ? -2 : 2)
								: distanceX / 40;
						approaching = true;
					}
					//Bring it in...Y direction
					if (Math.abs(distanceY) < 5 && !approaching) {
						if (Math.abs(playerX - posX) < 40) {
							posX += (distanceX >= 0 ? -1 * (40 - 1 - distanceX)
									: (40 - 1 + distanceX));
							facesRight = (posX < playerX);
							animation.setX(posX - mapX);
							animation.setY(posY - mapY);
						}
						posY = playerY;
					} else {
						// Vertical step is distanceY/20 with a minimum of 1 px: a 60 px gap moves
						// 3 px, and a gap under 2 px snaps onto the row.
						posY += ((Math.abs(distanceY / 20) < 2) ? (distanceY < 0 ? -1 : 1)
								: distanceY / 20);

						if (Math.abs(posY - playerY) < 2)
							posY = playerY;

						// Overlapping the player (under 15 px vertically and 40 px horizontally),
						// it backs off 4 px unless that would push it within 50 px of the left
						// edge, and counts a miss.
						if (Math.abs(distanceY) < 15 && Math.abs(playerX - posX) < 40) {
							if ((posX - mapX) > 50) {

								posX += (distanceX >= 0 ? -4 : 4);
							}
							missCount++;
						}
						if (missCount <= 3)
							approaching = true;
						else {
							missCount = 0;
							posY = playerY + 1;
							posX = facesRight ? playerX - 40 - 1 : playerX + 40
									- 1;
						}
					}
					state = 1;

					// Only a boss that did not advance this frame makes a new decision.
					if (!approaching) chooseBossState(mapX);
				} else {
					// Heavy combo (over 5): only type 2 reaches this method, so a boss within 80
					// px starts a 40-frame state 2, and a farther one waits in state 0. Each such
					// frame also lowers the combo count by one.
					if (Math.abs(playerX - posX) < 80) {
						// adjacent to player here already?
						if (enemyType != 2)
							state = 4;
						else
							state = 2;

						stateTimer = 40;

						if (Math.abs(posY - GameScreen.walkTopY) > Math
								.abs(posY - GameScreen.walkBottomY)) {
							retreatDirection = -2;
						} else {
							retreatDirection = 2;
						}
					} else if (enemyType != 2) {
						state = -2;
					}else{
						state = 0;
					}
					if(GameScreen.comboCount>0) GameScreen.comboCount--;
				}
			}

			break;

		// For stateTimer frames the boss drifts 2 px right and away from the player's row, by 1/20
		// of the vertical gap. It then waits 20 frames in state 0 with thinkTimer reset to 5.
		case 2:
			facesRight = (posX < playerX);

			posX += 2;
			posY += (posY - playerY) / 20;
			if (stateTimer <= 0) {
				stateTimer = 30;
				thinkTimer = 5;
				state = 0;
				waitFrames = 20;
			} else {
				stateTimer--;
			}
			break;

		// States 3, 5 and 6 hold until their attack clip ends; 3 and 6 return to approach, 5
		// returns to waiting.
		case 3:
			if (!inAnimation) {
				state = 1;
				attackPending = false;
				stateFrames = 0;
			} else
				stateFrames++;
			break;

		// Charges 10 px per frame, rightward when facesRight is false. It stops into state 9 once
		// more than 200 px from the player or within 10 px of either view edge.
		case 4:
			if (Math.abs(posX - playerX) > 200 || Math.abs(posX - mapX) < 10
					|| Math.abs(posX - mapX) > (240 - 10)) {
				state = 9;
				return;
			}
			if (!facesRight)
				posX += 10;
			else
				posX -= 10;

			break;

		case 5:
			if (!inAnimation) {
				state = 0;
				attackPending = false;
				stateFrames = 0;
			} else
				stateFrames++;
			break;

		case 6:
			if (!inAnimation) {
				state = 1;
				attackPending = false;
				stateFrames = 0;
			}
			stateFrames++;
			break;

		case 7: // slide back
			if (facesRight)
				posX += 2;
			else
				posX -= 2;
			animation.setX(posX - mapX);
			// The hit costs one health point only when the slide clip ends.
			if (!inAnimation) {
				state = 0;
				health--;
			}
			break;

		case 8:
			if (!inAnimation) {
				state = -1;
			}
			break;

		// Takes back the world x where the animation left the sprite, since paint moved it in
		// screen space.
		case 9:
			if (!inAnimation) {
				state = 0;
				posX = animation.getX() + mapX;
				attackPending = false;
			}
			break;

		case 10:
			Enemy.bossRunningOff = true;
			posX += 5;
			// A full screen width (240) away from the player, the running boss is removed (state
			// -1) and the shared bossRunningOff flag is reset.
			if (Math.abs(posX - playerX) > 240) {
				state = -1;
				Enemy.bossRunningOff = false;
			}
			break;

		default:
			break;
		}

	}

	/**
	 * Regular-enemy state machine. amITarget decides whether an enemy engages the player or
	 * patrols.
	 */
	private void updateBehavior(int playerX, int playerY, int mapX, int mapY,
			boolean amITarget) {
		switch (state) {
		case -2:
			if (!amITarget) {
				patrol(mapX, playerY);
				break;
			}
			if (GameScreen.comboCount < 5)
				state = 1;
			break;
		// Backs away and recovers. For non-type-1 enemies both ternary branches yield the sign, so
		// the step is always 1 px away from the player. Type 1 steps distanceX/40 when farther,
		// e.g. 120 px away gives 3 px. In the edge zone it moves vertically instead.
		case 0:
		case 4:
			facesRight = (posX < playerX);

			if (!amITarget) {
				state = 1;
				return;
			}

			distanceX = posX - playerX;
			distanceY = posY - playerY;

			if (enemyType != 1) {
				if ((posX - mapX > 25) && (posX - mapX < 215)) {
					posX += (Math.abs(distanceX / 40) <= 0 ? (distanceX < 0 ? -1
							: 1)
							: (distanceX < 0 ? -1 : 1));
				} else {
					posY += retreatDirection;
				}
			} else {
				if ((posX - mapX > 25) && (posX - mapX < 215)) {
					posX += (Math.abs(distanceX / 40) <= 0 ? (distanceX < 0 ? -1
							: 1)
							: distanceX / 40);
				} else {
					if (facesRight)
						posY -= 2;
					else
						posY += 2;
				}
			}

			if (stateTimer <= 0) {
				// On expiry the next retreat lasts 10..39 frames and thinkTimer becomes 6..15
				// decisions before the enemy returns to approach.
				stateTimer = random.nextInt(30) + 10;
				thinkTimer = random.nextInt(10) + 6;
				state = 1;
			} else {
				stateTimer--;
			}

			if (isNear(playerX, playerY)) {
				debugLog("(currentX-mapX)="+(posX-mapX)+" enemyType="+enemyType);
				// distanceX here is enemy minus player, so any type 1 enemy left of the player, or
				// within 35 px to its right, inside the margins switches to its special attack.
				if ((distanceX < 35)
						&& ((posX - mapX >= 25) && (posX - mapX <= 215))
						&& (enemyType == 1)) {
					state = 6;
					break;
				}
				chooseNextState(amITarget);
			}
			break;

		// Same edge handling and approach steps as the boss's state 1.
		case 1:
			facesRight = (posX < playerX);
			boolean approaching = false;
			distanceX = Math.abs(posX - mapX);
			if (distanceX <= 25 || distanceX >= 215) {
				int steppedAside = 0;

				// move it
				if (posX - mapX <= 25) {
					posX += 3;
				} else if (posX - mapX >= 215) {
					posX -= 3;
				}
				if (Math.abs(posY - playerY) <= 5) {
					if (posY - playerY < 0) {
						if (posY - 3 > GameScreen.walkTopY) {
							posY -= 3;
							steppedAside = 1;
						} else {
							posY += 9;
							steppedAside = 1;
						}
					}
					if ((posY - playerY > 0) && (steppedAside == 0)) {
						if (posY + 3 < GameScreen.walkBottomY) {
							posY += 3;
						} else {
							posY -= 9;
						}
					}
					if (posY - playerY == 0) {
						if (posY - 6 > GameScreen.walkTopY) {
							posY -= 6;
						} else {
							posY += 6;
						}
					}

				}

				if ((Math.abs(playerX - posX) < 40)
						&& (Math.abs(posY - playerY) < 10)
						&& (enemyIndex == Enemy.activeEnemy)) {
					
					posY = playerY;
					
				}
				debugLog("Bringingggggggggggggggg"+enemyIndex+"::"+(posY-playerY)+":"+(posX-mapX));
				break;

			}

			if ((distanceX > 25) && (distanceX < 215)) {
				
				if (amITarget) {
					// Type 1, or a type 3 still carrying items, keeps approaching even during a
					// heavy combo.
					if (GameScreen.comboCount <= 5 || enemyType == 1 || (enemyType == 3 && carriedItems > 0)) {
						distanceX = (playerX - posX);
						distanceY = (playerY - posY);

						if (enemyType == 1 || (enemyType == 3 && carriedItems > 0)) {
							// Ranged enemies stop at 125 px on the left or 115 px on the right,
							// stepping distance/80 with a minimum of 1 px: 200 px gives 2 px per
							// frame.
							if ((facesRight && (distanceX >= 125))
									|| (!facesRight && (distanceX <= -115))) {
								posX += (Math.abs(distanceX / 80) < 2 ? (distanceX < 0 ? -1
										: 1)
										: distanceX / 80);
								approaching = true;
							}
						} else {
							if ((facesRight && (distanceX >= 40))
									|| (!facesRight && (distanceX <= -40))) {
								posX += (Math.abs(distanceX / 40) < 2 ? (distanceX < 0 ? -2
										: 2)
										: distanceX / 40);
								approaching = true;
							}
						}

						if (Math.abs(distanceY) < 5 && !approaching) {
							if (Math.abs(playerX - posX) < 40) {
								posX += (distanceX >= 0 ? -1 * (40 - 1 - distanceX)
										: (40 - 1 + distanceX));
								facesRight = (posX < playerX);
								animation.setX(posX - mapX);
								animation.setY(posY - mapY);
							}
							posY = playerY;
						} else {
							// For any type other than 3 this test always passes; a type 3 enemy
							// moves vertically only while carrying items or within 60 px
							// horizontally.
							if (((enemyType == 0) && (Math.abs(distanceX) < 60))
									|| ((enemyType == 1) && (Math
											.abs(distanceX) < 120))
									|| enemyType != 3 || carriedItems != 0
									|| Math.abs(distanceX) < 60) {

								posY += (Math.abs(distanceY / 20) < 2 ? (distanceY < 0 ? -1
										: 1)
										: distanceY / 20);
							}

							if (Math.abs(distanceY) < 15
									&& Math.abs(playerX - posX) < 40) {
								// Unlike the boss, a miss is counted only inside 20 px
								// horizontally.
								if ((Math.abs(playerX - posX) < 20)) {
									if ((posX - mapX) > 50) {

										posX += (distanceX >= 0 ? -4 : 4);
									}
									missCount++;

								}
							}
							if (missCount <= 3)
								approaching = true;
							else {
								missCount = 0;
								posY = playerY + 1;
								posX = facesRight ? playerX - 40 - 1 : playerX
										+ 40 - 1;
							}
						}

						state = 1;
						if (!approaching)
							chooseNextState(amITarget);
					} else {
						// During a heavy combo a nearby enemy retreats in state 4 for 40 frames,
						// and a far one drops to patrol.
						if (Math.abs(playerX - posX) < 80) {
							// adjacent to player here already?
							state = 4;
							stateTimer = 40;

							if (Math.abs(posY - GameScreen.walkTopY) > Math
									.abs(posY - GameScreen.walkBottomY)) {
								retreatDirection = -2;
							} else {
								retreatDirection = 2;
							}
						} else {
							state = -2;
						}
						if(GameScreen.comboCount>0) GameScreen.comboCount--;
					}
					System.out.println(" CurrentActive11111111111 " + activeEnemy);
				} else {
					patrol(mapX, playerY);
				}
			}
			break;

		// States 2 and 3 chain into another decision if the player is still in range after the
		// clip; otherwise the enemy goes back to approach.
		case 2:
			if (!inAnimation) {
				if (isNear(playerX, playerY)) {
					chooseNextState(amITarget);
				} else {
					state = 1;
				}
				stateFrames = 0;
				attackPending = false;
			} else
				stateFrames++;
			break;

		case 3:
			if (!inAnimation) {
				if (isNear(playerX, playerY)) {
					chooseNextState(amITarget);
				} else {
					state = 1;
				}
				stateFrames = 0;
				attackPending = false;
			} else
				stateFrames++;
			break;

		case 5:
			if (!inAnimation) {
				state = -1;
			}
			break;

		// After the special clip, a type 3 enemy playing clip 11 loses its item, and type 1 spends
		// one item per throw. From 5 items it throws five times, then becomes type 0.
		case 6:
			if (!inAnimation) {
				if ((enemyType == 3) && (animation.getAnimation() == 11)) {
					carriedItems = 0;
				}
				if (enemyType == 1) {
					carriedItems--;
					if (carriedItems == 0) {
						enemyType = 0;
					}
				}
				state = 4;
				attackPending = false;
			}
			;
			break;

		// Once the hit clip ends, posX/posY are taken from where the animation drew the sprite. A
		// type 1 enemy becomes type 0 and drops all its items as one Particle, nudged 5 px inward
		// when within 25 px of a walk limit.
		case 7:
			if (!inAnimation) {
				state = 4;
				posX = animation.getX() + mapX;
				posY = animation.getY() + mapY;

				if (enemyType == 1) {
					enemyType = 0;
					if (carriedItems > 0) {
						if (posY > GameScreen.walkBottomY - 25)
							posY -= 5;
						if (posY <= GameScreen.walkTopY + 25)
							posY += 5;
						// With clampToBounds set, an enemy that lies beyond a bound drops them 20
						// pixels inside it; an enemy between the bounds drops them where it lies.
						if (GameScreen.clampToBounds) {
							if (posX < GameScreen.leftBound) {
								GameScreen.particles.addElement(new Particle(
										carriedItems, GameScreen.leftBound + 20,
										posY - 10));
							} else if (posX > GameScreen.rightBound) {
								GameScreen.particles.addElement(new Particle(
										carriedItems, GameScreen.rightBound - 20,
										posY - 10));
							} else {
								GameScreen.particles.addElement(new Particle(
										carriedItems, posX, posY - 10));
							}
						} else {
							GameScreen.particles
									.addElement(new Particle(carriedItems,
											posX, posY - 10));
						}
					}
					carriedItems = 0;
				}
				health--;
			}
			break;

		// health drops before the test, so an enemy hit at 4 falls to 3 and retreats. Only an
		// enemy still at 4 or more counter-attacks.
		case 8:
			if (!inAnimation) {
				state = 1;
				health--;

				if (enemyType == 1) {
					enemyType = 0;
					if (carriedItems > 0) {
						if (posY > GameScreen.walkBottomY - 25)
							posY -= 5;
						if (posY <= GameScreen.walkTopY + 25)
							posY += 5;
						GameScreen.particles.addElement(new Particle(
								carriedItems, posX, posY - 10));
					}
					carriedItems = 0;
				}

				if (health < 4) {
					state = 4;
				} else {
					switch (enemyType) {
					case 0:
						if (!aggressive) {
							state = 6;
						} else {
							state = (byte) GameScreen.randomRange(1, 3);
						}
						break;
					case 1:
						state = 6;
						break;
					case 3:
						state = (byte) GameScreen.randomRange(1, 3);
						break;
					}
				}
			}
			break;

		// Drops any carried items whatever the type, unlike states 7 and 8.
		case 9:
			if (!inAnimation) {
				posX = animation.getX() + mapX;
				state = 1;
				health--;

				if (carriedItems > 0) {
					if (posY > GameScreen.walkBottomY - 25)
						posY -= 5;
					if (posY <= GameScreen.walkTopY + 25)
						posY += 5;
					GameScreen.particles.addElement(new Particle(carriedItems,
							posX, posY - 10));
				}
				carriedItems = 0;
			}
			break;

		case 10:
			if (!inAnimation) {
				if (enemyType == 3 && animation.getAnimation() == 14) {
					carriedItems = 0;
				}

				state = 1;
				attackPending = false;
			}
			break;
		}
	}

	/**
	 * True within 39 px horizontally and 5 px vertically, inclusive: a gap of 40 px or 6 px fails.
	 */
	public boolean isNear(int playerX, int playerY) {
		if (Math.abs(playerX - posX) < 40 && Math.abs(playerY - posY) <= 5)
			return true;
		return false;
	}
	
	private void debugLog(String s)
	{
	}


	/**
	 * Meant to be called on each enemy in turn, passing on the returned value. Any enemy within 5
	 * px of the player's row and no farther than the best so far becomes activeEnemy; with <=, a
	 * tie goes to the later enemy.
	 */
	public int trackNearest(int playerX, int playerY,
			int closestDistance) {
		if (Math.abs(posY - playerY) <= 5
				&& Math.abs(posX - playerX) <= closestDistance) {
			Enemy.activeEnemy = enemyIndex;
			closestDistance = Math.abs(posX - playerX);
		}

		return closestDistance;
	}

	/**
	 * Enemies not targeting the player patrol. A spent cooldown starts a pause of 20..69 frames in
	 * state -2. Each moving frame subtracts 2 from the cooldown, so 60..89 lasts 30..45 frames.
	 */
	private void patrol(int mapX, int playerY) {
		// Needs new cooldown
		if (cooldown <= 0) {
			pauseTimer = random.nextInt(50) + 20;
			cooldown = random.nextInt(30) + 60; // Recovery period is
												// 60-90 frames
			state = -2;
		}
		// The active enemy cuts its pause short and approaches, unless a heavy combo is running.
		if (Enemy.activeEnemy == enemyIndex && pauseTimer > 0
				&& GameScreen.comboCount < 5) {
			pauseTimer = 0;
			state = 1;
		}
		if (pauseTimer > 0)
			pauseTimer--;
		// A pause that counts down to 1 in state -2 switches to approach.
		if (pauseTimer == 1 && state == -2) {
			state = 1;
		}
		if (pauseTimer == 0) {
			cooldown = cooldown - 2;
			// Indices 0 and 2 loop right, left, down, up; indices 1 and 3 loop right, up, down,
			// left. Indices 2 and 3 turn with wider margins (40 px, 20 px, 240).
			switch (patrolDirection) {
			case 0: // Moving right
				if (Math.abs(posY - playerY) > 5) {
					if ((enemyIndex == 0) || (enemyIndex == 1)) {
						if (posX >= (mapX + 240 - 25 - 2)) {
							if (enemyIndex == 0) {
								patrolDirection = 1;
							} else if (enemyIndex == 1) {
								patrolDirection = 2;
							}
						}
					} else {
						if (posX >= (mapX + 240 - 40)) {
							if (enemyIndex == 2) {
								patrolDirection = 1;
							} else if (enemyIndex == 3) {
								patrolDirection = 2;
							}
						}
					}
					posX = posX + 2;
				} else {
					// Near the player's row the gap is doubled instead of walking, e.g. 3 px
					// becomes 6 px, pushing the enemy off the row.
					posY += (posY - playerY);
				}
				break;
			case 1: // Moving left
				if (Math.abs(posY - playerY) > 5) {
					if ((enemyIndex == 0) || (enemyIndex == 1)) {
						if (posX <= (mapX + 25 + 1)) {
							if (enemyIndex == 0) {
								patrolDirection = 3;
							} else {
								patrolDirection = 0;
							}
						}
					} else {
						if (posX <= (mapX + 40)) {
							if (enemyIndex == 2) {
								patrolDirection = 3;
							} else {
								patrolDirection = 0;
							}
						}
					}
					posX = posX - 2;
				} else {
					posY += (posY - playerY);
				}
				break;
			case 2: // Move Up
				if ((enemyIndex == 0) || (enemyIndex == 1)) {
					if (posY <= (GameScreen.walkTopY)) {
						if (enemyIndex == 0) {
							patrolDirection = 0;
						} else {
							patrolDirection = 3;
						}
					}
				} else {
					if (posY <= (GameScreen.walkTopY + 20)) {
						if (enemyIndex == 2) {
							patrolDirection = 0;
						} else {
							patrolDirection = 3;
						}
					}
				}
				posY = posY - 2;
				break;
			case 3: // Move Down
				if ((enemyIndex == 0) || (enemyIndex == 1)) {
					// update clamps posY into the walk band afterwards, so the enemy may stop at
					// walkBottomY before reaching this turn point.
					if (posY >= (260)) {
						if (enemyIndex == 0) {
							patrolDirection = 2;
						} else {
							patrolDirection = 1;
						}
					}
				} else {
					if (posY >= (240)) {
						if (enemyIndex == 2) {
							patrolDirection = 2;
						} else {
							patrolDirection = 1;
						}
					}
				}
				posY = posY + 2;
				break;
			}
		}
	}

	/**
	 * Item carriers choose first: type 3 always uses the special state 6, and type 1 uses it at 35
	 * px or more, or when the signed distanceX is under 20. Otherwise they retreat in state 4.
	 * Other enemies pick by type. An exhausted thinkTimer overrides the choice with retreat; only
	 * the state 0/4 timeout refills it.
	 */
	public void chooseNextState(boolean isTarget) {
		recovering = true;
		if (!isTarget) {
			state = 1;
			return;
		}
		
		debugLog("cs()="+state+"Enemy number"+enemyIndex);

		if (carriedItems > 0) {
			debugLog("Dx"+(distanceX));
			if((enemyType==1)&&(Math.abs(distanceX)>=35)){
				state=6;
				debugLog("cs="+(carriedItems));
				return;
			}
			if (enemyType == 3) {
				state = 6;
			} else if ((enemyType == 1) && (distanceX < 20)) {
				state = 6;
			} else {
				state = 4;
			}
			return;
		}

		switch (enemyType) {
		case 0:
			if (!aggressive) {
				state = 6;
			} else {
				if (GameScreen.tutorialActive)
					state = 1;
				else
					state = (byte) GameScreen.randomRange(1, 3);
			}
			break;
		case 1:
			state = (byte) GameScreen.randomRange(1, 3);
			break;
		case 3:
			state = (byte) GameScreen.randomRange(1, 3);
			break;
		}

		if (thinkTimer <= 0) {
			state = 4;
		} else {
			thinkTimer--;
		}
		if (state == 2 || state == 3)
			stateFrames++;
	}

	public void chooseBossState(int mapX) {
		if ((GameScreen.currentAction == 29) && (GameScreen.currentAction == 19) && (GameScreen.currentAction == 18) && (GameScreen.currentAction == 30) && (GameScreen.currentAction == 28)) {
			state = 0;
			return;
		}
		// An exhausted thinkTimer sends the boss off in state 2, whose timeout resets it to 5.
		// Otherwise the level picks the attack state; at level 0 the boss stays in state 1.
		if (thinkTimer <= 0) {
			state = 2;
			return;
		} else {
			switch (difficultyLevel) {

			case 0:
				break;
			case 1:
				state = 3;
				break;
			case 2:
				state = (byte) GameScreen.randomRange(4, 5);
				break;
			case 3:
				state = (byte) GameScreen.randomRange(4, 6);
				break;
			}
		}
		if (difficultyLevel != 1) {
		}

		thinkTimer--;

	}

	/**
	 * In states 5, 7, 8, 9 and -1 the sprite stays in screen space and shifts with
	 * GameScreen.scrollDelta; state 9 also holds that position still. States 7 and 9 later copy
	 * this position back into posX.
	 */
	public void paint(Graphics g, int mapX, int mapY) {

		if ((state != 7) && (state != 9) && (state != 5) && (state != 8)
				&& (state != -1)) {
			animation.setX(posX - mapX);
			animation.setY(posY - mapY);
		} else {
			if (state != 9) {
				animation.setX(animation.getX() + GameScreen.scrollDelta);
			}
			if (keepInBounds) {
				if (animation.getX() + mapX < GameScreen.leftBound)
					animation.setX(GameScreen.leftBound - mapX);
				if (animation.getX() + mapX > GameScreen.rightBound)
					animation.setX(GameScreen.rightBound - mapX);
			}
		}

		// The sprite is mirrored whenever facesRight is true.
		if (facesRight == false) {
			animation.setMirror(Sprite.TRANS_NONE);
		} else {
			animation.setMirror(Sprite.TRANS_MIRROR);
		}

		animation.paint(g);

		if ((!GameScreen.tutorialActive) && (enemyType != 2))
			drawHealthBar(g, mapX, mapY);

		g.setColor(0);

		if (enemyType == 2)
			return;

		// Frame 20 of the special clip is its strike. Off the player's row by 5 px or more, a line
		// is drawn to the view edge (x 240 or 0) and nothing is hit.
		if ((state == 6) && (animation.getFrame() == 20)) {
			showingAttack = true;
			if ((Math.abs(posY - playerY) >= 5) && attackPending) {

				if (facesRight == true) {
					g.drawLine(posX - mapX + 24, posY - 60, 240,
							posY - 60);
					return;
				}
				g.drawLine(posX - mapX - 24, posY - 60, 0,
						posY - 60);
			} else {
				if (facesRight == true) {
					g.drawLine(posX - mapX + 24, posY - 60, GameScreen.playerX, posY - 60);
				} else {
					g.drawLine(posX - mapX - 24, posY - 60, GameScreen.playerX, posY - 60);
				}

				// Applies the hit once. The player is turned toward the enemy and knocked 10 px
				// away from it. Below 5 health it plays clip 8 and requests a restart; otherwise
				// clip 7 plays and a second 4 is subtracted, 8 in all.
				if (attackPending && !GameScreen.restartRequested) {
					attackPending = false;
					GameScreen.currentAction = -1;
					GameScreen.playerHealth -= 4;
					if (GameScreen.playerHealth <= 0)
						GameScreen.restartRequested = true;
					GameScreen.facingRight = !facesRight;
					if (GameScreen.facingRight) {
						GameScreen.playerX -= 10;
					} else {
						GameScreen.playerX += 10;
					}

					if (GameScreen.playerHealth < 5) {
						GameScreen.hero.setAnimation(8);
						GameScreen.restartRequested = true;
						return;
					}

					GameScreen.hero.setAnimation(7);
					GameScreen.playerHealth -= 4;
					return;
				}
			}

		}

	}

	/**
	 * Draws a 32 px black bar with a red fill of health * 8 px and a white outline, 10 px above
	 * the first frame's height. For example, health 3 fills 24 px.
	 */
	private void drawHealthBar(Graphics g, int mapX, int mapY) {

		if ((state != 5) && (state != 7) && (state != 9) && (state != -1)) {
			g.setColor(0);
			g.fillRect(posX - mapX - 20, posY - mapY
					- animation.getFrameHeight(0) - 10, 4 * 8, 4);
			g.setColor(0xFF0000);
			g.fillRect(
					posX - mapX - 20,
					posY - mapY - animation.getFrameHeight(0) - 10,
					health * 8,
					4);
			g.setColor(0xFFFFFF);
			g.drawRect(posX - mapX - 20, posY - mapY
					- animation.getFrameHeight(0) - 10, 4 * 8, 4);
		}

	}
}
