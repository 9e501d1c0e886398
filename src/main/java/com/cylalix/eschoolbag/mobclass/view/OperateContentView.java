/*
 * Shows up to six operation icons, in two rows of three, for one resource item on a board.
 * setModel takes the default option list for the item's type and swaps each two-state option
 * (screen size, sound, playback) to match the model's current state. It then lays the list into
 * the cells. A click on any cell sends a ResourceCommand built from the model through
 * ResourceActivity.sendDataNew. After that, it flips the clicked option in a list rebuilt from
 * ResourceOperateBean.getList and redraws. itemModel is shared by both paths, so setModel must run
 * before any cell can be clicked.
 */
package com.cylalix.eschoolbag.mobclass.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.model.bean.ResourceOperateBean;
import com.cylalix.eschoolbag.mobclass.service.CommandProtocol;
import com.cylalix.eschoolbag.teachercontroller.service.model.CommandData;
import com.cylalix.eschoolbag.mobclass.service.model.EventBoardResource;
import com.cylalix.eschoolbag.mobclass.service.model.command.ResourceCommand;
import com.cylalix.eschoolbag.mobclass.ui.activity.ResourceActivity;
import com.cylalix.eschoolbag.mobclass.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

public class OperateContentView extends LinearLayout {

    Context mContext;
    private String TAG = "OperateContentView";

    private EventBoardResource.DesignItemModel itemModel;

    // 操作选项集合
    private List<ResourceOperateBean.ResOptID> mDatas = new ArrayList<>();

    // View
    private View rootView;

    private View layoutItem1; // 第一行
    private View layoutItem2; // 第二行

    private OperateItemView ivItem1; // 第一行1列
    private OperateItemView ivItem2; // 第一行2列
    private OperateItemView ivItem3; // 第一行3列
    private OperateItemView ivItem4; // 第二行1列
    private OperateItemView ivItem5; // 第二行2列
    private OperateItemView ivItem6; // 第二行3列


    public OperateContentView(Context context) {
        this(context, null);
    }

    public OperateContentView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OperateContentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        // The content is inflated without a parent and then added as the only child. ViewUtil is
        // then given 700 and 0 for this root view.
        rootView = LayoutInflater.from(context).inflate(R.layout.view_operate_content, null);

        addView(rootView);

        setGravity(Gravity.CENTER_HORIZONTAL); // 居中显示

