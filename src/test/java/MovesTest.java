/*
 * Plays scenes of levels 1 to 3 through Play's key and tick helpers and checks which hero state
 * the game enters and which blueprint cell his feet end in. Each test starts a level, puts the
 * hero on a cell with Play.standOn, then presses or taps key bits (1 up, 4 right, 16 down, 64
 * left, 256 fire). Because the game thread ticks on its own, results are polled with Play.waitFor,
 * which throws AssertionError on timeout. Writes to game fields happen inside synchronized (game),
 * as Play's helpers do.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/** The hero's moves that Game starts from the marker cells of levels 1, 2 and 3. */
public class MovesTest {

	/**
	 * Holds right until the check holds; if it times out after 3 s the AssertionError skips the
	 * release, so the key stays down.
	 */
	static void walkRight(Game game, Play.Check until) throws Exception {
		Play.press(game, 4);
		Play.waitFor(until, 3000);
		Play.release(game, 4);
	}

	/**
	 * Tops health up under the game's lock so the write cannot land in the middle of a tick.
	 */
	static void healthy(Game game) {
		synchronized (game) {
			game.health = 100;
		}
	}

	@Test
	public void fireAtAnEdgeJumpsIt() throws Exception {
		Game game = Play.level(1);
		Play.standOn(game, 12, 6);
		// One tick runs with the hero in place before fire is tapped.
		Play.ticks(1);
		Play.tap(game, 256);
		assertEquals(14, game.player.state);
		Play.waitFor(() -> game.player.state == 0, 2000);
		// The jump carries the feet from column 12 to column 15 on the same row.
		assertArrayEquals(new int[] { 15, 6 }, Play.feet(game));
	}

	@Test
	public void fireAtALedgeEndDropsDownAndWalkingOffFalls() throws Exception {
		Game game = Play.level(1);
		Play.standOn(game, 48, 7);
		Play.ticks(1);
		Play.tap(game, 256);
		assertEquals(13, game.player.state);
		Play.waitFor(() -> game.player.state == 0, 2000);
		assertArrayEquals(new int[] { 50, 10 }, Play.feet(game));

		Play.standOn(game, 48, 7);
		Play.ticks(1);
		// Walking off the same ledge end gives falling state 11, and he lands on row 10 as the
		// drop did.
		walkRight(game, () -> game.player.state == 11);
		Play.waitFor(() -> game.player.state == 0, 2000);
		assertEquals(10, Play.feet(game)[1]);
		assertTrue(Game.onGround);
	}

	@Test
	public void theBarLeadsToTheNetAndDownToItsFoot() throws Exception {
		Game game = Play.level(1);
		Play.standOn(game, 18, 6);
		Play.press(game, 4);
		Play.waitFor(() -> game.player.state == 6, 2000);
		Play.waitFor(() -> game.player.state == 7, 2000);
		Play.waitFor(() -> game.player.state == 8, 3000);
		Play.release(game, 4);
		assertEquals(23, Play.feet(game)[0]);
		Play.press(game, 16);
		Play.waitFor(() -> game.player.state == 5, 2000);
		Play.release(game, 16);
		healthy(game);
		// At most six down taps, stopping as soon as the feet reach row 10, so no taps are spent
		// below the net's foot.
		for (int i = 0; i < 6 && Play.feet(game)[1] < 10; i++)
			Play.tap(game, 16);
		assertArrayEquals(new int[] { 25, 10 }, Play.feet(game));
		// Right at the foot leaves the net, back to state 0.
		Play.tap(game, 4);
		assertEquals(0, game.player.state);
	}

	@Test
	public void aLedgeHangPullsUp() throws Exception {
		Game game = Play.level(1);
		Play.standOn(game, 43, 10);
		walkRight(game, () -> game.player.state == 20);
		Play.tap(game, 1);
		assertEquals(21, game.player.state);
		Play.waitFor(() -> game.player.state == 0, 2000);
		assertEquals(7, Play.feet(game)[1]);
	}

	@Test
	public void aGrenadeFromTheCrawlZoneBlastsTheSoldier() throws Exception {
		Game game = Play.level(1);
		// crouched on entering the zone at the start, the held key crawls on
		Play.press(game, 4);
		Play.waitFor(() -> game.player.state == 16, 2000);
		Play.ticks(4);
		Play.release(game, 4);
		Play.waitFor(() -> game.player.state == 15, 1000);
		healthy(game);
		Play.tap(game, 256);
		assertEquals(18, game.player.state);
		Play.waitFor(() -> game.score == 50, 4000);
		assertEquals(15, game.player.state);
		Play.tap(game, 1);
		assertEquals(0, game.player.state);
	}

	/**
	 * Reads the hero's private prompt byte by reflection; getByte throws if the field is not a
	 * byte.
	 */
	static int prompt(Game game) throws Exception {
		java.lang.reflect.Field f = Hero.class.getDeclaredField("prompt");
		f.setAccessible(true);
		return f.getByte(game.player);
	}

	/**
	 * Maps a prompt value to the key bit that answers it; index 0 is never read because the loop
	 * first waits for a prompt above 0.
	 */
	static final int KEYS[] = { 0, 1, 16, 64, 4 };

