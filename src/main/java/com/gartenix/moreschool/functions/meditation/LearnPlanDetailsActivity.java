/*
 * Shows one learning plan, fetched by the sku id from the launching intent, with a header,
 * participant avatars, a description web view and a stage progress list. It also drives joining,
 * practising, reward display and sharing from that plan. onResume calls getDetails each time; its
 * callback stores the result in details and renders it through showDetails, and every later action
 * reads that shared field. The two tabs, toggled by showDes, swap the description and progress
 * panes through showTabview. The progress button acts on details.stage.status: it joins through
 * addDetails (which refetches), opens PlayDetailsActivity, or shows the award overlay, whose image
 * can be saved to the gallery.
 */
package com.gartenix.moreschool.functions.meditation;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gartenix.moreschool.R;
import com.gartenix.moreschool.adapters.LearnHeadListAdapter;
import com.gartenix.moreschool.adapters.LearnProgressAdapter;
import com.gartenix.moreschool.adapters.OnItemSelectListener;
import com.gartenix.moreschool.entities.basics.PEntity;
import com.gartenix.moreschool.entities.response.DataEntity;
import com.gartenix.moreschool.entities.response.LearnPlan;
import com.gartenix.moreschool.functions.BaseActivity;
import com.gartenix.moreschool.functions.login.LoginActivity;
import com.gartenix.moreschool.network.convert.ResponseCallback;
import com.gartenix.moreschool.utils.AndroidUtils;
import com.gartenix.moreschool.utils.ui.ImageUtil;
import com.gartenix.moreschool.utils.ui.StringUtil;
import com.gartenix.moreschool.widgets.bitmap.GlideLoadUtil;
import com.gartenix.moreschool.widgets.dialog.ShareDialog;
import com.gartenix.moreschool.widgets.ui.Toast;
import com.lljjcoder.style.citylist.Toast.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import retrofit2.Call;

public class LearnPlanDetailsActivity extends BaseActivity implements OnItemSelectListener, View.OnClickListener {

    /**
     * Looked up by the same id as learn_des_webview, so both fields refer to the one description
     * web view; initData configures it through this field and showDetails loads into it.
     */
    WebView mWebView;
    ImageView bg_image;
    TextView title_tv,synopsis_tv,learn_count;

    RecyclerView head_recyclerview;
    LearnHeadListAdapter learnHeadListAdapter;

    TextView learn_des;
    View learn_des_line;
    WebView learn_des_webview;

    View learn_progress_line;
    TextView learn_progress;
    View learn_progress_layout;
    RecyclerView learn_progress_list_recyclerview;
    TextView learn_progress_btn;

    /**
     * Avatar items currently bound to the head list; the item decoration reads its size to find
     * the last position.
     */
    List<LearnPlan.LearnPlanHead> temp = new ArrayList<>();
    /**
     * Latest plan returned by the server; it stays null until the first successful fetch and is
     * kept when a later response carries no data.
     */
    LearnPlan details;
    /**
     * skuId comes from the "sku" intent extra and keys both the detail request and the join
     * request.
     */
    String skuId,skuTitle;
    /**
     * Selects the visible tab: true shows the description and false, the initial value, shows the
     * progress pane.
     */
    boolean showDes = false;

    //分享层
    private ImageView mDialogImage;
    /**
     * parent_layout is the award overlay; it is shown for a completed plan and hidden again by a
     * tap on it or after saving.
     */
    View dialog_image_layout,parent_layout;

    @Override
    public void initViews() {
        mWebView = findViewById(R.id.learn_des_webview);
        bg_image = findViewById(R.id.bg_image);
        title_tv = findViewById(R.id.title_tv);
        synopsis_tv = findViewById(R.id.synopsis_tv);
        learn_count = findViewById(R.id.learn_count);
        head_recyclerview = findViewById(R.id.head_recyclerview);
        learn_des = findViewById(R.id.learn_des);
        learn_des_line = findViewById(R.id.learn_des_line);
        learn_des_webview = findViewById(R.id.learn_des_webview);
        learn_progress_line = findViewById(R.id.learn_progress_line);
        learn_progress = findViewById(R.id.learn_progress);
        learn_progress_layout = findViewById(R.id.learn_progress_layout);
        learn_progress_list_recyclerview = findViewById(R.id.learn_progress_list_recyclerview);
        learn_progress_btn = findViewById(R.id.learn_progress_btn);

        mDialogImage = findViewById(R.id.dialog_image);
        dialog_image_layout = findViewById(R.id.dialog_image_layout);
        parent_layout= findViewById(R.id.parent_layout);

        // Clicks are routed to onClick, which tells the views apart by id.
        findViewById(R.id.goblack_iv).setOnClickListener(this);
        findViewById(R.id.share_iv).setOnClickListener(this);
        learn_des.setOnClickListener(this);
        learn_progress.setOnClickListener(this);
        learn_progress_btn.setOnClickListener(this);

        findViewById(R.id.save_btn).setOnClickListener(this);
        findViewById(R.id.share_iv).setOnClickListener(this);
        parent_layout.setOnClickListener(this);
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_learn_plan_details;
    }

