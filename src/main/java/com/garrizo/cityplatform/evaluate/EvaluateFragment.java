/*
 * Shows one tab of an evaluation screen as a pull-to-refresh layout around a scrolling vertical
 * list, with the container views built in code. In mode 1 a statistics header is fetched first;
 * once it succeeds, the first page of evaluations is appended beneath it, and further pages arrive
 * on load-more until the server's total page count is reached. In mode 2 only the order statistics
 * header is shown and load-more is off. The page counter, hasMore flag and listContainer are
 * shared by every load path, so each reset clears the list and sets the page back to 1 before
 * fetching again. Every request subscription goes into one CompositeDisposable.
 */
package com.garrizo.cityplatform.evaluate;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.api.ApiClient;
import app.scheduler.DefaultSchedulerProvider;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import com.garrizo.base.model.BasePageResponse;
import com.garrizo.base.model.BaseResponse;
import com.garrizo.base.model.evaluate.EvaluateStatistics;
import com.garrizo.base.model.evaluate.Evaluation;
import com.garrizo.base.model.evaluate.OrderStatistics;
import com.garrizo.cityplatform.R;
import com.garrizo.cityplatform.base.BaseFragment;
import com.garrizo.cityplatform.enums.EvaluateStateEnum;
import com.garrizo.cityplatform.utils.ClassificationEnum;
import com.garrizo.cityplatform.utils.RefreshFunction;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;

import io.reactivex.disposables.CompositeDisposable;

import java.util.List;

public class EvaluateFragment extends BaseFragment {

    /**
     * Mode values passed to the constructor: 1 loads evaluation statistics and the paged list, 2
     * loads only order statistics.
     */
    private static final int TAB_MODE_EVALUATE = 1;
    private static final int TAB_MODE_ORDER = 2;

    /**
     * Root view returned by onCreateView; it stays null until the first call, and that is how a
     * second build is avoided.
     */
    public SmartRefreshLayout refreshLayout;
    public ScrollView scrollView;
    public LinearLayout listContainer;
    /**
     * Number of the last page requested. It is set to 1 on each reset, raised before a load-more
     * request and lowered again when that page fails, so after a success it names the newest page
     * in the list.
     */
    public Integer page;

    public EvaluateStatistics statistics;

    public int mode;
    public Context parentContext;
    public Integer pageSize = 10;
    /**
     * Body of the latest evaluation page reply; every reply replaces it, even with null.
     */
    private BasePageResponse<Evaluation> pageResponse = new BasePageResponse<>();
    /**
     * Cleared once the last page has been added, at the same time as the end-of-list row; each
     * full refresh sets it true again.
     */
    public boolean hasMore = true;

    /**
     * The inflater from the first onCreateView, kept so that resetAndLoadSaved can inflate rows
     * when it is called from outside the view callbacks.
     */
    public LayoutInflater savedInflater;
    public CompositeDisposable disposables= new CompositeDisposable();
    public DefaultSchedulerProvider schedulers = DefaultSchedulerProvider.getInstance();

    /**
     * Used when the caller creates the tab: mode picks what is loaded and context is used to build
     * every view.
     */
    public EvaluateFragment(int mode, Context context) {
        super();
        this.mode = mode;
        this.parentContext = context;
        // The system hands the arguments back to the instance it recreates.
        Bundle arguments = new Bundle();
        arguments.putInt("mode", mode);
        setArguments(arguments);
    }

    /**
     * Used by the system to recreate the fragment; onCreateView then takes the mode from the
     * arguments and the context from the activity.
     */
    public EvaluateFragment() {
        super();
    }

    /**
     * Static access used by EvaluateItemClickListener to open a detail page from the host context.
     */
    public static Context getHostContext(EvaluateFragment fragment) {
        return fragment.parentContext;
    }

