/*
 * Shows the detail and player screen for one audio resource. initData registers for EventBus
 * events and requests the details; every reply goes through showDetails, which fills the views,
 * starts and binds MusicService, and restarts a looping pan-and-zoom animation on the background
 * image. Once the service connects, a one-second Timer reads position and duration from the binder
 * and writes them to the progress bar and elapsed-time label. playInfoDetails, resourceId and
 * mybind are shared by the click handlers, the network callbacks and the event handlers. The state
 * they hold stays null until the first successful response and the first service connection.
 */
package com.gartenix.moreschool.functions.meditation;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Rect;
import android.media.AudioManager;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gartenix.moreschool.R;
import com.gartenix.moreschool.adapters.OnItemSelectListener;
import com.gartenix.moreschool.adapters.TimerDownAdapter;
import com.gartenix.moreschool.entities.basics.PEntity;
import com.gartenix.moreschool.entities.response.DataEntity;
import com.gartenix.moreschool.entities.response.MeditationComment;
import com.gartenix.moreschool.entities.response.PlayInfoDetails;
import com.gartenix.moreschool.event.CommentCountEvent;
import com.gartenix.moreschool.event.MusicCountDownEvent;
import com.gartenix.moreschool.event.MusicPlayEvent;
import com.gartenix.moreschool.event.NextResourceMusicEvent;
import com.gartenix.moreschool.event.StopMusicEvent;
import com.gartenix.moreschool.event.UpdateMusicStatusEvent;
import com.gartenix.moreschool.functions.BaseActivity;
import com.gartenix.moreschool.functions.login.LoginActivity;
import com.gartenix.moreschool.functions.meditation.dialog.MeditationCommentListDialog;
import com.gartenix.moreschool.network.convert.ResponseCallback;
import com.gartenix.moreschool.serice.MusicService;
import com.gartenix.moreschool.utils.AndroidUtils;
import com.gartenix.moreschool.utils.DateHelp;
import com.gartenix.moreschool.utils.Utils;
import com.gartenix.moreschool.utils.data.SharedPreferencesUtil;
import com.gartenix.moreschool.utils.ui.ScreenUtil;
import com.gartenix.moreschool.widgets.bitmap.GlideLoadUtil;
import com.gartenix.moreschool.widgets.dialog.ShareDialog;
import com.gartenix.moreschool.widgets.dialog.SimpleDialog;
import com.lljjcoder.style.citylist.Toast.ToastUtils;

import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

/**
 * 详情
 */

public class PlayDetailsActivity extends BaseActivity implements OnItemSelectListener, View.OnClickListener, SeekBar.OnSeekBarChangeListener, Animator.AnimatorListener, View.OnTouchListener {


    View top_layout;
    View parent_layout;
    View bg_gradien;
    View timer_down_layout;
    /**
     * Lists the sleep-countdown choices; a tapped item comes back through onSelect because this
     * activity is passed as the listener.
     */
    TimerDownAdapter timerDownAdapter;
    RecyclerView timer_down_recyclerview;
    ImageView time_loop_btn;
    View play_layout;
    ImageView animator_image;
    ImageView collect_iv;
    TextView title_tv;
    ImageView head_image;
    TextView content_tv;
    View content_layout;
    ImageView play_btn;
    ImageView stop_btn;
    /**
     * Timer that drives updateProgress once a second; it is created in startTimer and cancelled in
     * onDestroy.
     */
    Timer timer;
    SeekBar seekbar;
    SeekBar setting_seekbar;
    TimerTask task;
    TextView time_tv;
    TextView total_time_tv;
    TextView time_long_tv;
    /**
     * Stays null until a details request returns data, and is kept unchanged when a later request
     * fails. doCollect, doLike, showShare, getCommentList and the play and stop buttons check it
     * for null before use.
     */
    PlayInfoDetails playInfoDetails;
    String skuId;
    /**
     * Starts as the intent extra (null when absent), is then replaced by play_resource_id in
     * showDetails and by the id in NextResourceMusicEvent; it is sent to the service and to the
     * comment list request.
     */
    String resourceId;
    /**
     * Last playback position read from the binder, in milliseconds, since it is divided by 1000
     * before being shown as a time.
     */
    int currentProgress;
    TextView like_btn;//点赞
    TextView comment_btn;//评论
    TextView setting_name_tv;
    TextView setting_content;
    TextView comment_tips;
    ShareDialog shareDialog;
    View setting_layout;//播放人信息
    /**
     * Fifteen-second countdown that shows comment_tips near its end and hides it when it finishes;
     * onDestroy cancels it.
     */
    CountDownTimer prepareCoutDownTimer;
    /**
     * Binder of MusicService; it stays null until onServiceConnected, so the play and stop clicks
     * check it first.
     */
    MusicService.Mybind mybind;
    ImageView setting_image_iv;
    AudioManager audio;
    View seekbar_layout;
    View setting_seekbar_layout;
    /**
     * Six-step background animation; onAnimationEnd restarts it, so it loops until its listener is
     * removed.
     */
    AnimatorSet baseAnimatorSet;
    /**
     * Built once on the first initService call and reused for later binds; onDestroy unbinds it
     * when it is non-null.
     */
    ServiceConnection serviceConnection;

