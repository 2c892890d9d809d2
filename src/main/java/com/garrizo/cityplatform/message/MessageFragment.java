/*
 * Shows a paged, pull-to-refresh list of one message type, with every view built in code: a
 * SmartRefreshLayout holds a ScrollView, which holds a vertical LinearLayout of inflated rows.
 * pageIndex holds the page last requested. loadPage fetches that page. onPageLoaded appends its
 * rows and adds an end marker once the last page is reached. pageNotLoaded steps pageIndex back
 * when a request fails. Pull-down calls resetAndLoad, and load-more increments pageIndex first.
 * RefreshFunction callbacks carry completion back to the refresh layout. Tapping a row opens its
 * detail page, marks the message read, and for most types reloads the list when the detail page
 * returns.
 */
package com.garrizo.cityplatform.message;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.scheduler.DefaultSchedulerProvider;
import app.api.ApiClient;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import com.garrizo.base.model.BasePageResponse;
import com.garrizo.base.model.BaseResponse;
import com.garrizo.base.model.message.MessageEntity;
import com.garrizo.cityplatform.R;
import com.garrizo.cityplatform.base.BaseFragment;
import com.garrizo.cityplatform.enums.RoutingEnum;
import com.garrizo.cityplatform.enums.RubbishEnum;
import com.garrizo.cityplatform.utils.DateUtils;
import com.garrizo.cityplatform.utils.RefreshFunction;
import com.garrizo.cityplatform.utils.UniUtils;
import com.garrizo.cityplatform.utils.UrlPathConstant;
import com.garrizo.cityplatform.web.WebActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;

