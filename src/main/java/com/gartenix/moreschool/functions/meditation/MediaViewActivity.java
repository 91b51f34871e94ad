/*
 * Plays a video from the "url" extra on a SurfaceView, muted and looping, and closes the screen
 * when the view is tapped. initViews creates the MediaPlayer and registers the surface callback;
 * playback is configured only in surfaceCreated, once there is a surface to draw on. A white
 * background covers the surface until the first frame renders, and the progress indicator shown in
 * initViews is dismissed then or by a 5-second fallback. onDestroy stops and releases the player.
 */
package com.gartenix.moreschool.functions.meditation;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import androidx.annotation.NonNull;

import com.gartenix.moreschool.R;
import com.gartenix.moreschool.basics.App;
import com.gartenix.moreschool.functions.BaseActivity;
import com.gartenix.moreschool.utils.Utils;

public class MediaViewActivity extends BaseActivity implements View.OnClickListener ,SurfaceHolder.Callback {
    String url;
    MediaPlayer mediaPlayer;
    SurfaceView videoView;

    /**
     * Launch helper that passes the video address as the "url" extra.
     */
    public static void strat(Context context, String loadUrl) {
        Intent intent = new Intent(context, MediaViewActivity.class);
        intent.putExtra("url",loadUrl);
        context.startActivity(intent);
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_media_view;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initViews() {
        this.url = getIntent().getStringExtra("url");
        mediaPlayer = new MediaPlayer();
        videoView =  findViewById(R.id.sufaceview);
        // Keeps the screen awake while the surface is shown.
        videoView.getHolder().setKeepScreenOn(true);
        videoView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        videoView.getHolder().addCallback(this);
        videoView.setOnClickListener(this);
        showProgress();
    }

    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.sufaceview){ //关闭页面
            finish();
        }
    }

    @Override
    public void surfaceCreated(@NonNull SurfaceHolder holder) {
        // Returns the player to its idle state, so setDataSource is accepted even when the surface
        // is created again for the same player.
        mediaPlayer.reset();
        mediaPlayer.setDisplay(videoView.getHolder());
        // With no URL nothing is configured, and the progress indicator stays until the screen
        // closes.
        if (Utils.notNull(url)) {
            try {
                // Fallback that closes the progress indicator after 5000 ms even if rendering has
                // not started.
                videoView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgress();
                    }
                },5000);
                //开始播放前先显示白色背景
                videoView.setBackgroundColor(Color.WHITE);
                // The player is given the address the app's proxy returns for this URL rather than
                // the URL itself.
                String proxyUrl = App.Companion.getApp().getProxy(this).getProxyUrl(url);
                mediaPlayer.setDataSource(proxyUrl);
                // Scales to fill the surface while keeping the aspect ratio and cropping the
                // overflow; a volume of 0, 0 mutes both channels.
                mediaPlayer.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
                mediaPlayer.setLooping(true);
                mediaPlayer.setVolume(0, 0);
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mediaPlayer) {
                        mediaPlayer.start();
                        // Attached only after start; it reacts only to the first-rendered-frame
                        // event, and returning true marks the event as handled.
                        mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                            @Override
                            public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
                                if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {//真正开始播放
                                    //去掉背景
                                    videoView.setBackgroundColor(Color.TRANSPARENT);
                                    videoView.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            dismissProgress();
                                        }
                                    },500);
                                }
                                return true;
                            }
                        });
                    }
                });
                // Prepares in the background, and onPrepared starts playback when ready;
                // exceptions thrown while configuring are only printed.
                mediaPlayer.prepareAsync();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void surfaceChanged(@NonNull SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(@NonNull SurfaceHolder holder) {

    }

    /**
     * Stops the player only if it is playing, then releases it; any exception during teardown is
     * swallowed so closing always completes.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            if (null != mediaPlayer) {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
                mediaPlayer.release();
            }
        } catch (Exception e) {
        }
    }
}
