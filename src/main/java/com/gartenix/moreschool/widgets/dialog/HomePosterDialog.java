/*
 * Fetches the user's check-in poster data from the server and, when data arrives, shows it in a
 * centered dialog built from a poster layout. The static showDialog starts the asynchronous
 * request. The constructor inflates the layout, looks up every view and binds the poster fields,
 * so the dialog is complete before show is called. The save button renders the poster container
 * into a bitmap, writes it to the device image gallery, dismisses the dialog and logs an analytics
 * event; the close button only dismisses.
 */
package com.gartenix.moreschool.widgets.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gartenix.moreschool.R;
import com.gartenix.moreschool.basics.App;
import com.gartenix.moreschool.entities.response.DataEntity;
import com.gartenix.moreschool.entities.response.PosterBean;
import com.gartenix.moreschool.network.convert.ResponseCallback;
import com.gartenix.moreschool.network.interfaces.RequestInterface;
import com.gartenix.moreschool.utils.AndroidUtils;
import com.gartenix.moreschool.utils.DateHelp;
import com.gartenix.moreschool.utils.Utils;
import com.gartenix.moreschool.widgets.bitmap.GlideLoadUtil;
import com.lljjcoder.style.citylist.Toast.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import retrofit2.Call;

public class HomePosterDialog implements View.OnClickListener {
    private Context mContext;
    private Dialog mDialog;
    private TextView content_tv;
    private ImageView dialog_image;
    private ImageView head_image;
    private ImageView qrcode_image;
    private TextView year_tv;
    private TextView day_tv;
    private TextView day_times;
    private TextView total_hour_tv;
    private TextView total_min_tv;
    private TextView percentage_tv;
    RelativeLayout content_layout;

    PosterBean posterBean;


    /**
     * Each call builds a new request interface from the app's Retrofit instance. The callback
     * captures the context, and the dialog is created with that context when the response arrives.
     */
    public static void showDialog(Context context) {
        RequestInterface request = App.Companion.getApp().retrofit.create(RequestInterface.class);
        Call<DataEntity<PosterBean>> call = request.getPoster();
        call.enqueue(new ResponseCallback<DataEntity<PosterBean>>() {
            @Override
            public void onSuc(DataEntity<PosterBean> body) {
                // A successful response without data shows nothing and gives no message; only a
                // network failure shows a toast.
                if (body.getData() != null) {
                    PosterBean posterBean = body.getData();
                    new HomePosterDialog(context, posterBean).show();
                }
            }

            @Override
            public void onFailure(Call<DataEntity<PosterBean>> call, Throwable t) {
                super.onFailure(call, t);
                ToastUtils.showLongToast(context, "获取签到信息失败");
            }

            @Override
            public void onFail(DataEntity<PosterBean> body) {
                super.onFail(body);
            }
        });
    }


    public HomePosterDialog(Context context, PosterBean posterBean) {
        this.mContext = context;
        this.posterBean = posterBean;
        initViews();
    }

    private void initViews() {
        View contentView = LayoutInflater.from(mContext).inflate(
                R.layout.dialog_poster_home, null);
        mDialog = new Dialog(mContext, R.style.dialog2);
        mDialog.getWindow().setContentView(contentView);

        dialog_image = contentView.findViewById(R.id.dialog_image);
        content_tv = contentView.findViewById(R.id.content_tv);

        head_image = contentView.findViewById(R.id.head_image);
        qrcode_image = contentView.findViewById(R.id.qrcode_image);
        year_tv = contentView.findViewById(R.id.year_tv);
        day_tv = contentView.findViewById(R.id.day_tv);
        day_times = contentView.findViewById(R.id.day_times);
        total_hour_tv = contentView.findViewById(R.id.total_hour_tv);
        total_min_tv = contentView.findViewById(R.id.total_min_tv);
        percentage_tv = contentView.findViewById(R.id.percentage_tv);

        content_layout = contentView.findViewById(R.id.content_layout);
        contentView.findViewById(R.id.save_btn).setOnClickListener(this);
        // Looking up the close button through the dialog works because the content view was
        // already set on the dialog's window above.
        mDialog.findViewById(R.id.close_btn).setOnClickListener(this);

        mDialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        mDialog.setCancelable(true);
        mDialog.setCanceledOnTouchOutside(true);
        bindViewData();
    }

