import javax.microedition.lcdui.Canvas;

/**
 * Starts the MIDlet once, as MicroEmulator starts it, and plays its one Game:
 * keys are sent to the canvas and the tests wait for the game thread's ticks.
 */
public class Play {

	public interface Check {
		boolean holds();
	}

	public static Game start() throws Exception {
		synchronized (Play.class) {
			if (MarineFighter.canvas == null)
				org.microemu.app.Headless.main(new String[] { "--rms", "memory", "--appclassloader", "system", "MarineFighter" });
		}
		waitFor(() -> MarineFighter.canvas != null, 10000);
		return MarineFighter.canvas;
	}

	/** starts level n with the keys up and the hero where the blueprint puts him */
	public static Game level(int n) throws Exception {
		Game game = start();
		releaseAll(game);
		synchronized (game) {
			game.score = 0;
			game.startLevel(n);
		}
		return game;
	}

	public static void waitFor(Check check, long millis) throws Exception {
		long end = System.currentTimeMillis() + millis;
		while (!check.holds()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out");
			Thread.sleep(5);
		}
	}

	/** waits for n ticks of the game thread */
	public static void ticks(int n) throws Exception {
		Thread.sleep(80L * n + 40);
	}

	public static int keyCode(Game game, int bit) {
		switch (bit) {
		case 1: return game.getKeyCode(Canvas.UP);
		case 4: return game.getKeyCode(Canvas.RIGHT);
		case 16: return game.getKeyCode(Canvas.DOWN);
		case 64: return game.getKeyCode(Canvas.LEFT);
		case 256: return game.getKeyCode(Canvas.FIRE);
		case 2: return Canvas.KEY_NUM3;
		case 128: return Canvas.KEY_NUM1;
		case 16384: return Canvas.KEY_NUM4;
		default: return Canvas.KEY_NUM6;
		}
	}

	public static void press(Game game, int bit) {
		game.keyPressed(keyCode(game, bit));
	}

	public static void release(Game game, int bit) {
		game.keyReleased(keyCode(game, bit));
	}

	/** a press and release between two ticks */
	public static void tap(Game game, int bit) throws Exception {
		synchronized (game) {
			press(game, bit);
			release(game, bit);
		}
		ticks(1);
	}

	public static void releaseAll(Game game) {
		for (int bit = 1; bit <= 32768; bit <<= 1)
			release(game, bit);
	}

	/**
	 * Puts the hero's feet into cell (column, row) of the blueprint: he stands
	 * in the cell above it, his feet on its top edge.
	 */
	public static void standOn(Game game, int column, int row) {
		synchronized (game) {
			game.player.posX = column * 24 + 12 - (game.player.width >> 1) - game.viewX;
			game.player.posY = row * 24 - game.player.height - game.viewY;
		}
	}

	/** the blueprint cell under the hero's feet: {column, row} */
	public static int[] feet(Game game) {
		synchronized (game) {
			return new int[] { (game.player.posX + (game.player.width >> 1) + game.viewX) / 24,
				(game.player.posY + game.player.height + game.viewY) / 24 };
		}
	}
}
