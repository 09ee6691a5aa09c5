/*
 * Plays sounds held as byte arrays in numbered slots, each with a MIME type, loop count and
 * priority, through one MMAPI Player at a time. RequestPlay only queues a slot in pendingIndex;
 * run later stops the current sound, builds or rewinds the player and starts it. PlayingIndex
 * marks the slot the player was built for and currentIndex marks the slot last started, with -1
 * meaning none. The on/off setting lives in the owning Connection.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.microedition.media.Controllable;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public class SoundPlayer implements SoundControl, Runnable {
  private int volume;
  private Player player;
  private int playingIndex;
  private int pendingIndex;
  private int currentIndex;
  private byte[][] soundData;
  private String[] mimeTypes;
  private int[] loopCounts;
  private int[] priorities;
  private Connection owner;
  private volatile boolean closed;
  private int soundCount;

  public synchronized void shutdown() {
    if(!closed) {
      closed = true;
      releaseSound(-1);
    }
  }

  public boolean isSoundOn() {
    owner.syncSound(false);
    return !closed && owner.soundOn;
  }

  /**
   * Acts only when the setting changes: playback stops before the owner's flag is written and
   * synced.
   */
  public void setSoundOn(boolean value) {
    if(isSoundOn() != value) {
      stopPlayback(-1);
      owner.soundOn = value;
      owner.syncSound(true);
    }
  }

  /**
   * Type codes 1, 2, 3 and 8 pick WAV, MPEG, AMR and tone sequence; any other code falls back to
   * MIDI.
   */
  String getMimeType(byte type) {
    return type == 1 ? "audio/x-wav" : (type == 2 ? "audio/mpeg" : (type == 3 ? "audio/amr" : (type == 8 ? "audio/x-tone-seq" : "audio/midi")));
  }

  private static Player createPlayer(byte[] data, String mimeType) throws IOException, MediaException {
    return Manager.createPlayer(new ByteArrayInputStream(data), mimeType);
  }

  public synchronized void run() {
    if(isSoundOn()) {
      // The slot is read before stopPlayback, which clears pendingIndex.
      int index = pendingIndex;
      if(index >= 0) {
        if(currentIndex >= 0) {
          stopPlayback(0);
        }

        if(playingIndex != index && player != null) {
          player.close();
          player = null;
          playingIndex = -1;
        }

        pendingIndex = -1;
        // State 0 is Player.CLOSED, so an open player is rewound; otherwise a new one is built
        // from the slot's bytes.
        if(player != null && player.getState() != 0) {
          try {
            player.setMediaTime(0L);
          } catch (Throwable e) {
          }
        } else {
          try {
            player = null;
            player = createPlayer(soundData[index], mimeTypes[index]);
            playingIndex = index;
          } catch (Throwable e) {
            // If creation fails the request is dropped, because pendingIndex is already -1.
            return;
          }
        }

        try {
          player.setLoopCount(loopCounts[index]);
        } catch (Throwable e) {
        }

        try {
          player.realize();
        } catch (Throwable e) {
        }

        int state = player.getState();
        // Volume is set only once the player is past CLOSED (0) and UNREALIZED (100); the level of
        // 100 is the top of the VolumeControl range.
        if(state != 0 && state != 100) {
          VolumeControl control = (VolumeControl) ((Controllable) player).getControl("VolumeControl");
          if(control != null) {
            control.setLevel(volume);
          }
        }

        try {
          player.start();
          currentIndex = index;
        } catch (Throwable e) {
        }

      }
    }
  }

  public synchronized void loadSound(int index, int resourceId, int loopCount, int priority) {
    if(!closed) {
      // A loaded slot is released first, which stops it if it is playing or queued.
      if(hasSound(index)) {
        releaseSound(index);
      }

      byte[] data = ResourceLoader.getBytes(resourceId);
      byte type = ResourceLoader.getType(resourceId);
      mimeTypes[index] = getMimeType(type);
      soundData[index] = data;
      loopCounts[index] = loopCount;
      priorities[index] = priority;
    }
  }

  public synchronized void releaseSound(int index) {
    if(index == -1) {
      for(int i = 0; i < soundCount; ++i) {
        releaseSound(i);
      }

    } else {
      if(currentIndex == index || pendingIndex == index) {
        stopPlayback(0);
        if(player != null) {
          player.close();
          player = null;
          playingIndex = -1;
        }
      }

      soundData[index] = null;
    }
  }

  public synchronized void requestPlay(int channel, int index) {
    // Queues the slot only when sound is on, the slot is loaded and its priority is not below the
    // pending one's. It then also needs one of these: nothing started, a player not in STARTED
    // (400), or a priority not below the current one's. A priority 3 request is ignored while a
    // priority 5 sound plays.
    if(isSoundOn() && hasSound(index) && (pendingIndex < 0 || priorities[pendingIndex] <= priorities[index])) {
      Player current = player;
      if((currentIndex < 0 || current == null || current.getState() != 400 || priorities[index] >= priorities[currentIndex])) {
        pendingIndex = index;
        return;
      }
    }
  }

  public synchronized void stopPlayback(int index) {
    // Stops the single player if it was started, closes it, and clears both the pending and
    // current slots.
    if(currentIndex >= 0) {
      try {
        if(player.getState() == 400) {
          player.stop();
        }
      } catch (Throwable e) {
      }
    }

    if(player != null) {
      player.close();
      player = null;
      playingIndex = -1;
    }

    pendingIndex = -1;
    currentIndex = -1;
  }

  public boolean hasSound(int index) {
    if(soundData[index] != null) {
      return true;
    } else {
      return false;
    }
  }

  public synchronized boolean isPlaying(int index) {
    if(index == -1) {
      for(int i = 0; i < soundCount; ++i) {
        if(isPlaying(i)) {
          return true;
        }
      }

      return false;
    } else if(!closed && playingIndex == index && player != null && player.getState() == 400) {
      return true;
    } else {
      return false;
    }
  }

  public SoundPlayer(Connection owner, int count) {
    this.volume = 100;
    this.owner = owner;
    this.pendingIndex = -1;
    this.currentIndex = -1;
    this.soundCount = count;
    this.soundData = new byte[count][];
    this.mimeTypes = new String[count];
    this.loopCounts = new int[count];
    this.priorities = new int[count];
    this.playingIndex = -1;
    owner.soundPlayer = this;
  }
}