    /**
     * Lets ReloadCallback restart the list from page 1 through a fragment reference.
     */
    public static void resetAndLoadSavedFrom(EvaluateFragment fragment, RefreshFunction function) {
        fragment.resetAndLoadSaved(function);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The views are built only on the first call; later calls return the same layout, and its
        // rows and page state are kept.
        if (refreshLayout == null) {
            // A null context means the no-argument constructor was used, so both values come from
            // the arguments bundle and the activity.
            if (parentContext == null) {
                mode = requireArguments().getInt("mode");
                parentContext = getActivity();
            }
            refreshLayout = new SmartRefreshLayout(parentContext);

            ClassicsHeader classicsHeader = new ClassicsHeader(parentContext);
            ClassicsFooter classicsFooter = new ClassicsFooter(parentContext);

            //加载列表详情
            scrollView = new ScrollView(parentContext);
            listContainer = new LinearLayout(parentContext);
            listContainer.setOrientation(LinearLayout.VERTICAL);
            scrollView.addView(listContainer);

            // The scroll view fills the refresh layout, and every row goes into listContainer
            // inside it.
            refreshLayout.addView(scrollView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            refreshLayout.setRefreshHeader(classicsHeader);
            refreshLayout.setRefreshFooter(classicsFooter);
            // Only the evaluation tab has a list to load more of.
            refreshLayout.setEnableLoadMore(mode == EvaluateFragment.TAB_MODE_EVALUATE);
            //加载Tab
            loadStatistics(inflater, null);
            page = 1;
            savedInflater = inflater;
            // Pull-down refresh sets hasMore back first because resetAndLoad does not reset it.
            // The spinner is stopped by the statistics handler, which runs the callback right
            // after it starts the evaluation request, not when that page arrives.
            refreshLayout.setOnRefreshListener(new OnRefreshListener() {
                @Override
                public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                    hasMore = true;
                    resetAndLoad(inflater, new RefreshFunction() {
                        @Override
                        public void refreshListView() {
                            refreshLayout.finishRefresh(true);
                        }
                    });
                }
            });
            // Load-more is registered separately; it only fires in mode 1 because load-more is
            // enabled only there.
            setupRefreshListeners(inflater);
        }
        return refreshLayout;
    }

    /**
     * Reload used by pull-down refresh: it clears every row, including the header and the
     * end-of-list row, then fetches the statistics, which in turn fetch page 1; hasMore is left to
     * the caller.
     */
    public final void resetAndLoad(LayoutInflater inflater, RefreshFunction function) {
        page = 1;
        listContainer.removeAllViews();
        loadStatistics(inflater, function);
    }

