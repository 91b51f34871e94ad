/*
 * Previews a meditation scene's background video, muted and looping, on a full-screen SurfaceView
 * under the scene's title. The scene arrives in the intent; initData creates the player and
 * registers for surface callbacks, and surfaceCreated sets the data source once and prepares
 * asynchronously. When the first frame renders, the white background is cleared and the progress
 * indicator is dismissed. Save returns the scene to the caller with RESULT_OK, close finishes
 * without a result, and the activity lifecycle pauses, resumes and releases the player.
 */
package com.gartenix.moreschool.functions.meditation;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.gartenix.moreschool.R;
import com.gartenix.moreschool.basics.App;
import com.gartenix.moreschool.entities.response.UserScene;
import com.gartenix.moreschool.functions.BaseActivity;

import java.io.IOException;

public class UserSceneReviewActivity extends BaseActivity implements View.OnClickListener, SurfaceHolder.Callback {
    private MediaPlayer mediaPlayer;
    SurfaceView videoView;
    TextView title_tv;
    UserScene userScene = null;
    /**
     * surfaceCreated can run again when the surface is recreated, and MediaPlayer accepts
     * setDataSource only once, in its idle state. This flag makes the later runs only reattach the
     * display.
     */
    private boolean dataSourceSet = false;

    @Override
    public int getContentViewId() {
        return R.layout.act_scene_review;
    }

    @Override
    public void initViews() {
        videoView = findViewById(R.id.sv_bg);
        title_tv = findViewById(R.id.title_tv);
        // The white background covers the surface until video frames arrive. It is made
        // transparent on MEDIA_INFO_VIDEO_RENDERING_START.
        videoView.setBackgroundColor(Color.WHITE);
        findViewById(R.id.close).setOnClickListener(this);
        findViewById(R.id.save_tv).setOnClickListener(this);
    }

    @Override
    public void initData() {
        // Without a scene extra, no player or surface callback is created, so the lifecycle
        // methods below find mediaPlayer null and skip it.
        if (getIntent().getSerializableExtra("scene") != null) {
            userScene = (UserScene) getIntent().getSerializableExtra("scene");
            videoView.getHolder().setKeepScreenOn(true);
            videoView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
            videoView.getHolder().addCallback(this);
            mediaPlayer = new MediaPlayer();
            title_tv.setText(userScene.name);
            // Dismissed on the first rendered frame, or at once in surfaceCreated when the scene
            // has no video.
            showProgress();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mediaPlayer != null) {
            mediaPlayer.start();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mediaPlayer != null && mediaPlayer.isPlaying()) { // 播放暂停
            mediaPlayer.pause();
        }
    }


    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        // mediaPlayer is non-null here because this callback is registered only in initData, after
        // the player is created. The display is attached on every surface creation, including
        // recreations.
        mediaPlayer.setDisplay(videoView.getHolder());
        if (dataSourceSet) {
            return;
        }
        if (userScene != null && !TextUtils.isEmpty(userScene.backvideo)) {
            try {
                // The player streams from the URL returned by the app's proxy, not from the raw
                // backvideo address.
                String proxyUrl = App.Companion.getApp().getProxy(this).getProxyUrl(userScene.backvideo);
                mediaPlayer.setDataSource(proxyUrl);
                dataSourceSet = true;
                mediaPlayer.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
                mediaPlayer.setLooping(true);
                // Both channels are set to zero, so the preview plays silently.
                mediaPlayer.setVolume(0f, 0f); // 设置静音
                mediaPlayer.prepareAsync();
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        // 当准备结束后 播放视频
                        mediaPlayer.start();
                        mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                            @Override
                            public boolean onInfo(MediaPlayer player, int what, int extra) {
                                if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                                    // Clearing the background only when rendering starts avoids
                                    // showing an empty surface before the first frame.
                                    videoView.setBackgroundColor(Color.TRANSPARENT);
                                    dismissProgress();
                                }
                                return true;
                            }
                        });
                    }
                });
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            dismissProgress();
        }

    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {

    }

    @Override
    protected void onDestroy() {
        // Stops only if playing, then releases the player and nulls the field. Exceptions during
        // teardown are swallowed.
        super.onDestroy();
        try {
            if (mediaPlayer != null) {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
                mediaPlayer.release();
                mediaPlayer = null;
            }
        } catch (Exception e) {
        }
    }

    public static void start(Activity activity, UserScene scene) {
        Intent intent = new Intent(activity, UserSceneReviewActivity.class);
        intent.putExtra("scene", scene);
        // Request code 900 is what UserSceneActivity.onActivityResult checks before applying the
        // returned scene.
        activity.startActivityForResult(intent, 900);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close:
                finish();
                break;
            case R.id.save_tv:
                Intent intent = new Intent();
                // Returns the scene received in the intent, and the caller sends it to the server
                // as the user's choice.
                intent.putExtra("scene", userScene);
                setResult(Activity.RESULT_OK, intent);
                finish();
                break;
        }

    }
}
