/*
 * Runs one player-controlled character as a per-tick state machine keyed on the byte state. It
 * reads key masks and level flags from the static Game class and writes shots, ammo, health,
 * camera and game-state changes into the owning Game instance. Each tick, update first calls
 * handleInput, which may switch state, then animates and moves for the resulting state and derives
 * pose. render draws that pose as a clipped region of a shared sprite sheet, shifted by per-pose
 * offset tables and mirrored by facing. loadImages must have filled sprites before render draws
 * anything.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Per-hero values are instance fields, while the sprite sheets and every frame and offset table
 * are static and shared by all Hero objects.
 */
public final class Hero
{
    /**
     * Owning game: it receives new shots and sounds and holds the ammo, health, camera, aim and
     * game-state fields this class reads and changes.
     */
    private Game game;
    /**
     * Logical position; render adds a per-pose offset to it, and in aiming state 3 on level 4 the
     * position itself serves as the aim point.
     */
    public int posX;
    public int posY;
    /**
     * width centres the state 25 prompt arrow and feeds the state 18 shot; height is read by state
     * 29 to detect the bottom of the screen.
     */
    public int width;
    public int height;
    /**
     * Either 1 or -1. It signs horizontal steps and shot speed, picks offsetsRight or offsetsLeft,
     * and any value other than 1 mirrors the sprite.
     */
    public byte facing = 1;
    /**
     * Ticks since the last frame step; many states advance frame only after it passes a small
     * threshold, and state 28 uses it as a 20-tick start delay.
     */
    public int frameTimer;
    /**
     * Frame within the current animation, added to poseOffsets[animIndex] to give pose; tryFire
     * sets it to -1 so that the shot spawns at frame 0 one tick later.
     */
    public byte frame;
    /**
     * Advanced only in state 28, where it counts from 0 to 43 and selects the first command
     * layer's rectangle and offset; starting at -1 makes the first increment give 0.
     */
    public byte phase = -1;
    /**
     * Chooses which firing animation state 2 plays; each of the values 0 to 3 sets its own image,
     * animation and end frame.
     */
    public byte stage = 1;
    /**
     * Row index shared by frameRects (four entries per row) and both offset tables (two entries
     * per row), recomputed at the end of every update.
     */
    public byte pose;
    /**
     * Horizontal step in pixels for the current state; in state 25 it is non-zero only on a tick
     * when the prompted key was pressed.
     */
    public byte speed;
    /**
     * Vertical step applied each tick in state 4; handleInput sets 6 or -6 depending on the key
     * that started the move, and state 26 sets it to 4.
     */
    public byte vStep = 4;
    public byte bulletType = 0;
    /**
     * Velocity handed to new shots. shotDx is shotSpeed signed by facing; shotDy keeps its last
     * value and is set to 0 only in state 15.
     */
    public byte shotDx;
    public byte shotDy;
    /**
     * With the default 25, shotDx becomes 25 when facing is 1 and -25 when facing is -1.
     */
    public byte shotSpeed = 25;
    /**
     * Index into poseOffsets, so it must stay within 0..18; it picks which run of rows the current
     * animation uses.
     */
    public byte animIndex = 0;
    /**
     * Counts the ticks of a hit; render skips normal drawing on odd values, so the hero blinks
     * while it runs.
     */
    private byte hitFlashTimer = 0;
    /**
     * When true, update deducts health once and runs hitFlashTimer; it is never set true in this
     * class.
     */
    public boolean hurt = false;
    /**
     * Values 0 to 3: types 1 to 3 each need and use their own ammo counter in Game, while type 0
     * fires without any.
     */
    public byte weaponType = 0;
    /**
     * Transform passed to every drawRegion in render, recomputed from facing at each update.
     */
    private byte transform;
    /**
     * Tick counter with several uses: the level 2 wait before state 22, the state 25 timeout, and
     * the state 28 delay threshold of 20 that render also reads.
     */
    private byte counter;
    /**
     * Per-tick sway while aiming in state 3, swinging between -2 and 2; bobUp holds the swing
     * direction, and state 27 on level 4 also reads bobUp to pick a horizontal direction.
     */
    private byte bobSpeed = 0;
    /**
     * Key the state 25 prompt asks for, from 1 to 4; render also uses it to choose the arrow
     * region.
     */
    private byte prompt;
    public boolean bobUp = false;
    public boolean blocked;
    /**
     * Current behaviour; handleInput and update each switch on it, and many cases move to another
     * state by assigning it.
     */
    public byte state = 0;
    /**
     * Index into sprites choosing the sheet that render clips the pose from.
     */
    public byte imageIndex;
    /**
     * Nineteen slots filled by loadImages; slots not loaded for the current level stay null.
     */
    public static Image[] sprites;
    /**
     * Source rectangles, four shorts per pose: x, y, width and height as passed to drawRegion.
     */
    public static short[] frameRects;
    /**
     * Start row of each animation, indexed by animIndex; pose is this value plus frame, so
     * animIndex 1 with frame 3 gives pose 2 + 3 = 5 and reads frameRects[20..23].
     */
    private static byte[] poseOffsets;
    /**
     * Drawing offset (dx, dy) per pose when facing is 1; states 6, 13 and 14 also add these values
     * to the hero's position.
     */
    private static byte[] offsetsRight;
    /**
     * Drawing offset (dx, dy) per pose when facing is -1, read with the same pose * 2 indexing as
     * offsetsRight.
     */
    private static byte[] offsetsLeft;
    /**
     * State 28 only: maps phase to a rectangle row inside the first command sheet's block of
     * commandClipRects.
     */
    public static byte[] phaseSprites;
    /**
     * State 28 only: maps frame to a rectangle row inside the second command sheet's block; its 38
     * entries cover frames 0 to 37.
     */
    public static byte[] poseFrameMap;
    /**
     * Rectangles for both command sheets, four shorts each; they are loaded only when a Hero is
     * built on level 5.
     */
    public static short[] commandClipRects;
    /**
     * Start row of each command sheet in commandClipRects: 0 for sprites[17] and 16 for
     * sprites[18]; entry 0 is also the base row into phaseOffsets.
     */
    public static byte[] sheetOffsets;
    /**
     * Position offsets (dx, dy) for state 28, indexed by phase for the first sheet and by frame
     * for the second.
     */
    public static short[] phaseOffsets;

