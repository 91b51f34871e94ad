/*
 * Fills an existing section of a screen with up to three tappable entries, each driven by
 * key-value settings held in DataCenter.settingBeans. Construction looks up the child views, hides
 * every entry and placeholder tab, then walks the settings once. Image keys reveal an entry, title
 * keys set its caption, and path, originid and appid keys are stored for later. Afterwards the
 * whole section is shown or hidden, and placeholder tabs pad the row. A tap on an entry passes its
 * three stored values to AndroidUtils.openMiniProgram. No dialog is created; the instance lives on
 * as the click listener of the three entries.
 */
package com.gartenix.moreschool.widgets.dialog;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gartenix.moreschool.R;
import com.gartenix.moreschool.entities.response.SettingBean;
import com.gartenix.moreschool.utils.AndroidUtils;
import com.gartenix.moreschool.utils.DataCenter;
import com.gartenix.moreschool.utils.Utils;
import com.gartenix.moreschool.widgets.bitmap.GlideLoadUtil;

public class PersonRelateView implements View.OnClickListener {
    /**
     * Placeholder tabs, shown by bindViewData to fill the row when fewer entries are visible.
     */
    RelativeLayout empty_tab1;
    RelativeLayout empty_tab2;
    RelativeLayout empty_tab3;

    private TextView releate_title;
    private View kzero_miniapp_layout;
    private ImageView kzero_miniapp_image;
    private TextView kzero_miniapp_title;
    private View jiuzai_miniapp_layout;
    private ImageView jiuzai_miniapp_image;
    private TextView jiuzai_miniapp_title;
    private View miniapp_mall_layout;
    private ImageView miniapp_mall_image;
    private TextView miniapp_mall_title;

    private Context mContext;
    /**
     * The section passed in by the caller; its children are looked up here, and bindViewData sets
     * its own visibility.
     */
    View dialogView;


    /**
     * The new instance is not kept here; it stays reachable through the click listeners it
     * registers on the entry layouts.
     */
    public static void show(Context context,View releate_layout) {
        new PersonRelateView(context, releate_layout);
    }

    public PersonRelateView(Context context,View releate_layout) {
        this.mContext = context;
        this.dialogView = releate_layout;
        initViews();
    }

    private void initViews() {
        releate_title = dialogView.findViewById(R.id.releate_title);
        kzero_miniapp_layout = dialogView.findViewById(R.id.kzero_miniapp_layout);
        kzero_miniapp_image =  dialogView.findViewById(R.id.kzero_miniapp_image);
        kzero_miniapp_title =  dialogView.findViewById(R.id.kzero_miniapp_title);
        jiuzai_miniapp_layout =  dialogView.findViewById(R.id.jiuzai_miniapp_layout);
        jiuzai_miniapp_image =  dialogView.findViewById(R.id.jiuzai_miniapp_image);
        jiuzai_miniapp_title = dialogView.findViewById(R.id.jiuzai_miniapp_title);
        miniapp_mall_layout =  dialogView.findViewById(R.id.miniapp_mall_layout);
        miniapp_mall_image = dialogView.findViewById(R.id.miniapp_mall_image);
        miniapp_mall_title = dialogView.findViewById(R.id.miniapp_mall_title);
        empty_tab1 = dialogView.findViewById(R.id.empty_tab1);
        empty_tab2 = dialogView.findViewById(R.id.empty_tab2);
        empty_tab3 = dialogView.findViewById(R.id.empty_tab3);

        dialogView.findViewById(R.id.kzero_miniapp_layout).setOnClickListener(this);
        dialogView.findViewById(R.id.jiuzai_miniapp_layout).setOnClickListener(this);
        dialogView.findViewById(R.id.miniapp_mall_layout).setOnClickListener(this);

        // Every entry and tab starts hidden, so only entries with an image setting become visible
        // in bindViewData.
        kzero_miniapp_layout.setVisibility(View.GONE);
        jiuzai_miniapp_layout.setVisibility(View.GONE);
        miniapp_mall_layout.setVisibility(View.GONE);
        empty_tab1.setVisibility(View.GONE);
        empty_tab2.setVisibility(View.GONE);
        empty_tab3.setVisibility(View.GONE);

        bindViewData();
    }

