import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Game is the full-screen canvas of the MIDlet and
 * runs the game loop on its own thread. Every tick
 * is drawn into an off-screen image from that thread,
 * and paint only copies it to the screen. Game loads
 * the levels from their blueprints, scrolls the world,
 * spawns what comes into view and leads the game flow
 * from the title through the five levels.
 * @see MarineFighter
 */
public final class Game extends Canvas implements Runnable, CommandListener
{
	/* the states of the flow that only Game sets; the other classes write 8, 9, 20 and 22 */
	public static final int TITLE = 0, PLAYING = 1, LEVEL_DONE = 2, GAME_OVER = 3, WON = 4;

	/* milliseconds of one tick */
	private static final int PERIOD = 80;

	/* side of one blueprint cell in pixels */
	private static final int CELL = 24;

	public static int level;
	public static int levelWidth;
	public static int screenWidth, screenHeight, centerX, centerY;
	public static boolean soundEnabled;

	/* terrain flags, computed from the marker cells around the hero before every player.update() */
	public static boolean onGround, edgeAhead, dropAhead, ladderBelow, nearCover;

	public static boolean bossStationary, bossDefeated, hideCommandClip;

	public static Image buildingImage, stageImage, housingImage, propsImage, setPieceImage, elevatorImage,
		powerUpImage, explosionImage, blastImage, hazardImage, arrowImage, crosshair;
	public static Image bossImages[] = new Image[4];

	/* the enemies' animation tables: four shorts (x, y, w, h) per frame, two offsets per frame and the first frame of each animation */
	public static short frameRects[];
	public static byte offsetsRight[];
	public static byte offsetsLeft[];
	public static byte animStart[];

	/* key bits: down now, went down since the last tick, went up since the last tick */
	private static int keys, pressedKeys, releasedKeys;

	private static Random random = new Random();

	/* sin of each whole degree, as a fraction of 256 */
	private static short sines[];

	static
	{
		// animations 0..8 are the states of Enemy.updateState: stand, run, shoot, helmet, jump
		// down, death, shoot up, patrol down and patrol up; 9 is the type-7 chopper's 10 frames
		animStart = new byte[] { 0, 2, 9, 12, 17, 19, 23, 26, 32, 38 };

		frameRects = new short[] {
			0, 0, 32, 55, 32, 0, 32, 55, 0, 0, 32, 55, 32, 0, 32, 55, 64, 0, 32, 55,
			96, 0, 32, 55, 128, 0, 32, 55, 160, 0, 32, 55, 192, 0, 32, 55, 0, 0, 32, 55,
			32, 0, 32, 55, 64, 0, 32, 55, 0, 0, 32, 55, 32, 0, 32, 55, 64, 0, 32, 55,
			96, 0, 32, 55, 128, 0, 32, 55, 0, 0, 32, 55, 32, 0, 32, 55, 0, 0, 32, 55,
			32, 0, 32, 55, 64, 0, 32, 55, 96, 0, 32, 55, 0, 55, 32, 55, 32, 55, 32, 55,
			64, 55, 32, 55, 0, 0, 48, 32, 48, 0, 48, 32, 96, 0, 48, 32, 144, 0, 48, 32,
			192, 0, 48, 32, 240, 0, 48, 32, 0, 0, 48, 32, 48, 0, 48, 32, 96, 0, 48, 32,
			144, 0, 48, 32, 192, 0, 48, 32, 240, 0, 48, 32, 0, 0, 64, 40, 64, 0, 64, 40,
			128, 0, 64, 40, 192, 0, 64, 40, 256, 0, 64, 40, 320, 0, 64, 40, 384, 0, 64, 40,
			448, 0, 64, 40, 512, 0, 64, 40, 576, 0, 64, 40
		};

		// The soldiers are drawn where they stand. The chopper slides along its own width from the
		// screen's right edge; its frames are drawn 96 px right of that line.
		offsetsRight = new byte[96];
		offsetsLeft = new byte[96];
		for (int i = 38; i < 48; i++) {
			offsetsRight[i * 2] = 96;
			offsetsLeft[i * 2] = 96;
		}

		sines = new short[360];
		for (int a = 0; a < 360; a++)
			sines[a] = (short)(Math.sin(Math.toRadians(a)) * 256);
	}

