/*
 * Shows the resources currently on the classroom board and controls them from the phone. On
 * creation it asks for the board resources over the socket, and the EventBus later delivers an
 * EventBoardResource that is filtered and handed to the adapter. Mutual-exclusion replies
 * (MutualBean) either ask the user to confirm or answer straight away. Both paths reply using the
 * static lastCommand, which sendDataNew records before each send. PPTInfo events either close this
 * screen and post EventPPTShow, or show a hint. Pressing back stops whatever resource is selected
 * in the adapter.
 */
package com.cylalix.eschoolbag.mobclass.ui.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.analytics.EventAgent;
import com.cylalix.eschoolbag.mobclass.analytics.EventID;
import com.cylalix.eschoolbag.mobclass.fileselector.utils.TextUtil;
import com.cylalix.eschoolbag.mobclass.model.bean.MutualBean;
import com.cylalix.eschoolbag.mobclass.model.bean.PPTInfo;
import com.cylalix.eschoolbag.mobclass.model.bean.ResourceOperateBean;
import com.cylalix.eschoolbag.mobclass.model.eventdata.EventPPTShow;
import com.cylalix.eschoolbag.mobclass.service.CommandProtocol;
import com.cylalix.eschoolbag.mobclass.service.mainsocket.MainSocket;
import com.cylalix.eschoolbag.teachercontroller.service.model.CommandData;
import com.cylalix.eschoolbag.mobclass.service.model.EventBoardResource;
import com.cylalix.eschoolbag.mobclass.service.model.command.ResourceCommand;
import com.cylalix.eschoolbag.mobclass.ui.adapter.ResourceAdapter;
import com.cylalix.eschoolbag.mobclass.ui.dialog.CommonCallback;
import com.cylalix.eschoolbag.mobclass.ui.dialog.CommonDialog;
import com.cylalix.count.util.CCLog;
import com.cylalix.eschoolbag.mobclass.util.GsonUtils;
import com.cylalix.eschoolbag.mobclass.util.MutualUtil;
import com.cylalix.eschoolbag.mobclass.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ResourceActivity extends BaseActivity {

    private View viewTitle;
    private View viewBack;
    private TextView tvTitle;
    private RecyclerView recyclerView;
    private ResourceAdapter resourceAdapter;
    private CommonDialog mCommonHintDialog;

    @Override
    protected void initParams() {
    }

    @Override
    protected void initView() {
        viewTitle = findViewById(R.id.layout_title);
        viewBack = findViewById(R.id.view_back);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText(R.string.board_resource2);

        viewBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Going through onBackPressed rather than finish() means the stop commands for the
                // selected resource are sent here too.
                onBackPressed();
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(mInstance));
        resourceAdapter = new ResourceAdapter(mInstance, recyclerView);
        recyclerView.setAdapter(resourceAdapter);
    }

    @Override
    protected void resetViewSize() {
        ViewUtil.titleHeight(mInstance, viewTitle);

        ViewUtil.font(mInstance, 34, tvTitle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resource);
        EventAgent.onEvent(EventID.BOARDRESOURCE);
        // 查询黑板资源
        sendData(GsonUtils.getByte(CommandProtocol.RequestUpdateBoard));

    }

    /**
     * Holds the Gson JSON of the last board event that was applied, so an identical repeat of that
     * event can be ignored.
     */
    private String lastBoardResource = "";
    /**
     * Counter used to number unlabelled images; it is reset for every event that is applied.
     */
    private int index = 1;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setBoardResource(EventBoardResource eventBoardResource) {
        // A repeated event would otherwise renumber the labels and rebuild the list for no change,
        // so identical payloads stop here.
        if (new Gson().toJson(eventBoardResource).equals(lastBoardResource)) {
            return;
        }
        lastBoardResource = new Gson().toJson(eventBoardResource);
        index = 1;
        List<EventBoardResource.DesignItemModel> tempList = new ArrayList<EventBoardResource.DesignItemModel>();
        for (EventBoardResource.DesignItemModel model : eventBoardResource.getDesignItemModel()) {
            // Only type 1 items with empty additional info consume a number, in list order: three
            // such images get image_num formatted with 1, 2 and 3. Labelled images and other types
            // leave index unchanged.
            if (model.getType() == 1 && TextUtil.isEmpty(model.getAdditionalInfo())) {
                model.setAdditionalInfo(String.format(getString(R.string.image_num), index++) );
            }
            // Keeps types 1 to 5 and 7, so a type 6 item is dropped. Labelling happens before this
            // filter, but type 1 always passes it.
            if (model.getType() == 1 || model.getType() == 2 || model.getType() == 3 || model.getType() == 4 || model.getType() == 5 || model.getType() == 7) {
                tempList.add(model);
            }
        }
        // The adapter's data is replaced as a whole, not merged with the previous list.
        resourceAdapter.setData(tempList);
    }

    /**
     * Static, so it is shared by every instance of this activity. It holds the command most
     * recently sent through sendDataNew and is null before the first send.
     */
    private static CommandData lastCommand;

    public static void sendDataNew(CommandData currCommand) {
        // Recording the command before sending lets a later mutual-exclusion reply refer to it.
        lastCommand = currCommand;
        MainSocket.getSocket().sendData(GsonUtils.getRequestByte(currCommand));
    }

    //互斥命令回复
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final MutualBean mutualBean) {
        // The dialog is created on first use and then reused for every later reply.
        if (mCommonHintDialog == null) {
            mCommonHintDialog = new CommonDialog(mInstance);
        }
        if (mutualBean != null) {
            CCLog.d(TAG + " 接收到PC发送的互斥命令");
            // On a conflict, only the dialog's confirm callback sends the response. If there is no
            // conflict, the response goes out at once with RunningModule cleared to 0.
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
                mutualBean.RunningModule = 0;
                doToStartModule(mutualBean);
            }
        }
    }

    private void doToStartModule(MutualBean mutualBean) {
        // The response pairs lastCommand with the running and target modules. So it answers
        // whichever command sendDataNew sent most recently.
        MainSocket.getSocket().sendData(GsonUtils.getResponseByte(lastCommand, mutualBean.RunningModule, mutualBean.ToStartModule));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void dealPPTInfo(PPTInfo pptInfo) {

        if (pptInfo != null) {
            Log.i("eee", "pptInfo " + pptInfo.toString());
            // Values 1 and 4 close this screen and announce that the PPT is showing. Value 0
            // reports the PPT as not open through showToast, and 3 asks the user to open one
            // through toast. Any other value does nothing.
            switch (pptInfo.getIsHaveActivePPT()) {
                case 1:
                case 4:
                    finish();
                    EventBus.getDefault().post(new EventPPTShow(true));
                    break;
                case 0:
                    showToast(getString(R.string.ppt_not_open));
                    break;
                case 3:
                    toast(getString(R.string.please_open_ppt));
                    break;
            }
        }
    }

    @Override
    protected void myFinish() {
        super.myFinish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // An index of -1 means no item is selected, so no stop command is sent.
        final int currentChoiceIndex = resourceAdapter.getSelectedItem();
        if (currentChoiceIndex != -1) {
            //用于停止所有的图片播放
            if (resourceAdapter.getmData().get(currentChoiceIndex).getType() == 1) {
                MainSocket.getSocket().sendData(GsonUtils.getByte(CommandProtocol.StopPictureBrowse, ""));
            } else if (resourceAdapter.getmData().get(currentChoiceIndex).getType() == 2 || resourceAdapter.getmData().get(currentChoiceIndex).getType() == 3 || resourceAdapter.getmData().get(currentChoiceIndex).getType() == 4) {
                EventBoardResource.DesignItemModel model = resourceAdapter.getmData().get(currentChoiceIndex);
                // Both commands go through sendDataNew, so afterwards lastCommand holds the
                // PLAY_STOP command.
                sendDataNew(new CommandData(CommandProtocol.ResourceCommand, new ResourceCommand(model.getType(), model.getBoardId(), model.getSelfId(), ResourceOperateBean.ResOptID.MIN_SCREEN.getCommand())));
                sendDataNew(new CommandData(CommandProtocol.ResourceCommand, new ResourceCommand(model.getType(), model.getBoardId(), model.getSelfId(), ResourceOperateBean.ResOptID.PLAY_STOP.getCommand())));
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
