/*
 * Runs the app's main screen. It fetches the user's current program from the server and caches it
 * in preferences. From the program's stage and status it shows either one fragment in the
 * container (unfinished survey, finish or error page) or a three-page ViewPager of plan, progress
 * and mine fragments. onCreate calls setup before anything else, so the fragment manager and tabs
 * exist by the time loadSurvey or checkProgramStage runs. Later, onResume re-reads the cached
 * program. XfermView tabs mark the current page by alpha and stay in step through clicks and
 * through cross-fades while the pager scrolls.
 */
package com.veldatia.light;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.veldatia.light.adapter.MainPagerAdapter;
import com.veldatia.light.fragment.ErrorFragment;
import com.veldatia.light.fragment.LightFinishFragment;
import com.veldatia.light.fragment.LoseWeightPlanFragment;
import com.veldatia.light.fragment.MineFragment;
import com.veldatia.light.fragment.ProgressFragment;
import com.veldatia.light.fragment.SurveyUnFinishedFragment;
import com.veldatia.light.model.Program;
import com.veldatia.light.model.SurveyDetection;
import com.veldatia.light.model.User;
import com.veldatia.light.util.AlarmHelper;
import com.veldatia.light.util.FastJsonUtils;
import com.veldatia.light.util.PrefUtils;
import com.veldatia.light.util.SurveyUtils;
import com.veldatia.light.util.ViewUtils;
import com.veldatia.light.view.XfermView;
import com.veldatia.light.volley.JsonCallback;
import com.veldatia.pictures.PictureUpload;
import com.veldatia.pictures.model.AuthParams;
import com.umeng.update.UmengUpdateAgent;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity implements
        ViewPager.OnPageChangeListener, View.OnClickListener {

    /**
     * Points at the most recent MainActivity to run setup, so other classes can reach the running
     * screen statically.
     */
    public static MainActivity instance;

    ViewPager            viewPager;
    FrameLayout          container;
    FragmentManager      fragmentManager;
    /**
     * Time of the last back press that showed the exit toast; it starts at 0, so the first press
     * only ever shows the toast.
     */
    private long lastBackPressTime;

    private MainPagerAdapter pagerAdapter;

    /**
     * The page fragments in pager order, index 0 to 2 like tabViews; it stays empty until the
     * program reaches stage 3 and ensureFragments fills it.
     */
    private List<Fragment> fragments = new ArrayList<Fragment>();
    private List<XfermView> tabViews = new ArrayList<XfermView>();

    /**
     * Set once a program has been loaded or restored, so onResume re-evaluates the cached program
     * only after that point.
     */
    boolean recheckOnResume = false;
    /**
     * True while the pager is showing, so checkProgramStage does not rebuild the pages on every
     * resume; it is reset whenever a container page replaces the pager.
     */
    private boolean mainTabsShown = false;
    /**
     * Whether the progress page has been refreshed; onResume clears it when a survey restart is
     * flagged, so the next visit refreshes again.
     */
    private boolean progressLoaded = false;

    public static void start(Context context) {
        if (context != null) context.startActivity(new Intent(context, MainActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.initWindow(this);
        setTitle(R.string.app_name);
        getActionBar().hide();
        setContentView(R.layout.activity_main);
        ButterKnife.inject(this);
        setup();
        // A fresh start asks the server for the program, while a recreated activity uses the
        // program cached in preferences and makes no network call.
        if (savedInstanceState == null) {
            loadSurvey();
        } else {
            recheckOnResume = true;
            checkProgramStage();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // Request code 100 with key_switch_one set jumps back to the plan tab, and the plan
            // schedule is then reloaded if that fragment is attached.
            if (requestCode == 100) {
                if (data != null && data.getBooleanExtra("key_switch_one", false)) {
                    resetTabAlpha();
                    tabViews.get(0).setAlpha(1.0f);
                    viewPager.setCurrentItem(0, false);
                }
                final LoseWeightPlanFragment fragment = LoseWeightPlanFragment.getInstance();
                if (fragment != null && fragment.isAdded() && !fragment.isDetached()) {
                    fragment.reloadSchedule();
                }
            }
            // Every OK result is forwarded to the progress page at index 1; the size check skips
            // this while the pager has not been built.
            if (fragments != null && fragments.size() > 0) {
                fragments.get(1).onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (recheckOnResume) checkProgramStage();
        if (PrefUtils.isRestartSurvey()) {
            progressLoaded = false;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        if (outState == null) outState = new Bundle();
        outState.putString("key_state_program", PrefUtils.getProgram());
        super.onSaveInstanceState(outState);
    }

    private void setup() {
        LightApplication.setMainStarted(true);
        instance = this;
        UmengUpdateAgent.silentUpdate(this);
        AlarmHelper.rescheduleAll(this);
        // Must be assigned here, because checkProgramStage and the loadSurvey failure path both
        // use it once setup returns in onCreate.
        fragmentManager = getSupportFragmentManager();
        initPictureUpload();

        initTabs();
    }

    private void initPictureUpload() {
        PictureUpload
                .init(new AuthParams(this, PrefUtils.getUserToken(), PrefUtils.getUserKey()),
                        1, "t")
                .debug(false);
    }

    private void initTabs() {
        // On the first call the list is still empty, so this reset changes nothing; the first tab
        // is then highlighted as the default page.
        resetTabAlpha();
        tabViews.clear();
        XfermView tabOne = (XfermView) findViewById(R.id.tab_one);
        XfermView tabTwo = (XfermView) findViewById(R.id.tab_two);
        XfermView tabThree = (XfermView) findViewById(R.id.tab_three);

        tabViews.add(tabOne);
        tabViews.add(tabTwo);
        tabViews.add(tabThree);

        tabOne.setOnClickListener(this);
        tabTwo.setOnClickListener(this);
        tabThree.setOnClickListener(this);

        tabOne.setAlpha(1.0f);
    }

    private void showPages() {
        ensureFragments();
        setupPager();
    }

    private void ensureFragments() {
        // The list is filled only once, so repeated showPages calls add no duplicates. A fragment
        // the FragmentManager already holds under the pager's tag is reused; otherwise the
        // getInstance one is taken.
        if (fragments.size() == 0) {
            fragments.add(findPageFragment(0) == null ?
                    LoseWeightPlanFragment.getInstance() : findPageFragment(0));
            fragments.add(findPageFragment(1) == null ?
                    ProgressFragment.getInstance() : findPageFragment(1));
            fragments.add(findPageFragment(2) == null ?
                    MineFragment.getInstance() : findPageFragment(2));
        }
    }

    private void setupPager() {
        if (pagerAdapter == null) {
            viewPager.setOnPageChangeListener(this);
            // With three pages, a limit of 3 keeps every page fragment alive while switching.
            viewPager.setOffscreenPageLimit(3);
            pagerAdapter = new MainPagerAdapter(fragmentManager, fragments);
            viewPager.setAdapter(pagerAdapter);
        } else {
            // Later calls keep the same adapter and only refresh it, since fragments is already
            // filled.
            pagerAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back exits only when pressed twice within 800 ms. For example, a press at 5000 ms shows
        // the toast and records 5000. A press at 5600 differs by 600 and calls System.exit(0),
        // while one at 6000 differs by 1000 and shows the toast again.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            long currentTimeMillis = System.currentTimeMillis();
            if (currentTimeMillis - lastBackPressTime > 800) {
                Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                lastBackPressTime = currentTimeMillis;
                return true;
            } else {
                System.exit(0);
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    Handler errorHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // ErrorFragment receives this handler and posts MSG_RETRY to run the program request
            // again.
            if (msg.what == ErrorFragment.MSG_RETRY) {
                loadSurvey();
            }
        }
    };

    final void loadSurvey() {
        showLoading();
        SurveyUtils.requestCurrentProgram(MainActivity.this, new JsonCallback(this) {

            @Override
            public void onSuccess(JSONObject content) {
                super.onSuccess(content);
                // The raw program JSON is cached only when it parses into a Program; otherwise the
                // previously cached value stays.
                Program program = FastJsonUtils.parseObject(content, "program", Program.class);
                if (program != null) {
                    PrefUtils.setProgram(content.optString("program"));
                }
                SurveyDetection surveyDetection = FastJsonUtils.parseObject(content, "survey", SurveyDetection.class);
                if (surveyDetection != null) {
                    PrefUtils.setHeight(surveyDetection.height);
                    User user = User.getUser();
                    user.sex_type = surveyDetection.gender;
                    user.save();
                }

                // On this path rechecking on resume is turned on only after a successful reply;
                // after a failure it waits for a retry to succeed.
                checkProgramStage();
                recheckOnResume = true;
            }

            @Override
            public void onFailure(String message) {
                super.onFailure(message);
                // The tag check stops repeated failures from stacking error pages, and
                // commitAllowingStateLoss lets the replace go through even when the reply arrives
                // after the state was saved.
                if (fragmentManager.findFragmentByTag(ErrorFragment.TAG) == null) {
                    fragmentManager
                            .beginTransaction()
                            .replace(R.id.container, ErrorFragment.newInstance(errorHandler),
                                    ErrorFragment.TAG
                            )
                            .commitAllowingStateLoss();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                hideLoading();
            }
        });
    }

    /**
     * The checks run in order, so a later one overrides an earlier one. A stage below 3 shows the
     * unfinished-survey page. Stage 3 or higher shows the pager, but only once while mainTabsShown
     * is true. Status 2 finally replaces either of those with the finish page. A null program or
     * an id of 0 or less also starts a new program.
     */
    final void checkProgramStage() {
        // Works from the program cached by loadSurvey, not from a fresh server copy.
        Program program = FastJsonUtils.parseObject(PrefUtils.getProgram(), Program.class);
        // Starting a new program does not return early, so a non-null program with an id of 0 or
        // less still runs through the stage checks below.
        if (program == null || program.id <= 0) {
            mainTabsShown = false;
            SurveyUtils.startNewProgram(MainActivity.this);
        }

        if (program != null && program.stage < 3) {
            mainTabsShown = false;
            container.setVisibility(View.VISIBLE);
            viewPager.setVisibility(View.GONE);
            fragmentManager.beginTransaction().replace(R.id.container, new SurveyUnFinishedFragment())
                    .commitAllowingStateLoss();
        }
        // Example: a stage 4 program shows the pager on the first call, and a later call from
        // onResume skips this block because mainTabsShown is already true.
        if (!mainTabsShown && program != null && program.stage >= 3) {
            container.setVisibility(View.GONE);
            viewPager.setVisibility(View.VISIBLE);
            showPages();
            mainTabsShown = true;
        }

        if (program != null && program.status == 2) {
            mainTabsShown = false;
            container.setVisibility(View.VISIBLE);
            viewPager.setVisibility(View.GONE);
            fragmentManager.beginTransaction().replace(R.id.container, new LightFinishFragment())
                    .commitAllowingStateLoss();
        }
    }

    /**
     * This method will be invoked when the current page is scrolled, either as part
     * of a programmatically initiated smooth scroll or a user initiated touch scroll.
     *
     * @param position             Position index of the first page currently being displayed.
     *                             Page position+1 will be visible if positionOffset is nonzero.
     * @param positionOffset       Value from [0, 1) indicating the offset from the page at position.
     * @param positionOffsetPixels Value in pixels indicating the offset from position.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // The offset is 0 when a page is at rest, as it always is on the last page, so position +
        // 1 is read only when a next page exists. Example: position 0 with offset 0.25 sets tab
        // one to 0.75 alpha and tab two to 0.25.
        if (positionOffset > 0) {
            XfermView left = tabViews.get(position);
            XfermView right = tabViews.get(position + 1);
            left.setAlpha(1 - positionOffset);
            right.setAlpha(positionOffset);
        }
    }

    /**
     * This method will be invoked when a new page becomes selected. Animation is not
     * necessarily complete.
     *
     * @param position Position index of the new selected page.
     */
    @Override
    public void onPageSelected(int position) {
        // The progress page refreshes on its first selection only, until a survey restart clears
        // progressLoaded. A flagged weight edit refreshes it on every visit unless a restart is
        // pending.
        if (position == 1 && !progressLoaded) {
            ((ProgressFragment)fragments.get(position)).refresh();
            progressLoaded = true;
        }
        if (position == 0 && PrefUtils.isWeightEditPlan()) {
            ((LoseWeightPlanFragment)fragments.get(position)).refreshFromPrefs();
        }
        if(position == 1 && PrefUtils.isWeightEdit() && !PrefUtils.isRestartSurvey()){
            ((ProgressFragment)fragments.get(position)).refresh();
        }
        Program program = FastJsonUtils.parseObject(PrefUtils.getProgram(), Program.class);
        // After a survey restart, going back to the plan page starts its refresh once the cached
        // program has reached stage 3.
        if (PrefUtils.isRestartSurvey() && position == 0 && program != null && program.stage >= 3) {
            LoseWeightPlanFragment.getInstance().startRefresh();
        }
    }

    /**
     * Called when the scroll state changes. Useful for discovering when the user
     * begins dragging, when the pager is automatically settling to the current page,
     * or when it is fully stopped/idle.
     *
     * @param state The new scroll state.
     * @see android.support.v4.view.ViewPager #SCROLL_STATE_IDLE
     * @see android.support.v4.view.ViewPager #SCROLL_STATE_DRAGGING
     * @see android.support.v4.view.ViewPager #SCROLL_STATE_SETTLING
     */
    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onClick(View v) {
        // All tabs are dimmed first, so only the clicked one ends up at full alpha, and the pager
        // jumps there without smooth scrolling.
        resetTabAlpha();
        switch (v.getId()) {
            case R.id.tab_one:
                tabViews.get(0).setAlpha(1.0f);
                viewPager.setCurrentItem(0, false);
                break;
            case R.id.tab_two:
                tabViews.get(1).setAlpha(1.0f);
                viewPager.setCurrentItem(1, false);
                break;
            case R.id.tab_three:
                tabViews.get(2).setAlpha(1.0f);
                viewPager.setCurrentItem(2, false);
                break;
            default:
                break;
        }
    }

    private void resetTabAlpha() {
        for (int i = 0; i < tabViews.size(); i++) {
            tabViews.get(i).setAlpha(0);
        }
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    private Fragment findPageFragment(int position) {
        if (viewPager == null || fragmentManager == null) {
            return null;
        }
        return fragmentManager.findFragmentByTag(pageTag(viewPager, position));
    }

    private String pageTag(ViewPager viewPager, int position) {
        // Matches the tag format that the support FragmentPagerAdapter gives the fragments it
        // adds, so restored page fragments can be found by position.
        return "android:switcher:" + viewPager.getId() + ":" + position;
    }

}