	/* what each blueprint character spawns, one line each:
	 * code, 0 for a GameObject or 1 for an Enemy, type, width, height, hit points, image, animation */
	private static final short SPAWNS[][] = {
		{ 'a', 0, 8, 96, 48 },		// front (right) stairs
		{ 'b', 0, 9, 120, 48 },		// back (left) stairs
		{ 'c', 0, 10, 72, 48 },		// right platform
		{ 'd', 0, 11, 72, 48 },		// left platform
		{ 'e', 0, 12, 96, 48 },		// both platform
		{ 'f', 0, 13, 72, 144 },	// front (right) roof
		{ 'g', 0, 14, 24, 120 },	// back (left) roof
		{ 'h', 0, 15, 72, 96 },		// front (right) inverted angle
		{ 'i', 0, 16, 48, 96 },		// back (left) inverted angle
		{ 'j', 0, 17, 48, 192 },	// back (left) wall
		{ 'k', 0, 18, 48, 192 },	// front (right) wall
		{ 'l', 0, 19, 96, 1 },		// housing roof, one middle row
		{ '9', 0, 19, 96, 0 },		// low housing roof, no middle row
		{ 'm', 0, 20, 120, 72 },	// housing roof inverted
		{ 'n', 0, 21, 504, 120 },	// complex roof
		{ 'o', 0, 22, 24, 48 },		// atm
		{ 'p', 0, 23, 23, 68 },		// elevator
		{ 'q', 0, 24, 17, 66 },		// power-up
		{ 'r', 0, 25, 72, 96 },		// housing wall
		{ 's', 0, 29, 480, 120 },	// boss intro - top (downward)
		{ 't', 0, 30, 24, 192 },	// boss
		{ 'u', 0, 31, 360, 192 },	// boss intro - top (upward)
		{ 'v', 0, 32, 96, 192 },	// boss intro - door (downward)
		{ 'w', 0, 33, 360, 192 },	// boss intro - door (upward)
		{ 'x', 0, 34, 96, 72 },		// boss intro - door (downward 2nd phase)
		{ 'y', 0, 35, 360, 72 },	// boss intro - door (upward 2nd phase)
		{ 'z', 0, 36, 24, 72 },		// boss intro - top (downward 2nd phase)
		{ '0', 0, 37, 360, 192 },	// boss intro - bottom (upward)
		{ '1', 0, 38, 72, 96 },		// bomb-carrying housing wall
		{ '2', 0, 39, 72, 96 },		// wall
		{ '3', 0, 40, 96, 72 },		// fence
		{ '4', 0, 41, 96, 72 },		// golden monument
		{ '5', 0, 42, 120, 72 },	// graveyard
		{ '6', 0, 43, 72, 72 },		// picket fence
		{ '7', 0, 45, 96, 72 },		// skyscraper roof
		{ '8', 0, 46, 24, 24 },		// mansion
		{ 'A', 0, 47, 48, 72 },		// spear run
		{ 'I', 0, 48, 24, 96 },		// spear run
		{ 'J', 0, 50, 240, 120 },	// underground entrance
		{ 'M', 0, 51, 48, 72 },		// spear stand, where full cover starts the hidden climb
		{ 'N', 0, 52, 48, 72 },		// top of the hidden climb
		{ 'O', 0, 53, 96, 192 },	// boss stage wall
		{ 'P', 0, 54, 24, 24 },		// deadly hazard
		{ 'T', 0, 56, 15, 63 },		// flare projectile
		{ 'U', 0, 57, 23, 68 },		// flare traverser
		{ 'V', 0, 58, 17, 66 },		// rainbow projectile
		{ 'W', 0, 59, 64, 64 },		// boss picture
		{ 'X', 0, 60, 24, 24 },		// prompt - touch OK
		{ 'Y', 0, 61, 72, 1 },		// front housing wall, one middle row
		{ '@', 1, 0, 32, 55, 4, 0, 0 },		// soldier
		{ '$', 1, 2, 32, 55, 4, 0, 0 },		// soldier shooting up
		{ '%', 1, 3, 32, 55, 40, 0, 0 },	// robo boss
		{ '&', 1, 4, 32, 55, 6, 0, 0 },		// cop
		{ '*', 1, 5, 48, 32, 6, 6, 7 },		// patrolling chopper
		{ '+', 1, 6, 32, 55, 4, 0, 0 }		// standing cop
	};

