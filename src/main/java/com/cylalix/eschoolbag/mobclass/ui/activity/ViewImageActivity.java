/*
 * Lists the pictures from board resource events and asks the peer to enlarge the one picked.
 * onCreate requests a board update. Each EventBoardResource event replaces models with its type-1
 * items and hands them to the adapter. An item click sends EnlargePicture with that item's board
 * and self ids and records the position in the adapter. A MutualBean event either asks for
 * confirmation in a dialog or proceeds at once, and then doToStartModule resends EnlargePicture
 * for the recorded position. Back sends StopPictureBrowse.
 */
package com.cylalix.eschoolbag.mobclass.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.model.bean.MutualBean;
import com.cylalix.eschoolbag.mobclass.service.CommandProtocol;
import com.cylalix.eschoolbag.mobclass.service.model.EventBoardResource;
import com.cylalix.eschoolbag.mobclass.service.model.command.SendOpenPicOrVideo;
import com.cylalix.eschoolbag.mobclass.service.model.command.SendOpenPicOrVideoResponse;
import com.cylalix.eschoolbag.mobclass.ui.adapter.ViewImageAdapter;
import com.cylalix.eschoolbag.mobclass.ui.dialog.CommonCallback;
import com.cylalix.eschoolbag.mobclass.ui.dialog.CommonDialog;
import com.cylalix.count.util.CCLog;
import com.cylalix.eschoolbag.mobclass.util.GsonUtils;
import com.cylalix.eschoolbag.mobclass.util.MutualUtil;
import com.cylalix.eschoolbag.mobclass.util.ViewUtil;
import com.cylalix.eschoolbag.mobclass.view.progress.CircularProgressBar;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 查看图片
 */
public class ViewImageActivity extends BaseActivity {

    private View viewBack,viewTitle;
    private TextView tvTitle;
    private ListView lvImages;

    /**
     * Filled only by the board event handler; item clicks and doToStartModule both index into it.
     */
    private List<EventBoardResource.DesignItemModel> models = new ArrayList<>();
    private ViewImageAdapter viewImageAdapter;

    private CommonDialog mCommonHintDialog;
    private CircularProgressBar mCircularProgressBar;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_image);
        // One dialog is reused for every mutual prompt and is released in onDestroy.
        mCommonHintDialog = new CommonDialog(mInstance);

        // The list stays empty until an EventBoardResource event arrives.
        sendData(GsonUtils.getByte(CommandProtocol.RequestUpdateBoard));
    }

    @Override
    protected void initParams() {

    }

    @Override
    protected void initView() {
        viewTitle = findViewById(R.id.layout_title);
        viewBack = findViewById(R.id.view_back);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText(R.string.view_image);
        viewBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        mCircularProgressBar = (CircularProgressBar)findViewById(R.id.main_load_pro);
        lvImages = (ListView) findViewById(R.id.lv_image_list);
        mCircularProgressBar.setVisibility(View.GONE);
        viewImageAdapter = new ViewImageAdapter(mInstance);
        lvImages.setAdapter(viewImageAdapter);
        lvImages.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clamps a position past the end to the last index; for example, position 7 with
                // five models becomes 4.
                if(position > models.size() - 1) {
                    position = models.size() - 1;
                }
                sendData(GsonUtils.getByte(CommandProtocol.EnlargePicture, new SendOpenPicOrVideo(models.get(position).getBoardId(), models.get(position).getSelfId(), "1")));
                // The adapter keeps this position, and doToStartModule later reads it to pick the
                // same item.
                viewImageAdapter.setSelectPosition(position);
            }
        });
    }

    @Override
    protected void resetViewSize() {
        //总标题高
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) this.viewTitle.getLayoutParams();
        layoutParams.height = ViewUtil.titleHeight(this.mInstance);
        this.viewTitle.setLayoutParams(layoutParams);

        //标题
        tvTitle.setTextSize(ViewUtil.font(mInstance, 34));
    }

    /**
     * Keeps only the items whose type is 1; for example, items of types 1, 2 and 1 leave two
     * models.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventBoardResource datas) {
        if (datas != null) {
            List<EventBoardResource.DesignItemModel> tempModels = new ArrayList<>();
            if (datas != null && datas.getDesignItemModel().size() > 0) {
                for (EventBoardResource.DesignItemModel data : datas.getDesignItemModel()) {
                    if (data.getType() == 1) {
                        tempModels.add(data);
                    }
                }
            }
            log("onEventMainThread EventPicDatas tempModels.size=" + tempModels.size());

            // Each event replaces models with its type-1 items.
            if (models != null) {
                models.clear();
                models.addAll(tempModels);
                if (viewImageAdapter != null) {
                    // The adapter is refreshed only after models holds the new items.
                    viewImageAdapter.setData(models);
                }
            }else if (!tempModels.isEmpty() && models.get(0).getBoardId().equals(tempModels.get(0).getBoardId())&& models.size()==datas.getDesignItemModel().size()){
                return;
            }
            // Every event that reaches here hides the progress bar.
            mCircularProgressBar.setVisibility(View.GONE);

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final MutualBean mutualBean) {
        if (mutualBean != null) {
            CCLog.d("\u63a5\u6536\u5230PC\u53d1\u9001\u7684\u4e92\u65a5\u547d\u4ee4");
            if (mutualBean.IsMutual) {
                mCommonHintDialog.setMessage(String.format(getString(R.string.mutual_tips), MutualUtil.getCommandName(mutualBean.RunningModule), MutualUtil.getCommandName(mutualBean.ToStartModule)));
                mCommonHintDialog.setOnCommonCallback(new CommonCallback() {
                    @Override
                    public void onConfirm() {
                        mCommonHintDialog.dismiss();
                        doToStartModule(mutualBean);
                    }
                });
                mCommonHintDialog.show();
            } else {
                // A non-mutual event is sent on with RunningModule zeroed.
                mutualBean.RunningModule = 0;
                doToStartModule(mutualBean);
            }
        }
    }

    private void doToStartModule(MutualBean mutualBean) {
        if (mutualBean.ToStartModule == 9) {// 互斥模块为 图片浏览
            // Uses the adapter's selected position for both ids and adds the running and requested
            // modules to the command sent by a plain item click.
            sendData(GsonUtils.getByte(CommandProtocol.EnlargePicture, new SendOpenPicOrVideoResponse(models.get(viewImageAdapter.getSelectPosition()).getBoardId(), models.get(viewImageAdapter.getSelectPosition()).getSelfId(), "1", mutualBean.RunningModule, mutualBean.ToStartModule)));
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The stop command still goes out after the activity starts closing, and the log line is
        // written only when sendData reports true.
        if (sendData(GsonUtils.getByte(CommandProtocol.StopPictureBrowse, ""))) {
            CCLog.d("\u5173\u95ed\u6d88\u606f\u53d1\u9001\u6210\u529f");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the model list and dismisses a dialog still showing before dropping the
        // reference.
        if (models != null) {
            models.clear();
        }
        if (mCommonHintDialog != null) {
            if (mCommonHintDialog.isShowing()) {
                mCommonHintDialog.dismiss();
            }
            mCommonHintDialog = null;
        }
    }
}
