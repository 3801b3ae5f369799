/*
 * Lets the user search foods or exercises, chosen by an intent extra, shows the results in a
 * paging list, and hands a picked item back after an amount is entered on a number keyboard. A
 * query typed into the box or a tapped history row resets paging and calls requestSearch, whose
 * response fills foodList or sportList; a non-empty first page also records the keyword in a
 * '##'-separated history kept in preferences. Scrolling to the end of the list while idle asks for
 * the next page, up to page ten. In onCreate, initSearchType must run before loadHistory, because
 * loadHistory reads the history text that initSearchType loads.
 */
package com.veldatia.light;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.veldatia.keyboard.model.Unit;
import com.veldatia.keyboard.view.BHKeyboard;
import com.veldatia.light.adapter.SearchListAdapter;
import com.veldatia.light.adapter.SearchSportAdapter;
import com.veldatia.light.model.Food;
import com.veldatia.light.model.LosePlanDietItem;
import com.veldatia.light.model.LosePlanExerciseItem;
import com.veldatia.light.model.Sport;
import com.veldatia.light.util.KeyBoardUtils;
import com.veldatia.light.util.PrefUtils;
import com.veldatia.light.util.ToastUtils;
import com.veldatia.light.volley.IFoodRequest;
import com.veldatia.light.volley.JsonCallback;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

/**
 * 添加饮食或运动时-搜索
 **/