	public Hero player;
	public Enemy enemies[];
	public GameObject objects[];
	public GameObject effectObjects[];

	public int health, score;
	public int gameState, stateTimer, stateDelay;
	public int cameraX, cameraY;
	public int aimOffsetX, aimOffsetY, sniperShots;
	public int ridePhase, character;
	public boolean finale, cutsceneActive, heroHidden, invincible, shielded;
	public int weaponAmmo1, weaponAmmo2, weaponAmmo3;

	/* the hero's feet box: at posY + bodyOffset + feetOffset, feetHeight tall */
	public int bodyOffset = 43, feetOffset = 6, feetHeight = 6;

	/* the level blueprint, [row][column], one character per cell */
	public char levelMap[][];

	public short buildingTileRects[], stageTileRects[];
	public Image spriteImages[] = new Image[4];
	public short spriteFrames[];
	public byte spriteFrame;
	public short objectSizes[], offsetTable[];
	public int fontHeight;

	private SoundManager sound;
	private Font font;
	private Image buffer;
	private Graphics bufferGraphics;
	private boolean running = true;
	private Command exit = new Command("Exit", Command.EXIT, 1);

	/* offset of the view in the blueprint, in pixels */
	int viewX, viewY;
	private int levelHeight;
	/* the cell under the hero's feet on the last tick */
	private int lastCellX, lastCellY;

	public Game()
	{
		setFullScreenMode(true);
		screenWidth = getWidth();
		screenHeight = getHeight();
		centerX = screenWidth >> 1;
		centerY = screenHeight >> 1;
		buffer = Image.createImage(screenWidth, screenHeight);
		bufferGraphics = buffer.getGraphics();
		font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
		fontHeight = font.getHeight();

		// Tiles are 24x24: the building sheet has 10 a row, the stage sheet 20.
		buildingTileRects = tileRects(90, 10);
		stageTileRects = tileRects(160, 20);

		// six shorts a frame: x, y, w, h, dx, dy. 0 the bullet, 1 the snipe bullet and first
		// sniper explosion frame, 2..8 the sniper explosion, 11 only the bomb's hit-box offset
		spriteFrames = new short[] {
			0, 0, 12, 3, 0, 0,  0, 0, 8, 8, -4, -4,  0, 0, 32, 32, -16, -16,
			32, 0, 32, 32, -16, -16,  64, 0, 32, 32, -16, -16,  96, 0, 32, 32, -16, -16,
			128, 0, 32, 32, -16, -16,  160, 0, 32, 32, -16, -16,  192, 0, 32, 32, -16, -16,
			0, 0, 0, 0, 0, 0,  0, 0, 0, 0, 0, 0,  0, 0, 0, 0, 0, 0
		};
		// the chopper's bombs are 24x24; the ride's shot leaves 4 px right of the hand, 10 px down
		objectSizes = new short[70];
		objectSizes[68] = 24;
		objectSizes[69] = 24;
		offsetTable = new short[66];
		offsetTable[64] = 4;
		offsetTable[65] = 10;

		loadImages();
		try {
			spriteImages[3] = Image.createImage("/sprites.png");
		}
		catch (Exception e) {
			System.out.println("Exception in loading sprites.png " + e);
		}
		sound = new SoundManager(this);
		addCommand(exit);
		setCommandListener(this);
		showTitle();
	}

