import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * This class is a mini implementation of the 
 * characters in the game. It defines basic behaviour
 * of enemies. Repainting and behaviour of enemies is done per their type.
 * This reduces the need to use
 * inheritance and polymorphism of class types.
 */
public final class Enemy
{
	

	//coordinates and other dimentions required
	//are declared within the scope of this class
	public int posX, posY;
	public int width, height;
	public int distToPlayerX, distToPlayerY;
	/**
	 * state selects the case in updateState; 5 is the death state and ends with dead set.
	 */
	public byte state = 0;
	public byte moveDir = 1;
	public boolean dead, dying;
	/**
	 * For type 7 these two are offsets added at draw time, so the chopper moves while posX and
	 * posY stay fixed.
	 */
	public int offsetX, offsetY;
	private boolean arrived;
	public byte hitPoints = 0, damage;
	private byte imageIndex;
	private byte flip;
	public byte frame;
	public byte animIndex;
	public byte shotCount = 0;
	private byte horizontalSpeed, verticalSpeed;
	public byte cooldown;
	public byte frameTick = 0;
	public byte type;
	public int cellX, cellY;
	public char tile;
	private byte frameIndex;
	public byte deathTimer;
	private Game game;
	
	public static Image images[];
	
	/** store the initial values of the character
	 * along with its type and behaviour.
	 * @param x initial X position of the enemy
	 * @param y initial Y position of the enemy
	 * @param w width and
	 * @param h height of the enemy
	 * @param dir either 1 (right) or -1 (left). all enemies has this parameter.
	 * This helps to identify the direction of force.
	 * @param hitPoints damage the enemy takes before it dies.
	 * @param type identify the type of enemy being created.
	 * @param imageIdx image index in the global array of images assigned
	 * to this particular <i>animIndex</i>.
	 * @param animIndex sequence number in the animation port or
	 * <i>stance</i> to be used initially.
	 * @param cx cell number along X axis of the level's blueprint.
	 * When an enemy of a type other than 7 leaves the
	 * visible area, it leaves behind this <i>tile</i>
	 * at this location.
	 * @param cy cell number along Y axis of the level's blueprint.
	 * @param ch tile character to be placed at this location.
	 */
	public Enemy(int x, int y, int w, int h, int dir, int hitPoints, int type, int imageIdx, int animIndex, Game game, int cx, int cy, char ch)
	{
		this.game = game;
		posX = x;
		posY = y;
		width = w;
		height = h;
		this.facing = (byte)dir;
		this.type = (byte)type;
		imageIndex = (byte)imageIdx;
		this.animIndex = (byte)animIndex;
		this.hitPoints = (byte)hitPoints;
		cellX = cx;
		cellY = cy;
		tile = ch;
		
		// loadImages must already have run, since images[8] is read here outside the try; only
		// type 7 fills slot 8.
		if (type==7 && images[8]==null) {
			try {
				images[8] = Image.createImage("/e_chopper.png");
			}
			catch (Exception e) {	}
		}
	}
	
	public static void loadImages() {
		try {
			// Slots 3, 4 and 8 are not filled here, and a failed load leaves every later slot null
			// because the try stops at the first error.
			images = new Image[9];
			images[0] = Image.createImage("/e_stand.png");
			images[1] = Image.createImage("/e_run.png");
			images[2] = Image.createImage("/e_shoot.png");
			images[5] = Image.createImage("/e_die.png");
			if (Game.level == 3) {
				images[6] = Image.createImage("/e_patrol_down.png");
				images[7] = Image.createImage("/e_patrol_up.png");
			}
		}
		catch (Exception e) {
		}
	}
	
	public byte facing; //=1 towards right. =-1 towards left.
	
