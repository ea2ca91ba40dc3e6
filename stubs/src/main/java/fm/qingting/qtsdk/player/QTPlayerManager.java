// Stand-in for the QingTing SDK's QTPlayerManager (fm.qingting.qtsdk.player; not served): hands out the
// one in-process QTPlayer. The player lives in this process, so connecting always succeeds and never
// drops: onFair and onDisconnected are part of the callback but are never called by this stand-in.
package fm.qingting.qtsdk.player;

import android.os.Handler;
import android.os.Looper;

import fm.qingting.qtsdk.QTException;

public final class QTPlayerManager {

    public interface Connect2PlayerCallback {
        void onConnected(QTPlayer player);

        void onDisconnected();

        void onFair(QTException e);
    }

    private static final QTPlayer PLAYER = new QTPlayer();

    private QTPlayerManager() {
    }

    /** Calls onConnected with the player on the main thread: at once when called there, else posted. */
    public static void obtainPlayer(Connect2PlayerCallback callback) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            callback.onConnected(PLAYER);
        } else {
            new Handler(Looper.getMainLooper()).post(() -> callback.onConnected(PLAYER));
        }
    }
}
