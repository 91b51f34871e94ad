/*
 * Owns one MediaPlayer for the whole service lifetime, and beside it keeps the description of the
 * loaded sound and a listening timer. Start intents either load a new sound (load, then prepare,
 * with playback begun in onPrepared) or act on the current one. Mybind calls and the notification
 * buttons take the same play, pause and stop paths. The reset and prepared flags decide which
 * player calls are allowed, and every state change posts to EventBus and refreshes or removes the
 * notification.
 */
package com.gartenix.moreschool.serice;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.gartenix.moreschool.R;
import com.gartenix.moreschool.entities.requests.PlayBean;
import com.gartenix.moreschool.event.MusicPlayEvent;
import com.gartenix.moreschool.event.NextResourceMusicEvent;
import com.gartenix.moreschool.event.ShowHomeMusicEvent;
import com.gartenix.moreschool.event.StopMusicEvent;
import com.gartenix.moreschool.event.UpdateMusicStatusEvent;
import com.gartenix.moreschool.event.UploadLogEvent;
import com.gartenix.moreschool.utils.data.SharedPreferencesUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * Plays the meditation track (PlayDetailsActivity) or the home scene's ambient sound
 * (HomeFrament), one at a time, in the foreground with a notification. Started with action
 * "play" and a path; a track also brings name, image, resourceId, skuId, type and
 * next_resource_id, a scene its id. Screens bind for the Mybind controls and hear the playback
 * through EventBus: UpdateMusicStatusEvent (17 paused, 18 playing, 19 stopped, 20 track ended),
 * MusicPlayEvent (false while a track loads, true once it plays), ShowHomeMusicEvent (what
 * plays, for the home play bar), NextResourceMusicEvent (a track ended in sequential mode),
 * UploadLogEvent (listening time of a track that was replaced) and StopMusicEvent (playback
 * ended for good: closed from the notification, unplayable, or a track ended with none after it).
 */
