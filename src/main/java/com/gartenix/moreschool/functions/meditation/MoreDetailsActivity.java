/*
 * Loads and shows one course's details, picked by the "skuId" intent extra. initData sets up a
 * horizontal tag list and a vertical resource list, then calls getDetails. Every callback of that
 * request ends in showDetails, which dismisses the progress indicator and fills the views from
 * courseDetails. courseDetails and pEntity are set by the request and read later by the tap
 * handler (onSelect) and the share button (showShare). Until a response carries data,
 * courseDetails stays null, so showDetails and showShare do nothing beyond dismissing progress.
 */
package com.gartenix.moreschool.functions.meditation;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gartenix.moreschool.R;
import com.gartenix.moreschool.adapters.CourceDetailListAdapter;
import com.gartenix.moreschool.adapters.CourceDetailsTagAdapter;
import com.gartenix.moreschool.adapters.OnItemSelectListener;
import com.gartenix.moreschool.entities.basics.PEntity;
import com.gartenix.moreschool.entities.response.DataEntity;
import com.gartenix.moreschool.entities.response.NewCourseDetails;
import com.gartenix.moreschool.functions.BaseActivity;
import com.gartenix.moreschool.network.convert.ResponseCallback;
import com.gartenix.moreschool.utils.AndroidUtils;
import com.gartenix.moreschool.widgets.bitmap.GlideLoadUtil;
import com.gartenix.moreschool.widgets.dialog.ShareDialog;
import com.lljjcoder.style.citylist.Toast.ToastUtils;

import retrofit2.Call;

public class MoreDetailsActivity extends BaseActivity implements OnItemSelectListener, View.OnClickListener {
    ImageView bg_image;
    View member_tag;
    TextView synopsis_tv;
    TextView title_tv;
    ImageView image_iv;
    TextView name_tv;
    TextView sub_name_tv;
    TextView des_tv;
    /**
     * Set only when a successful response carries non-null data. A later empty or failed response
     * keeps the previous value.
     */
    NewCourseDetails courseDetails;
    ShareDialog shareDialog;
    RecyclerView other_tag_recyclerview;
    RecyclerView course_list_recyclerview;
    CourceDetailListAdapter courceDetailListAdapter;
    CourceDetailsTagAdapter courceDetailsTagAdapter;
    /**
     * Response envelope from the last success or onFail callback. A network failure (onFailure)
     * leaves it unchanged. onSelect reads its code and msg to decide whether to show a toast.
     */
    PEntity pEntity;
    View course_list_line;
    /**
     * Read from the intent in initData. It is used both for the detail request and as the course
     * id passed to the playback screen.
     */
    String skuId;
    @Override
    public int getContentViewId() {
        return R.layout.activity_new_course_details;
    }

    @Override
    public void initViews() {
        bg_image = findViewById(R.id.bg_image);
        member_tag = findViewById(R.id.member_tag);
        other_tag_recyclerview = findViewById(R.id.other_tag_recyclerview);
        course_list_recyclerview = findViewById(R.id.course_list_recyclerview);
        title_tv = findViewById(R.id.title_tv);
        synopsis_tv = findViewById(R.id.synopsis_tv);
        image_iv = findViewById(R.id.image_iv);
        name_tv = findViewById(R.id.name_tv);
        sub_name_tv = findViewById(R.id.sub_name_tv);
        des_tv = findViewById(R.id.des_tv);
        course_list_line = findViewById(R.id.course_list_line);
        findViewById(R.id.goblack_iv).setOnClickListener(this);
        findViewById(R.id.share_iv).setOnClickListener(this);
    }


    @Override
    public void initData() {
        shareDialog = new ShareDialog(this);
        // The tag row scrolls sideways. The resource list below uses a vertical manager of its
        // own.
        LinearLayoutManager horizontalManager = new LinearLayoutManager(this);
        horizontalManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        other_tag_recyclerview.setHasFixedSize(true);
        other_tag_recyclerview.setLayoutManager(horizontalManager);

        courceDetailsTagAdapter = new CourceDetailsTagAdapter(this);
        other_tag_recyclerview.setAdapter(courceDetailsTagAdapter);


        LinearLayoutManager verticalManager = new LinearLayoutManager(this);
        verticalManager.setOrientation(LinearLayoutManager.VERTICAL);
        course_list_recyclerview.setHasFixedSize(true);
        verticalManager.setSmoothScrollbarEnabled(true);
        verticalManager.setAutoMeasureEnabled(true);
        course_list_recyclerview.setNestedScrollingEnabled(false);
        course_list_recyclerview.setLayoutManager(verticalManager);
        courceDetailListAdapter = new CourceDetailListAdapter(this, this);
        course_list_recyclerview.setAdapter(courceDetailListAdapter);

        // Must be read before getDetails, because the request is built from it.
        skuId = getIntent().getStringExtra("skuId");

        getDetails();
    }