    /**
     * Runs once at class load, so every table below exists before any Hero is built or drawn.
     */
    static
    {
        frameRects = new short[] {
            0, 0, 23, 55, 23, 0, 23, 55, 0, 0, 41, 54, 41, 0, 41, 54, 82, 0, 41, 54,
            123, 0, 41, 54, 164, 0, 41, 54, 205, 0, 41, 54, 246, 0, 41, 54, 0, 0, 43, 54,
            43, 0, 43, 54, 86, 0, 43, 54, 0, 0, 18, 79, 18, 0, 18, 79, 36, 0, 18, 79,
            54, 0, 18, 79, 72, 0, 18, 79, 90, 0, 18, 79, 0, 0, 45, 73, 45, 0, 45, 73,
            90, 0, 45, 73, 0, 0, 53, 46, 53, 0, 53, 46, 106, 0, 53, 46, 159, 0, 53, 46,
            212, 0, 53, 46, 265, 0, 53, 46, 318, 0, 53, 46, 371, 0, 53, 46, 0, 0, 35, 55,
            35, 0, 35, 55, 70, 0, 35, 55, 105, 0, 35, 55, 140, 0, 35, 55, 175, 0, 35, 55,
            210, 0, 35, 55, 245, 0, 35, 55, 0, 0, 34, 62, 0, 0, 34, 62, 34, 0, 34, 62,
            68, 0, 34, 62, 102, 0, 34, 62, 136, 0, 34, 62, 170, 0, 34, 62, 0, 0, 0, 0,
            0, 0, 28, 41, 28, 0, 28, 41, 56, 0, 28, 41, 84, 0, 28, 41, 112, 0, 28, 41,
            0, 0, 54, 45, 54, 0, 54, 45, 108, 0, 54, 45, 162, 0, 54, 45, 0, 0, 56, 49,
            56, 0, 56, 49, 112, 0, 56, 49, 168, 0, 56, 49, 224, 0, 56, 49, 0, 0, 61, 45,
            61, 0, 61, 45, 122, 0, 61, 45, 183, 0, 61, 45, 244, 0, 61, 45, 0, 0, 26, 53,
            26, 0, 26, 53, 0, 0, 21, 70, 21, 0, 21, 70, 42, 0, 21, 70, 63, 0, 21, 70,
            0, 0, 37, 84, 37, 0, 37, 84, 74, 0, 37, 84, 111, 0, 37, 84, 148, 0, 37, 84,
            0, 0, 24, 62, 24, 0, 24, 62, 48, 0, 24, 62, 72, 0, 24, 62, 0, 0, 27, 54,
            27, 0, 27, 54, 54, 0, 27, 54, 81, 0, 27, 54, 108, 0, 27, 54, 135, 0, 27, 54,
            0, 0, 35, 55, 35, 0, 35, 55, 70, 0, 35, 55, 105, 0, 35, 55, 140, 0, 35, 55,
            175, 0, 35, 55, 210, 0, 35, 55, 245, 0, 35, 55, 245, 0, 35, 55, 135, 0, 45, 73
        };

        // Gaps between entries are animation lengths: animation 0 owns poses 0 and 1, and
        // animation 1 owns poses 2 to 8.
        poseOffsets = new byte[] { 0, 2, 9, 12, 18, 21, 29, 37, 45, 50, 54, 59, 64, 66, 70, 75, 79, 85, 94 };

        offsetsRight = new byte[] {
            0, 0, 0, 0, -6, 1, -6, 1, -6, 1, -6, 1, -6, 1, -6, 1, -6, 1, 0, 1,
            0, 1, 0, 1, 20, -24, 20, -32, 20, -32, 20, -40, 20, -40, 20, -48, 24, -24, 24, -24,
            24, -24, 0, -27, 0, -27, 0, -27, 0, -27, 0, -27, 0, -27, 0, -27, 0, -27, 8, -2,
            10, -4, 10, -2, 16, 3, 12, 6, 8, 0, -2, 0, 11, 0, 14, 14, 27, 33, 36, 48,
            38, 72, 38, 72, 38, 72, 38, 72, 43, 80, 0, 14, 0, 14, 0, 14, 0, 14, 0, 14,
            -26, 17, -26, 17, -26, 17, -26, 17, -16, 6, -16, 6, -16, 6, -16, 6, -16, 6, -20, 10,
            -20, 10, -20, 10, -20, 10, -20, 10, -4, 2, -4, 2, 18, -32, 18, -32, 18, -32, 18, -32,
            19, -55, 19, -55, 19, -55, 19, -55, 19, -55, -1, -7, -1, -7, -1, -7, -1, -7, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 23, -12, 23, -9, 10, -4, 16, 3, 12, 6,
            8, 0, -2, 0, 9, 0, 1, -1, 24, -24
        };

        offsetsLeft = new byte[] {
            -5, 0, -5, 0, -17, 1, -17, 1, -17, 1, -17, 1, -17, 1, -17, 1, -17, 1, -25, 1,
            -25, 1, -25, 1, 0, -24, 0, -32, 0, -32, 0, -40, 0, -40, 0, -48, 16, -24, 16, -24,
            16, -24, 0, -27, 0, -27, 0, -27, 0, -27, 0, -27, 0, -27, 0, -27, 0, -27, 8, -2,
            10, -4, 10, -2, 16, 3, 12, 6, 8, 0, -2, 0, 11, 0, -23, 14, -42, 33, -47, 48,
            -52, 72, -52, 72, -52, 72, -52, 72, -48, 80, -9, 14, -9, 14, -9, 14, -9, 14, -9, 14,
            -10, 17, -10, 17, -10, 17, -10, 17, -23, 6, -23, 6, -23, 6, -23, 6, -23, 6, -19, 10,
            -19, 10, -19, 10, -19, 10, -19, 10, -2, 2, -2, 2, 23, -32, 23, -32, 23, -32, 23, -32,
            -38, -55, -38, -55, -38, -55, -38, -55, -38, -55, -6, -7, -6, -7, -6, -7, -6, -7, -5, 0,
            -5, 0, -5, 0, -5, 0, -5, 0, -5, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0, 24, -24
        };

        // A phase may repeat an entry over several ticks, so one rectangle is held on screen for
        // that long.
        phaseSprites = new byte[] {
            0, 1, 2, 3, 4, 4, 4, 5, 5, 5, 6, 6, 6, 7, 7, 7, 8, 8, 8, 9,
            9, 9, 4, 4, 4, 5, 5, 5, 6, 6, 6, 7, 10, 10, 10, 10, 11, 11, 11, 11,
            12, 12, 12, 12, 13, 13, 13, 13, 14, 14, 14, 14, 15, 15, 15, 15, 10, 10, 10, 10,
            11, 11, 11, 11, 12, 12, 12, 12, 13, 13, 13, 13, 14, 14, 14, 14, 15, 15, 15
        };

        poseFrameMap = new byte[] {
            0, 1, 2, 3, 4, 4, 4, 5, 5, 5, 6, 6, 6, 7, 7, 7, 8, 8, 8, 9, 9, 9,
            4, 4, 4, 5, 5, 5, 6, 6, 6, 7, 10, 11, 12, 13, 14, 15
        };

        // Row 16 is where the second sheet's rectangles begin within commandClipRects.
        sheetOffsets = new byte[] { 0, 16 };

        phaseOffsets = new short[] {
            0, 0, 0, 0, 0, -1, 1, -1, 1, -1, 1, 0, 1, 1, 2, 3, 2, 5, 2, 6,
            3, 6, 4, 7, 4, 8, 2, 9, 2, 10, 2, 12, 5, 15, 5, 16, 5, 17, 6, 17,
            6, 18, 7, 19, 5, 19, 5, 21, 5, 22, 6, 24, 6, 25, 6, 26, 7, 26, 7, 27,
            8, 29, 5, 30, 12, 30, 12, 30, 12, 30, 12, 30, 13, 31, 13, 31, 13, 31, 13, 31,
            19, 31, 19, 31, 19, 31, 19, 31, 27, 30, 27, 30, 27, 30, 27, 30, 28, 31, 28, 31,
            28, 31, 28, 31, 34, 32, 34, 32, 34, 32, 34, 32, 40, 30, 40, 30, 40, 30, 40, 30,
            42, 31, 42, 31, 42, 31, 42, 31, 48, 32, 48, 32, 48, 32, 48, 32, 55, 30, 55, 30,
            55, 30, 55, 30, 56, 31, 56, 31, 56, 31, 56, 31, 62, 32, 62, 32, 62, 32, 0, 0, 0, 0,
            1, -2, 2, -1, 1, -2, 1, -1, 1, 0, 2, 2, 2, 4, 2, 5, 3, 5, 4, 6,
            4, 7, 2, 8, 2, 9, 2, 11, 5, 14, 5, 15, 5, 16, 6, 16, 6, 17, 7, 18,
            5, 18, 5, 20, 5, 21, 6, 23, 6, 24, 6, 25, 7, 25, 7, 26, 8, 28, 5, 29,
            14, 30, 16, 31, 25, 30, 41, 30, 49, 26, 55, 28
        };
    }

    /**
     * Stores position, size and facing. On level 5 it also loads the shared command-clip
     * rectangles, but only when they are still null; a load failure only prints a message and
     * leaves them null, so Game.level must be set before construction.
     */
    public Hero(final int x, final int y, final int w, final int h, final int dir, final Game game) {
        this.game = game;
        this.posX = x;
        this.posY = y;
        this.width = w;
        this.height = h;
        this.facing = (byte)dir;
        try {
            if (Game.level == 5 && Hero.commandClipRects == null) {
                Hero.commandClipRects = Game.readShortArray(Game.openResource("/commandClip"));
            }
        }
        catch (Exception e) {
            System.out.println("Exception in Loading commandClip file at Hero");
        }
    }

