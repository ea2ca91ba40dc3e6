// Stand-in for the QingTing SDK's QTPlaybackListener (fm.qingting.qtsdk.player.listener; not served):
// what a QTPlayer tells its listeners, on the main thread.
package fm.qingting.qtsdk.player.listener;

import fm.qingting.player.controller.PlaybackState;
import fm.qingting.player.exception.PlaybackException;
import fm.qingting.qtsdk.QTException;

public interface QTPlaybackListener {
    void onPlaybackStateChanged(PlaybackState playbackState);

    void onPlaybackProgressChanged(long currentPositionMS, long bufferedPositionMS, long durationMS);

    void onPrepareUrlFail(QTException qtException);

    void onPlayerError(PlaybackException playbackException);
}
