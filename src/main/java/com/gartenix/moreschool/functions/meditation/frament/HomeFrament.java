/*
 * Builds the home screen of the meditation section and keeps its sections, background video and
 * background music in step with network data and app-wide events. initViews looks up views through
 * the host activity and wires clicks. initData, which needs those views, registers with EventBus,
 * sets up the lists and header sizes, uploads any saved play log and starts the section requests.
 * When the video surface is first created, getUserScene loads the user's scene. showUserScene then
 * plays its muted looping video and calls startService, which starts and binds MusicService; once
 * connected, a 5 s timer saves play progress to SharedPreferences, and that log is uploaded on the
 * next start or stop. EventBus handlers share the binder, the scene and the countdown state with
 * these steps, and onDestroy releases all of them.
 */
package com.gartenix.moreschool.functions.meditation.frament;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gartenix.moreschool.R;
import com.gartenix.moreschool.adapters.DayUpdateListAdapter;
import com.gartenix.moreschool.adapters.MainpageLiveBroadcastListAdapter;
import com.gartenix.moreschool.adapters.MainpageLiveBroadcastListHolder;
import com.gartenix.moreschool.adapters.MeditationIndexFloorListAdapter;
import com.gartenix.moreschool.adapters.OnItemSelectListener;
import com.gartenix.moreschool.basics.App;
import com.gartenix.moreschool.entities.basics.PEntity;
import com.gartenix.moreschool.entities.requests.PlayBean;
import com.gartenix.moreschool.entities.response.DataEntity;
import com.gartenix.moreschool.entities.response.DayUpdate;
import com.gartenix.moreschool.entities.response.IndexFloor;
import com.gartenix.moreschool.entities.response.ListEntity;
import com.gartenix.moreschool.entities.response.ListEntityArray;
import com.gartenix.moreschool.entities.response.MemberInfo;
import com.gartenix.moreschool.entities.response.NewCourseDetails;
import com.gartenix.moreschool.entities.response.PBanner;
import com.gartenix.moreschool.entities.response.PCourseRecentActivity;
import com.gartenix.moreschool.entities.response.SettingBean;
import com.gartenix.moreschool.entities.response.UserScene;
import com.gartenix.moreschool.event.HomeSettingResultEvent;
import com.gartenix.moreschool.event.LoginCallbackEvent;
import com.gartenix.moreschool.event.LoginSuccessEvent;
import com.gartenix.moreschool.event.MusicCountDownEvent;
import com.gartenix.moreschool.event.SceneEvent;
import com.gartenix.moreschool.event.ShowHomeMusicEvent;
import com.gartenix.moreschool.event.StopMusicEvent;
import com.gartenix.moreschool.event.UpdateMusicStatusEvent;
import com.gartenix.moreschool.event.UploadLogEvent;
import com.gartenix.moreschool.functions.BaseFragment;
import com.gartenix.moreschool.functions.course.LiveDetailsWithGoodsActivity;
import com.gartenix.moreschool.functions.main.MainActivity;
import com.gartenix.moreschool.functions.meditation.DateCenter;
import com.gartenix.moreschool.functions.meditation.FeedbackActivity;
import com.gartenix.moreschool.functions.meditation.InviteFriendsActivity;
import com.gartenix.moreschool.functions.meditation.LearnPlanDetailsActivity;
import com.gartenix.moreschool.functions.meditation.MediaViewActivity;
import com.gartenix.moreschool.functions.meditation.MemberCenterActivity;
import com.gartenix.moreschool.functions.meditation.MoreDetailsActivity;
import com.gartenix.moreschool.functions.meditation.PlayDetailsActivity;
import com.gartenix.moreschool.functions.meditation.SearchV2Activity;
import com.gartenix.moreschool.functions.meditation.TimerMainActivity;
import com.gartenix.moreschool.functions.meditation.UserSceneActivity;
import com.gartenix.moreschool.network.convert.ResponseCallback;
import com.gartenix.moreschool.serice.MusicService;
import com.gartenix.moreschool.utils.AndroidUtils;
import com.gartenix.moreschool.utils.DataCenter;
import com.gartenix.moreschool.utils.DateHelp;
import com.gartenix.moreschool.utils.GradientViewUtil;
import com.gartenix.moreschool.utils.JSONUtil;
import com.gartenix.moreschool.utils.PageJumpUtil;
import com.gartenix.moreschool.utils.PermissionUtils;
import com.gartenix.moreschool.utils.Utils;
import com.gartenix.moreschool.utils.constant.CostantsUrl;
import com.gartenix.moreschool.utils.data.SharedPreferencesUtil;
import com.gartenix.moreschool.utils.ui.ScreenUtil;
import com.gartenix.moreschool.widgets.ScrollViewObservable;
import com.gartenix.moreschool.widgets.bitmap.GlideLoadUtil;
import com.gartenix.moreschool.widgets.dialog.HomePosterDialog;
import com.tencent.liteav.demo.superplayer.model.utils.PauseMusicEvent;
import com.umeng.analytics.MobclickAgent;
import com.youth.banner.Banner;
import com.youth.banner.adapter.BannerAdapter;
import com.youth.banner.indicator.CircleIndicator;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

/**
 * fragment 首页
 */
public class HomeFrament extends BaseFragment implements OnItemSelectListener, View.OnClickListener, SurfaceHolder.Callback, ScrollViewObservable.ScrollViewListener {