	/* x, y, w, h of each 24x24 tile of a sheet, row by row */
	private static short[] tileRects(int count, int perRow)
	{
		short rects[] = new short[count * 4];
		for (int n = 0; n < count; n++) {
			rects[n * 4] = (short)(n % perRow * CELL);
			rects[n * 4 + 1] = (short)(n / perRow * CELL);
			rects[n * 4 + 2] = CELL;
			rects[n * 4 + 3] = CELL;
		}
		return rects;
	}

	private static void loadImages()
	{
		try {
			buildingImage = Image.createImage("/building.png");
			stageImage = Image.createImage("/stage.png");
			housingImage = Image.createImage("/housing.png");
			propsImage = Image.createImage("/props.png");
			setPieceImage = Image.createImage("/setpiece.png");
			elevatorImage = Image.createImage("/elevator.png");
			powerUpImage = Image.createImage("/powerup.png");
			explosionImage = Image.createImage("/explosion.png");
			blastImage = Image.createImage("/blast.png");
			hazardImage = Image.createImage("/hazard.png");
			arrowImage = Image.createImage("/arrow.png");
			crosshair = Image.createImage("/crosshair.png");
			for (int i = 0; i < 4; i++)
				bossImages[i] = Image.createImage("/boss" + i + ".png");
		}
		catch (Exception e) {
			System.out.println("Exception in loading the images of Game " + e);
		}
	}

	public void run()
	{
		while (running) {
			long start = System.currentTimeMillis();
			synchronized (this) {
				tick();
			}
			repaint();
			serviceRepaints();
			long wait = PERIOD - (System.currentTimeMillis() - start);
			try {
				Thread.sleep(wait > 0 ? wait : 1);
			}
			catch (InterruptedException e) {	}
		}
	}

	protected void paint(Graphics g)
	{
		g.drawImage(buffer, 0, 0, Graphics.TOP | Graphics.LEFT);
	}

	/** one step of the game, drawn into the off-screen image */
	private void tick()
	{
		Graphics g = bufferGraphics;
		switch (gameState) {
		case TITLE:
			screen(g, "MARINE FIGHTER", "Press FIRE to start");
			if (isKeyPressed(256)) {
				score = 0;
				startLevel(1);
			}
			break;
		case LEVEL_DONE:
			screen(g, "LEVEL " + level + " CLEAR", "Score " + score);
			if (++stateTimer > stateDelay)
				startLevel(level + 1);
			break;
		case GAME_OVER:
			screen(g, "GAME OVER", "Score " + score);
			if (isKeyPressed(256))
				showTitle();
			break;
		case WON:
			screen(g, "MISSION COMPLETE", "Score " + score);
			if (isKeyPressed(256))
				showTitle();
			break;
		default:
			play(g);
		}
		pressedKeys = 0;
		releasedKeys = 0;
	}

	private void showTitle()
	{
		gameState = TITLE;
		playSound(0);
	}

	private void screen(Graphics g, String title, String line)
	{
		g.setColor(0);
		g.fillRect(0, 0, screenWidth, screenHeight);
		drawString(title, g, centerX - (stringWidth(title) >> 1), centerY - fontHeight * 2);
		drawString(line, g, centerX - (stringWidth(line) >> 1), centerY);
	}

	/**
	 * Loads a level: its images, its blueprint and the hero at the
	 * blueprint's start, with full health.
	 */
	void startLevel(int n)
	{
		level = n;
		Hero.loadImages();
		Enemy.loadImages();
		levelMap = readLevel("/level" + n);
		levelWidth = levelMap[0].length * CELL;
		levelHeight = levelMap.length * CELL;
		enemies = new Enemy[20];
		objects = new GameObject[80];
		effectObjects = new GameObject[50];
		health = 100;
		sniperShots = 0;
		ridePhase = 0;
		character = 0;
		finale = false;
		cutsceneActive = false;
		bossStationary = false;
		bossDefeated = false;
		stateTimer = 0;
		gameState = PLAYING;

		int hx = 0, hy = 0;
		for (int r = 0; r < levelMap.length; r++)
			for (int c = 0; c < levelMap[r].length; c++)
				if (levelMap[r][c] == 'H') {
					hx = c;
					hy = r;
					levelMap[r][c] = ' ';
				}
		// the hero stands in the start cell, his feet on its bottom
		int x = hx * CELL, y = hy * CELL + CELL - 55;
		viewX = clamp(x - centerX, levelWidth - screenWidth);
		viewY = clamp(y - centerY, levelHeight - screenHeight);
		player = new Hero(x - viewX, y - viewY, 23, 55, 1, this);
		cameraX = centerX;
		cameraY = centerY;
		lastCellX = -1;
		spawn();
	}