	/** conduct the action of this particular enemy state's.
	 * This includes running through the animation sequence
	 * and conducting the action accordingly.
	 */
	private void updateState()
	{
		switch (state)
		{
		case 0:  //standing
			imageIndex = 0;
			animIndex = 0;
			// The frame advances every fourth call and cycles between 0 and 1.
			if (++frameTick > 3) {
				frame++;
				frameTick = 0;
			}
			if (frame > 1)
				frame = 0;
			break;
		case 1: // running
			imageIndex = 1;
			animIndex = 1;
			frame++;
			if (frame > 6)
				frame = 0;
			horizontalSpeed = 6;
			offsetX += horizontalSpeed * facing;
			posX += horizontalSpeed * facing;
			break;
		case 2: //shooting
			animIndex = 2;
			imageIndex = 2;
			if (++frameTick > 2) {
				frame++;
				frameTick = 0;
			}
			// frame reaches 1 with frameTick just reset only once per cycle, so exactly one bullet
			// is fired, 37 px ahead facing right or 10 px behind facing left.
			if (frame==1 && frameTick==0) {
				game.addEnemyBullet(new GameObject(posX + (facing==1? 37 : -10), posY+19, 3,3, 25*facing,0, false, 1, 0,0, game));
			}
			if (frame > 2) {
				frame = 0;
				animIndex = 0;
				imageIndex = 0;
				state = 0;
			}
			break;
		case 3: //helmet
			imageIndex = 3;
			animIndex = 3;
			if (++frameTick > 1) {
				frame++;
				frameTick = 0;
			}
			if (frame > 4) {
				state = 0;
				frame = 0;
				imageIndex = 0;
				animIndex = 0;
			}
			break;
		case 4: //jump down
			imageIndex = 4;
			animIndex = 4;
			frame++;
			if (frame > 1) 
			{
				state = 0;
				frame = 0;
				imageIndex = 0;
				animIndex = 0;
			}
			break;
		case 5: //death
			imageIndex = 5;
			animIndex = 5;
			if (++frameTick > 3) {
				frame++;
				frameTick = 0;
			}
			// frame stays at 3, so the last death frame is held while dead is raised.
			if (frame >= 3) {
				frame = 3;
				dead = true;
			}
			break;
		case 6: //shoot up
			animIndex = 6;
			imageIndex = 2;
			if (++frameTick > 2) {
				frame++;
				frameTick = 0;
			}
			if (frame==1 && frameTick==0) {
				game.addEnemyBullet(new GameObject(posX + (facing==1? 29 : -13), posY+27,  3,3, 15*facing,0, false, 1, 0,0, game));
			}
			if (frame > 2) {
				frame = 0;
				animIndex = 0;
				imageIndex = 0;
				state = 0;
			}
			break;
		case 7: //chopper
			imageIndex = 1;
			animIndex = 1;
			if (++frame > 6)
				frame = 0;
			//no vertical movement while the player is in state 27
			if (game.player.state != 27)
				posY += verticalSpeed;
			break;
		case 8: //chopper horizontal
			if (moveDir>0) {
				imageIndex = 6;
				animIndex = 7;
			}
			else {
				imageIndex = 7;
				animIndex = 8;
			}
			// frameTick is checked before it is incremented, so the chopper moves 3 px every third
			// call.
			if (frameTick > 1) {
				frame++; frameTick = 0;
				verticalSpeed = 3;
				posY += verticalSpeed*moveDir;
			}
			frameTick++; 
			if (frame > 5)
				frame = 0;
			break;
		case 9: //shoot horizontal
			animIndex = 2;
			imageIndex = 2;
			if (++frameTick > 2) {
				frame++;
				frameTick = 0;
			}
			// frame is 3 only on the call it passes 2, so one bullet is fired before the state
			// returns to 8.
			if (frame==3) {
				game.addEnemyBullet(new GameObject(posX + (facing==1? 35 : -10), posY+15, 3,3, 15*facing,0, false, 1, 0,0, game));
			}
			if (frame > 2) {
				frame = 0;
				state = 8;
			}
			break;
		}	
	
	}
	
