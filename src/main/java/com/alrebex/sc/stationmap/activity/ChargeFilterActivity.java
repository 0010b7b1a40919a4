/*
 * Shows a two-pane filter screen for station searches: a left list of filter groups and a right
 * list of option chips for each group, built from the list the presenter hands to showFilterList.
 * Before display, saved selections from shared preferences are merged into that list, and every
 * group with options becomes a header entry followed by an item entry. Taps on chips change the
 * selected flags on the shared SubFilterBean objects, then the right-hand adapter is redrawn from
 * them. The OK button saves the list, builds a compact JSON of the chosen sub-types with a count,
 * and returns both as result extras. Brand options (type 900) are picked on a separate brand
 * screen and come back through onActivityResult.
 */
package com.alrebex.sc.stationmap.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.alrebex.sc.stationmap.R;
import com.alrebex.sc.stationmap.bean.ChargeSubOperatorBean;
import com.alrebex.sc.stationmap.bean.StationFilterBean;
import com.alrebex.sc.stationmap.bean.StationFilterJsonBean;
import com.alrebex.sc.stationmap.bean.StationFilterSubJsonBean;
import com.alrebex.sc.stationmap.bean.SubFilterBean;
import com.alrebex.sc.stationmap.view.linkage.LinkageRecyclerView;
import com.alrebex.sc.stationmap.view.linkage.bean.BaseGroupedItem;
import com.alrebex.sc.ui.activity.BaseMvpActivity;
import com.google.android.material.chip.ChipGroup;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import com.alrebex.sc.ui.mvp.BasePresenter;
import unnamed.ChildViewHolder;
import unnamed.GroupViewHolder;
import unnamed.ItemViewHolder;
import unnamed.LinkageSecondaryAdapter;
import unnamed.NearStationManager;
import unnamed.NetworkUtils;
import unnamed.PrimaryLinkageBinder;
import unnamed.PrimaryViewHolder;
import unnamed.SecondaryLinkageBinder;
import unnamed.SpUtils;
import com.alrebex.sc.stationmap.contract.StationFilterContract;
import unnamed.StationFilterPresenter;

/**
 * 筛选车站界面
 */
public class ChargeFilterActivity extends BaseMvpActivity implements StationFilterContract.StationFilterContractView, View.OnClickListener {
    /**
     * Result extra that carries the serialized StationFilterJsonBean; FILTER_COUNT_KEY carries its
     * selectedCount. Both are set only when OK is pressed and the list is loaded.
     */
    public static final String FILTER_BEAN_KEY = "filter_bean";
    public static final String FILTER_COUNT_KEY = "filter_selected_count";
    /**
     * Value of the "type" intent extra that switches every preference key to the "list_" set in
     * initContentView; any other value keeps the default key set.
     */
    private static final int TYPE_LIST_PAGE = 2;
    /**
     * Type given to guide groups. Their options copy options of other groups, so buildFilterJson
     * skips them and a chip tap looks up the real group's type and mutex.
     */
    private static final int TYPE_GROUP = -1;
    /**
     * Groups that arrive with this type are retyped to TYPE_GROUP in restoreSelections before
     * anything else reads them.
     */
    private static final int TYPE_DEFAULT = 0;
    private LinkageRecyclerView linkageRecyclerView;
    private TextView okButton;
    private TextView cancelButton;
    private CheckBox remindCheckBox;
    private TextView clearButton;
    /**
     * Holds the list the linkage view displays once showFilterList has run: header and item
     * entries in pairs, both pointing at the same sub-filter list. All selection state lives in
     * the SubFilterBean objects inside it.
     */
    private List<StationFilterBean> stationFilters;

    /**
     * Copied from the "type" intent extra (default 1). It picks the preference key set and is
     * passed to the presenter's loadFilterList.
     */
    private int filterType;
    /**
     * Preference keys in the "sc_station_map" file. filterKey holds the remembered list,
     * backupFilterKey the list saved when "remember" is off, remindKey the checkbox state and
     * selectedFilterKey the last result JSON.
     */
    private String filterKey;
    private String backupFilterKey;
    private String remindKey;
    private String selectedFilterKey;
    private View filterBtnLayout;

    @Override
    protected BasePresenter initPresenter() {
        return createPresenter();
    }

    @Override
    public void showFilterList(List<StationFilterBean> filterBeanList) {
        this.stationFilters = filterBeanList;
        // Brands go first because restoreSelections matches sub-types inside each group's
        // subFilterList, and the brand group only gets that list here.
        restoreBrandFilters();
        restoreSelections();

        if (filterBeanList != null) {
            // A fresh list is built, so the raw list from the presenter is not displayed directly.
            // Only its items are reused and changed in place.
            stationFilters = new ArrayList<>();
            for (int i = 0; i < filterBeanList.size(); i++) {
                StationFilterBean item = filterBeanList.get(i);
                if (item != null) {
                    item.isHeader = false;
                    item.header = item.name;
                    // Groups with no options are left out, except the brand group, which must stay
                    // visible even with nothing chosen so its header can open the brand screen.
                    if ((item.subFilterList != null && item.subFilterList.size() > 0) || item.type == 900) {
                        // The header entry gets the group's type, name and the same subFilterList
                        // reference. Changes to an option through either entry are therefore seen
                        // by both.
                        StationFilterBean filterBean = new StationFilterBean(true, item.name);
                        filterBean.type = item.type;
                        filterBean.subFilterList = item.subFilterList;
                        filterBean.name = item.name;
                        stationFilters.add(filterBean);

                        // The item entry's info is what bindItem reads to build chips; the mutex
                        // flag is read from the bean itself when a chip is tapped.
                        item.info = new StationFilterBean.ItemInfo(item.name, item.name, item.type, item.subFilterList, item.mutex);
                        stationFilters.add(item);
                    }
                }
            }
            // The linkage view gets the whole paired list; the adapter binders below handle
            // headers and items.
            bindLinkage(stationFilters, linkageRecyclerView);
        } else {
            // A null list shows the same no-data view that showLoadError uses when the network is
            // available.
            showEmptyView(R.drawable.sc_station_icon_no_data, R.string.sc_station_map_station_route_no_data);
        }
    }

