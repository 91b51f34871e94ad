/*
 * Completion screen for a timer session. It shows the user's avatar when user info is present and
 * reports the finished session to the server. strat passes finish_time and pid; initData reads
 * them and calls requestTimerFinish, which sends both in a TimerFinishBean through
 * request.finishTimer. Every outcome ends in showFinishResult, which dismisses the progress and
 * either shows the earned experience and total time or hides the text. The back and close controls
 * both just finish the screen.
 */
package com.gartenix.moreschool.functions.meditation;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartenix.moreschool.R;
import com.gartenix.moreschool.entities.natives.UserInfo;
import com.gartenix.moreschool.entities.requests.TimerFinishBean;
import com.gartenix.moreschool.entities.response.DataEntity;
import com.gartenix.moreschool.entities.response.TimerFinishResponse;
import com.gartenix.moreschool.functions.BaseActivity;
import com.gartenix.moreschool.network.convert.ResponseCallback;
import com.gartenix.moreschool.utils.DateHelp;
import com.gartenix.moreschool.utils.Utils;
import com.gartenix.moreschool.widgets.bitmap.GlideLoadUtil;

import retrofit2.Call;

public class TimerFinishActivity extends BaseActivity implements View.OnClickListener {
    TextView countdown_text, title_tv;
    ImageView image, play_btn;
    long finish_time;
    String pid;

    public static void strat(Context context, long finish_time, String pid) {
        Intent intent = new Intent(context, TimerFinishActivity.class);
        intent.putExtra("finish_time", finish_time);
        intent.putExtra("pid", pid);
        context.startActivity(intent);
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_timer_finish;
    }

    @Override
    public void initViews() {
        countdown_text = (TextView) findViewById(R.id.countdown_text);
        title_tv = (TextView) findViewById(R.id.title_tv);
        image = (ImageView) findViewById(R.id.image);
        play_btn = (ImageView) findViewById(R.id.play_btn);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.close_btn).setOnClickListener(this);
    }

    @Override
    public void initData() {
        if (UserInfo.Companion.getInstance().getPUserInfo() != null) {
            // The bundled timer drawable is passed as the default image for the avatar load;
            // without user info no load is started and the layout's own image stays.
            GlideLoadUtil.Companion.getInstance().displayCenterCornerImage(this, UserInfo.Companion.getInstance().getPUserInfo().getHead_img(), image, R.drawable.icon_timer_finish_image, 90f);
        }
        pid = getIntent().getStringExtra("pid");
        // Reads 0 when the extra is missing; the value is sent on unchanged.
        finish_time = getIntent().getLongExtra("finish_time", 0);
        requestTimerFinish();
    }



    private void requestTimerFinish() {
        showProgress();

        TimerFinishBean bean = new TimerFinishBean();
        bean.finish_time = finish_time;
        bean.p_id = pid;
        request.finishTimer(bean).enqueue(new ResponseCallback<DataEntity<TimerFinishResponse>>(){
            @Override
            public void onSuc(DataEntity<TimerFinishResponse> response) {

                TimerFinishResponse samaddhiPayResponse = null;
                // A success without data is passed on as null, so it ends like a failure, with the
                // text hidden.
                if (Utils.notNull(response.getData())) {
                    samaddhiPayResponse = response.getData();
                }

                showFinishResult(samaddhiPayResponse);
            }

            @Override
            public void onFail(DataEntity<TimerFinishResponse> response) {
                super.onFail(response);
                showFinishResult(null);
            }

            @Override
            public void onFailure(Call<DataEntity<TimerFinishResponse>> call, Throwable t) {
                super.onFailure(call, t);
                showFinishResult(null);
            }
        });
    }

    private void showFinishResult( TimerFinishResponse samaddhiPayResponse) {
        dismissProgress();
        if (Utils.notNull(samaddhiPayResponse)) {
            // experience is shown as received, while time_sum is formatted by
            // DateHelp.getCountDownText before display.
            countdown_text.setText("本次获得" + samaddhiPayResponse.experience + "个经验值\n\n累计已完成" + DateHelp.getCountDownText(samaddhiPayResponse.time_sum));
            countdown_text.setVisibility(View.VISIBLE);
        } else {
            countdown_text.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back || id == R.id.close_btn) {
            finish();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