	/* reads a blueprint: one line of characters per row, padded to the longest line */
	private static char[][] readLevel(String name)
	{
		Vector lines = new Vector();
		try {
			InputStream in = openResource(name);
			StringBuffer line = new StringBuffer();
			int b;
			while ((b = in.read()) != -1) {
				if (b == '\n') {
					lines.addElement(line.toString());
					line.setLength(0);
				}
				else if (b != '\r')
					line.append((char)b);
			}
			if (line.length() > 0)
				lines.addElement(line.toString());
			in.close();
		}
		catch (Exception e) {
			System.out.println("Exception in loading " + name + " " + e);
		}
		int width = 1;
		for (int r = 0; r < lines.size(); r++)
			width = Math.max(width, ((String)lines.elementAt(r)).length());
		char map[][] = new char[Math.max(1, lines.size())][width];
		for (int r = 0; r < map.length; r++)
			for (int c = 0; c < width; c++)
				map[r][c] = ' ';
		for (int r = 0; r < lines.size(); r++) {
			String s = (String)lines.elementAt(r);
			s.getChars(0, s.length(), map[r], 0);
		}
		return map;
	}

	/** one tick of a level being played */
	private void play(Graphics g)
	{
		// 1. the flags and the hero states that only Game starts; nothing moves the hero while over
		if (gameState != 8) {
			setFlags();
			startStates();
			player.update();
		}

		// 2. scroll the world by the camera and spawn what came into view
		scroll();
		spawn();

		// 3. draw; objects, enemies and effects move as they draw
		g.setColor(0x102040);
		g.fillRect(0, 0, screenWidth, screenHeight);
		for (int i = 0; i < objects.length; i++)
			if (objects[i] != null)
				objects[i].render(g);
		for (int i = 0; i < enemies.length; i++)
			if (enemies[i] != null)
				enemies[i].draw(g);
		for (int i = 0; i < effectObjects.length; i++)
			if (effectObjects[i] != null)
				effectObjects[i].render(g);
		player.render(g);
		if (player.state == 3) {
			if (level == 4)
				g.drawImage(crosshair, player.posX, player.posY, Graphics.VCENTER | Graphics.HCENTER);
			else
				g.drawImage(crosshair, centerX + aimOffsetX, centerY + aimOffsetY, Graphics.VCENTER | Graphics.HCENTER);
		}
		g.setColor(0);
		g.fillRect(0, 0, screenWidth, fontHeight + 2);
		drawString("HP " + health, g, 2, 1);
		String s = "SC " + score;
		drawString(s, g, screenWidth - stringWidth(s) - 2, 1);
		if (player.state == 3)
			drawString("SHOTS " + sniperShots, g, centerX - 24, 1);

		// 4. drop what is dead; the boss's death starts the ending of level 5
		for (int i = 0; i < enemies.length; i++)
			if (enemies[i] != null) {
				if (enemies[i].type == 3) {
					if (enemies[i].dying)
						bossDefeated = true;
					else if (enemies[i].posX <= centerX)
						bossStationary = true;
				}
				if (enemies[i].dead)
					enemies[i] = null;
			}
		for (int i = 0; i < objects.length; i++)
			if (objects[i] != null && objects[i].dead)
				objects[i] = null;
		for (int i = 0; i < effectObjects.length; i++)
			if (effectObjects[i] != null && effectObjects[i].dead)
				effectObjects[i] = null;
		if (health <= 0 && player.state != 10 && gameState != 8) {
			player.state = 10;
			player.frame = 0;
			player.frameTimer = 0;
		}

		// 5. the game flow; the sequences act on the first write of their state
		switch (gameState) {
		case 8:
			finale = false;
			if (++stateTimer >= stateDelay) {
				if (cutsceneActive) {
					gameState = WON;
					playSound(1);
				}
				else {
					gameState = GAME_OVER;
					playSound(4);
				}
			}
			break;
		case 9:
			// the boss picture has drifted away: the command clip
			for (int i = 0; i < objects.length; i++)
				if (objects[i] != null && objects[i].type == 59)
					objects[i] = null;
			player.state = 28;
			player.frame = 0;
			player.frameTimer = 0;
			player.phase = -1;
			gameState = PLAYING;
			break;
		case 20:
			// feet on the skyscraper roof: the ride along the line
			if (ridePhase == 0) {
				ridePhase = 1;
				player.state = 26;
				player.frame = 0;
			}
			gameState = PLAYING;
			break;
		case 22:
			// the command clip is over: the mansion goes up
			if (!cutsceneActive) {
				finale = true;
				cutsceneActive = true;
			}
			gameState = PLAYING;
			break;
		default:
			if ((level < 4 && viewX + player.posX + player.width >= levelWidth) || (level == 4 && character == 1)) {
				gameState = LEVEL_DONE;
				stateTimer = 0;
				stateDelay = 25;
				playSound(1);
			}
		}
	}