    private void getDetails() {
        // Each of the three callbacks below reaches showDetails, which calls dismissProgress, so
        // the indicator is dismissed on success, server error and network failure alike.
        showProgress();
        final Call<DataEntity<NewCourseDetails>> call = request.getCourseDetails(skuId);
        call.enqueue(new ResponseCallback<DataEntity<NewCourseDetails>>() {
            @Override
            public void onSuc(DataEntity<NewCourseDetails> body) {
               // With null data, courseDetails keeps its earlier value. On a first load that is
               // null, so showDetails only dismisses the progress indicator.
               if (body.getData() != null) {
                    courseDetails = body.getData();
                }
                pEntity = body;
                showDetails();
            }

            @Override
            public void onFailure(Call<DataEntity<NewCourseDetails>> call, Throwable t) {
                super.onFailure(call, t);
                // Called only to dismiss the progress indicator. The views keep whatever an
                // earlier success put there.
                showDetails();
            }

            @Override
            public void onFail(DataEntity<NewCourseDetails> response) {
                super.onFail(response);
                showDetails();
                // Stored after showDetails runs, which is harmless because showDetails never reads
                // pEntity. Only onSelect does.
                pEntity=response;
            }
        });
    }

    private void showDetails() {
        // Each optional section is hidden when its list is null or empty. For example, a
        // label_list of size 0 sets the tag row to GONE, and an empty resource_list hides both the
        // list and its divider line.
        dismissProgress();
        if (courseDetails != null) {
            GlideLoadUtil.Companion.getInstance().displayCenterCornerImage(this, courseDetails.cover_img, bg_image);
            // Only is_vip == 1 shows the member badge. Any other value, including 0, hides it.
            member_tag.setVisibility(courseDetails.is_vip == 1 ? View.VISIBLE : View.GONE);

            if (courseDetails.label_list != null && courseDetails.label_list.size() > 0) {
                other_tag_recyclerview.setVisibility(View.VISIBLE);
                courceDetailsTagAdapter.setData(courseDetails.label_list);
            } else {
                other_tag_recyclerview.setVisibility(View.GONE);
            }

            title_tv.setText(courseDetails.name);
            synopsis_tv.setText(courseDetails.synopsis);
            // Without a teacher object, the four teacher views are left as the layout or an
            // earlier load set them.
            if (courseDetails.teacher != null) {
                GlideLoadUtil.Companion.getInstance().displayCircleImage(this, courseDetails.teacher.head_img, image_iv);
                name_tv.setText(courseDetails.teacher.name);
                sub_name_tv.setText(courseDetails.teacher.title);
                des_tv.setText(courseDetails.teacher.signature);
            }

            if (courseDetails.resource_list != null && courseDetails.resource_list.size() > 0) {
                course_list_line.setVisibility(View.VISIBLE);
                course_list_recyclerview.setVisibility(View.VISIBLE);
                courceDetailListAdapter.setData(courseDetails.resource_list);
            } else {
                course_list_line.setVisibility(View.GONE);
                course_list_recyclerview.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onSelect(Object object) {
        if (object == null) {
            return;
        }
        if (object instanceof NewCourseDetails.ResourceBean) {
            NewCourseDetails.ResourceBean bean = (NewCourseDetails.ResourceBean) object;
            if (bean.lock_status == 0) {
                //开放
                PlayDetailsActivity.start(this, skuId, bean.id);
            } else if (bean.lock_status == 1) {
                //vip
                if (pEntity != null && pEntity.getCode()!=0&&pEntity.getMsg()!=null){
                    ToastUtils.showLongToast(this, pEntity.getMsg());
                }
                MemberCenterActivity.strat(this);
            } else if (bean.lock_status == 2) {
                //锁定
                if (pEntity != null && pEntity.getCode()!=0&&pEntity.getMsg()!=null){
                    ToastUtils.showLongToast(this, pEntity.getMsg());
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.goblack_iv:
                this.finish();
                break;
            case R.id.share_iv:
                showShare();
                break;
        }
    }

    private void showShare() {
        // Sharing needs loaded details. A dialog that is already showing is not filled again.
        if (courseDetails != null && shareDialog != null && !shareDialog.isShowing()) {
            shareDialog.setShareTitle(courseDetails.share_title);
            shareDialog.setShareImageUrl(courseDetails.share_img);
            shareDialog.setShareContent(courseDetails.share_desc);
            shareDialog.setShareUrl(courseDetails.share_link);
            shareDialog.setPosterImage(courseDetails.poster_img);
            shareDialog.setShareHeadImg(courseDetails.cover_img);
            if (AndroidUtils.getUserinfo() != null) {
                // With a logged-in user, the user's id is appended as a query parameter. For
                // example, a path "pages/c?id=5" with user id 42 becomes
                // "pages/c?id=5&people_id=42".
                shareDialog.setShareMinPath(courseDetails.miniapp_share_path + "&people_id=" + AndroidUtils.getUserinfo().getId());
            } else {
                shareDialog.setShareMinPath(courseDetails.miniapp_share_path);
            }
            shareDialog.setShareMinUsername(courseDetails.miniapp_originid);
            shareDialog.setShareUrl(AndroidUtils.getMinProgressCode(courseDetails.miniapp_poster_share_path));
            shareDialog.show();
        }
    }
}
