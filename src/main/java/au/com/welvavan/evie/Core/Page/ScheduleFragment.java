/*
 * Builds a paged schedule screen with one pager page per top-level group, plus a filter page that
 * offers search, state tiles and checkbox sections. Each group holds items directly or inside
 * sub-groups. onLayoutCreated relies on the settings, headerLayout, filterView and filterPage that
 * initViews sets, so initViews must have run first. onLayoutCreated loads the groups, keeps only
 * visible items in sourceGroups, fills the label maps and the attendance and bookmark key lists,
 * then builds the pager and its tab indicator. filterItems later rebuilds filteredGroups from
 * sourceGroups through matchesFilters and asks the pager adapter to refresh, while refreshPage
 * re-binds the selected row and re-syncs its stored state.
 */
package au.com.welvavan.evie.Core.Page;

import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import au.com.welvavan.evie.Core.PageTemplate;
import au.com.welvavan.evie.Core.Base.ActionHandler;
import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.Models.Availability;
import au.com.welvavan.evie.Models.FormatUtils;
import au.com.welvavan.evie.Models.EvieLog;
import au.com.welvavan.evie.Models.Pair;
import au.com.welvavan.evie.Models.ImageLoader;
import au.com.welvavan.evie.Models.LayoutUtil;
import au.com.welvavan.evie.Models.ModuleLoader;
import au.com.welvavan.evie.Models.ProfileModule;
import au.com.welvavan.evie.Models.PreferenceData.AttendanceStore;
import au.com.welvavan.evie.Models.ModuleData.ContentItem;
import au.com.welvavan.evie.Models.ModuleData.ItemState;
import au.com.welvavan.evie.Models.ModuleData.ItemStateStore;
import au.com.welvavan.evie.Models.ModuleData.PageRepository;
import au.com.welvavan.rodean.R;

import com.github.clans.fab.FloatingActionButton;
import com.viewpagerindicator.TabPageIndicator;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Schedule fragment that is also its own pager page-change listener, its own date-picker callback
 * and, through isAvailable, a back-press handler.
 */