    /**
     * Sends a user who is not logged in to LoginActivity, passing the ids under the keys "sku" and
     * "resourceId", and otherwise opens this screen with "skuId" and "resourceId".
     */
    public static void start(Context context, String skuId, String resourceId) {
        if(!AndroidUtils.isLogin(context)) {
            Intent intent = new Intent(context, LoginActivity.class);
            intent.putExtra("sku", skuId);
            intent.putExtra("resourceId", resourceId);
            context.startActivity(intent);
            return;
        }
        Intent intent = new Intent(context, PlayDetailsActivity.class);
        intent.putExtra("skuId", skuId);
        intent.putExtra("resourceId", resourceId);
        context.startActivity(intent);
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_play_details;
    }

    @Override
    public boolean getCancelable() {
        return false;
    }

    @Override
    public void initViews() {
        time_loop_btn = findViewById(R.id.time_loop_btn);
        comment_tips = findViewById(R.id.comment_tips);
        timer_down_recyclerview = findViewById(R.id.timer_down_recyclerview);
        timer_down_layout = findViewById(R.id.timer_down_layout);
        animator_image = findViewById(R.id.bg_image);
        content_layout = findViewById(R.id.content_layout);
        parent_layout = findViewById(R.id.parent_layout);
        top_layout = findViewById(R.id.top_layout);
        bg_gradien = findViewById(R.id.bg_gradien);
        collect_iv = findViewById(R.id.collect_iv);
        title_tv = findViewById(R.id.title_tv);
        head_image = findViewById(R.id.head_image);
        content_tv = findViewById(R.id.content_tv);
        play_btn = findViewById(R.id.play_btn);
        stop_btn = findViewById(R.id.stop_btn);
        like_btn = findViewById(R.id.like_btn);
        comment_btn = findViewById(R.id.comment_btn);
        time_tv = findViewById(R.id.time_tv);
        total_time_tv = findViewById(R.id.total_time_tv);
        seekbar = findViewById(R.id.seekbar);
        seekbar_layout = findViewById(R.id.seekbar_layout);
        setting_layout = findViewById(R.id.setting_layout);
        setting_image_iv = findViewById(R.id.setting_image_iv);
        setting_name_tv = findViewById(R.id.setting_name_tv);
        setting_content = findViewById(R.id.setting_content);
        time_long_tv = findViewById(R.id.time_long_tv);
        play_layout = findViewById(R.id.play_layout);
        setting_seekbar = findViewById(R.id.setting_seekbar);
        setting_seekbar_layout = findViewById(R.id.setting_seekbar_layout);
        audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Only the volume bar is wired here; the playback bar's listener needs mybind and is
        // attached in onServiceConnected.
        setting_seekbar.setOnSeekBarChangeListener(this);
        initListener();
    }

    @Override
    public void initData() {
        EventBus.getDefault().register(this);
        shareDialog = new ShareDialog(this);
        skuId = getIntent().getStringExtra("skuId");

        // A missing extra leaves resourceId null, and getDetails then sends null for it.
        if(getIntent().getStringExtra("resourceId") != null) {
            resourceId = getIntent().getStringExtra("resourceId");
        }
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        timer_down_recyclerview.setHasFixedSize(true);
        timer_down_recyclerview.setLayoutManager(linearLayoutManager);
        timerDownAdapter = new TimerDownAdapter(this, this);
        timer_down_recyclerview.setAdapter(timerDownAdapter);

        // The saved play mode defaults to true; true shows the single-play icon and false the loop
        // icon, the same mapping that the time_loop_btn click uses after it flips the value.
        boolean singleLoop = (Boolean) SharedPreferencesUtil.INSTANCE.getParam("singleLoop", true);
        time_loop_btn.setImageResource(singleLoop ? R.drawable.icon_music_single_play : R.drawable.icon_music_loop_play);

        getDetails();

    }

    /**
     * Every button goes to onClick. Touches on the three layouts toggle the overlay in onTouch,
     * and each seek bar's surrounding layout forwards touches to it with an enlarged hit area.
     */
    private void initListener() {
        findViewById(R.id.play_person_btn).setOnClickListener(this);
        findViewById(R.id.play_setting_btn).setOnClickListener(this);
        findViewById(R.id.goblack_iv).setOnClickListener(this);
        findViewById(R.id.share_iv).setOnClickListener(this);
        findViewById(R.id.play_btn).setOnClickListener(this);
        findViewById(R.id.stop_btn).setOnClickListener(this);
        findViewById(R.id.play_info_layout).setOnClickListener(this);
        findViewById(R.id.cancel_timer_down_btn).setOnClickListener(this);
        findViewById(R.id.time_down_btn).setOnClickListener(this);
        setting_layout.setOnClickListener(this);
        play_layout.setOnClickListener(this);
        collect_iv.setOnClickListener(this);
        like_btn.setOnClickListener(this);
        comment_btn.setOnClickListener(this);
        content_layout.setOnTouchListener(this);
        top_layout.setOnTouchListener(this);
        parent_layout.setOnTouchListener(this);
        time_loop_btn.setOnClickListener(this);
        setSeekBarTouch(seekbar, seekbar_layout);
        setSeekBarTouch(setting_seekbar, setting_seekbar_layout);

    }