	/* the flags from the marker cells at the hero's feet, ahead of him and beside him */
	private void setFlags()
	{
		int feetX = player.posX + (player.width >> 1), feetY = player.posY + player.height;
		char feet = cellAt(feetX, feetY);
		char ahead = cellAt(player.facing == 1 ? player.posX + player.width + 2 : player.posX - 3, feetY);
		onGround = feet == '=';
		ladderBelow = feet == '#';
		edgeAhead = ahead == 'E';
		dropAhead = ahead == 'D';
		nearCover = cellAt(player.posX - 3, feetY) == 'C' || cellAt(player.posX + player.width + 2, feetY) == 'C';
	}

	/* the blueprint character at a screen position; outside the blueprint is empty */
	private char cellAt(int x, int y)
	{
		x += viewX;
		y += viewY;
		if (x < 0 || y < 0 || x >= levelWidth || y >= levelHeight)
			return ' ';
		return levelMap[y / CELL][x / CELL];
	}

	/* the hero states that Hero only reads, started from the marker cell under his feet */
	private void startStates()
	{
		int feetX = player.posX + (player.width >> 1), feetY = player.posY + player.height;
		int column = (feetX + viewX) / CELL, row = (feetY + viewY) / CELL;
		char cell = cellAt(feetX, feetY);
		boolean entered = column != lastCellX || row != lastCellY;
		lastCellX = column;
		lastCellY = row;

		switch (player.state) {
		case 0:
		case 1:
			if (!entered)
				break;
			if (cell == 'S' && (level == 3 || level == 4)) {
				// a sniper spot is used once
				levelMap[row][column] = ' ';
				setHeroState(3);
				sniperShots = 3;
				aimOffsetX = 0;
				aimOffsetY = 0;
			}
			else if (cell == 'R')
				setHeroState(6);
			else if (cell == 'K')
				setHeroState(15);
			else if (cell == 'G')
				setHeroState(20);
			else if (cell == 'B')
				setHeroState(25);
			break;
		case 3:
			if (sniperShots <= 0)
				setHeroState(0);
			break;
		case 5:
			// the climb ends at its foot, with right or left (bits 4 and 64)
			if (onGround && (isKeyPressed(68) || isKeyHeld(68)))
				setHeroState(0);
			break;
		case 6:
		case 7:
			if (cell == 'Q') {
				setHeroState(8);
				player.frame = 2;
			}
			break;
		case 11:
			if (level == 3 || level == 5) {
				boolean floor = false;
				for (int y = feetY; y < levelHeight - viewY; y += CELL)
					floor |= cellAt(feetX, y) == '=';
				if (!floor)
					setHeroState(29);
			}
			break;
		case 25:
			if (cell == 'F')
				setHeroState(0);
			break;
		case 26:
			if (ridePhase == 1 && cell == 'L') {
				// the line's end: the chopper comes in from the right
				ridePhase = 2;
				addEnemy(new Enemy(screenWidth - 8, 16, screenWidth, 40, -1, 0, 7, 8, 9, this, 0, 0, ' '));
			}
			break;
		}
	}

