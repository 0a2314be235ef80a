/*
 * Tests the core rules of Game on the canvas that Play starts: the way from the title into level 1
 * and a resume that keeps one game loop, the one-tick life of key edges, the range of random, the
 * sine table behind angleTo, counted shorts, the screen test and the dropping of objects when an
 * array has no free slot. Game state is read and written inside synchronized (game), because the
 * loop thread runs tick under the same lock.
 */
import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;

import org.junit.Test;

/** The start in MicroEmulator and the rules of Game's core. */
public class CoreTest {

	@Test
	public void startsTicksAndKeepsOneGameOnResume() throws Exception {
		Game game = Play.start();
		assertTrue(Game.soundEnabled);
		assertEquals(176, Game.screenWidth);
		// Writing under the lock means tick never sees the state half set.
		synchronized (game) {
			game.gameState = Game.TITLE;
		}
		// fire pressed and released between two ticks starts level 1 on the next
		Play.tap(game, 256);
		Play.waitFor(() -> game.gameState == Game.PLAYING && Game.level == 1, 2000);
		assertEquals(100, game.health);

		// a pause and the startApp of the resume
		MarineFighter.instance.pauseApp();
		MarineFighter.instance.startApp();
		assertSame(game, MarineFighter.canvas);
		// Counts the threads that have Game.run on their stack; a resume that started a second
		// loop would make this 2.
		int loops = 0;
		for (StackTraceElement[] stack : Thread.getAllStackTraces().values())
			for (StackTraceElement e : stack)
				if (e.getClassName().equals("Game") && e.getMethodName().equals("run"))
					loops++;
		assertEquals(1, loops);
	}

	@Test
	public void keyEdgesLastOneTick() throws Exception {
		Game game = Play.start();
		// tick clears pressedKeys and releasedKeys at its end under this same lock, so while it is
		// held both edges of the tap stay visible, and the release has already cleared the held
		// bit.
		synchronized (game) {
			Play.press(game, 256);
			Play.release(game, 256);
			assertTrue(Game.isKeyPressed(256));
			assertTrue(Game.isKeyReleased(256));
			assertFalse(Game.isKeyHeld(256));
		}
		// One tick later both edge bits are gone.
		Play.waitFor(() -> !Game.isKeyPressed(256) && !Game.isKeyReleased(256), 500);

		synchronized (game) {
			Play.press(game, 4);
			assertTrue(Game.isKeyPressed(4));
		}
		Play.waitFor(() -> !Game.isKeyPressed(4), 500);
		// The held bit stays in keys across ticks while the pressed edge lasted only one.
		Play.ticks(2);
		assertTrue(Game.isKeyHeld(4));
		assertFalse(Game.isKeyPressed(4));
		Play.release(game, 4);
		assertFalse(Game.isKeyHeld(4));

		// the number keys are the second keys of the balance prompts and the diagonals
		synchronized (game) {
			// In keyBit 16384 is the 4 key and 2 the 3 key, which come from the key code and not
			// from a game action.
			Play.press(game, 16384);
			Play.press(game, 2);
			assertTrue(Game.isKeyPressed(16384) && Game.isKeyPressed(2));
			Play.releaseAll(game);
		}
	}

	@Test
	public void randomIncludesBothEnds() {
		boolean seen[] = new boolean[6];
		for (int i = 0; i < 2000; i++) {
			// random is min + nextInt(max - min + 1), so random(0, 5) draws from nextInt(6),
			// giving 0 to 5.
			int r = Game.random(0, 5);
			assertTrue(r >= 0 && r <= 5);
			seen[r] = true;
		}
		for (int i = 0; i < 6; i++)
			assertTrue(seen[i]);
	}

	@Test
	public void velocityFromAngleToPointsAtTarget() {
		int targets[][] = { { 23, 55 }, { -40, 10 }, { -7, -90 }, { 100, -30 }, { 0, 12 }, { -5, 0 } };
		for (int[] t : targets) {
			// angleTo keeps the degree whose (cos, sin) has the largest dot product with the
			// target; for (0, 12) that is 90, so vx = 16 * 0 >> 8 = 0 and vy = 16 * 256 >> 8 = 16.
			int a = Game.angleTo(t[0], t[1]);
			int vx = (16 * Game.cos(a)) >> 8, vy = (16 * Game.sin(a)) >> 8;
			// same direction: no cross product to speak of and a positive dot product
			double length = Math.sqrt(t[0] * t[0] + t[1] * t[1]) * Math.sqrt(vx * vx + vy * vy);
			// A cross product under a tenth of the product of the lengths keeps the two directions
			// within about 6 degrees.
			assertTrue(Math.abs(t[0] * vy - t[1] * vx) < 0.1 * length);
			assertTrue(t[0] * vx + t[1] * vy > 0);
		}
		assertEquals(256, Game.cos(0));
		// cos(0) reads sines[90] = 256 and sin(270) is (short)(-1 * 256).
		assertEquals(-256, Game.sin(270));
	}

	@Test
	public void readsCountedShorts() throws Exception {
		// The first two bytes give a count of 3; then 0,1 is 1, -1,-2 is 0xFFFE or -2, and 1,0 is
		// 256.
		short values[] = Game.readShortArray(new ByteArrayInputStream(new byte[] { 0, 3, 0, 1, -1, -2, 1, 0 }));
		assertArrayEquals(new short[] { 1, -2, 256 }, values);
		assertTrue(Game.readShortArray(Game.openResource("/commandClip")).length >= 128);
	}

	@Test
	public void onScreenUpToTheEdges() throws Exception {
		Game game = Play.start();
		// intersects uses strict comparisons: a box ending exactly on a screen edge is out, one
		// overlapping by a pixel is in.
		assertTrue(game.isOnScreen(Game.screenWidth - 1, Game.screenHeight - 1, 10, 10));
		assertFalse(game.isOnScreen(Game.screenWidth, 0, 10, 10));
		assertFalse(game.isOnScreen(0, Game.screenHeight, 10, 10));
		assertTrue(game.isOnScreen(-9, -9, 10, 10));
		assertFalse(game.isOnScreen(-10, 0, 10, 10));
	}

	@Test
	public void addingToAFullArrayDropsTheObject() throws Exception {
		Game game = Play.level(1);
		synchronized (game) {
			GameObject full[] = new GameObject[3];
			for (int i = 0; i < 3; i++)
				full[i] = new GameObject(0, 0, 1, 1, 0, 0, false, 26, 0, 0, game);
			// A clone lets the comparison below catch any slot that was overwritten.
			game.effectObjects = full.clone();
			game.addHeroShot(new GameObject(0, 0, 1, 1, 0, 0, false, 0, 0, 0, game));
			// addSniperShot adds its explosion only if the shot found a slot, so a full array
			// takes neither.
			game.addSniperShot(new GameObject(0, 0, 1, 1, 0, 0, false, 26, 0, 0, game));
			assertArrayEquals(full, game.effectObjects);
			game.effectObjects = new GameObject[2];
			// With two free slots the shot takes slot 0 and its type-55 explosion slot 1, at the
			// shot's posX of 5.
			game.addSniperShot(new GameObject(5, 6, 3, 3, 0, 0, false, 26, 0, 0, game));
			assertEquals(55, game.effectObjects[1].type);
			assertEquals(5, game.effectObjects[1].posX);
		}
	}
}
