import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Game screen that draws per-level background sprites through the camera and overlays a health bar
 * and a dropping image. Implements Updatable.
 */
public class GameScreen extends BaseScreen implements Updatable {

    private Hud hud;
    static byte level;
    SpriteFrame[] entityList15;
    SpriteFrame[] entityList16;
    SpriteFrame[] entityList17;
    SpriteFrame[] entityList18;
    SpriteFrame[] entityList19;
    SpriteFrame[] entityList20;
    SpriteFrame[] entityList21;
    SpriteFrame[] entityList22;
    SpriteFrame[] entityList23;
    SpriteFrame[] entityList24;
    SpriteFrame[] entityList25;
    SpriteFrame[] entityList26;
    SpriteFrame[] entityList28;
    SpriteFrame[] entityList29;
    SpriteFrame[] entityList30;
    SpriteFrame[] entityList31;
    SpriteFrame[] entityList32;
    SpriteFrame[] entityList33;
    SpriteFrame[] entityList34;
    SpriteFrame[] entityList38;
    SpriteFrame[] entityList39;
    SpriteFrame[] entityList43;
    SpriteFrame[] bigCloudSprites;
    SpriteFrame[] doorSprites;
    SpriteFrame[] entityList48;
    SpriteFrame[] entityList49;
    SpriteFrame[] entityList50;
    SpriteFrame[] entityList51;
    SpriteFrame[] entityList52;
    SpriteFrame[] entityList53;
    SpriteFrame[] entityList54;
    SpriteFrame[] entityList55;
    SpriteFrame[] entityList56;
    SpriteFrame[] entityList64;
    SpriteFrame[] entityList65;
    SpriteFrame[] entityList66;
    SpriteFrame[] entityList67;
    SpriteFrame[] entityList69;
    SpriteFrame[] entityList70;
    SpriteFrame[] entityList71;
    SpriteFrame[] entityList72;
    SpriteFrame[] entityList73;
    SpriteFrame[] entityList74;
    SpriteFrame[] entityList75;
    SpriteFrame[] entityList76;
    public static int playerY;
    SpriteFrame[] tiles;
    Hud2 characterSprites;
    Hud2 borderSprites;
    Animator cursor;
    Image textSheetA;
    Image textSheetB;
    Image textSheetC;
    Image textSheetD;
    Image menuImageA;
    Image menuImageB;
    Image extraImage;
    Camera camera;
    int[] type0Keys;
    int[] type0Values;
    int[] type1Keys;
    int[] type1Values;
    int[] type2Keys;
    int[] type2Values;
    int[] type13Keys;
    int[] type13Values;
    int[] type14Keys;
    int[] type14Values;
    int[] type15Keys;
    int[] type15Values;
    int[] type16Keys;
    int[] type16Values;
    int[] type17Keys;
    int[] type17Values;
    int[] type18Keys;
    int[] type18Values;
    int[] type19Keys;
    int[] type19Values;
    int[] type20Keys;
    int[] type20Values;
    int[] type36Keys;
    int[] type36Values;
    int[] type8Keys;
    int[] type8Values;
    int[] type9Keys;
    int[] type9Values;
    int[] type76Keys;
    int[] type76Values;
    int[] type6Keys;
    int[] type6Values;
    int[] type7Keys;
    int[] type7Values;
    int[] type77Keys;
    int[] type77Values;
    int[] type10Keys;
    int[] type10Values;
    int[] doorX;
    int[] doorY;
    int[] type44Keys;
    int[] type44Values;
    int[] pillarSlots;
    int[] type45Values;
    int[] type46Keys;
    int[] type46Values;
    int[] type50Keys;
    int[] type50Values;
    int[] bigCloudX;
    int[] bigCloudY;
    int[] type64Keys;
    int[] type64Values;
    int[] type65Keys;
    int[] type65Values;
    int[] type27Keys;
    int[] type27Values;
    int[] type28Keys;
    int[] type28Values;
    int[] type31Keys;
    int[] type31Values;
    int[] type32Keys;
    int[] type32Values;
    int[] type37Keys;
    int[] type37Values;
    int[] type38Keys;
    int[] type38Values;
    int[] type71Keys;
    int[] type71Values;
    int[] type72Keys;
    int[] type72Values;
    int[] type73Keys;
    int[] type73Values;
    int[] type74Keys;
    int[] type74Values;
    int[] type82Keys;
    int[] type82Values;
    int[] type83Keys;
    int[] type83Values;
    int[] type84Keys;
    int[] type84Values;
    int[] type85Keys;
    int[] type85Values;
    int[] type78Keys;
    int[] type78Values;
    int[] type79Keys;
    int[] type79Values;
    int[] type80Keys;
    int[] type80Values;
    int[] type81Keys;
    int[] type81Values;
    int barX;
    int lastStep;
    static int cameraTarget = 95;
    int barHeight;
    int bobOffset;

