/*
 * Binds one mood label's name and icon into a toolbar item view; initView must have found both
 * views before onBind runs.
 */
package com.gartenix.moreschool.functions.meditation.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartenix.moreschool.R;
import com.gartenix.moreschool.entities.response.MoodLabelBean;
import com.gartenix.moreschool.widgets.bitmap.GlideLoadUtil;
import com.gartenix.moreschool.widgets.qcstoolbar.ToolbarHolder;

import java.util.List;

public class MYToolsViewHolder extends ToolbarHolder<MoodLabelBean> {

    TextView name;
    ImageView status;
    public MYToolsViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void initView(View convertView) {
        name = convertView.findViewById(R.id.name);
        status = convertView.findViewById(R.id.status);
    }

    @Override
    public void onBind(Context context, List<MoodLabelBean> allList, MoodLabelBean bean, int position) {
        // A null bean leaves the views showing whatever they held before, for example a recycled
        // item's old name and icon.
        if (bean==null){
            return;
        }
        name.setText(bean.name);
        // Fetches the icon asynchronously, centred inside the status image view.
        GlideLoadUtil.Companion.getInstance().displayCenterImage(context,bean.icon,status);

    }

}
