import java.io.InputStream;
import java.util.Vector;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * SoundManager has 7 slots
 * for midi files which are loaded from the
 * resource files. Play requests are queued
 * and played by a background thread.
 */
public final class SoundManager implements Runnable {

	/* file names of the sound files to be played */
	public static final String SOUND_PATHS[] = {
		"/sound/menu.mid", "/sound/win.mid",
		"/sound/powerup.mid", "/sound/explosion.mid",
		"/sound/lose.mid", "/sound/bulletfire.mid",
		"/sound/sniperfire.mid"
	};

	/* one player for each sound file */
	public Player players[] = new Player[SOUND_PATHS.length];

	private int currentTrack;
	private boolean running;
	
	/* where all the play-sound requests are queued until they are played 
	 * by the thread in the same class or cleared by clearRequests() */
	private Vector requests;
	private Game game;

	/**
	 * These are static, so every SoundManager shares one playback gate.
	 */
	public static long trackLength = 0, trackStart = 0;
	
	public SoundManager(Game game) {
		this.game = game;
		requests = new Vector(11);
		loadPlayers();
	}

	private void loadPlayers() {
		try {
			for (int i = 0; i < players.length; i++) {
				InputStream stream = getClass().getResourceAsStream(SOUND_PATHS[i]);
				Player p = Manager.createPlayer(stream, "audio/midi");
				// If any file fails to load, all players are cleared, sound is disabled and no
				// thread is started.
				p.setLoopCount(1);
				p.realize();
				players[i] = p;
			}
			currentTrack = -1;
			running = true;
			Game.soundEnabled = true;
			Thread thread = new Thread(this);
			thread.setPriority(Thread.MIN_PRIORITY);
			thread.start();
		}
		catch (Exception e) {
			Game.soundEnabled = false;
			
			for (int i=0; i<players.length; i++) {
				if (players[i] != null)
					players[i].close();
				players[i] = null;
			}
			
			currentTrack = -1;
		}
	}

	public final synchronized void playMenu() {
		if (Game.soundEnabled) {
			requests.addElement(new Integer(0));
			notify();
		}
	}

	public final synchronized void playWin() {
		if (Game.soundEnabled) {
			requests.addElement(new Integer(1));
			notify();
		}
	}

	public final synchronized void playPowerUp() {
		if (Game.soundEnabled) {
			requests.addElement(new Integer(2));
			notify();
		}
	}

	public final synchronized void playExplosion() {
		if (Game.soundEnabled) {
			requests.addElement(new Integer(3));
			notify();
		}
	}

	public final synchronized void playLose() {
		if (Game.soundEnabled) {
			requests.addElement(new Integer(4));
			notify();
		}
	}

	public final synchronized void playBulletFire() {
		if (Game.soundEnabled) {
			requests.addElement(new Integer(5));
			notify();
		}
	}

	public final synchronized void playSniperFire() {
		if (Game.soundEnabled) {
			requests.addElement(new Integer(6));
			notify();
		}
	}

	private void playTrack(int track) {
		//don't play next until before the finish of previous
		if (System.currentTimeMillis() < trackStart+trackLength)
			return;
		if (players[track] != null) {
			try {
				if (currentTrack != -1)
					players[currentTrack].stop();
				try {
					players[track].setMediaTime(0);
				}
				catch (Exception c) {	}
				trackLength = players[track].getDuration() / 1000;
				trackStart = System.currentTimeMillis();
				if (track == 0)
					//this is menu song
					players[track].setLoopCount(-1);
				players[track].start();
				currentTrack = track;
			}
			catch (Exception e) {			}
		}
	}

	public final void run() {
		Integer track = null;
		for (;;) {
			synchronized (this) {
				try {
					// Waiting in a loop makes a wakeup with an empty queue go back to waiting.
					while (running && requests.isEmpty())
						wait();
					if (!running)//manager was stopped
						break;
					//pull out topmost track
					track = (Integer) requests.firstElement();
					requests.removeElementAt(0);
				}
				catch (InterruptedException e) {	}
			}
			// A backlog of more than 3 pending requests is discarded and all sounds are stopped,
			// so old effects are not played late.
			if (requests.size() > 3)
				clearRequests();
			playTrack(track.intValue());
		}
	}

	public final synchronized void clearRequests() {
		try {
			/*stop all the sounds*/
			trackStart = 0;
			trackLength =0;
			for (int i=0; i<players.length; i++) {
				if (players[i].getState()==Player.STARTED)
					players[i].stop();
			}
			requests.removeAllElements();
			notify();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
}