    @Override
    public void initData() {
        // Background 0 is fully transparent, so the page shows the layout behind it; a text zoom
        // of 250 draws text at two and a half times its default size.
        WebSettings settings = mWebView.getSettings();
        mWebView.setBackgroundColor(0);
        settings.setJavaScriptEnabled(true);
        settings.setDisplayZoomControls(false);
        settings.setUseWideViewPort(true);
        settings.setDomStorageEnabled(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setLoadWithOverviewMode(true);
        settings.setLoadsImagesAutomatically(true);
        settings.setSavePassword(false);
        settings.setTextZoom(250);
        //设置RecyclerView顶部头像列表
        head_recyclerview.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // A negative right offset pulls the next avatar 20 px over this one so the avatars
                // overlap, while the last item keeps no offset. With 4 items, positions 0 to 2 get
                // -20 and position 3 gets 0.
                if (temp != null && temp.size() > 0) {
                    if (parent.getChildPosition(view) != temp.size() - 1) {
                        outRect.right = -20;
                    }
                }
            }
        });
        // Horizontal avatar strip; the adapter is given this activity as its selection listener.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        head_recyclerview.setHasFixedSize(true);
        head_recyclerview.setLayoutManager(linearLayoutManager);
        learnHeadListAdapter = new LearnHeadListAdapter(this, this);
        head_recyclerview.setAdapter(learnHeadListAdapter);
        //设置进度详情列表
        LinearLayoutManager linearLayoutManager2 = new LinearLayoutManager(this);
        linearLayoutManager2.setOrientation(RecyclerView.VERTICAL);
        learn_progress_list_recyclerview.setHasFixedSize(true);
        learn_progress_list_recyclerview.setLayoutManager(linearLayoutManager2);
        // Stage list rows report their taps to onSelect.
        learnProgressAdapter = new LearnProgressAdapter(this, this);
        learn_progress_list_recyclerview.setAdapter(learnProgressAdapter);
        //获取intent传递过来的参数
        skuId = getIntent().getStringExtra("sku");
        skuTitle = getIntent().getStringExtra("skuTitle");

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refetching on every resume brings the button state up to date after returning from
        // login, a practice screen or a join.
        getDetails();
    }

    /**
     * Marks the active tab in white with its underline visible and dims the other with
     * learn_plan_text_color. The other underline is hidden as INVISIBLE, so the tab row keeps its
     * height, and only the matching pane is shown.
     */
    private void showTabview() {
        if (showDes) {
            learn_des_line.setVisibility(View.VISIBLE);
            learn_des.setTextColor(ContextCompat.getColor(this, R.color.white));
            learn_progress_line.setVisibility(View.INVISIBLE);
            learn_progress.setTextColor(ContextCompat.getColor(this, R.color.learn_plan_text_color));

            learn_des_webview.setVisibility(View.VISIBLE);
            learn_progress_layout.setVisibility(View.GONE);
        } else {
            learn_des_line.setVisibility(View.INVISIBLE);
            learn_des.setTextColor(ContextCompat.getColor(this, R.color.learn_plan_text_color));
            learn_progress_line.setVisibility(View.VISIBLE);
            learn_progress.setTextColor(ContextCompat.getColor(this, R.color.white));

            learn_des_webview.setVisibility(View.GONE);
            learn_progress_layout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Requests the plan and renders it. Success replaces details only when data is present and
     * also refreshes the tabs. Both failure paths still call showDetails, which closes the
     * progress indicator and redraws any earlier details.
     */
    private void getDetails() {
        showProgress();
        request.getPlanDetail(skuId).enqueue(new ResponseCallback<DataEntity<LearnPlan>>() {
            @Override
            public void onSuc(DataEntity<LearnPlan> body) {
                if (body.getData() != null) {
                    details = body.getData();
                }
                showTabview();
                showDetails();
            }

            @Override
            public void onFailure(Call<DataEntity<LearnPlan>> call, Throwable t) {
                super.onFailure(call, t);
                showDetails();
            }

            @Override
            public void onFail(DataEntity<LearnPlan> body) {
                super.onFail(body);
                showDetails();
            }
        });
    }

    /**
     * Joins the plan for skuId. On success it chains a fresh getDetails, which opens its own
     * progress indicator and shows the new status; either failure path shows a join-failed toast.
     */
    private void addDetails() {
        showProgress();
        request.joinStudyPlan(skuId).enqueue(new ResponseCallback<DataEntity<PEntity>>() {
            @Override
            public void onSuc(DataEntity<PEntity> body) {
                dismissProgress();
                getDetails();
            }



            @Override
            public void onFailure(Call<DataEntity<PEntity>> call, Throwable t) {
                super.onFailure(call, t);
                dismissProgress();
                Toast.INSTANCE.show("加入失败");
            }

            @Override
            public void onFail(DataEntity<PEntity> body) {
                super.onFail(body);
                dismissProgress();
                Toast.INSTANCE.show("加入失败");
            }
        });
    }

    /**
     * Fills the screen from details; while details is null, only the progress indicator is closed.
     */
    private void showDetails() {
        dismissProgress();
        if (null != details) {
            title_tv.setText(details.name);
            if (null != details.description) {
                // Loads the HTML description string straight into the web view as UTF-8 text.
                mWebView.loadData(details.description, "text/html", "UTF-8");
            }
            GlideLoadUtil.Companion.getInstance().displayCenterCornerImage(this,details.cover_img,bg_image);
            // The subtitle shows the stage's expiry time. Without a stage or an expiry it becomes
            // INVISIBLE rather than GONE, so it keeps its space.
            if (null != details.stage && !TextUtils.isEmpty(details.stage.expire_time)) {
                synopsis_tv.setText("任务有效期至" + details.stage.expire_time);
                synopsis_tv.setVisibility(View.VISIBLE);
            } else {
                synopsis_tv.setVisibility(View.INVISIBLE);
            }
            // Concatenating with an empty string turns the click count into text.
            learn_count.setText("" + details.clicks);

            if (null != details.user_list) {
                //超过6个头像时只取前6个，并在末尾追加一个占位项
                if (details.user_list.size() > 6) {
                    // Example: 10 users give the first 6 plus one empty placeholder, 7 items in
                    // all; 4 users are shown as they are.
                    temp = details.user_list.subList(0, 6);
                    temp.add(new LearnPlan.LearnPlanHead());
                } else {
                    temp = details.user_list;
                }
                learnHeadListAdapter.setData(temp);
                head_recyclerview.setVisibility(View.VISIBLE);
            } else {
                head_recyclerview.setVisibility(View.GONE);
            }
            //阶段进度相关
            if (null != details.stage && null != details.stage.list && details.stage.list.size() > 0) {
                // The list and the action button appear only when the stage has at least one
                // entry.
                learnProgressAdapter.setData(details.stage.list);
                learn_progress_list_recyclerview.setVisibility(View.VISIBLE);
                learn_progress_btn.setVisibility(View.VISIBLE);
            } else {
                learn_progress_list_recyclerview.setVisibility(View.GONE);
                learn_progress_btn.setVisibility(View.GONE);
            }

            // The button label follows the stage status: -1 join, 0 start practising, 7 rejoin
            // after a failed challenge, 9 plan completed. Any other status leaves the previous
            // label, and onClick switches on the same values.
            if (null != details.stage)
            switch (details.stage.status) {
                case -1:
                    learn_progress_btn.setText("加入计划");
                    break;
                case 0://开始练习
                    learn_progress_btn.setText("开始练习");
                    break;
                case 7://挑战失败，重新加入
                    learn_progress_btn.setText("挑战失败，重新加入");
                    break;
                case 9://完成计划
                    learn_progress_btn.setText("完成计划");
                    break;
                default:
                    break;
            }
        }
    }

    LearnProgressAdapter learnProgressAdapter;

    /**
     * Handles taps from the stage list and ignores null. The object is cast to a stage item: lock
     * status 1 or 2 shows its lock tip, 0 opens PlayDetailsActivity for the plan's sku and that
     * item's id, and other values do nothing.
     */
    @Override
    public void onSelect(Object object) {
        if (null == object) {
            return;
        }
        LearnPlan.LearnPlanStageItem item = (LearnPlan.LearnPlanStageItem) object;
        if (item.lock_status == 2 || item.lock_status == 1) {
            Toast.INSTANCE.show(item.lock_tips);
        } else if (item.lock_status == 0) {
            PlayDetailsActivity.start(this, details.sku, String.valueOf(item.id));
        }
    }

    /**
     * Dispatches every click registered in initViews by view id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.goblack_iv:
                finish();
                break;
            case R.id.learn_des:
                showDes = true;
                showTabview();
                break;
            case R.id.learn_progress:
                showDes = false;
                showTabview();
                break;
            case R.id.learn_progress_btn:
                // Statuses -1 and 7 both join through addDetails, but only when logged in;
                // otherwise the login screen opens and onResume refetches on return. Status 0
                // starts practice without a stage item id.
                switch (details.stage.status) {
                    case -1:
                        if (AndroidUtils.isLogin(this)) {
                            addDetails();
                        } else {
                            startActivity(new Intent(this, LoginActivity.class));
                        }
                        break;
                    case 0://开始练习
                        PlayDetailsActivity.start(this, skuId,null);
                        break;
                    case 7://挑战失败，重新加入
                        if (AndroidUtils.isLogin(this)) {
                            addDetails();
                        } else {
                            startActivity(new Intent(this, LoginActivity.class));
                        }
                        break;
                    case 9://完成计划
                        // For a completed plan with an award image, the overlay opens and the
                        // image loads with a width of twice the dp_40 dimension.
                        if (StringUtil.isNotEmpty(details.stage.award_img)) {
                            //展示
                            parent_layout.setVisibility(View.VISIBLE);
                            ImageUtil.displayImageByWidth(this, details.stage.award_img,mDialogImage,getResources().getDimensionPixelOffset(R.dimen.dp_40)*2);
                        }
                        break;
                    default:
                        break;
                }
                break;
            case R.id.parent_layout:
                parent_layout.setVisibility(View.GONE);
                break;
            case R.id.save_btn:
                // Saves the overlay image's rendered pixels to the device gallery under a random
                // UUID title with the description "More". The toast appears only when the insert
                // returns a non-null URI, and the overlay closes either way.
                Bitmap bitmap= getPosterBitmap();
                if (MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, UUID.randomUUID().toString(), "More") != null) {
                    ToastUtils.showLongToast(this, "已保存到手机");
                }
                parent_layout.setVisibility(View.GONE);
                break;
            case R.id.share_iv:
                showShare();
                break;
        }
    }
    /**
     * Fills the share dialog from the plan's share fields and returns early until details has
     * loaded. When user info exists, the user id is appended to the mini-program path: path p?a=1
     * with id 42 gives p?a=1&people_id=42. The second setShareUrl call passes the value that
     * getMinProgressCode builds from the poster share path.
     */
    private void showShare() {
        if (details == null) {
            return;
        }
        ShareDialog moreShareDialog = new ShareDialog(this);
        if (!moreShareDialog.isShowing()) {
            moreShareDialog.setShareTitle(details.share_title);
            moreShareDialog.setShareImageUrl(details.share_img);
            moreShareDialog.setShareContent(details.share_desc);
            moreShareDialog.setShareUrl(details.share_link);
            moreShareDialog.setPosterImage(details.poster_img);
            // 小程序分享相关
            moreShareDialog.setShareHeadImg(details.cover_img);
            if (AndroidUtils.getUserinfo() !=null){
                moreShareDialog.setShareMinPath(details.miniapp_share_path+"&people_id="+AndroidUtils.getUserinfo().getId());
            }else{
                moreShareDialog.setShareMinPath(details.miniapp_share_path);
            }
            moreShareDialog.setShareMinUsername(details.miniapp_originid);
            moreShareDialog.setShareUrl(AndroidUtils.getMinProgressCode(details.miniapp_poster_share_path));
            moreShareDialog.show();
        }
    }

    //从弹层图片的绘制缓存获取图片
    private Bitmap getPosterBitmap() {
        // Dropping the old cache first makes getDrawingCache render the image as it looks now, not
        // an earlier capture.
        mDialogImage.destroyDrawingCache();
        mDialogImage.setDrawingCacheEnabled(true);
        Bitmap viewCapture = mDialogImage.getDrawingCache();
        return viewCapture;
    }
}
