import static org.junit.Assert.*;

import org.junit.Test;

/** The sequences of levels 4 and 5: the ride and the chopper, the boss and the finale. */
public class SequenceTest {

	static GameObject object(Game game, int type) {
		synchronized (game) {
			for (GameObject o : game.objects)
				if (o != null && o.type == type)
					return o;
			return null;
		}
	}

	/** walks right from the arena's entrance, his feet on the given row, until the boss comes into view */
	static Enemy bossInView(Game game, int row) throws Exception {
		Play.standOn(game, 45, row);
		MovesTest.walkRight(game, () -> LevelTest.find(game, 3) != null);
		return LevelTest.find(game, 3);
	}

	@Test
	public void theRoofStartsTheRideOnceAndTheBombingEndsTheLevel() throws Exception {
		Game game = Play.level(4);
		Play.standOn(game, 28, 10);
		MovesTest.walkRight(game, () -> game.player.state == 26);
		assertEquals(1, game.ridePhase);
		// the roof writes its state again on every tick; the ride is not started again
		synchronized (game) {
			game.player.state = 0;
		}
		Play.ticks(3);
		assertEquals(0, game.player.state);
		assertEquals(1, game.ridePhase);

		synchronized (game) {
			game.player.state = 26;
		}
		Play.press(game, 4);
		Play.waitFor(() -> game.ridePhase == 2, 6000);
		Play.release(game, 4);
		// held at the screen's left edge while the world went by
		assertEquals(0, game.player.posX);
		assertNotNull(LevelTest.find(game, 7));

		long end = System.currentTimeMillis() + 20000;
		while (game.gameState != Game.LEVEL_DONE && System.currentTimeMillis() < end) {
			synchronized (game) {
				game.health = 100;
			}
			Play.tap(game, 256);
		}
		assertEquals(1, game.character);
		assertTrue(game.score >= 10);
		Play.waitFor(() -> Game.level == 5 && game.gameState == Game.PLAYING, 4000);
	}

	@Test
	public void aBombCostsFortyWhereItLandsAndAShotStopsIt() throws Exception {
		Game game = Play.level(4);
		synchronized (game) {
			game.health = 100;
			game.enemies = new Enemy[20];
			game.addObject(new GameObject(60, 40, 24, 24, 1, 6, false, 63, 0, 0, game));
		}
		Play.waitFor(() -> object(game, 63).landed, 3000);
		assertEquals(60, game.health);

		GameObject bomb = new GameObject(100, 60, 24, 24, 2, 6, false, 63, 0, 0, game);
		synchronized (game) {
			game.effectObjects = new GameObject[50];
			game.addObject(bomb);
			game.addHeroShot(new GameObject(50, 70, 6, 6, 25, 0, false, 0, 0, 0, game));
		}
		Play.waitFor(() -> bomb.landed, 1000);
		assertEquals(62, game.health);
		assertEquals(10, game.score);
		assertTrue(bomb.posY < Game.screenHeight - 96);
	}

	@Test
	public void onLevelFourTheSniperIsTheAimAndItsHitboxDownsAnEnemy() throws Exception {
		Game game = Play.level(4);
		Play.standOn(game, 19, 10);
		MovesTest.walkRight(game, () -> game.player.state == 3);
		Enemy soldier = null;
		synchronized (game) {
			for (Enemy e : game.enemies)
				if (e != null && e.cellX == 23)
					soldier = e;
			game.player.posX = soldier.posX + 8;
			game.player.posY = soldier.posY + 8;
		}
		Play.tap(game, 256);
		assertEquals(2, game.sniperShots);
		assertEquals(100, game.score);
		assertTrue(soldier.dying);
		int x = game.player.posX + game.viewX;
		Play.press(game, 64);
		Play.ticks(2);
		Play.release(game, 64);
		// the hero himself moved and the view followed him
		assertTrue(game.player.posX + game.viewX <= x - 12);
		assertEquals(Game.centerX, game.player.posX);
	}

	@Test
	public void theRunningBossStopsAtTheMiddle() throws Exception {
		Game game = Play.level(5);
		Enemy boss = bossInView(game, 5);
		assertFalse(Game.bossStationary);
		Play.waitFor(() -> Game.bossStationary, 5000);
		assertTrue(boss.posX <= Game.centerX);
		// it finishes its run, then stands and shoots where it is
		Play.waitFor(() -> boss.state == 2 || boss.state == 6, 3000);
		int x = boss.posX;
		Play.ticks(20);
		assertEquals(x, boss.posX);
	}

	@Test
	public void theBossDownRunsTheClipAndTheFinaleToTheWonScreen() throws Exception {
		Game game = Play.level(5);
		Enemy boss = bossInView(game, 7);
		long end = System.currentTimeMillis() + 20000;
		while (!boss.dying && System.currentTimeMillis() < end) {
			synchronized (game) {
				game.health = 100;
				// every hit counts until its hit points are spent
				assertTrue(boss.dying == boss.damage >= boss.hitPoints);
			}
			Play.tap(game, 256);
		}
		assertEquals(boss.hitPoints, boss.damage);
		assertTrue(Game.bossDefeated);

		// no key from here on
		Play.waitFor(() -> game.player.state == 28, 6000);
		assertNull(object(game, 59));
		Play.waitFor(() -> game.cutsceneActive && game.finale, 6000);
		Play.waitFor(() -> game.gameState == 8, 8000);
		Play.waitFor(() -> !game.finale, 1000);
		Play.waitFor(() -> game.gameState == Game.WON, 6000);
		Play.tap(game, 256);
		Play.waitFor(() -> game.gameState == Game.TITLE, 1000);
	}
}
