/*
 * Shows one step of a feedback questionnaire: it loads the options for the label in nextLabel,
 * lets the user pick some, and submits the picked tags as one comma-separated string. A caller
 * opens it through start(), which passes both labels and asks for a result. initData reads the
 * labels and wires the list, so it needs the views that initViews binds. getDetails fills the
 * shared list and showDetails renders it; saveFeedback later reads the same list's status flags. A
 * submit that succeeds closes the screen, and it returns RESULT_OK only when a previous label was
 * passed in.
 */
package com.gartenix.moreschool.functions.meditation;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gartenix.moreschool.R;
import com.gartenix.moreschool.adapters.FeedbackAdapter2;
import com.gartenix.moreschool.adapters.OnItemSelectListener;
import com.gartenix.moreschool.entities.basics.PEntity;
import com.gartenix.moreschool.entities.natives.UserInfo;
import com.gartenix.moreschool.entities.response.DataEntity;
import com.gartenix.moreschool.entities.response.FeedbacBean;
import com.gartenix.moreschool.entities.response.UserScene;
import com.gartenix.moreschool.functions.BaseActivity;
import com.gartenix.moreschool.functions.login.LoginActivity;
import com.gartenix.moreschool.network.convert.ResponseCallback;
import com.gartenix.moreschool.utils.AndroidUtils;
import com.lljjcoder.style.citylist.Toast.ToastUtils;

import java.util.ArrayList;

import retrofit2.Call;

public class FeedbackNextActivity extends BaseActivity implements OnItemSelectListener,View.OnClickListener {
    RecyclerView recyclerview;
    /**
     * Holds the options from the last successful fetch; saveFeedback reads each option's status
     * flag from this same list.
     */
    ArrayList<FeedbacBean.FeedbackOptions> list = new ArrayList<>();
    FeedbackAdapter2 feedbackAdapter;
    TextView cancel_btn;
    TextView save_btn;
    TextView title_tv;
    TextView des_tv;
    /**
     * A non-null preLabel selects the cancel button text and decides whether a successful submit
     * reports RESULT_OK.
     */
    String preLabel;
    /**
     * nextLabel is the key for both fetching the options and submitting the answer.
     */
    String nextLabel;

    public static void start(Activity activity, String preLabel,String nextLabel) {
        Intent intent = new Intent(activity, FeedbackNextActivity.class);
        intent.putExtra("nextLabel", nextLabel);
        intent.putExtra("preLabel", preLabel);
        // The caller receives this screen's result under request code 1000.
        activity.startActivityForResult(intent,1000);
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_feedback2;
    }

    @Override
    public void initViews() {
        recyclerview=findViewById(R.id.recyclerview);
        title_tv=findViewById(R.id.title_tv);
        des_tv=findViewById(R.id.des_tv);
        save_btn=findViewById(R.id.save_btn);
        cancel_btn=findViewById(R.id.cancel_btn);
        findViewById(R.id.save_btn).setOnClickListener(this);
        findViewById(R.id.cancel_btn).setOnClickListener(this);
    }

    @Override
    public void initData() {
        preLabel = getIntent().getStringExtra("preLabel");
        nextLabel = getIntent().getStringExtra("nextLabel");

        LinearLayoutManager manager =new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerview.setHasFixedSize(true);
        recyclerview.setLayoutManager(manager);
        feedbackAdapter=new FeedbackAdapter2(this);
        recyclerview.setAdapter(feedbackAdapter);
        // With a previous label the cancel button reads "上一题", otherwise "下次再说".
        if(preLabel!=null){
            cancel_btn.setText("上一题");
        }else{
            cancel_btn.setText("下次再说");
        }
        getDetails();
    }

    private void getDetails(){
        showProgress();
        request.getFeedbackList(nextLabel).enqueue(new ResponseCallback<DataEntity<FeedbacBean>>(){
            @Override
            public void onSuc(DataEntity<FeedbacBean> body) {
                // The list is replaced only when the response has at least one option, so an empty
                // or missing options array leaves the earlier contents in place, which starts out
                // empty.
                if(body.getData()!=null && body.getData().options!=null && body.getData().options.size()>0){
                    list.clear();
                    list.addAll(body.getData().options);
                }
                // Title and intro are applied even when no options came back.
                if(body.getData()!=null){
                    title_tv.setText(body.getData().title);
                    des_tv.setText(body.getData().intro);
                }
                showDetails();
            }

            @Override
            public void onFail(DataEntity<FeedbacBean> body) {
                // Every failure path still calls showDetails so the progress dialog opened in
                // getDetails is dismissed.
                super.onFail(body);
                showDetails();
            }

            @Override
            public void onFailure(Call<DataEntity<FeedbacBean>> call, Throwable t) {
                super.onFailure(call, t);
                showDetails();
            }
        });
    }

    private void showDetails(){
        dismissProgress();
        // The list field is never null, so the size alone decides whether the list is shown or
        // hidden.
        if(list!=null && list.size()>0){
            feedbackAdapter.setData(list);
            recyclerview.setVisibility(View.VISIBLE);
        }else{
            recyclerview.setVisibility(View.GONE);
        }
    }

    @Override
    public void onSelect(Object object) {
        // Selecting an item without a logged-in user opens login instead.
        if (UserInfo.Companion.getInstance().getPUserInfo() == null) {
            startActivity(new Intent(this, LoginActivity.class));
            return;
        }
        if(object!=null){
            UserSceneReviewActivity.start(this, (UserScene) object);
        }
    }

    private void saveFeedback(){
        // With no options loaded the save button does nothing, not even show a toast.
        if(AndroidUtils.notNullWithListSize(list)){
            StringBuilder stringBuilder=new StringBuilder();
            for(FeedbacBean.FeedbackOptions options:list){
                if(options.status){
                    // A comma goes only before the second and later tags: if tags "a" and "b" are
                    // selected the result is "a,b".
                    if(!AndroidUtils.isEmpty(stringBuilder.toString())){
                        stringBuilder.append(",");
                    }
                    stringBuilder.append(options.tag);
                }
            }
            // With nothing selected a toast asks for at least one choice and no request is sent.
            if(AndroidUtils.isEmpty(stringBuilder.toString())){
                ToastUtils.showLongToast(this,"请至少选择一项");
                return;
            }
            showProgress();
            request.addFeedback(stringBuilder.toString(),nextLabel).enqueue(new ResponseCallback<DataEntity<PEntity>>() {
                @Override
                public void onSuc(DataEntity<PEntity> body) {
                    dismissProgress();
                    ToastUtils.showLongToast(FeedbackNextActivity.this,"提交成功");
                    // Without a previous label the screen finishes with the default result code.
                    if(preLabel!=null){
                        setResult(Activity.RESULT_OK);
                    }
                    finish();
                }

                @Override
                public void onFailure(Call<DataEntity<PEntity>> call, Throwable t) {
                    super.onFailure(call, t);
                    dismissProgress();
                    ToastUtils.showLongToast(FeedbackNextActivity.this,"提交失败");
                }

                @Override
                public void onFail(DataEntity<PEntity> body) {
                    super.onFail(body);
                    dismissProgress();
                    ToastUtils.showLongToast(FeedbackNextActivity.this,"提交失败");
                }
            });
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.save_btn:
                saveFeedback();
                break;

            // Cancel closes the screen without setting a result in either branch.
            case R.id.cancel_btn:
                if(preLabel!=null){
                    finish();
                }else{
                    finish();
                }
                break;

        }
    }
}