public class MusicService extends Service implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

    public static final int STATUS_PAUSE = 17;
    public static final int STATUS_PLAY = 18;
    public static final int STATUS_STOP = 19;
    public static final int STATUS_END = 20;

    private static final String ACTION_TOGGLE = "com.gartenix.moreschool.serice.TOGGLE";
    private static final String ACTION_CLOSE = "com.gartenix.moreschool.serice.CLOSE";
    private static final String CHANNEL_ID = "music";
    /** media.MusicReceiver uses 9. */
    private static final int NOTIFY_ID = 10;

    /**
     * One binder is returned to every client, so all bound screens drive the same player and the
     * same state.
     */
    private final Mybind mybind = new Mybind();
    private MediaPlayer mediaPlayer;

    private String path;
    private String name;
    private String image;
    private String resourceId;
    private String skuId;
    /**
     * type and nextResourceId come as int extras that default to 0; a nextResourceId of 0 or less
     * means no track follows.
     */
    private int type;
    private int nextResourceId;
    /** The sound is the home scene's, not a track. */
    private boolean scene;
    /** Nothing is loaded: never played, stopped, or failed. */
    private boolean reset = true;
    /**
     * Set only in onPrepared, and cleared on each load and each stop. The player's position,
     * duration and isPlaying are read only while it is true.
     */
    private boolean prepared;

    /** Listening time of the current track, ms, up to playingSince. */
    private long playedMillis;
    /** Uptime at which playback last started, or -1 while not playing. */
    private long playingSince = -1;

    @Override
    public void onCreate() {
        super.onCreate();
        // Created once and reused for every sound through reset(); it is released only in
        // onDestroy.
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Started through startForegroundService: the notification goes up at once, and comes
        // down again if nothing plays.
        startForeground(NOTIFY_ID, notification());
        String action = intent == null ? null : intent.getAction();
        if (ACTION_TOGGLE.equals(action)) {
            // This is the notification's play/pause button; after a stop it loads the last path
            // again.
            mybind.play();
        } else if (ACTION_CLOSE.equals(action)) {
            mybind.stop();
            EventBus.getDefault().post(new StopMusicEvent());
        } else if (intent != null && "play".equals(intent.getStringExtra("action"))
                && !TextUtils.isEmpty(intent.getStringExtra("path"))) {
            load(intent);
        } else if (scene) {
            // The home screen starts the service without a sound when its music is switched off.
            mybind.stop();
        }
        // Runs after every command, so a command that loaded nothing (reset still true) takes down
        // the notification just raised.
        updateNotification();
        // If the process is killed, the system does not restart the service, and a screen must
        // start playback again.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mybind;
    }

    private void load(Intent intent) {
        // Only the presence of the resourceId extra marks a track; without it the sound is a
        // scene.
        boolean isScene = !intent.hasExtra("resourceId");
        String newPath = intent.getStringExtra("path");
        // The same sound keeps playing, and a scene never interrupts a track; the screens are
        // told what is playing.
        if (!reset && ((newPath.equals(path) && isScene == scene) || (isScene && !scene))) {
            showCurrent();
            return;
        }
        // Called before the fields are overwritten, because it reports the old track's resourceId,
        // skuId and timer.
        uploadLog();
        scene = isScene;
        path = newPath;
        name = intent.getStringExtra("name");
        image = intent.getStringExtra("image");
        resourceId = intent.getStringExtra("resourceId");
        skuId = intent.getStringExtra("skuId");
        type = intent.getIntExtra("type", 0);
        nextResourceId = intent.getIntExtra("next_resource_id", 0);
        EventBus.getDefault().post(new ShowHomeMusicEvent(resourceId, skuId, name, image, path));
        prepare();
    }

    private void prepare() {
        playedMillis = 0;
        playingSince = -1;
        prepared = false;
        reset = false;
        try {
            // reset() returns the player to idle from any state, which setDataSource needs.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(path);
            mediaPlayer.setLooping(scene);
            // Returns at once; onPrepared or onError follows later through the listeners set in
            // onCreate.
            mediaPlayer.prepareAsync();
            if (!scene) EventBus.getDefault().post(new MusicPlayEvent(false));
        } catch (Exception e) {
            e.printStackTrace();
            fail();
        }
    }

    private void showCurrent() {
        EventBus.getDefault().post(new ShowHomeMusicEvent(resourceId, skuId, name, image, path));
        if (prepared) {
            EventBus.getDefault().post(new MusicPlayEvent(true));
            EventBus.getDefault().post(new UpdateMusicStatusEvent(mediaPlayer.isPlaying() ? STATUS_PLAY : STATUS_PAUSE));
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Set before start(), because the notification built there reads it to choose the pause
        // button.
        prepared = true;
        start();
        if (!scene) EventBus.getDefault().post(new MusicPlayEvent(true));
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Only tracks get here; a scene loops inside the player.
        pauseTimer();
        // Read at every completion, so a change to the setting applies at the next track end; it
        // counts as true when never stored.
        boolean singleLoop = (Boolean) SharedPreferencesUtil.INSTANCE.getParam("singleLoop", true);
        // Type 1 is a single track, which has no sequential mode.
        if (singleLoop || type == 1) {
            // The same prepared player is rewound. pauseTimer above and start() below keep adding
            // to playedMillis, so listening time adds up across repeats.
            mediaPlayer.seekTo(0);
            start();
            return;
        }
        EventBus.getDefault().post(new UpdateMusicStatusEvent(STATUS_END));
        // Only the id is posted and the service loads nothing itself; the player stays at the end
        // of the track until a new sound is loaded.
        if (nextResourceId > 0) {
            EventBus.getDefault().post(new NextResourceMusicEvent(nextResourceId));
        } else {
            // Nothing follows: playback ends as when closed, and the listening log goes up.
            mybind.stop();
            EventBus.getDefault().post(new StopMusicEvent());
        }
        updateNotification();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Returning true marks the error as handled, so the player does not call onCompletion
        // afterwards.
        fail();
        return true;
    }

    /** The sound cannot be played: playback ends for good. */
    private void fail() {
        mybind.stop();
        EventBus.getDefault().post(new StopMusicEvent());
    }

    private void start() {
        mediaPlayer.start();
        // The guard keeps the earlier start time if the timer is still running.
        if (playingSince < 0) playingSince = SystemClock.uptimeMillis();
        EventBus.getDefault().post(new UpdateMusicStatusEvent(STATUS_PLAY));
        updateNotification();
    }

    private void pause() {
        mediaPlayer.pause();
        pauseTimer();
        EventBus.getDefault().post(new UpdateMusicStatusEvent(STATUS_PAUSE));
        updateNotification();
    }

    private void pauseTimer() {
        if (playingSince >= 0) {
            // Example: started at uptime 5000 and paused at 17500, so 12500 ms are added and the
            // timer stops.
            playedMillis += SystemClock.uptimeMillis() - playingSince;
            playingSince = -1;
        }
    }

    private int playSeconds() {
        // Truncated to whole seconds, so 9999 ms gives 9.
        long millis = playedMillis + (playingSince >= 0 ? SystemClock.uptimeMillis() - playingSince : 0);
        return (int) (millis / 1000);
    }

    /**
     * A track that is replaced hands its listening time (10 s or more, as the home screen's log)
     * to the play log.
     */
    private void uploadLog() {
        // Example: a track replaced at 8 s reports nothing, while one replaced at 12 s posts
        // playtime 12. Scenes and tracks without a resourceId never report.
        if (!reset && !scene && !TextUtils.isEmpty(resourceId) && playSeconds() >= 10) {
            PlayBean playBean = new PlayBean();
            playBean.sku = skuId;
            playBean.resource_id = resourceId;
            playBean.playtime = playSeconds();
            EventBus.getDefault().post(new UploadLogEvent(playBean));
        }
    }

    private Notification notification() {
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Channels exist only from Android O on. This one is created once, at low importance, so
        // the notification makes no sound.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && manager.getNotificationChannel(CHANNEL_ID) == null) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
        }
        boolean playing = prepared && mediaPlayer.isPlaying();
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.notication_logo_lollipop)
                .setContentTitle(TextUtils.isEmpty(name) ? getString(R.string.app_name) : name)
                .setOngoing(playing)
                .setShowWhen(false)
                .addAction(playing ? R.drawable.icon_pause : R.drawable.icon_play, playing ? "暂停" : "播放",
                        serviceIntent(ACTION_TOGGLE, 1))
                .addAction(android.R.drawable.ic_menu_close_clear_cancel, "关闭", serviceIntent(ACTION_CLOSE, 2));
        // Tapping the notification opens the app's launcher activity; without one, the
        // notification has no tap action.
        Intent launch = getPackageManager().getLaunchIntentForPackage(getPackageName());
        if (launch != null) {
            builder.setContentIntent(PendingIntent.getActivity(this, 0, launch, pendingFlags()));
        }
        return builder.build();
    }

    /** Shows the notification while a sound is loaded, and takes it down otherwise. */
    private void updateNotification() {
        // stopForeground(true) also removes the notification, and the service itself keeps running
        // in the background.
        if (reset) {
            stopForeground(true);
        } else {
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).notify(NOTIFY_ID, notification());
        }
    }

    private PendingIntent serviceIntent(String action, int requestCode) {
        // The same action and request code give back the same PendingIntent, refreshed in place by
        // FLAG_UPDATE_CURRENT.
        Intent intent = new Intent(this, MusicService.class).setAction(action);
        return PendingIntent.getService(this, requestCode, intent, pendingFlags());
    }

    private static int pendingFlags() {
        // FLAG_IMMUTABLE exists only from Android M on, hence the version check.
        return PendingIntent.FLAG_UPDATE_CURRENT
                | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0);
    }

    @Override
    public void onDestroy() {
        mediaPlayer.release();
        stopForeground(true);
        super.onDestroy();
    }

    public class Mybind extends Binder {

        /** Pauses what plays, resumes what is paused, and plays a stopped sound again. */
        public void play() {
            if (reset) {
                // A stopped sound is loaded again from the start, with the timer at 0.
                if (!TextUtils.isEmpty(path)) prepare();
            } else if (prepared) {
                if (mediaPlayer.isPlaying()) pause();
                else start();
            }
        }

        /** Stops and unloads; play() loads the same sound again. */
        public void stop() {
            if (reset) return;
            // stop() is called only on a prepared player, since the player rejects it while
            // preparing; reset() works in any state.
            if (prepared) mediaPlayer.stop();
            mediaPlayer.reset();
            prepared = false;
            reset = true;
            playingSince = -1;
            playedMillis = 0;
            EventBus.getDefault().post(new UpdateMusicStatusEvent(STATUS_STOP));
            updateNotification();
        }

        /** ms */
        public void seekTo(int position) {
            // Ignored while loading, for example when a seek bar is moved before onPrepared.
            if (prepared) mediaPlayer.seekTo(position);
        }

        /** ms; 0 until the sound is loaded. */
        public int getMusicDuration() {
            return prepared ? mediaPlayer.getDuration() : 0;
        }

        /** ms; 0 until the sound is loaded. */
        public int getMusicCurrentPosition() {
            return prepared ? mediaPlayer.getCurrentPosition() : 0;
        }

        /**
         * True when no track is loaded (nothing, or only the scene's sound), so the home screen may
         * start its scene again, e.g. another scene or with the music switched off.
         */
        public boolean isReset() {
            // Example: while a scene plays this gives true, and while a track is paused it gives
            // false.
            return reset || scene;
        }

        /** Resumes the scene's sound after something else paused it. */
        public void playScene() {
            if (scene && prepared && !mediaPlayer.isPlaying()) start();
        }

        /** Pauses the scene's sound while something else (a video) plays. */
        public void pauseScene() {
            if (scene && prepared && mediaPlayer.isPlaying()) pause();
        }

        /** The track's resource id; null for a scene. */
        public String getResourceId() {
            return scene ? null : resourceId;
        }

        /** Seconds listened to the current track. */
        public int getPlayTimer() {
            return playSeconds();
        }

        public String getSku() {
            return skuId;
        }
    }
}
