/*
 * Holds a single active MediaSession built on the application context and feeds it from two sides:
 * updatePlaybackState asks the player SDK for its state through a callback, and updateMetaData
 * copies a station's title, description and cover link. init must run before get returns anything,
 * and later init calls keep the first session.
 */
package com.elvitor.module.radio.service;

import android.content.Context;
import android.media.MediaMetadata;
import android.media.session.MediaSession;
import android.media.session.PlaybackState;

import com.ixravo.greendao.radio.RadioEntity;

import fm.qingting.qtsdk.QTException;
import fm.qingting.qtsdk.player.QTPlayer;
import fm.qingting.qtsdk.player.QTPlayerManager;

/**
 * The app's one media session: it shows the system the station now playing and whether it plays.
 * get() is null until init(context) has run (RadioService and the player screen call it).
 */
public class MediaSessionManager {
    private static MediaSessionManager instance;
    private final MediaSession session;

    private MediaSessionManager(Context context) {
        // The application context keeps the session from holding on to whichever activity or
        // service first called init.
        session = new MediaSession(context.getApplicationContext(), "radio");
        session.setActive(true);
    }

    public static synchronized void init(Context context) {
        // Synchronized with the null check, so only the first call creates a session even when
        // callers race; later contexts are ignored.
        if (instance == null) instance = new MediaSessionManager(context);
    }

    public static MediaSessionManager get() {
        return instance;
    }

    /** Copies the player's state into the session; buffering counts as playing. */
    public void updatePlaybackState() {
        // The state is set when the SDK connects, not when this method returns; a failed
        // connection only prints the trace and leaves the session's last state.
        QTPlayerManager.obtainPlayer(new QTPlayerManager.Connect2PlayerCallback() {
            @Override
            public void onConnected(QTPlayer player) {
                int state;
                switch (player.getPlaybackState()) {
                    case PLAYING:
                    case BUFFERING:
                        state = PlaybackState.STATE_PLAYING;
                        break;
                    case PAUSE:
                        state = PlaybackState.STATE_PAUSED;
                        break;
                    default:
                        state = PlaybackState.STATE_STOPPED;
                }
                session.setPlaybackState(new PlaybackState.Builder()
                        .setState(state, PlaybackState.PLAYBACK_POSITION_UNKNOWN, 1f)
                        .build());
            }

            @Override
            public void onDisconnected() {
            }

            @Override
            public void onFair(QTException e) {
                e.printStackTrace();
            }
        });
    }

    public void updateMetaData(RadioEntity entity) {
        // The cover goes in as a URI text, not a bitmap, so the session carries a link to the
        // image rather than the image itself.
        session.setMetadata(new MediaMetadata.Builder()
                .putString(MediaMetadata.METADATA_KEY_TITLE, entity.getTitle())
                .putString(MediaMetadata.METADATA_KEY_DISPLAY_SUBTITLE, entity.getDescription())
                .putString(MediaMetadata.METADATA_KEY_ART_URI, entity.getSmall_thumb())
                .build());
    }
}