    //背景图动画
    private void initAnimator() {
        // endX and endY are how far a screen-sized image scaled to 1.5 reaches past each edge; on
        // a 1080-pixel-wide screen endX = (1620 - 1080) / 2 = 270.
        float startX = 0;
        float startY = 0;
        float endX = (ScreenUtil.getScreenWidth(this) * 1.5f - ScreenUtil.getScreenWidth(this)) / 2;
        float endY = (ScreenUtil.getScreenHeight(this) * 1.5f - ScreenUtil.getScreenHeight(this)) / 2;
        AnimatorSet scaleUpAnimatorSet = new AnimatorSet();//变大
        // With one target value these scale animators start from the current scale, so each cycle
        // zooms from 1.0 to 1.5 and scaleBack returns it to 1.0.
        ObjectAnimator scaleUpX = ObjectAnimator.ofFloat(animator_image, "scaleX", 1.5f);
        ObjectAnimator scaleUpY = ObjectAnimator.ofFloat(animator_image, "scaleY", 1.5f);
        AnimatorSet translationRightDow = new AnimatorSet();//向右下
        ObjectAnimator right_down_X = ObjectAnimator.ofFloat(animator_image, "translationX", startX, endX);//平移
        ObjectAnimator right_down_Y = ObjectAnimator.ofFloat(animator_image, "translationY", startY, endY);//平移
        AnimatorSet translationLeftTop = new AnimatorSet();//向左上
        ObjectAnimator left_top_X = ObjectAnimator.ofFloat(animator_image, "translationX", endX, startX);//平移
        ObjectAnimator left_top_Y = ObjectAnimator.ofFloat(animator_image, "translationY", endY, startY);//平移
        AnimatorSet translationLeftDown = new AnimatorSet();//向左下
        // The left-down step starts from the origin because the step before it, left-top, ends
        // back at (0, 0); right-top then returns from (-endX, endY) to the origin.
        ObjectAnimator left_down_X = ObjectAnimator.ofFloat(animator_image, "translationX", startX, -endX);//平移
        ObjectAnimator left_down_Y = ObjectAnimator.ofFloat(animator_image, "translationY", startY, endY);//平移
        AnimatorSet translationRightTop = new AnimatorSet();//向右上
        ObjectAnimator right_top_X = ObjectAnimator.ofFloat(animator_image, "translationX", -endX, startX);//平移
        ObjectAnimator right_top_Y = ObjectAnimator.ofFloat(animator_image, "translationY", endY, startY);//平移
        AnimatorSet scaleBackAnimatorSet = new AnimatorSet();//变小
        ObjectAnimator scaleBackX = ObjectAnimator.ofFloat(animator_image, "scaleX", 1.0f);
        ObjectAnimator scaleBackY = ObjectAnimator.ofFloat(animator_image, "scaleY", 1.0f);

        //PlayTogether 同时执行两个动画
        translationRightDow.playTogether(right_down_X, right_down_Y);
        translationLeftTop.playTogether(left_top_X, left_top_Y);
        translationLeftDown.playTogether(left_down_X, left_down_Y);
        translationRightTop.playTogether(right_top_X, right_top_Y);
        scaleUpAnimatorSet.playTogether(scaleUpX, scaleUpY);
        scaleBackAnimatorSet.playTogether(scaleBackX, scaleBackY);
        // initAnimator runs on every details load, for example after a next-resource event. The
        // old set's listener is removed before cancel because cancelling fires onAnimationEnd,
        // which would otherwise start the set again.
        if(baseAnimatorSet != null) {
            baseAnimatorSet.removeListener(this);
            baseAnimatorSet.cancel();
            baseAnimatorSet = null;
        }
        baseAnimatorSet = new AnimatorSet();
        // An AnimatorSet duration is applied to each child, so each of the six steps takes 10
        // seconds and one full cycle takes 60 seconds.
        baseAnimatorSet.setDuration(10000); //设置执行的时间
        //PlaySequentially 按顺序执行动画
        baseAnimatorSet.playSequentially(scaleUpAnimatorSet, translationRightDow,
                translationLeftTop, translationLeftDown, translationRightTop, scaleBackAnimatorSet);
        baseAnimatorSet.start();
        // The listener is added after start, so its onAnimationEnd restarts the set each time the
        // sixth step finishes, which makes the cycle loop.
        baseAnimatorSet.addListener(this);
    }