    private void bindViewData() {
        // lineCount adds one for each matching image setting with a non-null value, so a
        // duplicated image key counts twice.
        int lineCount = 0;
        if (Utils.notNullWithListSize(DataCenter.settingBeans)) {
            for (SettingBean bean : DataCenter.settingBeans) {
                // Items are handled in list order, so a later item with the same key overwrites
                // text or values set by an earlier one.
                if (bean.s_key.equals("relate_title")) {
                    releate_title.setText(bean.s_val);
                }else if (bean.s_key.equals("kzero_miniapp_img")) {
                    // An image key with a null value leaves its entry hidden, so a title set for
                    // that entry has no visible effect.
                    if(Utils.notNull(bean.s_val)){
                        kzero_miniapp_layout.setVisibility(View.VISIBLE);
                        lineCount++;
                        GlideLoadUtil.Companion.getInstance().displayCenterImage(mContext, bean.s_val, kzero_miniapp_image);
                    }
                } else if (bean.s_key.equals("kzero_miniapp_title")) {
                    if(Utils.notNull(bean.s_val)){
                        kzero_miniapp_title.setText(bean.s_val);
                    }
                } else if (bean.s_key.equals("jiuzai_miniapp_img")) {
                    if(Utils.notNull(bean.s_val)){
                        jiuzai_miniapp_layout.setVisibility(View.VISIBLE);
                        lineCount++;
                        GlideLoadUtil.Companion.getInstance().displayCenterImage(mContext, bean.s_val, jiuzai_miniapp_image);
                    }
                } else if (bean.s_key.equals("jiuzai_miniapp_title")) {
                    if(Utils.notNull(bean.s_val)){
                        jiuzai_miniapp_title.setText(bean.s_val);
                    }
                } else if (bean.s_key.equals("miniapp_mall_img")) {
                    if(Utils.notNull(bean.s_val)){
                        miniapp_mall_layout.setVisibility(View.VISIBLE);
                        lineCount++;
                        GlideLoadUtil.Companion.getInstance().displayCenterImage(mContext, bean.s_val, miniapp_mall_image);
                    }
                } else if (bean.s_key.equals("miniapp_mall_title")) {
                    if(Utils.notNull(bean.s_val)){
                        miniapp_mall_title.setText(bean.s_val);
                    }
                }else if(bean.s_key.equals("kzero_miniapp_path")){
                    kzero_miniapp_path = bean.s_val;
                }else if(bean.s_key.equals("kzero_miniapp_originid")){
                    kzero_miniapp_originid = bean.s_val;
                }else if(bean.s_key.equals("kzero_miniapp_appid")){
                    kzero_miniapp_appid = bean.s_val;
                }else if(bean.s_key.equals("jiuzai_miniapp_path")){
                    jiuzai_miniapp_path = bean.s_val;
                }else if(bean.s_key.equals("jiuzai_miniapp_originid")){
                    jiuzai_miniapp_originid = bean.s_val;
                }else if(bean.s_key.equals("jiuzai_miniapp_appid")){
                    jiuzai_miniapp_appid = bean.s_val;
                }else if(bean.s_key.equals("miniapp_mall_path")){
                    miniapp_mall_path = bean.s_val;
                }else if(bean.s_key.equals("miniapp_mall_originid")){
                    miniapp_mall_originid = bean.s_val;
                }else if(bean.s_key.equals("miniapp_mall_appid")){
                    miniapp_mall_appid = bean.s_val;
                }
            }
        }
        // The section shows when the kzero entry is visible, or when the other two entries are
        // both visible. For example, only the jiuzai entry gives lineCount 1 but hides the whole
        // section.
        if(kzero_miniapp_layout.getVisibility() == View.VISIBLE || (jiuzai_miniapp_layout.getVisibility() == View.VISIBLE && miniapp_mall_layout.getVisibility() == View.VISIBLE)){
            dialogView.setVisibility(View.VISIBLE);

            // fewer shown entries leave more empty placeholder tabs
            switch (lineCount){
                // Entries plus placeholder tabs add up to four: three entries get one tab, two get
                // two, and one gets three. A lineCount above three, which duplicate image keys can
                // produce, matches no case and adds no tab.
                case 3:
                    empty_tab1.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    empty_tab1.setVisibility(View.VISIBLE);
                    empty_tab2.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    empty_tab1.setVisibility(View.VISIBLE);
                    empty_tab2.setVisibility(View.VISIBLE);
                    empty_tab3.setVisibility(View.VISIBLE);
                    break;
            }
        }else{
            dialogView.setVisibility(View.GONE);
        }

    }
    /**
     * Launch parameters collected from settings in bindViewData and read by onClick; each stays
     * null when its key is absent.
     */
    String kzero_miniapp_appid;
    String kzero_miniapp_path;
    String kzero_miniapp_originid;
    String jiuzai_miniapp_appid;
    String jiuzai_miniapp_path;
    String jiuzai_miniapp_originid;
    String miniapp_mall_appid;
    String miniapp_mall_path;
    String miniapp_mall_originid;


    @Override
    public void onClick(View view) {
        // Each case matches an entry layout registered in initViews. An entry can receive taps
        // only while visible, which requires its image setting.
        switch (view.getId()){
            case R.id.kzero_miniapp_layout:
                AndroidUtils.openMiniProgram(mContext,kzero_miniapp_appid,kzero_miniapp_path,kzero_miniapp_originid);
                break;
            case R.id.jiuzai_miniapp_layout:
                AndroidUtils.openMiniProgram(mContext,jiuzai_miniapp_appid,jiuzai_miniapp_path,jiuzai_miniapp_originid);
                break;
            case R.id.miniapp_mall_layout:
                AndroidUtils.openMiniProgram(mContext,miniapp_mall_appid,miniapp_mall_path,miniapp_mall_originid);
                break;
        }
    }
}