public class ScheduleFragment
  extends ActionHandler
  implements ViewPager.OnPageChangeListener, Availability, DatePickerDialog.OnDateSetListener
{
  /**
   * Maps an item's module id to the ids it links to, loaded in onLayoutCreated. addSectionLabels
   * builds the link filter labels from it, and hasFilterMatch tests items against the selected
   * link ids. An item with no entry counts as unlinked, which is label key 0.
   */
  private HashMap<Integer, ArrayList<Integer>> multilinks;
  /**
   * Module ids of the items that passed the visibility check in onLayoutCreated. addSectionLabels
   * only labels links whose parent id is in this list.
   */
  private ArrayList<Integer> visibleItemIds;
  private TextView headerTitle;
  private LinearLayout filterView;
  private ScrollView filterScroll;
  /**
   * Type, status and room labels keyed by link id, filled by putLabel, so the first text seen for
   * a link id is the one kept.
   */
  private HashMap<Integer, String> typeLabels = new HashMap();
  private HashMap<Integer, String> statusLabels = new HashMap();
  private HashMap<Integer, String> roomLabels = new HashMap();
  /**
   * Kept in insertion order so that the key 0 entry added first by addSectionLabels stays at the
   * top of its filter section.
   */
  private LinkedHashMap<Integer, String> dateLabels = new LinkedHashMap();
  public String dateLabel;
  public String endLabel;

  public AppConfig settings;
  public int highlightColor;
  public int headerColor;
  public int headerTextColor;
  public int iconTint;
  /**
   * Per-module-id state from ItemStateStore. It is null when the store returns none. refreshPage
   * replaces the entry of the selected item.
   */
  HashMap<Integer, ItemState> itemStates;
  ViewPager pager;
  private SessionPagerAdapter pagerAdapter;
  RelativeLayout filterBanner;
  RelativeLayout filterPage;
  public int dateColor;
  /**
   * Bit mask of the selected state tiles, combining bookmarkFlag 1, preRegisterFlag 2 and
   * attendedFlag 4. Zero disables the state filter. For example, a mask of 5 admits items whose
   * key is in attendedKeys or whose state is captured.
   */
  public int filterFlags;
  public int bookmarkFlag = 1;
  public int preRegisterFlag = 2;
  public int attendedFlag = 4;
  /**
   * Checkbox ids that buildFilterPage re-checks each time it runs. checkBoxes maps each id to its
   * checkbox.
   */
  ArrayList<Integer> checkedIds = new ArrayList();
  HashMap<Integer, CheckBox> checkBoxes = new HashMap();
  HashMap<String, Boolean> checkedKeys = new HashMap();
  public boolean hasFilters = false;
  ArrayList<ContentItem> items;
  ContentItem selectedItem = null;
  EditText searchEdit;
  FloatingActionButton dateFab;
  private View.OnClickListener clearBannerListener = new ClearClickListener(this);
  private View.OnClickListener clearPageListener = new ClearSelectionClickListener(this);
  View.OnClickListener backListener = new HideAnimationClickListener(this);
  private View.OnClickListener filterClickListener = new ShowAnimationClickListener(this);
  private View.OnClickListener searchListener = new FilterClickListener(this);
  /**
   * The visible group tree built once in onLayoutCreated. filterItems never changes it and
   * rebuilds filteredGroups from it instead.
   */
  ArrayList<ContentItem> sourceGroups;
  ArrayList<ContentItem> filteredGroups;
  public int sortOrder = 0;
  public int defaultGroupId = 0;
  HashSet<Integer> bookmarkedIds;
  /**
   * Keys in the form "template,module". bookmarkKeys is seeded from template-22 profile modules
   * and from items whose room link is a profile module, and passesStateFilter tests it for
   * preRegisterFlag.
   */
  ArrayList<String> bookmarkKeys = new ArrayList();
  /**
   * Seeded from ModuleLoader, flipped by toggleBookmark and kept in step with stored attendance by
   * refreshPage. passesStateFilter tests it for bookmarkFlag.
   */
  private ArrayList<String> attendedKeys = new ArrayList();
  ArrayList<BookmarkCell> filterTiles = new ArrayList();
  public GroupMode groupMode = GroupMode.TYPE;
  ExpandState expandState = ExpandState.COLLAPSED;
  public SessionLabelType sortMode = SessionLabelType.DEFAULT;
  public boolean showBookmarkFilter = false;
  public boolean showAttendedFilter = false;
  public boolean showPreRegisterFilter = false;
  public boolean showSections = false;
  public boolean showCount = true;
  public boolean showTimes = true;
  public boolean showDays = true;
  public boolean hasPendingUpdate = false;
  /**
   * When true, isAvailable runs backListener instead of reporting false.
   */
  boolean backPending = false;
  /**
   * Id lists that buildFilterPage hands to the checkbox sections for their
   * SelectionChangeListener.
   */
  ArrayList<Integer> typeIds = new ArrayList();
  ArrayList<Integer> statusIds = new ArrayList();
  ArrayList<Integer> priceIds = new ArrayList();
  ArrayList<Integer> roomIds = new ArrayList();
  /**
   * Zero means no target. setSelectedItemId sets it before the layout is built, and
   * onLayoutCreated then opens the group with this module id instead of today's group.
   */
  private int scrollToId = 0;

  @Override
  public void pauseContent()
  {
    super.pauseContent();
  }

  /// <summary>
  /// Loads the sub-items for a content item
  /// </summary>
  /// <param name="item">The item to load the sub-items for</param>
  /// <param name="level">The level of the sub-items</param>
  private void loadSubItems(ContentItem item, int level)
  {
    // Replaces the item's children outright with the items loaded one level down.
    ArrayList<ContentItem> list = PageRepository.loadItems(this.getActivity(), item.getTemplateId(), item.getModuleId(), level);
    item.children = list;
  }

  @Override
  public void setSectionIndex(int index)
  {
    this.sectionIndex = index;
  }

  @Override
  public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
  {
  }

  @Override
  public void onLayoutCreated(RelativeLayout contentLayout)
  {
    // Start time for the elapsed-milliseconds log written at the end of this method.
    long start = System.currentTimeMillis();
    this.loadItemStates();
    this.bookmarkedIds = AttendanceStore.loadAttendedIds(this.getContext(), 22);
    this.multilinks = AppConfig.loadMultilinksByParent(this.getContext(), 22);
    // Every module of template 22 that ModuleLoader returns starts out as an attended key.
    for (ContentItem keyValue : ModuleLoader.queryModulesSorted(this.getContext(), 22))
    {
      this.attendedKeys.add(String.format(Locale.ENGLISH, "%s,%s", keyValue.getTemplateId(), keyValue.getModuleId()));
    }
    this.showBookmarkFilter = this.settings.isOptionOn(2);
    this.showPreRegisterFilter = this.settings.isOptionOn(5506);
    this.showAttendedFilter = ItemStateStore.hasStates(this.getActivity(), 22);
    // A missing or non-numeric setting is logged and leaves the defaults in place. defaultGroupId
    // later stands in for items with no 506 link in matchesFilters.
    try
    {
      this.defaultGroupId = this.settings.getLinkId(this, 506);
      this.sortOrder = Integer.parseInt(this.settings.getString(506, this.defaultGroupId, 3));
    }
    catch (Exception ex)
    {
      EvieLog.logMessage(ex.getMessage());
    }
    // Each setting is an enum ordinal. A bad number or an index out of range stops the block where
    // it fails, so a bad expandState keeps the default expandState and sortMode while groupMode
    // has already taken its new value.
    try
    {
      this.groupMode = GroupMode.values()[Integer.parseInt(this.settings.getString(this, 3))];
      this.expandState = ExpandState.values()[Integer.parseInt(this.settings.getString(this, 4))];
      this.sortMode = SessionLabelType.values()[Integer.parseInt(this.settings.getString(this, 6))];
    }
    catch (Exception ex)
    {
      EvieLog.logMessage(ex.getMessage());
    }
    this.hasFilters = this.settings.isStringTrue(this, 5);
    this.showSections = this.settings.isStringTrue(this, 8);
    this.showCount = this.settings.isStringTrue(this, 9);
    this.showDays = this.settings.isStringTrue(this, 10);
    this.showTimes = this.settings.isStringTrue(this, 11);
    this.dateLabel = this.settings.getString(this.getTemplateId(), this.getModuleId(), 2);
    this.endLabel = this.settings.getString(this.getTemplateId(), this.getModuleId(), 3);
    // A colour string that fails to parse leaves dateColor at 0.
    try
    {
      this.dateColor = Color.parseColor(FormatUtils.withHashPrefix(this.settings.getString(this.getTemplateId(), this.getModuleId(), 7)));
    }
    catch (Exception ex)
    {
    }
    // Profile modules of template 22 go straight into bookmarkKeys. Template 505 modules supply
    // the room ids that make an item visible and bookmarked below, with duplicates skipped.
    ArrayList<Integer> profileModules = new ArrayList();
    ArrayList<ProfileModule> modules = ProfileModule.loadModules(this.getContext());
    if (modules.size() > 0)
    {
      for (ProfileModule module : modules)
      {
        String key = String.format(Locale.ENGLISH, "%s,%s", module.templateId, module.moduleId);
        if (module.templateId == 22)
        {
          if (!this.bookmarkKeys.contains(key))
            this.bookmarkKeys.add(key);
        }
        else if (module.templateId == 505)
        {
          int id = module.moduleId;
          if (!profileModules.contains(id))
            profileModules.add(id);
        }
      }
    }
    TabPageIndicator indicator = new TabPageIndicator(this.getActivity());
    indicator.setTextPaintColor(this.settings.getColor(9));
    RelativeLayout.LayoutParams cellParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    indicator.setBackgroundColor(this.settings.getColor(8));
    indicator.setLayoutParams(cellParams);
    // The header's left padding is moved onto each existing child, and the header's own left,
    // right and bottom padding is zeroed. The existing children therefore keep their inset while
    // the indicator added next spans the full width.
    int padding = this.headerLayout.getPaddingLeft();
    this.headerLayout.setPadding(0, this.headerLayout.getPaddingTop(), 0, 0);
    for (int i = 0; i < this.headerLayout.getChildCount(); i++)
    {
      View child = this.headerLayout.getChildAt(i);
      child.setPadding(padding, 0, padding, 0);
    }
    this.headerLayout.addView(indicator);
    this.sourceGroups = new ArrayList<>();
    // Top-level groups. Each becomes one pager page, in this order.
    this.items = PageRepository.loadItems(this.getActivity(), 20, this.moduleId, 21);
    this.visibleItemIds = new ArrayList<>();
    // idSet holds the module id of every template-22 item. Only those items face the visibility
    // rule below, while moduleIds comes from the configuration.
    ArrayList<ContentItem> modules22 = PageRepository.loadAllItems(this.getActivity(), 22, 256);
    HashSet<Integer> moduleIds = AppConfig.getInstance(this.getActivity()).getModuleIdsForTemplate(22);
    HashSet<Integer> idSet = new HashSet<>();
    for (ContentItem tmp : modules22)
      idSet.add(tmp.getModuleId());
    // Each group gets a fresh copy in sourceGroups that holds only its visible children.
    // Template-23 children become sub-groups whose own children are loaded at level 22, and a
    // sub-group is kept only if at least one of its children is visible.
    for (int i = 0; i < this.items.size(); i++)
    {
      ContentItem item = this.items.get(i);
      int groupId = this.items.get(i).getModuleId();
      item.children = PageRepository.loadItems(this.getActivity(), 21, groupId);
      ContentItem cleaned = new ContentItem(item.getModuleId(), item.getTemplateId());
      cleaned.children = new ArrayList<>();
      this.sourceGroups.add(cleaned);
      for (int j = 0; j < item.children.size(); j++)
      {
        if (item.children.get(j).getTemplateId() == 23)
        {
          this.loadSubItems(item.children.get(j), 22);
          ContentItem subGroup = new ContentItem(item.children.get(j).getModuleId(), item.children.get(j).getTemplateId());
          subGroup.children = new ArrayList<>();
          for (int k = 0; k < item.children.get(j).children.size(); k++)
          {
            ContentItem subItem = item.children.get(j).children.get(k);
            // An item is hidden only when it is in idSet, is not in moduleIds, and its 505 room
            // link is not a profile module. For example, item 40 in idSet but not in moduleIds,
            // with room 7, is shown only if 7 is in profileModules.
            boolean match = true;
            if (idSet.contains(subItem.getModuleId()))
            {
              // A non-zero room link that is a profile module also registers the item's key as
              // bookmarked, whether or not the item ends up shown.
              int roomId = this.settings.getLinkId(subItem, 505);
              if (roomId != 0)
              {
                if (profileModules.contains(roomId))
                {
                  String key = String.format(Locale.ENGLISH, "%s,%s", subItem.getTemplateId(), subItem.getModuleId());
                  if (!this.bookmarkKeys.contains(key))
                  {
                    this.bookmarkKeys.add(key);
                  }
                }
              }
              if (!moduleIds.contains(subItem.getModuleId()))
              {
                if (!profileModules.contains(roomId))
                {
                  match = false;
                }
              }
            }
            if (match)
            {
              // A visible item contributes its type (97), status (506) and room (505) labels to
              // the filter sections.
              this.visibleItemIds.add(subItem.getModuleId());
              this.putLabel(subItem, 97, this.typeLabels);
              this.putLabel(subItem, 506, this.statusLabels);
              this.putLabel(subItem, 505, this.roomLabels);
              subGroup.children.add(subItem);
            }
          }
          if (subGroup.children.size() > 0)
          {
            cleaned.children.add(subGroup);
          }
        }
        else
        {
          ContentItem subItem = item.children.get(j);
          boolean match = true;
          if (idSet.contains(subItem.getModuleId()))
          {
            int roomId = this.settings.getLinkId(subItem, 505);
            if (roomId != 0)
            {
              if (profileModules.contains(roomId))
              {
                String key = String.format(Locale.ENGLISH, "%s,%s", subItem.getTemplateId(), subItem.getModuleId());
                if (!this.bookmarkKeys.contains(key))
                {
                  this.bookmarkKeys.add(key);
                }
              }
            }
            if (!moduleIds.contains(subItem.getModuleId()))
            {
              if (!profileModules.contains(roomId))
              {
                match = false;
              }
            }
          }
          if (match)
          {
            this.visibleItemIds.add(subItem.getModuleId());
            this.putLabel(subItem, 97, this.typeLabels);
            this.putLabel(subItem, 506, this.statusLabels);
            this.putLabel(subItem, 505, this.roomLabels);
            cleaned.children.add(subItem);
          }
        }
      }
    }
    // Runs only after visibleItemIds is complete, because link labels are limited to visible
    // parents.
    this.addSectionLabels(this.dateLabels);
    (this.filteredGroups = new ArrayList<>()).addAll(this.sourceGroups);
    this.pager = new ViewPager(this.getContext());
    // The adapter is sized to the group count, so filterItems must keep one filtered group per
    // source group.
    this.pagerAdapter = new SessionPagerAdapter(this, this.getContext(), this.sourceGroups.size());
    this.pager.setAdapter(this.pagerAdapter);
    // The pager sits between the header and the banner when a banner exists. The same params
    // object was already used for the indicator and is reused here.
    cellParams.addRule(RelativeLayout.BELOW, this.headerLayout.getId());
    if (this.template.hasBanner && this.bannerViewId != 0)
    {
      cellParams.addRule(RelativeLayout.ABOVE, this.bannerViewId);
    }
    this.pager.setLayoutParams(cellParams);
    contentLayout.addView(this.pager);
    // The same formatter yields today's date for the initial page and is handed to the date
    // button's listener.
    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
    String currentDate = format.format(new Date());
    // A failure while wiring the indicator is only logged, and the pager keeps working without
    // tabs.
    try
    {
      indicator.setViewPager(this.pager);
      indicator.setOnPageChangeListener(this);
    }
    catch (Exception ex)
    {
      EvieLog.logMessage(ex.getMessage());
    }
    // Opens the group matching scrollToId when it is set, otherwise the first group whose date
    // string in field 2 equals today in yyyy-MM-dd form. Without a match the pager stays on page
    // 0.
    for (ContentItem item : this.sourceGroups)
    {
      if (this.scrollToId > 0 ? item.getModuleId() == this.scrollToId : this.settings.getString(item, 2).equalsIgnoreCase(currentDate))
      {
        this.pager.setCurrentItem(this.sourceGroups.indexOf(item));
        break;
      }
    }
    // With no groups the filter entry is hidden and made unclickable.
    if (this.sourceGroups.size() == 0)
    {
      this.filterView.setVisibility(View.INVISIBLE);
      this.filterView.setOnClickListener(null);
    }
    // The filter page built in initViews is attached to rootLayout here and stays GONE until it is
    // opened.
    this.rootLayout.addView(this.filterPage);
    // The date button is created only when the template-20 setting 12 of this module is exactly
    // "1".
    if (this.settings.getString(20, this.getModuleId(), 12).equals("1"))
    {
      this.dateFab = new FloatingActionButton(this.getContext());
      contentLayout.addView(this.dateFab);
      cellParams = (RelativeLayout.LayoutParams) this.dateFab.getLayoutParams();
      // The date button sits in the bottom-right corner with 16dp margins.
      cellParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 1);
      cellParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 1);
      cellParams.bottomMargin = AppUtils.dpToPx(16, this.getActivity());
      cellParams.rightMargin = AppUtils.dpToPx(16, this.getActivity());
      this.dateFab.setLayoutParams(cellParams);
      this.dateFab.setOnClickListener(new DatePickerClickListener2(this, format));
      // mutate() keeps the white tint (-1) from changing the shared drawable used elsewhere.
      Drawable icon = this.getResources().getDrawable(R.drawable.ic_date_range_black_24dp).mutate();
      icon.setColorFilter(-1, PorterDuff.Mode.SRC_IN);
      this.dateFab.setImageDrawable(icon);
      this.dateFab.setColorNormal(this.headerColor);
      this.dateFab.setColorPressed(this.headerColor);
      this.dateFab.setColorFilter(this.headerColor, PorterDuff.Mode.SRC_IN);
    }
    // Logs the milliseconds spent building the layout.
    EvieLog.logMessage(String.valueOf((System.currentTimeMillis() - start)));
  }

  @Override
  public void setPageData(PageTemplate template, int pageIndex)
  {
    this.template = template;
    // The page index is stored as moduleId, which onLayoutCreated then uses to load the groups.
    this.moduleId = pageIndex;
    this.loadAllPageData(template.templateId, pageIndex);
  }

  /// <summary>
  /// Stores the label for the current item.
  /// </summary>
  /// <param name="item">The current content item.</param>
  /// <param name="id">The label to get configuration data for.</param>
  /// <param name="labels">The text map to which this label should be added.</param>
  private void putLabel(ContentItem item, int id, HashMap<Integer, String> labels)
  {
    // Link id 0 means the item has no link of that kind and adds no label.
    int linkId = this.settings.getLinkId(item, id);
    if (linkId != 0 && !labels.containsKey(linkId))
    {
      labels.put(linkId, this.settings.getString(id, linkId, 1));
    }
  }

  /**
   * clickListener is the id of the first checkbox in the section. Each row takes the next id, and
   * rows are sorted with StringKeyComparator over (label, link id) pairs. For example, a section
   * starting at 3 with two labels uses checkbox ids 3 and 4.
   */
  private void addFilterSection(String sectionTitle, HashMap<Integer, String> filters, ArrayList<Integer> items, LinearLayout filterLayout, int clickListener)
  {
    int count = filters.keySet().size();
    if (count == 0)
      return;
    ArrayList<Pair<String, Integer>> sorted = new ArrayList();
    for (int key : filters.keySet())
    {
      sorted.add(new Pair<String, Integer>(filters.get(key), key));
    }
    Collections.sort(sorted, new StringKeyComparator(this));
    TextView filterTitle = new TextView(getContext());
    filterTitle.setText(sectionTitle);
    filterTitle.setTextSize(20);
    LinearLayout.LayoutParams mlp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    mlp.leftMargin = AppUtils.dpToPx(16, this.getContext());
    mlp.topMargin = AppUtils.dpToPx(16, this.getContext());
    filterTitle.setLayoutParams(mlp);
    filterLayout.addView(filterTitle);
    LinearLayout filterInner = LayoutUtil.addInnerLayout(this.getContext(), filterLayout);
    int row = 0;
    for (Pair<String, Integer> item : sorted)
    {
      LinearLayout filterRow = new LinearLayout(this.getContext());
      mlp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
      // The first row gets an 8dp top margin and the last an 8dp bottom margin, so a single row
      // gets both.
      if (row == 0)
      {
        mlp.topMargin = AppUtils.dpToPx(8, this.getContext());
      }
      if (row == count - 1)
      {
        mlp.bottomMargin = AppUtils.dpToPx(8, this.getContext());
      }
      filterRow.setLayoutParams(mlp);
      filterRow.setOrientation(LinearLayout.HORIZONTAL);
      CheckBox checkBox = new CheckBox(this.getContext());
      mlp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
      mlp.leftMargin = AppUtils.dpToPx(8, this.getContext());
      checkBox.setLayoutParams(mlp);
      checkBox.setTag(clickListener);
      // The listener gets the section's id list and the row's (label, link id) pair, so checking a
      // box changes that list.
      checkBox.setOnCheckedChangeListener(new SelectionChangeListener(this, items, item, checkBox));
      filterRow.addView(checkBox);
      this.checkBoxes.put(clickListener, checkBox);
      TextView label = new TextView(this.getContext());
      mlp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
      mlp.gravity = Gravity.CENTER_VERTICAL;
      label.setLayoutParams(mlp);
      label.setText((CharSequence) item.getFirst());
      // Tapping the label text also drives the row's checkbox.
      label.setOnClickListener(new FilterLabelClickListener(this, checkBox));
      filterRow.addView(label);
      filterInner.addView(filterRow);
      clickListener += 1;
      row += 1;
    }
  }

  /**
   * Flips the item's key in attendedKeys in memory only. It does not write to AttendanceStore.
   */
  public void toggleBookmark(ContentItem item)
  {
    String key = String.format(Locale.ENGLISH, "%d,%d", item.getTemplateId(), item.getModuleId());
    if (this.attendedKeys.contains(key))
    {
      this.attendedKeys.remove(key);
    }
    else
    {
      this.attendedKeys.add(key);
    }
  }

  public void setSelectedItemId(int id)
  {
    this.scrollToId = id;
  }

  @Override
  public void onDateSet(DatePickerDialog dialog, int year, int month, int day)
  {
    AppConfig settings = AppConfig.getInstance(this.getContext());
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    for (ContentItem item : this.items)
    {
      String dateStr = settings.getString(item, 2);
      try
      {
        Date d = sdf.parse(dateStr);
        Calendar c = Calendar.getInstance();
        c.setTime(d);
        if (c.get(1) == year && c.get(2) == month && c.get(5) == day)
        {
          this.pager.setCurrentItem(this.items.indexOf(item));
          break;
        }
      }
      catch (Exception e)
      {
      }
    }
  }

  final void expandFilterBanner()
  {
    // Does nothing if the banner is already open. Otherwise it animates from 0 to 50dp over 400ms,
    // and each value goes to HeightAnimationUpdater.
    if (this.filterBanner.getHeight() > 0)
      return;
    ValueAnimator valueAnimator = ValueAnimator.ofInt(0, AppUtils.dpToPx(50, this.getContext()));
    valueAnimator.setDuration(400L);
    valueAnimator.addUpdateListener(new HeightAnimationUpdater(this));
    valueAnimator.start();
  }

  @Override
  public boolean consumesSwipe(MotionEvent event)
  {
    // Returns false when there is no pager or when it has fewer than two pages. Otherwise it
    // returns true only when the event point falls inside a rectangle built from the pager's
    // screen location, its right edge and its height.
    if (this.pager != null)
    {
      if (this.pager.getAdapter().getCount() < 2)
      {
        return false;
      }
      int[] location = new int[2];
      this.pager.getLocationOnScreen(location);
      RectF bounds = new RectF(location[0], location[1], (float) (location[0] + this.pager.getRight()), (float) (location[1] + this.pager.getHeight()));
      return bounds.contains(event.getX(), event.getY());
    }
    return false;
  }

  private void addFilterTiles(LinearLayout pageLayout)
  {
    // Tiles are added in the order bookmark, attended, pre-register. The latter two also require
    // isDataVersionSet, and with no tiles nothing at all is added to the page.
    if (this.showBookmarkFilter)
    {
      this.filterTiles.add(new BookmarkCell(this, this.settings.getModuleString(12), R.drawable.icon_bookmark, this.bookmarkFlag));
    }
    if (this.showAttendedFilter && this.settings.isDataVersionSet())
    {
      this.filterTiles.add(new BookmarkCell(this, this.settings.getModuleString(64), R.drawable.icon_attended, this.attendedFlag));
    }
    if (this.showPreRegisterFilter && this.settings.isDataVersionSet())
    {
      this.filterTiles.add(new BookmarkCell(this, this.settings.getModuleString(127), R.drawable.icon_pre_register, this.preRegisterFlag));
    }
    if (this.filterTiles.size() == 0)
    {
      return;
    }
    TextView title = new TextView(this.getContext());
    title.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getResources().getDimension(R.dimen.subheaderTextTitle));
    title.setText((CharSequence) this.settings.getModuleString(EvieLog.LABEL_FILTER_TILES));
    ViewGroup.MarginLayoutParams mlp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    mlp.leftMargin = AppUtils.dpToPx(16, this.getContext());
    mlp.topMargin = AppUtils.dpToPx(16, this.getContext());
    title.setLayoutParams(mlp);
    pageLayout.addView(title);
    LinearLayout layout = LayoutUtil.addInnerLayout(this.getContext(), pageLayout);
    int width;
    // Uses four columns unless three leave fewer empty cells in the last row. For 5 tiles, diff4
    // is 3 and diff3 is 1, giving 3 columns and 2 rows. For 7 tiles, diff4 is 1 and diff3 is 2,
    // giving 4 columns.
    int diff4 = this.filterTiles.size() % 4 == 0 ? 0 : 4 - this.filterTiles.size() % 4;
    int diff3 = this.filterTiles.size() % 3 == 0 ? 0 : 3 - this.filterTiles.size() % 3;
    // Four columns unless three leave fewer empty cells in the last row
    width = diff4 <= diff3 ? 4 : 3;
    double numCols = (double) this.filterTiles.size();
    double cols = (double) width;
    int numRows = (int) Math.ceil(numCols / cols);
    for (int i = 0; i < numRows; i += 1)
    {
      LinearLayout row = new LinearLayout(this.getContext());
      row.setBackgroundColor(-1);
      row.setOrientation(LinearLayout.HORIZONTAL);
      row.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
      row.setWeightSum(width);
      for (int j = 0; j < width; j += 1)
      {
        View cell;
        int index = (i * width) + j;
        // Slots past the last tile get an empty weighted cell, so the real tiles keep the same
        // width in a partial last row.
        if (index >= this.filterTiles.size())
        {
          cell = new RelativeLayout(this.getContext());
          LinearLayout.LayoutParams cellParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
          cellParams.weight = 1;
          cellParams.leftMargin = AppUtils.dpToPx(8, this.getContext());
          cellParams.rightMargin = AppUtils.dpToPx(8, this.getContext());
          cellParams.topMargin = AppUtils.dpToPx(8, this.getContext());
          cell.setLayoutParams(cellParams);
        }
        else
        {
          cell = this.filterTiles.get(index).createView();
        }
        row.addView(cell);
      }
      layout.addView(row);
    }
  }

  @Override
  public boolean isAvailable()
  {
    // When a back action is pending, it runs backListener with a null view and returns true.
    // Otherwise it returns false.
    if (this.backPending)
    {
      this.backListener.onClick(null);
      return true;
    }
    return false;
  }

  @Override
  public void onPageSelected(int index)
  {
  }

  @Override
  public void onPageScrollStateChanged(int state)
  {
  }

  /**
   * The selected flags combine with OR: an item passes if any selected flag accepts it.
   * preRegisterFlag tests bookmarkKeys, bookmarkFlag tests attendedKeys, and attendedFlag tests
   * the captured state. For example, a mask of 3 admits an item found in either key list.
   */
  private boolean passesStateFilter(ContentItem item)
  {
    if (filterFlags == 0)
      return true;
    if ((filterFlags & preRegisterFlag) == preRegisterFlag)
      if (bookmarkKeys.contains(String.format(Locale.ENGLISH, "%d,%d", item.getTemplateId(), item.getModuleId())))
        return true;
    if ((filterFlags & bookmarkFlag) == bookmarkFlag)
      if (attendedKeys.contains(String.format(Locale.ENGLISH, "%d,%d", item.getTemplateId(), item.getModuleId())))
        return true;
    if ((filterFlags & attendedFlag) == attendedFlag)
      if (itemStates.containsKey(item.getModuleId()))
        if (itemStates.get(item.getModuleId()).captured)
          return true;
    return false;
  }

  /**
   * Flips the item's bookmark (attendance), tints the icon to match and returns the new state.
   */
  boolean updateBookmarkIcon(ImageView view, ContentItem item, int onColor, int offColor)
  {
    // Reads the stored attendance, stores its opposite, and tints the bookmark icon with onColor
    // or offColor to match.
    boolean bookmarked = !AttendanceStore.isAttending(this.getContext(), item);
    AttendanceStore.setAttending(this.getContext(), item, bookmarked);
    view.setImageBitmap(ImageLoader.tintResource(this.getContext(), R.drawable.icon_bookmark, bookmarked ? onColor : offColor));
    return bookmarked;
  }


  /**
   * Creates one empty group per source group in the same order, so index i still matches pager
   * page i. Template-22 children are kept by reference. Template-23 sub-groups are rebuilt with
   * fresh items carrying only ids and are dropped when empty, and other templates are skipped.
   * searchTerm must be non-null.
   */
  void filterItems(ArrayList<Integer> roomIds, ArrayList<Integer> linkIds, ArrayList<Integer> statusIds, ArrayList<Integer> typeIds, String searchTerm)
  {
    searchTerm = searchTerm.toLowerCase();
    this.filteredGroups = new ArrayList();
    for (int i = 0; i < this.sourceGroups.size(); i++)
    {
      ContentItem group = new ContentItem(this.sourceGroups.get(i).getModuleId(), this.sourceGroups.get(i).getTemplateId());
      group.children = new ArrayList();
      this.filteredGroups.add(group);
    }
    for (int i = 0; i < this.sourceGroups.size(); i++)
    {
      for (int j = 0; j < this.sourceGroups.get(i).children.size(); j++)
      {
        if (this.sourceGroups.get(i).children.get(j).getTemplateId() == 22)
        {
          ContentItem subItem = this.sourceGroups.get(i).children.get(j);
          if (!this.matchesFilters(subItem, roomIds, linkIds, statusIds, typeIds, searchTerm))
          {
            continue;
          }
          this.filteredGroups.get(i).children.add(subItem);
        }
        else if (this.sourceGroups.get(i).children.get(j).getTemplateId() == 23)
        {
          ContentItem subItem = new ContentItem(this.sourceGroups.get(i).children.get(j).getModuleId(), this.sourceGroups.get(i).children.get(j).getTemplateId());
          subItem.children = new ArrayList();
          for (int k = 0; k < this.sourceGroups.get(i).children.get(j).children.size(); k++)
          {
            ContentItem innerItem = this.sourceGroups.get(i).children.get(j).children.get(k);
            if (this.matchesFilters(innerItem, roomIds, linkIds, statusIds, typeIds, searchTerm))
            {
              subItem.children.add(new ContentItem(innerItem.getModuleId(), innerItem.getTemplateId()));
            }
          }
          if (subItem.children.size() <= 0)
          {
            continue;
          }
          this.filteredGroups.get(i).children.add(subItem);
        }
      }
    }
    this.pagerAdapter.notifyAdapters();
  }

  private boolean matchesFilters(ContentItem subItem, ArrayList<Integer> roomIds, ArrayList<Integer> linkIds, ArrayList<Integer> statusIds, ArrayList<Integer> typeIds, String searchTerm)
  {
    boolean typeMatch = false;
    boolean statusMatch = false;
    boolean roomMatch = false;
    boolean linkMatch = false;
    int itemIsDefault = 0;
    // The status compared is the item's 506 link, or defaultGroupId when it has none.
    int link = settings.getLinkId(subItem, 506);
    if(link == 0)
    {
      itemIsDefault = defaultGroupId;
    }
    else
    {
      itemIsDefault = link;
    }
    // Each of the four id lists passes when it is null or empty. All six checks must hold. For
    // example, with status list [9], an item with no 506 link and defaultGroupId 9 passes the
    // status check.
    boolean stateMatch = passesStateFilter(subItem);
    boolean searchMatch = matchesQuery(subItem, searchTerm);
    if(typeIds == null || typeIds.size() == 0)
    {
      typeMatch = true;
    }
    if(!typeMatch)
    {
      typeMatch = this.listContains(typeIds,settings.getLinkId(subItem, 97));
    }
    if(statusIds == null || statusIds.size() == 0)
    {
      statusMatch = true;
    }
    if(!statusMatch)
    {
      statusMatch = this.listContains(statusIds,itemIsDefault);
    }
    if(roomIds == null || roomIds.size() == 0)
    {
      roomMatch = true;
    }
    if(!roomMatch)
    {
      roomMatch = this.listContains(roomIds,settings.getLinkId(subItem, 505));
    }
    if(linkIds == null || linkIds.size() == 0)
    {
      linkMatch = true;
    }
    if(!linkMatch)
    {
      // Link filtering goes through the multilinks map by module id rather than through a direct
      // link field.
      linkMatch = this.hasFilterMatch(subItem.getModuleId(), linkIds);
    }
    if(stateMatch && searchMatch && typeMatch && statusMatch && roomMatch && linkMatch)
    {
      return true;
    }
    return false;
  }

  public boolean listContains(ArrayList<Integer> list, int value)
  {
    return list.contains(value);
  }

  /**
   * A null or empty term matches everything. Otherwise fields 1 and 7 are lowercased and searched
   * for the term, which filterItems has already lowercased.
   */
  private boolean matchesQuery(ContentItem item, String term)
  {
    if (term == null)
    {
      return true;
    }
    if (term.length() == 0)
    {
      return true;
    }
    if (settings.getString(item, 1).toLowerCase().contains(term))
    {
      return true;
    }
    if (settings.getString(item, 7).toLowerCase().contains(term))
    {
      return true;
    }
    return false;
  }

  /**
   * For each parent in visibleItemIds, every linked id not yet present gets its label from config
   * 5. The key 0 unlinked label is put once just before the first such label, so it leads the map,
   * and it is never added when no visible parent has links.
   */
  private void addSectionLabels(LinkedHashMap<Integer, String> moduleLabels)
  {
    boolean addTitle = true;
    for (Map.Entry<Integer, ArrayList<Integer>> multilin : this.multilinks.entrySet())
    {
      for (int i = 0; i < multilin.getValue().size(); i++)
      {
        if (!moduleLabels.containsKey(multilin.getValue().get(i)))
        {
          if (this.visibleItemIds.contains(multilin.getKey()))
          {
            if (addTitle)
            {
              moduleLabels.put(0, this.settings.getModuleString(EvieLog.LABEL_UNLINKED));
              addTitle = false;
            }
            moduleLabels.put(multilin.getValue().get(i), this.settings.getString(5, multilin.getValue().get(i), 1));
          }
        }
      }
    }
  }

  final void collapseFilterBanner()
  {
    // Does nothing if the banner is already closed. Otherwise it animates from 50dp to 0 over
    // 400ms through HeightAnimationListener.
    if (filterBanner.getHeight() <= 0)
      return;
    ValueAnimator valueAnimator = ValueAnimator.ofInt(AppUtils.dpToPx(50, this.getContext()), 0);
    valueAnimator.setDuration(400L);
    valueAnimator.addUpdateListener(new HeightAnimationListener(this));
    valueAnimator.start();
  }

  final void buildFilterPage()
  {
    // The page is built only on the first call, when the scroll view is empty. The loop at the end
    // re-checks the saved checkbox ids on every call.
    if (this.filterScroll.getChildCount() == 0)
    {
      LinearLayout layout = new LinearLayout(this.getContext());
      layout.setOrientation(LinearLayout.VERTICAL);
      layout.setBackgroundColor(this.getContext().getResources().getColor(R.color.actionBarBackground));
      layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
      this.filterScroll.addView(layout);
      TextView title = new TextView(this.getContext());
      LinearLayout.LayoutParams mlp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
      mlp.leftMargin = AppUtils.dpToPx(16, this.getContext());
      mlp.topMargin = AppUtils.dpToPx(16, this.getContext());
      title.setLayoutParams(mlp);
      title.setTextSize(20);
      title.setText("Search");
      layout.addView(title);
      LinearLayout filterInner = LayoutUtil.addInnerLayout(this.getContext(), layout);
      LinearLayout searchLayout = new LinearLayout(this.getContext());
      searchLayout.setOrientation(LinearLayout.HORIZONTAL);
      mlp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
      mlp.setMargins(AppUtils.dpToPx(16, this.getContext()), AppUtils.dpToPx(8, this.getContext()), AppUtils.dpToPx(16, this.getContext()), AppUtils.dpToPx(8, this.getContext()));
      searchLayout.setLayoutParams(mlp);
      ImageView searchIcon = new ImageView(this.getContext());
      mlp = new LinearLayout.LayoutParams(AppUtils.dpToPx(24, this.getContext()), AppUtils.dpToPx(24, this.getContext()));
      mlp.gravity = Gravity.CENTER_VERTICAL;
      searchIcon.setLayoutParams(mlp);
      searchIcon.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.icon_search_light));
      Bitmap tintedIcon = ImageLoader.tintResource(this.getContext(), R.drawable.icon_search_light, this.iconTint);
      searchIcon.setImageBitmap(tintedIcon);
      this.searchEdit = new EditText(this.getContext());
      this.searchEdit.setMaxLines(1);
      this.searchEdit.setSingleLine();
      mlp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
      mlp.leftMargin = AppUtils.dpToPx(16, this.getContext());
      this.searchEdit.setLayoutParams(mlp);
      searchLayout.addView(searchIcon);
      searchLayout.addView(this.searchEdit);
      filterInner.addView(searchLayout);
      this.addFilterTiles(layout);
      // labelId carries on across sections. For example, 3 type labels take ids 0 to 2, 2 status
      // labels take 3 and 4, and the room section starts at 5, so every checkbox id is distinct.
      int labelId = 0;
      this.addFilterSection(this.settings.getModuleString(EvieLog.LABEL_TYPE_FILTER), this.typeLabels, this.typeIds, layout, labelId);
      labelId = labelId + this.typeLabels.size();
      this.addFilterSection(this.settings.getModuleString(EvieLog.LABEL_STATUS_FILTER), this.statusLabels, this.statusIds, layout, labelId);
      labelId = labelId + this.statusLabels.size();
      this.addFilterSection(this.settings.getModuleString(EvieLog.LABEL_ROOM_FILTER), this.roomLabels, this.priceIds, layout, labelId);
      labelId = labelId + this.roomLabels.size();
      this.addFilterSection(this.settings.getModuleString(EvieLog.LABEL_LINK_FILTER), this.dateLabels, this.roomIds, layout, labelId);
      // An empty trailing view placed after the last section.
      RelativeLayout buffer = new RelativeLayout(this.getContext());
      buffer.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
      layout.addView(buffer);
    }
    for (int id : this.checkedIds)
    {
      if (this.checkBoxes.containsKey(id))
      {
        this.checkBoxes.get(id).setChecked(true);
      }
    }
  }

  public boolean hasFilterMatch(int grp, ArrayList<Integer> keys)
  {
    // Returns true as soon as one of the selected keys is among grp's links. A grp with no entry
    // throws on get(grp), which is caught, so the loop moves on.
    for (int i = 0; i < keys.size(); i++)
    {
      try
      {
        if (this.multilinks.get(grp).contains(keys.get(i)))
        {
          return true;
        }
      }
      catch (Exception e)
      {
      }
    }
    // An unlinked item matches only when key 0 is selected. For example, keys [0] matches an item
    // with no multilinks entry, while a linked item needs one of its link ids.
    return !this.multilinks.containsKey(grp) && keys.contains(0);
  }

  private void loadItemStates()
  {
    // When states exist, a ConfigLoader task is started for them. A null result starts nothing.
    this.itemStates = ItemStateStore.getStates(this.getContext(), 22);
    if (this.itemStates != null)
    {
      new ConfigLoader(this, this.getContext(), this.itemStates, 22).execute();
    }
  }

  @Override
  protected void initViews()
  {
    // Colours and settings fetched here are the ones onLayoutCreated and the filter builders use
    // later.
    this.settings = AppConfig.getInstance(this.getContext());
    this.highlightColor = this.settings.getColor(11);
    this.iconTint = Color.parseColor("#979797");
    this.headerColor = this.settings.getColor(8);
    this.headerTextColor = this.settings.getColor(9);
    View headerView = this.getActivity().getLayoutInflater().inflate(R.layout.schedule_header, null);
    this.headerLayout = (LinearLayout) headerView.findViewById(R.id.schedule_header);
    this.headerLayout.setBackgroundColor(this.headerColor);
    this.headerTitle = (TextView) this.headerLayout.findViewById(R.id.schedule_header_title);
    this.headerTitle.setTextColor(this.headerTextColor);
    this.headerTitle.setText(this.settings.getString(this.getTemplateId(), this.getModuleId(), 1));
    this.filterView = (LinearLayout) this.headerLayout.findViewById(R.id.schedule_filter_view);
    ((TextView) this.filterView.findViewById(R.id.schedule_filter_view_text)).setTextColor(this.headerTextColor);
    ((TextView) this.filterView.findViewById(R.id.schedule_filter_view_text)).setText(this.settings.getModuleString(128));
    this.filterView.setOnClickListener(this.filterClickListener);
    Bitmap icon = ImageLoader.tintResource(this.getContext(), R.drawable.icon_filter_v2, this.headerTextColor);
    ((ImageView) this.filterView.findViewById(R.id.schedule_filter_view_icon)).setImageBitmap(icon);
    this.filterBanner = (RelativeLayout) headerView.findViewById(R.id.schedule_filter_banner);
    // The banner's clear icon and clear text share clearBannerListener.
    this.filterBanner.findViewById(R.id.schedule_filter_banner_clear_icon).setOnClickListener(this.clearBannerListener);
    TextView clearLabel = (TextView) this.filterBanner.findViewById(R.id.schedule_filter_banner_clear_text);
    clearLabel.setText(this.settings.getModuleString(EvieLog.LABEL_CLEAR));
    clearLabel.setOnClickListener(this.clearBannerListener);
    this.filterPage = (RelativeLayout) this.getActivity().getLayoutInflater().inflate(R.layout.schedule_filter_page, null);
    this.filterScroll = (ScrollView) this.filterPage.findViewById(R.id.schedule_filter_page_scrollview);
    this.filterPage.setVisibility(View.GONE);
    ((TextView) this.filterPage.findViewById(R.id.schedule_filter_page_header_text)).setText(this.settings.getModuleString(128));
    this.filterPage.findViewById(R.id.schedule_filter_page_clear).setOnClickListener(this.clearPageListener);
    this.filterPage.findViewById(R.id.schedule_filter_page_search_button).setOnClickListener(this.searchListener);
    ((TextView) this.filterBanner.findViewById(R.id.schedule_filter_banner_title)).setText(this.settings.getModuleString(EvieLog.LABEL_FILTER_BANNER));
    // On API 19 and above, the header and the filter page header are padded by the status bar
    // height, so their content starts below the status bar.
    if (AppUtils.isApiAtLeast19())
    {
      int padding = AppUtils.dpToPx(10, this.getActivity());
      this.headerLayout.setPadding(0, padding + AppUtils.getStatusBarHeight(this.getActivity()), 0, 0);
      RelativeLayout pageHeader = (RelativeLayout) this.filterPage.findViewById(R.id.schedule_filter_page_header);
      pageHeader.setPadding(0, AppUtils.getStatusBarHeight(this.getActivity()), 0, AppUtils.dpToPx(16, this.getContext()));
    }
    this.filterPage.findViewById(R.id.schedule_filter_page_header).setBackgroundColor(this.headerColor);
    this.filterPage.findViewById(R.id.schedule_filter_page_search_button).setBackgroundColor(this.highlightColor);
    ((TextView) this.filterPage.findViewById(R.id.schedule_filter_page_header_text)).setTextColor(this.headerTextColor);
    TextView searchText = (TextView) this.filterPage.findViewById(R.id.schedule_filter_page_search_button_text);
    searchText.setTextColor(-1);
    searchText.setText(this.settings.getModuleString(EvieLog.LABEL_SEARCH));
    TextView clearText = (TextView) this.filterPage.findViewById(R.id.schedule_filter_page_clear_text);
    clearText.setTextColor(this.headerTextColor);
    clearText.setText(this.settings.getModuleString(EvieLog.LABEL_CLEAR));
    Bitmap clearIcon = ImageLoader.tintResource(this.getContext(), R.drawable.remove, this.headerTextColor);
    ((ImageView) this.filterPage.findViewById(R.id.schedule_filter_page_clear_icon)).setImageBitmap(clearIcon);
    this.rootLayout.addView(this.headerLayout);
    this.headerId = this.headerLayout.getId();
  }

  @Override
  protected boolean showsHeader()
  {
    return true;
  }

  @Override
  protected View createView(LayoutInflater inflater)
  {
    return super.createView(inflater);
  }

  @Override
  public void refreshPage()
  {
    super.refreshPage();
    if (this.pager != null)
    {
      // Each page's list is found by the tag "expandList" plus its position, and only the current
      // page is searched.
      ExpandableListView groupList = (ExpandableListView) this.pager.findViewWithTag("expandList" + this.pager.getCurrentItem());
      if (groupList != null)
      {
        int firstVisiblePosition = groupList.getFirstVisiblePosition();
        int lastVisiblePosition = groupList.getLastVisiblePosition();
        for (int i = firstVisiblePosition; i <= lastVisiblePosition; i += 1)
        {
          // Compares by object identity and touches only rows that are currently on screen.
          if (this.selectedItem == groupList.getItemAtPosition(i) && this.selectedItem != null)
          {
            View convertView = groupList.getChildAt(i - firstVisiblePosition);
            // Calls getView with the existing row view to rebind it in place.
            groupList.getAdapter().getView(i, convertView, groupList);
            this.itemStates.remove(this.selectedItem.getModuleId());
            // Reloads the item's state from ItemStateStore so the state filter sees the latest
            // capture.
            this.itemStates.put(this.selectedItem.getModuleId(), ItemStateStore.getState(this.getContext(), this.selectedItem));
            String key = String.format(Locale.ENGLISH, "%d,%d", this.selectedItem.getTemplateId(), this.selectedItem.getModuleId());
            // Brings attendedKeys in line with the stored attendance, without adding duplicates.
            if (AttendanceStore.isAttending(this.getContext(), this.selectedItem))
            {
              if (!this.attendedKeys.contains(key))
                this.attendedKeys.add(key);
            }
            else if (this.attendedKeys.contains(key))
            {
              this.attendedKeys.remove(key);
            }
          }
        }
      }
    }
  }
}