    /**
     * 获取详细信息
     */
    private void getDetails() {
        // Success, server failure and network failure all end in showDetails, which dismisses the
        // progress shown here.
        showProgress();
        request.getPlayDetails(skuId, resourceId).enqueue(new ResponseCallback<DataEntity<PlayInfoDetails>>() {
            @Override
            public void onSuc(DataEntity<PlayInfoDetails> body) {
                // A response without data keeps the previous playInfoDetails, so showDetails
                // redraws the last loaded resource, or draws nothing on the first load.
                if(body.getData() != null) {
                    playInfoDetails = body.getData();
                }
                showDetails();
            }

            @Override
            public void onFailure(Call<DataEntity<PlayInfoDetails>> call, Throwable t) {
                super.onFailure(call, t);
                showDetails();
            }

            @Override
            public void onFail(DataEntity<PlayInfoDetails> body) {
                super.onFail(body);
                showDetails();
            }
        });
    }

    private void showDetails() {
        // When playInfoDetails is still null, only the progress is dismissed: no views are filled,
        // and neither the service nor the animation starts.
        dismissProgress();
        if(playInfoDetails != null) {
            showColloect();
            showLike();
            showComment();
            showCommentTips();
            //播放页面为单曲 不能切换播放模式
            if(playInfoDetails.type == 1) {
                time_loop_btn.setVisibility(View.GONE);
            } else {
                time_loop_btn.setVisibility(View.VISIBLE);
            }

            if(playInfoDetails.teacher != null) {
                setting_name_tv.setText(playInfoDetails.teacher.name);
                setting_content.setText(playInfoDetails.teacher.title);
            }
            if(playInfoDetails.resource != null) {
                // resourceId is taken from play_resource_id, not from resource.id, and this value
                // is what the service intent and the comment list use.
                resourceId = String.valueOf(playInfoDetails.play_resource_id);
                title_tv.setText(playInfoDetails.resource.name);
                content_tv.setText(playInfoDetails.resource.description);

                if(!TextUtils.isEmpty(playInfoDetails.resource.bg_img)) {
                    GlideLoadUtil.Companion.getInstance().displayCenterCornerImage(this, playInfoDetails.resource.bg_img, animator_image);
                }
                GlideLoadUtil.Companion.getInstance().displayCircleImage(this, playInfoDetails.resource.cover_img, head_image);
                // duration is in seconds, the same unit calculateTime gets elsewhere from
                // milliseconds divided by 1000, and integer division truncates it, so 90 shows
                // "1分钟" and 600 shows "10分钟".
                time_long_tv.setText(playInfoDetails.resource.duration / 60 + "分钟");
                total_time_tv.setText(DateHelp.calculateTime(playInfoDetails.resource.duration));
                // Playback starts only when the resource has a full path; otherwise the texts and
                // images still show, but no service is started or bound.
                if(playInfoDetails.resource.full_path != null) {
                    initService();//开启媒体服务
                }
            }
            // The background animation restarts whenever details exist, even when resource is
            // null.
            initAnimator();
        }

    }

    //收藏按钮
    private void showColloect() {
        // Only is_favorite equal to 1 shows the focused icon; any other value shows the normal
        // one.
        collect_iv.setImageResource(playInfoDetails.is_favorite == 1 ? R.drawable.icon_play_collect_focus : R.drawable.icon_play_collect_normal);
    }

