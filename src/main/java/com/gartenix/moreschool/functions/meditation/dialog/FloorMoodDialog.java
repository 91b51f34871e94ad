/*
 * Bottom dialog that fetches the "feeling" mood labels and shows them as tappable tiles in a
 * toolbar strip. The constructor stores the context and runs initData, which binds the buttons and
 * starts the request. The response callback fills list, and showDataList then decides whether the
 * strip is visible and loads it. A tile tap opens MoreMeditationActivity for that label, while
 * labCON1_btn opens it with id 0 and an empty name and closes the dialog.
 */
package com.gartenix.moreschool.functions.meditation.dialog;

import android.content.Context;
import android.view.View;

import com.gartenix.moreschool.R;
import com.gartenix.moreschool.adapters.OnItemSelectListener;
import com.gartenix.moreschool.entities.response.DataEntity;
import com.gartenix.moreschool.entities.response.MoodLabelBean;
import com.gartenix.moreschool.entities.response.MoodLabelResponse;
import com.gartenix.moreschool.functions.meditation.MoreMeditationActivity;
import com.gartenix.moreschool.functions.meditation.view.MYToolsViewHolder;
import com.gartenix.moreschool.network.convert.ResponseCallback;
import com.gartenix.moreschool.utils.Utils;
import com.gartenix.moreschool.widgets.dialog.BaseBottomDialog;
import com.gartenix.moreschool.widgets.qcstoolbar.OnToolbarItemClickListener;
import com.gartenix.moreschool.widgets.qcstoolbar.QCSToolbarLayout;
import com.gartenix.moreschool.widgets.qcstoolbar.ToolbarHolder;
import com.gartenix.moreschool.widgets.qcstoolbar.ToolbarHolderCreator;

import java.util.ArrayList;

import retrofit2.Call;

public class FloorMoodDialog extends BaseBottomDialog implements View.OnClickListener, OnItemSelectListener {
    QCSToolbarLayout                    toolbarLayout;
    /**
     * Null until a response brings a non-empty label list; a later empty or failed response leaves
     * the previous value in place.
     */
    ArrayList<MoodLabelBean>            list;
    Context                             context;
    public static void show(Context context) {
        FloorMoodDialog dialog = new FloorMoodDialog(context);
        dialog.show();
    }

    public FloorMoodDialog(Context context) {
        super(context);
        this.context = context;
        // initData runs here, after super(context) returns, so the label request is already in
        // flight when the static show displays the dialog.
        initData();
    }
    public void initViews() {
        toolbarLayout = view.findViewById(R.id.pcn_toolbar_layout);
        view.findViewById(R.id.labCON1_btn).setOnClickListener(this);
        view.findViewById(R.id.close_btn).setOnClickListener(this);
    }

    @Override
    public void initData() {
        initViews();
        getMoodList();
    }
    private void getMoodList() {
        request.getMoodLabelList("feeling").enqueue(new ResponseCallback<DataEntity<MoodLabelResponse>>() {
            @Override
            public void onSuc(DataEntity<MoodLabelResponse> response) {
                // Only a non-null data object with a non-empty list replaces list; otherwise list
                // keeps its value, and showDataList still runs so the strip's visibility follows
                // it.
                if (Utils.notNull(response.getData()) && Utils.notNullWithListSize(response.getData().list)) {
                    list = response.getData().list;
                }
                showDataList();
            }
            // Neither failure path touches the strip, so it keeps its current visibility.
            @Override
            public void onFailure(Call<DataEntity<MoodLabelResponse>> call, Throwable t) {
                super.onFailure(call, t);
            }

            @Override
            public void onFail(DataEntity<MoodLabelResponse> response) {
                super.onFail(response);
            }
        });
    }

    private void showDataList() {
        if (Utils.notNullWithListSize(list)) {
            toolbarLayout.setVisibility(View.VISIBLE);
            setMyToolAdapter();
        } else {
            toolbarLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Registers the tile click listener first, then hands list to toolbarLayout with a creator
     * that builds an MYToolsViewHolder for each item_mood_list row.
     */
    private void setMyToolAdapter() {
        toolbarLayout.setPadding(0, 0, 0, 0);
        toolbarLayout.addToolbarItemClickListener(new OnToolbarItemClickListener() {

            @Override
            public void onItemClick(int position) {
                // The bean is read back from toolbarLayout's own data list by the tapped position;
                // unlike labCON1_btn, a tile tap leaves the dialog open.
                MoodLabelBean bean = (MoodLabelBean) toolbarLayout.getDataList().get(position);
                MoreMeditationActivity.strat(context, bean.id, bean.name, 1);
            }
        });
        toolbarLayout.load(list, new ToolbarHolderCreator() {
            @Override
            public ToolbarHolder createHolder(View itemView) {
                return new MYToolsViewHolder(itemView);
            }

            @Override
            public int getLayoutId() {
                return R.layout.item_mood_list;
            }
        });
        toolbarLayout.hideScrollBar();
    }
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.labCON1_btn:
                MoreMeditationActivity.strat(mContext, 0, "", 1);
                dismiss();
                break;
            case R.id.close_btn:
                dismiss();
                break;
        }
    }

    @Override
    public void onSelect(Object obj) {
        // The dialog is dismissed whatever obj is; a non-null obj that is not a MoodLabelBean
        // makes the cast throw ClassCastException before dismiss.
        if (Utils.notNull(obj)) {
            MoodLabelBean bean = (MoodLabelBean)obj;
        }
        dismiss();
    }

    @Override
    public int getContentViewId() {
        return R.layout.diglog_floor_dialog;
    }
}