    /**
     * Replaces the whole sprites array and loads only the sheets the current Game.level uses, so
     * it must run after the level is set and before render. Each sheet has its own try, so one
     * failing image leaves just its slot null while the others still load.
     */
    public static void loadImages() {
        try {
            Hero.sprites = new Image[19];
            try {
                Hero.sprites[0] = Image.createImage("/h_stand.png");
            }
            catch (Exception e) {
                System.out.println("Exception in loading ******  h_stand.png ******" + e);
            }
            try {
                Hero.sprites[1] = Image.createImage("/h_run.png");
            }
            catch (Exception e) {
                System.out.println("Exception in loading ******  h_run.png ******" + e);
            }
            try {
                Hero.sprites[2] = Image.createImage("/h_straightFire.png");
            }
            catch (Exception e) {
                System.out.println("Exception in loading ******  h_straightFire.png ******" + e);
            }
            try {
                if (Game.level != 3 && Game.level != 5) {
                    Hero.sprites[3] = Image.createImage("/h_netclimb.png");
                }
            }
            catch (Exception e) {
                System.out.println("Exception in loading ******  h_netclimb.png ******" + e);
            }
            try {
                if (Game.level == 1 || Game.level == 4) {
                    Hero.sprites[4] = Image.createImage("/h_barhang.png");
                }
            }
            catch (Exception e) {
                System.out.println("Exception in loading ******  h_barhang.png ******" + e);
            }
            try {
                if (Game.level == 1) {
                    Hero.sprites[5] = Image.createImage("/h_hangwalk.png");
                }
            }
            catch (Exception e) {
                System.out.println("Exception in loading ******  h_hangwalk.png ******" + e);
            }
            try {
                if (Game.level == 1 || Game.level == 2) {
                    Hero.sprites[6] = Image.createImage("/h_jump.png");
                }
            }
            catch (Exception e) {
                System.out.println("Exception in loading ******  h_jump.png  ******" + e);
            }
            try {
                if (Game.level != 2 && Game.level != 4) {
                    Hero.sprites[7] = Image.createImage("/h_jump_down.png");
                }
            }
            catch (Exception e) {
                System.out.println("Exception in loading ******  h_jump_down.png  ******" + e);
            }
            try {
                if (Game.level == 1 || Game.level == 2) {
                    Hero.sprites[8] = Image.createImage("/h_crouch.png");
                }
            }
            catch (Exception e) {
                System.out.println("Exception in loading ******  h_crouch.png  ******" + e);
            }
            try {
                Hero.sprites[9] = Image.createImage("/h_die.png");
            }
            catch (Exception e) {
                System.out.println("Exception in loading ******  h_die.png  ******" + e);
            }
            try {
                if (Game.level == 1 || Game.level == 2) {
                    Hero.sprites[11] = Image.createImage("/h_grenade_crouch.png");
                }
            }
            catch (Exception e) {
                System.out.println("Exception in loading ******  h_grenade_crouch.png  ******" + e);
            }
            try {
                if (Game.level == 1) {
                    Hero.sprites[13] = Image.createImage("/h_hang.png");
                }
            }
            catch (Exception e) {
                System.out.println("Exception in loading ******  h_hang.png  ******" + e);
            }
            try {
                if (Game.level != 3 && Game.level != 5) {
                    Hero.sprites[14] = Image.createImage("/h_edge_climb.png");
                }
            }
            catch (Exception e) {
                System.out.println("Exception in loading ******  h_edge_climb.png  ******" + e);
            }
            try {
                if (Game.level != 1 && Game.level != 4) {
                    Hero.sprites[15] = Image.createImage("/h_hide.png");
                }
            }
            catch (Exception e) {
                System.out.println("Exception in loading ******  h_hide.png  ******" + e);
            }
            try {
                if (Game.level != 2 && Game.level != 4) {
                    Hero.sprites[16] = Image.createImage("/h_balancewalk.png");
                }
            }
            catch (Exception e) {
                System.out.println("Exception in loading ******  h_balancewalk.png  ******" + e);
            }
            try {
                if (Game.level == 5) {
                    Hero.sprites[17] = Image.createImage("/h_command1.png");
                }
            }
            catch (Exception e) {
                System.out.println("Exception in loading ******  h_command1.png  ******" + e);
            }
            try {
                if (Game.level == 5) {
                    Hero.sprites[18] = Image.createImage("/h_command2.png");
                }
            }
            catch (Exception e) {
                System.out.println("Exception in loading ******  h_command2.png  ******" + e);
            }
        }
        catch (Exception ex) {}
    }
    
    /**
     * For weaponType 0 to 3 returns the hero to state 0; any other weaponType leaves state
     * unchanged.
     */
    private void resetState()
    {
        try
        {
            switch (this.weaponType)
            {
                case 0:
                    this.state = 0;
                    break;

                case 1:
                    this.state = 0;
                    break;

                case 2:
                    this.state = 0;
                    break;

                case 3:
                    this.state = 0;
                    break;
            }
        }

        catch (Exception e) {}
    }
    
    /**
     * Removes one unit from the current weapon's ammo counter and never leaves it below 0;
     * weaponType 0 uses none. handleInput state 2 calls it exactly once per shot.
     */
    private void consumeAmmo()
    {
        try
        {
            switch (this.weaponType)
            {
                case 0:
                    break;

                case 1:
                    --this.game.weaponAmmo1;

                    if (this.game.weaponAmmo1 <= 0)
                    {
                        this.game.weaponAmmo1 = 0;
                    }

                    break;

                case 2:
                    --this.game.weaponAmmo2;

                    if (this.game.weaponAmmo2 <= 0)
                    {
                        this.game.weaponAmmo2 = 0;
                    }

                    break;

                case 3:
                    --this.game.weaponAmmo3;

                    if (this.game.weaponAmmo3 <= 0)
                    {
                        this.game.weaponAmmo3 = 0;
                    }

                    break;
            }
        }

        catch (Exception e) {}
    }
    
    /**
     * Enters firing state 2 only when the current weapon has ammo, or always for type 0. frame -1
     * matters: update increments frame right after handleInput, making it 0, and handleInput
     * spawns the shot on frame 0 on the next tick.
     */
    private void tryFire()
    {
        try
        {
            switch (this.weaponType)
            {
                case 0:
                    this.state = 2;
                    this.frame = -1;
                    break;

                case 1:
                    if (this.game.weaponAmmo1 > 0)
                    {
                        this.state = 2;
                        this.frame = -1;
                    }

                    break;

                case 2:
                    if (this.game.weaponAmmo2 > 0)
                    {
                        this.state = 2;
                        this.frame = -1;
                    }

                    break;

                case 3:
                    if (this.game.weaponAmmo3 > 0)
                    {
                        this.state = 2;
                        this.frame = -1;
                    }

                    break;
            }
        }

        catch (Exception e) {}
    }
    
    // Picks a random value in 1..4 that differs from the current prompt where possible
    private byte pickPrompt()
    {
        // The four possible values match the four cases of handleInput state 25 and the four arrow
        // regions drawn by render.
        byte mode = (byte)Game.random(1, 4);

        if (mode != this.prompt)
        {
            return mode;
        }

        // On a repeat, the prompt is bumped by one in place while below 5.
        if (this.prompt + 1 < 5)
        {
            return ++this.prompt;
        }

        // Reached only when the prompt is already 4 or higher and the draw repeated it; a fresh
        // draw starting at 1 and ending at 3 cannot repeat 4.
        return (byte)Game.random(1, 3);
    }
    
