/*
 * Shows a single poster image, loaded from a URL, in a centered dialog and lets the user save it
 * to the device image gallery. The constructor builds and binds the dialog, and showDialog adds
 * the show call. Tapping the save button captures the image container as a bitmap, writes it to
 * the gallery and closes the dialog; tapping the parent layout only closes it.
 */
package com.gartenix.moreschool.widgets.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.gartenix.moreschool.R;
import com.gartenix.moreschool.utils.ui.ImageUtil;
import com.gartenix.moreschool.utils.ui.StringUtil;
import com.lljjcoder.style.citylist.Toast.ToastUtils;

import java.util.UUID;

public class PosterDialog implements View.OnClickListener {
    private Context mContext;
    private Dialog mDialog;
    private View mDialogClose;
    private ImageView mDialogImage;
    private View dialog_image_layout;
    private String image_url;


    public static void showDialog(Context context,String image_url) {
       PosterDialog posterDialog = new PosterDialog(context,image_url);
       posterDialog.show();

    }

    public PosterDialog(Context context,String image_url) {
        this.mContext = context;
        this.image_url = image_url;
        initViews();
    }

    private void initViews() {
        View contentView = LayoutInflater.from(mContext).inflate(
                R.layout.dialog_poster, null);
        mDialog = new Dialog(mContext, R.style.dialog2);
        mDialog.getWindow().setContentView(contentView);
        mDialogImage = contentView.findViewById(R.id.dialog_image);
        dialog_image_layout = contentView.findViewById(R.id.dialog_image_layout);
        // mDialogClose holds the save button, which the save branch of onClick handles.
        mDialogClose = contentView.findViewById(R.id.save_btn);
        mDialogClose.setOnClickListener(this);
        mDialog.findViewById(R.id.parent_layout).setOnClickListener(this);

        mDialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        mDialog.setCancelable(true);
        mDialog.setCanceledOnTouchOutside(true);
        bindViewData();
    }

    private void bindViewData() {
        // When isNotEmpty rejects the URL, nothing loads and the image view keeps its layout
        // state.
        if(StringUtil.isNotEmpty(image_url)){
            ImageUtil.displayImageByWidth(mContext,image_url,mDialogImage);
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
     * The old cache is destroyed first, so the next getDrawingCache call draws the container as it
     * looks now, including the loaded image.
     */
    private Bitmap getPosterBitmap() {
        dialog_image_layout.destroyDrawingCache();
        dialog_image_layout.setDrawingCacheEnabled(true);
        Bitmap bitmap = dialog_image_layout.getDrawingCache();

        return bitmap;
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.save_btn:
                // insertImage returns null if the write fails; then no toast appears, but the
                // dialog still closes.
                String savedUrl = MediaStore.Images.Media.insertImage(mContext.getContentResolver(), getPosterBitmap(), UUID.randomUUID().toString(), "More");
                if (savedUrl != null) {
                    ToastUtils.showLongToast(mContext,"已保存到手机");
                }
                dismiss();
                break;
            // A tap on parent_layout closes the dialog without saving.
            case R.id.parent_layout:
                dismiss();
                break;
        }
    }
}
