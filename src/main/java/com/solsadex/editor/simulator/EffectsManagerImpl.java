/*
 * Sound effects each play on a new thread, while music plays a list of tracks on one thread whose
 * identity, kept in musicThread, is the stop signal. stopMusic clears the field, and both the
 * track loop and play's copy loop compare it with the running thread, so a replaced or stopped
 * music thread ends within one buffer. play decodes a file to 16-bit PCM, streams it to an audio
 * line, and closes the line and streams on every path.
 */
package com.solsadex.editor.simulator;

import com.solsadex.editor.ES;
import com.solsadex.game.effects.EffectsManager;
import com.solsadex.game.effects.Sound;
import com.solsadex.game.util.IOUtil;
import com.solsadex.game.util.L;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.SourceDataLine;

/**
 * Plays the game's sounds and music from the assets folder through Java Sound (mp3spi decodes the mp3 files).
 * A missing file or audio line is logged and the game goes on.
 */
public class EffectsManagerImpl implements EffectsManager {

	private String assetsPath;
	private List<String> music = new ArrayList<String>();
	/**
	 * Volatile so the playing thread sees, at its next check, a change made under the lock.
	 */
	private volatile Thread musicThread;
	/**
	 * True until the first playMusic and after each stopMusic; pause(false) restarts the list only
	 * then.
	 */
	private volatile boolean musicStopped = true;

	public EffectsManagerImpl(String assetsPath) {
		this.assetsPath = assetsPath;
	}

	@Override
	public void vibrate(int milis) {
		// a desktop has nothing to vibrate
	}

	@Override
	public void playSound(Sound sound) {
		playSound(sound.getName());
	}

	@Override
	public void playSound(final String name) {
		if (getFile(name) != null) {
			new Thread() {
				@Override
				public void run() {
					play(name, false);
				}
			}.start();
		}
	}

	@Override
	public void playMusic() {
		playMusic(music);
	}

	@Override
	public void playMusic(String name) {
		playMusic(Arrays.asList(name));
	}

	@Override
	public synchronized void playMusic(List<String> names) {
		// Kept as a copy so that pause(false) can replay it.
		music = new ArrayList<String>(names);
		stopMusic();
		musicStopped = false;
		final List<String> tracks = music;
		musicThread = new Thread() {
			@Override
			public void run() {
				boolean played = true;
				// Repeats the list while the last pass played at least one track; when nothing
				// plays, the thread ends instead of looping idle.
				while (played && musicThread == this) {
					played = false;
					for (String name : tracks) {
						if (musicThread != this) {
							return;
						}
						// Missing files are skipped with a log line, and |= keeps played true once
						// any track of the pass worked.
						played |= getFile(name) != null && play(name, true);
					}
				}
			}
		};
		musicThread.start();
	}

	@Override
	public synchronized void pause(boolean pause) {
		if (pause) {
			stopMusic();
		} else if (musicStopped) {
			playMusic(music);
		}
	}

	private void stopMusic() {
		musicStopped = true;
		if (musicThread != null) {
			musicThread.interrupt();
			musicThread = null;
		}
	}

	private File getFile(String name) {
		File file = new File(assetsPath + "/" + ES.Paths.SOUNDS_DIR + name + ES.FileTypes.SOUND_TYPE);
		if (!file.isFile()) {
			L.d(this, "Sound " + name + " (no file " + file.getPath() + ")");
			return null;
		}
		return file;
	}

	private boolean play(String name, boolean isMusic) {
		AudioInputStream in = null;
		AudioInputStream pcm = null;
		SourceDataLine line = null;
		try {
			in = AudioSystem.getAudioInputStream(getFile(name));
			AudioFormat format = in.getFormat();
			// Signed 16-bit little-endian PCM at the source's rate: a stereo frame is 2 × 2 = 4
			// bytes.
			AudioFormat pcmFormat = new AudioFormat(AudioFormat.Encoding.PCM_SIGNED, format.getSampleRate(), 16,
					format.getChannels(), format.getChannels() * 2, format.getSampleRate(), false);
			pcm = AudioSystem.getAudioInputStream(pcmFormat, in);
			line = AudioSystem.getSourceDataLine(pcmFormat);
			line.open(pcmFormat);
			line.start();
			byte[] buffer = new byte[4096];
			int read;
			// Effects always play to the end; music stops once its thread is no longer
			// musicThread.
			while ((read = pcm.read(buffer)) != -1 && !(isMusic && musicThread != Thread.currentThread())) {
				line.write(buffer, 0, read);
			}
			// Waits for the queued audio to play, or close would cut off its end.
			line.drain();
			return true;
		} catch (Exception e) {
			L.d(this, "Sound " + name + " (not played: " + e + ")");
			return false;
		} finally {
			if (line != null) {
				line.close();
			}
			IOUtil.closeQuietly(pcm);
			IOUtil.closeQuietly(in);
		}
	}

}
