/*
 * Checks that an Enemy of type 1, held in state 8, drops one Particle carrying its goods.
 */
import static org.junit.Assert.assertEquals;

import java.util.Vector;

import org.junit.Test;

public class EnemyDropTest {

	@Test
	public void aKnockedDownThrowerDropsItsGoods() {
		// These statics are set before the Enemy is built, because its update reads the particle
		// list and the walk band.
		GameScreen.particles = new Vector();
		GameScreen.walkTopY = 225;
		GameScreen.walkBottomY = 260;
		Hud2 bank = ResourceLoader.loadBank(1028);
		bank.setFrames(ResourceLoader.loadFrames(1049));
		Enemy thrower = new Enemy((byte) 1, 300, 240, (byte) 100, bank, (byte) 0, 0);
		thrower.state = 8;
		// At most 100 updates keep the test from looping forever if the thrower never leaves state
		// 8.
		for (int i = 0; i < 100 && thrower.state == 8; i++) {
			thrower.update(200, 240, true, 150, 0, false);
		}
		assertEquals(1, GameScreen.particles.size());
		Particle goods = (Particle) GameScreen.particles.elementAt(0);
		assertEquals(5, goods.count);
		// The drop appears at the thrower's own x, 300.
		assertEquals(300, goods.x);
		assertEquals("it carries nothing more", 0, thrower.carriedItems);
	}
}