	/** implements the behaviour or action or state of the enemy.
	 * The action could be any one single occurrence which occurs continously.
	 * These are realted to certain <i>stances</i> or <i>animIndex</i>.
	 * The type of the enemy is taken into consideration at this level.
	 */
	private void updateAi() 
	{
		distToPlayerX = game.player.posX - posX;
		distToPlayerY = game.player.posY - posY;

		// Turns toward the player only within 48 px vertically; type 6 reverses this below.
		if (Math.abs(distToPlayerY) <= 48)
			facing = (byte)(distToPlayerX > 0? 1 : -1);
		
		if (!dying) {
			if (game.player.state!=3 && game.player.state != 27)
				pushFromPlayer();
			switch(type) {
			case 0:
				// The 2 px strips overlap only when the player and the enemy share a row. Setting
				// cooldown to 9 makes the first tick on the row choose an action at once.
				if (game.player.state!=25 && Math.abs(distToPlayerY) <= 72 && !Game.intersects(0, game.player.posY, Game.levelWidth, 2, posX, posY,  width, 2)) {
					//not on the player's row: move vertically towards the player
					state = 7;
					verticalSpeed = (byte)(3 * (distToPlayerY>0?1:-1));
					cooldown = 9;
					
				} 
				else
					if (cooldown > 8) {
						if (Math.abs(distToPlayerY) <= 24 && game.player.state!=23 && game.player.state != 25)
							state = 2; //attack
						else
							state = 0; //stand
						frame = 0;
						cooldown = 0;
					}
					else 
						cooldown++;
				break;
			case 3: //robo boss
				facing = -1;
				if (!Game.bossStationary) {
					// At 6 px per tick, running stops after 9 ticks (54 px). The boss then stands
					// 10 ticks before a random value above 40 picks state 2 and anything else
					// picks state 6.
					if (Math.abs(offsetX) > 48) {
						if (cooldown < 10) {
							state = 0;
							cooldown++;
						}
						else {
							offsetX = 0;
							state = Game.random(0,100)>40? (byte)2 : (byte)6;
							cooldown = 0;
						}
					}
					else if (state==2 || state==6) 
						;
					else
						state = 1;
				}
				else {
					if (state==2 || state==6) 
						;
					else {
						if (cooldown < 10) 
							cooldown++;
						else {
							state = Game.random(0,100)>40? (byte)2 : (byte)6;
							cooldown = 0;
						}
					}
				}		
				break;
			case 2:
				if (game.player.state!=25 && Math.abs(distToPlayerY) <= 72 && !Game.intersects(0, game.player.posY, Game.levelWidth, 2, posX, posY,  width, 2)) 
				{
					state = 7;
					verticalSpeed = (byte)(3* (distToPlayerY>0?1:-1));
					cooldown = 9;
				} 
				else
					if (cooldown > 8) {
						if (Math.abs(distToPlayerY) <= 24 && game.player.state!=23 && game.player.state != 25)
							state = 6; //attack
						else
							state = 0; //stand
						frame = 0;
						cooldown = 0;
					}
					else 
						cooldown++;
				break;
			case 4: //cop jumps down
				// Only when the player is at least 384 px away on the same row does it turn around
				// after a short run and a 10 tick pause.
				if (Math.abs(distToPlayerX) >= 384 && Math.abs(distToPlayerY) <= 24) 
				{
					if (Math.abs(offsetX) > 48) {
						if (cooldown < 10) {
							state = 0;
							cooldown++;
						}
						else {
							facing *= -1;
							offsetX = 0;
							cooldown = 0;
						}
					}
					else
						state = 1;
				}
				else 
				{
					if (cooldown > 11) {
						byte r = (byte)Game.random(0,100);
						if (r < 40) 
							state = 2;
						else
							state = 6;
						cooldown = 0;
						frame = 0; frameTick = 0;
					} 
					else
					{
						cooldown++;
						if (state!=2 && state!=6)
							state = 0;
					}
				}
				break;
			case 5: //chopper 2
				if (game.player.state != 23 && Game.intersects(0, game.player.posY, Game.levelWidth, 2, posX, posY,  width, 2)) 
				{
					//attack
					if (cooldown > 10) {
						state = 2;
						cooldown = 0;
					}
					else
						cooldown++;
				}
				else 
				{
					state = 8;
					if (Math.abs(distToPlayerY) <= 48) 
					{
						moveDir = (byte) (distToPlayerY >= 0? 1 : -1);
					}
					cooldown = 11;
				} break;
			case 6: //cop stands
				// Type 6 faces away from the player, overriding the turn made above.
				facing = (byte)(distToPlayerX > 0? -1 : 1);
				state = 0;
				break;
			case 7: //chopper 3
				facing = 1;
				horizontalSpeed = 6;
				verticalSpeed = 1;
				// The chopper slides left until offsetX reaches minus its width, fires 10 shots
				// 20 ticks apart, then rises until it is above the top.
				if (!arrived) {
					if (offsetX - horizontalSpeed <= -width) {
						arrived = true;
					} else
						offsetX -= horizontalSpeed;
				} else {
					if (shotCount < 10) 
					{
						frame ++;
						if (frame>9) frame = 0;
						// Resetting to 0 at 20 keeps the byte counter from overflowing.
						if (++cooldown%20==0) {
							cooldown = 0;
							short bullets[] = {160, 96, 180, 121, 96, 121, 160, 96, 121, 96, 160, 180};
							// shotCount is incremented first, so only bullets indexes 1 to 10 are
							// read.
							shotCount++;
							game.addObject(new GameObject(posX + offsetX + bullets[shotCount], posY, game.objectSizes[68], game.objectSizes[69], shotCount,6,false, 63, 0, 0, game));
						}
					}
					else 
					{
						offsetY -= verticalSpeed;
						//the enemy is about to leave from top.
						//so couple this with death notice
						if (posY + offsetY + height < 0)
							dead = true;
					}
				}
				break;
			}
		}
		else {
			//dying
			if (state != 5) //death state
				frame = 0;
			state = 5;
		}
		//now perform the action according to the state
		
		try {
			// Type 7 skips updateState and keeps the frame set in updateAi.
			if (type != 7)
				updateState();
			
			if (facing==1)
				flip = 0;
			else
				flip = Sprite.TRANS_MIRROR;
			
			// frameIndex is the first frame of the animation plus frame; frameRects holds 4 values
			// per frame and the offsets 2.
			frameIndex = (byte) (Game.animStart[animIndex] + frame);
			
			// Dying enemies of other types are removed after 21 ticks, even if the death animation
			// has not finished.
			if (dying && !dead && type!=10 && type!=12 && type!=15 && type!=17 && type!=18 /*not these types*/) {
				deathTimer++;
				if (deathTimer > 20)
					dead = true;
			}
		}
		catch (Exception e) {
		}
		//elimate the enemy when outside valid level cordinates
		switch (type) {
			case 0:
				if (!dead && !game.isOnScreen(posX,posY, width, height)) {
					dead = true;
					game.levelMap[cellY][cellX] = tile;
				}
				break;
			case 7:
				if (!dead && !game.isOnScreen(posX,posY, width, height)) {
					dead = true;
				}
				break;
			default:
				if (!dead && !game.isOnScreen(posX,posY, width, height)) {
					dead = true;
					// The enemy's tile is written back to its cell in the level blueprint when it
					// leaves the visible area.
					game.levelMap[cellY][cellX] = tile;
				}
		}
	}
	
