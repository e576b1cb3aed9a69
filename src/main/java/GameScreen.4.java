import java.util.Vector;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameScreen extends BaseScreen implements Updatable {
    public static int levelIndex = -1;
    private Hud hud;
    static int cursorFrame = 0;
    static byte level = 0;
    public static int baseValue = 0;
    public static Vector particles;
    public static Image sparkImage;
    public static Image bonusImage;

    public static Image sparkImageB;
    public static int healthFill = 0;
    public int healthBarX = 33;
    public int healthBarY = 18;
    public static boolean fireHeld = false;
    public static int doorTriggerX = 1007;
    Animator playerController;
    public boolean hasTarget = false;
    int blinkTimer = 0;
    SpriteFrame[] cloudSprites;
    SpriteFrame[] entityList2;
    SpriteFrame[] entityList3;
    SpriteFrame[] entityList4;
    SpriteFrame[] entityList5;
    SpriteFrame[] entityList6;
    SpriteFrame[] entityList8;
    SpriteFrame[] entityList9;
    SpriteFrame[] bannerSprites;
    SpriteFrame[] busSprites;
    SpriteFrame[] entityList12;
    SpriteFrame[] entityList13;
    SpriteFrame[] crateSprites;
    SpriteFrame[] hazardSprites;
    SpriteFrame[] entityList35;
    SpriteFrame[] entityList40;
    SpriteFrame[] entityList41;
    SpriteFrame[] entityList42;
    SpriteFrame[] bigCloudSprites;
    SpriteFrame[] entityList46;
    SpriteFrame[] doorSprites;
    SpriteFrame[] enemyASprites;
    SpriteFrame[] enemyBSprites;
    SpriteFrame[] enemyCSprites;
    SpriteFrame[] enemyDSprites;
    SpriteFrame[] enemyESprites;
    SpriteFrame[] enemyFSprites;
    SpriteFrame[] enemyGSprites;
    SpriteFrame[] chainSprites;
    SpriteFrame[] entityList78;
    Hud2 bossSprite;
    Animator bossController;
    private int dummyCounter = 0;
    private boolean showFlash = true;
    boolean hitPending = false;
    public boolean popupVisible = true;
    public static boolean inputLocked = false;
    public static int playerX;
    public static int playerY;
    public static boolean facingRight;
    public static byte currentAction;
    Hud2 auxSpriteBank;
    static Animator hero;
    Vector entities;
    byte carDirection = 0;
    Image faceFrame1;
    Image faceFrame2;
    Image faceFrame3;
    Image faceFrame4;
    public static byte alarmLevel;
    private final int size;
    boolean curtainClosed;
    boolean canScrollOn;
    boolean liftDispatch;
    boolean doorOpened;
    boolean liftArrived;
    int liftTimer;
    int faceFrameIndex;
    int liftCooldown;
    int liftOffset;
    int stripeOffset;
    int curtainLeftY;
    int curtainRightY;
    int bobTimer;
    int bobOffset;
    int ropeOffset;
    Image hudImage;
    public static int scrollDelta = 0;
    public Image cornerIcon;
    Camera camera;

    int[] cloudX;
    int[] cloudY;
    int[] treeX;
    int[] treeY;
    int[] fenceX;
    int[] fenceY;
    int[] lampX;
    int[] lampY;
    int[] type22Keys;
    int[] type22Values;
    int[] signX;
    int[] signY;
    int[] tallX;
    int[] tallY;
    int[] rockX;
    int[] rockY;
    int[] bannerX;
    int[] bannerY;
    int[] busX;
    int[] busY;
    int[] poleX;
    int[] poleY;
    int[] gateX;
    int[] gateY;
    int[] crateX;
    int[] crateY;
    int[] hazardX;
    int[] hazardY;
    int[] type11Keys;
    int[] type11Values;
    int[] doorX;
    int[] doorY;
    int[] pillarSlots;
    int[] pillarX;
    int[] pillarY;
    int[] mushroomX;
    int[] mushroomY;
    int[] liftX;
    int[] liftY;
    int[] bigCloudX;
    int[] bigCloudY;
    int[] ropeX;
    int[] ropeY;
    int[] chainX;
    int[] chainY;
    int[] spikeX;
    int[] spikeY;
    int[] enemyAX;
    int[] enemyAY;
    int[] enemyBX;
    int[] enemyBY;
    int[] enemyCX;
    int[] enemyCY;
    int[] enemyDX;
    int[] enemyDY;
    int[] enemyEX;
    int[] enemyEY;
    int[] enemyFX;
    int[] enemyFY;
    int[] enemyGX;
    int[] enemyGY;
    int lastCheckpoint;
    int lpCount;
    static int cameraTarget = 95;

    public void renderFrame(Graphics graphics) {
        graphics.setColor(0);
        graphics.fillRect(0, 0, ((Displayable) this).getWidth(), ((Displayable) this).getHeight());
        switch (level) {
            case 0: {
                camera.setScrollLimit(1000);
                camera.drawBackground(graphics);
                drawLayers(graphics);
                drawHazards(graphics);

                if (!playerController.isPlaying(20)) {
                    playerController.setState(0);
                }
                // The strip x wraps back to 0 once it has drifted more than one strip width in
                // either direction; otherwise it advances by scrollDelta.
                if (Math.abs(playerController.getX()) > playerController.getWidth(0)) {
                    playerController.setX(0);
                } else {
                    playerController.setX(playerController.getX() + scrollDelta);
                }
                // draw the strip twice, side by side, so the scroll wraps seamlessly
                int savedX = playerController.getX();
                playerController.setY(295);
                playerController.paint(graphics);
                // The second copy sits exactly one strip width to the right, and savedX is
                // restored afterwards so the wrap test next frame sees the unshifted x.
                playerController.setX(playerController.getX() + playerController.getWidth(0));
                playerController.setY(295);
                playerController.paint(graphics);
                playerController.setX(savedX);

                break;
            }
            case 1: {
                camera.setScrollLimit(1000);
                drawSceneBackground(graphics);
                camera.drawBackground(graphics);
                drawHazards(graphics);

                break;
            }
            case 2: {
                camera.setScrollLimit(1000);

                drawSceneBackground(graphics);
                camera.drawBackground(graphics);
                break;
            }
            case 3: {
                camera.setScrollLimit(1000);

                drawSceneBackground(graphics);
                camera.drawBackground(graphics);

                drawHazards(graphics);
                break;
            }
            default:
                break;
        }


        if (level == 2) {
            if (camera.getX() > doorTriggerX) {
                bossController.drawAt(graphics, 1323 - camera.getX(), 100, 0);
            } else {
                bossController.drawAt(graphics, 1020 - camera.getX(), 100, 0);
            }

            for (int i = doorX.length - 1; i < doorX.length; ++i) {
                doorSprites[0].draw(graphics, doorX[i] - camera.getX(), doorY[i], 0);
            }
            for (int i = 1; i < bigCloudX.length - 2; ++i) {

                bigCloudSprites[0].draw(graphics, bigCloudX[i] - camera.getX(), bigCloudY[i], 0);

            }


            drawLayers(graphics);


        }

        drawParticles(graphics);


        if (inputLocked) {

            drawTrainLine(graphics);
            drawButtons(graphics);
            if (curtainClosed) {
                drawHealthBar(graphics);
                if (popupVisible) {
                    drawDialogState(graphics);
                }
            }
        }


        // the player is drawn between the entities, ordered by their y position
        boolean drawPlayer = false;
        // The player is painted once, before the first entity lower on screen (larger posY);
        // entities must already be sorted by posY for this to give correct overlap.
        for (int i = 0; i < entities.size(); ++i) {
            final Enemy enemy = (Enemy) entities.elementAt(i);
            if (!drawPlayer && enemy.posY > playerY) {
                drawTrainLine(graphics);
                drawPlayer = true;
            }
            // At equal posY the player goes in front of the entity, except when that entity's
            // state is 2 or 3.
            if (!drawPlayer && enemy.posY == playerY && enemy.state != 2 && enemy.state != 3) {
                drawTrainLine(graphics);
                drawPlayer = true;
            }
            enemy.paint(graphics, camera.getX(), camera.getY());

            // hasTarget reflects only the last entity in the list, because every pass overwrites
            // it; blinkTimer takes the health of the last entity whose enemyType is 2.
            if (enemy.enemyType == 2) {
                hasTarget = true;

            } else {
                hasTarget = false;
            }
            if (enemy.enemyType == 2) {
                blinkTimer = enemy.health;
            }
        }

        // If no entity is below the player, or the list is empty, the player is painted last so it
        // is never skipped.
        if (!drawPlayer) {
            drawTrainLine(graphics);
            drawPlayer = true;
        }

        if (level == 2) {
            boolean bossPlaying = bossController.isPlaying(cursorFrame);
            // liftTimer is counted down elsewhere to 1; at 1 the scroll limit is rechecked, and if
            // scrolling is allowed again the lift timer is reset to 400 and the boss controller
            // goes to state 1.
            if (liftTimer == 1 && !canScrollOn) {
                updateScrollLimit();
                if (canScrollOn) {
                    liftTimer = 400;
                    bossController.setState(1);
                    doorOpened = false;
                    logMessage("DOOOOOOOOOOOOOOOOOOOR CLOSSSSSSSSSSSSSING");
                }
            }
            // The moving lift is drawn from two stacked copies of sprite 3; liftOffset moves up 3
            // per frame and wraps to 0 at -264.
            if (carDirection == 2 && camera.getX() > doorTriggerX && liftCooldown == 0 && liftArrived) {
                bossSprite.getSprite(3).drawAt(graphics, 1010 - camera.getX(), liftOffset, 0);
                bossSprite.getSprite(3).drawAt(graphics, 1010 - camera.getX(), liftOffset + bossSprite.getSprite(3).height, 0);
                liftOffset -= 3;
                if (liftOffset <= -264) {
                    liftOffset = 0;
                }
                if (liftTimer > 0) {
                    --liftTimer;
                }
                // The lift stops only when liftOffset has just wrapped to 0 and at most one entity
                // remains, which blocks scrolling again and restarts the timer at 200.
                if (liftOffset == 0 && entities.size() <= 1) {
                    canScrollOn = false;
                    liftTimer = 200;
                    bossController.setState(0);
                    liftArrived = false;
                }
            }
            // The door logic runs only in the 240 pixels before doorTriggerX; within the last 150
            // it opens once, setting doorOpened so it is not reset every frame.
            if (camera.getX() > doorTriggerX - 240 && camera.getX() < doorTriggerX) {
                logMessage("DOOR OPEN!!!!!=" + doorOpened);
                if (camera.getX() > doorTriggerX - 150 && !canScrollOn && !doorOpened) {
                    bossController.setState(0);
                    bossSprite.getSprite(2).drawAt(graphics, 1020 - camera.getX(), 100, 0);
                    doorOpened = true;
                } else if (!doorOpened) {
                    bossSprite.getSprite(2).drawAt(graphics, 1020 - camera.getX(), 100, 0);
                }
                logMessage("DOOR OPEN=" + doorOpened);
            }
            if (!liftArrived || liftCooldown > 0) {
                entityList42[0].draw(graphics, liftX[0] - camera.getX(), liftY[0], 0);
            }
            if (!canScrollOn) {
                if (liftTimer > 1 && doorOpened) {
                    --liftTimer;
                }
                // liftDispatch is raised only when the countdown passes exactly 50 with at most
                // one entity left; skipping 50 means no dispatch this cycle.
                if (liftTimer == 50 && entities.size() <= 1) {
                    liftDispatch = true;
                }
                logMessage("Moving lift Counter==" + liftTimer);
            }
            // Once the boss animation has finished past the trigger, state 1 marks the lift as
            // arrived with a 50-frame cooldown, and state 0 marks the door as open.
            if (!bossPlaying && camera.getX() > doorTriggerX) {
                if (bossController.getState() == 1 && !liftArrived) {
                    liftArrived = true;
                    liftCooldown = 50;
                }
                if (bossController.getState() == 0 && !doorOpened) {
                    doorOpened = true;
                }
            }
            if (liftCooldown > 0) {
                liftCooldown -= 1;
            }
            if (camera.getX() > doorTriggerX && (!liftArrived || liftCooldown > 0)) {
                bossController.drawAt(graphics, 1020 - camera.getX(), 100, 0);
            }
            entityList42[0].draw(graphics, liftX[1] - camera.getX(), liftY[1], 0);
            doorSprites[0].drawRegion(graphics, liftX[1] - camera.getX(), liftY[1] - 39, 0, 0, 38, 35, 0);
        }
        if (level == 3) {
            if (alarmLevel > 0) {
                drawEffects(graphics);
            }
            drawLayers(graphics);

            if (hasTarget && showFlash && curtainClosed) {

                drawPlayerOverlay(graphics);
            }
        }
        // two black halves slide apart until the screen is uncovered
        if (!curtainClosed) {
            graphics.setColor(0);
            graphics.fillRect(0, curtainLeftY, 240, 160);
            graphics.fillRect(0, curtainRightY, 240, 160);
            curtainLeftY -= 3;
            curtainRightY += 3;
            if (curtainLeftY < -160 || curtainRightY > 320) {
                curtainClosed = true;
            }
        }
        // The stripe offset scrolls 4 per frame and wraps from 0 back to 320 while level 2 is not
        // scrolling and carDirection is 1.
        if (level == 2 && !canScrollOn && carDirection == 1) {
            stripeOffset -= 4;
            if (stripeOffset <= 0) {
                stripeOffset = 320;
            }
        }

        if (curtainClosed) {
            drawForeground(graphics);
            drawHealthBar(graphics);
            graphics.drawImage(cornerIcon, 3, 3, 20);

            if (fireHeld) {


                // faceFrameIndex cycles 0 to 14: frames 0 to 5 show the first image, 6 to 10 the
                // second, 11 to 14 the third and fourth together.
                if (faceFrameIndex <= 5) {
                    graphics.drawImage(faceFrame1, 45, 35, 20);
                } else if (faceFrameIndex > 5 && faceFrameIndex <= 10) {
                    graphics.drawImage(faceFrame2, 41, 33, 20);
                } else if (faceFrameIndex > 10) {
                    graphics.drawImage(faceFrame3, 41, 32, 20);
                    graphics.drawImage(faceFrame4, 100, 40, 20);
                }
                ++faceFrameIndex;
                if (faceFrameIndex >= 15) {
                    faceFrameIndex = 0;
                }

            }
        }
        // While input is not locked, a small green downward triangle, 11 pixels wide and 5 tall,
        // is drawn at 235, 313.
        if (!inputLocked) {
            graphics.setColor(65280);
            for (int n = 0; n < 5; ++n) {
                graphics.drawLine(235 - (5 - n), 313 + n, 235 + (5 - n), 313 + n);
            }
        }
    }

    private void drawLayers(Graphics graphics) {
        switch (level) {
            case 0: {

                // Parallax depth: rocks and tall scenery move at one third of the camera x, the
                // next row at one half, and the rest at full camera speed.
                int scroll = camera.getX();
                for (int i = 0; i < rockX.length; ++i) {

                    entityList9[0].draw(graphics, rockX[i] - scroll / 3, rockY[i], 0);
                }

                for (int i = 0; i < tallX.length; ++i) {
                    entityList8[0].draw(graphics, tallX[i] - scroll / 3, tallY[i], 0);
                }


                for (int i = 0; i < busX.length; ++i) {
                    busSprites[0].draw(graphics, busX[i] - scroll / 2, busY[i], 0);
                }

                for (int i = 0; i < fenceX.length; ++i) {
                    entityList3[0].draw(graphics, fenceX[i] - scroll / 2, fenceY[i], 0);
                }

                for (int i = 0; i < treeX.length; ++i) {
                    entityList2[0].draw(graphics, treeX[i] - scroll / 2, treeY[i], 0);
                }

                for (int i = 0; i < lampX.length; ++i) {
                    entityList4[0].draw(graphics, lampX[i] - scroll / 2, lampY[i], 0);
                }

                for (int i = 0; i < signX.length; ++i) {
                    entityList6[0].draw(graphics, signX[i] - scroll / 2, signY[i], 0);
                }

                // flip the bobbing offset every 12 frames
                if (bobTimer % 12 == 0) {
                    bobOffset = -bobOffset;
                } else if (bobTimer > 24) {
                    bobTimer = 0;
                }
                ++bobTimer;

                for (int i = 0; i < type22Keys.length; ++i) {
                    entityList5[0].draw(graphics, type22Keys[i] - camera.getX(), type22Values[i] + bobOffset, 0);
                }
                for (int i = 0; i < cloudX.length; ++i) {
                    cloudSprites[0].draw(graphics, cloudX[i] - camera.getX(), cloudY[i] + bobOffset, 0);
                }

                for (int i = 0; i < poleX.length; ++i) {
                    entityList12[0].draw(graphics, poleX[i] - camera.getX(), poleY[i], 0);
                }
                for (int i = 0; i < crateX.length; ++i) {
                    crateSprites[0].draw(graphics, crateX[i] - camera.getX(), crateY[i], 0);
                }
                for (int i = 0; i < gateX.length; ++i) {
                    entityList13[0].draw(graphics, gateX[i] - camera.getX(), gateY[i], 0);
                }


                for (int i = 0; i < bannerX.length; ++i) {
                    bannerSprites[0].draw(graphics, bannerX[i] - camera.getX(), bannerY[i], 0);
                }


                break;
            }
            case 2: {


                // While the lift is moving, ropes and spikes scroll up 2 per frame to suggest
                // motion; otherwise they are drawn at rest.
                if (liftArrived && camera.getX() > doorTriggerX && liftCooldown == 0) {
                    for (int i = 0; i < ropeX.length; ++i) {
                        // A rope whose bottom ends between 250 and 275 jumps to 320, and one that
                        // leaves the top returns to just above y 55, so the ropes loop.
                        if (ropeY[i] + entityList46[0].height < 275 && ropeY[i] > 250) {
                            ropeY[i] = 320;
                        }
                        if (ropeY[i] + entityList46[0].height < 0) {
                            ropeY[i] = 55 - entityList46[0].height;
                        }
                        ropeY[i] -= 2;
                        entityList46[0].draw(graphics, ropeX[i] - camera.getX(), ropeY[i], 0);
                    }
                    for (int i = 0; i < spikeX.length; ++i) {
                        // Spike columns wrap from below -25 back to 25; repeated copies 25 pixels
                        // apart fill the top band and a second set 250 lower.
                        if (spikeY[i] < -25) {
                            spikeY[i] = 25;
                        }
                        spikeY[i] -= 2;
                        entityList78[0].draw(graphics, spikeX[i] - camera.getX(), spikeY[i], 0);
                        if (spikeY[i] + 25 < 50) {
                            entityList78[0].draw(graphics, spikeX[i] - camera.getX(), spikeY[i] + 25, 0);
                        }
                        entityList78[0].draw(graphics, spikeX[i] - camera.getX(), spikeY[i] - 25, 0);
                        entityList78[0].draw(graphics, spikeX[i] - camera.getX(), spikeY[i] - 50, 0);
                        if (spikeY[i] + 75 < 50) {
                            entityList78[0].draw(graphics, spikeX[i] - camera.getX(), spikeY[i] + 75, 0);
                        }
                        if (spikeY[i] + 25 + 75 < 50) {
                            entityList78[0].draw(graphics, spikeX[i] - camera.getX(), spikeY[i] + 25 + 75, 0);
                        }
                        if (spikeY[i] - 25 + 75 < 50) {
                            entityList78[0].draw(graphics, spikeX[i] - camera.getX(), spikeY[i] - 25 + 75, 0);
                        }
                        entityList78[0].draw(graphics, spikeX[i] - camera.getX(), spikeY[i] + 250, 0);
                        entityList78[0].draw(graphics, spikeX[i] - camera.getX(), spikeY[i] + 250 + 25, 0);
                        entityList78[0].draw(graphics, spikeX[i] - camera.getX(), spikeY[i] + 250 - 25, 0);
                        entityList78[0].draw(graphics, spikeX[i] - camera.getX(), spikeY[i] + 250 + 75, 0);
                        entityList78[0].draw(graphics, spikeX[i] - camera.getX(), spikeY[i] + 250 + 25 + 75, 0);
                        entityList78[0].draw(graphics, spikeX[i] - camera.getX(), spikeY[i] + 250 - 25 + 75, 0);
                    }
                    ropeOffset -= 4;
                    if (ropeOffset < -20) {
                        ropeOffset = 20;
                    }
                } else {
                    for (int i = 0; i < ropeX.length; ++i) {
                        entityList46[0].draw(graphics, ropeX[i] - camera.getX(), ropeY[i], 0);
                    }


                    for (int i = 0; i < spikeX.length; ++i) {
                        entityList78[0].draw(graphics, spikeX[i] - camera.getX(), spikeY[i], 0);
                        entityList78[0].draw(graphics, spikeX[i] - camera.getX(), spikeY[i] + 25, 0);
                        entityList78[0].draw(graphics, spikeX[i] - camera.getX(), spikeY[i] - 25, 0);
                        entityList78[0].draw(graphics, spikeX[i] - camera.getX(), spikeY[i] - 50, 0);
                        if (spikeY[i] + 75 < 50) {
                            entityList78[0].draw(graphics, spikeX[i] - camera.getX(), spikeY[i] + 75, 0);
                        }
                        if (spikeY[i] + 25 + 75 < 50) {
                            entityList78[0].draw(graphics, spikeX[i] - camera.getX(), spikeY[i] + 25 + 75, 0);
                        }
                        if (spikeY[i] - 25 + 75 < 50) {
                            entityList78[0].draw(graphics, spikeX[i] - camera.getX(), spikeY[i] - 25 + 75, 0);
                        }
                        entityList78[0].draw(graphics, spikeX[i] - camera.getX(), spikeY[i] + 225, 0);
                        entityList78[0].draw(graphics, spikeX[i] - camera.getX(), spikeY[i] + 225 + 25, 0);
                        entityList78[0].draw(graphics, spikeX[i] - camera.getX(), spikeY[i] + 225 - 25, 0);
                        entityList78[0].draw(graphics, spikeX[i] - camera.getX(), spikeY[i] + 225 - 25 + 75, 0);
                    }
                }

                for (int i = 0; i < pillarSlots.length; ++i) {
                }
                for (int i = 0; i < mushroomX.length; ++i) {
                    entityList41[0].draw(graphics, mushroomX[i] - camera.getX(), mushroomY[i], 0);
                }
                for (int i = 0; i < pillarX.length; ++i) {
                    entityList40[0].draw(graphics, pillarX[i] - camera.getX(), pillarY[i], 0);
                }
                for (int i = 0; i < chainX.length; ++i) {
                    chainSprites[0].draw(graphics, chainX[i] - camera.getX(), chainY[i], 0);
                }
                for (int i = 0; i < type11Keys.length; ++i) {
                    entityList35[0].draw(graphics, type11Keys[i] - camera.getX(), type11Values[i], 0);
                }



                break;
            }
            case 3: {
                for (int i = 0; i < enemyAX.length; ++i) {
                    enemyASprites[0].draw(graphics, enemyAX[i] - camera.getX(), enemyAY[i], 0);
                }

                for (int i = 0; i < enemyBX.length; ++i) {
                    enemyBSprites[0].draw(graphics, enemyBX[i] - camera.getX(), enemyBY[i], 0);
                }

                for (int i = 0; i < enemyCX.length; ++i) {
                    enemyCSprites[0].draw(graphics, enemyCX[i] - camera.getX(), enemyCY[i], 0);
                }

                for (int i = 0; i < enemyDX.length; ++i) {
                    enemyDSprites[0].draw(graphics, enemyDX[i] - camera.getX(), enemyDY[i], 0);
                }

                for (int i = 0; i < enemyEX.length; ++i) {
                    enemyESprites[0].draw(graphics, enemyEX[i] - camera.getX(), enemyEY[i], 0);
                }

                for (int i = 0; i < enemyFX.length; ++i) {
                    enemyFSprites[0].draw(graphics, enemyFX[i] - camera.getX(), enemyFY[i], 0);
                }

                for (int i = 0; i < enemyGX.length; ++i) {
                    enemyGSprites[0].draw(graphics, enemyGX[i] - camera.getX(), enemyGY[i], 0);
                }

                break;

            }
            default:
                break;
        }
        if (level == 2) {
            drawHazards(graphics);
        }
    }

    public void drawHazards(Graphics graphics) {
        for (int i = 0; i < hazardX.length; ++i) {
            // The player's hit box is 10 pixels high, centered on playerX and ending at playerY,
            // tested against a 20 by 20 hazard in screen space. It only collects when cameraTarget
            // differs from 95, then moves the hazard off screen to y -100 and sets cameraTarget
            // back to 95.
            if (BaseScreen.rectsOverlap(playerX - hero.getWidth(0) / 2, playerY - 10, hero.getWidth(0), 10, hazardX[i] - camera.getX(), hazardY[i], 20, 20) && cameraTarget != 95) {
                hazardY[i] = -100;
                cameraTarget = 95;

            } else {
                hazardSprites[0].draw(graphics, hazardX[i] - camera.getX(), hazardY[i], 0);
            }
        }
    }

    public void drawParticles(Graphics graphics) {
        // The spark image swaps every 10 calls over a 21-call cycle; particles with screen x at or
        // left of 0 are not drawn.
        if (particles.size() > 0) {

            ++dummyCounter;
            if (dummyCounter > 10) {
                sparkImage = bonusImage;
            } else {
                sparkImage = sparkImageB;
            }
            if (dummyCounter > 20) {
                dummyCounter = 0;
            }
            for (int i = 0; i < particles.size(); ++i) {
                final Particle particle = (Particle) particles.elementAt(i);
                if (particle.x - camera.getX() > 0) {
                    graphics.drawImage(sparkImage, particle.x - camera.getX(), particle.y, 20);
                    logMessage("size=" + particles.size());
                }
            }
        }

    }

    public void drawTrainLine(Graphics graphics) {
        if (!facingRight) {
            hero.setFacing(2);
        } else {
            hero.setFacing(0);
        }
        hero.paint(graphics);

        hero.frameOverride = -1;
        graphics.setColor(16711680);
        // The shot line is drawn only on state 6, frame 47, 63 pixels above playerY and starting
        // 28 pixels in front of the player.
        if (hero.getState() == 6 && hero.getFrame() == 47) {
            graphics.setColor(192, 192, 192);
            final int targetX = findTargetX();
            if (facingRight) {
                graphics.drawLine(playerX + 28, playerY - 63, targetX, playerY - 63);
            } else {
                graphics.drawLine(playerX - 28, playerY - 63, targetX, playerY - 63);
            }
        }
    }

    public void drawHealthBar(Graphics graphics) {

        graphics.setColor(0);
        // The black track is 68 by 4. The fill uses a width of healthFill pixels starting one
        // pixel left of the track, so healthFill is in pixels, and 0 or less draws nothing.
        graphics.fillRect(healthBarX, healthBarY + 2, 68, 4);
        graphics.setColor(247, 197, 45);

        for (int i = 0; i < healthFill; ++i) {
            graphics.fillRect(healthBarX - 1, healthBarY + 2, healthFill, 4);
        }
    }

    // screen x of the first enemy in the line of fire, hitting it if a hit is pending
    private int findTargetX() {
        for (int i = 0; i < entities.size(); ++i) {
            final Enemy enemy = (Enemy) entities.elementAt(i);
            if (Math.abs(playerY - enemy.posY) <= 5) {
                if (playerX - (enemy.posX - camera.getX()) < 0 && facingRight || playerX - (enemy.posX - camera.getX()) > 0 && !facingRight) {


                    // A pending hit is applied to the first matching entity only and then cleared,
                    // so one shot damages at most one enemy per call.
                    if (hitPending && enemy.health >= 0) {
                        levelIndex = -1;
                        if (enemy.enemyType == 2) {
                            // Type 2 loses 10 health per hit; any other type loses 2.
                            enemy.health -= 10;
                            if (enemy.health > 0) {
                                // Below 15 health, state 8 is set without touching the animation,
                                // except at difficultyLevel 3.
                                if (enemy.health < 15 && Enemy.difficultyLevel != 3) {

                                    enemy.state = 8;

                                } else if (enemy.animation.getState() != 8) {
                                    enemy.animation.setState(8);
                                    enemy.state = 7;
                                }
                            } else if ((enemy.animation.getState() != 2)) {
                                enemy.animation.setState(2);
                                enemy.state = 8;
                            }
                        } else {
                            enemy.health -= 2;
                            System.out.println(" Current state enemy " + enemy.state);
                            if (enemy.health > 0) {

                                if ((enemy.animation.getState() != 3)) {
                                    enemy.animation.setState(3);
                                    enemy.state = 8;

                                }
                            } else if ((enemy.animation.getState() != 6)) {
                                enemy.animation.setState(6);
                                enemy.state = 5;
                            }
                        }
                        hitPending = false;
                        System.out.println(" Current state enemy " + enemy.state);
                    }
                    return enemy.posX - camera.getX();
                }
            }
        }
        // With no entity in line, the shot runs to the screen edge in the facing direction, 240 on
        // the right or 0 on the left.
        if (facingRight) {
            return 240;
        }
        return 0;
    }

    public void loadHudImage() {
        hudImage = ResourceLoader.getImage(5178);
    }
}
