/*
 * Builds a home screen of up to five four-column icon grids from the "workbench" node of the menu
 * tree held by ProfileManager. onCreateView inflates the layout, decides whether to show the
 * notification tip, then runs the five init methods. Each init method asks buildMenuItems for one
 * section number from 1 to 5, hides that section's container when the list comes back empty, and
 * wires a MenuAdapter whose click callback opens a route through UniUtils, a WebActivity page, or
 * an activity Intent. buildMenuItems also changes the container views' visibility, so those fields
 * must be found before any init method runs. lastTipTime is set when the tip is shown and lets
 * hideExpiredTip remove it later.
 */
package com.garrizo.cityplatform.main;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.LogUtils;

import com.garrizo.base.model.login.ProfileManager;
import com.garrizo.base.model.user.MenuItem;
import com.garrizo.cityplatform.R;
import com.garrizo.cityplatform.attendance.AttendanceActivity;
import com.garrizo.cityplatform.enums.RoutingEnum;
import com.garrizo.cityplatform.utils.BrandUtil;
import com.garrizo.cityplatform.utils.UniUtils;
import com.garrizo.cityplatform.utils.UrlPathConstant;
import com.garrizo.cityplatform.web.WebActivity;
import com.garrizo.cityplatform.workspace.ContactActivity;

import java.util.ArrayList;
import java.util.List;

public class MainFragment extends Fragment {
  public RelativeLayout evaluateMenu;
  public RelativeLayout rubbishMenu;
  public RelativeLayout dubanMenu;
  public RelativeLayout carMenu;
  public RelativeLayout oaMenu;
  public MenuAdapter evaluateAdapter;
  public MenuAdapter rubbishAdapter;
  public MenuAdapter dubanAdapter;
  public MenuAdapter carAdapter;
  public MenuAdapter oaAdapter;
  
  public List<MenuEntry> carItems;
  public List<MenuEntry> rubbishItems;
  public List<MenuEntry> dubanItems;
  public List<MenuEntry> evaluateItems;
  public List<MenuEntry> oaItems;
  public RecyclerView evaluateRecycler;
  public RecyclerView rubbishRecycler;
  public RecyclerView dubanRecycler;
  public RecyclerView carRecycler;
  public RecyclerView oaRecycler;
  /**
   * Set in onCreate from getActivity(). Used as the Context for the adapters, the Intents,
   * UniUtils and WebActivity.
   */
  public Context activity;
  
  public TextView notificationTip;
  
  /**
   * Wall-clock milliseconds when the tip was last made visible in this view. It stays 0 when the
   * tip was not shown, and then hideExpiredTip does nothing.
   */
  public long lastTipTime;