import io.reactivex.disposables.CompositeDisposable;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageFragment extends BaseFragment {
    /**
     * Kept from onCreateView so that the reload callbacks created in openMessage can rebuild rows
     * later.
     */
    public LayoutInflater inflater;
    public ScrollView scrollView;
    public LinearLayout listContainer;
    /**
     * Boxed and null until onCreateView sets it to 1; loadPage sends it as the page number.
     */
    public Integer pageIndex;
    public SmartRefreshLayout refreshLayout;
    /**
     * Values 1, 2 and 3 choose the title format and how a tap opens the message; any other value
     * gives an empty title and a tap that only marks the message read.
     */
    public int messageType = 0;
    /**
     * Becomes false once the end marker is added, which stops the marker being added twice and
     * makes load-more report that no data is left.
     */
    public boolean hasMore = true;
    /**
     * Sent with each page request as the message category; it is looked up from messageType in the
     * constructor.
     */
    public String typeName = null;

    /**
     * These subscriptions belong to this class, separate from the base class's set, and are
     * disposed in onDestroy.
     */
    public CompositeDisposable disposables = new CompositeDisposable();
    public DefaultSchedulerProvider schedulers = DefaultSchedulerProvider.getInstance();

    /**
     * Used by the system to recreate the fragment; onCreateView then takes the type from the
     * arguments and the context from the activity.
     */
    public MessageFragment() {
    }

    /**
     * 各种分类消息页面
     *
     * @param type catalog
     */
    public MessageFragment(int type, Context context) {
        // The type is used directly as an index, e.g. type 2 gives "rubbish"; a type outside 0 to
        // 3 throws ArrayIndexOutOfBoundsException.
        String[] typeNames = {"", "evaluate", "rubbish", "supervise"};
        messageType = type;
        typeName = typeNames[type];
        // The system hands the arguments back to the instance it recreates.
        Bundle arguments = new Bundle();
        arguments.putInt("type", type);
        arguments.putString("typeName", typeName);
        setArguments(arguments);

        // All views are built with this context, not the inflater's, so it must be set before
        // onCreateView runs (a recreated instance takes the activity's there).
        this.parentContext = context;
    }

    /**
     * Appends one page of items to the end of listContainer. Callers clear the container
     * themselves for a reload. When the data is null it is handled as a page not loaded.
     */
    private void onPageLoaded(LayoutInflater inflater, RefreshFunction refresh, BaseResponse response) throws Exception {
        // The response data is cast to BasePageResponse; a null value is sent to pageNotLoaded,
        // the same path as a request error.
        BasePageResponse page = (BasePageResponse) response.getData();

        if (page == null) {
            pageNotLoaded(refresh);
            return;
        }

        List<MessageEntity> list = page.getList();
        for (MessageEntity entity : list) {
            // 创建信息并增加到页面
            String createTime = DateUtils.getStringByDate(new Date(entity.getCreateTime()));
            String title = buildMessageTitle(entity);
            // Only a flag value of 1 counts as read; every other value is shown as unread.
            boolean isRead = entity.getIsRead() == 1;
            LinearLayout linearLayout = (LinearLayout) inflater.inflate(R.layout.activity_message_body, null);
            bindItemView(linearLayout, createTime, title, isRead);

            linearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each row captures its own entity and the refresh callback of the load that
                    // built it, and passes both on to openMessage.
                    openMessage(entity, refresh);
                }
            });

            listContainer.addView(linearLayout);
        }

        // 已到最后一页时，显示没有更多消息
        if ((page.getTotalPage() <= pageIndex) && hasMore) {
            hasMore = false;
            LinearLayout more = (LinearLayout) inflater.inflate(R.layout.not_message, null);
            listContainer.addView(more);
        }

        // The first load, started from onCreateView, passes null, because no refresh gesture is
        // waiting to be finished.
        if (refresh != null) {
            // 外部触发
            refresh.refreshListView();
        }
    }

    /**
     * Builds "district-road-community-suffix". Types 1 and 3 take the suffix from a string
     * resource, and type 2 takes the label RubbishEnum gives for the event type. Any other type
     * returns an empty string.
     */
    public final String buildMessageTitle(MessageEntity entity) {
        String message = "";
        switch (messageType) {
            case 1 -> message = entity.getDistrictName() + "-" + entity.getRoadName() + "-" + entity.getCommunityName() + "-" + getString(R.string.evaluate_message_type);
            case 2 -> message = entity.getDistrictName() + "-" + entity.getRoadName() + "-" + entity.getCommunityName() + "-" + RubbishEnum.fromType(entity.getEventType()).getLabel();
            case 3 -> message = entity.getDistrictName() + "-" + entity.getRoadName() + "-" + entity.getCommunityName() + "-" + getString(R.string.supervise_message_type);
        }
        return message;
    }

    /**
     * Requests page pageIndex with a page size of 10, so callers set pageIndex first. A request
     * error is handled as a page not loaded.
     */
    public final void loadPage(LayoutInflater inflater, RefreshFunction refresh) {
        // Fixed page size of 10; the page number is read from pageIndex when this call is made.
        io.reactivex.disposables.Disposable disposable = ApiClient.getInstance().getService().getMessages(pageIndex, 10, typeName)
                .observeOn(schedulers.ui())
                .subscribeOn(schedulers.io())
                .subscribe(response -> {
                    // Delivered on the UI thread by observeOn, which is required because
                    // onPageLoaded adds views.
                    onPageLoaded(inflater, refresh, response);
                }, error -> {
                    pageNotLoaded(refresh);
                });
        disposables.add(disposable);
    }

    /**
     * The page was not loaded: pageIndex steps back, so the next pull asks for it again, and the
     * refresh callback still runs.
     */
    private void pageNotLoaded(RefreshFunction refresh) {
        // Example: load-more raises pageIndex to 3 and the request fails, so it drops back to 2
        // and the next pull asks for 3 again. If the first load fails, pageIndex becomes 0 and the
        // next load-more asks for page 1.
        pageIndex--;
        if (refresh != null) {
            refresh.refreshListView();
        }
    }

    /**
     * Context used to build every view; it comes from the constructor or, for a recreated
     * fragment, from the activity.
     */
    public Context parentContext;

    @SuppressLint("ClickableViewAccessibility")
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view tree is built and the first page loaded only once per instance; later calls
        // return the same refreshLayout without another request.
        if (refreshLayout == null) {
            // A null context marks an instance created by the system, so the type and its name are
            // read back from the arguments.
            if (parentContext == null) {
                messageType = requireArguments().getInt("type");
                typeName = requireArguments().getString("typeName");
                parentContext = getActivity();
            }
            refreshLayout = new SmartRefreshLayout(parentContext);
            ClassicsHeader headView = new ClassicsHeader(parentContext);
            ClassicsFooter footView = new ClassicsFooter(parentContext);

            scrollView = new ScrollView(parentContext);
            listContainer = new LinearLayout(parentContext);
            listContainer.setOrientation(LinearLayout.VERTICAL);

            scrollView.addView(listContainer);

            refreshLayout.addView(scrollView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            refreshLayout.setRefreshHeader(headView);
            refreshLayout.setRefreshFooter(footView);

            this.inflater = inflater;
            // Must be set before loadPage, which reads it to choose the page.
            pageIndex = 1;
            loadPage(inflater, null);

            // 触发下拉刷新操作
            refreshLayout.setOnRefreshListener(new OnRefreshListener() {
                @Override
                public void onRefresh(@NonNull RefreshLayout layout) {
                    hasMore = true;
                    resetAndLoad(inflater, new RefreshFunction() {
                        @Override
                        public void refreshListView() {
                            // Runs on success and on failure, since pageNotLoaded also calls the
                            // callback, so the pull-down spinner stops either way.
                            layout.finishRefresh(true);
                        }
                    });
                }
            });
            setupRefresh(inflater);
        }

        return refreshLayout;
    }

    /**
     * Types 1 and 2 open a uni app route with the business id and "info", and reload from page 1
     * when the route returns. Type 3 opens the supervision web page, and only an unread message
     * registers a reload for its return. The reload passes on the row's refresh callback.
     */
    public final void openMessage(MessageEntity entity, RefreshFunction refresh) {
        Log.d("MessageFragment", "openMessage: " + entity.getId());
        switch (messageType) {
            case 1 -> {
                Map<String, String> params = new HashMap<>();
                params.put("id", entity.getBusinessId());
                params.put("type", "info");
                UniUtils.openUniAppRefresh(parentContext, RoutingEnum.historyOrderDetails.buildRoute(params), new RefreshFunction() {
                    @Override
                    public void refreshListView() {
                        resetAndLoad(inflater, refresh);
                    }
                });
            }
            case 2 -> {
                Map<String, String> params = new HashMap<>();
                params.put("id", entity.getBusinessId());
                params.put("type", "info");
                UniUtils.openUniAppRefresh(parentContext, RoutingEnum.earlyWarningInfo.buildRoute(params), new RefreshFunction() {
                    @Override
                    public void refreshListView() {
                        resetAndLoad(inflater, refresh);
                    }
                });
            }
            case 3 -> {
                if (entity.getIsRead() == 1) {
                    WebActivity.jumpWeb(parentContext, UrlPathConstant.SUPERVISOR_MESSAGE + entity.getBusinessId(), "案件督办");
                } else {
                    WebActivity.jumpWebRefresh(parentContext, UrlPathConstant.SUPERVISOR_MESSAGE + entity.getBusinessId(), "案件督办", new RefreshFunction() {
                        @Override
                        public void refreshListView() {
                            resetAndLoad(inflater, refresh);
                        }
                    });
                }
            }
        }
        // Sent after each tap whatever the type; both its result and any error are ignored, so the
        // read badge changes only after a reload.
        io.reactivex.disposables.Disposable disposable = ApiClient.getInstance().getService().markMessageRead(entity.getId())
                .observeOn(schedulers.ui())
                .subscribeOn(schedulers.io())
                .subscribe(response -> {

                }, error -> {

                });
        disposables.add(disposable);
    }

    /**
     * Removes every item, including the end footer, then reloads page 1 and lets the end footer be
     * added again.
     */
    public final void resetAndLoad(LayoutInflater inflater, RefreshFunction refresh) {
        pageIndex = 1;
        hasMore = true;
        listContainer.removeAllViews();
        loadPage(inflater, refresh);
    }

    /**
     * Load-more raises pageIndex before calling loadPage, so a failed request leaves pageNotLoaded
     * to undo the step.
     */
    public final void setupRefresh(LayoutInflater inflater) {
        refreshLayout.setOnLoadMoreListener(new com.scwang.smart.refresh.layout.listener.OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                pageIndex++;
                loadPage(inflater, new RefreshFunction() {
                    @Override
                    public void refreshListView() {
                        finishLoad(refreshLayout);
                    }
                });
            }

            // After the end marker is shown (hasMore false), the footer is switched to its
            // no-more-data state, and otherwise load-more finishes at once with a delay of 0.
            private void finishLoad(@NonNull RefreshLayout refreshLayout) {
                if (hasMore) {
                    refreshLayout.finishLoadMore(0);
                } else {
                    refreshLayout.finishLoadMoreWithNoMoreData();
                }
            }
        });
    }

    /**
     * Fills one row's time and title and shows the read state as both a label and a rounded
     * background, one pair for read and one for unread.
     */
    public final void bindItemView(LinearLayout linearLayout, String createTime, String content, boolean isRead) {
        TextView time = linearLayout.findViewById(R.id.body_time);
        TextView infoContent = linearLayout.findViewById(R.id.body_content);
        LinearLayout isReadLayout = linearLayout.findViewById(R.id.body_is_read);
        TextView isReadTextView = linearLayout.findViewById(R.id.body_is_read_text);

        time.setText(createTime);
        infoContent.setText(content);
        if (isRead) {
            isReadTextView.setText(R.string.message_is_read);
            isReadLayout.setBackgroundResource(R.drawable.app_body_read_radius_background);
        } else {
            isReadTextView.setText(R.string.message_is_not_read);
            isReadLayout.setBackgroundResource(R.drawable.app_body_not_read_radius_background);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Late responses would run against a fragment that is gone.
        disposables.dispose();
    }
}