	private void setHeroState(int state)
	{
		player.state = (byte)state;
		player.frame = 0;
		player.frameTimer = 0;
	}

	/**
	 * Keeps the hero at cameraX and moves the view by cameraY - centerY,
	 * never past the blueprint's edges; every live thing moves with the view.
	 */
	private void scroll()
	{
		int dx = clamp(viewX + player.posX - cameraX, levelWidth - screenWidth) - viewX;
		int dy = clamp(viewY + cameraY - centerY, levelHeight - screenHeight) - viewY;
		cameraY = centerY;
		viewX += dx;
		viewY += dy;
		player.posX -= dx;
		player.posY -= dy;
		for (int i = 0; i < objects.length; i++)
			if (objects[i] != null) {
				objects[i].posX -= dx;
				objects[i].posY -= dy;
			}
		for (int i = 0; i < enemies.length; i++)
			if (enemies[i] != null) {
				enemies[i].posX -= dx;
				enemies[i].posY -= dy;
			}
		for (int i = 0; i < effectObjects.length; i++)
			if (effectObjects[i] != null) {
				effectObjects[i].posX -= dx;
				effectObjects[i].posY -= dy;
			}
		// the hero stays inside the blueprint: not past its sides, nor above or below it in the street
		player.posX = Math.max(-viewX, Math.min(levelWidth - viewX - player.width, player.posX));
		if (player.state == 4)
			player.posY = Math.max(-viewY, Math.min(levelHeight - viewY - player.height, player.posY));
	}

	private static int clamp(int value, int max)
	{
		return Math.max(0, Math.min(max, value));
	}

	/* a spawn cell that is on screen makes its object or enemy and is emptied */
	private void spawn()
	{
		int c1 = Math.min(levelMap[0].length - 1, (viewX + screenWidth - 1) / CELL);
		int r1 = Math.min(levelMap.length - 1, (viewY + screenHeight - 1) / CELL);
		for (int r = viewY / CELL; r <= r1; r++)
			for (int c = viewX / CELL; c <= c1; c++) {
				char ch = levelMap[r][c];
				for (int i = 0; i < SPAWNS.length; i++) {
					short s[] = SPAWNS[i];
					if (s[0] != ch)
						continue;
					int x = c * CELL - viewX, y = r * CELL - viewY;
					levelMap[r][c] = ' ';
					if (s[1] == 0)
						addObject(new GameObject(x, y, s[3], s[4], 0, 0, false, s[2], 0, 0, this));
					else
						addEnemy(new Enemy(x, y + CELL - s[4], s[3], s[4], -1, s[5], s[2], s[6], s[7], this, c, r, ch));
					break;
				}
			}
	}

	private static boolean add(GameObject list[], GameObject o)
	{
		for (int i = 0; i < list.length; i++)
			if (list[i] == null) {
				list[i] = o;
				return true;
			}
		return false;
	}

	private void addEnemy(Enemy e)
	{
		for (int i = 0; i < enemies.length; i++)
			if (enemies[i] == null) {
				enemies[i] = e;
				return;
			}
	}

	public void addObject(GameObject o)
	{
		add(objects, o);
	}

	public void addHeroShot(GameObject o)
	{
		add(effectObjects, o);
	}

	public void addEnemyBullet(GameObject o)
	{
		add(effectObjects, o);
	}

	/** a sniper shot, with the sniper explosion where it lands */
	public void addSniperShot(GameObject o)
	{
		if (add(effectObjects, o))
			add(effectObjects, new GameObject(o.posX, o.posY, 24, 24, 0, 0, false, 55, 0, 0, this));
	}