    /**
     * Reacts to this tick's key masks for the current state, changing state, facing, frame,
     * position, aim or shots. Because update runs it before its own switch, any state set here is
     * animated in the same tick. States with no input handling simply return.
     */
    private void handleInput() {
    	try  {
	        switch (this.state) {
	            // State 0 runs three chains in order, and a later chain can overwrite the state an
	            // earlier one chose. The first chain handles movement: a press of mask 4 or 64
	            // only turns, a hold starts running in state 1, and masks 16 and 1 start vertical
	            // state 4 with vStep 6 or -6.
	            case 0:
	                // On level 2 with ladderBelow, all other movement keys are ignored while
	                // counter counts ticks; on the sixth tick counter exceeds 5 and state 22
	                // starts with frame 4, which update then counts down.
	                if (Game.level == 2 && Game.ladderBelow && this.state != 22)
	                {
	                    ++this.counter;
	
	                    if (this.counter > 5)
	                    {
	                        this.state = 22;
	                        this.frame = 4;
	                    }
	                }
	                else if (Game.isKeyPressed(4))
	                {
	                    this.facing = 1;
	                }
	                else if (Game.isKeyPressed(64) && !Game.onGround && !Game.edgeAhead && !Game.dropAhead)
	                {
	                    this.facing = -1;
	                }
	                else if (Game.isKeyHeld(4))
	                {
	                    this.state = 1;
	                    this.facing = 1;
	                }
	                else if (Game.isKeyHeld(64) && (!Game.edgeAhead && !Game.dropAhead || Game.level == 2))
	                {
	                    this.state = 1;
	                    this.facing = -1;
	                }
	                else if (this.state != 15 && Game.isKeyPressed(16) && !Game.dropAhead)
	                {
	                    this.state = 4;
	                    this.frame = 0;
	                    this.vStep = 6;
	                }
	                else if (Game.isKeyPressed(1) && !Game.edgeAhead && !Game.dropAhead && !Game.onGround)
	                {
	                    this.state = 4;
	                    this.frame = -1;
	                    this.vStep = -6;
	                }
	
	                // The fire mask is checked after movement, so its result wins. With an edge
	                // ahead, on the ground and facing 1, it starts state 14; with a drop ahead it
	                // starts state 13; otherwise it calls tryFire, and near cover the hero
	                // switches to state 23 instead.
	                if (Game.onGround && Game.edgeAhead && !Game.dropAhead && this.facing == 1 && Game.isKeyPressed(256))
	                {
	                    this.state = 14;
	                    this.frame = 0;
	                }
	                else if (Game.dropAhead && Game.isKeyPressed(256))
	                {
	                    this.state = 13;
	                    this.frame = 0;
	                    this.frameTimer = 0;
	                }
	                else if (this.state != 25 && Game.isKeyPressed(256))
	                {
	                    this.tryFire();
	
	                    if (Game.nearCover && this.state != 23)
	                    {
	                        this.state = 23;
	                        this.frame = 0;
	                    }
	                }
	
	                // Checked last so that falling state 11 overrides everything above when the
	                // hero is off the ground with a drop ahead, or with an edge ahead and
	                // ladderBelow.
	                if (!Game.onGround && Game.edgeAhead && Game.ladderBelow)
	                {
	                    this.state = 11;
	                }
	                else if (!Game.onGround && Game.dropAhead)
	                {
	                    this.state = 11;
	                }
	
	                return;
	
	            case 1:
	                // Drops state to 0 first; only the held-key checks below set state 1 again, so
	                // running stops on the first tick that no such key is held.
	                this.resetState();
	
	                if (Game.isKeyReleased(4) || Game.isKeyReleased(64) || Game.isKeyReleased(2) || Game.isKeyReleased(128))
	                {
	                    // Releasing any of the four movement masks restarts the animation at frame
	                    // 0, or at 1 when weaponType is not 0, and clears frameTimer.
	                    if (this.weaponType == 0)
	                    {
	                        this.resetState();
	                        this.frame = 0;
	                    }
	                    else
	                    {
	                        this.resetState();
	                        this.frame = 1;
	                    }
	
	                    this.frameTimer = 0;
	                }
	
	                if (Game.isKeyHeld(4))
	                {
	                    this.state = 1;
	                    this.facing = 1;
	                }
	                else if (Game.isKeyHeld(64))
	                {
	                    this.state = 1;
	                    this.facing = -1;
	                }
	                else if (!Game.isKeyPressed(16))
	                {
	                    // Masks 2 and 128 also keep running, towards facing 1 and -1, but only
	                    // when mask 16 is not pressed this tick.
	                    if (Game.isKeyHeld(2))
	                    {
	                        this.state = 1;
	                        this.facing = 1;
	                    }
	                    else if (Game.isKeyHeld(128))
	                    {
	                        this.state = 1;
	                        this.facing = -1;
	                    }
	                }
	
	                // As in state 0, an edge or drop ahead while off the ground switches to
	                // falling state 11.
	                if (!Game.onGround && Game.edgeAhead)
	                {
	                    this.state = 11;
	                }
	                else if (!Game.onGround && Game.dropAhead)
	                {
	                    this.state = 11;
	                }
	
	                return;
	
	            case 2:
	                // Runs on the tick after tryFire. The shot starts 37 px to the +x side of posX
	                // when facing is 1, or 10 px to the -x side otherwise, and 19 px below posY,
	                // with shotDx = shotSpeed * facing. Ammo is taken on the same tick.
	                if (this.frame == 0)
	                {
	                    this.shotDx = (byte)(this.shotSpeed * this.facing);
	                    this.game.addHeroShot(new GameObject(this.posX + ((this.facing == 1) ? 37 : -10), this.posY + 19, 12, 3, this.shotDx, this.shotDy, false, this.bulletType, 0, 0, this.game));
	                    this.game.playSound(5);
	                    this.consumeAmmo();
	                }
	
	                return;
	
	            case 3:
	                // Aiming state. Outside level 4 the crosshair sits at the screen centre
	                // shifted by aimOffsetX and aimOffsetY; the half-size terms cancel, so a shot
	                // starts at centerX + aimOffsetX, centerY + aimOffsetY. Each shot uses one of
	                // game.sniperShots.
	                if (Game.level != 4)
	                {
	                    if (Game.isKeyPressed(256) && this.game.sniperShots > 0)
	                    {
	                        this.game.addSniperShot(new GameObject(Game.centerX - (Game.crosshair.getWidth() >> 1) + (this.game.aimOffsetX + (Game.crosshair.getWidth() >> 1)), Game.centerY - (Game.crosshair.getHeight() >> 1) + (this.game.aimOffsetY + (Game.crosshair.getHeight() >> 1)), 3, 3, 0, 0, false, 26, 0, 0, this.game));
	                        this.game.playSound(6);
	                        --this.game.sniperShots;
	                    }
	
	                    // Moving the crosshair skips the idle bobbing for this tick
	                    if (Game.isKeyHeld(4) && Game.centerX - (Game.crosshair.getWidth() >> 1) + this.game.aimOffsetX + Game.crosshair.getWidth() < Game.screenWidth)
	                    {
	                        this.game.aimOffsetX += 6;
	                        return;
	                    }
	                    else if (Game.isKeyHeld(64) && Game.centerX - (Game.crosshair.getWidth() >> 1) + this.game.aimOffsetX > 0)
	                    {
	                        this.game.aimOffsetX -= 6;
	                        return;
	                    }
	                    else if (Game.isKeyHeld(1) && Game.centerY - (Game.crosshair.getHeight() >> 1) + this.game.aimOffsetY > 48)
	                    {
	                        // Upward aim stops once the crosshair's top edge is no more than 48 px
	                        // from the top of the screen; the other directions stop at the screen
	                        // edges. Each step is 6 px.
	                        this.game.aimOffsetY -= 6;
	                        return;
	                    }
	                    else if (Game.isKeyHeld(16) && Game.centerY - (Game.crosshair.getHeight() >> 1) + this.game.aimOffsetY + Game.crosshair.getHeight() < Game.screenHeight)
	                    {
	                        this.game.aimOffsetY += 6;
	                        return;
	                    }
	
	                    // Idle sway: frameTimer counts 0 to 4, so bobSpeed changes by one every
	                    // fifth tick. At 2 or -2 the swing reverses instead of stepping, so the
	                    // value swings back and forth between those limits.
	                    if (!this.bobUp)
	                    {
	                        if (this.bobSpeed >= 2)
	                        {
	                            this.bobUp = true;
	                        }
	                        else if (this.frameTimer > 3)
	                        {
	                            ++this.bobSpeed;
	                            this.frameTimer = 0;
	                        }
	                        else
	                        {
	                            ++this.frameTimer;
	                        }
	                    }
	                    else if (this.bobUp)
	                    {
	                        if (this.bobSpeed <= -2)
	                        {
	                            this.bobUp = false;
	                        }
	                        else if (this.frameTimer > 3)
	                        {
	                            --this.bobSpeed;
	                            this.frameTimer = 0;
	                        }
	                        else
	                        {
	                            ++this.frameTimer;
	                        }
	                    }
	
	                    // The sway is added every tick that no aim key moved the crosshair, so it
	                    // keeps drifting.
	                    this.game.aimOffsetY += this.bobSpeed;
	                }
	                else
	                {
	                    // On level 4 the hero's own position is the aim point: the half-size terms
	                    // cancel, so the shot starts at posX, posY. Unlike the other branch, no
	                    // sound is played.
	                    if (Game.isKeyPressed(256) && this.game.sniperShots > 0)
	                    {
	                        this.game.addSniperShot(new GameObject(this.posX - (Game.crosshair.getWidth() >> 1) + (Game.crosshair.getWidth() >> 1), this.posY - (Game.crosshair.getHeight() >> 1) + (Game.crosshair.getHeight() >> 1), 3, 3, 0, 0, false, 26, 0, 0, this.game));
	                        --this.game.sniperShots;
	                    }
	
	                    if (Game.isKeyHeld(4))
	                    {
	                        this.posX += 6;
	                        return;
	                    }
	                    else if (Game.isKeyHeld(64))
	                    {
	                        this.posX -= 6;
	                        return;
	                    }
	                    else if (Game.isKeyHeld(1) && this.posY > 96)
	                    {
	                        // Upward steps stop once posY is no longer above 96; the other three
	                        // directions have no bound here.
	                        this.posY -= 6;
	                        return;
	                    }
	                    else if (Game.isKeyHeld(16))
	                    {
	                        this.posY += 6;
	                        return;
	                    }
	
	                    if (!this.bobUp)
	                    {
	                        if (this.bobSpeed >= 2)
	                        {
	                            this.bobUp = true;
	                        }
	                        else if (this.frameTimer > 3)
	                        {
	                            ++this.bobSpeed;
	                            this.frameTimer = 0;
	                        }
	                        else
	                        {
	                            ++this.frameTimer;
	                        }
	                    }
	                    else if (this.bobUp)
	                    {
	                        if (this.bobSpeed <= -2)
	                        {
	                            this.bobUp = false;
	                        }
	                        else if (this.frameTimer > 3)
	                        {
	                            --this.bobSpeed;
	                            this.frameTimer = 0;
	                        }
	                        else
	                        {
	                            ++this.frameTimer;
	                        }
	                    }
	
	                    // The same sway as above, applied to posY instead of aimOffsetY.
	                    this.posY += this.bobSpeed;
	                }
	
	                return;
	
	            case 4:
	                // Vertical movement lasts only while mask 1 or 16 is held. The direction stays
	                // whatever vStep was set when it began, whichever of the two keys is held now.
	                if (Game.isKeyHeld(1))
	                {
	                    this.state = 4;
	                }
	                else if (Game.isKeyHeld(16))
	                {
	                    this.state = 4;
	                }
	                else
	                {
	                    this.state = 0;
	                }
	
	                return;
	
	            case 5:
	                // Climbing upward needs facing 1, mask 1 pressed and no ladderBelow. frame
	                // steps up, and when it would pass 4 it wraps to 0 and the hero rises 48 px.
	                if (this.facing == 1 && Game.isKeyPressed(1) && !Game.ladderBelow)
	                {
	                    ++this.frame;
	
	                    if (this.frame > 4)
	                    {
	                        this.frame = 0;
	                        this.posY -= 48;
	                    }
	
	                    return;
	                }
	
	                // Downward steps need mask 16 pressed, plus either facing not 1 or
	                // ladderBelow. Otherwise nothing happens this tick.
	                if (this.facing == 1 && !Game.ladderBelow || !Game.isKeyPressed(16))
	                {
	                    return;
	                }
	
	                // frame steps down, and at 0 or below it resets to 5 while the hero drops 48
	                // px, mirroring the upward wrap.
	                --this.frame;
	
	                if (this.frame <= 0)
	                {
	                    this.frame = 5;
	                    this.posY += 48;
	                }
	
	                return;
	
	            case 6:
	                // Once update has held frame at 2, holding mask 4 starts state 7 and shifts
	                // posX by the dx of the pose that the previous update computed.
	                if (this.frame == 2 && Game.isKeyHeld(4))
	                {
	                    this.state = 7;
	                    this.frame = 0;
	                    this.posX += Hero.offsetsRight[this.pose * 2];
	                }
	
	                return;
	
	            case 7:
	                // Each tick with mask 4 pressed or held moves 4 px towards +x and cycles frame
	                // through 0 to 7; without it the hero stays still.
	                if (Game.isKeyPressed(4) || Game.isKeyHeld(4))
	                {
	                    ++this.frame;
	
	                    if (this.frame > 7)
	                    {
	                        this.frame = 0;
	                    }
	
	                    this.posX += 4;
	                }
	
	                return;
	
	            case 8:
	                this.imageIndex = 4;
	                this.animIndex = 4;
	
	                // After update's countdown reaches frame 0, holding mask 16 enters climbing
	                // state 5 48 px further along, facing -1.
	                if (this.frame == 0 && Game.isKeyHeld(16))
	                {
	                    this.state = 5;
	                    this.frame = 0;
	                    this.posX += 48;
	                    this.facing = -1;
	                }
	
	                return;
	
	            case 9:
	            case 12:
	            case 14:
	            default:
	                break;
	
	            case 11:
	                // Falling ignores input; speed is cleared, and update moves the hero down
	                // until it lands.
	                this.speed = 0;
	                return;
	
	            case 13:
	                return;
	
	            case 15:
	                // Turning takes a separate input: a press or hold towards the other side only
	                // flips facing, and only a further press or hold while already facing that way
	                // starts state 16. Mask 1 leaves to state 0, and the fire mask starts state 18
	                // from frame 0.
	                if (Game.isKeyPressed(1))
	                {
	                    this.state = 0;
	                }
	                else if (Game.isKeyPressed(64) || Game.isKeyHeld(64))
	                {
	                    if (this.facing == -1)
	                    {
	                        this.state = 16;
	                    }
	                    else
	                    {
	                        this.facing = -1;
	                    }
	                }
	                else if (Game.isKeyPressed(4) || Game.isKeyHeld(4))
	                {
	                    if (this.facing == 1)
	                    {
	                        this.state = 16;
	                    }
	                    else
	                    {
	                        this.facing = 1;
	                    }
	                }
	                else if (Game.isKeyPressed(256))
	                {
	                    this.state = 18;
	                    this.frameTimer = 0;
	                    this.frame = 0;
	                }
	
	                // shotDx and shotDy are refreshed every tick in this state, so a later shot
	                // follows the current facing.
	                if (this.facing >= 0)
	                {
	                    this.shotDx = this.shotSpeed;
	                    this.shotDy = 0;
	                }
	                else
	                {
	                    this.shotDx = (byte)(-this.shotSpeed);
	                    this.shotDy = 0;
	                }
	
	                return;
	
	            case 17:
	                return;
	
	            case 18:
	                return;
	
	            case 19:
	                return;
	
	            case 20:
	                // Mask 1 starts state 21 and lifts the hero 12 px at once; update then plays
	                // the rest of the climb.
	                if (Game.isKeyPressed(1))
	                {
	                    this.state = 21;
	                    this.frame = 0;
	                    this.frameTimer = 0;
	                    this.posY -= 12;
	                }
	
	                return;
	
	            case 21:
	                return;
	
	            case 22:
	                return;
	
	            case 23:
	                // The fire mask or holding mask 128 leaves cover through state 24, which plays
	                // the frames back down to 0.
	                if (Game.isKeyPressed(256) || Game.isKeyHeld(128))
	                {
	                    this.state = 24;
	                }
	
	                return;
	
	            case 24:
	                return;
	
	            case 25:
	                // counter counts ticks since the last correct key. When it equals 1, a new
	                // prompt is chosen.
	                ++this.counter;
	
	                if (this.counter == 1)
	                {
	                    this.prompt = this.pickPrompt();
	                }
	
	                this.speed = 0;
	
	                // A matching key gives a 4 px step and zeroes counter, so the next tick picks
	                // a new prompt. Masks 16384 and 32768 are also accepted for prompts 3 and 4.
	                switch (this.prompt)
	                {
	                    case 1:
	                        if (Game.isKeyPressed(1))
	                        {
	                            this.speed = 4;
	                            this.counter = 0;
	                        }
	
	                        break;
	
	                    case 2:
	                        if (Game.isKeyPressed(16))
	                        {
	                            this.speed = 4;
	                            this.counter = 0;
	                        }
	
	                        break;
	
	                    case 3:
	                        if (Game.isKeyPressed(64) || Game.isKeyPressed(16384))
	                        {
	                            this.speed = 4;
	                            this.counter = 0;
	                        }
	
	                        break;
	
	                    case 4:
	                        if (Game.isKeyPressed(4) || Game.isKeyPressed(32768))
	                        {
	                            this.speed = 4;
	                            this.counter = 0;
	                        }
	                }
	
	                this.posX += this.speed;
	
	                // Without a correct key, counter passes 25 after 26 ticks counted from 0, and
	                // the hero drops into falling state 11.
	                if (this.counter > 25)
	                {
	                    this.state = 11;
	                    this.counter = 0;
	                }
	
	                return;
	
	            case 26:
	                return;
	
	            case 27:
	                // Scripted movement that ignores keys: levels 3 and 5 rise 6 px per tick,
	                // level 4 moves 6 px in the direction given by bobUp, and other levels stay
	                // still. update leaves cameraY alone in this state, and render does not draw
	                // the hero.
	                switch (Game.level)
	                {
	                    case 3:
	                    case 5:
	                        this.posY -= 6;
	                        return;
	
	                    case 4:
	                        if (!this.bobUp)
	                        {
	                            this.posX += 6;
	                        }
	
	                        if (this.bobUp)
	                        {
	                            this.posX -= 6;
	                        }
	
	                        return;
	
	                    default:
	                        return;
	                }
	        }
    	}
    	catch (Exception e) {}
    }
    
