/*
 * Plays levels on the running Game and checks the behaviour that the blueprints drive: the start
 * of level 1 and its scrolling, spawn cells that empty and fill again, the shots that kill and
 * score, death through state 8 to game over and the title, the end of a level, the marker flags
 * and the stops of the scroll. find reads the enemies under the game's lock, so the loop thread
 * cannot remove an entry halfway through the scan.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/** The levels: loading, scrolling, spawning, the fight, death and the way to the next level. */
public class LevelTest {

	/**
	 * The first live enemy of the type, or null.
	 */
	static Enemy find(Game game, int type) {
		synchronized (game) {
			for (Enemy e : game.enemies)
				if (e != null && e.type == type)
					return e;
			return null;
		}
	}

	@Test
	public void fireOnTheTitleStartsLevelOneAndRightScrollsIt() throws Exception {
		Game game = Play.start();
		synchronized (game) {
			game.gameState = Game.TITLE;
		}
		Play.tap(game, 256);
		Play.waitFor(() -> game.gameState == Game.PLAYING && Game.level == 1, 1000);
		assertEquals(0, game.score);
		// past the crawl zone at the start
		Play.standOn(game, 9, 6);
		Play.press(game, 4);
		// scroll keeps the hero at cameraX, which is centerX, and moves the view instead, so viewX
		// grows while his posX holds still.
		Play.waitFor(() -> game.viewX > 200, 3000);
		Play.releaseAll(game);
		synchronized (game) {
			// the hero is held at the camera while the world scrolls by him, bringing scenery
			assertEquals(Game.centerX, game.player.posX);
			int objects = 0;
			// Every object code in SPAWNS has a type of 8 or more, so this counts the scenery that
			// spawn made as cells came into view.
			for (GameObject o : game.objects)
				if (o != null && o.type >= 8)
					objects++;
			assertTrue(objects > 0);
		}
	}

	@Test
	public void anEnemyThatLeavesTheScreenComesBack() throws Exception {
		Game game = Play.level(1);
		// the soldier at the start, type 0, too
		Play.waitFor(() -> find(game, 0) != null, 1000);
		// spawn blanks a cell once it has made the cell's enemy, so it makes that enemy only once.
		assertEquals(' ', game.levelMap[5][6]);
		Play.standOn(game, 54, 10);
		Play.waitFor(() -> find(game, 2) != null, 1000);
		assertNull(find(game, 0));
		// When the soldier has gone from the enemies, the test expects its code back in the cell,
		// so spawn can make it again when the cell is next on screen.
		assertEquals('@', game.levelMap[5][6]);
		assertEquals(' ', game.levelMap[9][56]);
		Play.standOn(game, 41, 10);
		Play.waitFor(() -> find(game, 2) == null, 1000);
		assertEquals('$', game.levelMap[9][56]);
		Play.standOn(game, 54, 10);
		Play.waitFor(() -> find(game, 2) != null, 1000);
	}

	@Test
	public void shotsKillAnEnemyAfterItsHitPointsForAScore() throws Exception {
		Game game = Play.level(1);
		Play.waitFor(() -> find(game, 0) != null, 1000);
		Enemy soldier = find(game, 0);
		synchronized (game) {
			game.health = 100;
		}
		Play.tap(game, 256);
		Play.ticks(4);
		// one hit of two
		assertEquals(2, soldier.damage);
		assertFalse(soldier.dying);
		assertEquals(0, game.score);
		Play.tap(game, 256);
		Play.waitFor(() -> soldier.dying, 1000);
		assertEquals(100, game.score);
		Play.waitFor(() -> find(game, 0) == null, 3000);
	}