    /**
     * Brand options are never taken from the presenter's list. Each type-900 entry has its list
     * cleared, then filled from the first saved non-header type-900 entry, if one exists.
     */
    private void restoreBrandFilters() {
        if (stationFilters == null) {
            return;
        }
        for (int i = 0; i < stationFilters.size(); i++) {
            StationFilterBean item = stationFilters.get(i);
            if (item != null && item.type == 900) {
                // Cleared first, so a missing or empty saved list leaves the brand group with no
                // options instead of the server's options.
                item.subFilterList = null;
                List<StationFilterBean> filterList = loadSavedFilters();
                if (filterList != null) {
                    for (int j = 0; j < filterList.size(); j++) {
                        StationFilterBean filterBean = filterList.get(j);
                        if (filterBean != null && filterBean.type == 900 && !filterBean.isHeader) {
                            item.subFilterList = filterBean.subFilterList;
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Raw JSON from the brand screen's "filter_brand_bean" extra; selectedOperators holds the list
     * parsed from it.
     */
    private String brandBeanJson;
    private List<ChargeSubOperatorBean> selectedOperators;

    /**
     * Request code for the brand screen opened from the type-900 header; onActivityResult acts
     * only on this code with RESULT_OK.
     */
    private static final int REQUEST_BRAND = 0x1020;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (RESULT_OK == resultCode && REQUEST_BRAND == requestCode) {
            if (data != null) {
                brandBeanJson = data.getStringExtra("filter_brand_bean");
                try {
                    Type type = new TypeToken<ArrayList<ChargeSubOperatorBean>>() {
                    }.getType();
                    selectedOperators = new Gson().fromJson(brandBeanJson, type);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                // Example: two operators returned give the brand item two selected options. The
                // next bindItem call rebuilds that chip group from them.
                if (selectedOperators != null && selectedOperators.size() > 0) {
                    for (int i = 0; i < stationFilters.size(); i++) {
                        StationFilterBean item = stationFilters.get(i);
                        if (item.type == 900 && !item.isHeader) {
                            List<SubFilterBean> subFilterBeans = new ArrayList<>();
                            for (int j = 0; j < selectedOperators.size(); j++) {
                                ChargeSubOperatorBean subOperatorBean = selectedOperators.get(j);
                                if (subOperatorBean != null) {
                                    SubFilterBean subFilterBean = new SubFilterBean();
                                    subFilterBean.type = 900;
                                    subFilterBean.subType = subOperatorBean.getOperatorId();
                                    subFilterBean.subName = subOperatorBean.getOperatorShortName();
                                    subFilterBean.selected = true;
                                    subFilterBeans.add(subFilterBean);
                                }
                            }
                            // Both the info list and the bean list are replaced, because bindItem
                            // and getSelectedOperators read info while buildFilterJson and the
                            // clear button read the bean's list.
                            item.info.subFilterList = subFilterBeans;
                            item.subFilterList = subFilterBeans;
                        }
                    }
                } else {
                    // A null or empty operator list removes all brand options, so the header falls
                    // back to its "点击查看" text on the next bind.
                    for (int i = 0; i < stationFilters.size(); i++) {
                        StationFilterBean item = stationFilters.get(i);
                        if (item.type == 900 && !item.isHeader) {
                            item.info.subFilterList = null;
                            item.subFilterList = null;
                        }
                    }
                }
                // A full adapter refresh rebinds both the brand header text and its chips.
                refreshSecondaryAdapter();
            }
        }
    }

    /**
     * Copies saved selected flags onto matching options, then forces the distance group to match
     * the distance stored in NearStationManager. Saved entries were written from the converted
     * list on OK, so their guide groups already carry TYPE_GROUP, and the type comparison still
     * matches after the conversion below.
     */
    private void restoreSelections() {
        if (stationFilters == null){
            return;
        }
        // 类型为 TYPE_DEFAULT 的分组改为 TYPE_GROUP
        for (int i=0;i<stationFilters.size();i++){
            StationFilterBean item = stationFilters.get(i);
            if (item != null && item.type == TYPE_DEFAULT ){
                item.type = TYPE_GROUP;
            }
        }
        // The primary key is read first, then the backup key, so selections made without
        // "remember" still come back on the next open.
        List<StationFilterBean> filterList = loadSavedFilters();
        if (filterList != null && filterList.size() > 0) {
            for (int i = 0; i < stationFilters.size(); i++) {
                for (int j = 0; j < filterList.size(); j++) {
                    StationFilterBean filterBean = stationFilters.get(i);
                    StationFilterBean savedFilter = filterList.get(j);
                    // Options are matched by group type, then by subType string. For every saved
                    // option with the same subType, its selected flag overwrites the current one.
                    if (filterBean != null && savedFilter != null && filterBean.type == savedFilter.type) {
                        List<SubFilterBean> subFilterBeanList = filterBean.subFilterList;
                        List<SubFilterBean> savedSubFilterBeanList = savedFilter.subFilterList;
                        if (subFilterBeanList != null && savedSubFilterBeanList != null) {
                            for (int k = 0; k < subFilterBeanList.size(); k++) {
                                SubFilterBean subFilterBean = subFilterBeanList.get(k);
                                if (subFilterBean != null) {
                                    for (int l = 0; l < savedSubFilterBeanList.size(); l++) {
                                        SubFilterBean savedSubFilterBean = savedSubFilterBeanList.get(l);
                                        if (savedSubFilterBean != null
                                                && subFilterBean.subType != null
                                                && subFilterBean.subType.equals(savedSubFilterBean.subType)) {
                                            subFilterBean.selected = savedSubFilterBean.selected;
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // This distance pass sits inside the saved-entry loop, so it runs once per
                    // saved entry. It sets the same flags each time, and it overrides any saved
                    // distance selection.
                    if (filterBean != null && "距离".equals(filterBean.name)) {
                        // The stored distance is truncated to an int and compared as text.
                        // Example: a stored 5.0 gives "5", so only the option whose subName is "5"
                        // stays selected.
                        int distance = (int) NearStationManager.INSTANCE.getFilterDistance(this);
                        if (filterBean.subFilterList != null) {
                            for (int m = 0; m < filterBean.subFilterList.size(); m++) {
                                SubFilterBean subFilterBean = filterBean.subFilterList.get(m);
                                if (subFilterBean != null) {
                                    if (subFilterBean.subName.equals(String.valueOf(distance))) {
                                        subFilterBean.selected = true;
                                    } else {
                                        subFilterBean.selected = false;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } else {
            // With nothing saved, only the distance group is adjusted; every other option keeps
            // the selected flag it came with.
            for (int i = 0; i < stationFilters.size(); i++) {
                StationFilterBean filterBean = stationFilters.get(i);
                if (filterBean != null && "距离".equals(filterBean.name)) {
                    int distance = (int) NearStationManager.INSTANCE.getFilterDistance(this);
                    if (filterBean.subFilterList != null) {
                        for (int m = 0; m < filterBean.subFilterList.size(); m++) {
                            SubFilterBean subFilterBean = filterBean.subFilterList.get(m);
                            if (subFilterBean != null) {
                                if (subFilterBean.subName.equals(String.valueOf(distance))) {
                                    subFilterBean.selected = true;
                                } else {
                                    subFilterBean.selected = false;
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 加载已保存的筛选信息
     */
    private List<StationFilterBean> loadSavedFilters() {
        // Returns a list parsed from the primary key, or from the backup key when the primary is
        // empty. An empty list comes back when both are empty or the JSON is malformed, so callers
        // never need to catch a parse error.
        String savedFilter = SpUtils.get(this, "sc_station_map", filterKey, "");
        String backupFilter = SpUtils.get(this, "sc_station_map", backupFilterKey, "");

        List<StationFilterBean> filterList = new ArrayList<>();
        // The backup is used only when the primary value is empty, so a remembered list always
        // takes precedence.
        if (TextUtils.isEmpty(savedFilter)) {
            savedFilter = backupFilter;
        }

        if (!TextUtils.isEmpty(savedFilter)) {
            try {
                Type type = new TypeToken<List<StationFilterBean>>() {
                }.getType();
                filterList = new Gson().fromJson(savedFilter, type);
            } catch (JsonSyntaxException e) {
                // A parse failure falls back to an empty list, which the callers treat the same as
                // "nothing saved".
                filterList = new ArrayList<>();
            }
        }
        return filterList;
    }

    @Override
    public void showLoadError(Integer errorCode, String errorMsg) {
        // A load failure shows no-data when the device is online and the network-error view when
        // it is offline.
        if (NetworkUtils.isNetworkAvailable(this)) {
            showEmptyView(R.drawable.sc_station_icon_no_data, R.string.sc_station_map_station_route_no_data);
        } else {
            showNetworkError();
        }
    }

    /**
     * Builds the presenter whose loadFilterList is cast to and called from initContentView.
     */
    protected StationFilterContract.StationFilterContractPresenter createPresenter() {
        return new StationFilterPresenter();
    }

    @Override
    public int getLayoutId() {
        return R.layout.sc_station_map_filter;
    }

    @Override
    public void onHeadLeftClicked() {
        super.onHeadLeftClicked();
        // Marks the result as cancelled so the caller ignores the filters.
        setResult(RESULT_CANCELED);
    }

    /**
     * 构造包含筛选项的对象
     */
    private StationFilterJsonBean buildFilterJson() {
        // Collects, for each non-guide item entry, the subTypes of its selected options. Only
        // groups with at least one selection are added, and every selected option is counted.
        // Example: distance "5" plus two power options gives two entries and selectedCount 3.
        // Headers are skipped because they share lists with their items and would count each
        // option twice.
        if (stationFilters != null) {
            StationFilterJsonBean filterJsonBean = new StationFilterJsonBean();
            filterJsonBean.filterList = new ArrayList<>();
            for (int i = 0; i < stationFilters.size(); i++) {
                StationFilterBean filterBean = stationFilters.get(i);
                //跳过引导分组和header
                if (filterBean != null && filterBean.type != -1 && filterBean.isHeader != true) {
                    List<SubFilterBean> subFilterList = filterBean.subFilterList;
                    if (subFilterList != null) {
                        StationFilterSubJsonBean subJsonBean = new StationFilterSubJsonBean();
                        subJsonBean.type = filterBean.type;
                        List<String> subTypeList = new ArrayList<>();
                        for (int j = 0; j < subFilterList.size(); j++) {
                            SubFilterBean subFilterBean = subFilterList.get(j);
                            if (subFilterBean != null) {
                                if (subFilterBean.selected) {
                                    filterJsonBean.selectedCount++;
                                    subTypeList.add(subFilterBean.subType);
                                }
                            }
                        }
                        subJsonBean.subTypeList = subTypeList.toArray(new String[subTypeList.size()]);
                        // Groups with nothing selected are left out, so an all-clear screen yields
                        // an empty filterList.
                        if (subJsonBean.subTypeList.length > 0) {
                            filterJsonBean.filterList.add(subJsonBean);
                        }
                    }
                }
            }
            return filterJsonBean;
        }
        // Null means the filter list was never loaded. onClick then sends RESULT_OK with no filter
        // extras.
        return null;
    }

    /**
     * Returns "" when nothing is selected, so both the stored selectedFilterKey value and the
     * result extra become empty strings rather than JSON with an empty list.
     */
    private String serializeFilter(StationFilterJsonBean filterJsonBean) {
        if (filterJsonBean != null && filterJsonBean.filterList.size() > 0) {
            Gson gson = new Gson();
            return gson.toJson(filterJsonBean);
        }
        return "";
    }

    @Override
    public void onClick(View v) {
        // Handles the OK, cancel and clear buttons. The remember checkbox also uses this listener
        // but matches no branch, so its state is only read when OK is pressed.
        long id = v.getId();
        if (id == R.id.tv_station_list_filter_ok) {
            // 保存筛选选项
            if (stationFilters != null) {
                // With "remember" on, the full list goes to the primary key. With it off, the
                // primary key is cleared and the list goes to the backup key instead, which
                // loadSavedFilters still falls back to.
                if (remindCheckBox.isChecked()) {
                    Gson gson = new Gson();
                    SpUtils.put(this, "sc_station_map", filterKey, gson.toJson(stationFilters));
                    SpUtils.put(this, "sc_station_map", remindKey, true);
                } else {
                    // 不保存，取消记住勾选项
                    SpUtils.put(this, "sc_station_map", remindKey, false);
                    SpUtils.put(this, "sc_station_map", filterKey, "");
                    SpUtils.put(this, "sc_station_map", backupFilterKey, new Gson().toJson(stationFilters));
                }
            } else {
                // Nothing was loaded, so both stored lists are emptied.
                SpUtils.put(this, "sc_station_map", filterKey, "");
                SpUtils.put(this, "sc_station_map", backupFilterKey, "");
            }
            // This is called on every OK press, before the result is built, whatever the branches
            // above did.
            NearStationManager.INSTANCE.saveFilterDistance(this, "-1", "clearFilters");
            Intent intent = new Intent();
            // The selected-filter JSON is stored in preferences and also returned, together with
            // its count, to the calling screen.
            if (stationFilters != null) {
                StationFilterJsonBean filterJsonBean = buildFilterJson();
                if (filterJsonBean != null) {
                    String filterJson = serializeFilter(filterJsonBean);
                    SpUtils.put(this, "sc_station_map", selectedFilterKey, filterJson);
                    intent.putExtra(FILTER_BEAN_KEY, filterJson);
                    intent.putExtra(FILTER_COUNT_KEY, filterJsonBean.selectedCount);
                }
            }
            setResult(RESULT_OK, intent);
            finish();
        } else if (id == R.id.tv_station_list_filter_cancel) {
            setResult(RESULT_CANCELED);
            finish();
        } else if (id == R.id.tv_station_list_filter_clear) {
            // Unselects every option in every entry; headers share lists with items, so each list
            // is cleared once per entry that holds it. Brand options stay in their list but
            // unselected, so the brand chips disappear on redraw.
            if (stationFilters != null) {
                for (int i = 0; i < stationFilters.size(); i++) {
                    StationFilterBean filterBean = stationFilters.get(i);
                    if (filterBean != null) {
                        List<SubFilterBean> subFilterBeanList = filterBean.subFilterList;
                        if (subFilterBeanList != null) {
                            for (int j = 0; j < subFilterBeanList.size(); j++) {
                                SubFilterBean item = subFilterBeanList.get(j);
                                if (item != null) {
                                    item.selected = false;
                                }
                            }
                        }
                    }
                }
            }
            refreshSecondaryAdapter();
        }
    }

    /**
     * Redraws the right-hand list from the current beans. The adapter is null until the linkage
     * view has been initialised by bindLinkage.
     */
    private void refreshSecondaryAdapter() {
        LinkageSecondaryAdapter adapter = linkageRecyclerView.getSecondaryAdapter();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void initContentView() {
        super.initContentView();
        setTitleText(R.string.sc_station_map_filter_title);
        // The key fields are set to the default set first, so any type other than 1 or
        // TYPE_LIST_PAGE falls back to them.
        filterType = getIntent().getIntExtra("type", 1);
        filterKey = "filter";
        backupFilterKey = "filter_backup";
        remindKey = "remind";
        selectedFilterKey = "filter_selected";
        if (filterType == 1) {
            filterKey = "filter";
            backupFilterKey = "filter_backup";
            remindKey = "remind";
            selectedFilterKey = "filter_selected";
        } else if (filterType == TYPE_LIST_PAGE) {
            filterKey = "list_filter";
            backupFilterKey = "list_filter_backup";
            remindKey = "list_remind";
            selectedFilterKey = "list_filter_selected";
        }
        ((StationFilterContract.StationFilterContractPresenter) getMPresenter()).loadFilterList(filterType);
        linkageRecyclerView = findViewById(R.id.filter_linkage);
        filterBtnLayout = findViewById(R.id.filter_btn_layout);
        // Runs on every layout pass. It sets the list's bottom margin to the button bar's height
        // minus 12dp, so the list ends just where the bar begins, overlapping it by 12dp.
        filterBtnLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) linkageRecyclerView.getLayoutParams();
                params.bottomMargin = filterBtnLayout.getHeight() - getResources().getDimensionPixelOffset(R.dimen.sc_ui_dimen_12dp);

            }
        });
        okButton = findViewById(R.id.tv_station_list_filter_ok);
        cancelButton = findViewById(R.id.tv_station_list_filter_cancel);
        remindCheckBox = findViewById(R.id.remind_my_choose_check);
        clearButton = findViewById(R.id.tv_station_list_filter_clear);
        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        remindCheckBox.setOnClickListener(this);
        clearButton.setOnClickListener(this);

        // The checkbox starts from the saved "remember" flag for this key set; it is not reset
        // when the activity opens.
        boolean rememberSelected = SpUtils.get(this, "sc_station_map", remindKey, false);
        remindCheckBox.setChecked(rememberSelected);
    }

    /**
     * Hands the paired header/item list to the linkage view together with the two binders that
     * draw the left and right panes.
     */
    private void bindLinkage(List<? extends StationFilterBean> primaryList, LinkageRecyclerView linkageRecyclerView) {
        linkageRecyclerView.init(primaryList, new PrimaryAdapterBinder(), new SecondaryAdapterBinder(this));
    }

    /**
     * Draws the left group titles. Its context is null until the linkage view calls setContext, so
     * bindPrimary depends on that call coming first.
     */
    private static class PrimaryAdapterBinder implements PrimaryLinkageBinder {
        private Context context;

        @Override
        public void setContext(Context context) {
            this.context = context;
        }

        @Override
        public int getLayoutRes() {
            return R.layout.sc_filter_adapter_linkage_primary;
        }

        @Override
        public int getTitleId() {
            return R.id.tv_group;
        }

        @Override
        public int getContainerId() {
            return R.id.layout_group;
        }

        @Override
        public void bindPrimary(PrimaryViewHolder primaryViewHolder, boolean isSelected, String s) {
            // The item view itself is cast to TextView, so the primary layout's root must be a
            // TextView.
            TextView titleView = (TextView) primaryViewHolder.itemView;
            titleView.setText(s);
            // A selected group gets a white background to merge with the right pane, while the
            // others are light gray.
            titleView.setBackgroundColor(context.getResources().getColor(isSelected ? R.color.sc_filter_colorWhite : R.color.sc_filter_colorLightGray));
            titleView.setTextColor(ContextCompat.getColor(context, R.color.sc_ui_color_title_text));
            // Only the selected title scrolls: marquee needs the view focusable, and -1 makes it
            // repeat forever. Unselected titles are cut with an ellipsis and never repeat.
            titleView.setEllipsize(isSelected ? TextUtils.TruncateAt.MARQUEE : TextUtils.TruncateAt.END);
            titleView.setFocusable(isSelected);
            titleView.setFocusableInTouchMode(isSelected);
            titleView.setMarqueeRepeatLimit(isSelected ? -1 : 0);
        }

        @Override
        public void bindPrimaryView(PrimaryViewHolder primaryViewHolder, View view, String s) {
        }
    }

    /**
     * Draws the right-pane headers and option chips in a two-column layout and turns chip taps
     * into changes on the activity's stationFilters. It keeps the activity to reach that list and
     * the adapter.
     */
    private static class SecondaryAdapterBinder implements SecondaryLinkageBinder<StationFilterBean.ItemInfo> {
        private Context context;
        private ChargeFilterActivity activity;

        public SecondaryAdapterBinder(ChargeFilterActivity activity) {
            this.activity = activity;
        }

        @Override
        public void setContext(Context context) {
            this.context = context;
        }

        @Override
        public int getItemLayoutRes() {
            return R.layout.sc_map_filter_item;
        }

        @Override
        public int getHeaderLayoutRes() {
            return R.layout.sc_filter_adapter_linkage_secondary_header;
        }

        @Override
        public int getHeaderId() {
            return R.id.secondary_header;
        }

        /**
         * Rebuilds the selection JSON and sets selected = true on every option in any entry whose
         * subType is the same String object as a selected one. Guide groups are skipped by
         * buildFilterJson, so only selections in ordinary groups feed this pass. It never clears a
         * flag.
         */
        private void applySelectedFromJson() {
            StationFilterJsonBean filterJsonBean = activity.buildFilterJson();
            if (filterJsonBean != null && filterJsonBean.filterList != null) {
                for (int i = 0; i < filterJsonBean.filterList.size(); i++) {
                    StationFilterSubJsonBean subJsonBean = filterJsonBean.filterList.get(i);
                    if (subJsonBean != null && subJsonBean.subTypeList != null) {
                        for (int j = 0; j < subJsonBean.subTypeList.length; j++) {
                            String subType = subJsonBean.subTypeList[j];
                            if (activity.stationFilters != null) {
                                for (int k = 0; k < activity.stationFilters.size(); k++) {
                                    StationFilterBean filterBean = activity.stationFilters.get(k);
                                    if (filterBean != null && filterBean.subFilterList != null) {
                                        for (int l = 0; l < filterBean.subFilterList.size(); l++) {
                                            // The comparison is by reference: a match needs the
                                            // identical String instance, not only equal text.
                                            if (filterBean.subFilterList.get(l) != null && filterBean.subFilterList.get(l).subType == subType) {
                                                filterBean.subFilterList.get(l).selected = true;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        /**
         * Applies one chip tap to every entry. In non-mutex groups every option with that subType
         * flips, which keeps copies in guide groups in step. In mutex groups it gives single
         * choice within the given type. It then re-applies selections and redraws.
         */
        private void toggleSubFilter(View view, int type, String subType, boolean mutex) {
            if (activity.stationFilters != null) {
                for (int i = 0; i < activity.stationFilters.size(); i++) {
                    // stationFilters is declared as a StationFilterBean list, so this check only
                    // skips null entries.
                    if (activity.stationFilters.get(i) == null || !(activity.stationFilters.get(i) instanceof StationFilterBean)) {
                        continue;
                    }

                    StationFilterBean stationFilterBean = (StationFilterBean) activity.stationFilters.get(i);
                    if (stationFilterBean != null) {
                        List<SubFilterBean> subFilterBeanList = stationFilterBean.subFilterList;
                        if (subFilterBeanList != null) {
                            // The new state is the opposite of the chip's current view state, not
                            // of the bean, so the flip follows what the user saw.
                            if (!mutex) {
                                for (int j = 0; j < subFilterBeanList.size(); j++) {
                                    SubFilterBean subFilterBean = subFilterBeanList.get(j);
                                    if (subFilterBean != null && subFilterBean.subType != null && subFilterBean.subType.equals(subType)) {
                                        subFilterBean.selected = !view.isSelected();
                                    }
                                }
                            } else {
                                // Example: type 300 with "60" selected; tapping unselected "120"
                                // sets "120" true and "60" false for every option of that type in
                                // this entry.
                                for (int j = 0; j < subFilterBeanList.size(); j++) {
                                    SubFilterBean subFilterBean = subFilterBeanList.get(j);
                                    if (subFilterBean != null && subFilterBean.type == type) {
                                        if (!view.isSelected()) {
                                            if (subFilterBean.subType != null && subFilterBean.subType.equals(subType)) {
                                                subFilterBean.selected = !view.isSelected();
                                            } else {
                                                subFilterBean.selected = false;
                                            }
                                        } else {
                                            // Tapping a selected option in a mutex group unselects
                                            // it, except in a group named "距离", which keeps its
                                            // selection so the distance is never left empty by a
                                            // tap.
                                            if (subFilterBean.subType != null && subFilterBean.subType.equals(subType) && !stationFilterBean.name.equals("距离")) {
                                                subFilterBean.selected = !view.isSelected();
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Runs after the flag changes so options shared across groups by reference also end up
            // selected, then the whole adapter redraws.
            applySelectedFromJson();
            if (activity != null) {
                activity.refreshSecondaryAdapter();
            }
        }

        @Override
        public void bindItem(ItemViewHolder itemViewHolder, BaseGroupedItem<StationFilterBean.ItemInfo> item) {
            // The chip group's tag records which grouped item it was last filled for. A recycled
            // holder showing a different item is emptied first so stale chips are not reused.
            final ChipGroup chipGroup = (ChipGroup) itemViewHolder.findViewById(R.id.sc_station_map_near_station_filter_chip);
            if (chipGroup != null && item != null) {
                if (item instanceof StationFilterBean && item.info != null) {
                    StationFilterBean filterBean = (StationFilterBean) item;
                    if (chipGroup.getTag(R.id.sc_station_map_near_station_filter_chip) != item) {
                        chipGroup.removeAllViews();
                        chipGroup.setTag(R.id.sc_station_map_near_station_filter_chip, item);
                    }
                    // Brand chips are always rebuilt from scratch, and a brand item with no
                    // options shows no chips at all.
                    if (filterBean.type == 900) {
                        chipGroup.removeAllViews();
                        if (item.info.subFilterList == null) {
                            return;
                        }
                    }
                    // Fewer chips than options means a full rebuild; an equal count only resyncs
                    // selected states by index. Any other count leaves the chips as they are.
                    if (chipGroup.getChildCount() < item.info.subFilterList.size()) {
                        chipGroup.removeAllViews();
                        if (item != null && item instanceof StationFilterBean) {
                            if (item.info == null) {
                                return;
                            }
                            if (item.info.subFilterList != null) {
                                for (int i = 0; i < item.info.subFilterList.size(); i++) {
                                    View childView = null;
                                    // Type 200 options get fixed-size 80x70dp inflated tiles
                                    // chosen by subType 201 to 207; any other subType there
                                    // produces no view and no chip.
                                    if (((StationFilterBean) item).type == 200) {
                                        if ("201".equals(item.info.subFilterList.get(i).subType)) {
                                            childView = activity.getLayoutInflater().inflate(R.layout.sc_station_filter_service_rest_room_item, null);
                                        } else if ("202".equals(item.info.subFilterList.get(i).subType)) {
                                            childView = activity.getLayoutInflater().inflate(R.layout.sc_station_filter_service_rest_drink_item, null);
                                        } else if ("203".equals(item.info.subFilterList.get(i).subType)) {
                                            childView = activity.getLayoutInflater().inflate(R.layout.sc_station_filter_service_rest_canopy_item, null);
                                        } else if ("204".equals(item.info.subFilterList.get(i).subType)) {
                                            childView = activity.getLayoutInflater().inflate(R.layout.sc_station_filter_service_rest_convinence_item, null);
                                        } else if ("205".equals(item.info.subFilterList.get(i).subType)) {
                                            childView = activity.getLayoutInflater().inflate(R.layout.sc_station_filter_service_toilet_item, null);
                                        } else if ("206".equals(item.info.subFilterList.get(i).subType)) {
                                            childView = activity.getLayoutInflater().inflate(R.layout.sc_station_filter_service_watch_item, null);
                                        } else if ("207".equals(item.info.subFilterList.get(i).subType)) {
                                            childView = activity.getLayoutInflater().inflate(R.layout.sc_station_filter_service_dining_room, null);
                                        }
                                        if (childView != null) {
                                            childView.setLayoutParams(new LinearLayout.LayoutParams(context.getResources().getDimensionPixelSize(R.dimen.sc_ui_dimen_80dp),
                                                    context.getResources().getDimensionPixelSize(R.dimen.sc_ui_dimen_70dp)));
                                        }
                                    } else {
                                        // Brand chips stop at the first unselected option, so only
                                        // the leading run of selected operators is shown. Example:
                                        // [sel, unsel, sel] shows one chip.
                                        if (filterBean.type == 900) {
                                            if (!item.info.subFilterList.get(i).selected) {
                                                break;
                                            }
                                        }
                                        // Guide-group chips are built with item-level units
                                        // appended, because the guide header shows no unit text.
                                        childView = createChip(item.info.subFilterList.get(i), filterBean.type == TYPE_GROUP);
                                    }

                                    if (childView != null) {
                                        // The view's selected state mirrors the bean, which drives
                                        // the selector background and text color; the click
                                        // handler later reads it back.
                                        childView.setSelected(item.info.subFilterList.get(i).selected);
                                        final String subType = item.info.subFilterList.get(i).subType;
                                        // Tagged with the whole grouped item so the click handler
                                        // can read its type and mutex; subType is captured from
                                        // this loop pass.
                                        childView.setTag(item);
                                        childView.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                if (activity != null) {
                                                    if (view.getTag() != null && view.getTag() instanceof StationFilterBean) {
                                                        StationFilterBean stationFilterBean = (StationFilterBean) view.getTag();
                                                        int localType = stationFilterBean.type;
                                                        boolean localMutex = stationFilterBean.mutex;
                                                        if (localType == 900) {
                                                            // A brand chip tap removes that operator instead of
                                                            // toggling it. The list is walked backwards so
                                                            // removals do not skip the following index, and info
                                                            // is pointed at the same shortened list.
                                                            chipGroup.removeView(view);
                                                            for (int j = stationFilterBean.subFilterList.size() - 1; j >= 0; j--) {
                                                                if (stationFilterBean.subFilterList.get(j).subType.equals(subType)) {
                                                                    stationFilterBean.subFilterList.remove(j);
                                                                }
                                                            }
                                                            ((StationFilterBean.ItemInfo) stationFilterBean.info).subFilterList = stationFilterBean.subFilterList;
                                                            // The adapter is refreshed only when the last brand
                                                            // chip is removed, so the header can switch back to
                                                            // its "点击查看" text.
                                                            if (chipGroup.getChildCount() == 0) {
                                                                if (activity != null) {
                                                                    activity.refreshSecondaryAdapter();
                                                                }
                                                            }
                                                            return;
                                                        } else {
                                                            // 引导分组中的选项取其所属分组的类型和互斥属性
                                                            if (localType == TYPE_GROUP) {
                                                                // For a guide-group chip, the type and mutex come
                                                                // from a real group holding the same subType. The
                                                                // break leaves only the inner loop, so if several
                                                                // groups hold it, the last one scanned decides.
                                                                if (activity != null && activity.stationFilters != null) {
                                                                    for (int i = 0; i < activity.stationFilters.size(); i++) {
                                                                        StationFilterBean childStationFilterBean = activity.stationFilters.get(i);
                                                                        if (childStationFilterBean.type != TYPE_GROUP) {
                                                                            if (childStationFilterBean.subFilterList != null) {
                                                                                for (int j = 0; j < childStationFilterBean.subFilterList.size(); j++) {
                                                                                    String localSubType = childStationFilterBean.subFilterList.get(j).subType;
                                                                                    if (localSubType.equals(subType)) {
                                                                                        localType = childStationFilterBean.subFilterList.get(j).type;
                                                                                        localMutex = childStationFilterBean.mutex;
                                                                                        break;
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                            // Passes the possibly substituted type and mutex, so
                                                            // a guide-group tap enforces the real group's
                                                            // single-choice rule.
                                                            toggleSubFilter(view, localType, subType, localMutex);
                                                        }
                                                    }
                                                }
                                            }
                                        });
                                        // Only the chip for the last option adds 16dp bottom
                                        // padding, which sets the space below the whole group.
                                        if (i == item.info.subFilterList.size() - 1) {
                                            chipGroup.setPadding(0, 0, 0, activity.getResources().getDimensionPixelSize(R.dimen.sc_ui_dimen_16dp));
                                        }
                                        chipGroup.addView(childView);
                                    }
                                }
                            }
                        }
                    } else if (chipGroup.getChildCount() == item.info.subFilterList.size()) {
                        // Chips map one to one and in order to options here, so index i of the
                        // chip group matches index i of the list.
                        if (item != null && item.info != null) {
                            if (item.info.subFilterList != null) {
                                int childCount = chipGroup.getChildCount();
                                for (int i = 0; i < childCount; i++) {
                                    chipGroup.getChildAt(i).setSelected(item.info.subFilterList.get(i).selected);
                                }
                            }
                        }
                    }
                }
            }
        }

        /**
         * Builds one fixed-size 92x32dp single-line chip. The subType is stored as the view tag.
         * For guide groups, a unit is appended by option type: 600 adds 公里, 400 adds 元/度, 300 adds
         * 千瓦. Other types show the bare subName.
         */
        private TextView createChip(SubFilterBean subFilterBean, boolean isItemLevel) {
            TextView textView = new TextView(context);
            // 品牌选项显示删除图标
            if (subFilterBean.type == 900) {
                // The negative padding pulls the delete icon closer to the brand name.
                textView.setCompoundDrawablePadding(-8);
                textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.sc_station_map_filter_choosed_delete, 0);
            }
            String text = subFilterBean.subName;
            if (isItemLevel) {
                // 按子选项的类型加上单位
                if (subFilterBean.type == 600) {
                    text += "公里";
                } else if (subFilterBean.type == 400) {
                    text += "元/度";
                } else if (subFilterBean.type == 300) {
                    text += "千瓦";
                }
            }
            textView.setTag(subFilterBean.subType);
            textView.setText(text);
            textView.setBackgroundResource(R.drawable.sc_station_map_selector_filter);
            // The text size is read as a pixel dimension and applied in pixels, so no second
            // scaling is applied.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.sc_ui_txt_size_13sp));
            textView.setTextColor(context.getResources().getColorStateList(R.color.sc_station_map_filter_text_selector));
            textView.setMaxLines(1);
            textView.setSingleLine();
            textView.setGravity(Gravity.CENTER);
            textView.setEllipsize(TextUtils.TruncateAt.END);
            int widthPadding = context.getResources().getDimensionPixelSize(R.dimen.sc_ui_dimen_2dp);
            textView.setPadding(widthPadding, 0, widthPadding, 0);
            // Width and height are fixed, so long names are ellipsised at the end instead of
            // growing the chip.
            textView.setWidth(context.getResources().getDimensionPixelSize(R.dimen.sc_ui_dimen_92dp));
            textView.setHeight(context.getResources().getDimensionPixelSize(R.dimen.sc_ui_dimen_32dp));
            return textView;
        }


        /**
         * No extra header or footer rows are added; group headers come from the isHeader entries.
         */
        @Override
        public int getHeaderCount() {
            return 0;
        }

        @Override
        public void bindHeader(GroupViewHolder groupViewHolder, BaseGroupedItem<StationFilterBean.ItemInfo> groupedItem) {
            // The secondary header layout must contain all five of these ids, since each one is
            // changed below without a null check.
            TextView secondaryHeader = (TextView) groupViewHolder.findViewById(R.id.secondary_header);
            TextView secondaryHeaderDesc = (TextView) groupViewHolder.findViewById(R.id.secondary_header_desc);
            ImageView groupImg = (ImageView) groupViewHolder.findViewById(R.id.img_group);
            TextView distanceDesc = (TextView) groupViewHolder.findViewById(R.id.secondary_header_distance);
            ImageView moreImg = (ImageView) groupViewHolder.findViewById(R.id.secondary_header_more);
            if (groupedItem != null && groupedItem instanceof StationFilterBean) {
                StationFilterBean stationFilterBean = (StationFilterBean) groupedItem;
                // Every optional part is reset first because header holders are recycled between
                // group types; each branch below then shows only what its type needs.
                secondaryHeader.setVisibility(View.VISIBLE);
                secondaryHeader.setText(stationFilterBean.header);
                secondaryHeader.setCompoundDrawablePadding(0);
                secondaryHeader.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                distanceDesc.setVisibility(View.GONE);
                moreImg.setVisibility(View.GONE);
                groupImg.setVisibility(View.GONE);
                secondaryHeaderDesc.setVisibility(View.GONE);
                if (stationFilterBean.type == TYPE_GROUP) {
                    // 引导布局
                    groupImg.setVisibility(View.VISIBLE);
                } else if (stationFilterBean.type == 600) {
                    // 最大距离
                    secondaryHeaderDesc.setVisibility(View.VISIBLE);
                    secondaryHeaderDesc.setText("(公里)");
                    distanceDesc.setVisibility(View.VISIBLE);
                    // The header shows the chosen distance as "N公里内"; if several options are
                    // selected, the last one wins.
                    if (stationFilterBean.subFilterList != null) {
                        for (int i = 0; i < stationFilterBean.subFilterList.size(); i++) {
                            if (stationFilterBean.subFilterList.get(i).selected) {
                                distanceDesc.setText(stationFilterBean.subFilterList.get(i).subName + "公里内");
                            }
                        }
                    }
                } else if (stationFilterBean.type == 700) {
                    // 充电接口
                    secondaryHeader.setCompoundDrawablePadding(context.getResources().getDimensionPixelSize(R.dimen.sc_ui_dimen_3dp));
                    secondaryHeader.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.sc_station_map_charging_tip, 0);
                    // The charging-interface header gets a tip icon, and a tap opens
                    // ChargingInterfaceActivity.
                    secondaryHeader.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(context, ChargingInterfaceActivity.class);
                            activity.startActivity(intent);
                        }
                    });
                } else if (stationFilterBean.type == 400) {
                    // 费率
                    secondaryHeaderDesc.setVisibility(View.VISIBLE);
                    secondaryHeaderDesc.setText("(元/度  含服务费)");
                } else if (stationFilterBean.type == 300) {
                    // 功率分类
                    secondaryHeaderDesc.setVisibility(View.VISIBLE);
                    secondaryHeaderDesc.setText("(千瓦)");
                } else if (stationFilterBean.type == 900) {
                    // The brand header says "更多" when any operator is selected and "点击查看"
                    // otherwise.
                    moreImg.setVisibility(View.VISIBLE);
                    distanceDesc.setVisibility(View.VISIBLE);
                    if (getSelectedOperators() != null && getSelectedOperators().size() > 0) {
                        distanceDesc.setText("更多");
                    } else {
                        distanceDesc.setText("点击查看");
                    }
                    distanceDesc.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The current brand selection is sent as JSON so the brand screen can
                            // start from it; the reply arrives in onActivityResult under
                            // REQUEST_BRAND.
                            Intent intent = new Intent(context, StationBrandActivity.class);
                            intent.putExtra("filter_brand_bean", getSelectedOperatorsJson());
                            activity.startActivityForResult(intent, REQUEST_BRAND);

                        }
                    });
                }
            }
        }

        /**
         * Turns each selected option of every non-header brand entry into a ChargeSubOperatorBean
         * (subType as id, subName as short name). It returns an empty list, never null, when
         * nothing is loaded or selected.
         */
        private List<ChargeSubOperatorBean> getSelectedOperators() {
            List<ChargeSubOperatorBean> selectedOperators = new ArrayList<>();
            if (activity.stationFilters != null) {
                for (int i = 0; i < activity.stationFilters.size(); i++) {
                    StationFilterBean item = activity.stationFilters.get(i);
                    if (item != null && item.type == 900 && !item.isHeader) {
                        List<SubFilterBean> subFilterBeans = ((StationFilterBean.ItemInfo) item.info).subFilterList;
                        if (subFilterBeans != null) {
                            for (int j = 0; j < subFilterBeans.size(); j++) {
                                SubFilterBean subFilterBean = subFilterBeans.get(j);
                                // Only selected options count; every brand option built in
                                // onActivityResult starts selected, and removing a chip deletes
                                // the option rather than unselecting it.
                                if (subFilterBean.selected) {
                                    ChargeSubOperatorBean subOperatorBean = new ChargeSubOperatorBean();
                                    subOperatorBean.setOperatorId(subFilterBean.subType);
                                    subOperatorBean.setOperatorShortName(subFilterBean.subName);
                                    selectedOperators.add(subOperatorBean);
                                }
                            }
                        }
                    }
                }
            }
            return selectedOperators;
        }

        /**
         * Gson serializes the empty list as "[]", so the brand screen always gets a JSON array.
         */
        private String getSelectedOperatorsJson() {
            List<ChargeSubOperatorBean> selectedOperators = getSelectedOperators();
            return new Gson().toJson(selectedOperators);
        }

        @Override
        public void bindFooter(ChildViewHolder childViewHolder, BaseGroupedItem<StationFilterBean.ItemInfo> groupedItem) {

        }

        @Override
        public int getFooterCount() {
            return 0;
        }

        @Override
        public int getColumnCount() {
            // Two columns for the right-hand pane's layout.
            return 2;
        }
    }
}
