// Stand-in for the QingTing SDK's QTPlayer (fm.qingting.qtsdk.player; not served): a silent device
// player for live channels. It keeps the playback state (prepare: BUFFERING, then PLAYING; pause: PAUSE;
// stop and release: IDLE) and tells its listeners of each change on the main thread. It plays no sound,
// so no progress, stream-URL or decoder errors arise.
package fm.qingting.qtsdk.player;

import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import fm.qingting.player.controller.PlaybackState;
import fm.qingting.qtsdk.player.listener.QTPlaybackListener;

public class QTPlayer {

    private final List<QTPlaybackListener> listeners = new CopyOnWriteArrayList<>();
    private volatile PlaybackState state = PlaybackState.IDLE;
    /** Counts prepare/pause/stop calls, so a buffering step overtaken by a later call is dropped. */
    private int generation;

    QTPlayer() {
    }

    public PlaybackState getPlaybackState() {
        return state;
    }

    public void addPlaybackListener(QTPlaybackListener listener) {
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public void removePlaybackListener(QTPlaybackListener listener) {
        listeners.remove(listener);
    }

    /** Tunes to the live channel: BUFFERING now, PLAYING once the main thread runs again (no stream is fetched). */
    public synchronized void prepare(int channelId) {
        int current = ++generation;
        setState(PlaybackState.BUFFERING);
        new Handler(Looper.getMainLooper()).post(() -> {
            synchronized (QTPlayer.this) {
                if (current == generation) setState(PlaybackState.PLAYING);
            }
        });
    }

    /** Pauses what is buffering or playing. */
    public synchronized void pause() {
        if (state == PlaybackState.PLAYING || state == PlaybackState.BUFFERING) {
            generation++;
            setState(PlaybackState.PAUSE);
        }
    }

    public synchronized void stop() {
        generation++;
        setState(PlaybackState.IDLE);
    }

    /** Stops and frees the player, its listeners included; it can be prepared again afterwards. */
    public synchronized void release() {
        stop();
        listeners.clear();
    }

    private void setState(PlaybackState newState) {
        if (state == newState) return;
        state = newState;
        // Snapshot: listeners registered when the change happened (release clears the list right after).
        Object[] targets = listeners.toArray();
        Runnable tell = () -> {
            for (Object l : targets) ((QTPlaybackListener) l).onPlaybackStateChanged(newState);
        };
        if (Looper.myLooper() == Looper.getMainLooper()) tell.run();
        else new Handler(Looper.getMainLooper()).post(tell);
    }
}