	@Test
	public void deathUnderFireEndsInGameOverAndFireGoesToTheTitle() throws Exception {
		Game game = Play.level(1);
		Play.standOn(game, 9, 6);
		synchronized (game) {
			game.health = 3;
		}
		// the soldier walks up and shoots the hero where he stands
		Play.waitFor(() -> game.player.state == 10, 5000);
		// In state 8 play counts stateTimer up to stateDelay; with cutsceneActive false it then
		// goes to GAME_OVER.
		Play.waitFor(() -> game.gameState == 8, 2000);
		assertEquals(48, game.stateDelay);
		Play.waitFor(() -> game.gameState == Game.GAME_OVER, 6000);
		Play.tap(game, 256);
		// On GAME_OVER a fire press calls showTitle.
		Play.waitFor(() -> game.gameState == Game.TITLE, 1000);
	}

	@Test
	public void theEndOfALevelLeadsToTheNext() throws Exception {
		Game game = Play.level(2);
		synchronized (game) {
			game.score = 700;
			game.health = 40;
		}
		Play.standOn(game, 49, 8);
		// Below level 4 the level ends when the hero's right side reaches levelWidth; LEVEL_DONE
		// waits 25 ticks, then startLevel sets health back to 100 and leaves the score alone.
		Play.waitFor(() -> game.gameState == Game.LEVEL_DONE, 1000);
		Play.waitFor(() -> game.gameState == Game.PLAYING, 4000);
		assertEquals(3, Game.level);
		assertEquals(700, game.score);
		assertEquals(100, game.health);
	}

	@Test
	public void flagsComeFromTheMarkerCells() throws Exception {
		Game game = Play.level(1);
		Play.standOn(game, 12, 6);
		Play.ticks(2);
		synchronized (game) {
			// setFlags takes onGround from a '=' under the feet and edgeAhead from an 'E' just
			// ahead of them.
			assertTrue(Game.onGround && Game.edgeAhead);
			assertFalse(Game.dropAhead || Game.ladderBelow || Game.nearCover);
		}
		Play.standOn(game, 48, 7);
		Play.ticks(2);
		synchronized (game) {
			assertTrue(Game.onGround && Game.dropAhead && !Game.edgeAhead);
		}
		// the street carries none
		Play.standOn(game, 5, 6);
		Play.ticks(2);
		synchronized (game) {
			assertFalse(Game.onGround || Game.edgeAhead || Game.dropAhead || Game.ladderBelow || Game.nearCover);
		}
		Play.level(2);
		Play.standOn(game, 12, 5);
		Play.ticks(2);
		assertTrue(Game.nearCover);
		Play.standOn(game, 25, 4);
		Play.ticks(1);
		// ladderBelow comes from a '#' under the feet and onGround from a '=', so one cell never
		// sets both.
		assertTrue(Game.ladderBelow && !Game.onGround);
	}

	@Test
	public void scrollingStopsAtTheBlueprintsEdges() throws Exception {
		Game game = Play.level(1);
		Play.press(game, 64);
		// At viewX 0 the view can go no further left, so the hero leaves the center, and the clamp
		// in scroll stops his posX at -viewX, which is 0.
		Play.waitFor(() -> game.player.posX == 0, 3000);
		Play.ticks(2);
		assertEquals(0, game.viewX);
		assertEquals(0, game.player.posX);
		Play.releaseAll(game);

		Play.level(4);
		Play.standOn(game, 58, 10);
		Play.ticks(2);
		// At the right edge viewX is clamped to levelWidth - screenWidth, so the hero walks past
		// centerX.
		assertEquals(Game.levelWidth - Game.screenWidth, game.viewX);
		assertTrue(game.player.posX > Game.centerX);

		// down the street of level 1 to the blueprint's bottom
		Play.level(1);
		Play.press(game, 16);
		// Level 1's blueprint is 13 rows of 24 px, so viewY stops at 312 - screenHeight, and in
		// state 4 the clamp on posY holds his feet at the screen's bottom.
		Play.waitFor(() -> game.viewY == 13 * 24 - Game.screenHeight, 5000);
		Play.waitFor(() -> game.player.posY + game.player.height == Game.screenHeight, 3000);
		Play.ticks(2);
		assertEquals(13 * 24 - Game.screenHeight, game.viewY);
		Play.releaseAll(game);
	}
}