    //点赞按钮
    private void showLike() {
        // The icon follows resource.is_like, and the number shown is resource.likes as loaded from
        // the server.
        like_btn.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(playInfoDetails.resource.is_like == 1 ? R.drawable.icon_play_like_focus : R.drawable.icon_play_like_normal), null, null);
        like_btn.setText(String.valueOf(playInfoDetails.resource.likes));
    }

    //评论按钮
    private void showComment() {
        comment_btn.setText(String.valueOf(playInfoDetails.resource.comments));//评论数
    }

    private void showShare() {
        // Does nothing before details have loaded or while the dialog is already open.
        if(Utils.notNull(playInfoDetails)) {
            if(shareDialog != null && !shareDialog.isShowing()) {
                shareDialog.setShareTitle(playInfoDetails.share_title);
                shareDialog.setShareImageUrl(playInfoDetails.share_img);
                shareDialog.setShareContent(playInfoDetails.share_desc);
                shareDialog.setShareUrl(playInfoDetails.share_link);
                shareDialog.setPosterImage(playInfoDetails.poster_img);
                shareDialog.setShareHeadImg(playInfoDetails.cover_img);
                shareDialog.setShareUrl(AndroidUtils.getMinProgressCode(playInfoDetails.resource.miniapp_poster_share_path));
                // With user info present, the mini-program path gets "&people_id=" and the user's
                // id appended; without it, the path is used as received.
                if(AndroidUtils.getUserinfo() != null) {
                    shareDialog.setShareMinPath(playInfoDetails.resource.miniapp_share_path + "&people_id=" + AndroidUtils.getUserinfo().getId());
                } else {
                    shareDialog.setShareMinPath(playInfoDetails.resource.miniapp_share_path);
                }
                shareDialog.setShareMinUsername(playInfoDetails.resource.miniapp_originid);
                shareDialog.show();
            }
        }
    }

    //启动进度更新条
    private void startTimer() {
        // Runs updateProgress immediately and then every 1000 ms on the Timer's background thread;
        // updateProgress switches to the UI thread itself.
        timer = new Timer();
        task = new TimerTask() {
            @Override
            public void run() {
                // An exception thrown out of a TimerTask ends the Timer's thread and stops all
                // later runs, so each tick catches its own errors.
                try {
                    updateProgress();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        // The fields keep only the newest Timer and task, and those are the ones onDestroy
        // cancels.
        timer.schedule(task, 0, 1000);
    }

    //启动播放音乐的设置
    private void initService() {
        // Passes the resource's name, path, cover, ids, type and next resource id to MusicService
        // with the action "play", starts the service and then binds to it.
        Intent intent = new Intent(this, MusicService.class);
        intent.putExtra("action", "play");
        intent.putExtra("name", playInfoDetails.resource.name);
        intent.putExtra("path", playInfoDetails.resource.full_path);
        intent.putExtra("resourceId", resourceId);
        intent.putExtra("image", playInfoDetails.resource.cover_img);
        intent.putExtra("skuId", skuId);
        intent.putExtra("type", playInfoDetails.type);
        intent.putExtra("next_resource_id", playInfoDetails.next_resource_id);
        // On Android O and later the service has to be started as a foreground service, which
        // requires it to call startForeground soon after it starts.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(intent);
        } else {
            startService(intent);
        }
        // The connection object is created once, so a later bind for the next resource reuses it
        // and onDestroy can unbind it.
        if(serviceConnection == null) {
            serviceConnection = new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {
                    // The binder is cast to MusicService.Mybind; the max, listener and timer below
                    // depend on it.
                    mybind = (MusicService.Mybind) service;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            final int musicDuration = mybind.getMusicDuration();
                            // The bar's max and progress are in milliseconds, the same units as
                            // the binder's duration and position.
                            seekbar.setMax(musicDuration);
                            seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                                @Override
                                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                                    if(fromUser) {
                                        // While the user drags, the label shows the binder's
                                        // current playback position rather than the dragged value,
                                        // because playback moves only in onStopTrackingTouch.
                                        time_tv.setText(DateHelp.calculateTime(mybind.getMusicCurrentPosition() / 1000));
                                    }
                                }

                                @Override
                                public void onStartTrackingTouch(SeekBar seekBar) {
                                }

                                @Override
                                public void onStopTrackingTouch(SeekBar seekBar) {
                                    //跳到某个时间点
                                    mybind.seekTo(seekBar.getProgress());
                                    // Reads the position back from the binder after seeking, so
                                    // the label shows where playback actually is.
                                    time_tv.setText(DateHelp.calculateTime(mybind.getMusicCurrentPosition() / 1000));
                                }
                            });
                            // Progress polling starts only after the service has connected, since
                            // updateProgress reads from mybind.
                            startTimer();//启动进度条的更新
                        }
                    });
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {
                }
            };
        }
        bindService(intent, serviceConnection, BIND_AUTO_CREATE);
    }

    @Override
    public void onSelect(Object object) {
        if(object instanceof TimerDownAdapter.CountDownItemBean) {
            EventBus.getDefault().post(new MusicCountDownEvent((TimerDownAdapter.CountDownItemBean) object));
        }
        timer_down_layout.setVisibility(View.GONE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NextResourceMusicEvent event) {
        // Ids of zero or less are ignored; a positive id reloads details, and that rebinds the
        // service and restarts the animation for the new resource.
        if(event.resourceId > 0) {
            resourceId = String.valueOf(event.resourceId);
            getDetails();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(StopMusicEvent event) {
        // Closes the screen 500 ms after the stop event, using the stop button's handler to delay
        // it.
        stop_btn.postDelayed(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                });

            }
        }, 500);

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MusicPlayEvent event) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Playing hides the progress indicator, and any non-playing report shows it again.
                if(event.isPlaying) {
                    dismissProgress();
                } else {
                    showProgress();
                }
            }
        });
    }

    //更新评论数量
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CommentCountEvent event) {
        // The label always shows the posted count, but the stored count and is_comment change only
        // when the count grows; for example, stored 3 and event 4 sets comments to 4 and
        // is_comment to 1, which hides the tip.
        comment_btn.setText(String.valueOf(event.count));
        if(playInfoDetails.resource.comments < event.count) {
            playInfoDetails.resource.comments = event.count;
            playInfoDetails.resource.is_comment = 1;
        }
        showCommentTips();
    }

    /**
     * Decides from is_comment whether to run the fifteen-second tip countdown or hide the tip
     * straight away.
     */
    public void showCommentTips() {
        //未评论的显示评论提示语
        if(playInfoDetails.resource.is_comment == 0) {
            // Starts a 15000 ms countdown that ticks every 1000 ms; any is_comment value other
            // than 0 just hides the tip.
            prepareCoutDownTimer = new CountDownTimer(15 * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    long cuttentSecond = millisUntilFinished / 1000;
                    // Integer division makes any remaining time from 5000 to 5999 ms count as 5,
                    // so the tip appears about 10 seconds in and is hidden about 5 seconds later
                    // in onFinish.
                    if(cuttentSecond == 5) {
                        comment_tips.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onFinish() {
                    comment_tips.setVisibility(View.INVISIBLE);
                }
            };
            prepareCoutDownTimer.start();
        } else {
            comment_tips.setVisibility(View.INVISIBLE);
        }
    }

    //控制暂停 播放变化
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UpdateMusicStatusEvent event) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Statuses 17 and 19 show the enable image and 18 the pause image; any other
                // status leaves the button image as it is.
                switch (event.status) {
                    case 17:
                    case 19:
                        play_btn.setImageResource(R.drawable.icon_play_enable);
                        break;
                    case 18:
                        play_btn.setImageResource(R.drawable.icon_play_pause);
                        break;
                }
            }
        });

    }

    /**
     * Called from the Timer thread and posts to the UI thread, where it reads the binder's
     * duration and position and applies them to the label and the bar.
     */
    public void updateProgress() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final int musicDuration = mybind.getMusicDuration();
                currentProgress = mybind.getMusicCurrentPosition();
                time_tv.setText(DateHelp.calculateTime(currentProgress / 1000));
                // The max is set again on every tick, so after the service switches track the bar
                // follows the new duration.
                seekbar.setProgress(currentProgress);//设置进度条跟随语音
                seekbar.setMax(musicDuration);
            }
        });
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if(baseAnimatorSet != null) {
            baseAnimatorSet.start();
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if(event.getAction() == MotionEvent.ACTION_DOWN) {
            if(bg_gradien.getVisibility() == View.VISIBLE) {
                bg_gradien.setVisibility(View.GONE);
                content_layout.setVisibility(View.GONE);
                top_layout.setVisibility(View.GONE);
            } else {
                bg_gradien.setVisibility(View.VISIBLE);
                content_layout.setVisibility(View.VISIBLE);
                top_layout.setVisibility(View.VISIBLE);
            }
        }
        // Returns false so the touch is not consumed and child views still get their clicks.
        return false;
    }

    /**
     * 监听 SeekBar 所在布局的 touch 事件，将 SeekBar 上下一定范围内的触摸转换为相对 SeekBar 的坐标后交给 SeekBar 处理
     */
    private void setSeekBarTouch(SeekBar seek, View view) {

        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // getHitRect gives the seek bar's bounds in its parent's coordinates, and these
                // are compared with the event's coordinates on the surrounding layout.
                Rect seekRect = new Rect();
                seek.getHitRect(seekRect);
                // 上下各扩大 500 像素的响应范围
                if((event.getY() >= (seekRect.top - 500)) && (event.getY() <= (seekRect.bottom + 500))) {
                    // Y 坐标取 SeekBar 的垂直中心
                    float y = seekRect.top + (seekRect.height() / 2);
                    // 求出相对Seek坐标的 X 但是 如果想不超过范围 X 轴的坐标不能超过 SeekBar 的左右边界 这样才合理
                    float x = event.getX() - seekRect.left;
                    // Clamps the touch to the bar's width; with left 40 and width 1000, a touch at
                    // x 20 gives -20 and becomes 0, and a touch at x 1100 gives 1060 and becomes
                    // 1000.
                    if(x < 0) {
                        x = 0;
                    } else if(x > seekRect.width()) {
                        x = seekRect.width();
                    }
                    // 重新构造 MotionEvent 这样就明确了所有的 Touch 都是相对 SeekBar 的
                    MotionEvent me = MotionEvent.obtain(event.getDownTime(), event.getEventTime(), event.getAction(), x, y,
                            event.getMetaState());
                    // The rebuilt event carries the original times, action and meta state, so
                    // drags and releases reach the seek bar as one gesture, and the layout
                    // consumes the touch exactly when the seek bar does.
                    return seek.onTouchEvent(me);

                }
                return false;
            }
        });

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if(fromUser) {
            setting_seekbar.setMax(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
            // Flag 0 changes the volume without showing the system volume panel. Reading the
            // volume back afterwards puts the bar on the level the system actually set.
            audio.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
            setting_seekbar.setProgress(audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        }
    }

    /**
     * Switches the favourite state by skuId and changes the local flag and icon only after the
     * server confirms, so a failure leaves both as they were.
     */
    private void doCollect() {
        if(playInfoDetails != null) {
            showProgress();
            // A value of 1 means the item is already a favourite, so it is removed; any other
            // value adds it.
            if(playInfoDetails.is_favorite == 1) {
                request.delCollect(skuId).enqueue(new ResponseCallback<DataEntity<PEntity>>() {
                    @Override
                    public void onSuc(DataEntity<PEntity> body) {
                        playInfoDetails.is_favorite = 0;
                        showColloect();
                        dismissProgress();
                        ToastUtils.showLongToast(PlayDetailsActivity.this, "取消收藏成功");
                    }

                    @Override
                    public void onFailure(Call<DataEntity<PEntity>> call, Throwable t) {
                        super.onFailure(call, t);
                        dismissProgress();
                        ToastUtils.showLongToast(PlayDetailsActivity.this, "取消收藏失败");
                    }

                    @Override
                    public void onFail(DataEntity<PEntity> body) {
                        super.onFail(body);
                        dismissProgress();
                        ToastUtils.showLongToast(PlayDetailsActivity.this, "取消收藏失败");
                    }
                });
            } else {
                request.addCollect(skuId).enqueue(new ResponseCallback<DataEntity<PEntity>>() {
                    @Override
                    public void onSuc(DataEntity<PEntity> body) {
                        playInfoDetails.is_favorite = 1;
                        showColloect();
                        dismissProgress();
                        ToastUtils.showLongToast(PlayDetailsActivity.this, "收藏成功");
                    }

                    @Override
                    public void onFailure(Call<DataEntity<PEntity>> call, Throwable t) {
                        super.onFailure(call, t);
                        dismissProgress();
                        ToastUtils.showLongToast(PlayDetailsActivity.this, "收藏失败");
                    }

                    @Override
                    public void onFail(DataEntity<PEntity> body) {
                        super.onFail(body);
                        dismissProgress();
                        ToastUtils.showLongToast(PlayDetailsActivity.this, "收藏失败");
                    }
                });
            }
        }
    }

    /**
     * Same flow as doCollect, but it is keyed by resource.id and switches resource.is_like.
     */
    private void doLike() {
        if(playInfoDetails != null) {
            showProgress();
            // A value of 1 sends the unlike request; any other value sends the like request.
            if(playInfoDetails.resource.is_like == 1) {
                request.delLike(playInfoDetails.resource.id).enqueue(new ResponseCallback<DataEntity<PEntity>>() {
                    @Override
                    public void onSuc(DataEntity<PEntity> body) {
                        playInfoDetails.resource.is_like = 0;
                        showLike();
                        dismissProgress();
                        ToastUtils.showLongToast(PlayDetailsActivity.this, "取消点赞成功");
                    }

                    @Override
                    public void onFailure(Call<DataEntity<PEntity>> call, Throwable t) {
                        super.onFailure(call, t);
                        dismissProgress();
                        ToastUtils.showLongToast(PlayDetailsActivity.this, "取消点赞失败");
                    }

                    @Override
                    public void onFail(DataEntity<PEntity> body) {
                        super.onFail(body);
                        dismissProgress();
                        ToastUtils.showLongToast(PlayDetailsActivity.this, "取消点赞失败");
                    }
                });
            } else {
                request.addLike(playInfoDetails.resource.id).enqueue(new ResponseCallback<DataEntity<PEntity>>() {
                    @Override
                    public void onSuc(DataEntity<PEntity> body) {
                        playInfoDetails.resource.is_like = 1;
                        showLike();
                        dismissProgress();
                        ToastUtils.showLongToast(PlayDetailsActivity.this, "点赞成功");
                    }

                    @Override
                    public void onFailure(Call<DataEntity<PEntity>> call, Throwable t) {
                        super.onFailure(call, t);
                        dismissProgress();
                        ToastUtils.showLongToast(PlayDetailsActivity.this, "点赞失败");
                    }

                    @Override
                    public void onFail(DataEntity<PEntity> body) {
                        super.onFail(body);
                        dismissProgress();
                        ToastUtils.showLongToast(PlayDetailsActivity.this, "点赞失败");
                    }
                });
            }
        }

    }

    @Override
    public void onClick(View view) {
        // Favourite, like and comment require a login and otherwise open LoginActivity. The other
        // buttons show or hide panels, or call the binder once it is connected.
        switch (view.getId()) {
            case R.id.goblack_iv:
                finish();
                break;
            case R.id.collect_iv:
                if(AndroidUtils.isLogin(PlayDetailsActivity.this)) {
                    doCollect();
                } else {
                    Intent login_Intent = new Intent(PlayDetailsActivity.this, LoginActivity.class);
                    startActivity(login_Intent);
                }
                break;
            case R.id.like_btn:
                if(AndroidUtils.isLogin(PlayDetailsActivity.this)) {
                    doLike();
                } else {
                    Intent login_Intent = new Intent(PlayDetailsActivity.this, LoginActivity.class);
                    startActivity(login_Intent);
                }
                break;
            case R.id.comment_btn://评论
                if(AndroidUtils.isLogin(PlayDetailsActivity.this)) {
                    getCommentList();
                } else {
                    Intent login_Intent = new Intent(PlayDetailsActivity.this, LoginActivity.class);
                    startActivity(login_Intent);
                }
                break;
            case R.id.play_person_btn://显示播放人信息
                setting_layout.setVisibility(View.VISIBLE);
                break;
            case R.id.setting_layout://隐藏播放人信息
                setting_layout.setVisibility(View.GONE);
                break;
            case R.id.play_setting_btn://设置音乐大小
                // On Android N and later without notification policy access, the system settings
                // page for granting it opens instead of the volume panel.
                NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && !notificationManager.isNotificationPolicyAccessGranted()) {
                    Intent intents = new Intent(
                            android.provider.Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS);
                    startActivity(intents);
                } else {
                    // The volume bar's range and position are loaded from the music stream each
                    // time the panel opens.
                    setting_seekbar.setMax(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
                    int currentVoice = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
                    setting_seekbar.setProgress(currentVoice);
                    play_layout.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.play_layout:
                play_layout.setVisibility(View.GONE);
                break;
            case R.id.time_down_btn://倒计时点击事件
                timer_down_layout.setVisibility(View.VISIBLE);
                if(timerDownAdapter != null) {
                    timerDownAdapter.notifyDataSetChanged();
                }
                break;
            case R.id.cancel_timer_down_btn:
                timer_down_layout.setVisibility(View.GONE);
                break;
            case R.id.share_iv://分享
                showShare();
                break;
            case R.id.play_btn://播放
                if(playInfoDetails != null && mybind != null) {
                    mybind.play();
                }
                break;
            case R.id.stop_btn://停止
                if(playInfoDetails != null && mybind != null) {
                    mybind.stop();
                }
                break;
            case R.id.time_loop_btn://切换播放模式
                // Flips the saved mode: a stored true switches to sequential play, showing the
                // loop icon and the sequential message, and then false is written back.
                boolean singleLoop = (Boolean) SharedPreferencesUtil.INSTANCE.getParam("singleLoop", true);
                time_loop_btn.setImageResource(singleLoop ? R.drawable.icon_music_loop_play : R.drawable.icon_music_single_play);
                String showToast = singleLoop ? "当前播放模式为顺序播放" : "当前播放模式为单曲循环";
                SharedPreferencesUtil.INSTANCE.setParam("singleLoop", !singleLoop);

                SimpleDialog dialog = new SimpleDialog(this);
                dialog.setContent(showToast);
                dialog.setConfirmText("确认");
                dialog.showCanceButton(false);
                // The dialog has only a confirm button, and that button just closes it.
                dialog.setOnConfirmClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
                break;
        }
    }


    /**
     * Requests the comments for resourceId with 0 as the page argument. The dialog opens in every
     * outcome and gets null comments when the call fails or returns no data.
     */
    private void getCommentList() {
        if(Utils.notNull(playInfoDetails)) {
            showProgress();
            request.getResourceCommentList(resourceId, 0).enqueue(new ResponseCallback<DataEntity<MeditationComment>>() {
                @Override
                public void onSuc(DataEntity<MeditationComment> body) {
                    MeditationComment meditationComment = null;
                    if(body.getData() != null) {
                        meditationComment = body.getData();
                    }
                    dismissProgress();
                    MeditationCommentListDialog.show(PlayDetailsActivity.this, resourceId, meditationComment, getSupportFragmentManager());
                }

                @Override
                public void onFailure(Call<DataEntity<MeditationComment>> call, Throwable t) {
                    super.onFailure(call, t);
                    dismissProgress();
                    MeditationCommentListDialog.show(PlayDetailsActivity.this, resourceId, null, getSupportFragmentManager());
                }

                @Override
                public void onFail(DataEntity<MeditationComment> body) {
                    super.onFail(body);
                    dismissProgress();
                    MeditationCommentListDialog.show(PlayDetailsActivity.this, resourceId, null, getSupportFragmentManager());
                }
            });
        }


    }

    @Override
    protected void onDestroy() {
        if(task != null) {
            task.cancel();
        }

        if(timer != null) {
            timer.cancel();
        }

        if(serviceConnection != null) {
            unbindService(serviceConnection);
        }

        EventBus.getDefault().unregister(this);
        if(Utils.notNull(baseAnimatorSet)) {
            // The listener is removed before cancel, because the cancel would otherwise reach
            // onAnimationEnd and start the animation again.
            baseAnimatorSet.removeListener(this);
            baseAnimatorSet.cancel();
        }
        animator_image.clearAnimation();

        // Stops the tip countdown so that its onFinish cannot touch the views after the activity
        // is destroyed.
        if(prepareCoutDownTimer != null) {
            prepareCoutDownTimer.cancel();
            prepareCoutDownTimer = null;
        }
        super.onDestroy();
    }

    public final static String ACTION = "com.gartenix.moreschool.functions.progress";

    public final static String UPDATE = "com.gartenix.moreschool.functions.progress2";

}
