/*
 * Shows a course detail page as a fixed ten-row list: each of five section headers is followed by
 * one content row (introduction, golden sentences, catalog, comments, recommendations). setData
 * stores the course details and their lists, setCommentData stores comments, and both rebind every
 * row. onBindViewHolder does nothing until details exist, then picks header text by position and
 * hands data to each content holder. The introduction row hosts a web view that reports its
 * content height back through a JavaScript bridge. That height, the expand flag and the load flag
 * live on the adapter, so they outlast holder recycling and rebinds.
 */
package com.gartenix.moreschool.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gartenix.moreschool.R;
import com.gartenix.moreschool.biz.Correspond;
import com.gartenix.moreschool.entities.response.CourseComment;
import com.gartenix.moreschool.entities.response.GoldenSentenceBean;
import com.gartenix.moreschool.entities.response.PComment;
import com.gartenix.moreschool.entities.response.PCourseDetails;
import com.gartenix.moreschool.entities.response.RelevanceRecommendedBean;
import com.gartenix.moreschool.functions.course.View.MoreWebView;
import com.gartenix.moreschool.utils.ui.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

public class CourseDetailsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Handed to every CourseGroupCommentListAdapter that a comment row creates.
     */
    public CourseGroupCommentListAdapter.CourseCommentListener mCommentListener;

    /**
     * Whether the introduction is shown at its full measured height; the expand button flips it
     * and it stays set across rebinds.
     */
    public Boolean isExpand = false;
    /**
     * Height in pixels that the introduction is clamped to while collapsed; the constructor sets
     * it. expandHeight stays 0 until the Mobile callback measures the web content.
     */
    public int collapseHeight = 0;
    public int expandHeight = 0;

    /**
     * View-type codes returned by getItemViewType and matched in onCreateViewHolder; the only
     * requirement is that they are distinct.
     */
    private final int COURSE_INTRODUCTION = 1000;
    private final int COURSE_GOLEN = 1001;
    private final int COURSE_CATALOG = 1002;
    private final int COURSE_COMMENT = 1003;
    private final int COURSE_RECOMMENDED = 1004;
    private final int COURSE_HEADER = 1005;

    public OnItemCourseSelectListener selectListener;
    private PCourseDetails mDetails;
    private CourseComment mComment;
    /**
     * Both lists start empty rather than null, so the size checks made while binding work before
     * setData runs or when the server sends no list.
     */
    private ArrayList<GoldenSentenceBean> goldenSentenceBeans = new ArrayList<GoldenSentenceBean>();
    private ArrayList<RelevanceRecommendedBean> relevanceRecommendedBeans = new ArrayList<RelevanceRecommendedBean>();

    private Context mContext;

    /**
     * Set to true after the first height measurement; from then on fillData skips reloading the
     * description, so rebinds from setCommentData keep the loaded page.
     */
    public Boolean isLoadWeb = false;

    public CourseDetailsAdapter(Context context, OnItemCourseSelectListener selectListener, CourseGroupCommentListAdapter.CourseCommentListener mCommentListener) {
        this.mContext = context;
        this.selectListener = selectListener;
        this.mCommentListener = mCommentListener;
        // Result of passing 1350 to ScreenUtil.dip2px for this context; an introduction taller
        // than this starts collapsed to it.
        collapseHeight = ScreenUtil.dip2px(context, 1350);
    }


    /**
     * Each list is replaced only when the payload's list is non-null, so a later payload without
     * golden sentences or recommendations keeps the earlier lists.
     */
    public void setData(PCourseDetails data) {
        this.mDetails = data;
        if (data.getGolden_sentence() != null) {
            goldenSentenceBeans = data.getGolden_sentence();
        }

        if (data.getRelevance_recommended() != null) {
            relevanceRecommendedBeans = data.getRelevance_recommended();
        }
        notifyDataSetChanged();
    }

    /**
     * A null comment or a comment with a null list is allowed; the comment row then shows its
     * empty view.
     */
    public void setCommentData(CourseComment data) {
        this.mComment = data;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Unknown types fall to default and return null, but getItemViewType yields only the six
        // codes, so that branch is not reached.
        RecyclerView.ViewHolder viewHolder = null;
        View view = null;
        switch (viewType) {
            case COURSE_INTRODUCTION:
                view = View.inflate(mContext, R.layout.item_course_introduction, null);
                viewHolder = new CourseDetailsIntroductionViewHolder(view);
                break;
            case COURSE_GOLEN:
                view = LayoutInflater.from(mContext).inflate(R.layout.item_course_golden_sentence, null);
                viewHolder = new CourseGoldenSentenceViewHolder(view);
                break;
            case COURSE_CATALOG:
                view = LayoutInflater.from(mContext).inflate(R.layout.item_course_catalog, null, false);
                viewHolder = new CourseCatalogViewHolder(view);
                break;
            case COURSE_COMMENT:
                view = LayoutInflater.from(mContext).inflate(R.layout.item_course_comment, null);
                viewHolder = new CourseCommentViewHolder(view);

                break;
            case COURSE_RECOMMENDED:
                view = LayoutInflater.from(mContext).inflate(R.layout.item_course_recommend, null);
                viewHolder = new CourseRecommendViewHolder(view);
                break;
            case COURSE_HEADER:
                view = View.inflate(mContext, R.layout.item_course_details_group_header, null);
                viewHolder = new CourseDetailsGroupHeaderViewHolder(view);
                break;
            default:
                break;

        }
        return viewHolder;
    }

    /**
     * Views inflated with a null parent carry no layout params, so onBindViewHolder assigns these
     * wrap-content params when a row has none.
     */
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Until setData supplies details, every row stays unbound, including comment rows whose
        // data may already be set.
        if (mDetails == null) return;

        if (holder.itemView.getLayoutParams() == null) {
            RecyclerView.LayoutParams params = generateDefaultLayoutParams();
            holder.itemView.setLayoutParams(params);
        }
        // Header holders are recycled between header positions, so the three views are reset to
        // their defaults before each position's own settings.
        if (holder instanceof CourseDetailsGroupHeaderViewHolder) {
            CourseDetailsGroupHeaderViewHolder headerViewHolder = (CourseDetailsGroupHeaderViewHolder) holder;
            headerViewHolder.tvAllBtn.setVisibility(View.GONE);
            headerViewHolder.tvGroupTitle.setVisibility(View.VISIBLE);
            headerViewHolder.topV.setVisibility(View.GONE);
            // Positions follow the getItemViewType table: 0 synopsis, 2 golden sentences, 4
            // catalog, 6 discussion (the only one showing the "all" button), 8 recommendations.
            if (position == 0) {
                headerViewHolder.tvGroupTitle.setText(R.string.synopsis);
            } else if (position == 2) {
                if (goldenSentenceBeans.size() > 0) {
                    headerViewHolder.tvGroupTitle.setText(R.string.golden_sentence_share);
                } else {
                    // With no golden sentences the header row stays in the list but its title is
                    // hidden, matching the hidden list at position 3.
                    headerViewHolder.tvGroupTitle.setVisibility(View.GONE);
                }
            } else if (position == 4) {
                headerViewHolder.topV.setVisibility(View.VISIBLE);
                // Same test as the catalog row at position 5: vod_list, its data and at least one
                // entry must all be present, otherwise divider and title are hidden.
                if (mDetails.getVod_list() != null && mDetails.getVod_list().getData() != null && mDetails.getVod_list().getData().size() > 0) {
                    headerViewHolder.tvGroupTitle.setText(R.string.course_catalog);
                } else {
                    headerViewHolder.topV.setVisibility(View.GONE);
                    headerViewHolder.tvGroupTitle.setVisibility(View.GONE);
                }
            } else if (position == 6) {
                headerViewHolder.topV.setVisibility(View.VISIBLE);
                headerViewHolder.tvGroupTitle.setText(R.string.course_discuss);
                headerViewHolder.tvAllBtn.setVisibility(View.VISIBLE);
            } else if (position == 8) {
                headerViewHolder.topV.setVisibility(View.VISIBLE);
                headerViewHolder.tvGroupTitle.setText(R.string.course_recommended);
            }
        } else if (holder instanceof CourseDetailsIntroductionViewHolder) {
            CourseDetailsIntroductionViewHolder introductionViewHolder = (CourseDetailsIntroductionViewHolder) holder;
            introductionViewHolder.fillData(mDetails);
            // Until a measurement sets expandHeight, the web view is held at 1 pixel high; the
            // Mobile callback later applies the measured or collapsed height.
            if (expandHeight <= 0) {
                ViewGroup.LayoutParams lay = introductionViewHolder.wv_content.getLayoutParams();
                lay.height = 1;
                introductionViewHolder.wv_content.setLayoutParams(lay);
            }
        } else if (holder instanceof CourseGoldenSentenceViewHolder) {
            CourseGoldenSentenceViewHolder goldenSentenceViewHolder = (CourseGoldenSentenceViewHolder) holder;
            if (goldenSentenceBeans.size() > 0) {
                goldenSentenceViewHolder.rvGoldenRecylerView.setVisibility(View.VISIBLE);
                goldenSentenceViewHolder.fillData(goldenSentenceBeans);
            } else {
                goldenSentenceViewHolder.rvGoldenRecylerView.setVisibility(View.GONE);
            }
        } else if (holder instanceof CourseCatalogViewHolder) {
            CourseCatalogViewHolder catalogViewHolder = (CourseCatalogViewHolder) holder;
            if (mDetails.getVod_list() != null && mDetails.getVod_list().getData() != null && mDetails.getVod_list().getData().size() > 0) {
                catalogViewHolder.fillData(mDetails);
                catalogViewHolder.rvCourseCatalog.setVisibility(View.VISIBLE);
            } else {
                catalogViewHolder.rvCourseCatalog.setVisibility(View.GONE);
            }

        } else if (holder instanceof CourseCommentViewHolder) {
            CourseCommentViewHolder commentViewHolder = (CourseCommentViewHolder) holder;
            // Only a missing comment object or list is handled here; an empty but non-null list
            // reaches fillData, which shows the same empty view.
            if (mComment != null && mComment.list != null) {
                commentViewHolder.fillData(mComment.list);
            } else {
                commentViewHolder.rvComment.setVisibility(View.GONE);
                commentViewHolder.llEmpty.setVisibility(View.VISIBLE);
            }
        } else if (holder instanceof CourseRecommendViewHolder) {
            CourseRecommendViewHolder recommendViewHolder = (CourseRecommendViewHolder) holder;
            recommendViewHolder.fillData();
        }
    }

    @Override
    public int getItemCount() {
        // Fixed at ten rows: sections without data keep their header and content rows and only
        // hide their inner views.
        return 10;
    }

    @Override
    public int getItemViewType(int position) {
        // Positions outside 0 to 9 would fall back to a header, but the item count keeps positions
        // within that range.
        int type = COURSE_HEADER;
        switch (position) {
            case 0:
                type = COURSE_HEADER;
                break;
            case 1:
                type = COURSE_INTRODUCTION;
                break;
            case 2:
                type = COURSE_HEADER;
                break;
            case 3:
                type = COURSE_GOLEN;
                break;
            case 4:
                type = COURSE_HEADER;
                break;
            case 5:
                type = COURSE_CATALOG;
                break;
            case 6:
                type = COURSE_HEADER;
                break;
            case 7:
                type = COURSE_COMMENT;
                break;
            case 8:
                type = COURSE_HEADER;
                break;
            case 9:
                type = COURSE_RECOMMENDED;
                break;

            default:
                break;
        }
        return type;
    }


    class CourseDetailsIntroductionViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout llView;
        private MoreWebView wv_content;
        private TextView expandTv;
        //js与原生交互：获取网页内容高度
        private Mobile mobile = new Mobile();

        public CourseDetailsIntroductionViewHolder(@NonNull View itemView) {
            super(itemView);
            wv_content = itemView.findViewById(R.id.wv_content);
            llView = itemView.findViewById(R.id.ll_view);
            expandTv = itemView.findViewById(R.id.expand_tv);

            // JavaScript is enabled and the bridge is registered under the name "mobile", which
            // lets page script call mobile.onGetWebContentHeight().
            wv_content.setScrollContainer(false);
            WebSettings webSettings = wv_content.getSettings();
            webSettings.setJavaScriptEnabled(true);
            wv_content.addJavascriptInterface(mobile, "mobile");

            // Content changes reported by MoreWebView trigger a fresh measurement through the
            // bridge object.
            wv_content.setOnContentChangeListener(() -> mobile.onGetWebContentHeight());

            expandTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The flag is the adapter's, so the chosen state also governs later
                    // measurements and rebinds.
                    isExpand = !isExpand;
                    if (isExpand) {
                        expandTv.setText(R.string.collapse);
                    } else {
                        expandTv.setText(R.string.expand);
                    }

                    ViewGroup.LayoutParams lay = wv_content.getLayoutParams();
                    // Example: with collapseHeight 1000 and expandHeight 2400, collapsing gives
                    // 1000 and expanding gives 2400 with the button shown; with expandHeight 800
                    // both give 800 and the button is hidden.
                    int h = expandHeight;
                    if (!isExpand && expandHeight > collapseHeight) {
                        h = collapseHeight;
                    }
                    if (expandHeight > collapseHeight) {
                        expandTv.setVisibility(View.VISIBLE);
                    } else {
                        expandTv.setVisibility(View.GONE);
                    }

                    lay.height = h;
                    wv_content.setLayoutParams(lay);


                }
            });

        }

        /**
         * Loads the description only while isLoadWeb is false. The cast means the constructor's
         * context must be an Activity, or a ClassCastException is thrown here.
         */
        public void fillData(PCourseDetails data) {
            if (data != null && data.getDescription() != null && !isLoadWeb) {
                String content = data.getDescription();
                Correspond.loadMarginRichText((Activity) mContext, wv_content, content);
            }
        }

        private class Mobile {

            @JavascriptInterface
            public void onGetWebContentHeight() {
                // Methods marked @JavascriptInterface are called on a background thread, so the
                // measurement and all view changes are posted to the UI thread.
                wv_content.post(() -> {
                    // 获取到H5页面正文内容的实际高度
                    wv_content.measure(0, 0); // 为WebView准备好测量属性
                    expandHeight = wv_content.getMeasuredHeight();
                    int h = expandHeight;
                    // Clamps to collapseHeight only when collapsed and the content is taller; the
                    // following block then decides the button's visibility from the same
                    // comparison.
                    if (!isExpand && expandHeight > collapseHeight) {
                        h = collapseHeight;
                        expandTv.setVisibility(View.VISIBLE);
                    }

                    if (expandHeight > collapseHeight) {
                        expandTv.setVisibility(View.VISIBLE);
                    } else {
                        expandTv.setVisibility(View.GONE);
                    }
                    ViewGroup.LayoutParams lay = wv_content.getLayoutParams();
                    lay.height = h;
                    wv_content.setLayoutParams(lay);
                    // Marks the description as loaded so later binds leave the page alone.
                    isLoadWeb = true;
                });
            }
        }
    }

    /**
     * Golden sentences are shown in a horizontal list whose adapter gets the selection listener.
     */
    class CourseGoldenSentenceViewHolder extends RecyclerView.ViewHolder {
        RecyclerView rvGoldenRecylerView;
        ArrayList<GoldenSentenceBean> mList = new ArrayList<>();
        GoldenSentenceAdapter adapter;

        public CourseGoldenSentenceViewHolder(@NonNull View itemView) {
            super(itemView);
            rvGoldenRecylerView = itemView.findViewById(R.id.rv_golden_recyclerView);
            initGoldenSentenceAdapter();
        }

        private void initGoldenSentenceAdapter() {
            LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            rvGoldenRecylerView.setHasFixedSize(true);
            rvGoldenRecylerView.setLayoutManager(layoutManager);

            adapter = new GoldenSentenceAdapter(mContext, selectListener);
            rvGoldenRecylerView.setAdapter(adapter);
        }

        /**
         * The passed list goes to the inner adapter as is, and a copy is kept in mList.
         */
        public void fillData(List<GoldenSentenceBean> data) {
            mList.clear();
            mList.addAll(data);
           adapter.fillData(data);
        }
    }


    /**
     * Catalog row; it keeps its own details reference, separate from the adapter's.
     */
    class CourseCatalogViewHolder extends RecyclerView.ViewHolder {
        RecyclerView rvCourseCatalog;
        CourseCatalogListAdapter adapter;
        PCourseDetails mDetails;

        public CourseCatalogViewHolder(@NonNull View itemView) {
            super(itemView);
            rvCourseCatalog = itemView.findViewById(R.id.rv_course_catalog);
            initCourseCatalogListAdaper();
        }

        private void initCourseCatalogListAdaper() {
            // Rows created without params get full width instead of the manager's wrap-content
            // default.
            LinearLayoutManager layoutManager = new LinearLayoutManager(mContext) {
                @Override
                public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                    return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
                }
            };
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            rvCourseCatalog.setLayoutManager(layoutManager);
            rvCourseCatalog.setHasFixedSize(true);
            adapter = new CourseCatalogListAdapter(mContext, selectListener, false);
            rvCourseCatalog.setAdapter(adapter);
        }

        /**
         * A null argument is stored but not forwarded, so the inner adapter keeps its previous
         * data.
         */
        public void fillData(PCourseDetails data) {
            this.mDetails = data;
            if (data != null) {
                adapter.setData(mDetails);
            }
        }
    }


    /**
     * Comment row: toggles between the comment list and an empty view.
     */
    class CourseCommentViewHolder extends RecyclerView.ViewHolder {
        RecyclerView rvComment;
        LinearLayout llEmpty;
        CourseGroupCommentListAdapter adapter;

        public CourseCommentViewHolder(@NonNull View itemView) {
            super(itemView);
            rvComment = itemView.findViewById(R.id.rv_comment);
            llEmpty = itemView.findViewById(R.id.ll_empty);
            initCommentAdaper();
        }

        public void initCommentAdaper() {
            LinearLayoutManager layoutManager = new LinearLayoutManager(mContext) {
                @Override
                public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                    return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                }
            };
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            rvComment.setHasFixedSize(true);
            rvComment.setLayoutManager(layoutManager);
            adapter = new CourseGroupCommentListAdapter(mContext, mCommentListener);
            rvComment.setAdapter(adapter);
        }

        /**
         * Expects a non-null list; an empty one hides the list and shows the empty view.
         */
        public void fillData(ArrayList<PComment> data) {
            if (data.size() > 0) {
                rvComment.setVisibility(View.VISIBLE);
                llEmpty.setVisibility(View.GONE);
                adapter.setData(data);

            } else {
                rvComment.setVisibility(View.GONE);
                llEmpty.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Recommendation row; fillData reads the adapter's recommendation list directly instead of
     * taking an argument.
     */
    class CourseRecommendViewHolder extends RecyclerView.ViewHolder {
        RecyclerView rvRecommend;
        CourseRecommendListAdapter listAdapter;
        LinearLayout llEmpty;

        public CourseRecommendViewHolder(@NonNull View itemView) {
            super(itemView);
            rvRecommend = itemView.findViewById(R.id.rv_recommend);
            llEmpty = itemView.findViewById(R.id.ll_empty);
            LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            rvRecommend.setHasFixedSize(true);
            rvRecommend.setLayoutManager(layoutManager);

            listAdapter = new CourseRecommendListAdapter(mContext, selectListener);
            rvRecommend.setAdapter(listAdapter);
        }

        public void fillData() {
            // The list starts empty and setData replaces it only with a non-null list, so this
            // size check needs no null test.
            if (relevanceRecommendedBeans.size() > 0) {
                rvRecommend.setVisibility(View.VISIBLE);
                llEmpty.setVisibility(View.GONE);
                listAdapter.setData(relevanceRecommendedBeans);
            } else {
                rvRecommend.setVisibility(View.GONE);
                llEmpty.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Header row reused at positions 0, 2, 4, 6 and 8; onBindViewHolder sets its title, divider
     * and button per position.
     */
    class CourseDetailsGroupHeaderViewHolder extends RecyclerView.ViewHolder {

        private TextView tvGroupTitle, tvAllBtn;
        private View topV;
        private RelativeLayout rl_titleview;

        public CourseDetailsGroupHeaderViewHolder(@NonNull View itemView) {
            super(itemView);
            tvGroupTitle = itemView.findViewById(R.id.tv_group_title);
            tvAllBtn = itemView.findViewById(R.id.tv_all_btn);
            rl_titleview = itemView.findViewById(R.id.rl_titleview);
            topV = itemView.findViewById(R.id.top_v);

            tvAllBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The same call with 3 is made from any header, but binding shows this button
                    // only on the discussion header at position 6.
                    selectListener.onSelectGroupMore(3);
                }
            });
        }
    }

}