public class SearchExtraActivity extends BaseActivity implements AbsListView.OnScrollListener,
        AdapterView.OnItemClickListener {

    /**
     * These fields are filled by the generated injector in onCreate and are package-private so
     * that class can assign them.
     */
    EditText searchInput;
    ImageView clearButton;
    LinearLayout historyLayout;
    LinearLayout searchLayout;
    LinearLayout historyContainer;
    ListView resultList;
    TextView emptyText;
    ScrollView searchScroll;
    /**
     * A new adapter is created for each first page, and later pages only notify it, so it must
     * already exist when page two arrives.
     */
    private SearchListAdapter foodAdapter;
    private SearchSportAdapter sportAdapter;

    /**
     * 搜索关键字
     */
    String keyword;
    /**
     * -1：非法值；1：食物；2：运动
     */
    int searchType = -1;
    /**
     * Holds a %s slot for the query and a %d slot for the page. It stays null when the search type
     * is neither 1 nor 2, and in that case requestSearch returns without sending anything.
     */
    private String urlFormat;
    /**
     * 搜索食物时：foodname1##foodname2##foodname3......
     * <p/>
     * 搜索运动时：activityname1##activityname2##activityname3......
     */
    private String historyText;
    /**
     * 默认1
     */
    private int page = 1;
    /**
     * Page number last requested by scroll paging. A next-page request is made only when page has
     * moved past this value, so each successful page allows one more scroll request.
     */
    private int lastRequestedPage = 1;
    /**
     * These record the position just past the last visible row and the list's row count; onScroll
     * sets them, and the scroll-state handler compares them to detect the end of the list.
     */
    private int visibleEnd = 0;
    private int totalCount = 0;
    /**
     * A newest-first copy of the history entries shown as rows; only loadHistory rebuilds it.
     */
    private List<String> historyList = new ArrayList<>();
    private List<Food> foodList = new ArrayList<>();
    private List<Sport> sportList = new ArrayList<>();
    private BHKeyboard keyboard;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_extra);
        getActionBar().hide();
        // Must come after setContentView so the injector can find the views in the inflated
        // layout.
        ButterKnife.inject(this);
        initListeners();
        initSearchType();
        loadHistory();
    }

    private void initSearchType() {
        // Any value other than 1 or 2 leaves urlFormat and historyText null, so no history is
        // shown and searches send nothing.
        searchType = getIntent().getIntExtra("key_type_search", -1);
        if (searchType == 1) {
            urlFormat = "/v2/ifoods/search?q=%s&page=%d";
            searchInput.setHint(R.string.search_food_hit);
            historyText = PrefUtils.getSearchHistory();
        } else if (searchType == 2) {
            urlFormat = "/v2/activities/search?q=%s&page=%d";
            searchInput.setHint(R.string.search_sport_hit);
            historyText = PrefUtils.getSportHistory();
        }
    }

    private void initListeners() {
        resultList.setOnItemClickListener(this);
        resultList.setOnScrollListener(this);
        searchInput.addTextChangedListener(new SearchTextWatcher());
        searchInput.setOnEditorActionListener(new SearchOnEditorActionListener());
    }

    /**
     * 设置搜索得到的关键字
     */
    private void applyKeyword(String value) {
        // An empty entry is ignored, and the paging counters keep their current values.
        if (!TextUtils.isEmpty(value)) {
            page = 1;
            lastRequestedPage = 1;
            // Putting the value in the box keeps the field text matching the keyword, and the
            // cursor is placed after its last character.
            searchInput.setText(value);
            searchInput.setSelection(value.length());
            requestSearch(value);
        }
    }

    /**
     * 编辑框输入，执行搜索
     */
    private void performSearch() {
        // Stored in a field because saveHistory and the later next-page requests read keyword
        // after the response arrives.
        keyword = searchInput.getText().toString();
        if (!TextUtils.isEmpty(keyword)) {
            page = 1;
            lastRequestedPage = 1;
            requestSearch(keyword);
        } else {
            ToastUtils.showShortToast(getResources().getString(R.string.search_input_null));
        }
    }

    private void requestSearch(String value) {
        String encodedValue;
        try {
            // Encoding makes spaces and reserved characters safe to place in the query string;
            // UTF-8 is a charset every Java platform must support.
            encodedValue = URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return;
        }
        if (TextUtils.isEmpty(encodedValue) || TextUtils.isEmpty(urlFormat)) {
            return;
        }
        showLoading();
        // The current page is read when the URL is built and only the result handlers advance it.
        // For example, a fresh query uses page 1, and once results arrive the next scroll request
        // uses page 2.
        IFoodRequest.get(String.format(urlFormat, encodedValue, page), new JsonCallback(this) {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                // The response key depends on the type, "foods" or "activities". A parse failure
                // is printed and leaves the list and page unchanged.
                if (searchType == 1) {
                    try {
                        List<Food> foods = JSON.parseArray(response.optString("foods"), Food.class);
                        showFoodResult(foods);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else if (searchType == 2) {
                    try {
                        List<Sport> activities = JSON.parseArray(response.optString("activities"),
                                Sport.class);
                        showSportResult(activities);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFinish() {
                hideLoading();
                KeyBoardUtils.closeKeyboard(SearchExtraActivity.this.context, searchInput);
            }
        }, context);
    }

    private void showFoodResult(List<Food> result) {
        // Page 1 means a fresh search, so its results replace the list behind a new adapter; any
        // later page is appended to the existing adapter.
        if (page == 1) // 第一次显示搜索的结果
        {
            if (result == null || result.size() <= 0) // 搜索的结果为空
            {
                // An empty first page shows the empty-text view and hides both the result list and
                // the history scroll view.
                resultList.setVisibility(View.GONE);
                searchScroll.setVisibility(View.GONE);
                emptyText.setVisibility(View.VISIBLE);
            } else // 正常情况下
            {
                foodList.clear();
                foodList.addAll(result);
                foodAdapter = new SearchListAdapter(context, foodList);
                resultList.setAdapter(foodAdapter);
                // Only a non-empty first page records the keyword, so a query that found nothing
                // never enters the history.
                saveHistory(keyword);

                resultList.setVisibility(View.VISIBLE);
                emptyText.setVisibility(View.GONE);
                searchScroll.setVisibility(View.GONE);
                // Moving page past lastRequestedPage is what allows the next scroll-to-end
                // request.
                page++;
            }
        } else // 下拉显示更多
        {
            // An empty later page leaves page unchanged, so page no longer exceeds
            // lastRequestedPage and paging stops for this query.
            if (result != null && result.size() > 0) // 正常情况下 添加获取的数据
            {
                foodList.addAll(result);
                foodAdapter.notifyDataSetChanged();
                page++;
            }
        }
    }

    /**
     * Works the same way as showFoodResult, but for exercises, using sportList and a
     * SearchSportAdapter.
     */
    private void showSportResult(List<Sport> result) {
        if (page == 1) // 第一次显示搜索的结果
        {
            if (result == null || result.size() <= 0) // 搜索的结果为空
            {
                resultList.setVisibility(View.GONE);
                searchScroll.setVisibility(View.GONE);
                emptyText.setVisibility(View.VISIBLE);
            } else // 正常情况下
            {
                sportList.clear();
                sportList.addAll(result);
                sportAdapter = new SearchSportAdapter(context, sportList);
                resultList.setAdapter(sportAdapter);
                saveHistory(keyword);

                resultList.setVisibility(View.VISIBLE);
                emptyText.setVisibility(View.GONE);
                searchScroll.setVisibility(View.GONE);
                page++;
            }
        } else // 下拉显示更多
        {
            if (result != null && result.size() > 0) // 正常情况下 添加获取的数据
            {
                sportList.addAll(result);
                sportAdapter.notifyDataSetChanged();
                page++;
            }
        }
    }

    private void loadHistory() {
        // A null or empty history hides the whole history section.
        if (TextUtils.isEmpty(historyText)) {
            historyLayout.setVisibility(View.GONE);
        } else {
            historyLayout.setVisibility(View.VISIBLE);
            // The stored text ends with '##' and split drops the trailing empty piece, so 'a##b##'
            // gives [a, b]. The reverse then puts the newest entry, b, first.
            List<String> temp = Arrays.asList(historyText.split("##"));
            if (historyList != null) {
                historyList.clear();
                historyList.addAll(temp);
                Collections.reverse(historyList);
            }
            refreshHistoryViews();
        }
    }

    private void refreshHistoryViews() {
        // Removing the old rows first prevents duplicates when the history is loaded again.
        historyContainer.removeAllViews();
        for (int i = 0; i < historyList.size(); i++) {
            final String entry = historyList.get(i);
            View itemView = LayoutInflater.from(context).inflate(R.layout.item_search_history, null);
            TextView titleView = (TextView) itemView.findViewById(R.id.tv_title);
            titleView.setText(entry);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Setting keyword first matters because applyKeyword does not set the field,
                    // and the result handlers save keyword into history.
                    keyword = entry;
                    applyKeyword(keyword);
                }
            });
            historyContainer.addView(itemView);
        }
    }

    private void saveHistory(String value) {
        // For the first entry, the history becomes the value followed by the separator.
        if (TextUtils.isEmpty(historyText)) {
            historyText = value + "##";
            if (searchType == 1) {
                PrefUtils.setSearchHistory(value + "##");
            } else if (searchType == 2) {
                PrefUtils.setSportHistory(value + "##");
            }
        } else {
            List<String> list = toList(historyText.split("##"));
            // A repeated keyword is not stored again and keeps its earlier position.
            if (list.contains(value)) {
                return;
            }
            // With five or more entries the oldest one, at index 0, is dropped. For example,
            // a##b##c##d##e## plus f becomes b##c##d##e##f, stored without the trailing separator.
            // A shorter history just gets the value and separator appended.
            if (list.size() >= 5) {
                list.remove(0);
                list.add(value);
                historyText = joinHistory(list);
            } else {
                historyText += value + "##";
            }
            // Writes to the preference that matches the search type; the history rows on screen
            // are not rebuilt here.
            if (searchType == 1) {
                PrefUtils.setSearchHistory(historyText);
            } else if (searchType == 2) {
                PrefUtils.setSportHistory(historyText);
            }
        }
    }

    /**
     * Appends 'x##' for each element, then cuts at the last separator, so [b, c] gives 'b##c##'
     * and then 'b##c'. A null or empty list gives an empty string.
     */
    private String joinHistory(List<String> list) {
        String temp = "";
        if (list == null || list.size() == 0) {
            return temp;
        }
        for (int j = 0; j < list.size(); j++) {
            temp += list.get(j) + "##";
        }
        return temp.substring(0, temp.lastIndexOf("##"));
    }

    /**
     * Returns a resizable list, which saveHistory needs because it removes and adds entries.
     */
    private List<String> toList(String[] array) {
        List<String> list = new ArrayList<String>();
        if (array == null || array.length == 0) {
            return list;
        }
        for (int j = 0; j < array.length; j++) {
            list.add(array[j]);
        }
        return list;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes the list behind the current adapter: foodList for type 1 and
        // sportList for type 2.
        switch (parent.getId()) {
            case R.id.lv_result:
                if (searchType == 1) {
                    Food food = foodList.get(position);
                    // Only the id, code and name are copied from the search result before the
                    // keyboard opens.
                    LosePlanDietItem foodItem = new LosePlanDietItem();
                    foodItem.food_id = food.food_id;
                    foodItem.code = food.code;
                    foodItem.name = food.name;
                    showFoodKeyboard(foodItem);
                } else if (searchType == 2) {
                    Sport sport = sportList.get(position);
                    LosePlanExerciseItem sportItem = new LosePlanExerciseItem();
                    sportItem.activity_id = sport.id;
                    sportItem.name = sport.name;
                    // Exercise amounts use a fixed unit string taken from resources.
                    sportItem.unit = getString(R.string.exercise_unit);
                    showExerciseKeyboard(sportItem);
                }
                break;

            default:
                break;
        }
    }

    public void showExerciseKeyboard(final LosePlanExerciseItem item) {
        // The keyboard is created once and then reused for later picks.
        if (keyboard == null) {
            keyboard = new BHKeyboard(searchInput);
        }
        keyboard.setDotEnabled(false);
        keyboard.showNumberInput(item.unit, item.amount, new BHKeyboard.OnNumberListener() {
            @Override
            public void onNumberSelected(String unitName, float value) {
                // A zero amount is rejected with a toast, and the item is not returned.
                if (0 == value) {
                    ToastUtils.showLongToast(getString(R.string.changeplan_not_zero));
                    return;
                }
                item.unit = unitName;
                item.amount = value;
                // The item carries the chosen unit and amount back through
                // ChangeExerciseActivity.returnExercise.
                ChangeExerciseActivity.returnExercise(SearchExtraActivity.this, item);
            }
        });
        // A keyboard still open from an earlier pick is dismissed before it is displayed again.
        if (keyboard.isShowing()) {
            keyboard.dismiss();
        }
        keyboard.display();
    }

    public void showFoodKeyboard(final LosePlanDietItem item) {
        if (keyboard == null) {
            keyboard = new BHKeyboard(searchInput);
        }
        // The units offered come from loadUnits for this food id, with the item's current unit id
        // and amount passed in.
        keyboard.loadUnits(item.food_id, item.unit_id, item.amount,
                new BHKeyboard.OnUnitListener() {
                    @Override
                    public void onUnitSelected(Unit unit, float value) {
                        if (0 == value) {
                            ToastUtils.showLongToast(getString(R.string.changeplan_not_zero));
                            return;
                        }
                        // A unit named by this literal gets unit id 0 and a weight equal to the
                        // entered amount. Any other unit multiplies its per-unit weight by the
                        // amount, so a weight of '50' and an amount of 2 give 100.
                        if ("\u514b".equals(unit.unit_name)) {
                            item.unit_id = 0;
                            item.weight = value;
                            item.unit = "\u514b";
                            item.amount = value;
                        } else {
                            float unitWeight = Float.parseFloat(unit.weight);
                            item.unit_id = unit.id;
                            item.weight = unitWeight * value;
                            item.unit = unit.unit_name;
                            item.amount = value;
                        }
                        // The filled item goes back through ChangeFoodActivity.returnDietItem,
                        // with amount as entered and weight computed above.
                        ChangeFoodActivity.returnDietItem(SearchExtraActivity.this,
                                item);
                    }
                });
        keyboard.display();
    }

    /**
     * When the user clicks the delete button, the history is hidden and the
     * stored history in the shared preferences is deleted.
     */
    public void onClick(View v) {
        // Handles clicks from the four views wired by the injector and tells them apart by view
        // id.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                // This exit animation matches the one start uses when it opens the screen.
                overridePendingTransition(0, R.anim.anim_top_bottom);
                break;
            case R.id.iv_clear:
                // Clearing the text hides the clear icon through SearchTextWatcher. The history
                // section is then rebuilt from historyText, which includes keywords saved during
                // this visit.
                searchInput.setText("");
                resultList.setVisibility(View.GONE);
                searchScroll.setVisibility(View.VISIBLE);
                loadHistory();
                break;
            case R.id.iv_search:
                performSearch();
                break;
            case R.id.rl_history_clear:
                historyLayout.setVisibility(View.GONE);
                // The history of the current search type is cleared, in memory as well.
                historyText = null;
                // Any type other than 2 clears the food history preference instead.
                if (searchType == 2) {
                    PrefUtils.setSportHistory(null);
                } else {
                    PrefUtils.clearSearchHistory();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // A next page is requested only when scrolling has stopped, the last row is visible, page
        // is at most 10, and page has moved past the last page asked for. For example, after page
        // 1 loads, page is 2 and lastRequestedPage is 1, so reaching the end requests page 2.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && visibleEnd == totalCount
                && page <= 10 && page > lastRequestedPage) {
            // Recorded before the request, so further idle events cannot send the same page again
            // while it is loading.
            lastRequestedPage = page;
            requestSearch(keyword);
        }
    }

    @Override
    public void onScroll(AbsListView
            view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // This equals totalItemCount exactly when the last row is on screen.
        visibleEnd = firstVisibleItem + visibleItemCount;
        totalCount = totalItemCount;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the soft keyboard whenever the screen leaves the foreground.
        KeyBoardUtils.closeKeyboard(context, searchInput);
    }

    /**
     * @param searchType 1：食物搜索；2：运动搜索
     */
    public static void start(BaseActivity activity, int requestCode, int searchType) {
        Intent intent = new Intent(activity, SearchExtraActivity.class);
        // Passes the type under the key that initSearchType reads; the screen is opened for a
        // result using requestCode.
        intent.putExtra("key_type_search", searchType);
        activity.startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(R.anim.anim_bottom_top, R.anim.anim_top_bottom);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Uses the same exit animation as the back icon.
        overridePendingTransition(0, R.anim.anim_top_bottom);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Empties the three lists when the screen is destroyed.
        if (historyList != null) {
            historyList.clear();
        }
        if (foodList != null) {
            foodList.clear();
        }
        if (sportList != null) {
            sportList.clear();
        }
    }

    private class SearchTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The clear icon is visible only while the box holds text.
            if (TextUtils.isEmpty(s)) {
                clearButton.setVisibility(View.GONE);
            } else {
                clearButton.setVisibility(View.VISIBLE);
            }
        }
    }

    private class SearchOnEditorActionListener implements TextView.OnEditorActionListener {

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Any editor action starts a search, and returning true marks the action as handled.
            performSearch();
            return true;
        }
    }
}