	/** draws the character with current state's index.
	 * Before the draw method is called, however, the
	 * behaviour is faciliated by updateAi()..
	 * @see #updateAi()
	 * @param g Graphics context to be used for draw
	 */
	public final void draw(Graphics g)
	{
		try {
			// Every draw is also one AI tick, so calling draw more than once per frame speeds the
			// enemy up.
			updateAi(); //simulate action or update state
			
			switch (type)
			{
			case 7: //chopper
				g.drawRegion(images[this.imageIndex], Game.frameRects[this.frameIndex*4], Game.frameRects[this.frameIndex*4+1], 
					Game.frameRects[this.frameIndex*4+2], Game.frameRects[this.frameIndex*4+3], this.flip,
					offsetX+this.posX + (this.facing==1? Game.offsetsRight[this.frameIndex*2]: Game.offsetsLeft[this.frameIndex*2]), 
					offsetY+this.posY + (this.facing==1? Game.offsetsRight[this.frameIndex*2+1]: Game.offsetsLeft[this.frameIndex*2+1]), 0);
				break;
			default: //all others

				g.drawRegion(images[imageIndex], Game.frameRects[frameIndex*4], Game.frameRects[frameIndex*4+1], 
					Game.frameRects[frameIndex*4+2], Game.frameRects[frameIndex*4+3], flip,
					this.posX + (facing==1? Game.offsetsRight[frameIndex*2]: Game.offsetsLeft[frameIndex*2]), 
					this.posY + (this.facing==1? Game.offsetsRight[frameIndex*2+1]: Game.offsetsLeft[frameIndex*2+1]), 0);
			}
		}
		catch (Exception e) {
			System.out.println("Error in Enemy in type>>"+type+" frame>>"+frame+" draw>>"+e);
			System.out.println("frame>>"+frame+" image>>"+imageIndex+" f ptr>"+frameIndex+" "+
					Game.frameRects[frameIndex*4] +" "+
					Game.frameRects[frameIndex*4+1] +" "+
					Game.frameRects[frameIndex*4+2] +" "+
					Game.frameRects[frameIndex*4+3]);
		}
	}
	
	/** creates a subtle force which keeps pushing the
	 * player away from the enemy.
	 */
	private void pushFromPlayer()
	{
		//check if the object interacts with the player
		if ( Game.intersects(game.player.posX, game.player.posY,
								game.player.width, (height >> 1),
								posX + (game.player.facing > 0 ? -(width>>1):(width>>1)), posY, width, height >> 1
							)
		   )
		{
			// Only the horizontal position is corrected: the player is placed flush against the
			// left or right edge of the push zone.
			if (game.player.posX < posX-(width>>1)) {
				game.player.posX = posX-(width>>1) - game.player.width;
			}
			else if (game.player.posX + width + (width>>1) > posX+width+(width>>1)) {
				game.player.posX = posX+width+(width>>1);
			}
		}
	}
}