    /**
     * Draws the static props for the current level. Each pass uses frame 0 of one sprite list with
     * the matching Keys array as x and Values array as y, so each Keys/Values pair must have equal
     * length. Level 0 draws nothing. Any level other than 0 to 3 also draws nothing.
     */
    public void drawLayers(Graphics graphics) {
        // The loop order is the paint order. Later loops draw on top of earlier ones, so
        // reordering them changes which props overlap which.
        switch (level) {
        case 0:
            return;

        case 1:
            for (int i = 0; i < type0Keys.length; ++i) {
                camera.drawSprite(entityList15[0], type0Keys[i], type0Values[i], 0);
            }
            for (int i = 0; i < type1Keys.length; ++i) {
                camera.drawSprite(entityList16[0], type1Keys[i], type1Values[i], 0);
            }
            for (int i = 0; i < type13Keys.length; ++i) {
                camera.drawSprite(entityList18[0], type13Keys[i], type13Values[i], 0);
            }
            for (int i = 0; i < type14Keys.length; ++i) {
                camera.drawSprite(entityList19[0], type14Keys[i], type14Values[i], 0);
            }
            for (int i = 0; i < type15Keys.length; ++i) {
                camera.drawSprite(entityList20[0], type15Keys[i], type15Values[i], 0);
            }
            for (int i = 0; i < type16Keys.length; ++i) {
                camera.drawSprite(entityList21[0], type16Keys[i], type16Values[i], 0);
            }
            for (int i = 0; i < type17Keys.length; ++i) {
                camera.drawSprite(entityList22[0], type17Keys[i], type17Values[i], 0);
            }
            for (int i = 0; i < type18Keys.length; ++i) {
                camera.drawSprite(entityList23[0], type18Keys[i], type18Values[i], 0);
            }
            for (int i = 0; i < type19Keys.length; ++i) {
                camera.drawSprite(entityList24[0], type19Keys[i], type19Values[i], 0);
            }
            for (int i = 0; i < type20Keys.length; ++i) {
                camera.drawSprite(entityList25[0], type20Keys[i], type20Values[i], 0);
            }
            for (int i = 0; i < type36Keys.length; ++i) {
                camera.drawSprite(entityList26[0], type36Keys[i], type36Values[i], 0);
            }
            // type2 is drawn after every other level 1 layer, which keeps it on top of them all.
            for (int i = 0; i < type2Keys.length; ++i) {
                camera.drawSprite(entityList17[0], type2Keys[i], type2Values[i], 0);
            }
            break;
        case 2:
            for (int i = 0; i < type64Keys.length; ++i) {
                camera.drawSprite(entityList49[0], type64Keys[i], type64Values[i], 0);
            }
            for (int i = 0; i < type65Keys.length; ++i) {
                camera.drawSprite(entityList50[0], type65Keys[i], type65Values[i], 0);
            }
            for (int i = 0; i < type8Keys.length; ++i) {
                camera.drawSprite(entityList30[0], type8Keys[i], type8Values[i], 0);
            }
            for (int i = 0; i < type9Keys.length; ++i) {
                camera.drawSprite(entityList31[0], type9Keys[i], type9Values[i], 0);
            }
            for (int i = 0; i < type10Keys.length; ++i) {
                camera.drawSprite(entityList34[0], type10Keys[i], type10Values[i], 0);
            }
            for (int i = 0; i < type6Keys.length; ++i) {
                camera.drawSprite(entityList28[0], type6Keys[i], type6Values[i], 0);
            }
            for (int i = 0; i < type7Keys.length; ++i) {
                camera.drawSprite(entityList29[0], type7Keys[i], type7Values[i], 0);
            }
            for (int i = 0; i < type76Keys.length; ++i) {
                camera.drawSprite(entityList32[0], type76Keys[i], type76Values[i], 0);
            }
            for (int i = 0; i < type77Keys.length; ++i) {
                camera.drawSprite(entityList33[0], type77Keys[i], type77Values[i], 0);
            }
            for (int i = 0; i < type46Keys.length; ++i) {
                camera.drawSprite(entityList39[0], type46Keys[i], type46Values[i], 0);
            }
            // The last entry of doorX/doorY is never drawn. With 4 door positions, only indices 0
            // to 2 reach the screen. An empty doorX gives a bound of -1, so the loop simply does
            // not run.
            for (int i = 0; i < doorX.length - 1; ++i) {
                camera.drawSprite(doorSprites[0], doorX[i], doorY[i], 0);
            }
            // pillarSlots supplies x and type45Values supplies y. type45Values must be at least as
            // long as pillarSlots.
            for (int i = 0; i < pillarSlots.length; ++i) {
                camera.drawSprite(entityList38[0], pillarSlots[i], type45Values[i], 0);
            }
            for (int i = 0; i < type50Keys.length; ++i) {
                camera.drawSprite(entityList43[0], type50Keys[i], type50Values[i], 0);
            }
            for (int i = 0; i < type44Keys.length; ++i) {
                camera.drawSprite(entityList48[0], type44Keys[i], type44Values[i], 0);
            }
            // Index 1 of the big-cloud arrays is always skipped. Every other cloud is drawn, so
            // with 3 clouds only indices 0 and 2 are painted.
            for (int i = 0; i < bigCloudX.length; ++i) {
                if (i != 1) {
                    camera.drawSprite(bigCloudSprites[0], bigCloudX[i], bigCloudY[i], 0);
                }
            }
            break;

        case 3:
            for (int i = 0; i < type71Keys.length; ++i) {
                camera.drawSprite(entityList64[0], type71Keys[i], type71Values[i], 0);
            }
            for (int i = 0; i < type72Keys.length; ++i) {
                camera.drawSprite(entityList65[0], type72Keys[i], type72Values[i], 0);
            }
            for (int i = 0; i < type73Keys.length; ++i) {
                camera.drawSprite(entityList66[0], type73Keys[i], type73Values[i],
                        0);
            }
            for (int i = 0; i < type74Keys.length; ++i) {
                camera.drawSprite(entityList67[0], type74Keys[i], type74Values[i], 0);
            }
            for (int i = 0; i < type78Keys.length; ++i) {
                camera.drawSprite(entityList73[0], type78Keys[i], type78Values[i], 0);
            }
            for (int i = 0; i < type79Keys.length; ++i) {
                camera.drawSprite(entityList74[0], type79Keys[i], type79Values[i], 0);
            }
            for (int i = 0; i < type80Keys.length; ++i) {
                camera.drawSprite(entityList75[0], type80Keys[i], type80Values[i], 0);
            }
            for (int i = 0; i < type81Keys.length; ++i) {
                camera.drawSprite(entityList76[0], type81Keys[i], type81Values[i], 0);
            }
            for (int i = 0; i < type82Keys.length; ++i) {
                camera.drawSprite(entityList69[0], type82Keys[i], type82Values[i], 0);
            }
            for (int i = 0; i < type83Keys.length; ++i) {
                camera.drawSprite(entityList70[0], type83Keys[i], type83Values[i], 0);
            }
            for (int i = 0; i < type84Keys.length; ++i) {
                camera.drawSprite(entityList71[0], type84Keys[i], type84Values[i], 0);
            }
            for (int i = 0; i < type85Keys.length; ++i) {
                camera.drawSprite(entityList72[0], type85Keys[i], type85Values[i], 0);
            }
            for (int i = 0; i < type27Keys.length; ++i) {
                camera.drawSprite(entityList51[0], type27Keys[i], type27Values[i],
                        0);
            }
            for (int i = 0; i < type28Keys.length; ++i) {
                camera.drawSprite(entityList52[0], type28Keys[i], type28Values[i],
                        0);
            }
            for (int i = 0; i < type31Keys.length; ++i) {
                camera.drawSprite(entityList53[0], type31Keys[i], type31Values[i],
                        0);
            }
            for (int i = 0; i < type32Keys.length; ++i) {
                camera.drawSprite(entityList54[0], type32Keys[i], type32Values[i],
                        0);
            }
            for (int i = 0; i < type37Keys.length; ++i) {
                camera.drawSprite(entityList55[0], type37Keys[i], type37Values[i],
                        0);
            }
            for (int i = 0; i < type38Keys.length; ++i) {
                camera.drawSprite(entityList56[0], type38Keys[i], type38Values[i],
                        0);
            }
            break;

        }
    }

