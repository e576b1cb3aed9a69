/*
 * Opens each of levels 0 to 3 from the level select and checks what loading left behind: the step
 * count, the map size, and health kits that lie within the band the hero walks. It waits for the
 * first wave behind a closed curtain and checks that a floor pixel comes from the level's tileset.
 * It then quits through the pause menu, back to state 4 with the level reset to 0, before the next
 * turn.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;

import javax.imageio.ImageIO;

import org.junit.Test;

public class LevelLoadTest {

	/** Plays level 0 to 3 in turn from the level select, back to the menu through the pause menu. */
	@Test
	public void eachLevelLoadsItsFileAndStartsItsFirstWave() throws Exception {
		final GameScreen screen = Phone.toMenu();
		// Expected map width in tiles for levels 0, 1, 2 and 3, indexed by level.
		int[] columns = {120, 130, 172, 160};
		for (int level = 0; level < 4; level++) {
			Phone.selectLevel(screen, level);
			Phone.waitForCursor(screen);
			Phone.press(Phone.SOFT_LEFT);
			Phone.waitForState(screen, 27);
			Phone.press(Phone.SOFT_LEFT);
			Phone.waitForState(screen, 31);
			Phone.waitForState(screen, 15);
			assertEquals("ten loading steps", 22, screen.loadingProgress);
			assertEquals(columns[level], screen.mapColumns);
			assertEquals(40, screen.mapRows);
			// A kit 20 pixels tall at healthKitY counts as reachable when it overlaps the 10-pixel
			// strip above some feet row from walkTopY to walkBottomY.
			for (int i = 0; i < screen.healthKitY.length; i++) {
				// drawHealthKits picks a health kit up under the 10 pixels above the hero's feet
				boolean reachable = false;
				for (int feet = GameScreen.walkTopY; feet <= GameScreen.walkBottomY; feet++) {
					reachable |= BaseScreen.rectsOverlap(0, feet - 10, 1, 10, 0, screen.healthKitY[i], 1, 20);
				}
				assertTrue("level " + level + ": health kit " + i + " lies in the walk band", reachable);
			}
			Phone.waitFor("the first wave", new Phone.Condition() {
				public boolean holds() {
					return screen.entities.size() > 0 && screen.curtainClosed;
				}
			});
			Phone.sleep(200);
			// Level n draws its tiles from image 1070 + n, so level 2 reads 1072.png.
			BufferedImage tileset = ImageIO.read(getClass().getResource("/res/" + (1070 + level) + ".png"));
			assertEquals("the floor tile", tileset.getRGB(8, 0) & 0xFFFFFF, Phone.pixel(2, 200));
			// Level 0 opens with its tutorial, so an extra right soft key closes that first.
			if (level == 0) {
				Phone.press(Phone.SOFT_RIGHT);
				Phone.sleep(300);
			}
			Phone.press(Phone.SOFT_RIGHT);
			Phone.waitForState(screen, 12);
			// Pause-menu item 2 quits to the main menu.
			MenuTest.pressUntil(Phone.UP, 2);
			Phone.press(Phone.SOFT_LEFT);
			Phone.waitForState(screen, 4);
			assertTrue(GameScreen.level == 0);
		}
	}
}
