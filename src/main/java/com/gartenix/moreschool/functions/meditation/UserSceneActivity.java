/*
 * Lets a user pick a meditation scene, set the music volume and turn a music preference on or off.
 * initViews ties a seek bar and two buttons to the system music stream and widens the area that
 * can drag the seek bar. initData builds a horizontal scene list, restores the saved switch state
 * and fetches the scenes from the server. Tapping a scene while logged in opens
 * UserSceneReviewActivity for a result, and a confirmed choice comes back through onActivityResult
 * and is sent to the server. The back button posts a SceneEvent only when isUpdate records that
 * the scene or the switch changed.
 */
package com.gartenix.moreschool.functions.meditation;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.media.AudioManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gartenix.moreschool.R;
import com.gartenix.moreschool.adapters.OnItemSelectListener;
import com.gartenix.moreschool.adapters.SceneListAdapter;
import com.gartenix.moreschool.entities.basics.PEntity;
import com.gartenix.moreschool.entities.natives.UserInfo;
import com.gartenix.moreschool.entities.response.DataEntity;
import com.gartenix.moreschool.entities.response.ListEntityArray;
import com.gartenix.moreschool.entities.response.UserScene;
import com.gartenix.moreschool.event.SceneEvent;
import com.gartenix.moreschool.functions.BaseActivity;
import com.gartenix.moreschool.functions.login.LoginActivity;
import com.gartenix.moreschool.network.convert.ResponseCallback;
import com.gartenix.moreschool.utils.data.SharedPreferencesUtil;
import com.lljjcoder.style.citylist.Toast.ToastUtils;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

public class UserSceneActivity extends BaseActivity implements OnItemSelectListener, View.OnClickListener {
    SeekBar        audio_seekbar;
    LinearLayout   audio_seekbar_layout;
    AudioManager   audio;
    RecyclerView   scene_recyclerview;
    CheckBox       music_switch;
    /**
     * Stays null until a successful response carries non-null data, and keeps its previous value
     * if later data is null.
     */
    ArrayList<UserScene> list;
    SceneListAdapter     sceneListAdapter;
    UserScene            userScene;
    public static final String ACTION = "com.gartenix.moreschool.functions.progress";
    public static final String UPDATE = "com.gartenix.moreschool.functions.progress2";
    /**
     * Set when the server accepts a new scene or the music switch is toggled, and read only by the
     * back button to decide whether to post a SceneEvent.
     */
    boolean isUpdate = false;

    @Override
    public int getContentViewId() {
        return R.layout.activity_scene;
    }

    @Override
    public void initViews() {
        audio_seekbar = findViewById(R.id.audio_seekbar);
        scene_recyclerview = findViewById(R.id.scene_recyclerview);
        audio_seekbar_layout = findViewById(R.id.audio_seekbar_layout);
        music_switch = findViewById(R.id.music_switch);
        findViewById(R.id.audio_close).setOnClickListener(this);
        findViewById(R.id.audio_open).setOnClickListener(this);
        findViewById(R.id.goblack_iv).setOnClickListener(this);
        audio = (AudioManager) getSystemService(AUDIO_SERVICE);
        // The bar's range matches the stream's own volume steps, so a progress value can be passed
        // straight to setStreamVolume.
        audio_seekbar.setMax(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        int currentVolume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
        audio_seekbar.setProgress(currentVolume);
        music_switch.setOnClickListener(this);
        //拖动滚动条来调节音量
        audio_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags write the volume, so the setProgress calls made elsewhere to
                // sync the bar do not feed back into the stream.
                if (fromUser) {
                    audio_seekbar.setMax(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
                    audio.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
                    // Reads the level back so the bar shows what the stream actually holds, in
                    // case it differs from the requested progress.
                    audio_seekbar.setProgress(audio.getStreamVolume(AudioManager.STREAM_MUSIC));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // Must run after the seek bar is found, because the listener keeps a reference to this
        // seek bar.
        setSeekBarTouch(audio_seekbar, audio_seekbar_layout);
    }


    // Forwards touches on the surrounding view to the seek bar, clamped to its bounds
    private void setSeekBarTouch(final SeekBar seek, View view) {
        view.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Rect rect = new Rect();
                seek.getHitRect(rect);
                // Touches more than 500 px above or below the seek bar's hit rect are not
                // consumed, so the layout's other handling still sees them.
                if (event.getY() < rect.top - 500 || event.getY() > rect.bottom + 500)
                    return false;
                // Every forwarded event is pinned to the bar's vertical middle, so only the
                // horizontal position moves the thumb.
                float y = rect.top + rect.height() / 2 ;
                // Converts x to the bar's own coordinates and clamps it to its width. With left=40
                // and width=600, a touch at x=20 gives -20 and becomes 0, and a touch at 700 gives
                // 660 and becomes 600.
                float x = event.getX() - rect.left;
                if (x < 0) x = 0;
                else if (x > rect.width()) x = rect.width();
                MotionEvent event2 = MotionEvent.obtain(event.getDownTime(), event.getEventTime(),
                        event.getAction(), x, y, event.getMetaState());
                // The result of the seek bar's own handling is returned, so the layout consumes
                // the gesture exactly when the seek bar does.
                return seek.onTouchEvent(event2);
            }
        });
    }

