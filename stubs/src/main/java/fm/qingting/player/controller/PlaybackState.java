// Stand-in for the QingTing player SDK's PlaybackState (fm.qingting.player.controller; the SDK is not
// served): the states a QTPlayer passes through.
package fm.qingting.player.controller;

public enum PlaybackState {
    IDLE, BUFFERING, PLAYING, PAUSE, ENDED
}