    /**
     * Paints a 95-pixel black backing and then a red fill cameraTarget pixels wide at (barX,
     * lastStep). With cameraTarget at 95 the bar is full, and at 47 about half of it is red. A
     * value above 95 spills the red past the black backing. Because cameraTarget is static, every
     * GameScreen shares one value.
     */
    public void drawHealthBar(Graphics graphics) {
        graphics.setColor(0);
        graphics.fillRect(barX, lastStep, 95, barHeight);
        // The black rectangle must come first so that the red fill covers it rather than the other
        // way round.
        graphics.setColor(255, 0, 0);
        graphics.fillRect(barX, lastStep, cameraTarget, barHeight);
    }

    /**
     * Each call lowers bobOffset by 10 while it is positive, so the image slides up toward y=85
     * over successive frames. Starting from 35, the offsets go 25, 15, 5, -5 and then stay at -5.
     * A value that is not a multiple of 10 ends below zero, which leaves the image slightly above
     * 85.
     */
    public void drawExtraImage(Graphics graphics) {
        if (bobOffset > 0) {
            bobOffset -= 10;
        }
        // Anchor 17 is HCENTER|TOP, so the image is centred on x=120 with its top edge at 85 +
        // bobOffset.
        graphics.drawImage(extraImage, 120, 85 + bobOffset, 17);
    }

    /**
     * Drops the references to the menu, text and tile assets so the garbage collector can reclaim
     * them. Any later draw that uses these fields must reload them first. The per-level sprite
     * lists, extraImage and the position arrays are kept.
     */
    public void releaseImages() {
        tiles = null;
        characterSprites = null;
        borderSprites = null;
        cursor = null;
        menuImageA = null;
        menuImageB = null;
        textSheetA = null;
        textSheetB = null;
        textSheetC = null;
        textSheetD = null;
    }

    /** default access — reads the private hud */
    static Hud getHud(GameScreen s) {
        return s.hud;
    }
}