        ViewUtil.size_x(mContext, 700, 0, rootView);
        initView();
    }

    /**
     * 初始化view
     */
    private void initView() {
        layoutItem1 = rootView.findViewById(R.id.layout_item1);
        ivItem1 = rootView.findViewById(R.id.iv_item1);
        ivItem2 = rootView.findViewById(R.id.iv_item2);
        ivItem3 = rootView.findViewById(R.id.iv_item3);

        layoutItem2 = rootView.findViewById(R.id.layout_item2);
        ivItem4 = rootView.findViewById(R.id.iv_item4);
        ivItem5 = rootView.findViewById(R.id.iv_item5);
        ivItem6 = rootView.findViewById(R.id.iv_item6);

        // All six cells share one listener, which reads itemModel. A click before setModel or
        // setItemModel would dereference null.
        ivItem1.setItemOnClickListener(itemClickListener);
        ivItem2.setItemOnClickListener(itemClickListener);
        ivItem3.setItemOnClickListener(itemClickListener);
        ivItem4.setItemOnClickListener(itemClickListener);
        ivItem5.setItemOnClickListener(itemClickListener);
        ivItem6.setItemOnClickListener(itemClickListener);

        // The same value, 140, is passed as both sizes for every cell.
        int part_size = 140;

        ViewUtil.size_y(mContext, part_size, part_size, ivItem1);
        ViewUtil.size_y(mContext, part_size, part_size, ivItem2);
        ViewUtil.size_y(mContext, part_size, part_size, ivItem3);
        ViewUtil.size_y(mContext, part_size, part_size, ivItem4);
        ViewUtil.size_y(mContext, part_size, part_size, ivItem5);
        ViewUtil.size_y(mContext, part_size, part_size, ivItem6);
    }

    /**
     * 设置对应的item
     *
     * @param model
     */
    public void setModel(EventBoardResource.DesignItemModel model) {
        itemModel = model;
        // The state swaps below call set() on this list in place, before it is copied into mDatas.
        List<ResourceOperateBean.ResOptID> list = ResourceOperateBean.getList(model.getType());

        // 判断是否窗口最大化
        if(model.getType() == 1 || model.getType() == 2 || model.getType() == 3) {
            if (model.isFullScreen()) {
                int index = list.indexOf(ResourceOperateBean.ResOptID.MAX_SCREEN);
                if (index != -1) {
                    list.set(index, ResourceOperateBean.ResOptID.MIN_SCREEN);
                }
            } else {
                int index = list.indexOf(ResourceOperateBean.ResOptID.MIN_SCREEN);
                if (index != -1) {
                    list.set(index, ResourceOperateBean.ResOptID.MAX_SCREEN);
                }
            }
        }

        // 判断静音状态
        if(model.getType() == 2 || model.getType() == 3 || model.getType() == 4) {
            if (model.ismute()) {
                int index = list.indexOf(ResourceOperateBean.ResOptID.SOUND_ON);
                if (index != -1) {
                    list.set(index, ResourceOperateBean.ResOptID.SOUND_OFF);
                }
            } else {
                int index = list.indexOf(ResourceOperateBean.ResOptID.SOUND_OFF);
                if (index != -1) {
                    list.set(index, ResourceOperateBean.ResOptID.SOUND_ON);
                }
            }
        }

        // 判断播放状态
        if(model.getType() == 2 || model.getType() == 4) {
            switch (model.getPlayerStatus()) {
                case 0:
                    // 当前为暂停,显示为继续播放
                case 2:
                    int index = list.indexOf(ResourceOperateBean.ResOptID.PLAY_PAUSE);
                    if (index != -1) {
                        list.set(index, ResourceOperateBean.ResOptID.PLAY);
                    }
                    break;
                case 1:
                    // 当前为播放中,显示为继续/暂停
                    index = list.indexOf(ResourceOperateBean.ResOptID.PLAY);
                    if (index != -1) {
                        list.set(index, ResourceOperateBean.ResOptID.PLAY_PAUSE);
                    }
                    break;
            }
        } else if(model.getType() == 3) {
            switch (model.getPlayerStatus()){
                case 0:
                    // 当前为暂停,显示为继续播放
                case 2:
                case 3:
                    int index = list.indexOf(ResourceOperateBean.ResOptID.PLAY_STOP);
                    if (index != -1) {
                        list.set(index, ResourceOperateBean.ResOptID.PLAY);
                    }
                    break;
                case 1:
                    // 当前为播放中,显示为停止
                    index = list.indexOf(ResourceOperateBean.ResOptID.PLAY);
                    if (index != -1) {
                        list.set(index, ResourceOperateBean.ResOptID.PLAY_STOP);
                    }
                    break;
                default:
                    break;
            }
        }
        mDatas.clear();
        mDatas.addAll(list);

        notifyDataSetChanged();
        invalidate();
    }

    /**
     * 根据数据量修改显示
     */
    private void notifyDataSetChanged() {
        // With no items both rows hide. With more than three both rows show. With one to three
        // only the first row shows.
        if (mDatas.isEmpty()) {
            layoutItem1.setVisibility(View.GONE);
            layoutItem2.setVisibility(View.GONE);
        } else {
            if (mDatas.size() > 3) {
                layoutItem1.setVisibility(View.VISIBLE);
                layoutItem2.setVisibility(View.VISIBLE);
            } else {
                layoutItem1.setVisibility(View.VISIBLE);
                layoutItem2.setVisibility(View.GONE);
            }
        }

        // 设置图标
        switch (mDatas.size()) {
            // Cells that no case writes keep whatever data and visibility they had before. A size
            // of 0 or more than 6 sets no icons at all. For example, with five items the first row
            // gets items 0 to 2, ivItem4 and ivItem5 get items 3 and 4, and ivItem6 is hidden.
            case 1:
                ivItem1.setData(mDatas.get(0));
                ivItem2.setVisibility(View.INVISIBLE);
                ivItem3.setVisibility(View.INVISIBLE);
                break;
            case 2:
                ivItem1.setData(mDatas.get(0));
                ivItem2.setData(mDatas.get(1));
                ivItem3.setVisibility(View.INVISIBLE);
                break;
            case 3:
                ivItem1.setData(mDatas.get(0));
                ivItem2.setData(mDatas.get(1));
                ivItem3.setData(mDatas.get(2));
                break;
            // With four items the fourth goes to the middle cell of row two, and the cells on
            // either side are hidden, so it sits centered under the first row.
            case 4:
                ivItem1.setData(mDatas.get(0));
                ivItem2.setData(mDatas.get(1));
                ivItem3.setData(mDatas.get(2));
                ivItem5.setData(mDatas.get(3));
                ivItem4.setVisibility(View.INVISIBLE);
                ivItem6.setVisibility(View.INVISIBLE);
                break;
            case 5:
                ivItem1.setData(mDatas.get(0));
                ivItem2.setData(mDatas.get(1));
                ivItem3.setData(mDatas.get(2));
                ivItem4.setData(mDatas.get(3));
                ivItem5.setData(mDatas.get(4));
                ivItem6.setVisibility(View.INVISIBLE);
                break;
            case 6:
                ivItem1.setData(mDatas.get(0));
                ivItem2.setData(mDatas.get(1));
                ivItem3.setData(mDatas.get(2));
                ivItem4.setData(mDatas.get(3));
                ivItem5.setData(mDatas.get(4));
                ivItem6.setData(mDatas.get(5));
                break;
        }
    }

    /**
     * Item点击事件
     */
    private OperateItemView.OnItemClickListener itemClickListener = new OperateItemView.OnItemClickListener() {
        @Override
        public void onItemClick(ResourceOperateBean.ResOptID id) {
            Log.d(TAG, "onItemClick: id = "+id+" type="+itemModel.getType()+" name="+itemModel.getAdditionalInfo());
            // The command is built from the model's type, board id and self id plus the clicked
            // option's command. It is sent before the icons change.
            CommandData<ResourceCommand> data = new CommandData<>(CommandProtocol.ResourceCommand, new ResourceCommand(itemModel.getType(),itemModel.getBoardId(), itemModel.getSelfId(), id.getCommand()));
            ResourceActivity.sendDataNew(data);

            // 修改界面状态
            List<ResourceOperateBean.ResOptID> list = ResourceOperateBean.getList(itemModel.getType());
            // The new list starts again from getList for the type, not from mDatas. If the clicked
            // option is not in that list, nothing is redrawn.
            int index = list.indexOf(id);
            if(index == -1){
                return;
            }

            // Each two-state option flips to its opposite, but only for the types that use it. For
            // example, PLAY on type 3 becomes PLAY_STOP, and on type 2 it becomes PLAY_PAUSE.
            switch (id) {
                case PLAY:
                    if(itemModel.getType() == 2 || itemModel.getType() == 4){
                        // 变为暂停
                        list.set(index, ResourceOperateBean.ResOptID.PLAY_PAUSE);
                    } else if(itemModel.getType() == 3){
                        // 变为停止
                        list.set(index, ResourceOperateBean.ResOptID.PLAY_STOP);
                    }
                    break;
                case PLAY_PAUSE:
                case PLAY_STOP:
                    // 变为播放
                    if(itemModel.getType() == 2 || itemModel.getType() == 3 || itemModel.getType() == 4) {
                        list.set(index, ResourceOperateBean.ResOptID.PLAY);
                    }
                    break;
                case MAX_SCREEN:
                    // 变为最小化
                    if(itemModel.getType() == 1 || itemModel.getType() == 2 || itemModel.getType() == 3) {
                        list.set(index, ResourceOperateBean.ResOptID.MIN_SCREEN);
                    }
                    break;
                case MIN_SCREEN:
                    // 变为最大化
                    if(itemModel.getType() == 1 || itemModel.getType() == 2 || itemModel.getType() == 3) {
                        list.set(index, ResourceOperateBean.ResOptID.MAX_SCREEN);
                    }
                    break;
                case SOUND_OFF:
                    // 变为打开
                    if(itemModel.getType() == 2 || itemModel.getType() == 3 || itemModel.getType() == 4) {
                        list.set(index, ResourceOperateBean.ResOptID.SOUND_ON);
                    }
                    break;
                case SOUND_ON:
                    // 变为静音
                    if(itemModel.getType() == 2 || itemModel.getType() == 3 || itemModel.getType() == 4) {
                        list.set(index, ResourceOperateBean.ResOptID.SOUND_OFF);
                    }
                    break;
            }

            // This applies the flipped list through the same layout path that setModel uses.
            mDatas.clear();
            mDatas.addAll(list);
            notifyDataSetChanged();
            invalidate();
        }
    };

    public EventBoardResource.DesignItemModel getItemModel() {
        return itemModel;
    }

    /**
     * Replaces the model used by clicks without rebuilding the icons. setModel does both.
     */
    public void setItemModel(EventBoardResource.DesignItemModel itemModel) {
        this.itemModel = itemModel;
    }
}