    /**
     * Runs one game tick. Input comes first so that a state it sets is animated in this same tick.
     * Then come transform and camera, then the state's animation and movement, then pose from the
     * final animIndex and frame, and last the hit flash.
     */
    public final void update() {
    	try	{
	        this.handleInput();
	        // Mirrored when not facing right. It is taken before the state switch, so a facing
	        // change made there (states 16, 22, 26, 29) is mirrored only from the next tick. render,
	        // however, already picks offsets by the new facing.
	        this.transform = (byte)((this.facing == 1) ? Sprite.TRANS_NONE : Sprite.TRANS_MIRROR);
	
	        // Camera X is the screen centre except on level 4 during state 26, where it is 0.
	        if (Game.level == 4 && this.state == 26)
	        {
	            this.game.cameraX = 0;
	        }
	        else
	        {
	            this.game.cameraX = Game.centerX;
	        }
	
	        // cameraY follows posY except on levels 3 and 5, in state 27, and in climbing state 5
	        // on levels 2 and 4; the empty branches leave it unchanged.
	        if ((Game.level == 4 || Game.level == 2) && this.state == 5);
	        else if (this.state == 27);
	        else if (Game.level == 3 || Game.level == 5);
	        else
	        {
	            this.game.cameraY = this.posY;
	        }
	
	        switch (this.state)
	        {
	            case 0:
	                // Idle: frames 0 and 1 alternate, switching on every sixth tick because
	                // frameTimer must pass 5.
	                this.resetState();
	
	                this.speed = 0;
	                this.imageIndex = 0;
	                this.animIndex = 0;
	                ++this.frameTimer;
	
	                if (this.frameTimer > 5)
	                {
	                    ++this.frame;
	                    this.frameTimer = 0;
	                }
	
	                if (this.frame > 1)
	                {
	                    this.frame = 0;
	                }
	
	                break;
	
	            case 1:
	                // Running: frame cycles 0 to 6 every tick, and the hero moves 6 px in the
	                // facing direction.
	                this.imageIndex = 1;
	                this.animIndex = 1;
	                ++this.frame;
	
	                if (this.frame > 6)
	                {
	                    this.frame = 0;
	                }
	
	                this.speed = 6;
	                this.posX += this.speed * this.facing;
	                break;
	
	            case 2:
	                // stage picks the firing animation and its length, and each one returns to
	                // idle with frame 0. With stage 1, frames 0, 1 and 2 show, and on the tick
	                // frame reaches 3 the hero goes idle.
	                switch (this.stage)
	                {
	                    case 0:
	                        this.imageIndex = 6;
	                        this.animIndex = 6;
	                        ++this.frame;
	
	                        if (this.frame > 4)
	                        {
	                            this.imageIndex = 0;
	                            this.animIndex = 0;
	                            this.frame = 0;
	                            this.state = 0;
	                        }
	
	                        break;
	
	                    case 1:
	                        this.imageIndex = 2;
	                        this.animIndex = 2;
	                        ++this.frame;
	
	                        if (this.frame > 2)
	                        {
	                            this.imageIndex = 0;
	                            this.animIndex = 0;
	                            this.frame = 0;
	                            this.state = 0;
	                        }
	
	                        break;
	
	                    case 2:
	                        this.imageIndex = 7;
	                        this.animIndex = 5;
	                        ++this.frame;
	
	                        if (this.frame > 5)
	                        {
	                            this.imageIndex = 0;
	                            this.animIndex = 0;
	                            this.frame = 0;
	                            this.state = 0;
	                        }
	
	                        break;
	
	                    case 3:
	                        // Stage 3 keeps animIndex 4 but uses image 3 for frames 3 to 7 and
	                        // image 2 otherwise, ending once frame passes 10.
	                        this.animIndex = 4;
	                        ++this.frame;
	
	                        if (this.frame >= 3 && this.frame <= 7)
	                        {
	                            this.imageIndex = 3;
	                        }
	                        else
	                        {
	                            this.imageIndex = 2;
	                        }
	
	                        if (this.frame > 10)
	                        {
	                            this.imageIndex = 0;
	                            this.animIndex = 0;
	                            this.frame = 0;
	                            this.state = 0;
	                        }
	
	                        break;
	                }
	
	                break;
	
	            case 3:
	                break;
	
	            case 4:
	                // Vertical movement reuses the run animation and moves posY by vStep every
	                // tick.
	                this.imageIndex = 1;
	                this.animIndex = 1;
	                ++this.frame;
	
	                if (this.frame > 6)
	                {
	                    this.frame = 0;
	                }
	
	                this.posY += this.vStep;
	                break;
	
	            case 5:
	                this.imageIndex = 3;
	                this.animIndex = 3;
	                break;
	
	            case 6:
	                // frame advances every third tick and stops at 2, the frame handleInput waits
	                // for.
	                this.imageIndex = 4;
	                this.animIndex = 4;
	                ++this.frameTimer;
	
	                if (this.frameTimer > 2)
	                {
	                    ++this.frame;
	                    this.frameTimer = 0;
	                }
	
	                if (this.frame > 2)
	                {
	                    this.frame = 2;
	                }
	
	                break;
	
	            case 7:
	                this.imageIndex = 5;
	                this.animIndex = 5;
	                break;
	
	            case 8:
	                // frame counts down every third tick and stops at 0, where handleInput accepts
	                // mask 16.
	                this.imageIndex = 4;
	                this.animIndex = 4;
	                ++this.frameTimer;
	
	                if (this.frameTimer > 2)
	                {
	                    --this.frame;
	                    this.frameTimer = 0;
	                }
	
	                if (this.frame <= 0)
	                {
	                    this.frame = 0;
	                }
	
	                break;
	
	            case 9:
	                break;
	
	            case 10:
	                // Death: frame advances every third tick and holds at 3. From then on, every
	                // tick sets gameState 8 with stateTimer 0 and stateDelay 48.
	                this.imageIndex = 9;
	                this.animIndex = 9;
	
	                if (this.frameTimer < 2)
	                {
	                    ++this.frameTimer;
	                }
	                else
	                {
	                    ++this.frame;
	                    this.frameTimer = 0;
	                }
	
	                if (this.frame > 3)
	                {
	                    this.frame = 3;
	                    this.game.gameState = 8;
	                    this.game.stateTimer = 0;
	                    this.game.stateDelay = 48;
	                }
	
	                break;
	
	            case 11:
	                // Drops 12 px per tick on a fixed frame until Game.onGround is set, then
	                // returns to idle.
	                this.animIndex = 7;
	                this.imageIndex = 7;
	                this.frame = 0;
	                this.posY += 12;
	
	                if (Game.onGround)
	                {
	                    this.state = 0;
	                    this.frame = 0;
	                    this.animIndex = 0;
	                    this.imageIndex = 0;
	                    this.speed = 0;
	                }
	
	                break;
	
	            case 12:
	                break;
	
	            case 13:
	                // frame advances every second tick; frame 0 shows animation 8, and later
	                // frames show animation 7.
	                ++this.frameTimer;
	
	                if (this.frameTimer > 1)
	                {
	                    ++this.frame;
	                    this.frameTimer = 0;
	                }
	
	                if (this.frame == 0)
	                {
	                    this.animIndex = 8;
	                    this.imageIndex = 8;
	                }
	                else
	                {
	                    this.animIndex = 7;
	                    this.imageIndex = 7;
	
	                    // After frame 6, the hero is moved by the offset of the current pose and
	                    // returns to idle, and the three ground flags in Game are cleared. For
	                    // frame 7 that pose is poseOffsets[7] + 7 = 44.
	                    if (this.frame > 6)
	                    {
	                        this.posX += (this.facing == 1) ? Hero.offsetsRight[(byte)(Hero.poseOffsets[this.animIndex] + this.frame) * 2] : Hero.offsetsLeft[(byte)(Hero.poseOffsets[this.animIndex] + this.frame) * 2];
	                        this.posY += (this.facing == 1) ? Hero.offsetsRight[(byte)(Hero.poseOffsets[this.animIndex] + this.frame) * 2 + 1] : Hero.offsetsLeft[(byte)(Hero.poseOffsets[this.animIndex] + this.frame) * 2 + 1];
	                        this.state = 0;
	                        this.animIndex = 0;
	                        this.imageIndex = 0;
	                        this.frame = 0;
	                        Game.onGround = false;
	                        Game.edgeAhead = false;
	                        Game.dropAhead = false;
	                    }
	                }
	
	                break;
	
	            case 14:
	                // The image stays 6, while the animation is 17 on level 2 and 6 elsewhere.
	                this.imageIndex = 6;
	
	                if (Game.level == 2)
	                {
	                    this.animIndex = 17;
	                    this.speed = 0;
	                }
	                else
	                {
	                    this.animIndex = 6;
	                    this.speed = 0;
	                }
	
	                ++this.frameTimer;
	
	                // frameTimer is at least 1 after the increment, so on levels 1 and 2 the hero
	                // moves by the current pose's offsetsRight entry and frame advances every
	                // tick; the climb path therefore comes from that table. On other levels frame
	                // does not advance here.
	                if (this.frameTimer >= 1 && Game.level == 1 || this.frameTimer >= 1 && Game.level == 2)
	                {
	                    this.posX += Hero.offsetsRight[(byte)(Hero.poseOffsets[this.animIndex] + this.frame) * 2];
	                    this.posY += Hero.offsetsRight[(byte)(Hero.poseOffsets[this.animIndex] + this.frame) * 2 + 1];
	                    this.frameTimer = 0;
	                    ++this.frame;
	                }
	
	                switch (Game.level)
	                {
	                    case 1:
	                        if (this.frame > 7)
	                        {
	                            this.state = 0;
	                            this.frame = 0;
	                            this.animIndex = 0;
	                            this.imageIndex = 0;
	                            this.speed = 0;
	                        }
	
	                        break;
	
	                    case 2:
	                        if (this.frame > 7)
	                        {
	                            this.state = 0;
	                            this.frame = 0;
	                            this.animIndex = 0;
	                            this.imageIndex = 0;
	                            this.speed = 0;
	                            // Clearing counter on level 2 makes the wait before state 22 in
	                            // handleInput start over.
	                            this.counter = 0;
	                        }
	
	                        break;
	
	                    default:
	                        break;
	                }
	
	                break;
	
	            case 15:
	                this.imageIndex = 8;
	                this.animIndex = 8;
	                this.frame = 2;
	                break;
	
	            case 16:
	                // Moving in this state is read here rather than in handleInput: a held mask 4
	                // or 64 sets facing and keeps state 16, even over a mask 1 exit in the same
	                // tick. Each tick moves 3 px and cycles frame 0 to 4.
	                if (Game.isKeyPressed(1))
	                {
	                    this.state = 0;
	                }
	
	                if (Game.isKeyHeld(4))
	                {
	                    this.state = 16;
	                    this.facing = 1;
	                }
	                else if (Game.isKeyHeld(64))
	                {
	                    this.state = 16;
	                    this.facing = -1;
	                }
	
	                // A release returns to state 15, but the step and frame increment below still
	                // apply on that tick.
	                if (Game.isKeyReleased(64) || Game.isKeyReleased(4))
	                {
	                    this.state = 15;
	                    this.frame = 0;
	                }
	
	                this.frameTimer = 0;
	                this.imageIndex = 8;
	                this.animIndex = 8;
	                ++this.frame;
	                this.posX += 3 * this.facing;
	
	                if (this.frame >= 5)
	                {
	                    this.frame = 0;
	                }
	
	                break;
	
	            case 17:
	                // Plays five frames at one step every second tick, then returns to idle.
	                this.imageIndex = 10;
	                this.animIndex = 10;
	                ++this.frameTimer;
	
	                if (this.frameTimer > 1)
	                {
	                    ++this.frame;
	                    this.frameTimer = 0;
	                }
	
	                if (this.frame > 4)
	                {
	                    this.state = 0;
	                    this.frame = 0;
	                    this.imageIndex = 0;
	                    this.animIndex = 0;
	                }
	
	                break;
	
	            case 18:
	                // frame advances every second tick, and after frame 4 the hero returns to
	                // state 15 at frame 2.
	                this.imageIndex = 11;
	                this.animIndex = 11;
	                ++this.frameTimer;
	
	                if (this.frameTimer > 1)
	                {
	                    // A shot object of type 27 is created once, on the step out of frame 1.
	                    // When facing is -1 it is shifted 20 px and its third argument is reduced
	                    // by 29.
	                    if (this.frame == 1)
	                    {
	                        this.game.addHeroShot(new GameObject(this.posX + ((this.facing == 1) ? 0 : 20), this.posY, this.width + ((this.facing == 1) ? 0 : -29), this.width, 0, 0, false, 27, 0, 0, this.game));
	                    }
	
	                    ++this.frame;
	                    this.frameTimer = 0;
	                }
	
	                if (this.frame > 4)
	                {
	                    this.state = 15;
	                    this.animIndex = 8;
	                    this.imageIndex = 8;
	                    this.frame = 2;
	                }
	
	                break;
	
	            case 19:
	                // Shows two frames, one per tick, then returns to idle.
	                this.imageIndex = 12;
	                this.animIndex = 12;
	                ++this.frame;
	
	                if (this.frame > 1)
	                {
	                    this.state = 0;
	                    this.frame = 0;
	                    this.imageIndex = 0;
	                    this.animIndex = 0;
	                }
	
	                break;
	
	            case 20:
	                // Loops frames 0 to 3, stepping every second tick, until handleInput starts
	                // state 21.
	                this.animIndex = 13;
	                this.imageIndex = 13;
	                ++this.frameTimer;
	
	                if (this.frameTimer > 1)
	                {
	                    ++this.frame;
	                    this.frameTimer = 0;
	                }
	
	                if (this.frame > 3)
	                {
	                    this.frame = 0;
	                }
	
	                break;
	
	            case 21:
	                // frame advances every second tick through animation 14.
	                this.animIndex = 14;
	                this.imageIndex = 14;
	                ++this.frameTimer;
	
	                if (this.frameTimer > 1)
	                {
	                    ++this.frame;
	                    this.frameTimer = 0;
	                }
	
	                // Once frame passes 4 the climb completes: posY rises 48 px, and posX moves 36
	                // px on level 1 or 24 px in the facing direction elsewhere.
	                if (this.frame > 4)
	                {
	                    this.state = 0;
	                    this.animIndex = 0;
	                    this.imageIndex = 0;
	                    this.frame = 0;
	                    this.posY -= 48;
	
	                    if (Game.level == 1)
	                    {
	                        this.posX += 36;
	                    }
	                    else
	                    {
	                        this.posX += 24 * this.facing;
	                    }
	                }
	
	                break;
	
	            case 22:
	                // Plays animation 14 backwards from the frame 4 that handleInput set, one step
	                // every third tick; when frame goes below 0 the hero enters climbing state 5
	                // facing 1.
	                this.animIndex = 14;
	                this.imageIndex = 14;
	                ++this.frameTimer;
	
	                if (this.frameTimer > 2)
	                {
	                    --this.frame;
	                    this.frameTimer = 0;
	                }
	
	                if (this.frame < 0)
	                {
	                    this.state = 5;
	                    this.facing = 1;
	                    this.animIndex = 3;
	                    this.imageIndex = 3;
	                    this.frame = 0;
	                }
	
	                break;
	
	            case 23:
	                // frame rises to 3 and holds there for as long as the hero stays in cover.
	                this.imageIndex = 15;
	                this.animIndex = 15;
	
	                if (this.frame > 2)
	                {
	                    this.frame = 3;
	                }
	                else
	                {
	                    ++this.frame;
	                }
	
	                break;
	
	            case 24:
	                // Counts frame down by one per tick back to 0, then returns to idle.
	                if (this.frame < 1)
	                {
	                    this.frame = 0;
	                    this.state = 0;
	                }
	                else
	                {
	                    --this.frame;
	                }
	
	                break;
	
	            case 25:
	                // Loops frames 0 to 5, stepping every second tick; the movement comes from
	                // handleInput's prompt check.
	                this.animIndex = 16;
	                this.imageIndex = 16;
	                ++this.frameTimer;
	
	                if (this.frameTimer > 1)
	                {
	                    ++this.frame;
	                    this.frameTimer = 0;
	                }
	
	                if (this.frame > 5)
	                {
	                    this.frame = 0;
	                }
	
	                break;
	
	            case 26:
	                // Facing is forced to -1 and the steps are fixed at 12 and 4 every tick.
	                this.imageIndex = 4;
	                this.animIndex = 4;
	                this.frame = 0;
	                this.facing = -1;
	                this.speed = 12;
	                this.vStep = 4;
	
	                // Before ride phase 2, holding mask 4 moves the hero diagonally. In phase 2
	                // the hero uses animIndex 18, and the fire mask shoots from posX + width,
	                // offset by entries 64 and 65 of game.offsetTable.
	                if (Game.isKeyHeld(4) && this.game.ridePhase != 2)
	                {
	                    this.posX += this.speed;
	                    this.posY += this.vStep;
	                }
	                else if (this.game.ridePhase == 2)
	                {
	                    this.animIndex = 18;
	
	                    if (Game.isKeyPressed(256))
	                    {
	                        this.shotDx = this.shotSpeed;
	                        this.game.addHeroShot(new GameObject(this.posX + this.width + this.game.offsetTable[64], this.posY + this.game.offsetTable[65], 6, 6, this.shotDx, this.shotDy, false, this.bulletType, 0, 0, this.game));
	                        this.game.playSound(5);
	                    }
	                }
	
	                break;
	
	            case 27:
	                break;
	
	            case 28:
	                // counter is fixed at 20, so frame holds at 0 for the first 20 ticks and then
	                // climbs to 37, the last index of poseFrameMap. render reads the same counter
	                // to decide when to show the second layer.
	                this.counter = 20;
	
	                if (this.frameTimer < this.counter)
	                {
	                    ++this.frameTimer;
	                    this.frame = 0;
	                }
	                else if (this.frame < 37)
	                {
	                    ++this.frame;
	                }
	
	                ++this.phase;
	
	                // phase rises each tick and stops at 43, where gameState is set to 22.
	                if (this.phase > 43)
	                {
	                    this.phase = 43;
	
	                    if (this.game.gameState != 22)
	                    {
	                        this.game.gameState = 22;
	                    }
	                }
	
	                break;
	
	            case 29:
	                // Drops 12 px per tick facing -1. Once the bottom edge, posY + height, reaches
	                // screenHeight, it sets gameState 8 with stateDelay 48, as the end of state 10
	                // does.
	                this.imageIndex = 4;
	                this.animIndex = 4;
	                this.frame = 1;
	                this.facing = -1;
	                this.posY += 12;
	
	                if (this.posY + this.height >= Game.screenHeight)
	                {
	                    this.game.gameState = 8;
	                    this.game.stateTimer = 0;
	                    this.game.stateDelay = 48;
	                }
	
	                break;
	
	            default:
	                break;
	        }

	        // Computed after the switch so it reflects the final animIndex and frame; for example,
	        // animIndex 0 with frame 1 gives pose 1. render and the next update's handleInput both
	        // read it.
	        this.pose = (byte)(Hero.poseOffsets[this.animIndex] + this.frame);

	        // A hit costs health once, then the hero flashes for a short while
	        if (this.hurt)
	        {
	            // Health drops by 7 only while the timer is 0. The timer then runs from 1 to 16,
	            // and on the tick it passes 15 the hit ends; the whole hit therefore lasts 16
	            // ticks.
	            if (this.hitFlashTimer == 0)
	            {
	                this.game.health -= 7;
	            }

	            ++this.hitFlashTimer;

	            if (this.hitFlashTimer > 15)
	            {
	                this.hurt = false;
	                this.hitFlashTimer = 0;
	            }
	        }
    	}
    	catch (Exception e) {}
    }
    
