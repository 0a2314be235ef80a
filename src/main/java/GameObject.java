/*
 * Holds one on-screen entity: its position, size, velocity, animation counters and a numeric type
 * that selects everything it does. The owner calls render() once per tick. render() draws the
 * type's image regions or tiles and moves projectiles. It advances frame and tick counters and
 * sets dead when an effect ends, then applies an on-screen rule that differs for scenery and for
 * everything else, and finally calls update(). update() runs collisions against the shared Game
 * state: the player, the enemies array, the objects array, health, score and gameState. State
 * changes therefore happen as a side effect of drawing, in that order, once per render.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

public final class GameObject
{
	/**
	 * Back-reference used for every image table, tile-rectangle array and shared game variable;
	 * render and update dereference it on every call, so it must be set before the first render.
	 */
	private Game game;
		
	/**
	 * Drawing anchor. Many scenery types draw upward from here (posY - height), while sprites,
	 * platforms and walls draw down from it.
	 */
	public int posX;
	
	public int posY;
	
	/**
	 * Also doubles as the explosion size handed to spawned type 28 objects, which get width for
	 * both sides.
	 */
	public int width;
	
	/**
	 * For housing roofs (type 19) and front housing walls (type 61) this counts 72-pixel strips,
	 * not pixels.
	 */
	public int height;
	
	/**
	 * Per-tick movement in pixels, stored as a byte, so the constructor's int argument wraps
	 * outside -128..127; the snipe bullet multiplies it by 5 each tick.
	 */
	public byte velX;
	
	public byte velY;
	
	public byte dir = 1;	// 1:right, -1:left
	
	/**
	 * Snipe bullet only: the x of the arc's end point, shifted along with posX whenever the object
	 * is moved from outside.
	 */
	private int arcX = 0;
	
	/**
	 * Snipe bullet only: the baseline y of the arc, where the parabola starts and ends.
	 */
	private int arcY = 0;
	
	/**
	 * Snipe bullet: the position recorded at the end of the previous render, so the next render
	 * can tell how far posX/posY were moved by other code.
	 */
	private int originX;
	
	private int originY;
	
	/**
	 * Snipe bullet: horizontal distance from arcX, stepped by 5 per tick from one end of the arc
	 * (±arcRadius) towards the other.
	 */
	private int arcOffset;
	
	/**
	 * Goes from 0 to 1 once arcOffset passes the far end of the arc and is never set back.
	 */
	private int phase;		// 0:projectile motion, 1:flight motion
	
	/**
	 * Half the arc's horizontal span; also scales the parabola so its height is 48 px whatever the
	 * span.
	 */
	private int arcRadius;
		
	/**
	 * Selects the drawing branch in render, the collision branch in update, and which off-screen
	 * rule applies.
	 */
	public byte type;
	
	/**
	 * Completion flag read by the owner; render and update set it, and the scenery off-screen rule
	 * can clear it again.
	 */
	public boolean dead;
	
	/**
	 * Meaning depends on type: for the snipe bullet it is set once it drops below the player's
	 * feet; for the enemy bomb after it hits the player; for type 63 after it reaches the ground
	 * or is intercepted by a player bullet.
	 */
	public boolean landed;
	
	/**
	 * Guards the snipe bullet's one-time setup on its first render.
	 */
	private boolean started;
	
	/**
	 * Animation index for most types; for the mansion finale it counts spawned explosions instead.
	 */
	public byte frame;
	
	/**
	 * Sub-frame counter, usually so a frame shows for two renders before frame advances.
	 */
	public byte tick;
	
	/**
	 * Boss spit (type 59) only: index into the exit path table after the boss is defeated, capped
	 * at 39.
	 */
	public byte step;
	
	/**
	 * Snipe bullet aim point, computed on its first render from the player's position and facing.
	 */
	public int targetX;
	
	public int targetY;
	
	/**
	 * Sets position, size, velocity, type and the dead flag; frame and step start at 0 and dir
	 * keeps its default of 1.
	 */
	public GameObject(int x, int y, int width, int height, int velx, int vely, boolean dead, int type, int facing, int frame, Game game)
	{
		this.frame = 0;
		step = 0;
		this.game = game;
		this.posX = x;
		this.posY = y;
		this.width = width;
		this.height = height;
		// Narrowing to byte keeps velocities in -128..127; e.g. 200 would become -56.
		this.velX = (byte)velx;
		this.velY = (byte)vely;
		this.dead = dead;
		this.type = (byte)type;
	} // GameObject
	
	/**
	 * Draws the object for its type and advances its per-tick motion and animation, then applies
	 * the off-screen rule and calls update(), so one call is one full game tick for this object.
	 */
	public final void render(Graphics g)
	{
		// An exception in any type's branch abandons only the rest of that branch; the off-screen
		// rule and update() still run afterwards.
		try
		{
			switch (type)
			{
				case 0: // pinkwart bullet
					// Mirrored unless velX points right, so the sprite faces the way it moves.
					g.drawRegion(game.spriteImages[3], game.spriteFrames[0], game.spriteFrames[1], game.spriteFrames[2], game.spriteFrames[3], (velX > 0) ? Sprite.TRANS_NONE : Sprite.TRANS_MIRROR, posX, posY, 0);
					// Movement happens after drawing, so the sprite on screen is the position
					// before this tick's step.
					posX += velX;
					posY += velY;
					// bounds
					if (posX <= -12 || posX > Game.screenWidth + 12)
						dead = true;
					break;
				// Drawn and moved like the pinkwart bullet but with no bounds test here; update()
				// removes it once isOnScreen fails.
				case 1: // enemy bomb
					g.drawRegion(game.spriteImages[3], game.spriteFrames[0], game.spriteFrames[1], game.spriteFrames[2], game.spriteFrames[3], (velX > 0) ? Sprite.TRANS_NONE : Sprite.TRANS_MIRROR, posX, posY, 0);
					posX += velX;
					posY += velY;
					break;
				// Nothing is drawn; these die on their first render.
				case 4: // exit
					dead = true;
					break;
				case 7: // explosion
					dead = true;
					break;
				// Two rows of five 24-px tiles. buildingTileRects holds four ints per tile (x, y,
				// w, h), so index 220 is tile 55; a row below is 40 ints on, i.e. ten tiles of
				// four ints, which is why the second row starts at 260.
				case 8: // front (right) stairs
					g.drawRegion(Game.buildingImage, game.buildingTileRects[220], game.buildingTileRects[221], game.buildingTileRects[222], game.buildingTileRects[223], 0, posX, posY, 0);		// 1st row
					g.drawRegion(Game.buildingImage, game.buildingTileRects[224], game.buildingTileRects[225], game.buildingTileRects[226], game.buildingTileRects[227], 0, posX + 24, posY, 0);
					g.drawRegion(Game.buildingImage, game.buildingTileRects[228], game.buildingTileRects[229], game.buildingTileRects[230], game.buildingTileRects[231], 0, posX + 48, posY, 0);
					g.drawRegion(Game.buildingImage, game.buildingTileRects[232], game.buildingTileRects[233], game.buildingTileRects[234], game.buildingTileRects[235], 0, posX + 72, posY, 0);
					g.drawRegion(Game.buildingImage, game.buildingTileRects[236], game.buildingTileRects[237], game.buildingTileRects[238], game.buildingTileRects[239], 0, posX + 96, posY, 0);
					g.drawRegion(Game.buildingImage, game.buildingTileRects[260], game.buildingTileRects[261], game.buildingTileRects[262], game.buildingTileRects[263], 0, posX, posY + 24, 0);	// 2nd row
					g.drawRegion(Game.buildingImage, game.buildingTileRects[264], game.buildingTileRects[265], game.buildingTileRects[266], game.buildingTileRects[267], 0, posX + 24, posY + 24, 0);
					g.drawRegion(Game.buildingImage, game.buildingTileRects[268], game.buildingTileRects[269], game.buildingTileRects[270], game.buildingTileRects[271], 0, posX + 48, posY + 24, 0);
					g.drawRegion(Game.buildingImage, game.buildingTileRects[272], game.buildingTileRects[273], game.buildingTileRects[274], game.buildingTileRects[275], 0, posX + 72, posY + 24, 0);
					g.drawRegion(Game.buildingImage, game.buildingTileRects[276], game.buildingTileRects[277], game.buildingTileRects[278], game.buildingTileRects[279], 0, posX + 96, posY + 24, 0);
					break;
				// Same 5x2 layout as the front stairs, reading tiles 70-74 (ints 280-299) and
				// 80-84 (ints 320-339).
				case 9: // back (left) stairs
					g.drawRegion(Game.buildingImage, game.buildingTileRects[280], game.buildingTileRects[281], game.buildingTileRects[282], game.buildingTileRects[283], 0, posX, posY, 0);		// 1st row
					g.drawRegion(Game.buildingImage, game.buildingTileRects[284], game.buildingTileRects[285], game.buildingTileRects[286], game.buildingTileRects[287], 0, posX + 24, posY, 0);
					g.drawRegion(Game.buildingImage, game.buildingTileRects[288], game.buildingTileRects[289], game.buildingTileRects[290], game.buildingTileRects[291], 0, posX + 48, posY, 0);
					g.drawRegion(Game.buildingImage, game.buildingTileRects[292], game.buildingTileRects[293], game.buildingTileRects[294], game.buildingTileRects[295], 0, posX + 72, posY, 0);
					g.drawRegion(Game.buildingImage, game.buildingTileRects[296], game.buildingTileRects[297], game.buildingTileRects[298], game.buildingTileRects[299], 0, posX + 96, posY, 0);
					g.drawRegion(Game.buildingImage, game.buildingTileRects[320], game.buildingTileRects[321], game.buildingTileRects[322], game.buildingTileRects[323], 0, posX, posY + 24, 0);	// 2nd row
					g.drawRegion(Game.buildingImage, game.buildingTileRects[324], game.buildingTileRects[325], game.buildingTileRects[326], game.buildingTileRects[327], 0, posX + 24, posY + 24, 0);
					g.drawRegion(Game.buildingImage, game.buildingTileRects[328], game.buildingTileRects[329], game.buildingTileRects[330], game.buildingTileRects[331], 0, posX + 48, posY + 24, 0);
					g.drawRegion(Game.buildingImage, game.buildingTileRects[332], game.buildingTileRects[333], game.buildingTileRects[334], game.buildingTileRects[335], 0, posX + 72, posY + 24, 0);
					g.drawRegion(Game.buildingImage, game.buildingTileRects[336], game.buildingTileRects[337], game.buildingTileRects[338], game.buildingTileRects[339], 0, posX + 96, posY + 24, 0);
					break;
				// Three tiles sit one row above posY starting at posX+24, then two full rows of
				// four; posY is the top of the middle row, not of the drawing.
				case 10: // right platform
					g.drawRegion(Game.buildingImage, game.buildingTileRects[28], game.buildingTileRects[29], game.buildingTileRects[30], game.buildingTileRects[31], 0, posX + 24, posY - 24, 0);	// 3rd row
					g.drawRegion(Game.buildingImage, game.buildingTileRects[32], game.buildingTileRects[33], game.buildingTileRects[34], game.buildingTileRects[35], 0, posX + 48, posY - 24, 0);
					g.drawRegion(Game.buildingImage, game.buildingTileRects[36], game.buildingTileRects[37], game.buildingTileRects[38], game.buildingTileRects[39], 0, posX + 72, posY - 24, 0);
					g.drawRegion(Game.buildingImage, game.buildingTileRects[64], game.buildingTileRects[65], game.buildingTileRects[66], game.buildingTileRects[67], 0, posX, posY, 0);			// 4th row
					g.drawRegion(Game.buildingImage, game.buildingTileRects[68], game.buildingTileRects[69], game.buildingTileRects[70], game.buildingTileRects[71], 0, posX + 24, posY, 0);
					g.drawRegion(Game.buildingImage, game.buildingTileRects[72], game.buildingTileRects[73], game.buildingTileRects[74], game.buildingTileRects[75], 0, posX + 48, posY, 0);
					g.drawRegion(Game.buildingImage, game.buildingTileRects[76], game.buildingTileRects[77], game.buildingTileRects[78], game.buildingTileRects[79], 0, posX + 72, posY, 0);
					g.drawRegion(Game.buildingImage, game.buildingTileRects[104], game.buildingTileRects[105], game.buildingTileRects[106], game.buildingTileRects[107], 0, posX, posY + 24, 0);	// 5th row
					g.drawRegion(Game.buildingImage, game.buildingTileRects[108], game.buildingTileRects[109], game.buildingTileRects[110], game.buildingTileRects[111], 0, posX + 24, posY + 24, 0);
					g.drawRegion(Game.buildingImage, game.buildingTileRects[112], game.buildingTileRects[113], game.buildingTileRects[114], game.buildingTileRects[115], 0, posX + 48, posY + 24, 0);
					g.drawRegion(Game.buildingImage, game.buildingTileRects[116], game.buildingTileRects[117], game.buildingTileRects[118], game.buildingTileRects[119], 0, posX + 72, posY + 24, 0);
					break;
				// Two rows of four tiles starting at posY; 40 ints separate the rows, as in the
				// tile layout used above.
				case 11: // left platform
					g.drawRegion(Game.buildingImage, game.buildingTileRects[144], game.buildingTileRects[145], game.buildingTileRects[146], game.buildingTileRects[147], 0, posX, posY, 0);		// 4th row
					g.drawRegion(Game.buildingImage, game.buildingTileRects[148], game.buildingTileRects[149], game.buildingTileRects[150], game.buildingTileRects[151], 0, posX + 24, posY, 0);
					g.drawRegion(Game.buildingImage, game.buildingTileRects[152], game.buildingTileRects[153], game.buildingTileRects[154], game.buildingTileRects[155], 0, posX + 48, posY, 0);
					g.drawRegion(Game.buildingImage, game.buildingTileRects[156], game.buildingTileRects[157], game.buildingTileRects[158], game.buildingTileRects[159], 0, posX + 72, posY, 0);
					g.drawRegion(Game.buildingImage, game.buildingTileRects[184], game.buildingTileRects[185], game.buildingTileRects[186], game.buildingTileRects[187], 0, posX, posY + 24, 0);	// 5th row
					g.drawRegion(Game.buildingImage, game.buildingTileRects[188], game.buildingTileRects[189], game.buildingTileRects[190], game.buildingTileRects[191], 0, posX + 24, posY + 24, 0);
					g.drawRegion(Game.buildingImage, game.buildingTileRects[192], game.buildingTileRects[193], game.buildingTileRects[194], game.buildingTileRects[195], 0, posX + 48, posY + 24, 0);
					g.drawRegion(Game.buildingImage, game.buildingTileRects[196], game.buildingTileRects[197], game.buildingTileRects[198], game.buildingTileRects[199], 0, posX + 72, posY + 24, 0);
					break;
				// Two rows of five tiles at posY and posY+24.
				case 12: // both platform
					g.drawRegion(Game.buildingImage, game.buildingTileRects[300], game.buildingTileRects[301], game.buildingTileRects[302], game.buildingTileRects[303], 0, posX, posY, 0);		// 6th row
					g.drawRegion(Game.buildingImage, game.buildingTileRects[304], game.buildingTileRects[305], game.buildingTileRects[306], game.buildingTileRects[307], 0, posX + 24, posY, 0);
					g.drawRegion(Game.buildingImage, game.buildingTileRects[308], game.buildingTileRects[309], game.buildingTileRects[310], game.buildingTileRects[311], 0, posX + 48, posY, 0);
					g.drawRegion(Game.buildingImage, game.buildingTileRects[312], game.buildingTileRects[313], game.buildingTileRects[314], game.buildingTileRects[315], 0, posX + 72, posY, 0);
					g.drawRegion(Game.buildingImage, game.buildingTileRects[316], game.buildingTileRects[317], game.buildingTileRects[318], game.buildingTileRects[319], 0, posX + 96, posY, 0);
					g.drawRegion(Game.buildingImage, game.buildingTileRects[340], game.buildingTileRects[341], game.buildingTileRects[342], game.buildingTileRects[343], 0, posX, posY + 24, 0);	// 7th row
					g.drawRegion(Game.buildingImage, game.buildingTileRects[344], game.buildingTileRects[345], game.buildingTileRects[346], game.buildingTileRects[347], 0, posX + 24, posY + 24, 0);
					g.drawRegion(Game.buildingImage, game.buildingTileRects[348], game.buildingTileRects[349], game.buildingTileRects[350], game.buildingTileRects[351], 0, posX + 48, posY + 24, 0);
					g.drawRegion(Game.buildingImage, game.buildingTileRects[352], game.buildingTileRects[353], game.buildingTileRects[354], game.buildingTileRects[355], 0, posX + 72, posY + 24, 0);
					g.drawRegion(Game.buildingImage, game.buildingTileRects[356], game.buildingTileRects[357], game.buildingTileRects[358], game.buildingTileRects[359], 0, posX + 96, posY + 24, 0);
					break;
				// Built upward from posY: a single tile at posY, three-wide rows from posX-24 each
				// 24 px higher, and a single cap tile at posY-120. Each row up reads rectangles 40
				// ints lower in the table.
				case 13: // front (right) roof
					g.drawRegion(Game.buildingImage, game.buildingTileRects[216], game.buildingTileRects[217], game.buildingTileRects[218], game.buildingTileRects[219], 0, posX, posY, 0);			// 3rd row
					g.drawRegion(Game.buildingImage, game.buildingTileRects[172], game.buildingTileRects[173], game.buildingTileRects[174], game.buildingTileRects[175], 0, posX - 24, posY - 24, 0);
					g.drawRegion(Game.buildingImage, game.buildingTileRects[176], game.buildingTileRects[177], game.buildingTileRects[178], game.buildingTileRects[179], 0, posX, posY - 24, 0);
					g.drawRegion(Game.buildingImage, game.buildingTileRects[180], game.buildingTileRects[181], game.buildingTileRects[182], game.buildingTileRects[183], 0, posX + 24, posY - 24, 0);
					g.drawRegion(Game.buildingImage, game.buildingTileRects[132], game.buildingTileRects[133], game.buildingTileRects[134], game.buildingTileRects[135], 0, posX - 24, posY - 48, 0);	// 4th row
					g.drawRegion(Game.buildingImage, game.buildingTileRects[136], game.buildingTileRects[137], game.buildingTileRects[138], game.buildingTileRects[139], 0, posX, posY - 48, 0);
					g.drawRegion(Game.buildingImage, game.buildingTileRects[140], game.buildingTileRects[141], game.buildingTileRects[142], game.buildingTileRects[143], 0, posX + 24, posY - 48, 0);
					g.drawRegion(Game.buildingImage, game.buildingTileRects[92], game.buildingTileRects[93], game.buildingTileRects[94], game.buildingTileRects[95], 0, posX - 24, posY - 72, 0);		// 5th row
					g.drawRegion(Game.buildingImage, game.buildingTileRects[96], game.buildingTileRects[97], game.buildingTileRects[98], game.buildingTileRects[99], 0, posX, posY - 72, 0);
					g.drawRegion(Game.buildingImage, game.buildingTileRects[100], game.buildingTileRects[101], game.buildingTileRects[102], game.buildingTileRects[103], 0, posX + 24, posY - 72, 0);
					g.drawRegion(Game.buildingImage, game.buildingTileRects[52], game.buildingTileRects[53], game.buildingTileRects[54], game.buildingTileRects[55], 0, posX - 24, posY - 96, 0);	// 6th row
					g.drawRegion(Game.buildingImage, game.buildingTileRects[56], game.buildingTileRects[57], game.buildingTileRects[58], game.buildingTileRects[59], 0, posX, posY - 96, 0);
					g.drawRegion(Game.buildingImage, game.buildingTileRects[60], game.buildingTileRects[61], game.buildingTileRects[62], game.buildingTileRects[63], 0, posX + 24, posY - 96, 0);
					g.drawRegion(Game.buildingImage, game.buildingTileRects[16], game.buildingTileRects[17], game.buildingTileRects[18], game.buildingTileRects[19], 0, posX, posY - 120, 0);		// 7th row
					break;
				// One column: a base tile, the same rectangle (ints 160-163) repeated for three
				// rows, then a cap at posY-96.
				case 14: // back (left) roof
					g.drawRegion(Game.buildingImage, game.buildingTileRects[200], game.buildingTileRects[201], game.buildingTileRects[202], game.buildingTileRects[203], 0, posX, posY, 0);				// 3rd row
					g.drawRegion(Game.buildingImage, game.buildingTileRects[160], game.buildingTileRects[161], game.buildingTileRects[162], game.buildingTileRects[163], 0, posX, posY - 24, 0);		// 4th row
					g.drawRegion(Game.buildingImage, game.buildingTileRects[160], game.buildingTileRects[161], game.buildingTileRects[162], game.buildingTileRects[163], 0, posX, posY - 48, 0);		// 5th row
					g.drawRegion(Game.buildingImage, game.buildingTileRects[160], game.buildingTileRects[161], game.buildingTileRects[162], game.buildingTileRects[163], 0, posX, posY - 72, 0);		// 6th row
					g.drawRegion(Game.buildingImage, game.buildingTileRects[120], game.buildingTileRects[121], game.buildingTileRects[122], game.buildingTileRects[123], 0, posX, posY - 96, 0);		// 7th row
					break;
				// Base tile at posY, then three-wide rows at posY-24, -48 and -72, each row up
				// reading rects 40 ints lower.
				case 15: // front (right) inverted angle
					g.drawRegion(Game.buildingImage, game.buildingTileRects[124], game.buildingTileRects[125], game.buildingTileRects[126], game.buildingTileRects[127], 0, posX, posY, 0);			// 3rd row
					g.drawRegion(Game.buildingImage, game.buildingTileRects[80], game.buildingTileRects[81], game.buildingTileRects[82], game.buildingTileRects[83], 0, posX - 24, posY - 24, 0);
					g.drawRegion(Game.buildingImage, game.buildingTileRects[84], game.buildingTileRects[85], game.buildingTileRects[86], game.buildingTileRects[87], 0, posX, posY - 24, 0);
					g.drawRegion(Game.buildingImage, game.buildingTileRects[88], game.buildingTileRects[89], game.buildingTileRects[90], game.buildingTileRects[91], 0, posX + 24, posY - 24, 0);
					g.drawRegion(Game.buildingImage, game.buildingTileRects[40], game.buildingTileRects[41], game.buildingTileRects[42], game.buildingTileRects[43], 0, posX - 24, posY - 48, 0);		// 4th row
					g.drawRegion(Game.buildingImage, game.buildingTileRects[44], game.buildingTileRects[45], game.buildingTileRects[46], game.buildingTileRects[47], 0, posX, posY - 48, 0);
					g.drawRegion(Game.buildingImage, game.buildingTileRects[48], game.buildingTileRects[49], game.buildingTileRects[50], game.buildingTileRects[51], 0, posX + 24, posY - 48, 0);
					g.drawRegion(Game.buildingImage, game.buildingTileRects[0], game.buildingTileRects[1], game.buildingTileRects[2], game.buildingTileRects[3], 0, posX - 24, posY - 72, 0);			// 5th row
					g.drawRegion(Game.buildingImage, game.buildingTileRects[4], game.buildingTileRects[5], game.buildingTileRects[6], game.buildingTileRects[7], 0, posX, posY - 72, 0);
					g.drawRegion(Game.buildingImage, game.buildingTileRects[8], game.buildingTileRects[9], game.buildingTileRects[10], game.buildingTileRects[11], 0, posX + 24, posY - 72, 0);
					break;
				// A column rising from posX, with two extra tiles one column to the left at
				// posY-48 and posY-72.
				case 16: // back (left) inverted angle
					g.drawRegion(Game.buildingImage, game.buildingTileRects[200], game.buildingTileRects[201], game.buildingTileRects[202], game.buildingTileRects[203], 0, posX, posY, 0);			// 3rd row
					g.drawRegion(Game.buildingImage, game.buildingTileRects[252], game.buildingTileRects[253], game.buildingTileRects[254], game.buildingTileRects[255], 0, posX, posY - 24, 0);		// 4th row
					g.drawRegion(Game.buildingImage, game.buildingTileRects[212], game.buildingTileRects[213], game.buildingTileRects[214], game.buildingTileRects[215], 0, posX, posY - 48, 0);		// 5th row
					g.drawRegion(Game.buildingImage, game.buildingTileRects[208], game.buildingTileRects[209], game.buildingTileRects[210], game.buildingTileRects[211], 0, posX - 24, posY - 48, 0);
					g.drawRegion(Game.buildingImage, game.buildingTileRects[168], game.buildingTileRects[169], game.buildingTileRects[170], game.buildingTileRects[171], 0, posX - 24, posY - 72, 0);	// 6th row
					break;
				// Two columns from stageTileRects rising from posY: a base row, five repeated
				// rows, then caps at posY-144 and posY-168.
				case 17: // back (left) wall
					g.drawRegion(Game.stageImage, game.stageTileRects[148], game.stageTileRects[149], game.stageTileRects[150], game.stageTileRects[151], 0, posX, posY, 0);		// 3rd row
					g.drawRegion(Game.stageImage, game.stageTileRects[156], game.stageTileRects[157], game.stageTileRects[158], game.stageTileRects[159], 0, posX + 24, posY, 0);
					// i runs 1 to 5, so the repeated rows sit 24 to 120 px above posY.
					for (int i = 1; i <= 5; i++)
					{
						g.drawRegion(Game.stageImage, game.stageTileRects[140], game.stageTileRects[141], game.stageTileRects[142], game.stageTileRects[143], 0, posX, posY - 24 * i, 0);	// 4th to 8th row
						g.drawRegion(Game.stageImage, game.stageTileRects[156], game.stageTileRects[157], game.stageTileRects[158], game.stageTileRects[159], 0, posX + 24, posY - 24 * i, 0);
					}
					g.drawRegion(Game.stageImage, game.stageTileRects[140], game.stageTileRects[141], game.stageTileRects[142], game.stageTileRects[143], 0, posX, posY - 144, 0);
					g.drawRegion(Game.stageImage, game.stageTileRects[100], game.stageTileRects[101], game.stageTileRects[102], game.stageTileRects[103], 0, posX, posY - 168, 0);
					g.drawRegion(Game.stageImage, game.stageTileRects[116], game.stageTileRects[117], game.stageTileRects[118], game.stageTileRects[119], 0, posX + 24, posY - 144, 0);
					break;
				// Like the back wall, but six repeated rows (posY-24 to posY-144), with both
				// columns capped at posY-168.
				case 18: // front (right) wall
					g.drawRegion(Game.stageImage, game.stageTileRects[196], game.stageTileRects[197], game.stageTileRects[198], game.stageTileRects[199], 0, posX, posY, 0);	// 3rd row
					g.drawRegion(Game.stageImage, game.stageTileRects[152], game.stageTileRects[153], game.stageTileRects[154], game.stageTileRects[155], 0, posX + 24, posY, 0);
					// i runs 1 to 6, so the loop ends one row below the caps.
					for (int i = 1; i <= 6; i++)
					{
						g.drawRegion(Game.stageImage, game.stageTileRects[156], game.stageTileRects[157], game.stageTileRects[158], game.stageTileRects[159], 0, posX, posY - 24 * i, 0);	// 4th to 9th row
						g.drawRegion(Game.stageImage, game.stageTileRects[144], game.stageTileRects[145], game.stageTileRects[146], game.stageTileRects[147], 0, posX + 24, posY - 24 * i, 0);
					}
					g.drawRegion(Game.stageImage, game.stageTileRects[116], game.stageTileRects[117], game.stageTileRects[118], game.stageTileRects[119], 0, posX, posY - 168, 0);
					g.drawRegion(Game.stageImage, game.stageTileRects[104], game.stageTileRects[105], game.stageTileRects[106], game.stageTileRects[107], 0, posX + 24, posY - 168, 0);
					break;
				// Strips 72 px tall are cut straight from housingImage by pixel coordinates: a
				// base strip at posY, height middle strips stacked upward, and a top strip.
				case 19: // housing roof
				{
					g.drawRegion(Game.housingImage, 0, 144, width, 72, 0, posX, posY, 0);	// 3rd row
					int pos = 72, j;
					// For height 3, j takes 72, 144 and 216, then leaves the loop at 288, so the
					// top strip goes to posY-288. With height 0 the loop is skipped and the top
					// sits at posY-72.
					for (j = pos; j <= height * 72; j += 72)
					{
						g.drawRegion(Game.housingImage, 0, 72, width, 72, 0, posX, posY - j, 0);	// 4th to 7th row
					}
					g.drawRegion(Game.housingImage, 0, 0, width, 72, 0, posX, posY - j, 0);		// 8th row
					
					// On levels 2 and 4, unless the player state is 0 or character is 5, a 12x24
					// box at the roof's left edge, 24 px below the top strip's y, catches the
					// player: he is put in state 21 and placed at posX, 48 px below that top y.
					if (Game.level == 4 || Game.level == 2)
					{
						if (game.player.state != 0 && game.character != 5)
						{
							if (Game.intersects(posX, posY - (j - 24), 12, 24, game.player.posX, game.player.posY, game.player.width, game.player.height))
							{
								game.player.state = 21;
								game.player.posX = posX;
								game.player.posY = posY - (j - 24 - 24);
								// Leaves the whole type switch, so the right-edge check below is
								// skipped on a catch.
								break;
							}
						}
					}
					// A 12x24 box at posX+48, at the same height, stops a player who is left of
					// posX from passing through; his x is set to posX.
					if (Game.level == 4 || Game.level == 2)
					{
						if (game.player.posX < posX)
						{
							if (Game.intersects(posX + 48, posY - (j - 24), 12, 24, game.player.posX, game.player.posY, game.player.width, game.player.height))
							{
								game.player.posX = posX;
							}
						}
					}
				}
				break;
				// One image drawn 192 px above posY using the object's own width and height.
				case 20: // housing roof inverted
					g.drawRegion(Game.propsImage, 0, 0, width, height, 0, posX, posY - 192, 0);
					break;
				// Tiles are laid at fixed offsets: two end groups start at posX and at posX+432
				// (18 tiles of 24), and the loop fills the span between them. Rows run from posY
				// down to posY+96.
				case 21: // complex roof
				{
					int mx = posX;
					g.drawRegion(Game.stageImage, game.stageTileRects[528], game.stageTileRects[529], game.stageTileRects[530], game.stageTileRects[531], 0, mx, posY, 0);	// 3rd row
					g.drawRegion(Game.stageImage, game.stageTileRects[528], game.stageTileRects[529], game.stageTileRects[530], game.stageTileRects[531], 0, mx + 432, posY + 72, 0);
					g.drawRegion(Game.stageImage, game.stageTileRects[532], game.stageTileRects[533], game.stageTileRects[534], game.stageTileRects[535], 0, mx + 24, posY, 0);
					g.drawRegion(Game.stageImage, game.stageTileRects[532], game.stageTileRects[533], game.stageTileRects[534], game.stageTileRects[535], 0, mx + 456, posY + 72, 0);
					g.drawRegion(Game.stageImage, game.stageTileRects[536], game.stageTileRects[537], game.stageTileRects[538], game.stageTileRects[539], 0, mx + 48, posY, 0);
					g.drawRegion(Game.stageImage, game.stageTileRects[496], game.stageTileRects[497], game.stageTileRects[498], game.stageTileRects[499], 0, mx, posY + 24, 0);	// 4th row
					g.drawRegion(Game.stageImage, game.stageTileRects[496], game.stageTileRects[497], game.stageTileRects[498], game.stageTileRects[499], 0, mx + 432, posY + 24, 0);
					g.drawRegion(Game.stageImage, game.stageTileRects[492], game.stageTileRects[493], game.stageTileRects[494], game.stageTileRects[495], 0, mx + 480, posY + 72, 0);
					g.drawRegion(Game.stageImage, game.stageTileRects[572], game.stageTileRects[573], game.stageTileRects[574], game.stageTileRects[575], 0, mx + 24, posY + 24, 0);
					g.drawRegion(Game.stageImage, game.stageTileRects[572], game.stageTileRects[573], game.stageTileRects[574], game.stageTileRects[575], 0, mx + 456, posY + 96, 0);
					g.drawRegion(Game.stageImage, game.stageTileRects[632], game.stageTileRects[633], game.stageTileRects[634], game.stageTileRects[635], 0, mx + 48, posY + 24, 0);
					g.drawRegion(Game.stageImage, game.stageTileRects[632], game.stageTileRects[633], game.stageTileRects[634], game.stageTileRects[635], 0, mx + 48, posY + 48, 0);
					g.drawRegion(Game.stageImage, game.stageTileRects[632], game.stageTileRects[633], game.stageTileRects[634], game.stageTileRects[635], 0, mx + 432, posY + 48, 0);
					g.drawRegion(Game.stageImage, game.stageTileRects[576], game.stageTileRects[577], game.stageTileRects[578], game.stageTileRects[579], 0, mx + 48, posY + 24, 0);
					g.drawRegion(Game.stageImage, game.stageTileRects[576], game.stageTileRects[577], game.stageTileRects[578], game.stageTileRects[579], 0, mx + 480, posY + 96, 0);
					g.drawRegion(Game.stageImage, game.stageTileRects[560], game.stageTileRects[561], game.stageTileRects[562], game.stageTileRects[563], 0, mx + 24, posY + 72, 0);
					g.drawRegion(Game.stageImage, game.stageTileRects[560], game.stageTileRects[561], game.stageTileRects[562], game.stageTileRects[563], 0, mx, posY + 48, 0);
					g.drawRegion(Game.stageImage, game.stageTileRects[560], game.stageTileRects[561], game.stageTileRects[562], game.stageTileRects[563], 0, mx + 432, posY + 48, 0);
					g.drawRegion(Game.stageImage, game.stageTileRects[524], game.stageTileRects[525], game.stageTileRects[526], game.stageTileRects[527], 0, mx + 24, posY + 24, 0);
					g.drawRegion(Game.stageImage, game.stageTileRects[524], game.stageTileRects[525], game.stageTileRects[526], game.stageTileRects[527], 0, mx + 48, posY + 48, 0);
					g.drawRegion(Game.stageImage, game.stageTileRects[524], game.stageTileRects[525], game.stageTileRects[526], game.stageTileRects[527], 0, mx + 456, posY + 24, 0);
					g.drawRegion(Game.stageImage, game.stageTileRects[524], game.stageTileRects[525], game.stageTileRects[526], game.stageTileRects[527], 0, mx + 480, posY + 48, 0);
					g.drawRegion(Game.stageImage, game.stageTileRects[564], game.stageTileRects[565], game.stageTileRects[566], game.stageTileRects[567], 0, mx + 24, posY + 48, 0);
					g.drawRegion(Game.stageImage, game.stageTileRects[564], game.stageTileRects[565], game.stageTileRects[566], game.stageTileRects[567], 0, mx + 48, posY + 72, 0);
					g.drawRegion(Game.stageImage, game.stageTileRects[564], game.stageTileRects[565], game.stageTileRects[566], game.stageTileRects[567], 0, mx + 456, posY + 48, 0);
					g.drawRegion(Game.stageImage, game.stageTileRects[568], game.stageTileRects[569], game.stageTileRects[570], game.stageTileRects[571], 0, mx + 432, posY + 96, 0);
					// i is 3, 6, 9, 12 and 15, so mx steps from posX+72 to posX+360 in 72-px
					// blocks, each three tiles wide and five rows tall.
					for (int i = 3; i < 18; i += 3)
					{
						mx = posX + i * 24;
						g.drawRegion(Game.stageImage, game.stageTileRects[632], game.stageTileRects[633], game.stageTileRects[634], game.stageTileRects[635], 0, mx, posY + 24, 0);
						g.drawRegion(Game.stageImage, game.stageTileRects[632], game.stageTileRects[633], game.stageTileRects[634], game.stageTileRects[635], 0, mx + 24, posY + 24, 0);
						g.drawRegion(Game.stageImage, game.stageTileRects[632], game.stageTileRects[633], game.stageTileRects[634], game.stageTileRects[635], 0, mx + 48, posY + 24, 0);
						g.drawRegion(Game.stageImage, game.stageTileRects[632], game.stageTileRects[633], game.stageTileRects[634], game.stageTileRects[635], 0, mx + 48, posY + 48, 0);
						g.drawRegion(Game.stageImage, game.stageTileRects[632], game.stageTileRects[633], game.stageTileRects[634], game.stageTileRects[635], 0, mx, posY + 72, 0);
						g.drawRegion(Game.stageImage, game.stageTileRects[632], game.stageTileRects[633], game.stageTileRects[634], game.stageTileRects[635], 0, mx + 24, posY + 72, 0);
						g.drawRegion(Game.stageImage, game.stageTileRects[632], game.stageTileRects[633], game.stageTileRects[634], game.stageTileRects[635], 0, mx + 48, posY + 72, 0);
						g.drawRegion(Game.stageImage, game.stageTileRects[528], game.stageTileRects[529], game.stageTileRects[530], game.stageTileRects[531], 0, mx, posY, 0);
						g.drawRegion(Game.stageImage, game.stageTileRects[528], game.stageTileRects[529], game.stageTileRects[530], game.stageTileRects[531], 0, mx, posY + 72, 0);
						g.drawRegion(Game.stageImage, game.stageTileRects[532], game.stageTileRects[533], game.stageTileRects[534], game.stageTileRects[535], 0, mx + 24, posY, 0);
						g.drawRegion(Game.stageImage, game.stageTileRects[532], game.stageTileRects[533], game.stageTileRects[534], game.stageTileRects[535], 0, mx + 24, posY + 72, 0);
						g.drawRegion(Game.stageImage, game.stageTileRects[568], game.stageTileRects[569], game.stageTileRects[570], game.stageTileRects[571], 0, mx, posY + 24, 0);
						g.drawRegion(Game.stageImage, game.stageTileRects[568], game.stageTileRects[569], game.stageTileRects[570], game.stageTileRects[571], 0, mx, posY + 96, 0);
						g.drawRegion(Game.stageImage, game.stageTileRects[572], game.stageTileRects[573], game.stageTileRects[574], game.stageTileRects[575], 0, mx + 24, posY + 24, 0);
						g.drawRegion(Game.stageImage, game.stageTileRects[572], game.stageTileRects[573], game.stageTileRects[574], game.stageTileRects[575], 0, mx + 24, posY + 96, 0);
						g.drawRegion(Game.stageImage, game.stageTileRects[576], game.stageTileRects[577], game.stageTileRects[578], game.stageTileRects[579], 0, mx + 48, posY + 24, 0);
						g.drawRegion(Game.stageImage, game.stageTileRects[576], game.stageTileRects[577], game.stageTileRects[578], game.stageTileRects[579], 0, mx + 48, posY + 96, 0);
						g.drawRegion(Game.stageImage, game.stageTileRects[552], game.stageTileRects[553], game.stageTileRects[554], game.stageTileRects[555], 0, mx, posY + 48, 0);
						g.drawRegion(Game.stageImage, game.stageTileRects[592], game.stageTileRects[593], game.stageTileRects[594], game.stageTileRects[595], 0, mx + 24, posY + 48, 0);
						g.drawRegion(Game.stageImage, game.stageTileRects[536], game.stageTileRects[537], game.stageTileRects[538], game.stageTileRects[539], 0, mx + 48, posY, 0);
						g.drawRegion(Game.stageImage, game.stageTileRects[536], game.stageTileRects[537], game.stageTileRects[538], game.stageTileRects[539], 0, mx + 48, posY + 72, 0);
					}
					break;
				}
				// The moving pieces are anchored by their bottom-left corner: the image is drawn
				// height pixels above posY.
				case 22: // atm (moving)
					g.drawRegion(Game.setPieceImage, 0, 0, width, height, 0, posX, posY - height, 0);
					break;
				case 23: // elevator (moving)
					g.drawRegion(Game.elevatorImage, 0, 0, width, height, 0, posX, posY - height, 0);
					break;
				case 24: // power-up (moving)
					g.drawRegion(Game.powerUpImage, 0, 0, width, height, 0, posX, posY - height, 0);
					break;
				case 25: // housing wall
		            g.drawRegion(Game.housingImage, 0, 216, width, height, 0, posX, posY, 0);
					break;
				// Drawn as a red rectangle for exactly one render: dead is set here, and update()
				// still gets one pass on the same tick.
				case 26: // hitbox
					g.setColor(255, 0, 0);
					g.fillRect(posX, posY, width, height);
		            dead = true;
					break;
                case 27: // snipe bullet
				{
                	// First render of a snipe bullet only. originX is the player's x minus width,
                	// whichever way he faces. arcX is posX pushed arcRadius along the facing
                	// direction. arcOffset starts at the opposite end, so the first posX = arcX +
                	// arcOffset equals the launch point. The bullet then travels 2*arcRadius along the
                	// facing direction.
                	if (!started)
                	{
                		// dir takes the player's facing (expected to be 1 or -1), which picks the
                		// arc's direction and the sign of arcOffset.
                		dir = (byte)game.player.facing;
                		originX = game.player.posX - width;
                		originY = posY;
                		// Example: player posX 100 and width 12 give originX 88; a bullet at posX
                		// 100 gives arcRadius 12+12 = 24. Facing right, arcX = 124 and arcOffset =
                		// -24, so the first point is 124-24 = 100.
                		arcRadius = Math.abs(posX - originX) + 12;				// distance between origin and target x-axis
                		arcX = posX + ((dir < 0) ? -arcRadius : arcRadius);	// when hit
                		arcY = posY;											// remain the same
                		arcOffset = (dir < 0) ? arcRadius : -arcRadius;
                		started = true;

                		// When facing left the aim point is moved one bullet width further left;
                		// targetY is one player height below the bullet's start.
                		targetX = game.player.posX + ((dir < 0) ? -width : 0);
                		targetY = posY + game.player.height;
                		// Presets velX/velY for phase 1 by aiming from the origin at the target
                		// with speed 3. originX is then reset to posX so the first pan delta in
                		// phase 0 is zero.
                		steerToward(originX, originY, targetX, targetY, 3);
                		originX = posX;
                	}
                	switch (phase)
                	{
						case 0: // projectile motion
						{
							// posX - originX is how far other code moved the bullet since the last
							// tick; moving the arc by the same amount keeps the flight path tied
							// to the moved frame.
							arcX += posX - originX; 	// reassign in case camera pans
							arcY += posY - originY;
							posX = arcX + arcOffset;
							// The parabola gives posY = arcY where arcOffset = ±arcRadius and
							// arcY-48 at arcOffset 0, a 48-px hump. With arcRadius 24 and
							// arcOffset -19: 48*361/576 = 30 in integer division, so posY =
							// arcY-18.
							posY = ((48 * arcOffset * arcOffset) / (arcRadius * arcRadius)) + arcY - 48;
							// Steps of 5: with arcRadius 24 facing right, arcOffset runs -24, -19,
							// ..., 21, then 26 > 24 switches to phase 1 after ten positions.
							// Facing left runs the mirror image.
							if (dir == -1)
							{
								arcOffset -= 5;
								if (arcOffset < -arcRadius)
									phase = 1;
							}
							else
							{
								arcOffset += 5;
								if (arcOffset > arcRadius)
									phase = 1;
							}
							break;
						}
						// Straight flight along the velocity preset on the first render, five
						// times its components per tick, until landed.
						case 1: // 2D motion
							if (!landed)
							{
								posX += velX * 5;
								posY += velY * 5;
							}
							break;
                	}
                	// Stored after moving, so the next tick's delta in phase 0 measures only
                	// outside changes. The sprite is drawn at this stored point.
                	originX = posX;
                	originY = posY;
                	// Landed is set at the end of one render and acted on at the next: that render
                	// spawns a type 28 explosion 15 px lower, plays sound 3 and marks the bullet
                	// dead without drawing it.
                	if (landed)
                	{
                		game.addObject(new GameObject(posX, posY + 15, width, width, 0, 0, false, 28, 0, 0, game));
    					game.playSound(3);
                		dead = true;
                	}
                	else
                	{
        	            // Overwrites the shared spriteFrame. spriteFrames holds six ints per
        	            // frame, and the first four (x, y, w, h) of frame 1 give the source
        	            // rectangle.
        	            game.spriteFrame = 1;
        	            g.drawRegion(game.spriteImages[3], game.spriteFrames[game.spriteFrame * 6 + 0], game.spriteFrames[game.spriteFrame * 6 + 1], game.spriteFrames[game.spriteFrame * 6 + 2], game.spriteFrames[game.spriteFrame * 6 + 3], 0, originX, originY, 0);
        	            frame = 0;
                		// The landing line is the player's feet level (posY + height) read on this
                		// tick, so it follows the player as he moves.
                		if (posY > game.player.posY + game.player.height)
                			landed = true;
                	}
                    break;
				}
                case 28: // snipe explosion
                {
                    // explosionImage is a strip of seven equal frames; the draw is centred on posX
                    // with its bottom at posY. A 700-px-wide strip gives 100-px frames drawn from
                    // posX-50.
                    g.drawRegion(Game.explosionImage, (Game.explosionImage.getWidth() / 7) * frame, 0, Game.explosionImage.getWidth() / 7, Game.explosionImage.getHeight(), 0, posX - ((Game.explosionImage.getWidth() / 7) >> 1), posY - Game.explosionImage.getHeight(), 0);
                    tick++;
                    // tick advances frame every second render, so frames 0-6 each show twice and
                    // dead is set when frame reaches 7, after 14 renders.
                    if (tick > 1)
                    {
                        frame++;
                        tick = 0;
                    }
                    if (frame > 6)
                        dead = true;
                    break;
                }
				// The boss pieces below cut fixed rectangles, in multiples of 12 px, from
				// stageImage and draw them bottom-anchored at posY.
				case 29: // boss intro - top (downward)
		            g.drawRegion(Game.stageImage, 0, 0, 480, 120, 0, posX, posY - 120, 0);
					break;
				case 30: // boss
		            g.drawRegion(Game.stageImage, 456, 120, 24, 192, 0, posX, posY - 192, 0);
					break;
				case 31: // boss intro - top (upward)
		            g.drawRegion(Game.stageImage, 8 * 12, 120, 30 * 12, 16 * 12, 0, posX, posY - 16 * 12, 0);
					break;
				case 32: // boss intro - door (downward)
		            g.drawRegion(Game.stageImage, 0, 312, 8 * 12, 16 * 12, 0, posX, posY - 16 * 12, 0);
					break;
				case 33: // boss intro - door (upward)
		            g.drawRegion(Game.stageImage, 8 * 12, 312, 30 * 12, 16 * 12, 0, posX, posY - 16 * 12, 0);
					break;
				case 34: // boss intro - door (downward 2nd phase)
		            g.drawRegion(Game.stageImage, 0, 312, 8 * 12, 6 * 12, 0, posX, posY - 6 * 12, 0);
					break;
				case 35: // boss intro - door (upward 2nd phase)
		            g.drawRegion(Game.stageImage, 8 * 12, 312, 30 * 12, 6 * 12, 0, posX, posY - 6 * 12, 0);
					break;
				case 36: // boss intro - top (downward 2nd phase)
		            g.drawRegion(Game.stageImage, 456, 120, 24, 6 * 12, 0, posX, posY - 6 * 12, 0);
					break;
				case 37: // boss intro - bottom (upward)
		            g.drawRegion(Game.stageImage, 8 * 12, 504, 30 * 12, 16 * 12, 0, posX, posY - 16 * 12, 0);
					break;
				// Same housing row as type 25 but starting 144 px to the right, using the object's
				// own size.
				case 38: // bomb-carrying housing wall
		            g.drawRegion(Game.housingImage, 144, 216, width, height, 0, posX, posY, 0);
					break;
				// These props cut fixed-size rectangles and draw them with their bottom edge at
				// posY.
				case 39: // wall
		            g.drawRegion(Game.housingImage, 0, 216, 6 * 12, 8 * 12, 0, posX, posY - 8 * 12, 0);
					break;
				case 40: // fence
		            g.drawRegion(Game.housingImage, 14 * 12, 216, 8 * 12, 6 * 12, 0, posX, posY - 6 * 12, 0);
					break;
				case 41: // golden monument
		            g.drawRegion(Game.propsImage, 0, 72, 8 * 12, 6 * 12, 0, posX, posY - 6 * 12, 0);
					break;
				case 42: // graveyard
		            g.drawRegion(Game.propsImage, 0, 0, 10 * 12, 6 * 12, 0, posX, posY - 6 * 12, 0);
					break;
				case 43: // picket fence
		            g.drawRegion(Game.propsImage, 144, 0, 6 * 12, 6 * 12, 0, posX, posY - 6 * 12, 0);
					break;
				case 45: // skyscraper roof
				{
		            g.drawRegion(Game.housingImage, 72, 216, width, height, 0, posX, posY, 0);
					break;
				}
				// Four fixed rectangles of setPieceImage are assembled with their top-left at
				// posY: a 22x30-unit block, then pieces below and to the right, in 12-px units.
				case 46: // mansion
				{
		            g.drawRegion(Game.setPieceImage, 0, 0, 22 * 12, 30 * 12, 0, posX, posY, 0);
		            g.drawRegion(Game.setPieceImage, 0, 30 * 12, 18 * 12, 8 * 12, 0, posX, posY + 30 * 12, 0);
		            g.drawRegion(Game.setPieceImage, 18 * 12, 30 * 12, 4 * 12, 24 * 12, 0, posX + 22 * 12, posY + 2 * 12, 0);
		            g.drawRegion(Game.setPieceImage, 0, 38 * 12, 6 * 12, 16 * 12, 0, posX + 26 * 12, posY + 6 * 12, 0);
		            // pos holds six x,y offsets (twelve shorts) for explosion spots over the
		            // mansion.
		            if (game.finale)
		            {
				    	final short[] pos = new short[] {76, 361, 152, 297, 222, 226,
				    									 216, 138, 66, 276, -17, 280};
		            	tick++;
		            	// tick resets after reaching 3, so one explosion spawns every third
		            	// render.
		            	if (tick > 2)
		            	{
		            		// On the first spawn effectObjects is replaced by a fresh 50-slot
		            		// array, dropping whatever it held.
		            		if (frame == 0)
		            		{
		            			game.effectObjects = new GameObject[50];
		            		}
		            		tick = 0;
		            		// The index doubles into pos, so index 0-5 reads pairs 0-11.
		            		byte index = (byte)Game.random(0, 5);
		            		// Type 28 draws centred on its posX, so adding half an explosion frame
		            		// width puts the explosion's left edge on the listed spot.
		            		game.addObject(new GameObject(posX + pos[index * 2] + ((Game.explosionImage.getWidth() / 7) >> 1), posY + pos[index * 2 + 1], width, width, 0, 0, false, 28, 0, 0, game));
		            		frame++;
		            	}
		            	// After 21 spawns (frame 21) the game moves to state 8 with a 48-tick
		            	// delay; this repeats every later render while finale is set.
		            	if (frame > 20)
	                    {
	                        game.gameState = 8;
	                        game.stateTimer = 0;
	                        game.stateDelay = 48;
	                    }
		            }
					break;
				}
                // Four 48x72 frames from propsImage row y=168, bottom-anchored; frame advances
                // once per render and holds on 3, so the animation plays once.
                case 47: // enemy 01ALT (spear run)
                switch (frame)
                {
                    case 0:
                        g.drawRegion(Game.propsImage, 0, 168, 48, 72, 0, posX, posY - 72, 0);
                        break;
                    case 1:
                        g.drawRegion(Game.propsImage, 48, 168, 48, 72, 0, posX, posY - 72, 0);
                        break;
                    case 2:
                        g.drawRegion(Game.propsImage, 96, 168, 48, 72, 0, posX, posY - 72, 0);
                        break;
                    case 3:
                        g.drawRegion(Game.propsImage, 144, 168, 48, 72, 0, posX, posY - 72, 0);
                        break;
                }
                frame++;
                if (frame > 3) frame = 3;
                break;
                // Four 24x96 frames at y=72, played once and held on the last, drawn 96 px above
                // posY.
                case 48: // enemy 02ALT (spear run)
                switch (frame)
                {
                    case 0:
                        g.drawRegion(Game.propsImage, 96, 72, 24, 96, 0, posX, posY - 96, 0);
                        break;
                    case 1:
                        g.drawRegion(Game.propsImage, 120, 72, 24, 96, 0, posX, posY - 96, 0);
                        break;
                    case 2:
                        g.drawRegion(Game.propsImage, 144, 72, 24, 96, 0, posX, posY - 96, 0);
                        break;
                    case 3:
                        g.drawRegion(Game.propsImage, 168, 72, 24, 96, 0, posX, posY - 96, 0);
                        break;
                }
                frame++;
                if (frame > 3) frame = 3;
                break;
				// Two setPieceImage pieces side by side, the second 144 px right of posX,
				// top-anchored.
				case 50: // underground entrance (left)
		            g.drawRegion(Game.setPieceImage, 72, 19 * 24, 12 * 12, 10 * 12, 0, posX, posY, 0);
					g.drawRegion(Game.setPieceImage, 72, 24 * 24, 8 * 12, 10 * 12, 0, posX + 12 * 12, posY, 0);
					break;
                // Same frames as type 47 but drawn down from posY.
                case 51: // enemy 01ALT (spear stand)
                    switch (frame)
                    {
                        case 0:
                            g.drawRegion(Game.propsImage, 0, 168, 48, 72, 0, posX, posY, 0);
                            break;
                        case 1:
                            g.drawRegion(Game.propsImage, 48, 168, 48, 72, 0, posX, posY, 0);
                            break;
                        case 2:
                            g.drawRegion(Game.propsImage, 96, 168, 48, 72, 0, posX, posY, 0);
                            break;
                        case 3:
                            g.drawRegion(Game.propsImage, 144, 168, 48, 72, 0, posX, posY, 0);
                            break;
                    }
                    frame++;
                    if (frame > 3) frame = 3;
                    // While the player is in state 23 on frame 3, or in state 27, the animation
                    // restarts at frame 0 every render, and overlapping the player puts him in
                    // state 27.
                    if (((game.player.state == 23) && (game.player.frame == 3)) || (game.player.state == 27))
                    {
                        frame = 0;
                        if (Game.intersects(posX, posY, width, height, game.player.posX, game.player.posY, game.player.width, game.player.height))
                        	game.player.state = 27;
                    }
                    else
                    if (game.player.state == 27)
                    	frame = 0;
                    break;
                // Frame 0 is drawn first and the current frame over it. The animation advances
                // only while the player is in state 27, and is held at 0 otherwise.
                case 52: // enemy 03ALT
                    g.drawRegion(Game.propsImage, 0, 168, 48, 72, 0, posX, posY, 0);
                	switch (frame)
                	{
	                    case 0:
	                        g.drawRegion(Game.propsImage, 0, 168, 48, 72, 0, posX, posY, 0);
	                        break;
	                    case 1:
	                        g.drawRegion(Game.propsImage, 48, 168, 48, 72, 0, posX, posY, 0);
	                        break;
	                    case 2:
	                        g.drawRegion(Game.propsImage, 96, 168, 48, 72, 0, posX, posY, 0);
	                        break;
	                    case 3:
	                        g.drawRegion(Game.propsImage, 144, 168, 48, 72, 0, posX, posY, 0);
	                        break;
                	}
                	frame++;
                	if (frame > 3) frame = 3;
                	if (game.player.state == 27)
                	{
                		// The test box is raised by one player height; overlapping it while the
                		// player is in state 27 moves him to state 24.
                		if (Game.intersects(posX, posY - game.player.height, width, height, game.player.posX, game.player.posY, game.player.width, game.player.height))
                		{
                			game.player.state = 24;
                		}
                	}
                	else
                	{
                		frame = 0;
                	}
                	break;
				case 53: // boss stage wall
		            g.drawRegion(Game.stageImage, 0, 120, 8 * 12, 16 * 12, 0, posX, posY - 16 * 12, 0);
					break;
                // hazardImage is four equal frames in a row; each shows for two renders and the
                // cycle loops, so the object never ends by itself.
                case 54: // object during boss stage lightability
                {
                    g.drawRegion(Game.hazardImage, (Game.hazardImage.getWidth() >> 2) * frame, 0, Game.hazardImage.getWidth() >> 2, Game.hazardImage.getHeight(), 0, posX, posY, 0);
                    tick++;
                    if (tick > 1)
                    {
                        frame++;
                        tick = 0;
                    }
                    if (frame > 3)
                        frame = 0;
                    break;
                }
				case 55: // sniper explosion
				{
		            // Frames 0-7 map to spriteFrames entries 1-8, six ints each: source x, y, w,
		            // h, then a draw offset x, y. This also overwrites the shared spriteFrame.
		            game.spriteFrame = (byte)(1 + frame);
		            g.drawRegion(Game.explosionImage, game.spriteFrames[game.spriteFrame * 6 + 0], game.spriteFrames[game.spriteFrame * 6 + 1], game.spriteFrames[game.spriteFrame * 6 + 2], game.spriteFrames[game.spriteFrame * 6 + 3], 0, posX + game.spriteFrames[game.spriteFrame * 6 + 4], posY + game.spriteFrames[game.spriteFrame * 6 + 5], 0);
		            tick++;
		            if (tick > 1)
		            {
		                frame++;
		                tick = 0;
		            }
		            // Eight frames shown twice each, so dead is set after 16 renders.
		            if (frame > 7)
		            {
		                dead = true;
		            }
					break;
				}
				// Three frames with widths 15, 16 and 15 px at x 0, 15 and 31.
				case 56: // flare projectile
					switch (frame)
					{
						case 0:
							g.drawRegion(Game.setPieceImage, 0, 0, 15, 63, 0, posX, posY, 0);
							break;
						case 1:
							g.drawRegion(Game.setPieceImage, 15, 0, 16, 63, 0, posX, posY, 0);
							break;
						case 2:
							g.drawRegion(Game.setPieceImage, 31, 0, 15, 63, 0, posX, posY, 0);
							break;
					}
					// tick is tested before it is incremented, so the first frame change comes on
					// the 4th render and then every 3rd render; frame wraps from 2 back to 0.
					if (tick > 2)
					{
						frame++;
						tick = 0;
					}
					tick++;
					if (frame > 2) frame = 0;
					break;
				// Single fixed regions, top-anchored at posY.
				case 57: // flare traverser
					g.drawRegion(Game.elevatorImage, 0, 0, 23, 68, 0, posX, posY, 0);
					break;
				case 58: // rainbow projectile
					g.drawRegion(Game.powerUpImage, 0, 0, 17, 66, 0, posX, posY, 0);
					break;
				// While the boss lives: bossImages[1] and [2] alternate each render 21 px left and
				// 6 px up, with image 0 at posX,posY and image 3 at +55,+48.
				case 59: // boss spit projectile
				{
	                if (!Game.bossDefeated)
	                {
	                    frame++;
	                    if (frame > 1) frame = 0;
	                    g.drawRegion(Game.bossImages[frame + 1], 0, 0, Game.bossImages[frame + 1].getWidth(), Game.bossImages[frame + 1].getHeight(), 0, posX - 21, posY - 6, 0);
	                    g.drawRegion(Game.bossImages[0], 0, 0, Game.bossImages[0].getWidth(), Game.bossImages[0].getHeight(), 0, posX, posY, 0);
	                    g.drawRegion(Game.bossImages[3], 0, 0, Game.bossImages[3].getWidth(), Game.bossImages[3].getHeight(), 0, posX + 55, posY + 48, 0);
	                }
	                else
	                {
	                    // Forty x,y offset pairs (80 shorts) tracing a path up and to the left,
	                    // reaching -214,-203 at step 39.
	                    final short[] pos = new short[] {0, 0, -1, -1, -2, -2, -3, -3, -4, -4,
	                                                     -5, -5, -6, -5, -7, -6, -8, -7, -9, -8,
	                                                     -10, -10, -12, -11, -13, -12, -15, -14, -17, -16,
	                                                     -19, -18, -21, -20, -23, -22, -26, -25, -29, -27,
	                                                     -32, -30, -36, -34, -39, -37, -44, -41, -48,
	                                                     -46, -54, -51, -59, -56, -66, -62, -73, -69,
	                                                     -81, -77, -90, -85, -99, -94, -110, -104, -122,
	                                                     -116, -135, -128, -149, -141, -164, -156, -180, -171,
	                                                     -197, -187, -214, -203};
	                    frame++;
	                    if (frame > 1) frame = 0;
	                    // step is incremented before drawing, so the first pair drawn is step 1;
	                    // once past 39 it sticks at 39 and gameState is set to 9 on every later
	                    // render.
	                    step++;
	                    if (step > 39)
	                    {
	                        step = 39;
	                        game.gameState = 9;
	                    }
	                    g.drawRegion(Game.bossImages[frame + 1], 0, 0, Game.bossImages[frame + 1].getWidth(), Game.bossImages[frame + 1].getHeight(), 0, posX - 21 + pos[step * 2 + 0], posY - 6 + pos[step * 2 + 1], 0);
	                    g.drawRegion(Game.bossImages[0], 0, 0, Game.bossImages[0].getWidth(), Game.bossImages[0].getHeight(), 0, posX + pos[step * 2 + 0], posY + pos[step * 2 + 1], 0);
	                }
					break;
				}
				case 60: // prompt - touch OK
				{
					// The text is hidden on renders where tick is a multiple of 8, giving a blink;
					// it is centred on the player and two font heights above his posY.
					tick++;
					if (tick % 8 != 0)
					{
			        	game.drawString("Touch OK", g, game.player.posX + (game.player.width >> 1) - (game.stringWidth("Touch OK") >> 1), game.player.posY - 2 * game.fontHeight);
					}
					// Ends at tick 16 (two blink cycles) or as soon as Game.isKeyPressed(256)
					// reports true.
					if ((tick >= 16) || (Game.isKeyPressed(256)))
						dead = true;
					break;
				}
				// Hidden while the player is in state 5 or in state 21, the state the housing
				// roof's edge box sets.
				case 61: // front housing wall
				{
					if (game.player.state != 5 && game.player.state != 21)
					{
						// Matches the housing roof's top y: height 3 gives 72+216 = 288, the same
						// posY-288 at which type 19 draws its top strip.
						int pos = 72 + height * 72;
						g.drawRegion(Game.housingImage, 0, 312, 72, 94, 0, posX, posY - pos, 0);
					}
					break;
				}
		        case 63: // enemy bullet explosion
		        {
		            // Falls by velY each render showing frame 0; crossing 96 px above the screen
		            // bottom lands it and deducts 40 health, floored at 0.
		            if (!landed)
		            {
		                posY += velY;
		                frame = 0;
                		if (posY > Game.screenHeight - 96)
                		{
                			landed = true;
                			game.health -= 40;
                			if (game.health <= 0)
                				game.health = 0;
                		}
		            }
		            else
		            {
		                // After landing, frame counts up to 14 one per render, and dead is set on
		                // the render after that; a velX of 10 also sets character to 1 at that
		                // point.
		                if (frame < 14)
		                {
		                    frame++;
		                }
		                else
		                {
		                    dead = true;
		                    if (velX == 10)
		                    	game.character = 1;
		                }
		            }
		            // blastImage is a grid of 8 columns by 2 rows: frames 0-7 use the top row; for
		            // 8-15 one image width is subtracted. For an 800-px image, frame 10 gives
		            // 1000-800 = 200, column 2 of the bottom row.
		            if (frame <= 7)
		            {
		                g.drawRegion(Game.blastImage, (Game.blastImage.getWidth() >> 3) * frame, 0, Game.blastImage.getWidth() >> 3, Game.blastImage.getHeight() >> 1, 0, posX, posY, 0);
		            }
		            else
		            {
		                g.drawRegion(Game.blastImage, ((Game.blastImage.getWidth() >> 3) * frame) - Game.blastImage.getWidth(), Game.blastImage.getHeight() >> 1, Game.blastImage.getWidth() >> 3, Game.blastImage.getHeight() >> 1, 0, posX, posY, 0);
		            }
		            break;
		        }
				case 64: // firecracker explosion
				{
					// Drawn only on even ticks so it flickers, three stacked stage tiles rising
					// from posY; dead after tick passes 10, i.e. 11 renders.
					tick++;
					if (tick % 2 == 0)
					{
						g.drawRegion(Game.stageImage, game.stageTileRects[240], game.stageTileRects[241], game.stageTileRects[242], game.stageTileRects[243], 0, posX, posY, 0);	// 3rd row
						g.drawRegion(Game.stageImage, game.stageTileRects[332], game.stageTileRects[333], game.stageTileRects[334], game.stageTileRects[335], 0, posX, posY - 24, 0);	// 4th row
						g.drawRegion(Game.stageImage, game.stageTileRects[288], game.stageTileRects[289], game.stageTileRects[290], game.stageTileRects[291], 0, posX, posY - 48, 0);	// 5th row
					}
					if (tick > 10)
						dead = true;
					break;
				}
			}
		}
		catch (Exception e) {}
		// scenery stays alive off-screen; everything else is removed once off-screen
		switch (type)
		{
        	case 8:
        	case 9:
        	case 10:
        	case 11:
        	case 12:
        	case 13:
        	case 14:
        	case 15:
        	case 16:
        	case 17:
        	case 18:
        	case 19:
        	case 20:
        	case 21:
        	case 22:
        	case 23:
        	case 24:
        	case 25:
        	case 29:
        	case 30:
        	case 31:
        	case 32:
        	case 33:
        	case 34:
        	case 35:
        	case 36:
        	case 37:
        	case 39:
        	case 40:
        	case 41:
        	case 42:
        	case 43:
        	case 44:
        	case 45:
        	case 46:
        	case 47:
        	case 48:
        	case 50:
        	case 51:
        	case 52:
        	case 53:
        	case 54:
        	case 56:
        	case 57:
        	case 58:
        	case 59:
			case 61:
			case 62:
				// For the listed types, being off-screen clears dead, so scenery scrolled out of
				// view is kept.
				if (!game.isOnScreen(posX, posY, width, height))
					dead = false;
        		break;
        	// Every other type, including all projectiles and explosions, is flagged dead once
        	// isOnScreen reports it out of view.
        	default:
        		if (!game.isOnScreen(posX, posY, width, height))
        			dead = true;
        		break;
		}
		// Runs even when dead was set above, so every object gets a final collision pass on the
		// tick it ends.
		update();
	} // render
	
	/**
	 * Applies this tick's collisions for the types that have any, using positions already moved by
	 * render(). Exceptions are swallowed, so a failure ends only this object's pass.
	 */
	private void update()
	{
		try
		{
			switch (type)
			{
				case 0: // pinkwart bullet
					// Only the first enemy hit counts; the loop breaks after it.
					for (int e = 0, ei = game.enemies.length; e < ei; e++)
					{
						// Enemies that are null or already dying are skipped, as are the filtered
						// types.
						if (game.enemies[e] == null || game.enemies[e].dying) continue;
						// filters
						if (game.enemies[e].type == 11 || game.enemies[e].type == 19 ||
							game.enemies[e].type == 18 || (Game.level == 5 && game.enemies[e].type == 4) ||
							game.enemies[e].type == 16) continue;
						// The bullet box lies behind the already-moved posX: moving right it is
						// one width wide, starting two widths back, and moving left it is two
						// widths wide from posX. (-width << 1 is -2*width.) With width 12 that is
						// posX-24..posX-12, or posX..posX+24. Enemies are tested on a 12-px strip
						// 12 px below their posY.
						if (Game.intersects(posX + (velX > 0 ? -width << 1 : 0), posY, velX > 0 ? width : width << 1, height, game.enemies[e].posX, game.enemies[e].posY + 12, game.enemies[e].width, 12))
						{
							if (type == 0)
								game.enemies[e].damage += 2;
							// Each hit adds 2 damage; reaching hitPoints starts the enemy's dying
							// animation from frameTick 0 and scores 100.
							if (game.enemies[e].damage >= game.enemies[e].hitPoints)
							{
								game.enemies[e].dying = true;
								game.score += 100;
								game.enemies[e].frameTick = 0;
							}
							dead = true;
							break;
						}
					}
					// On level 4, bullets also intercept type 63 bombs still falling. The bomb box
					// is offset by spriteFrames[70] and [71], the fifth and sixth ints of sprite
					// frame 11 (11*6 = 66).
					if (Game.level == 4)
					{
						// special F/X
						// check surroundings
						for (int e = 0, ei = game.objects.length; e < ei; e++)
						{
							if (game.objects[e] == null) continue;
							switch (game.objects[e].type)
							{
								case 63: // enemy bullet explosion
									if (game.objects[e].landed) continue;
									if (Game.intersects(posX, posY, width, height, game.objects[e].posX + game.spriteFrames[70], game.objects[e].posY + game.spriteFrames[71], game.objects[e].width, game.objects[e].height))
									{
										game.health += 2;
										if (game.health >= 100)
											game.health = 100;
										// Marking the bomb landed sends it straight to its blast
										// animation in render without the 40-health hit, which is
										// applied only while it is still falling.
										game.objects[e].landed = true;
										game.score += 10;
										// There is no break, so one bullet can stop several bombs
										// in the same tick.
										dead = true;
										if (game.objects[e].velX == 10)
									    	game.character = 1;

									}
									break;
							}
						}
					}
					break;
				// The chain of ifs means damage needs all of: bomb still live, no invincibility or
				// shield, overlap, and the player in none of states 15, 18, 9, 23 or 16.
				case 1: // enemy bomb
					if (!dead && !landed)
					if (!game.invincible)
					if (!game.shielded)
					// regular kill
					if (Game.intersects(posX, posY, width, height, game.player.posX, game.player.posY, game.player.width, game.player.height))
					if (game.player.state != 15)
					if (game.player.state != 18)
					if (game.player.state != 9)
					if (game.player.state != 23)
					if (game.player.state != 16)
					{
						// Costs 2 health, floored at 0; setting landed and dead means a bomb can
						// hit only once.
						game.player.hurt = true;
						game.health -= 2;
						if (game.health <= 0)
							game.health = 0;
						landed = true;
						dead = true;
					}
					if (!game.isOnScreen(posX, posY, width, height))
						dead = true;
					break;
				case 8: // front (right) stairs
				case 10: // right platform
				case 11: // left platform
				case 12: // both platform
					// Top surface: if the player's feet box overlaps the 24-px strip at posY, the
					// player is placed so that box's top sits at posY. With bodyOffset 30,
					// feetOffset 10 and posY 200 he lands at posY 160.
					if (Game.intersects(posX + 12, posY, width, 24, game.player.posX, game.player.posY + game.bodyOffset + game.feetOffset, game.player.width >> 1, game.feetHeight))
					if (posY + game.bodyOffset + game.feetOffset > game.player.posY)
					{
						game.player.posY = posY - (game.bodyOffset + game.feetOffset);
					}
					// Underside check, run after the top check with the possibly updated posY: a
					// feet-sized box at the player's body offset, if it overlaps the 12-px strip
					// at posY+12, pushes him down to posY+feetOffset.
					if (Game.intersects(posX + 12, posY + 12, width, 12, game.player.posX, game.player.posY + game.bodyOffset, game.player.width >> 1, game.feetHeight))
					if (posY + game.feetOffset > game.player.posY)
					{
						game.player.posY = posY + game.feetOffset;
					}
					// Left side: a 24x12 box at posX, one row down, blocks a player who is left of
					// posX by setting his x to posX minus his width; facing left, only a quarter
					// of his width is tested.
					if (Game.intersects(posX, posY + 24, 24, 12, game.player.posX, game.player.posY + game.bodyOffset + game.bodyOffset, game.player.facing == 1 ? game.player.width : (game.player.width >> 2), game.feetHeight))
					if (game.player.posX < posX)
						game.player.posX = posX - game.player.width;
					// Right side: the same box at posX+width pushes a player who is right of that
					// edge out to posX+width+24.
					if (Game.intersects(posX + width, posY + 24, 24, 12, game.player.posX, game.player.posY + game.bodyOffset + game.bodyOffset, game.player.width, game.feetHeight))
					if (game.player.posX > posX + width)
						game.player.posX = posX + width + 24;
					break;
				// Same four checks as the platforms, but the top and bottom strips are 24 px
				// narrower and the right-side box and push use posX+width-24, so the player is
				// pushed to posX+width.
				case 9: // back (left) stairs
					if (Game.intersects(posX + 12, posY, width - 24, 24, game.player.posX, game.player.posY + game.bodyOffset + game.feetOffset, game.player.width >> 1, game.feetHeight))
					if (posY + game.bodyOffset + game.feetOffset > game.player.posY)
					{
						game.player.posY = posY - (game.bodyOffset + game.feetOffset);
					}
					if (Game.intersects(posX + 12, posY + 24, width - 24, 12, game.player.posX, game.player.posY + game.bodyOffset, game.player.width >> 1, game.feetHeight))
					if (posY + game.feetOffset > game.player.posY)
					{
						game.player.posY = posY + game.feetOffset;
					}
					if (Game.intersects(posX, posY + 24, 24, 12, game.player.posX, game.player.posY + game.bodyOffset + game.bodyOffset, game.player.facing == 1 ? game.player.width : (game.player.width >> 2), game.feetHeight))
					if (game.player.posX < posX)
						game.player.posX = posX - game.player.width;
					if (Game.intersects(posX + width - 24, posY + 24, 24, 12, game.player.posX, game.player.posY + game.bodyOffset + game.bodyOffset, game.player.width, game.feetHeight))
					if (game.player.posX > posX + width - 24)
						game.player.posX = posX + width - 24 + 24;
					break;
				case 26: // hitbox
					// On level 4, a hitbox downs the first overlapping enemy not yet dying, for 100
					// score. Render has already set dead, so a hitbox lasts one tick.
					if (Game.level == 4)
					{
						for (int i = 0; i < game.enemies.length; i++)
						{
							if (game.enemies[i] == null) continue;
							if (game.enemies[i].dying) continue;
							if (Game.intersects(posX, posY, width, height, game.enemies[i].posX, game.enemies[i].posY, game.enemies[i].width, game.enemies[i].height))
							{
								game.enemies[i].dying = true;
								game.score += 100;
								game.enemies[i].frameTick = 0;
								dead = true;
								break;
							}
						}
					}
					break;
				case 28: // snipe explosion
				{
					// Runs on every render of the blast (14 renders). Each tick adds 10 to the
					// first overlapping enemy's damage, so a longer overlap deals more. Type 18
					// enemies are ignored.
					for (int e = 0, ei = game.enemies.length; e < ei; e++)
					{
						if (game.enemies[e] == null || game.enemies[e].dying) continue;
						if (game.enemies[e].type == 18) continue;
						// The blast tests enemies over a 96-px-wide box starting 24 px left of and
						// 24 px above posX.
						if (Game.intersects(posX - 24, posY - 24, 96, height, game.enemies[e].posX, game.enemies[e].posY, game.enemies[e].width, game.enemies[e].height))
						{
							game.enemies[e].damage += 10;
							if (game.enemies[e].damage >= game.enemies[e].hitPoints)
							{
								game.enemies[e].dying = true;
								game.score += 50;
								game.enemies[e].frameTick = 0;
							}
							break;
						}
					}
					// The player box is 48 px wide from posX-24, starting 48 px above posY. Health
					// drops by 10, floored at 0, only when hurt is still false; hurt is then set,
					// so later overlapping ticks do not deduct again while it stays set.
					if (Game.intersects(posX - 24, posY - 48, 48, height, game.player.posX, game.player.posY, game.player.width, game.player.height))
					{
						if (!game.player.hurt)
						{
							game.health -= 10;
							if (game.health <= 0)
								game.health = 0;
						}
						game.player.hurt = true;
						break;
					}
					break;
				} // case 28
				// On level 4, the player's feet touching the top 24 px of this roof sets gameState
				// 20; other levels do nothing.
				case 45: // skyscraper roof
					switch (Game.level)
					{
						case 4:
							if (Game.intersects(posX, posY, width, 24, game.player.posX, game.player.posY + game.bodyOffset + game.feetOffset, game.player.width >> 1, game.feetHeight))
								game.gameState = 20;
							break;
						default:
							break;
					}
					break;
				case 54: // object during boss stage lightability
					// Unless the player is in state 10, his feet box (below his posY+height)
					// touching the hazard ends it, spawns a type 28 explosion at its spot and sets
					// health to 0.
					if (game.player.state != 10)
					if (Game.intersects(posX, posY, width, height, game.player.posX, game.player.posY + game.player.height + game.feetOffset, game.player.width, game.feetHeight))
					{
						dead = true;
						game.addObject(new GameObject(posX, posY, width, width, 0, 0, false, 28, 0, 0, game));
	                    game.health = 0;
					}
					break;
			}
		}
		catch (Exception e) {}
	} // update
	
    /**
     * Sets velX/velY to move from (x, y) toward (destX, destY). It returns true and sets the
     * velocity to the exact remaining offset when both distances are within the current speed.
     * Otherwise it aims with Game.angleTo and scales Game.cos/Game.sin by speed, then returns
     * false.
     */
    private boolean steerToward (int x, int y, int destX, int destY, int speed)
    {
        int distX = Math.abs(x - destX);
        int distY = Math.abs(y - destY);
        // Example: velocity (3, 2) and remaining offset (-2, 1) fit, so the velocity becomes (-2,
        // 1) and the next step lands on the target. A zero velocity passes only when already on
        // the target.
        if (distX <= Math.abs(velX) && distY <= Math.abs(velY))
        {
        	velX = (byte)(destX - x);
        	velY = (byte)(destY - y);
            return true;
        }
        int angle = Game.angleTo(destX - x, destY - y);
        // >> 8 is an arithmetic shift, so negative products round toward minus infinity: a product
        // of -100 gives -1, not 0.
        velX = (byte)((speed * Game.cos(angle)) >> 8);
        velY = (byte)((speed * Game.sin(angle)) >> 8);
        return false;
    } // steerToward
	
} // GameObject
