/*
 * Lets the user choose and order the tools shown in a paged, draggable grid. Tools left out of
 * that grid sit in a second grid below it. initParams picks a storage key from the current class's
 * login type and authorization, reads the saved id order, and splits every tool for that key into
 * the shown list and the spare list. It must run before initView, which hands both lists to their
 * adapters. Taps move a tool between the grids and drags reorder the pager. The title's right
 * action saves the "_"-joined ids, posts an EventConfig and closes the screen.
 */
package com.cylalix.eschoolbag.mobclass.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.cylalix.eschoolbag.mobclass.AppData;
import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.globle.OptConfig;
import com.cylalix.eschoolbag.mobclass.globle.OptType;
import com.cylalix.eschoolbag.mobclass.model.eventdata.EventConfig;
import com.cylalix.eschoolbag.mobclass.service.heartbeat.bean.ClassSuperBean;
import com.cylalix.eschoolbag.mobclass.ui.adapter.EditConfigAdapter;
import com.cylalix.eschoolbag.mobclass.util.ViewUtil;
import com.cylalix.eschoolbag.mobclass.view.IndicatorView;
import com.cylalix.eschoolbag.mobclass.view.gridviewpager.DraggableGridViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class EditConfigActivity extends BaseActivity {

    private View layoutTitle;
    private View viewBack;
    private TextView tvTitle;
    private TextView tvRight;

    private View layoutTips;
    private TextView tvTips1;
    private TextView tvTips2;

    private DraggableGridViewPager dragPager;
    private EditConfigAdapter dragAdapter;
    private IndicatorView indicatorView;

    private GridView gvBak;
    private EditConfigAdapter bakAdapter;


    /**
     * Chosen in initParams. saveData also writes the new order under this key.
     */
    private String Config_Key;
    /**
     * May be empty. initParams then reads the order from Config_Key instead.
     */
    private String AuthorityCode;

    /**
     * Every tool available for Config_Key. dragConfig holds the shown tools in saved order, and
     * bakConfig holds the rest.
     */
    private List<OptType> allConfig = new ArrayList<>();
    private List<OptType> dragConfig = new ArrayList<>();
    private List<OptType> bakConfig = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_tools);
    }

    @Override
    protected void initParams() {
        ClassSuperBean currentClass = AppData.getData().getCurrentClass();
        // Login type 0 picks one of two keys by authorization. Any other login type uses the
        // unlogged key.
        if (currentClass.getTeacherLoginType()==0){
            if (!currentClass.isAuthorized()){
                Config_Key = "OPTCONFIG_UNAUTH";
            }else {
                Config_Key = "OPTCONFIG";
            }
        }else {
            Config_Key = "OPTCONFIG_UNLOGIN";
        }

        AuthorityCode = currentClass.getAuthorityCode();
        // As in OptConfig.initConfig: without an authority code the grid is the login type's config.
        String authorityCodeConfig = TextUtils.isEmpty(AuthorityCode) ? OptConfig.getConfig(mInstance, Config_Key)
                : OptConfig.getAuthorityConfig(mInstance, AuthorityCode);
        Log.d(TAG, "initParams: config = " + authorityCodeConfig);
        // the stored config is a "_"-separated list of tool ids in display order
        String[] configs = authorityCodeConfig.split("_");
        List<Integer> dragConfigs = new ArrayList<>();
        // Any piece that is not numeric throws NumberFormatException here, for example an empty
        // piece from a doubled "_".
        for (int i = 0; i < configs.length; i++) {
            dragConfigs.add(Integer.parseInt(configs[i]));
        }
        dragConfig.clear();
        bakConfig.clear();
        allConfig.clear();
        allConfig.addAll(OptConfig.getAllConfig(mInstance, Config_Key));
        // First pass: map each id to its tool, and send each tool whose id is not in the saved
        // list to the spare grid, in allConfig order. Example: tools 1,2,3,4 with saved "3_1" give
        // spare [2,4].
        Map<Integer, OptType> allMap = new HashMap<>();
        for (int i = 0; i < allConfig.size(); i++) {
            OptType optType = allConfig.get(i);
            allMap.put(optType.getId(), optType);
            if (!dragConfigs.contains(optType.getId())) {
                bakConfig.add(optType);
            }
        }
        // Second pass walks the saved ids so the pager keeps the saved order, giving [3,1] in the
        // example. Ids with no matching tool, and id 0, are skipped.
        for (int i = 0; i < dragConfigs.size(); i++) {
            OptType optType = allMap.get(dragConfigs.get(i));
            if (optType == null || optType.getId() == 0) {
                continue;
            }
            dragConfig.add(optType);
        }
    }

    @Override
    protected void initView() {
        layoutTitle = findViewById(R.id.layout_title);
        viewBack = findViewById(R.id.view_back);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvRight = (TextView) findViewById(R.id.tv_right);
        layoutTips = findViewById(R.id.layout_tips);
        tvTips1 = (TextView) findViewById(R.id.tv_tips1);
        tvTips2 = (TextView) findViewById(R.id.tv_tips2);
        dragPager = (DraggableGridViewPager) findViewById(R.id.drag_pager);
        indicatorView = (IndicatorView) findViewById(R.id.indicator_view);
        gvBak = (GridView) findViewById(R.id.gv_bak);


        // Four columns by two rows hold eight tools per page, so nine tools make two pages.
        dragPager.setColCount(4);
        dragPager.setRowCount(2);


        dragAdapter = new EditConfigAdapter(mInstance, false);
        dragAdapter.setDatas(dragConfig);
        dragPager.setAdapter(dragAdapter);
        bakAdapter = new EditConfigAdapter(mInstance, true);
        bakAdapter.setDatas(bakConfig);
        gvBak.setAdapter(bakAdapter);


        // Runs after the adapter is set, so the page count reflects dragConfig.
        updateIndicatorView();


        dragPager.setOnPageChangeListener(new DraggableGridViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                indicatorView.setIndex(position);
            }
        });


        dragPager.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap in the pager moves that tool to the spare grid, unless removeData refuses.
                removeData(position);
            }
        });

        dragPager.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // The long press only vibrates. Returning true consumes it; the pager reports the
                // resulting move through onRearrange.
                Vibrator vib = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                vib.vibrate(100);
                return true;
            }
        });

        dragPager.setOnRearrangeListener(new DraggableGridViewPager.OnRearrangeListener() {
            @Override
            public void onRearrange(int oldIndex, int newIndex) {
                Log.i(TAG, "OnRearrangeListener.onRearrange" + ( "from=" + oldIndex + ", to=" + newIndex ));
                // Applies the pager's move to the adapter data by removing and reinserting.
                // Example: [A,B,C] moved from 0 to 2 becomes [B,C] and then [B,C,A].
                OptType dragData = dragAdapter.getItem(oldIndex);
                dragAdapter.remove(dragData);
                dragAdapter.insert(dragData, newIndex);
                dragAdapter.notifyDataSetChanged();

                List<OptType> optTypes = new ArrayList<>();

                optTypes.addAll(dragAdapter.getData());
                String config = "";
                for (int i = 0; i < optTypes.size(); i++) {
                    config += optTypes.get(i).getId();
                    if (i < optTypes.size() - 1) {
                        config += "_";
                    }
                }
                Log.d(TAG, "saveData: config" + config);
            }
        });

        gvBak.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap in the spare grid moves that tool into the pager.
                addData(position);
            }
        });

        viewBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveData();
            }
        });
    }

    /**
     * Joins the pager's tool ids in display order with "_" between them. Ids 5, 2 and 9 give
     * "5_2_9", the format initParams splits.
     */
    private void saveData() {
        List<OptType> optTypes = new ArrayList<>();

        optTypes.addAll(dragAdapter.getData());
        String config = "";
        for (int i = 0; i < optTypes.size(); i++) {
            config += optTypes.get(i).getId();
            if (i < optTypes.size() - 1) {
                config += "_";
            }
        }
        Log.d(TAG, "saveData: config = " + config);
        // Writes under both the login-type key and the authority code, so either source initParams
        // reads next time sees this order.
        OptConfig.setConfig(mInstance, Config_Key, config);
        OptConfig.setAuthorityCodeConfig(mInstance, AuthorityCode, config);

        // Subscribers receive the same ordered list before the screen closes.
        EventBus.getDefault().post(new EventConfig(optTypes));
        finish();
    }

    /**
     * The chosen tool is appended, so it lands on the pager's last page.
     */
    private void addData(int position) {
        OptType optType = bakAdapter.getItem(position);
        dragAdapter.addData(optType);
        bakAdapter.remove(position);
        // When the user is not on the last page, the pager scrolls there 100 ms later so the new
        // tool is visible, and the indicator is refreshed. On the last page the indicator is not
        // refreshed here.
        if (dragPager.getPageCount() - 1 != dragPager.getCurrentItem()) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    dragPager.setCurrentItem(dragPager.getPageCount() - 1, true);
                    updateIndicatorView();
                }
            }, 100);
        }
    }

    private void removeData(int position) {
        // With six or fewer tools the removal is refused, so the pager keeps at least six. Seven
        // tools allow one removal, leaving six.
        if (dragAdapter.getCount() < 7){
            toast(getString(R.string.save_min_six_tools));
            return;
        }

        OptType optType = dragAdapter.getItem(position);
        if (dragAdapter.getCount() > 0) {
            dragAdapter.remove(position);
        }
        bakAdapter.addData(optType);
        // A removal can drop a page. Example: nine tools while viewing page 1, then remove one.
        // Eight tools fit on one page, so the last index is 0, which is below 1, and the pager
        // scrolls back.
        if (dragPager.getPageCount() - 1 < dragPager.getCurrentItem()) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    dragPager.setCurrentItem(dragPager.getPageCount() - 1, true);
                }
            }, 100);
        }
        // The indicator is always refreshed after the delay, because the page count may have
        // shrunk.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                updateIndicatorView();
            }
        }, 100);
    }


    /**
     * Dots equal the pager's page count, and the highlighted dot is the current page.
     */
    private void updateIndicatorView() {
        indicatorView.setCount(dragPager.getPageCount());
        indicatorView.setIndex(dragPager.getCurrentItem());
    }

    @Override
    protected void resetViewSize() {
        // Passes fixed sizes, fonts and margins to the ViewUtil helpers, including the pager's
        // height of 460 and the indicator's height of 40.
        ViewUtil.titleHeight(mInstance, layoutTitle);
        ViewUtil.font(mInstance, 34, tvTitle);

        ViewUtil.font(mInstance, 34, tvRight);
        ViewUtil.margins_x(mInstance, 0, 0, 30, 0, tvRight);

        ViewUtil.size_y(mInstance, 0, 60, layoutTips);
        ViewUtil.margins_x(mInstance, 30, 0, 10, 0, tvTips1);
        ViewUtil.font(mInstance, 28, tvTips1);
        ViewUtil.font(mInstance, 26, tvTips2);
        ViewUtil.size_y(mInstance, 0, 460, dragPager);
        ViewUtil.size_y(mInstance, 0, 40, indicatorView);
    }

}