  @Override public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setHasOptionsMenu(true);
    activity = MainFragment.this.getActivity();
  }

  @Override public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {

    View view = inflater.inflate(R.layout.activity_home, container, false);
    this.evaluateMenu = view.findViewById(R.id.evaluate_menu);
    this.rubbishMenu = view.findViewById(R.id.rubbish_menu);
    this.dubanMenu = view.findViewById(R.id.duban_menu);
    this.carMenu = view.findViewById(R.id.car_menu);
    this.oaMenu = view.findViewById(R.id.oa_menu);
    this.notificationTip = view.findViewById(R.id.notification_state_tip);
    // When this returns true the tip is hidden at once and the daily date check is skipped.
    boolean isSwitchOn = BrandUtil.getNotificationState(getActivity().getApplicationContext());
    if (!isSwitchOn) {
      // 通知未开启时，每天提示一次
      Time time = new Time();
      time.setToNow();
      // The date is kept as text such as "2024-06-05". The tip is skipped whenever it matches the
      // stored value.
      String today = time.format3339(true);
      // On first use the stored value is empty, so the else branch shows the tip.
      String prevDay = ProfileManager.getInstance().getToday();
      LogUtils.d(today,prevDay);
      if (!TextUtils.isEmpty(prevDay) && prevDay.equals(today)) {
        // same day
        notificationTip.setVisibility(View.GONE);
      } else {
        notificationTip.setVisibility(View.VISIBLE);
        // The date is stored at the moment the tip is shown, so it appears at most once per date.
        // If it shows on one date, later opens on that date hide it, and the first open on a new
        // date shows it again.
        ProfileManager.getInstance().setToday(today);
        lastTipTime = System.currentTimeMillis();
      }
    } else {
      notificationTip.setVisibility(View.GONE);
    }
    // These must run after the container lookups above, because buildMenuItems and the size checks
    // change those containers' visibility.
    initEvaluateRecycler(view);
    initRubbishRecycler(view);
    initDubanRecycler(view);
    initCarRecycler(view);
    initOaRecycler(view);
    return view;
  }

  /**
   * Fills the grid for section 5, the "oa-manage" node.
   */
  public final void initOaRecycler(View view) {
    this.oaRecycler = view.findViewById(R.id.oa_main_recycler_view);
    oaItems = buildMenuItems(5);
    // An empty list hides the container. A non-empty list keeps whatever visibility buildMenuItems
    // or the layout left.
    if(oaItems.size() == 0){
      oaMenu.setVisibility(View.GONE);
    }
    oaAdapter = new MenuAdapter(activity, oaItems, new ItemClickListener() {
      @Override
      public void onItemClick(int pos) {
        MenuEntry entry = oaItems.get(pos);
        // A non-empty route takes precedence. The callback then returns before hideExpiredTip, so
        // opening a route never hides the tip.
        if(tryOpenUniApp(entry.route)){
          return;
        }

        // isAssignableFrom(WebActivity.class) is true when targetClass is WebActivity or one of
        // its supertypes. Such entries open their url through WebActivity instead of a plain
        // Intent.
        if(entry.targetClass.isAssignableFrom(WebActivity.class)){
          WebActivity.jumpWeb(activity, entry.url, entry.title);
        }else{
          Intent intent = new Intent(activity, entry.targetClass);
          intent.putExtra("TITLE", entry.title);
          // Every entry built by buildMenuItems has type 2.
          intent.putExtra("TYPE", entry.type);
          startActivity(intent);
        }
        // Clicking a tile clears the tip once it has been visible for more than ten seconds.
        hideExpiredTip();
      }
    });

    // Zeroes only the top and bottom offsets, so tiles in adjacent rows sit with no extra vertical
    // gap.
    RecyclerView.ItemDecoration itemDecoration = new RecyclerView.ItemDecoration() {
      @Override
      public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.top = 0;
        outRect.bottom = 0;
      }
    } ;

    // Four columns per row: six entries give a row of four and a row of two.
    oaRecycler.setLayoutManager(new GridLayoutManager(activity, 4));
    oaRecycler.setAdapter(this.oaAdapter);
    oaRecycler.addItemDecoration(itemDecoration);
  }

  /**
   * Same wiring as initOaRecycler, for section 4, the "vehicle-safety-manage" node.
   */
  public final void initCarRecycler(View view) {
    this.carRecycler = view.findViewById(R.id.car_main_recycler_view);
    carItems = buildMenuItems(4);
    if(carItems.size() == 0){
      carMenu.setVisibility(View.GONE);
    }
    carAdapter = new MenuAdapter(activity, carItems, new ItemClickListener() {
      @Override
      public void onItemClick(int pos) {
        MenuEntry entry = carItems.get(pos);
        if(tryOpenUniApp(entry.route)){
          return;
        }
        if(entry.targetClass.isAssignableFrom(WebActivity.class)){
          WebActivity.jumpWeb(activity, entry.url, entry.title);
        }else{
          Intent intent = new Intent(activity, entry.targetClass);
          intent.putExtra("TITLE", entry.title);
          intent.putExtra("TYPE", entry.type);
          startActivity(intent);
        }
        hideExpiredTip();
      }
    });

    RecyclerView.ItemDecoration itemDecoration = new RecyclerView.ItemDecoration() {
      @Override
      public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.top = 0;
        outRect.bottom = 0;
      }
    } ;

    carRecycler.setLayoutManager(new GridLayoutManager(activity, 4));
    carRecycler.setAdapter(this.carAdapter);
    carRecycler.addItemDecoration(itemDecoration);
  }

  /**
   * Same wiring as initOaRecycler, for section 3, the "supervise-manage" node, whose entries open
   * WebActivity pages.
   */
  public final void initDubanRecycler(View view) {
    this.dubanRecycler = view.findViewById(R.id.duban_main_recycler_view);
    dubanItems = buildMenuItems(3);
    if(dubanItems.size() == 0){
      dubanMenu.setVisibility(View.GONE);
    }
    dubanAdapter = new MenuAdapter(activity, dubanItems, new ItemClickListener() {
      @Override
      public void onItemClick(int pos) {
        MenuEntry entry = dubanItems.get(pos);
        if(tryOpenUniApp(entry.route)){
          return;
        }
        if(entry.targetClass.isAssignableFrom(WebActivity.class)){
          WebActivity.jumpWeb(activity, entry.url, entry.title);
        }else{
          Intent intent = new Intent(activity, entry.targetClass);
          intent.putExtra("TITLE", entry.title);
          intent.putExtra("TYPE", entry.type);
          startActivity(intent);
        }
        hideExpiredTip();
      }
    });

    RecyclerView.ItemDecoration itemDecoration = new RecyclerView.ItemDecoration() {
      @Override
      public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.top = 0;
        outRect.bottom = 0;
      }
    } ;

    dubanRecycler.setLayoutManager(new GridLayoutManager(activity, 4));
    dubanRecycler.setAdapter(this.dubanAdapter);
    dubanRecycler.addItemDecoration(itemDecoration);
  }

  /**
   * Same wiring as initOaRecycler, for section 2, the "garbage-ai-recognition" node. It binds the
   * view with id ai_main_recycler_view.
   */
  public final void initRubbishRecycler(View view) {
    this.rubbishRecycler = view.findViewById(R.id.ai_main_recycler_view);
    rubbishItems = buildMenuItems(2);
    if(rubbishItems.size() == 0){
      rubbishMenu.setVisibility(View.GONE);
    }
    rubbishAdapter = new MenuAdapter(activity, rubbishItems, new ItemClickListener() {
      @Override
      public void onItemClick(int pos) {
        MenuEntry entry = rubbishItems.get(pos);
        if(tryOpenUniApp(entry.route)){
          return;
        }
        if(entry.targetClass.isAssignableFrom(WebActivity.class)){
          WebActivity.jumpWeb(activity, entry.url, entry.title);
        }else{
          Intent intent = new Intent(activity, entry.targetClass);
          intent.putExtra("TITLE", entry.title);
          intent.putExtra("TYPE", entry.type);
          startActivity(intent);
        }
        hideExpiredTip();
      }
    });

    RecyclerView.ItemDecoration itemDecoration = new RecyclerView.ItemDecoration() {
      @Override
      public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.top = 0;
        outRect.bottom = 0;
      }
    } ;

    rubbishRecycler.setLayoutManager(new GridLayoutManager(activity, 4));
    rubbishRecycler.setAdapter(this.rubbishAdapter);
    rubbishRecycler.addItemDecoration(itemDecoration);
  }

  /**
   * Same wiring as initOaRecycler, for section 1, the "evaluation-order" node.
   */
  public final void initEvaluateRecycler(View view) {
    this.evaluateRecycler = view.findViewById(R.id.evaluate_main_recycler_view);
    this.evaluateItems = buildMenuItems(1);
    if(evaluateItems.size() == 0){
      evaluateMenu.setVisibility(View.GONE);
    }
    evaluateAdapter = new MenuAdapter(activity, evaluateItems, new ItemClickListener() {
      @Override
      public void onItemClick(int pos) {
        MenuEntry entry = evaluateItems.get(pos);
        if(tryOpenUniApp(entry.route)){
          return;
        }
        if(entry.targetClass.isAssignableFrom(WebActivity.class)){
          WebActivity.jumpWeb(activity, entry.url, entry.title);
        }else{
          Intent intent = new Intent(activity, entry.targetClass);
          intent.putExtra("TITLE", entry.title);
          intent.putExtra("TYPE", entry.type);
          startActivity(intent);
        }
        hideExpiredTip();
      }
    });
    RecyclerView.ItemDecoration itemDecoration = new RecyclerView.ItemDecoration() {
      @Override
      public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.top = 0;
        outRect.bottom = 0;
      }
    } ;
    GridLayoutManager gridLayoutManager = new GridLayoutManager(activity, 4);
    evaluateRecycler.setLayoutManager(gridLayoutManager);
    evaluateRecycler.setAdapter(evaluateAdapter);
    evaluateRecycler.addItemDecoration(itemDecoration);
  }

  /**
   * num chooses the section: 1 evaluation-order, 2 garbage-ai-recognition, 3 supervise-manage, 4
   * vehicle-safety-manage, 5 oa-manage. Any other value returns an empty list. Only children of
   * top-level nodes with id "workbench" are searched, and a section is used only when it is not
   * hidden. For example, num 1 with an evaluation-order section holding historical-task and a
   * hidden data-collection yields one entry, for the historical task.
   */
  public final List<MenuEntry> buildMenuItems(int num) {
    List<MenuEntry> list = new ArrayList<>();
    List<MenuItem> items = ProfileManager.getInstance().getInfoApp().getMenus();
    for(MenuItem item : items){
      String menuId = item.getId();
      List<MenuItem> menus = item.getChildren();
      
      // StringUtils.equals handles a null id. Every top-level "workbench" node is scanned, so
      // repeated workbench nodes can add the same entries twice.
      if(StringUtils.equals(menuId, "workbench") && menus != null && menus.size() > 0){
        for(MenuItem section : item.getChildren()){
          List<MenuItem> sectionMenus = section.getChildren();

          if(null!= sectionMenus){

            // Entries are added in the order the tree lists its children, not in the order of
            // these checks. A repeated id adds a repeated child.
            if(num==1 && "evaluation-order".equals(section.getId())&&!section.isHidden()){
              if (null != section.getChildren()) {
                // The container is made visible even if no child matches. The caller's size check
                // runs afterwards and hides it again when the list is empty.
                evaluateMenu.setVisibility(View.VISIBLE);
                List<MenuItem> children = section.getChildren();
                for (MenuItem child : children) {
                  String childId = child.getId();
                  if("data-collection".equals(childId)&&!child.isHidden()){
                    // Route entries use the constructor with a route and a null targetClass, so
                    // their clicks go through tryOpenUniApp.
                    list.add(new MenuEntry(getString(R.string.evaluate_sjcj), RoutingEnum.dataCollection.getRoute(), R.drawable.icon_sjcj, 2, null));
                  }

                  if("historical-task".equals(childId)&&!child.isHidden()){
                    list.add(new MenuEntry(getString(R.string.evaluate_lsrw), RoutingEnum.historyTask.getRoute(), R.drawable.icon_lsrw, 2, null));
                  }

                  if("start-questionnaire".equals(childId)&&!child.isHidden()){
                    list.add(new MenuEntry(getString(R.string.evaluate_fqwj), RoutingEnum.questionnaire.getRoute(), R.drawable.icon_fqwj, 2, null));
                  }

                  if("historical-questionnaire".equals(childId)&&!child.isHidden()){
                    list.add(new MenuEntry(getString(R.string.evaluate_lswj), RoutingEnum.historyQuestion.getRoute(), R.drawable.icon_lswj, 2, null));
                  }

                  if ("data-drawing-list".equals(childId)&&!child.isHidden()) {
                    list.add(new MenuEntry(getString(R.string.evaluate_sjtb), RoutingEnum.datacharts.getRoute(), R.drawable.icon_sjtb, 2, null));
                  }
                }
              } else {
                evaluateMenu.setVisibility(View.GONE);
              }
            }

            if(num==2 && "garbage-ai-recognition".equals(section.getId())&&!section.isHidden()){
              if (null != section.getChildren()) {
                rubbishMenu.setVisibility(View.VISIBLE);
                List<MenuItem> children = section.getChildren();
                for (MenuItem child : children) {
                  String childId = child.getId();
                  if("video-surveillance".equals(childId)&&!child.isHidden()){
                    // Like the other route sections, each matching child adds one entry and
                    // unmatched ids are ignored.
                    list.add(new MenuEntry(getString(R.string.rubbish_spjk), RoutingEnum.videoMonitoring.getRoute(), R.drawable.icon_spjk, 2, null ));
                  }
                  if("event-alarm".equals(childId)&&!child.isHidden()){
                    list.add(new MenuEntry(getString(R.string.rubbish_sjgj), RoutingEnum.earlyWarning.getRoute(), R.drawable.icon_sjjg, 2, null));
                  }
                  if ("device-manage".equals(childId)&&!child.isHidden()) {
                    list.add(new MenuEntry(getString(R.string.rubbish_sbgl), RoutingEnum.deviceManagement.getRoute(), R.drawable.icon_sbgl, 2, null));
                  }
                }
              } else {
                rubbishMenu.setVisibility(View.GONE);
              }
            }

            if(num==3 && "supervise-manage".equals(section.getId())&&!section.isHidden()){
              if (null != section.getChildren()) {
                dubanMenu.setVisibility(View.VISIBLE);
                List<MenuItem> children = section.getChildren();
                for (MenuItem child : children) {
                  String childId = child.getId();
                  if("supervise-my-sponsor".equals(childId)&&!child.isHidden()){
                    // The five-argument constructor leaves route null, so tryOpenUniApp returns
                    // false and the click opens WebActivity with this url.
                    list.add(new MenuEntry(getString(R.string.item_my_sponsor), R.drawable.ic_my_sponsor, 2, WebActivity.class, UrlPathConstant.MY_SPONSOR));
                  }
                  if("supervise-my-supervisor".equals(childId)&&!child.isHidden()){
                    list.add(new MenuEntry(getString(R.string.item_my_supervisor), R.drawable.ic_my_supervisor, 2, WebActivity.class, UrlPathConstant.MY_SUPERVISOR));
                  }
                  if ("case-management".equals(childId)&&!child.isHidden()) {
                    list.add(new MenuEntry(getString(R.string.item_case_management), R.drawable.ic_case_management, 2, WebActivity.class, UrlPathConstant.CASE_MANAGEMENT));
                  }
                  if("personnel-inspection".equals(childId)&&!child.isHidden()){
                    list.add(new MenuEntry(getString(R.string.item_personnel_inspection), R.drawable.ic_personnel_inspection, 2, WebActivity.class, UrlPathConstant.PERSONNEL_INSPECTION));
                  }
                  if ("sponsor-history".equals(childId)&&!child.isHidden()) {
                    list.add(new MenuEntry(getString(R.string.item_my_sponsor_history), R.drawable.ic_my_sponsor_history, 2, WebActivity.class, UrlPathConstant.MY_SPONSOR_HISTORY));
                  }
                }
              } else {
                dubanMenu.setVisibility(View.GONE);
              }
            }

            if(num == 4 && "vehicle-safety-manage".equals(section.getId())&&!section.isHidden()){
              if (null != section.getChildren()) {
                List<MenuItem> children = section.getChildren();
                for (MenuItem child : children) {
                  // Unlike the other sections, this container is made visible inside the loop, so
                  // it happens only when the section has at least one child.
                  carMenu.setVisibility(View.VISIBLE);
                  String childId = child.getId();
                  if("vehicle-monitoring".equals(childId)&&!child.isHidden()){
                    list.add(new MenuEntry(getString(R.string.car_cljk), RoutingEnum.carsIndex.getRoute(), R.drawable.icon_cljk, 2, null));
                  }
                  if("vehicle-warning-system".equals(childId)&&!child.isHidden()){
                    list.add(new MenuEntry(getString(R.string.car_clgj), RoutingEnum.carsAlarm.getRoute(), R.drawable.icon_cljg, 2, null));
                  }
                  if ("mileage-clerk".equals(childId)&&!child.isHidden()) {
                    list.add(new MenuEntry(getString(R.string.car_lctj), RoutingEnum.carsMileage.getRoute(), R.drawable.icon_lctj, 2, null));
                  }
                }
              } else {
                carMenu.setVisibility(View.GONE);
              }
            }

            // Whenever a visible oa-manage node exists, video call and attendance are always added,
            // and statistics is added only when its child is present and not hidden.
            if(num==5 && "oa-manage".equals(section.getId())&&!section.isHidden()){
              //contact
              list.add(new MenuEntry(getString(R.string.item_video_call), R.drawable.icon_spth, 2, ContactActivity.class));
              //attendance
              list.add(new MenuEntry(getString(R.string.item_attendance), R.drawable.icon_kqdk, 2, AttendanceActivity.class));

              // Only the "oa-statistics" child is checked here. Children with other ids add
              // nothing beyond the two fixed entries above.
              if (null != section.getChildren()) {
                List<MenuItem> children = section.getChildren();
                for (MenuItem child : children) {
                  if("oa-statistics".equals(child.getId())&&!child.isHidden()){
                    list.add(new MenuEntry(getString(R.string.item_statistics), R.drawable.icon_kqtj, 2, WebActivity.class, ""));
                  }
                }
              } else {
                oaMenu.setVisibility(View.GONE);
              }
            }
          }
        }
      }
    }

    return list;
  }
  
  /**
   * Each of the three constructors fills a different target. The first gives a route with url left
   * null. The second gives a class with route and url null. The third gives a class and url with
   * route left null. The click handlers check these fields in that same order.
   */
  public static class MenuEntry{
    public String title;
    public int iconRes;
    public Class targetClass;
    public int type;
    public String url;
    public String route;
    public MenuEntry(String title, String route, @DrawableRes int iconRes, int type, Class targetClass){
      this.title = title;
      this.iconRes = iconRes;
      this.targetClass = targetClass;
      this.type = type;
      this.route = route;
    }

    public MenuEntry(String title, @DrawableRes int iconRes, int type, Class targetClass){
      this.title = title;
      this.iconRes = iconRes;
      this.targetClass = targetClass;
      this.type = type;
      this.route = null;
    }
    
    public MenuEntry(String title, @DrawableRes int iconRes, int type, Class targetClass, String url){
      this.title = title;
      this.iconRes = iconRes;
      this.targetClass = targetClass;
      this.type = type;
      this.url = url;
    }
  }

  /**
   * Receives the adapter position of the clicked tile, which indexes the list given to the
   * adapter.
   */
  public interface ItemClickListener{
    void onItemClick(int pos);
  }
  
  /**
   * Holds the same list instance as the fragment field, so the position passed to the listener
   * indexes the list that the click callback reads.
   */
  public class MenuAdapter extends RecyclerView.Adapter<MenuAdapter.MenuViewHolder> {

    public List<MenuEntry> items;
    public ItemClickListener listener;
    public MenuAdapter(Context context, List<MenuEntry> items, ItemClickListener listener) {
      this.items = items;
      this.listener = listener;
    }


    @Override public void onBindViewHolder(@NonNull MenuViewHolder holder, int position) {
      // Each bind replaces the row's icon, title and click listener, so recycled views never keep
      // an earlier entry's data.
      holder.bind(items.get(position), listener);
    }

    @NonNull @Override public MenuViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
      View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.main_grid_entry_item, parent, false);
      MenuViewHolder pvh = new MenuViewHolder(view);
      return pvh;
    }

    @Override public int getItemCount() {
      return items.size();
    }

    public class MenuViewHolder extends RecyclerView.ViewHolder{
      
      public ImageView iconView;
      public TextView titleView;

      public MenuViewHolder(View inflate) {
        super(inflate);
        initViews(inflate);
      }
      
      public void bind(MenuEntry entry, ItemClickListener listener){
        this.iconView.setImageResource(entry.iconRes);
        this.titleView.setText(entry.title);
        this.itemView.setOnClickListener(new View.OnClickListener() {
          @Override public void onClick(View view) {
            // The layout position is read at click time, not at bind time, so it reflects where
            // the row currently sits.
            listener.onItemClick(getLayoutPosition());
          }
        });
      }
      public final void initViews(View inflate) {
        this.iconView = inflate.findViewById(R.id.img_item);
        this.titleView = inflate.findViewById(R.id.tv_title);
      }
    }
  }

  /**
   * Returns true for any non-empty route after handing it to UniUtils. A null or empty route
   * returns false without any call.
   */
  public boolean tryOpenUniApp(String route){
    boolean openApp = false;
    if(!TextUtils.isEmpty(route)){
        UniUtils.openUniApp(activity,route);
        openApp = true;
      }
    return openApp;
  }

  /**
   * Runs when the fragment is shown or hidden through a fragment transaction. Hiding it clears the
   * tip once it has been visible long enough.
   */
  @Override public void onHiddenChanged(boolean hidden) {
    super.onHiddenChanged(hidden);
    LogUtils.d(hidden);
    if(hidden){
      hideExpiredTip();
    }
  }

  /**
   * The threshold is in seconds, and integer division truncates. With the tip shown at time t, a
   * call at t+10.9 s gives 10, which is not above 10, so the tip stays; at t+11 s it gives 11 and
   * the tip is hidden. Once hidden, later calls set GONE again with no further effect.
   */
  public final void hideExpiredTip() {
    long diff = 10;
    if(lastTipTime>0){
      long now = System.currentTimeMillis();
      long time = (now - lastTipTime)/1000;
      if (time > diff) {
        notificationTip.setVisibility(View.GONE);
      }
    }
  }
  
}
