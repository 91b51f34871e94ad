/*
 * Fetches the module tag list over the network and turns it into one pager page and tab per tag,
 * showing an empty layout when there are none. initViews registers for events and binds the views,
 * then initData starts the request. Every callback path except a successful but empty reply ends
 * in showModelTag, which builds the adapter from the shared list. A tag delivered by event is
 * stored and used to pick the matching tab, both at once and whenever the tabs are rebuilt.
 */
package com.gartenix.moreschool.functions.meditation.frament;

import android.os.Bundle;
import android.view.View;

import com.gartenix.moreschool.R;
import com.gartenix.moreschool.adapters.ModuelTabAdapter;
import com.gartenix.moreschool.entities.response.ListEntityArray;
import com.gartenix.moreschool.entities.response.ModuleTag;
import com.gartenix.moreschool.event.CourseModleTagEvent;
import com.gartenix.moreschool.functions.BaseFragment;
import com.gartenix.moreschool.network.convert.ResponseCallback;
import com.gartenix.moreschool.utils.Utils;
import com.gartenix.moreschool.widgets.SlideViewPager;
import com.gartenix.moreschool.widgets.SlidingTabLayout;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

public class CourseFrament extends BaseFragment {

    /**
     * Shared by the request callbacks, showModelTag, autoSelectTab and onDestroy; its contents are
     * replaced only on a non-empty successful reply.
     */
    ArrayList<ModuleTag> moduleTagArrayList = new ArrayList<ModuleTag>();

    ModuelTabAdapter moduelTabAdapter = null;
    SlideViewPager view_pager;
    SlidingTabLayout tabs;
    View empty_layout, content_layout;

    /**
     * Last tag received by event; while it is null, autoSelectTab falls back to the first tab.
     */
    String tag = null;

    @Override
    public void initViews(View view) {
        // The registration here is undone in onDestroy.
        EventBus.getDefault().register(this);
        empty_layout = view.findViewById(R.id.empty_layout);
        content_layout = view.findViewById(R.id.content_layout);
        tabs = (SlidingTabLayout) view.findViewById(R.id.sliding_tab);
        view_pager = (SlideViewPager) view.findViewById(R.id.view_pager);
        view_pager.setNoScroll(true);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        requestModelTagList();
    }

    private void requestModelTagList() {
        request.getModuleList().enqueue(new ResponseCallback<ListEntityArray<ModuleTag>>() {
            @Override
            public void onSuc(ListEntityArray<ModuleTag> model) {
                // A successful reply with null or empty data leaves the list and both layouts
                // untouched, since showModelTag is not called.
                if (model.getData() != null && model.getData().size() != 0) {
                    moduleTagArrayList.clear();
                    moduleTagArrayList.addAll(model.getData());
                    showModelTag();
                }
            }

            @Override
            public void onFail(ListEntityArray<ModuleTag> model) {
                super.onFail(model);
                // On failure the list keeps whatever an earlier success put there, so old tabs are
                // rebuilt, or the empty layout shows if nothing has loaded yet.
                showModelTag();
            }

            @Override
            public void onFailure(Call<ListEntityArray<ModuleTag>> call, Throwable t) {
                super.onFailure(call, t);
                showModelTag();
            }
        });
    }


    /**
     * 展示模块分类标签
     */
    private void showModelTag() {
        if (moduleTagArrayList != null && moduleTagArrayList.size() > 0) {
            moduelTabAdapter = new ModuelTabAdapter(getActivity(), moduleTagArrayList);
            view_pager.setAdapter(moduelTabAdapter);
            // The offscreen limit equals the page count, for example 5 for 5 tags, so every page
            // stays alive once created.
            view_pager.setOffscreenPageLimit(moduelTabAdapter.getCount());
            tabs.setViewPager(view_pager);
            tabs.setTabPadding(10);
            // With a single tag the strip is hidden, as there is nothing to switch to.
            tabs.setVisibility(moduleTagArrayList.size() == 1 ? View.GONE : View.VISIBLE);
            autoSelectTab();

            content_layout.setVisibility(View.VISIBLE);
            empty_layout.setVisibility(View.GONE);
        } else {
            content_layout.setVisibility(View.GONE);
            empty_layout.setVisibility(View.VISIBLE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CourseModleTagEvent courseModleTagEvent) {
        this.tag = courseModleTagEvent.tag;
        autoSelectTab();
    }

    /**
     * 自动选中对应tab
     */
    private void autoSelectTab() {
        if (Utils.notNull(tag) && Utils.notNullWithListSize(moduleTagArrayList)) {
            for (int i = 0; i < moduleTagArrayList.size(); i++) {
                // Stops at the first match; if no tag matches, the current tab stays as it was.
                if (moduleTagArrayList.get(i).tag.equals(tag)) {
                    tabs.setCurrentTab(i);
                    break;
                }
            }
        } else {
            tabs.setCurrentTab(0);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Each index below the list size is asked of the adapter and that page is destroyed, so
        // the list must still match the adapter's pages here.
        if (moduelTabAdapter != null && moduleTagArrayList != null && moduleTagArrayList.size() > 0) {
            for (int i = 0; i < moduleTagArrayList.size(); i++) {
                moduelTabAdapter.getItem(i).onDestroy();
            }
        }
    }

    @Override
    public int getContentViewId() {
        return R.layout.fragment_more;
    }


}
