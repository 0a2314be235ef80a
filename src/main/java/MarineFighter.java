import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * This class is the 
 * definition of the MIDlet.
 * It takes care of showing
 * the Game display and
 * running it on its own thread.
 * @see Game
 */
public class MarineFighter extends MIDlet {

	public static MarineFighter instance;

	public static Game canvas;

	public MarineFighter() {
		instance = this;
	}

	public void startApp() {
		// startApp runs again after every pause, so the null check keeps a resume from creating a
		// second Game and thread.
		if (canvas == null) {
			canvas = new Game();
			Display.getDisplay(this).setCurrent(canvas);
			//start up the thread in Game
			new Thread(canvas).start();
		}
	}

	public void pauseApp() {
		notifyPaused();
	}

	public void destroyApp(boolean unconditional) {
		Display.getDisplay(this).setCurrent(null);
		notifyDestroyed();
	}
}