    @Override
    public void initData() {
        // The scene passed in by start() may be absent, and then the adapter receives null.
        UserScene scene = getIntent().getSerializableExtra("scene") != null ? (UserScene) getIntent().getSerializableExtra("scene") : null;
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        scene_recyclerview.setHasFixedSize(true);
        scene_recyclerview.setLayoutManager(linearLayoutManager);
        sceneListAdapter = new SceneListAdapter(this, this);
        sceneListAdapter.setScene(scene);
        scene_recyclerview.setAdapter(sceneListAdapter);
        // Defaults to true when the preference has never been saved. The value is written by the
        // music_switch click.
        boolean select = (boolean) SharedPreferencesUtil.INSTANCE.getParam("music_switch",true);
        music_switch.setChecked(select);
        getDetails();
    }

    private void getDetails() {
        // The progress shown here is dismissed in showDetails, which all three callback paths
        // call.
        showProgress();
        request.getsceneList().enqueue(new ResponseCallback<ListEntityArray<UserScene>>() {
            @Override
            public void onSuc(ListEntityArray<UserScene> data) {
                if (data.getData() != null) {
                    list = data.getData();
                }
                showDetails();
            }

            @Override
            public void onFailure(Call<ListEntityArray<UserScene>> call, Throwable t) {
                super.onFailure(call, t);
                showDetails();
            }

            @Override
            public void onFail(ListEntityArray<UserScene> data) {
                super.onFail(data);
                showDetails();
            }
        });
    }

    private void showDetails() {
        dismissProgress();
        if (list != null && list.size() > 0) {
            // The list is shown only when it has at least one scene. A failure or an empty result
            // hides it.
            sceneListAdapter.setData(list);
            scene_recyclerview.setVisibility(View.VISIBLE);
        } else {
            scene_recyclerview.setVisibility(View.GONE);
        }
    }

    @Override
    public void onSelect(Object object) {
        // Without a logged-in user, tapping a scene opens LoginActivity instead of the review
        // screen.
        if (UserInfo.Companion.getInstance().getPUserInfo()==null){
            startActivity(new Intent(this, LoginActivity.class));
        }else{
            if (object != null) {
                // The review screen is started for a result with request code 900, which
                // onActivityResult below matches.
                UserSceneReviewActivity.start(this, (UserScene) object);
            }
        }

    }


    private void setuserScene(final UserScene scene) {
        showProgress();
        // The list's selection changes only after the server accepts the scene. A failure leaves
        // the old scene marked and shows a toast.
        request.userScene(scene.id).enqueue(new ResponseCallback<DataEntity<PEntity>>() {
            @Override
            public void onSuc(DataEntity<PEntity> data) {
                userScene = scene;
                sceneListAdapter.setScene(scene);
                dismissProgress();
                isUpdate = true;
            }

            @Override
            public void onFailure(Call<DataEntity<PEntity>> call, Throwable t) {
                super.onFailure(call, t);
                dismissProgress();
                ToastUtils.showLongToast(UserSceneActivity.this, "设置失败");
            }

            @Override
            public void onFail(DataEntity<PEntity> data) {
                super.onFail(data);
                dismissProgress();
                ToastUtils.showLongToast(UserSceneActivity.this, "设置失败");
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public static void start(Activity activity, UserScene scene) {
        Intent intent = new Intent(activity, UserSceneActivity.class);
        intent.putExtra("scene", scene);
        activity.startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 900 is the request code UserSceneReviewActivity.start uses, and RESULT_OK comes only
        // from its save button, which always attaches the scene.
        if (requestCode == 900 && resultCode == RESULT_OK) {
            setuserScene((UserScene) data.getSerializableExtra("scene"));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.music_switch:
                // Saves the checkbox state under the same key that initData reads.
                SharedPreferencesUtil.INSTANCE.setParam("music_switch", music_switch.isChecked());
                isUpdate = true;
                break;
            case R.id.audio_close:
                // Lowers the stream by one step, then syncs the bar. fromUser is false there, so
                // the listener does not write the volume again.
                audio.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, 0);
                audio_seekbar.setProgress(audio.getStreamVolume(AudioManager.STREAM_MUSIC));
                break;
            case R.id.audio_open:
                audio.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, 0);
                audio_seekbar.setProgress(audio.getStreamVolume(AudioManager.STREAM_MUSIC));
                break;
            case R.id.goblack_iv:
                // Other screens are notified through EventBus only when a change was made here.
                if (isUpdate){
                    EventBus.getDefault().post(new SceneEvent());
                }
                finish();
                break;
        }

    }
}