    private void bindViewData() {
        // With a null poster, no field is bound and the layout's own defaults appear.
        if (Utils.notNull(posterBean)) {
            // The avatar loads only when user info exists; otherwise head_image keeps whatever the
            // layout defines.
            if (AndroidUtils.notNull(AndroidUtils.getUserinfo())) {
                GlideLoadUtil.Companion.getInstance().displayCenterImage(mContext, AndroidUtils.getUserinfo().getHead_img(), head_image, 90.0F);
            }
            GlideLoadUtil.Companion.getInstance().displayCenterImage(mContext, posterBean.poster, dialog_image);
            String code = "page=pages/meditation/index";
            GlideLoadUtil.Companion.getInstance().displayCenterImage(mContext, AndroidUtils.getMinProgressCode(code), qrcode_image);
            year_tv.setText(posterBean.year);
            day_tv.setText(posterBean.time);
            percentage_tv.setText(posterBean.surpass_ratio);
            // Divides today_duration by 60, rounds up and prints the result without decimals. For
            // example, 125 gives 2.083, which rounds up to 3 and prints as "3"; 120 prints as "2".
            day_times.setText(String.format("%.0f", Math.ceil(posterBean.today_duration / 60.0F)));
            // The result is read as hours at index 0 and minutes at index 1.
            String[] times = DateHelp.getHM(posterBean.total_duration);
            total_hour_tv.setText(times[0]);
            total_min_tv.setText(times[1]);

            // Each content line is followed by a newline, so ["a", "b"] becomes "a\nb\n" with a
            // trailing break. An empty or missing list makes the text INVISIBLE, which keeps its
            // space in the layout.
            if (Utils.notNullWithListSize(posterBean.content)) {
                StringBuilder builder = new StringBuilder();
                for (int i = 0; i < posterBean.content.size(); i++) {
                    builder.append(posterBean.content.get(i));
                    builder.append("\n");
                }
                content_tv.setText(builder);
                content_tv.setVisibility(View.VISIBLE);
            } else {
                content_tv.setVisibility(View.INVISIBLE);
            }
        }
    }

    public void show() {
        try {
            if (mDialog != null && !mDialog.isShowing()) {
                mDialog.show();
            }
        } catch (Exception e) {
        }
    }

    public void dismiss() {
        try {
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Destroying the old cache before enabling it makes getDrawingCache render the container's
     * current contents rather than return an earlier capture.
     */
    private Bitmap getPosterBitmap() {
        content_layout.destroyDrawingCache();
        content_layout.setDrawingCacheEnabled(true);
        Bitmap bitmap = content_layout.getDrawingCache();
        return bitmap;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.save_btn:
                // insertImage returns null when the write fails, so the toast appears only on
                // success. The dialog is dismissed and the event is logged either way.
                if (MediaStore.Images.Media.insertImage(mContext.getContentResolver(), getPosterBitmap(), UUID.randomUUID().toString(), "More") != null) {
                    ToastUtils.showLongToast(mContext, "已保存到手机相册");
                }
                dismiss();
                // The analytics event carries the user id only when user info is present;
                // otherwise it is sent without parameters.
                if (Utils.notNull(AndroidUtils.getUserinfo())) {
                    Map<String, String> map = new HashMap<>();
                    map.put("user_id", String.valueOf(AndroidUtils.getUserinfo().getId()));
                    MobclickAgent.onEvent(mContext, "meditation_clockin_poster_save", map);

                } else {
                    MobclickAgent.onEvent(mContext, "meditation_clockin_poster_save");
                }
                break;
            case R.id.close_btn:
                dismiss();
                break;
        }
    }
}