	@Test
	public void theBeamTakesTheRightKeyOnlyAndDropsTheIdle() throws Exception {
		Game game = Play.level(1);
		Play.standOn(game, 36, 10);
		walkRight(game, () -> game.player.state == 25);
		healthy(game);
		// Each pass answers one prompt until the beam state 25 ends.
		while (game.player.state == 25) {
			Play.waitFor(() -> { try { return prompt(game) > 0; } catch (Exception e) { return false; } }, 1000);
			// x is the world position, posX plus viewX, so view scrolling alone does not change
			// it. For example, prompt 2 gives key 16 (down), and up is tapped as the wrong key
			// first.
			int key = KEYS[prompt(game)], x = game.player.posX + game.viewX;
			// left on an up-arrow prompt, or any other wrong key, moves nothing
			Play.tap(game, key == 1 ? 64 : 1);
			assertEquals(x, game.player.posX + game.viewX);
			Play.tap(game, key);
			Play.ticks(1);
		}
		assertEquals(0, game.player.state);
		assertEquals(39, Play.feet(game)[0]);

		// Second crossing with no keys: the idle hero falls (state 11) and lands on row 12.
		Play.standOn(game, 36, 10);
		walkRight(game, () -> game.player.state == 25);
		Play.waitFor(() -> game.player.state == 11, 4000);
		Play.waitFor(() -> game.player.state == 0, 2000);
		assertEquals(12, Play.feet(game)[1]);
	}

	@Test
	public void theTouchOkPromptWaitsForTheFirstFire() throws Exception {
		Game game = Play.level(1);
		boolean prompt = false;
		for (GameObject o : game.objects)
			prompt |= o != null && o.type == 60;
		assertTrue(prompt);
		Play.tap(game, 256);
		Play.ticks(1);
		for (GameObject o : game.objects)
			assertTrue(o == null || o.type != 60);
	}

	@Test
	public void theLadderGoesDownAndEndsOnlyAtItsFoot() throws Exception {
		Game game = Play.level(2);
		Play.standOn(game, 25, 4);
		Play.waitFor(() -> game.player.state == 22, 2000);
		Play.waitFor(() -> game.player.state == 5, 3000);
		healthy(game);
		Play.tap(game, 16);
		// One down tap moves the feet one row, from 5 to 6.
		assertEquals(6, Play.feet(game)[1]);
		Play.tap(game, 4);
		// Right in mid-ladder keeps climbing state 5.
		assertEquals(5, game.player.state);
		for (int i = 0; i < 5; i++)
			Play.tap(game, 16);
		// Five more taps still end on row 8, so taps past the foot do not move him.
		assertEquals(8, Play.feet(game)[1]);
		Play.tap(game, 4);
		assertEquals(0, game.player.state);
	}

	@Test
	public void theHousingRoofTopPullsTheHeroUp() throws Exception {
		Game game = Play.level(2);
		Play.standOn(game, 19, 5);
		walkRight(game, () -> game.player.state == 21);
		int y = game.player.posY + game.viewY;
		Play.waitFor(() -> game.player.state == 0, 2000);
		// The pull-up raises him 48 pixels, two 24-pixel cells.
		assertEquals(y - 48, game.player.posY + game.viewY);
	}

	@Test
	public void fireNearCoverTakesItAndFireLeavesIt() throws Exception {
		Game game = Play.level(2);
		Play.standOn(game, 12, 5);
		Play.ticks(1);
		Play.tap(game, 256);
		assertEquals(23, game.player.state);
		Play.ticks(4);
		Play.tap(game, 256);
		assertEquals(24, game.player.state);
		Play.waitFor(() -> game.player.state == 0, 1000);
	}

	@Test
	public void theSniperSpotSpendsItsShotsOnce() throws Exception {
		Game game = Play.level(3);
		Play.standOn(game, 6, 7);
		walkRight(game, () -> game.player.state == 3);
		assertEquals(3, game.sniperShots);
		Play.press(game, 4);
		Play.ticks(3);
		Play.release(game, 4);
		// Three ticks of right moved the aim at least 18 pixels.
		assertTrue(game.aimOffsetX >= 18);
		Play.tap(game, 256);
		assertEquals(2, game.sniperShots);
		boolean explosion = false;
		for (GameObject o : game.effectObjects)
			explosion |= o != null && o.type == 55;
		assertTrue(explosion);
		Play.tap(game, 256);
		Play.tap(game, 256);
		Play.waitFor(() -> game.player.state == 0, 1000);
		// the spot is used: walking back over it starts nothing
		Play.standOn(game, 6, 7);
		// Walks back to column 8; state 1 shows he is only walking and state 3 was not entered
		// again.
		walkRight(game, () -> Play.feet(game)[0] == 8);
		assertEquals(1, game.player.state);
	}

	@Test
	public void fullCoverAtTheSpearStandClimbsHiddenToTheTop() throws Exception {
		Game game = Play.level(3);
		Play.standOn(game, 20, 7);
		Play.ticks(1);
		Play.tap(game, 256);
		Play.waitFor(() -> game.player.state == 27, 2000);
		Play.waitFor(() -> game.player.state == 0, 4000);
		// Feet at row 4 or above means he reached the top.
		assertTrue(Play.feet(game)[1] <= 4);
	}

	@Test
	public void aFallFromTheBeamOverTheGapEndsTheLife() throws Exception {
		Game game = Play.level(3);
		Play.standOn(game, 37, 7);
		walkRight(game, () -> game.player.state == 25);
		Play.waitFor(() -> game.player.state == 29, 4000);
		// After falling state 29, the game must reach GAME_OVER within 8 s.
		Play.waitFor(() -> game.gameState == Game.GAME_OVER, 8000);
	}

	@Test
	public void markersStartMovesOnlyWhenEnteredWalkingOrStanding() throws Exception {
		Game game = Play.level(1);
		// Dropping in from row 9 enters the row-10 marker falling, so state stays 0.
		Play.standOn(game, 37, 9);
		Play.press(game, 16);
		Play.waitFor(() -> Play.feet(game)[1] == 10, 2000);
		Play.release(game, 16);
		Play.ticks(3);
		assertEquals(0, game.player.state);
	}
}
