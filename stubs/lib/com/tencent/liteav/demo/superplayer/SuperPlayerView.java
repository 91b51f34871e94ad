// Stand-in for the SuperPlayer video player (com.tencent.liteav.demo.superplayer): a player view that keeps play/pause/seek/mode state without decoding or drawing video, with a plain control bar.
package com.tencent.liteav.demo.superplayer;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.liteav.demo.superplayer.model.entity.VideoQuality;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays a SuperPlayerModel the way the player reports it, without decoding: onPlayLoading at once,
 * onPlayBegin once the main looper runs, then onPlayProgress every second of play (the position
 * advancing by the chosen speed; the duration is unknown without decoding, so it is reported as
 * 0). onPause/onResume pause and resume (onPlayPause/onPlayResume), stopPlay and resetPlayer end
 * playback (onPlayStop), seeks move the position and report it, and mode switches report
 * onStartFullScreenPlay/onStopFullScreenPlay (or hand over to the ExternalFullScreenListener).
 * A plain bar along the bottom holds the player's buttons: pause/play, next (onNextPlay), speed
 * (1x, 1.25x, 1.5x, 2x in turn), quality (the model's qualities in turn, shown when it has several),
 * cast (onDlnaButtonClick), share (onShare) and full screen (switchPlayMode either way).
 */
public class SuperPlayerView extends FrameLayout {

    public interface OnSuperPlayerViewCallback {
        void onStartFullScreenPlay();

        void onStopFullScreenPlay();

        void onClickFloatCloseBtn();

        void onClickSmallReturnBtn();

        void onStartFloatWindowPlay();

        void onPlayBegin(String name);

        void onPlayPause();

        void onPlayResume();

        void onPlayStop();

        void onPlayProgress(long current, long duration);

        void onPlayLoading();

        void onNextPlay();

        void onDlnaButtonClick();

        default void onShare() {
        }
    }

    public interface ExternalFullScreenListener {
        void handleExternalFullScreen();
    }

    private enum State { IDLE, LOADING, PLAYING, PAUSED }

    /** Settings the app makes for the end screen and full-screen handling. */
    public boolean isNeedShowEndLayout;
    public boolean isIgnoreFullScreenTransform;
    public boolean isExtraFullScreenMode;
    /** The video's size as the app knows it; there is no decoder to measure it. */
    public int vWidth;
    public int vHeight;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnSuperPlayerViewCallback callback;
    private ExternalFullScreenListener externalFullScreenListener;
    private SuperPlayerDef.PlayerMode playerMode = SuperPlayerDef.PlayerMode.WINDOW;
    private State state = State.IDLE;
    private boolean begun;
    private String name;
    private String playURL;
    private List<VideoQuality> qualities;
    private long positionMs;
    private long startPositionMs;
    private float speed = 1f;
    private static final float[] SPEEDS = {1f, 1.25f, 1.5f, 2f};

    private final LinearLayout bar = new LinearLayout(getContext());
    private final TextView playButton = button("播放", v -> {
        if (state == State.PAUSED) onResume();
        else onPause();
    });
    private final TextView nextButton = button("下一集", v -> {
        if (callback != null) callback.onNextPlay();
    });
    private final TextView speedButton = button("1.0x", v -> {
        int i = 0;
        while (SPEEDS[i] != speed && i < SPEEDS.length - 1) i++;
        speedChange(SPEEDS[(i + 1) % SPEEDS.length]);
    });
    private final TextView qualityButton = button("清晰度", v -> onQualityChange(qualities.get((qualityIndex() + 1) % qualities.size())));
    private final TextView castButton = button("投屏", v -> {
        if (callback != null) callback.onDlnaButtonClick();
    });
    private final TextView shareButton = button("分享", v -> {
        if (callback != null) callback.onShare();
    });
    private final TextView fullScreenButton = button("全屏", v -> switchPlayMode(
            playerMode == SuperPlayerDef.PlayerMode.FULLSCREEN ? SuperPlayerDef.PlayerMode.WINDOW : SuperPlayerDef.PlayerMode.FULLSCREEN));

    private final Runnable begin = () -> {
        setState(State.PLAYING);
        begun = true;
        if (callback != null) callback.onPlayBegin(name);
        scheduleTick();
    };

    private final Runnable tick = () -> {
        // Without a duration, the position here grows with no end and playback never finishes by
        // itself, whereas SuperPlayer stops at the end of the video.
        if (state != State.PLAYING) return;
        positionMs += (long) (1000 * speed);
        reportProgress();
        scheduleTick();
    };

    public SuperPlayerView(Context context) {
        super(context);
        addBar();
    }

    public SuperPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addBar();
    }

    public SuperPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        addBar();
    }

    public void setPlayerViewCallback(OnSuperPlayerViewCallback callback) {
        this.callback = callback;
    }

    public void setExternalFullScreenListener(ExternalFullScreenListener listener) {
        externalFullScreenListener = listener;
    }

    /** Starts the model: its videoId (file id) if set, else multiURLs[playDefaultIndex], else url. */
    public void playWithModel(SuperPlayerModel model) {
        // appId is never read here; SuperPlayer uses it with the file id to ask its
        // video-on-demand service for the stream URLs.
        cancelPlayback();
        name = null;
        playURL = null;
        qualities = null;
        if (model != null && model.videoId != null && model.videoId.fileId != null && !model.videoId.fileId.isEmpty()) {
            name = model.videoId.fileId; // the URL would come from the video cloud, which is not reachable,
            if (name.startsWith("http")) playURL = name; // unless the file id is a URL itself
        } else if (model != null && model.multiURLs != null && !model.multiURLs.isEmpty()) {
            qualities = new ArrayList<>();
            for (SuperPlayerModel.SuperPlayerURL u : model.multiURLs) qualities.add(new VideoQuality(u.qualityName, u.url));
            int index = model.playDefaultIndex >= 0 && model.playDefaultIndex < model.multiURLs.size() ? model.playDefaultIndex : 0;
            playURL = model.multiURLs.get(index).url;
            name = playURL;
        } else if (model != null && model.url != null && !model.url.isEmpty()) {
            playURL = model.url;
            name = playURL;
        }
        qualityButton.setVisibility(qualities != null && qualities.size() > 1 ? VISIBLE : GONE);
        if (qualities != null) qualityButton.setText(qualities.get(qualityIndex()).title);
        if (name == null) {
            setState(State.IDLE);
            return;
        }
        positionMs = startPositionMs;
        startPositionMs = 0;
        load();
    }

    public String getPlayURL() {
        return playURL;
    }

    /** One entry per multiURLs entry of the playing model; null when it has none. */
    public List<VideoQuality> getVideoQualityList() {
        return qualities;
    }

    /** Switches the stream to the chosen quality; playback goes on from the same position. */
    public void onQualityChange(VideoQuality quality) {
        // Only the URL and the label change in this stub; SuperPlayer switches the decoded stream.
        if (quality == null || quality.url == null) return;
        playURL = quality.url;
        qualityButton.setText(quality.title);
    }

    /**
     * Only the step of the position counter and the label change here; SuperPlayer also sets the
     * decoder's playback rate.
     */
    public void speedChange(float speed) {
        if (speed <= 0) return;
        this.speed = speed;
        speedButton.setText(speed + "x");
    }

    public void onPause() {
        if (state != State.LOADING && state != State.PLAYING) return;
        handler.removeCallbacks(begin);
        handler.removeCallbacks(tick);
        setState(State.PAUSED);
        if (callback != null) callback.onPlayPause();
    }

    public void onResume() {
        if (state != State.PAUSED) return;
        if (!begun) {
            load();
            return;
        }
        setState(State.PLAYING);
        if (callback != null) callback.onPlayResume();
        scheduleTick();
    }

    /** Moves to the given second; before anything is loaded it becomes the start of the next play. */
    public void setSeekPos(int seconds) {
        if (state == State.IDLE) {
            startPositionMs = Math.max(0, seconds) * 1000L;
            return;
        }
        positionMs = Math.max(0, seconds) * 1000L;
        if (begun) reportProgress();
    }

    public void seekToPosition(int seconds) {
        setSeekPos(seconds);
    }

    public void stopPlay() {
        boolean wasPlaying = state != State.IDLE;
        cancelPlayback();
        if (wasPlaying && callback != null) callback.onPlayStop();
    }

    /** Stops playback and forgets the model. */
    public void resetPlayer() {
        stopPlay();
        name = null;
        playURL = null;
        qualities = null;
        positionMs = 0;
        startPositionMs = 0;
    }

    /** Stops for good without reporting anything further. */
    public void release() {
        cancelPlayback();
        callback = null;
        externalFullScreenListener = null;
    }

    public SuperPlayerDef.PlayerMode getPlayerMode() {
        return playerMode;
    }

    /** Full screen goes to the ExternalFullScreenListener when one is set; otherwise the mode changes and is reported. */
    public void switchPlayMode(SuperPlayerDef.PlayerMode mode) {
        if (mode == null || mode == playerMode) return;
        if (mode == SuperPlayerDef.PlayerMode.FULLSCREEN && externalFullScreenListener != null) {
            externalFullScreenListener.handleExternalFullScreen();
            return;
        }
        playerMode = mode;
        if (callback == null) return;
        if (mode == SuperPlayerDef.PlayerMode.FULLSCREEN) callback.onStartFullScreenPlay();
        else callback.onStopFullScreenPlay();
    }

    public void goToFullScreen() {
        switchPlayMode(SuperPlayerDef.PlayerMode.FULLSCREEN);
    }

    public void fullScreen(boolean enable) {
        switchPlayMode(enable ? SuperPlayerDef.PlayerMode.FULLSCREEN : SuperPlayerDef.PlayerMode.WINDOW);
    }

    public void rotateScreenOrientation(SuperPlayerDef.Orientation orientation) {
        if (orientation == SuperPlayerDef.Orientation.PORTRAIT && getContext() instanceof Activity) {
            ((Activity) getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    public int getVideoWidth() {
        return vWidth;
    }

    public int getVideoHeight() {
        return vHeight;
    }

    // The calls below arrange the player's own controls; those for buttons the bar has act on them.

    public void setVideoInfo(boolean audition, boolean singleVideo, boolean showHint) {
    }

    public void showFullScreen(boolean show) {
    }

    public void showWindowPlayerMoreBtn(boolean show) {
    }

    public void hideFullScreenButton() {
        fullScreenButton.setVisibility(GONE);
    }

    public void useHigherToolsBar() {
    }

    public void dismissShareIcon() {
        shareButton.setVisibility(GONE);
    }

    public void setTitleBarInSmallLayoutHidden(boolean hidden) {
    }

    public void setBottomLayoutMarginEnd(boolean marginEnd) {
    }

    public void showBar() {
        bar.setVisibility(VISIBLE);
    }

    public void hideBar() {
        bar.setVisibility(GONE);
    }

    public void onlyShowPlayBar() {
    }

    private void load() {
        setState(State.LOADING);
        begun = false;
        if (callback != null) callback.onPlayLoading();
        handler.post(begin);
    }

    private void cancelPlayback() {
        handler.removeCallbacks(begin);
        handler.removeCallbacks(tick);
        setState(State.IDLE);
        begun = false;
    }

    private void scheduleTick() {
        handler.removeCallbacks(tick);
        handler.postDelayed(tick, 1000);
    }

    private void reportProgress() {
        if (callback != null) callback.onPlayProgress(positionMs / 1000, 0);
    }

    private void setState(State state) {
        this.state = state;
        playButton.setText(state == State.PAUSED || state == State.IDLE ? "播放" : "暂停");
    }

    /** The entry of the quality list that plays now. */
    private int qualityIndex() {
        for (int i = 0; i < qualities.size(); i++) if (qualities.get(i).url.equals(playURL)) return i;
        return 0;
    }

    private TextView button(String text, OnClickListener click) {
        TextView b = new TextView(getContext());
        b.setText(text);
        b.setTextColor(Color.WHITE);
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        b.setPadding(pad, pad, pad, pad);
        b.setOnClickListener(click);
        bar.addView(b);
        return b;
    }

    /** The bar along the bottom, scrolling sideways where the player is narrower than its buttons. */
    private void addBar() {
        bar.setBackgroundColor(0x99000000);
        qualityButton.setVisibility(GONE);
        HorizontalScrollView scroll = new HorizontalScrollView(getContext());
        scroll.addView(bar);
        addView(scroll, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }
}
