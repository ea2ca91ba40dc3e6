// Stand-in for the QingTing SDK's QTException (fm.qingting.qtsdk; not served): an SDK error, passed to
// Connect2PlayerCallback.onFair and QTPlaybackListener.onPrepareUrlFail.
package fm.qingting.qtsdk;

public class QTException extends Exception {
    public QTException(String message) {
        super(message);
    }
}
