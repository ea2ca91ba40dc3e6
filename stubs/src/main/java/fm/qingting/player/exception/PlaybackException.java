// Stand-in for the QingTing player SDK's PlaybackException (fm.qingting.player.exception; not served):
// an error of the player itself, passed to QTPlaybackListener.onPlayerError.
package fm.qingting.player.exception;

public class PlaybackException extends Exception {
    public PlaybackException(String message) {
        super(message);
    }
}