    View background_cover;
    RelativeLayout viedo_layout;
    RecyclerView day_update_recyclerview;
    LinearLayout contentLayout;
    ImageView day_recommend_image;
    TextView day_recommend_title;
    TextView total_time;
    TextView day_date_tv;
    TextView day_recommend_name_tv;
    /**
     * Plays the scene's muted looping video onto videoView's surface; created once in initViews
     * and reset for each new scene in showUserScene.
     */
    MediaPlayer mediaPlayer;
    ImageView main_tab_background;
    /**
     * Countdown started by MusicCountDownEvent; at most one exists, because any previous one is
     * cancelled before a new one is made.
     */
    CountDownTimer countDownTimer = null;
    NewCourseDetails dayRecommend;
    /**
     * Backing list shared with the banner adapter, so it is cleared and refilled in place and
     * never replaced.
     */
    List<PCourseRecentActivity> pLiveBroadcastList = new ArrayList<>();
    MainpageLiveBroadcastListAdapter mainpageLiveBroadcastListAdapter;
    /**
     * Latest scene from getUserScene; null until the first successful load, and kept unchanged
     * when a later request fails or returns no data.
     */
    UserScene userScene;
    DayUpdateListAdapter dayUpdateListAdapter;
    MeditationIndexFloorListAdapter indexFloorListAdapter;
    /**
     * Replaced, not filled in place, by getDayUpdateList; it can become null when a response
     * carries no data, which showDayUpdateList treats as empty.
     */
    ArrayList<DayUpdate> dayUpdateBeanArrayList = new ArrayList<>();
    /**
     * Replaced by the filtered floor list from getFloorList; showFloorList hides the floor list
     * when it is null or empty.
     */
    ArrayList<IndexFloor.IndexFloorBean> indexFloorBeanArrayList = new ArrayList<>();
    View day_recommend_view;
    RecyclerView floor_recyclerview;
    SurfaceView videoView;
    View video_bottom_gradient;
    ScrollViewObservable scrollView;

    LinearLayout scrollLayout;
    /**
     * Screen width in pixels, set in initData; it is both the height of the square video header
     * and the scroll distance over which the cover fades in.
     */
    int scrollLayoutHeight;
    /**
     * Lets surfaceCreated request the scene only on the first surface creation; later recreations
     * only reattach the display.
     */
    boolean isFirst = true;
    ImageView video_defalut_img;
    LinearLayout invite_friends;
    ArrayList<SettingBean> settingBeans;

    View play_layout;
    TextView name_tv;
    ImageView scene_image;
    ImageView play_btn;
    /**
     * Binder from MusicService, null until onServiceConnected; startService checks it so that an
     * existing music setup is not started again.
     */
    MusicService.Mybind mybind;
    /**
     * Last ShowHomeMusicEvent received, read by the play_layout click to open the details of what
     * is playing.
     */
    ShowHomeMusicEvent showHomeMusicEvent;
    /**
     * Created together in startTimer and cancelled in onDestroy.
     */
    TimerTask task;
    Timer timer;
    /**
     * Created once and reused for each bindService call, so onDestroy can unbind with this one
     * object.
     */
    ServiceConnection serviceConnection;

    ImageView learn_image;
    TextView plan_title;
    TextView plan_des;

    Banner<PCourseRecentActivity, BannerAdapter<PCourseRecentActivity, MainpageLiveBroadcastListHolder>> liveBn;
    View banner_layout;

