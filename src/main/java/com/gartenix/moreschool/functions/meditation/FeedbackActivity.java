/*
 * Shows a feedback question loaded from the server as a list of selectable options and submits the
 * chosen tags. getDetails fills the title, intro and option list, and labels the button by whether
 * the question has a next_label. saveFeedback joins the selected options' tags and either opens
 * FeedbackNextActivity with pre_label and next_label or submits through save. A RESULT_OK result
 * returning to this activity also triggers save. The loaded FeedbacBean is kept in bean and read
 * again by saveFeedback and by the callbacks in save.
 */
package com.gartenix.moreschool.functions.meditation;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gartenix.moreschool.R;
import com.gartenix.moreschool.adapters.FeedbackAdapter;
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

public class FeedbackActivity extends BaseActivity implements OnItemSelectListener, View.OnClickListener {

    RecyclerView recyclerview;
    FeedbackAdapter feedbackAdapter;
    /**
     * Options of the loaded question; the adapter shows this list, and each item's status marks it
     * as selected.
     */
    ArrayList<FeedbacBean.FeedbackOptions> list = new ArrayList<>();
    TextView title_tv,des_tv,save_btn;
    /**
     * Last loaded question, null until a response with data arrives.
     */
    FeedbacBean bean;

    @Override
    public void initViews() {
        recyclerview = (RecyclerView) findViewById(R.id.recyclerview);
        title_tv = (TextView) findViewById(R.id.title_tv);
        des_tv = (TextView) findViewById(R.id.des_tv);
        save_btn = (TextView) findViewById(R.id.save_btn);
        findViewById(R.id.save_btn).setOnClickListener(this);
        findViewById(R.id.btn_left).setOnClickListener(this);
    }

    @Override
    public void initData() {
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(RecyclerView.VERTICAL);
        recyclerview.setHasFixedSize(true);
        recyclerview.setLayoutManager(manager);
        feedbackAdapter = new FeedbackAdapter(this);
        recyclerview.setAdapter(feedbackAdapter);

        getDetails();
    }

    private void getDetails(){
        showProgress();
        request.getFeedbackList(null).enqueue(new ResponseCallback<DataEntity<FeedbacBean>>() {
            @Override
            public void onSuc(DataEntity<FeedbacBean> body) {
                // A response without data leaves list empty, so showDetails hides the list.
                if(body.getData()==null){
                    showDetails();
                    return;
                }
                bean = body.getData();
                // list is replaced only when options are present; otherwise it keeps what it held
                // before.
                if (body.getData() != null && body.getData().options!=null && body.getData().options.size()>0) {
                    list.clear();
                    list.addAll(body.getData().options);
                }
                title_tv.setText(body.getData().title);
                des_tv.setText(body.getData().intro);
                // A next_label means another question follows, so the button reads next question
                // instead of submit.
                if(body.getData().next_label!=null){
                    save_btn.setText("下一题");
                }else{
                    save_btn.setText("提交");
                }
                showDetails();
            }

            @Override
            public void onFail(DataEntity<FeedbacBean> body) {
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

    /**
     * Called from all three request outcomes, so the progress indicator is dismissed on each of
     * them.
     */
    private void showDetails() {
        dismissProgress();
        if (list != null && list.size()>0) {
            feedbackAdapter.setData(list);
            recyclerview.setVisibility(View.VISIBLE);
        } else {
            recyclerview.setVisibility(View.GONE);
        }

    }


    @Override
    public void onSelect(Object object) {
        // A null PUserInfo counts as logged out, so the user goes to LoginActivity and the item is
        // not opened.
        UserInfo userInfo = UserInfo.Companion.getInstance();
        if (userInfo.getPUserInfo()==null) {
            startActivity(new Intent(this,LoginActivity.class));
            return;
        }
        if(object!=null){
            UserSceneReviewActivity.start(this, (UserScene) object);
        }
    }


    private void saveFeedback(){
        if(AndroidUtils.notNullWithListSize(list)){
            // Tags of selected options are joined with commas, e.g. selected tags a and c give
            // a,c; the comma is added only once the builder is non-empty, so there is no leading
            // comma.
            StringBuilder builder = new StringBuilder();
            for (FeedbacBean.FeedbackOptions bean : list) {
                if(bean.status){
                    if(!AndroidUtils.isEmpty(builder.toString())){
                        builder.append(",");
                    }
                    builder.append(bean.tag);
                }
            }
            // With nothing selected the user is asked to pick at least one option, and nothing is
            // sent.
            if(AndroidUtils.isEmpty(builder.toString())){
                ToastUtils.showLongToast(this,"请至少选择一项");
                return;
            }
            // A following question is handled in FeedbackNextActivity; otherwise the answers are
            // sent now.
            if(bean.next_label!=null){
                FeedbackNextActivity.start(this,bean.pre_label,bean.next_label);
            }else{
                showProgress();
                save();
            }
        }
    }

    private void save(){
        // Rebuilds the joined tags from the current selections, since onActivityResult calls this
        // without going through saveFeedback.
        StringBuilder builder = new StringBuilder();
        for (FeedbacBean.FeedbackOptions bean : list) {
            if(bean.status){
                if(!AndroidUtils.isEmpty(builder.toString())){
                    builder.append(",");
                }
                builder.append(bean.tag);
            }
        }
        request.addFeedback(builder.toString(),null).enqueue(new ResponseCallback<DataEntity<PEntity>>() {
            @Override
            public void onSuc(DataEntity<PEntity> pEntityDataEntity) {
                dismissProgress();
                // The success toast shows only when there is no follow-up question; the activity
                // finishes either way.
                if(bean.next_label==null){
                    ToastUtils.showLongToast(FeedbackActivity.this,"提交成功");
                }
                finish();
            }

            @Override
            public void onFailure(Call<DataEntity<PEntity>> call, Throwable t) {
                super.onFailure(call, t);
                // On failure progress is dismissed and the activity stays open, so the user can
                // submit again.
                dismissProgress();
                if(bean.next_label==null){
                    ToastUtils.showLongToast(FeedbackActivity.this,"提交失败");
                }
            }

            @Override
            public void onFail(DataEntity<PEntity> pEntityDataEntity) {
                super.onFail(pEntityDataEntity);
                dismissProgress();
                if(bean.next_label==null){
                    ToastUtils.showLongToast(FeedbackActivity.this,"提交失败");
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_feedback;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_left) {
            finish();
        } else if (id == R.id.save_btn) {
            saveFeedback();
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A RESULT_OK from any activity started here submits this question's selections; other
        // result codes leave the screen open.
        if (resultCode == RESULT_OK) {
            save();
        }
    }

}
