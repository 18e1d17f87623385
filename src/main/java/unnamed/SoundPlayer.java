/*
 * Plays background music through javax.microedition.media and loops it by GameState.loopCount.
 * playSound and playMp3 only create a Player and register this object as its listener. Playback
 * starts when setVolume is called while GameState.musicPlaying is set. playerUpdate counts down
 * the loops at each end of media; stop pauses, rewind seeks to the start and close releases the
 * player.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VolumeControl;

public final class SoundPlayer implements PlayerListener {
    private Player player;
    private VolumeControl volumeControl;
    public int volume;
    public int currentTrack;

    public SoundPlayer() {
        this.volume = 50;
        this.currentTrack = -1;
    }

    public final void playSound(int track, int mode) {
        String mimeType = null;
        // mediaData[track] values 0 to 3 select MIDI, WAV, WMA or AMR; any other value leaves
        // mimeType null.
        if(DatabaseLoader.mediaData[track] == 0) {
            mimeType = "audio/midi";
        } else if(DatabaseLoader.mediaData[track] == 1) {
            mimeType = "audio/wav";
        } else if(DatabaseLoader.mediaData[track] == 2) {
            mimeType = "audio/x-ms-wma";
        } else if(DatabaseLoader.mediaData[track] == 3) {
            mimeType = "audio/amr";
        }

        ByteArrayInputStream byteStream = new ByteArrayInputStream(ResourceLoader.readResource("/media/m_d_bgm", track));
        DataInputStream stream = new DataInputStream(byteStream);

        try {
            this.player = Manager.createPlayer(stream, mimeType);
            this.player.addPlayerListener(this);
            stream.close();
        } catch (MediaException e) {
        } catch (IOException e) {
        }

        GameState.musicPlaying = true;
    }

    public final void playMp3(String path, int mode) {
        try {
            this.player = Manager.createPlayer(getClass().getResourceAsStream(path), "audio/mpeg");
            this.player.addPlayerListener(this);
            System.out.println("T\u1ea1o \u00e2m thanh MP3\uff01");
        } catch (MediaException e) {
        } catch (IOException e) {
        }

        GameState.musicPlaying = true;
    }

    public final void setVolume(int level) {
        try {
            // Each call also restarts a stopped player, so callers can use it to resume playback.
            if(this.player != null && GameState.musicPlaying) {
                this.player.start();
                this.volumeControl = (VolumeControl)this.player.getControl("VolumeControl");
                this.volumeControl.setLevel(level);
            }
        } catch (MediaException e) {
        }

    }

    public final void rewind() {
        if(this.player != null) {
            try {
                this.player.setMediaTime(0L);
            } catch (MediaException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * A positive loopCount is decremented at each end. For example, 2 restarts once and stops
     * after the second end, and 1 stops at the first end. A negative count is never decremented
     * and never reaches 0, so the track repeats indefinitely.
     */
    public final void playerUpdate(Player source, String event, Object eventData) {
        try {
            if(event.equals(END_OF_MEDIA)) {
                if(GameState.loopCount > 0) {
                    --GameState.loopCount;
                }

                if(GameState.loopCount == 0) {
                    GameState.musicPlaying = false;
                    // Clearing musicPlaying also keeps later setVolume calls from restarting the
                    // track.
                    source.stop();
                } else {
                    source.start();
                }
            }
        } catch (MediaException e) {
        }

    }

    public final void stop() {
        try {
            if(this.player != null) {
                this.player.stop();
            }
        } catch (MediaException e) {
            e.printStackTrace();
        }

    }

    public final void close() {
        if(this.player != null) {
            this.player.close();
            // Clearing the field makes stop, rewind and setVolume do nothing until a new track is
            // created.
            this.player = null;
        }

    }
}