    /**
     * 初始化
     *
     * @param view
     */
    @Override
    public void initViews(View view) {
        // The cast needs the host to be MainActivity, and every lookup below goes through the
        // activity, so the fragment's layout must already be in the activity's view hierarchy.
        main_tab_background = ((MainActivity) getActivity()).getBottomTabBg();
        // One player lives for the whole fragment; showUserScene resets and reuses it instead of
        // making a new one.
        mediaPlayer = new MediaPlayer();
        videoView = getActivity().findViewById(R.id.sv_bg);
        viedo_layout = getActivity().findViewById(R.id.viedo_layout);
        video_defalut_img = getActivity().findViewById(R.id.video_defalut_img);
        // Keeps the screen on while the surface is shown; adding this fragment as callback is what
        // starts the first scene load in surfaceCreated.
        videoView.getHolder().setKeepScreenOn(true);
        videoView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        videoView.getHolder().addCallback(this);
        video_bottom_gradient = getActivity().findViewById(R.id.video_bottom_gradient);
        background_cover = getActivity().findViewById(R.id.background_cover);
        // The cover starts fully transparent over the video, and onScrollChanged raises its alpha
        // as the page scrolls.
        background_cover.setBackgroundColor(ContextCompat.getColor(getContext(),R.color.home_bg));
        background_cover.setAlpha(0);
        day_recommend_view = getActivity().findViewById(R.id.day_recommend_view);
        day_recommend_title = getActivity().findViewById(R.id.day_recommend_title);
        day_recommend_image = getActivity().findViewById(R.id.day_recommend_image);
        total_time = getActivity().findViewById(R.id.total_time);
        day_date_tv = getActivity().findViewById(R.id.day_date_tv);
        day_recommend_name_tv = getActivity().findViewById(R.id.day_recommend_name_tv);
        day_update_recyclerview = getActivity().findViewById(R.id.day_update_recyclerview);
        day_update_recyclerview.setFocusableInTouchMode(false);
        day_update_recyclerview.setFocusable(false);
        floor_recyclerview = getActivity().findViewById(R.id.floor_recyclerview);
        floor_recyclerview.setFocusableInTouchMode(false);
        floor_recyclerview.setFocusable(false);
        scrollView = getActivity().findViewById(R.id.scrollView);
        scrollView.setScrollViewListener(this);
        scrollLayout = getActivity().findViewById(R.id.scrollLayout);
        getActivity().findViewById(R.id.scnen_layout).setOnClickListener(this);
        play_layout = getActivity().findViewById(R.id.play_layout);
        name_tv = getActivity().findViewById(R.id.name_tv);
        scene_image = getActivity().findViewById(R.id.scene_image);
        play_btn = getActivity().findViewById(R.id.play_btn);
        contentLayout = getActivity().findViewById(R.id.content_layout);
        invite_friends = getActivity().findViewById(R.id.invite_friends);

        banner_layout = getActivity().findViewById(R.id.banner_layout);
        // Unchecked cast to the banner's generic type; the banner's container stays hidden until
        // initLiveBroadcastView gets at least one item.
        liveBn = (Banner<PCourseRecentActivity, BannerAdapter<PCourseRecentActivity, MainpageLiveBroadcastListHolder>>) getActivity().findViewById(R.id.banner);
        banner_layout.setVisibility(View.GONE);

        play_layout.setOnClickListener(this);
        // The mini player bar stays hidden until a ShowHomeMusicEvent with a non-empty name
        // arrives.
        play_layout.setVisibility(View.GONE);
        play_btn.setOnClickListener(this);
        invite_friends.setOnClickListener(this);

        getActivity().findViewById(R.id.day_recommend_play_btn).setOnClickListener(this);
        getActivity().findViewById(R.id.day_recommend_rl).setOnClickListener(this);
        getActivity().findViewById(R.id.learn_layout).setOnClickListener(this);
        getActivity().findViewById(R.id.search_layout).setOnClickListener(this);
        getActivity().findViewById(R.id.day_sign_layout).setOnClickListener(this);

        // On finger lift over the header area, opens the full scene video; nothing happens before
        // a scene has loaded. Returning false leaves every event to the view's own handling.
        scrollLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    if (Utils.notNull(userScene)) {
                        MediaViewActivity.strat(getContext(), userScene.backvideo);
                    }
                }
                return false;
            }
        });

    }

    /**
     * 初始化数据
     *
     * @param args
     */
    @Override
    public void initData(Bundle args) {
        // Subscriptions start here and end in onDestroy, so events posted before this point, such
        // as SceneEvent or MusicCountDownEvent, are not received.
        EventBus.getDefault().register(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        // Daily updates scroll sideways inside the vertical page.
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        day_update_recyclerview.setHasFixedSize(true);
        day_update_recyclerview.setLayoutManager(linearLayoutManager);
        dayUpdateListAdapter = new DayUpdateListAdapter(getContext(), this);
        day_update_recyclerview.setAdapter(dayUpdateListAdapter);

        LinearLayoutManager floorlinearLayoutManager = new LinearLayoutManager(getContext());
        floorlinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        floor_recyclerview.setHasFixedSize(true);
        floorlinearLayoutManager.setSmoothScrollbarEnabled(true);
        floorlinearLayoutManager.setAutoMeasureEnabled(true);
        // Nested scrolling is off, so the outer scroll view does all vertical scrolling and the
        // floor list lays out at full height.
        floor_recyclerview.setNestedScrollingEnabled(false);
        floor_recyclerview.setLayoutManager(floorlinearLayoutManager);
        indexFloorListAdapter = new MeditationIndexFloorListAdapter(getContext(), this, true);
        floor_recyclerview.setAdapter(indexFloorListAdapter);

        // The invite banner keeps an 80:345 height-to-width ratio at screen width minus both side
        // margins; e.g. a 1080 px screen with 30 px margins gives width 1020 and height 1020 * 80
        // / 345 = 236 after integer division.
        int margin = getContext().getResources().getDimensionPixelOffset(R.dimen.home_invite_friends_margin);
        int imgWidth = ScreenUtil.getScreenWidth(getContext()) - margin * 2;
        int imgHeight = imgWidth * 80 / 345;
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(imgWidth, imgHeight);
        layoutParams.topMargin = margin;
        layoutParams.leftMargin = margin;
        invite_friends.setLayoutParams(layoutParams);

        // The video header is square: its height equals the screen width.
        scrollLayoutHeight = ScreenUtil.getScreenWidth(getContext());
        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, scrollLayoutHeight);
        viedo_layout.setLayoutParams(layoutParams2);

        // The touch area over the video is shorter than the header by the title bar height, e.g.
        // 1080 - 150 = 930 px.
        int layoutHeight = scrollLayoutHeight - getContext().getResources().getDimensionPixelOffset(R.dimen.title_height_top);
        LinearLayout.LayoutParams scrollLayoutparams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, layoutHeight);
        scrollLayout.setLayoutParams(scrollLayoutparams);

        RelativeLayout.LayoutParams rLayoutparams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The gradient begins bg_height_top above the bottom of the header, so it covers the lower
        // edge of the video.
        rLayoutparams.topMargin = scrollLayoutHeight - getContext().getResources().getDimensionPixelOffset(R.dimen.bg_height_top);
        video_bottom_gradient.setLayoutParams(rLayoutparams);
        // Uploads any play log saved in an earlier run before the fresh requests start.
        updateUploadLog();
        requestLiveBroadcast();
        // Scene loading is not started here but from surfaceCreated, since the video needs a
        // surface to play on.
        request();

        requestSettingInfo();
    }

    /**
     * Starts four independent requests; each callback fills only its own section, so the order in
     * which they finish does not matter. Also called again after login.
     */
    private void request() {
        getDayRecommend();
        getDayUpdateList();
        getFloorList();
        requestMember();
    }

    @Override
    public boolean getCancelable() {
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Stores member info in the shared DateCenter holder; a failed request or missing data leaves
     * the previous value.
     */
    private void requestMember() {
        request.getMemberInfo().enqueue(new ResponseCallback<DataEntity<MemberInfo>>() {
            @Override
            public void onSuc(DataEntity<MemberInfo> body) {
                if (body.getData() != null) {
                    DateCenter.memberInfo = body.getData();
                }
            }
        });
    }

    /**
     * Settings are fetched only while DataCenter.settingBeans is null; with a cached value
     * HomeSettingResultEvent is posted at once, otherwise after the fetch. A fetch that returns no
     * data posts no event.
     */
    private void requestSettingInfo() {
        if (DataCenter.settingBeans == null) {
            request.getSettings().enqueue(new ResponseCallback<ListEntityArray<SettingBean>>() {
                @Override
                public void onSuc(ListEntityArray<SettingBean> response) {
                    if (response.getData() != null) {
                        settingBeans = response.getData();
                        DataCenter.settingBeans = settingBeans;
                        EventBus.getDefault().post(new HomeSettingResultEvent());
                    }
                }
            });
        }else {
            EventBus.getDefault().post(new HomeSettingResultEvent());
        }
    }

    private void requestLiveBroadcast() {
        // Requests page 1 with 10 items; the other two arguments are passed through as given.
        request.liveCourses(1, 10, 3,1).enqueue(new ResponseCallback<ListEntity<PCourseRecentActivity>>() {
            @Override
            public void onSuc(ListEntity<PCourseRecentActivity> response) {
                // A missing or empty list leaves the banner hidden and its earlier items
                // untouched.
                if (response.getData() != null) {
                    if (response.getData().getList().size() != 0) {
                        // Refilled in place because the adapter holds this same list object.
                        pLiveBroadcastList.clear();
                        pLiveBroadcastList.addAll(response.getData().getList());
                        initLiveBroadcastView();
                    }
                }
            }
        });
    }

    /**
     * The first call builds the adapter, indicator, click handler and lifecycle observer; later
     * calls only refresh the adapter. In both cases the container is shown and the banner
     * restarted.
     */
    private void initLiveBroadcastView() {
        banner_layout.setVisibility(View.VISIBLE);
        if (mainpageLiveBroadcastListAdapter == null) {
            mainpageLiveBroadcastListAdapter = new MainpageLiveBroadcastListAdapter(getActivity(), pLiveBroadcastList);
            liveBn.setAdapter(mainpageLiveBroadcastListAdapter)
                    .setIndicator(new CircleIndicator(App.Companion.getInstance()));
            liveBn.setOnBannerListener(new OnBannerListener() {
                @Override
                public void OnBannerClick(Object data, int position) {
                    // The click position indexes pLiveBroadcastList directly, the same list the
                    // adapter shows.
                    PCourseRecentActivity pLiveBroadcastItemBean = pLiveBroadcastList.get(position);
                    // sku_type 11 opens a mini program using the item's path and original id with
                    // the app key string resource; any other type opens the live details page with
                    // the sku.
                    if (pLiveBroadcastItemBean.getSku_type() != 11) {
                        Intent intent2 = new Intent(getActivity(), LiveDetailsWithGoodsActivity.class);
                        intent2.putExtra("string", pLiveBroadcastItemBean.getSku());
                        getActivity().startActivity(intent2);
                    } else {
                        String WECHAT_APPKEY = getResources().getString(R.string.WECHAT_APPKEY);
                        AndroidUtils.openMiniProgram(getActivity(),WECHAT_APPKEY,pLiveBroadcastItemBean.getPath(),pLiveBroadcastItemBean.getOriginal_id());
                    }
                }
            });
            // Ties the banner's start and stop to this fragment's lifecycle; the loop time of
            // 10000 ms shows each page for 10 s.
            liveBn.addBannerLifecycleObserver(this);
            liveBn.setLoopTime(10000);
        } else {
            mainpageLiveBroadcastListAdapter.notifyDataSetChanged();
        }

        if (liveBn != null) {
            liveBn.start();
        }

    }

    /**
     * 获得该用户 场景介绍
     */
    private void getUserScene() {
        // The progress shown here is dismissed from showUserScene: at once when there is no scene,
        // otherwise after the first frame renders or after 5 s.
        showProgress();
        request.getuserScene().enqueue(new ResponseCallback<DataEntity<UserScene>>() {
            @Override
            public void onSuc(DataEntity<UserScene> response) {
                if (response.getData() != null) {
                    userScene = response.getData();
                }
                // All three outcomes reach showUserScene, so a failed request still shows the
                // previous scene, if any, and still starts the music.
                showUserScene();
            }

            @Override
            public void onFail(DataEntity<UserScene> body) {
                super.onFail(body);
                showUserScene();
            }

            @Override
            public void onFailure(Call<DataEntity<UserScene>> call, Throwable t) {
                super.onFailure(call, t);
                showUserScene();
            }
        });
    }

    /**
     * 显示场景介绍
     */
    private void showUserScene() {
        if (userScene != null) {
            // The default image is made visible only when a horizontal cover exists; it is hidden
            // again once video rendering starts.
            if (!AndroidUtils.isEmpty(userScene.horizontal_cover_img)) {
                video_defalut_img.setVisibility(View.VISIBLE);
            }

            // Loads the navigation background into the bottom tab image from MainActivity.
            if (!AndroidUtils.isEmpty(userScene.nav_bg_img)){
                GlideLoadUtil.Companion.getInstance().
                        displayImage(getContext(),userScene.nav_bg_img,main_tab_background);
            }

            // The gradient needs both colours; a null drawable leaves the current background as it
            // is.
            if (!AndroidUtils.isEmpty(userScene.bg_top_color) && !AndroidUtils.isEmpty(userScene.bg_bottom_color)) {
                Drawable drawable = GradientViewUtil.grradientBg(getContext(),userScene.bg_top_color,userScene.bg_bottom_color);
                if (drawable != null) {
                    video_bottom_gradient.setBackground(drawable);
                }
            }


            // Falls back to the default video path when the scene has no horizontal video.
            String path = CostantsUrl.DEFALUT_mp4_PATH;
            if (!TextUtils.isEmpty(userScene.horizontal_backvideo)) {
                path = userScene.horizontal_backvideo;
            }

            try {
                // Plays from the URL that App's proxy returns for the path, not from the path
                // itself.
                String url = App.Companion.getApp().getProxy(getContext()).getProxyUrl(path);
                // Fallback that dismisses the progress after 5 s even if the video never starts
                // rendering.
                videoView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgress();
                    }
                }, 5000);
                // A white background hides the surface until the first frame; the info listener
                // clears it when rendering starts.
                videoView.setBackgroundColor(Color.WHITE);
                // reset returns the shared player to the idle state, which setDataSource requires
                // when a new scene replaces an old one.
                mediaPlayer.reset();
                mediaPlayer.setDataSource(url);
                mediaPlayer.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
                mediaPlayer.setLooping(true);
                // Volume 0 on both channels; sound for the scene comes through MusicService in
                // startService.
                mediaPlayer.setVolume(0, 0);
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    public void onPrepared(MediaPlayer mp) {
                        // The player starts only once preparation is done; the info listener is
                        // attached at that point.
                        mediaPlayer.start();
                        mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                            @Override
                            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                                // On the first rendered frame the surface turns transparent, and
                                // 500 ms later the progress and default image are hidden.
                                if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                                    videoView.setBackgroundColor(Color.TRANSPARENT);
                                    videoView.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            dismissProgress();
                                            video_defalut_img.setVisibility(View.GONE);
                                        }
                                    }, 500);
                                }
                                // Returning true marks every info event as handled.
                                return true;
                            }
                        });
                    }
                });
                // prepareAsync returns at once; playback begins in onPrepared.
                mediaPlayer.prepareAsync();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Without a scene there is no video to wait for, so the progress is dismissed at once.
            dismissProgress();
        }

        // Runs whether or not a scene exists and whether or not the video setup succeeded.
        startService();
    }

    private void startService() {
        // Starts only when there is no binder yet or mybind.isReset() returns true; otherwise a
        // scene change leaves the current music running.
        if (mybind == null || mybind.isReset()) {
            play_layout.setVisibility(View.GONE);
            // Uses the default music path and a null id unless the scene has its own music, in
            // which case the scene's id is sent too.
            String mp3Path = CostantsUrl.DEFALUT_PATH;
            String id = null;
            if (userScene != null && !TextUtils.isEmpty(userScene.music)) {
                mp3Path = userScene.music;
                id = String.valueOf(userScene.id);
            }

            Intent intent = new Intent(getContext(), MusicService.class);

            // With music_switch off (it defaults to on) the intent carries no action, path or id;
            // the service is still started and bound.
            boolean music_state = (boolean) SharedPreferencesUtil.INSTANCE.getParam("music_switch", true);
            if (music_state) {
                intent.putExtra("action", "play");
                intent.putExtra("path", mp3Path);
                intent.putExtra("id", id);
            }

            // From Android 8.0 on the service is started as a foreground service, which then has
            // to call startForeground itself.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                getActivity().startForegroundService(intent);
            } else {
                getActivity().startService(intent);
            }

            // Binding with BIND_AUTO_CREATE delivers the binder to onServiceConnected, which
            // stores it and starts the progress timer.
            if (serviceConnection == null) {
                serviceConnection = new ServiceConnection() {
                    @Override
                    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
                        mybind = (MusicService.Mybind) iBinder;
                        startTimer();
                    }

                    @Override
                    public void onServiceDisconnected(ComponentName componentName) {

                    }
                };
            }
            getActivity().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        }
    }

    private void startTimer() {
        // Polls every 5 s from the moment of scheduling, on the Timer's own thread; the guard
        // stops a reconnect from scheduling a second timer. Each tick catches its exceptions, so
        // one failure does not end the Timer thread.
        if (timer == null || task == null) {
                timer = new Timer();
                task = new TimerTask() {
                    @Override
                    public void run() {
                        try {
                            updateMusicProgress();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                };
                timer.schedule(task, 0, 5 * 1000);
        }
    }

    /**
     * 获得首页推荐的内容
     */
    private void getDayRecommend() {
        // All three outcomes call showDayRecommend, so a failure keeps a recommendation loaded
        // earlier, or hides the card when none was loaded.
        request.getDayRecommend().enqueue(new ResponseCallback<DataEntity<NewCourseDetails>>() {
            @Override
            public void onSuc(DataEntity<NewCourseDetails> response) {
                if (response.getData() != null) {
                    dayRecommend = response.getData();
                }
                showDayRecommend();
            }

            @Override
            public void onFail(DataEntity<NewCourseDetails> body) {
                super.onFail(body);
                showDayRecommend();
            }

            @Override
            public void onFailure(Call<DataEntity<NewCourseDetails>> call, Throwable t) {
                super.onFailure(call, t);
                showDayRecommend();
            }
        });
    }

    /**
     * 显示该内容
     */
    private void showDayRecommend() {
        if (dayRecommend != null) {
            // Greeting text and today's date come from DateHelp.
            day_recommend_title.setText(DateHelp.getSayHello());
            if(dayRecommend.resource_list != null && dayRecommend.resource_list.size() > 0){
                NewCourseDetails.ResourceBean resourceBean = dayRecommend.resource_list.get(0);
                // Uses only the first resource, shown as whole minutes with integer division, e.g.
                // 754 / 60 gives 12min.
                total_time.setText(resourceBean.duration/60 + "min");
            }
            GlideLoadUtil.Companion.getInstance().
                    displayCenterCornerImage(HomeFrament.this,dayRecommend.cover_img,day_recommend_image);
            day_date_tv.setText(DateHelp.getTimeNowThroughCalendar());
            day_recommend_name_tv.setText(dayRecommend.name);

            day_recommend_view.setVisibility(View.VISIBLE);
        } else {
            day_recommend_view.setVisibility(View.GONE);
        }
    }

    /**
     * 获得跟新列表信息
     */
    private void getDayUpdateList() {
        // Only the response itself is checked for null here, so a response without data sets the
        // list to null and showDayUpdateList hides the row.
        request.getDayUpdate().enqueue(new ResponseCallback<ListEntityArray<DayUpdate>>() {
            @Override
            public void onSuc(ListEntityArray<DayUpdate> response) {
                if (response != null) {
                    dayUpdateBeanArrayList = response.getData();
                }
                // All three outcomes call showDayUpdateList, so a failure leaves the row as it was
                // last filled, or hidden.
                showDayUpdateList();
            }

            @Override
            public void onFailure(Call<ListEntityArray<DayUpdate>> call, Throwable t) {
                super.onFailure(call, t);
                showDayUpdateList();
            }

            @Override
            public void onFail(ListEntityArray<DayUpdate> body) {
                super.onFail(body);
                showDayUpdateList();
            }
        });
    }

    /**
     * 显示跟新列表信息
     */
    private void showDayUpdateList() {
        if (dayUpdateBeanArrayList != null && dayUpdateBeanArrayList.size() > 0) {
            dayUpdateListAdapter.setData(dayUpdateBeanArrayList);
            day_update_recyclerview.setVisibility(View.VISIBLE);
        } else {
            day_update_recyclerview.setVisibility(View.GONE);
        }
    }

    /**
     * 获得首页楼层信息
     */
    private void getFloorList() {
        // Drops floors whose content for their type is missing or empty: type 99 needs items in
        // adsArr, type 0 needs ads, and types 1, 2 and 3 need items in list; other types are kept
        // as they are.
        request.getFloorList().enqueue(new ResponseCallback<DataEntity<IndexFloor>>() {
            @Override
            public void onSuc(DataEntity<IndexFloor> response) {
                if (response.getData() != null && response.getData().floor != null) {
                    Iterator<IndexFloor.IndexFloorBean> it = response.getData().floor.iterator();
                    while (it.hasNext()) {
                        IndexFloor.IndexFloorBean indexFloorBean = it.next();
                        if (indexFloorBean.type == 99 && (indexFloorBean.adsArr == null || indexFloorBean.adsArr.size() == 0)
                                || indexFloorBean.type == 0 && indexFloorBean.ads == null
                                || (indexFloorBean.type == 1 || indexFloorBean.type == 2 || indexFloorBean.type == 3) && (indexFloorBean.list == null || indexFloorBean.list.size() == 0)) {
                            // Removing through the iterator deletes the floor during the loop
                            // without a ConcurrentModificationException.
                            it.remove();
                        }
                    }
                    // The filtered response list itself becomes the adapter data.
                    indexFloorBeanArrayList = response.getData().floor;
                }
                // All three outcomes call showFloorList, so a failure leaves the floors as they
                // were last filled, or hidden.
                showFloorList();
            }

            @Override
            public void onFail(DataEntity<IndexFloor> body) {
                super.onFail(body);
                showFloorList();
            }

            @Override
            public void onFailure(Call<DataEntity<IndexFloor>> call, Throwable t) {
                super.onFailure(call, t);
                showFloorList();
            }
        });
    }

    private void showFloorList() {
        if (indexFloorBeanArrayList != null && indexFloorBeanArrayList.size() > 0) {
            indexFloorListAdapter.setData(indexFloorBeanArrayList);
            floor_recyclerview.setVisibility(View.VISIBLE);
        } else {
            floor_recyclerview.setVisibility(View.GONE);
        }
    }

    @Override
    public int getContentViewId() {
        return R.layout.fragment_home;
    }

    @Override
    public void onClick(View view) {
        // One dispatcher for every view registered in initViews, chosen by view id.
        switch (view.getId()) {
            case R.id.day_recommend_rl://推荐专题
                if (dayRecommend != null) {
                    // jump_type 1 opens details by skuId, 2 opens play details, 0 opens the member
                    // centre, and 3 opens the learn plan when a sku exists and sends an analytics
                    // event; other values do nothing.
                    if (dayRecommend.jump_type == 1) {
                        Intent intent = new Intent(getActivity(), MoreDetailsActivity.class);
                        intent.putExtra("skuId", dayRecommend.sku);
                        startActivity(intent);
                    } else if (dayRecommend.jump_type == 2) {
                        PlayDetailsActivity.start(getContext(), dayRecommend.sku, null);
                    } else if (dayRecommend.jump_type == 0) {
                        MemberCenterActivity.strat(getActivity());
                    }else if (dayRecommend.jump_type == 3){
                        if (dayRecommend.sku != null) {
                            Intent intent = new Intent(getActivity(), LearnPlanDetailsActivity.class);
                            intent.putExtra("sku", dayRecommend.sku);
                            getActivity().startActivity(intent);
                        }

                        // For type 3 the analytics event is sent even when sku is null.
                        Map<String, String> map = new HashMap<>();
                        map.put("sku", dayRecommend.sku);
                        map.put("user_id", AndroidUtils.getUserId());
                        map.put("position","floor");
                        MobclickAgent.onEvent(getContext(),"meditation_click",map);
                    }
                }
                break;
            case R.id.scnen_layout://场景介绍
                // userScene is still null here if no scene has loaded yet.
                UserSceneActivity.start(getActivity(), userScene);
                break;
            case R.id.invite_friends://邀请好友
                Intent intent = new Intent(getActivity(), InviteFriendsActivity.class);
                getActivity().startActivity(intent);
                break;
            case R.id.play_btn://播放按钮
                // Sends play to the bound MusicService binder.
                mybind.play();
                break;
            case R.id.play_layout://播放按钮介绍界面
                if (showHomeMusicEvent != null) {
                    // Needs both a received event and a sku; resourceId may be null.
                    if (showHomeMusicEvent.skuId != null) {
                        PlayDetailsActivity.start(getContext(), showHomeMusicEvent.skuId, showHomeMusicEvent.resourceId);
                    }
                }
                break;
            case R.id.learn_layout://去定时
                TimerMainActivity.strat(getContext(), 0);
                MobclickAgent.onEvent(getContext(),"meditation_timer_click");
                break;
            case R.id.search_layout://去搜索
                SearchV2Activity.strat(getContext(), 0);
                break;
            case R.id.day_sign_layout://去签到
                // The dialog is shown first; the analytics event carries the user id only when
                // user info exists.
                HomePosterDialog.showDialog(getContext());

                if (Utils.notNull(AndroidUtils.getUserinfo())) {
                    Map<String, String> map = new HashMap<>();
                    map.put("user_id", String.valueOf(AndroidUtils.getUserinfo().getId()));
                    MobclickAgent.onEvent(getContext(), "meditation_clockin_click", map);
                } else {
                    MobclickAgent.onEvent(getContext(), "meditation_clockin_click");
                }

                break;
            default:
                break;
        }
    }

    @Override
    public void onSelect(Object object) {
        if (null == object) {
            return;
        }
        if (object instanceof DayUpdate) {
            DayUpdate dayUpdateBean = (DayUpdate) object;
            PageJumpUtil.morePage(getContext(), dayUpdateBean.jump_type, dayUpdateBean.sku, "floor");
        } else if (object instanceof IndexFloor.IndexFloorItemBean) {
            IndexFloor.IndexFloorItemBean indexFloorItemBean = (IndexFloor.IndexFloorItemBean) object;
            PageJumpUtil.morePage(getContext(), indexFloorItemBean.jump_type, indexFloorItemBean.sku, "floor");
        } else if (object instanceof IndexFloor.IndexFloorAdsBean) {
            IndexFloor.IndexFloorAdsBean adsArrBean = (IndexFloor.IndexFloorAdsBean) object;
            PageJumpUtil.moreAdPage(getContext(), adsArrBean);
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final StopMusicEvent stopMusicEvent) {
        // After playback stops, uploads any saved play log and hides the mini player bar.
        updateUploadLog();
        play_layout.setVisibility(View.GONE);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final PauseMusicEvent pauseMusicEvent) {

        // Pauses or resumes only the scene music, and only when music_switch is on and the service
        // is bound.
        boolean music_state = (boolean) SharedPreferencesUtil.INSTANCE.getParam("music_switch", true);
        if (music_state && mybind != null) {
            if (pauseMusicEvent.isPlay) {
                mybind.playScene();
            } else {
                mybind.pauseScene();
            }
        }
    }

    /**
     * Runs on the posting thread; it only builds a bean and enqueues an asynchronous upload.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEventMainThread(UploadLogEvent uploadLogEvent) {

        requestUploadPlaylog(uploadLogEvent.playBean.sku, uploadLogEvent.playBean.resource_id, uploadLogEvent.playBean.playtime);
    }

    /**
     * Reads the JSON play log saved by updateMusicProgress; an empty string means nothing is
     * waiting. Parse errors are only logged.
     */
    private void updateUploadLog() {
        try {
            String playlog = (String) SharedPreferencesUtil.INSTANCE.getParam("playlog", "");
            if (!TextUtils.isEmpty(playlog)) {
                PlayBean playBean = JSONUtil.parseModel(playlog, PlayBean.class);
                if (playBean != null) {
                    requestUploadPlaylog(playBean.sku, playBean.resource_id, playBean.playtime);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void requestUploadPlaylog(String sku, String resourceId, int playTime) {
        PlayBean bean = new PlayBean();
        bean.sku = sku;
        bean.resource_id = resourceId;
        bean.playtime = playTime;
        Log.e("lsw", "sku = " + sku);
        Log.e("lsw", "resource_id = " + resourceId);
        Log.e("lsw", "playtime = " + playTime);
        // The stored log is cleared only on success, so after a failed upload the saved log is
        // still there for the next startup or stop.
        request.playlog(bean).enqueue(new ResponseCallback<DataEntity<PEntity>>() {
            @Override
            public void onSuc(DataEntity<PEntity> body) {
                SharedPreferencesUtil.INSTANCE.setParam("playlog", "");
            }
        });
    }

    public void updateMusicProgress() {
        // Called from the Timer thread every 5 s and moves to the UI thread before it touches the
        // binder.
        getActivity().runOnUiThread(new Runnable() {
            public void run() {
                mybind.getMusicCurrentPosition();
                String resourceId = mybind.getResourceId();

                // Saves a play log once the binder's play timer reaches 10 and a resource id
                // exists, overwriting the previous one; e.g. a play timer of 37 is stored as
                // playtime 37 with the current sku.
                if (mybind.getPlayTimer() >= 10 && !TextUtils.isEmpty(resourceId)) {
                    PlayBean playBean = new PlayBean();
                    playBean.playtime = mybind.getPlayTimer();
                    playBean.resource_id = resourceId;
                    playBean.sku = mybind.getSku();
                    SharedPreferencesUtil.INSTANCE.setParam("playlog", JSONUtil.objectToJson(playBean));
                }
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UpdateMusicStatusEvent updateMusicStatusEvent) {

        // Status 18 shows the pause icon; 17, 19 and 20 show the play icon; any other value leaves
        // the icon unchanged.
        switch (updateMusicStatusEvent.status) {
            case 17:
            case 19:
            case 20:
                play_btn.setImageResource(R.drawable.icon_play);
                break;
            case 18:
                play_btn.setImageResource(R.drawable.icon_pause);
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final ShowHomeMusicEvent event) {
        // Kept for the play_layout click; a non-empty name shows the bar with the name and a round
        // image, and an empty name hides it.
        showHomeMusicEvent = event;

        if (!TextUtils.isEmpty(event.name)) {
            play_layout.setVisibility(View.VISIBLE);
            name_tv.setText(event.name);
            GlideLoadUtil.Companion.getInstance().displayCircleImage(HomeFrament.this, event.image, scene_image);
        } else {
            play_layout.setVisibility(View.GONE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final SceneEvent sceneEvent) {
        // Reloads the scene, which replays its video and starts the music service again only when
        // startService's guard allows.
        getUserScene();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final MusicCountDownEvent event) {
        // Any earlier countdown is cancelled and the shared item cleared first, so an event with a
        // null item or millis of 0 or less only cancels.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }

        DataCenter.countDownItemBean = null;

        // A positive millis stores the item in DataCenter for other screens and counts down, e.g.
        // 1800000 ms ends after 30 min; ticks every 60 s do nothing.
        if (event.countDownItemBean != null && event.countDownItemBean.millis > 0) {
            DataCenter.countDownItemBean = event.countDownItemBean;
            countDownTimer = new CountDownTimer(event.countDownItemBean.millis, 60000) {
                @Override
                public void onTick(long l) {

                }

                @Override
                public void onFinish() {
                    // When time is up the shared item is cleared and, if the service is bound, the
                    // music stops and StopMusicEvent is posted.
                    DataCenter.countDownItemBean = null;
                    if (mybind != null) {
                        mybind.stop();
                        EventBus.getDefault().post(new StopMusicEvent());
                    }
                }
            };
            countDownTimer.start();
        }
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEventMainThread(final LoginSuccessEvent loginSuccessEvent) {
        // Fetches member info again and opens FeedbackActivity when need_research equals 1;
        // request() below then reloads all home sections and fetches member info once more.
        request.getMemberInfo().enqueue(new ResponseCallback<DataEntity<MemberInfo>>() {
            @Override
            public void onSuc(DataEntity<MemberInfo> body) {
                if (body.getData() != null) {
                    DateCenter.memberInfo = body.getData();
                    if(DateCenter.memberInfo.need_research == 1){
                        getContext().startActivity(new Intent(getContext(), FeedbackActivity.class));
                    }
                }
            }
        });
        request();
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEventMainThread(LoginCallbackEvent event) {
        // Opens play details for the sku carried by the event, if any.
        if (Utils.notNull(event.sku)) {
            PlayDetailsActivity.start(getContext(), event.sku, event.resourceId);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 222 is the storage request made in checkPermission; the scene loads after
        // the result whatever the user chose.
        switch (requestCode) {
            case 222://文件读写权限请求
                PermissionUtils.checkRequestPermissionsResult(getActivity(), permissions, grantResults);
                getUserScene();
                break;

        }
    }

    public void checkPermission() {
        // Above API 22 storage is requested only when getRequestPermissionResult returns true for
        // the first storage permission and some are still missing; every other path loads the
        // scene at once. The casts need the context to be an Activity.
        if (Build.VERSION.SDK_INT > 22) {
            if (PermissionUtils.getRequestPermissionResult(getContext(), PermissionUtils.PERMISSION_STORAGE[0])) {//文件读写
                List<String> permissionToRequest = PermissionUtils.checkPermissions((Activity) getContext(), PermissionUtils.PERMISSION_STORAGE);
                if (Utils.notNullWithListSize(permissionToRequest)) {
                    PermissionUtils.requestPermission((Activity) getContext(), PermissionUtils.PERMISSION_STORAGE, 222);
                } else {
                    getUserScene();
                }
            } else {
                getUserScene();
            }
        } else {
            getUserScene();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        // The display is attached on every surface creation because a new surface replaces the old
        // one; the scene is requested only the first time.
        mediaPlayer.setDisplay(videoView.getHolder());
        if (isFirst) {
            isFirst = false;
            getUserScene();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {

    }

    @Override
    public void onScrollChanged(ScrollViewObservable scrollView, int x, int y, int oldx, int oldy) {

        // Fades the cover in over the header height: alpha = y / scrollLayoutHeight, e.g. y 540 on
        // a 1080 px header gives 0.5. Past the header the alpha is left at its last value.
        if (y <= scrollLayoutHeight) {
            float alphy = ((float) y)/scrollLayoutHeight;
            background_cover.setAlpha(alphy);
        }
    }

    @Override
    public void onDestroy() {
        // Releases in order: the polling timer, the music through the binder, the EventBus
        // subscription, the service binding, the countdown, the video player and the banner.
        super.onDestroy();
        if (task != null) {
            task.cancel();
        }
        if (timer != null) {
            timer.cancel();
        }
        if (Utils.notNull(mybind)) {
            mybind.stop();
        }
        EventBus.getDefault().unregister(this);
        if (serviceConnection != null) {
            getActivity().unbindService(serviceConnection);
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        try {
            // stop and release run only while the player reports that it is playing; any exception
            // here is ignored.
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
                mediaPlayer.release();
            }
        } catch (Exception e) {
        }
        if (liveBn != null) {
            liveBn.stop();
        }
    }
}