	public boolean isOnScreen(int x, int y, int w, int h)
	{
		return intersects(x, y, w, h, 0, 0, screenWidth, screenHeight);
	}

	public void playSound(int n)
	{
		switch (n) {
		case 0: sound.playMenu(); break;
		case 1: sound.playWin(); break;
		case 2: sound.playPowerUp(); break;
		case 3: sound.playExplosion(); break;
		case 4: sound.playLose(); break;
		case 5: sound.playBulletFire(); break;
		case 6: sound.playSniperFire(); break;
		}
	}

	public void drawString(String s, Graphics g, int x, int y)
	{
		g.setFont(font);
		g.setColor(0xFFFFFF);
		g.drawString(s, x, y, Graphics.TOP | Graphics.LEFT);
	}

	public int stringWidth(String s)
	{
		return font.stringWidth(s);
	}

	public static boolean intersects(int x1, int y1, int w1, int h1, int x2, int y2, int w2, int h2)
	{
		return x1 < x2 + w2 && x2 < x1 + w1 && y1 < y2 + h2 && y2 < y1 + h1;
	}

	/** a random int in min..max, both included */
	public static int random(int min, int max)
	{
		return min + random.nextInt(max - min + 1);
	}

	/** the whole degree (0..359) that points along dx, dy; y grows downwards as on the screen */
	public static int angleTo(int dx, int dy)
	{
		int best = 0;
		long bestDot = Long.MIN_VALUE;
		for (int a = 0; a < 360; a++) {
			long dot = (long)dx * cos(a) + (long)dy * sin(a);
			if (dot > bestDot) {
				bestDot = dot;
				best = a;
			}
		}
		return best;
	}

	/** cos of a degree as a fraction of 256 */
	public static int cos(int a)
	{
		return sin(a + 90);
	}

	/** sin of a degree as a fraction of 256 */
	public static int sin(int a)
	{
		return sines[(a % 360 + 360) % 360];
	}

	public static InputStream openResource(String name)
	{
		return Game.class.getResourceAsStream(name);
	}

	/** reads a count and then that many big-endian shorts */
	public static short[] readShortArray(InputStream in) throws java.io.IOException
	{
		DataInputStream data = new DataInputStream(in);
		short values[] = new short[data.readShort()];
		for (int i = 0; i < values.length; i++)
			values[i] = data.readShort();
		data.close();
		return values;
	}

	public static boolean isKeyPressed(int bit)
	{
		return (pressedKeys & bit) != 0;
	}

	public static boolean isKeyHeld(int bit)
	{
		return (keys & bit) != 0;
	}

	public static boolean isKeyReleased(int bit)
	{
		return (releasedKeys & bit) != 0;
	}

	/* the game's own bit for a key code: the compass rose clockwise from up, then fire */
	private int keyBit(int keyCode)
	{
		int action = 0;
		try {
			action = getGameAction(keyCode);
		}
		catch (Exception e) {	}
		switch (action) {
		case UP: return 1;
		case RIGHT: return 4;
		case DOWN: return 16;
		case LEFT: return 64;
		case FIRE: return 256;
		}
		switch (keyCode) {
		case KEY_NUM3: return 2;
		case KEY_NUM1: return 128;
		case KEY_NUM4: return 16384;
		case KEY_NUM6: return 32768;
		}
		return 0;
	}

	protected synchronized void keyPressed(int keyCode)
	{
		// a full-screen canvas gets the left soft key, where the Exit command sits, as a key
		if (keyCode == -6)
			commandAction(exit, this);
		int bit = keyBit(keyCode);
		keys |= bit;
		pressedKeys |= bit;
	}

	protected synchronized void keyReleased(int keyCode)
	{
		int bit = keyBit(keyCode);
		keys &= ~bit;
		releasedKeys |= bit;
	}

	public void commandAction(Command c, Displayable d)
	{
		if (c.getCommandType() == Command.EXIT) {
			running = false;
			MarineFighter.instance.destroyApp(true);
		}
	}
}