    /**
     * Draws the state update left behind without changing any field. sprites must be loaded, and
     * state 28 also needs commandClipRects.
     */
    public final void render(final Graphics g) {
    	try	{
	        // Normal drawing is skipped in any of these cases: on odd hitFlashTimer values except
	        // in state 10, while game.heroHidden is set or a cutscene runs, in states 27 and 28,
	        // and in state 14 on level 2.
	        if ((this.hitFlashTimer % 2 == 0 || this.state == 10) && !this.game.heroHidden && this.state != 28 && !this.game.cutsceneActive && this.state != 27 && (Game.level != 2 || this.state != 14))
	        {
	            // Clips row pose of frameRects from the current sheet and places it at posX and
	            // posY plus that pose's (dx, dy) from the table for the current facing; anchor 0
	            // is the top-left corner.
	            g.drawRegion(Hero.sprites[this.imageIndex], Hero.frameRects[this.pose * 4], Hero.frameRects[this.pose * 4 + 1], Hero.frameRects[this.pose * 4 + 2], Hero.frameRects[this.pose * 4 + 3], this.transform, this.posX + ((this.facing == 1) ? Hero.offsetsRight[this.pose * 2] : Hero.offsetsLeft[this.pose * 2]), this.posY + ((this.facing == 1) ? Hero.offsetsRight[this.pose * 2 + 1] : Hero.offsetsLeft[this.pose * 2 + 1]), 0);
	        }
	
	        if (Game.level == 2 && this.state == 14)
	        {
	            // On level 2, state 14 is drawn at posX and posY without offsets, and the hit
	            // flash does not hide it.
	            g.drawRegion(Hero.sprites[this.imageIndex], Hero.frameRects[this.pose * 4], Hero.frameRects[this.pose * 4 + 1], Hero.frameRects[this.pose * 4 + 2], Hero.frameRects[this.pose * 4 + 3], this.transform, this.posX, this.posY, 0);
	        }
	
	        if (this.state == 25)
	        {
	            // Each prompt value clips a different region of the shared arrow image, placed at
	            // the same spot above the hero.
	            switch (this.prompt)
	            {
	                case 1:
	                    // The prompt arrow is centred over the hero's middle with its bottom 15 px
	                    // above posY.
	                    g.drawRegion(Game.arrowImage, 29, 8, 13, 18, 0, this.posX + (this.width >> 1), this.posY - 15, Graphics.HCENTER | Graphics.BOTTOM);
	                    break;
	
	                case 2:
	                    g.drawRegion(Game.arrowImage, 0, 0, 13, 18, 0, this.posX + (this.width >> 1), this.posY - 15, Graphics.HCENTER | Graphics.BOTTOM);
	                    break;
	
	                case 3:
	                    g.drawRegion(Game.arrowImage, 11, 13, 19, 13, 0, this.posX + (this.width >> 1), this.posY - 15, Graphics.HCENTER | Graphics.BOTTOM);
	                    break;
	
	                case 4:
	                    g.drawRegion(Game.arrowImage, 12, 0, 19, 13, 0, this.posX + (this.width >> 1), this.posY - 15, Graphics.HCENTER | Graphics.BOTTOM);
	            }
	        }
	
	        // Game.hideCommandClip suppresses both layers of state 28.
	        if (this.state == 28 && !Game.hideCommandClip)
	        {
	            // The second sheet appears only after update's 20-tick delay, and it is drawn
	            // first so the sprites[17] layer covers it. For frame 0, poseFrameMap gives 0, so
	            // the row is 16 + 0 = 16 and commandClipRects entries 64 to 67 are read.
	            if (this.frameTimer >= this.counter)
	            {
	                g.drawRegion(Hero.sprites[18], Hero.commandClipRects[(Hero.sheetOffsets[1] + Hero.poseFrameMap[this.frame]) * 4], Hero.commandClipRects[(Hero.sheetOffsets[1] + Hero.poseFrameMap[this.frame]) * 4 + 1], Hero.commandClipRects[(Hero.sheetOffsets[1] + Hero.poseFrameMap[this.frame]) * 4 + 2], Hero.commandClipRects[(Hero.sheetOffsets[1] + Hero.poseFrameMap[this.frame]) * 4 + 3], this.transform, this.posX + Hero.phaseOffsets[(Hero.sheetOffsets[0] + this.frame) * 2], this.posY + Hero.phaseOffsets[(Hero.sheetOffsets[0] + this.frame) * 2 + 1], 0);
	            }
	
	            // The first sheet's rectangle row is phaseSprites[phase], and its offset is
	            // phaseOffsets at phase * 2; both start from row 0 because sheetOffsets[0] is 0.
	            g.drawRegion(Hero.sprites[17], Hero.commandClipRects[(Hero.sheetOffsets[0] + Hero.phaseSprites[this.phase]) * 4], Hero.commandClipRects[(Hero.sheetOffsets[0] + Hero.phaseSprites[this.phase]) * 4 + 1], Hero.commandClipRects[(Hero.sheetOffsets[0] + Hero.phaseSprites[this.phase]) * 4 + 2], Hero.commandClipRects[(Hero.sheetOffsets[0] + Hero.phaseSprites[this.phase]) * 4 + 3], this.transform, this.posX + Hero.phaseOffsets[(Hero.sheetOffsets[0] + this.phase) * 2], this.posY + Hero.phaseOffsets[(Hero.sheetOffsets[0] + this.phase) * 2 + 1], 0);
	        }
    	}
    	catch (Exception e) {}
    }
}