    /**
     * The same reload for callers outside the view callbacks: it also resets hasMore and uses the
     * saved inflater, so onCreateView must have run first, because listContainer is null before
     * that.
     */
    public final void resetAndLoadSaved(RefreshFunction function) {
        page = 1;
        hasMore = true;
        listContainer.removeAllViews();
        loadStatistics(savedInflater, function);
    }
    /**
     * Each load-more raises page before requesting it; the callback ends the footer normally while
     * more pages remain, or marks it as out of data once handleEvaluationList has cleared hasMore.
     */
    public final void setupRefreshListeners(LayoutInflater inflater) {
        refreshLayout.setOnLoadMoreListener(new com.scwang.smart.refresh.layout.listener.OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Example: with pages 1 and 2 shown, page becomes 3 here; if that request fails,
                // it is set back to 2 so the next pull asks for 3 again.
                page++;
                loadEvaluations(inflater, new RefreshFunction() {
                    @Override
                    public void refreshListView() {
                        if (hasMore) {
                            refreshLayout.finishLoadMore(0);
                        } else {
                            refreshLayout.finishLoadMoreWithNoMoreData();
                        }
                    }
                });
            }
        });
    }

    /**
     * Requests the current page; in mode 2 it does nothing, so the call from the order statistics
     * handler has no effect.
     */
    public final void loadEvaluations(LayoutInflater inflater, RefreshFunction function) {
        if (mode == EvaluateFragment.TAB_MODE_EVALUATE) {
            // The network call runs on the io scheduler and the reply is handled on the ui
            // scheduler, where the views are changed.
            io.reactivex.disposables.Disposable disposable = ApiClient.getInstance().getService().getEvaluations(page, pageSize)
                .observeOn(schedulers.ui())
                .subscribeOn(schedulers.io())
                .subscribe(data -> handleEvaluationList(inflater, function, data),
                    e -> {
                        e.printStackTrace();
                        pageNotLoaded(function);
                    });
            disposables.add(disposable);
        }
    }

    /**
     * The page was not loaded: the page number steps back, so the next pull asks for it again, and
     * the callback still runs.
     */
    private void pageNotLoaded(RefreshFunction function) {
        // Example: if the first page, requested as page 1 after the statistics, fails, page drops
        // to 0 and the next load-more raises it back to 1.
        page--;
        if (function != null) {
            function.refreshListView();
        }
    }

    /**
     * Adds one inflated row per evaluation, each with its own click listener, then checks whether
     * the last page has been reached and runs the callback last.
     */
    private void handleEvaluationList(LayoutInflater inflater, RefreshFunction function, BaseResponse<BasePageResponse<Evaluation>> data) throws Exception {
        pageResponse = data.getData();
        // A null page body adds no rows and is handled as a page not loaded.
        if (pageResponse != null) {
            List<Evaluation> list = pageResponse.getList();
            // Each row's listener keeps the callback this page was loaded with: null for the first
            // page and the load-more callback for later pages.
            for (Evaluation evaluation : list) {
                String createTime = evaluation.getCreateTime();
                String location = evaluation.getDistrictName() + " " + evaluation.getRoadName() + " " + evaluation.getCommunityName();
                String state = evaluation.getState();
                // The type shown is what ClassificationEnum.match returns for the raw type.
                String type = ClassificationEnum.match(evaluation.getType());
                String address = evaluation.getAddress();
                String sampleBox = evaluation.getSampleBox();
                int isDeleted = evaluation.getIsDeleted();
                // The row is inflated with no parent, so it is attached only by the addView below.
                LinearLayout linearLayout = (LinearLayout) inflater.inflate(R.layout.evaluate_item, null);
                //将evaluation对象绑定到点击事件上
                linearLayout.setOnClickListener(new EvaluateItemClickListener(EvaluateFragment.this,evaluation,function));
                bindEvaluationItem(linearLayout,createTime, location, state, type, sampleBox, address);
                listContainer.addView(linearLayout);
            }
            // Example: with totalPage 3, the reply to page 3 clears hasMore and appends the
            // not_message row; a totalPage of 0 does the same on page 1, so an empty list still
            // shows that row. The hasMore check stops the row from being added twice.
            if (pageResponse.getTotalPage() <= page && hasMore) {
                hasMore = false;
                LinearLayout itemLayout = (LinearLayout) inflater.inflate(R.layout.not_message, null);
                listContainer.addView(itemLayout);
            }
            // Runs after the rows and the hasMore check, so the load-more footer sees the updated
            // flag.
            if (function != null) {
                function.refreshListView();
            }
        } else {
            pageNotLoaded(function);
        }
    }

    /**
     * location is the district/road/community line.
     */
    public final void bindEvaluationItem(LinearLayout linearLayout, String createTime, String location, String state, String type, String sampleBox, String address) {
        TextView bodyTime = linearLayout.findViewById(R.id.body_time);
        TextView bodyContent = linearLayout.findViewById(R.id.body_content);
        LinearLayout isRead = linearLayout.findViewById(R.id.body_is_read);
        TextView isReadText = linearLayout.findViewById(R.id.body_is_read_text);
        TextView content1 = linearLayout.findViewById(R.id.body_content1);
        TextView content2 = linearLayout.findViewById(R.id.body_content2);
        bodyTime.setText(createTime);
        bodyContent.setText(location);
        content1.setText(type);
        content2.setText(sampleBox);
        // The status text is the label EvaluateStateEnum gives for the raw state string.
        isReadText.setText(EvaluateStateEnum.fromState(state).getLabel());
    }


    /**
     * Starts the statistics request for the current mode. In both modes a successful reply adds
     * the header row and then calls loadEvaluations, and every reply or error runs the callback.
     */
    public final void loadStatistics(LayoutInflater inflater, RefreshFunction function) {
        if (mode == EvaluateFragment.TAB_MODE_EVALUATE) {
            io.reactivex.disposables.Disposable disposable = ApiClient.getInstance().getService().getEvaluateStatistics()
                .observeOn(schedulers.ui())
                .subscribeOn(schedulers.io())
                .subscribe(data -> {
                    handleStatisticsResponse(inflater, function, data);
                }, e -> handleStatisticsError(function, e));
            disposables.add(disposable);
        }
        // Two separate ifs, but the modes exclude each other, so at most one request starts; any
        // other mode value starts none and never runs the callback.
        if (mode == EvaluateFragment.TAB_MODE_ORDER) {
            io.reactivex.disposables.Disposable disposable = ApiClient.getInstance().getService().getOrderStatistics()
                .observeOn(schedulers.ui())
                .subscribeOn(schedulers.io())
                .subscribe(data -> {
                    handleOrderStatisticsResponse(inflater, function, data);
                }, e -> handleOrderStatisticsError(function, e));
            disposables.add(disposable);
        }
    }

    /**
     * An unsuccessful reply shows a toast and adds nothing, so the list stays empty until the next
     * refresh; the callback still runs so a pending refresh ends.
     */
    private void handleStatisticsResponse(LayoutInflater inflater, RefreshFunction function, BaseResponse<EvaluateStatistics> data) throws Exception {
        if (!data.isSuccess()) {
            showToast(getString(R.string.evaluate_search));
        } else {
            statistics = data.getData();
            LinearLayout linearLayout = (LinearLayout) inflater.inflate(R.layout.evaluate_statistic, null);
            // Only the evaluation header gets a bottom padding of 10 px before the first row.
            linearLayout.setPadding(0, 0, 0, 10);
            bindEvaluateStatistics(linearLayout,statistics);
            listContainer.addView(linearLayout);
            // The first page is requested only after the header is added, so the header stays at
            // the top of listContainer.
            loadEvaluations(inflater, null);
        }
        if (function != null) {
            function.refreshListView();
        }
    }

    /**
     * A failed request shows the same toast as an unsuccessful reply and leaves the list empty.
     */
    private void handleStatisticsError(RefreshFunction function, Throwable e) throws Exception {
        showToast(getString(R.string.evaluate_search));
        if (function != null) {
            function.refreshListView();
        }
    }

    /**
     * Same flow as handleStatisticsResponse, for mode 2; the loadEvaluations call returns there
     * without a request.
     */
    private void handleOrderStatisticsResponse(LayoutInflater inflater, RefreshFunction function, BaseResponse<OrderStatistics> data) throws Exception {
        if (!data.isSuccess()) {
            showToast(getString(R.string.evaluate_search));
        } else {
            OrderStatistics orderStatistics = data.getData();
            LinearLayout linearLayout = (LinearLayout) inflater.inflate(R.layout.evaluate_statistic, null);
            bindOrderStatistics(linearLayout,orderStatistics);
            listContainer.addView(linearLayout);
            loadEvaluations(inflater, null);
        }
        if (function != null) {
            function.refreshListView();
        }
    }

    /**
     * Both headers use R.layout.evaluate_statistic; here its three fields show the order total,
     * finished and unfinished counts.
     */
    public final void bindOrderStatistics(LinearLayout linearLayout, OrderStatistics orderStatistics) {
        TextView allCount = linearLayout.findViewById(R.id.statistic_all_count);
        TextView finishCount = linearLayout.findViewById(R.id.statistic_finish_count);
        TextView waitCount = linearLayout.findViewById(R.id.statistic_wait_count);
        allCount.setText(String.valueOf(orderStatistics.getOrderTotal()));
        finishCount.setText(String.valueOf(orderStatistics.getFinish()));
        waitCount.setText(String.valueOf(orderStatistics.getUnfinished()));
    }

    /**
     * Fills the same three fields with the all, finished and waiting evaluation counts.
     */
    public final void bindEvaluateStatistics(LinearLayout linearLayout,EvaluateStatistics statistics) {
        TextView allCount = linearLayout.findViewById(R.id.statistic_all_count);
        TextView finishCount = linearLayout.findViewById(R.id.statistic_finish_count);
        TextView waitCount = linearLayout.findViewById(R.id.statistic_wait_count);
        allCount.setText(String.valueOf(statistics.getAllCount()));
        finishCount.setText(String.valueOf(statistics.getFinishCount()));
        waitCount.setText(String.valueOf(statistics.getWaiteCount()));
    }

    /**
     * Same handling as handleStatisticsError, for the order request.
     */
    private void handleOrderStatisticsError(RefreshFunction function, Throwable e) throws Exception {
        showToast(getString(R.string.evaluate_search));
        if (function != null) {
            function.refreshListView();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Late responses would run against a fragment that is gone.
        disposables.dispose();
    }

}
