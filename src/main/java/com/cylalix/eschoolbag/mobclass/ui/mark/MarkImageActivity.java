/*
 * Runs a photo marking screen that shows a board's images one per page in a swipeable pager and
 * mirrors every marking action to the class's remote side through sendData commands. launch passes
 * the board id, the starting image id and the item list; initParams unpacks them, and initView
 * wires the toolbar, shows a loading dialog and sends StartMark. A MarkBoardBean event then drives
 * setBean, which builds one fragment per image, starts SendService receiving and, if images are
 * missing on disk, opens a MarkBoardService connection to download them. Pager swipes, toolbar
 * actions and page events from the remote side all update the shared boardBean and
 * currentFragment, and onDestroy stops both services and sends EndMark.
 */
package com.cylalix.eschoolbag.mobclass.ui.mark;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.cylalix.eschoolbag.mobclass.AppData;
import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.analytics.EventAgent;
import com.cylalix.eschoolbag.mobclass.analytics.EventID;
import com.cylalix.eschoolbag.mobclass.service.CommandProtocol;
import com.cylalix.eschoolbag.mobclass.service.model.EventBoardResource;
import com.cylalix.eschoolbag.mobclass.ui.activity.BaseActivity;
import com.cylalix.eschoolbag.mobclass.ui.dialog.CheckPermissionsDialog;
import com.cylalix.eschoolbag.mobclass.ui.dialog.LoadingDialog;
import com.cylalix.eschoolbag.mobclass.ui.mark.adapter.MarkBoardDetailAdapter;
import com.cylalix.eschoolbag.mobclass.ui.mark.bean.MarkBoardBean;
import com.cylalix.eschoolbag.mobclass.ui.mark.bean.MarkBoardImageBean;
import com.cylalix.eschoolbag.mobclass.ui.mark.bean.MarkBoardIndex;
import com.cylalix.eschoolbag.mobclass.ui.mark.bean.MarkBoardPageBean;
import com.cylalix.eschoolbag.mobclass.ui.mark.bean.MarkCanvasClean;
import com.cylalix.eschoolbag.mobclass.ui.mark.bean.MarkErrorMessage;
import com.cylalix.eschoolbag.mobclass.ui.mark.bean.MarkImageRequest;
import com.cylalix.eschoolbag.mobclass.ui.mark.bean.MarkRotateBean;
import com.cylalix.eschoolbag.mobclass.ui.mark.bean.MarkStartBean;
import com.cylalix.eschoolbag.mobclass.ui.mark.bean.MarkTypeBean;
import com.cylalix.eschoolbag.mobclass.ui.mark.fragment.MarkImageDetailFragment;
import com.cylalix.eschoolbag.mobclass.ui.mark.service.MarkBoardService;
import com.cylalix.eschoolbag.mobclass.ui.mark.service.MarkFileUtils;
import com.cylalix.eschoolbag.mobclass.ui.mark.service.SendService;
import com.cylalix.eschoolbag.mobclass.ui.mark.view.MarkImageView;
import com.cylalix.eschoolbag.mobclass.ui.mark.view.markview.CanvasModel;
import com.cylalix.eschoolbag.mobclass.ui.mark.view.markview.record.CanvasRecord;
import com.cylalix.eschoolbag.mobclass.util.DialogUtil;
import com.cylalix.eschoolbag.mobclass.util.GsonUtils;
import com.cylalix.eschoolbag.mobclass.util.PermissionUtils;
import com.cylalix.eschoolbag.mobclass.util.ViewUtil;
import com.cylalix.eschoolbag.mobclass.view.BackView;
import com.cylalix.eschoolbag.mobclass.view.NoScrollViewPager;
import com.cylalix.eschoolbag.mobclass.view.spotlight.SpotLightView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MarkImageActivity extends BaseActivity {
    private View layoutTitle;
    protected CheckPermissionsDialog permissionsDialog;
    private BackView viewBack;
    private TextView tvTitle;
    private View layoutCancel;
    private ImageView ivCancel, ivClear;
    private MarkImageView viewMarkMain;
    private NoScrollViewPager vpBoard;
    private View layoutContent;
    private SpotLightView spotLightView;
    /**
     * imageId starts as the image picked by the caller and is overwritten on each page selection,
     * so a later setBean call reopens the page the user was on.
     */
    private String boardId, imageId;
    /**
     * Stored even when storage permission is missing, so onRequestPermissionsSuccess can replay
     * setBean with it once permission is granted.
     */
    private MarkBoardBean boardBean;
    private List<EventBoardResource.DesignItemModel> mData;
    private ArrayList<Fragment> boardFragments;
    private MarkBoardDetailAdapter detailAdapter;
    /**
     * The page on screen. Tool changes, undo, clear, rotation and incoming data are all routed to
     * it, and it stays null until setBean has run.
     */
    private MarkImageDetailFragment currentFragment;
    private LoadingDialog loadingDialog;

    private MarkBoardService boardService;

    /**
     * Sent as the second argument of the StartMark payload in initView; nothing in this class
     * changes it.
     */
    private int mark_model = 4;
    /**
     * Filled once in initParams, keyed by each design item's self id; a repeated id keeps the last
     * item's info.
     */
    private Map<String, String> imageNameMap = new HashMap<>();//image-id image-name

    /**
     * The item list travels inside an EventBoardResource, read back with getSerializableExtra in
     * initParams. The calling activity is finished, so pressing back here does not return to it.
     */
    public static void launch(Activity from, String boardId, String imageId
            , List<EventBoardResource.DesignItemModel> mData) {
        Intent intent = new Intent(from, MarkImageActivity.class);
        intent.putExtra("boardId", boardId);
        intent.putExtra("imageId", imageId);
        EventBoardResource resource = new EventBoardResource(mData);
        intent.putExtra("boardResource", resource);
        from.startActivity(intent);
        from.finish();
    }

    @Override
    protected void onRequestPermissionsSuccess(boolean haverecordpermission, int requestCode) {
        if (boardBean != null) {
            setBean(boardBean);
        }
    }

    @Override
    protected void onRequestPermissionsFailed(int requestCode, int[] grantResults) {
        // Only request code 101 is handled; a failure for any other code is ignored.
        switch (requestCode) {
            case PERMISSION_REQUESTCODE_CAMERA_PIC:
                showCheckPermissionsDialog(false);
                break;
        }
    }

    @Override
    protected void onRequestPermissionsDenide(int requestCode, int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUESTCODE_CAMERA_PIC:
                showCheckPermissionsDialog(true);
                break;
        }
    }

    /**
     * A single dialog is reused, and its listener is replaced on every call so the latest mode
     * wins. With denide true, "open" sends the user to the system permission screen through
     * PermissionUtils. Otherwise "open" asks for the same permissions again. In both modes "close"
     * shows a toast and finishes the activity.
     */
    protected void showCheckPermissionsDialog(boolean denide) {
        if (permissionsDialog == null) {
            permissionsDialog = new CheckPermissionsDialog(mInstance);
        }
        permissionsDialog.setDenide(denide);
        if (denide) {
            permissionsDialog.setOnPermissionsDialogListener(new CheckPermissionsDialog.OnPermissionsDialogListener() {
                @Override
                public void onOpen() {
                    PermissionUtils.gotoMiuiPermission(mInstance);
                }

                @Override
                public void onClose() {
                    toast(R.string.check_permissions_error);
                    // 直接关闭页面
                    finish();
                }
            });
        } else {
            permissionsDialog.setOnPermissionsDialogListener(new CheckPermissionsDialog.OnPermissionsDialogListener() {
                @Override
                public void onOpen() {
                    checkPermissions(PERMISSION_REQUESTCODE_CAMERA_PIC, permissions_camera);
                }

                @Override
                public void onClose() {
                    toast(R.string.check_permissions_error);
                    // 直接关闭页面
                    finish();
                }
            });
        }
        permissionsDialog.show();
    }

    public static final int PERMISSION_REQUESTCODE_CAMERA_PIC = 101;

    /**
     * The same storage pair is used for checking and for requesting, and setBean checks it again
     * before doing any work.
     */
    final String[] permissions_camera = {
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE",
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mark_image);

        setPcControledNeedFinish(false);
        EventAgent.onEvent(EventID.PHOTOMARK);

        //检查权限
        if (!hasPermissions(permissions_camera)) {
            checkPermissions(PERMISSION_REQUESTCODE_CAMERA_PIC, permissions_camera);
        }
    }

    @Override
    protected void initParams() {
        // Clears the save flag on the shared CanvasRecord singleton before any board page is
        // built.
        CanvasRecord.getRecord().setSave(false);
        boardId = getIntent().getStringExtra("boardId");
        imageId = getIntent().getStringExtra("imageId");
        // The cast matches what launch put under "boardResource". mData feeds only the name map
        // here.
        EventBoardResource resource = (EventBoardResource) getIntent().getSerializableExtra("boardResource");
        mData = resource.getDesignItemModel();
        for (int i = 0; i < mData.size(); i++) {
            imageNameMap.put(mData.get(i).getSelfId(), mData.get(i).getAdditionalInfo());
        }
    }

    @Override
    protected void initView() {
        layoutTitle = findViewById(R.id.layout_title);
        viewBack = findViewById(R.id.view_back);
        tvTitle = findViewById(R.id.tv_title);

        layoutCancel = findViewById(R.id.layout_cancel);
        ivCancel = findViewById(R.id.iv_mark_cancel);
        ivClear = findViewById(R.id.iv_mark_clear);
        viewMarkMain = findViewById(R.id.view_mark);

        layoutContent = findViewById(R.id.layout_content);
        vpBoard = findViewById(R.id.vp_board);
        // Keeps one page on each side of the current one alive, so neighbouring fragments keep
        // their state while swiping.
        vpBoard.setOffscreenPageLimit(1);

        spotLightView = findViewById(R.id.view_spotlight);

        // The undo/clear row and the spotlight overlay stay hidden until pen mode or light mode is
        // switched on from the toolbar.
        layoutCancel.setVisibility(View.GONE);
        spotLightView.setVisibility(View.GONE);
        tvTitle.setText("");
        viewBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Baseline for the elapsed-time logs in setBean and in the image download callbacks.
        startTime = System.currentTimeMillis();
        // The loading dialog stays up until setBean finds the current page's image on disk, finds
        // nothing to download, or a download succeeds; onDestroy dismisses it otherwise.
        loadingDialog = new LoadingDialog(mInstance, R.style.Loading);
        loadingDialog.show();
        sendData(GsonUtils.getByte(CommandProtocol.StartMark,
                new MarkStartBean(1, mark_model, boardId, imageId)));
        vpBoard.setCanScroll(true);
        // Any positive status locks paging, so dragging a zoomed image pans it instead of
        // switching pages. Zero or less unlocks paging.
        viewMarkMain.setStatusCallback(new MarkImageView.StatusCallback() {
            @Override
            public void status(int status) {
                if (status > 0) {//缩放状态
                    vpBoard.setCanScroll(false);
                } else {
                    vpBoard.setCanScroll(true);
                }
            }
        });
        viewMarkMain.setOnMarkClickListener(new MarkImageView.OnMarkClickListener() {
            @Override
            public void onPencil(boolean click) {
                if (currentFragment != null) {
                    currentFragment.setModel(click ? CanvasModel.PEN : CanvasModel.ZOOM);
                }
                if (click) {
                    sendData(GsonUtils.getByte(CommandProtocol.MarkBoardState,
                            new MarkTypeBean(1)));
                    layoutCancel.setVisibility(View.VISIBLE);
                } else {
                    sendData(GsonUtils.getByte(CommandProtocol.MarkBoardState,
                            new MarkTypeBean(0)));
                    layoutCancel.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPencil(int color) {
                MarkTypeBean.SettingBean bean = new MarkTypeBean.SettingBean();
                String colorStr = "000000";
                switch (color) {
                    case 1:
                        colorStr = "ff0000";
                        break;
                    case 2:
                        colorStr = "0000FF";
                        break;
                    case 3:
                        colorStr = "00FF00";
                        break;
                    case 4:
                        colorStr = "ffffff";
                        break;
                }
                bean.setColor(colorStr);
                //画笔颜色
                if (currentFragment != null) {
                    currentFragment.setPaintColor(colorStr);
                }
                bean.setThickness(4);
                sendData(GsonUtils.getByte(CommandProtocol.MarkBoardState,
                        new MarkTypeBean(1, bean)));
            }

            @Override
            public void onLight(boolean click) {
                if (click) {
                    if (currentFragment != null) {
                        currentFragment.setModel(CanvasModel.ZOOM);
                    }
                    sendData(GsonUtils.getByte(CommandProtocol.MarkBoardState,
                            new MarkTypeBean(3)));
                    spotLightView.setVisibility(View.VISIBLE);
                } else {
                    sendData(GsonUtils.getByte(CommandProtocol.MarkBoardState,
                            new MarkTypeBean(0)));
                    spotLightView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onLight(int type) {
                MarkTypeBean.SettingBean bean = new MarkTypeBean.SettingBean();
                bean.setType(type);
                sendData(GsonUtils.getByte(CommandProtocol.MarkBoardState,
                        new MarkTypeBean(3, bean)));
            }

            @Override
            public void onLaser(boolean click) {
                if (click) {
                    sendData(GsonUtils.getByte(CommandProtocol.MarkBoardState,
                            new MarkTypeBean(2)));//激光笔模式
                } else {
                    sendData(GsonUtils.getByte(CommandProtocol.MarkBoardState,
                            new MarkTypeBean(0)));//关闭功能
                }
                if (currentFragment != null) {
                    currentFragment.setModel(click ? CanvasModel.LASER : CanvasModel.ZOOM);
                }
            }

            @Override
            public void onSend() {
                if (!isAuthorized()) {
                    DialogUtil.showAuthorizedDialog(mInstance);
                } else {
                    DialogUtil.showSendDialog(mInstance);
                    sendData(GsonUtils.getByte(CommandProtocol.MarkSendBoard));
                }
            }

            @Override
            public void onRotate() {
                if (currentFragment == null) {
                    return;
                }
                currentFragment.addRotate();
                sendData(GsonUtils.getByte(CommandProtocol.MarkRotate,
                                               new MarkRotateBean(currentFragment.getRotate())));
            }
        });
        ivCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Needs both a page and board data. The path sort is read before cancelOneStep
                // runs; for example, a fragment reporting 3 sends 2, and only then removes its
                // stroke locally. The first argument 0 marks an undo, while the clear button sends
                // 1.
                if (currentFragment == null || boardBean == null) {
                    return;
                }
                MarkCanvasClean markCanvasClean = new MarkCanvasClean(0, boardBean.getCurrentBoardId());
                markCanvasClean.setPathSort(currentFragment.getPathSort() - 1);
                sendData(GsonUtils.getByte(CommandProtocol.MarkBoardUndo, markCanvasClean));
                if (currentFragment != null) {
                    currentFragment.cancelOneStep();
                }
            }
        });
        ivClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clear sends the same undo command with mode 1 for the current board, then wipes
                // every stroke on the page, if one is shown.
                if (boardBean == null) {
                    return;
                }
                sendData(GsonUtils.getByte(CommandProtocol.MarkBoardUndo,
                        new MarkCanvasClean(1, boardBean.getCurrentBoardId())));
                if (currentFragment != null) {
                    currentFragment.cancelAllStep();
                }
            }
        });
        vpBoard.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                Log.i(TAG, "onPageSelected: position = "+position);
                currentFragment = (MarkImageDetailFragment) boardFragments.get(position);
                currentFragment.initData();
                currentFragment.reset();
                viewMarkMain.reset();
                imageId = boardBean.getDataList().get(position).getBoardId();
                tvTitle.setText(position + 1 + "/" + boardBean.getDataList().size());
                sendData(GsonUtils.getByte(CommandProtocol.PageMarkBoard,
                        new MarkBoardIndex(boardBean.getDataList().get(position).getBoardId())));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // onTouchDown hides the back button and toolbar. onTouchUp(false) queues a runnable to
        // show them again, which runs after initView returns and so overrides the INVISIBLE set on
        // the next line. The toolbar ends up visible once the message queue runs.
        onTouchDown();
        onTouchUp(false);
        viewMarkMain.setVisibility(View.INVISIBLE);
    }

    /**
     * Only asks the remote side for the next board and does not move the pager itself. The index
     * is clamped to the last page: at item 4 of 5 pages, 5 becomes 4, so the same board is
     * requested again. setBean must have run first, because boardFragments and boardBean are read.
     */
    public void nextPage() {
        Log.i(TAG, "nextPage: ");

        int currentItem = vpBoard.getCurrentItem()+1;
        if (currentItem > boardFragments.size()-1){
            currentItem = boardFragments.size()-1;
        }
        sendData(GsonUtils.getByte(CommandProtocol.PageMarkBoard,
                new MarkBoardIndex(boardBean.getDataList().get(currentItem).getBoardId())));
    }

    /**
     * Mirror of nextPage, clamped at 0, so on the first page the first board is requested again.
     */
    public void lastPage(){
        Log.i(TAG, "lastPage: ");
        int currentItem = vpBoard.getCurrentItem()-1;
        if (currentItem < 0){
            currentItem = 0;
        }
        sendData(GsonUtils.getByte(CommandProtocol.PageMarkBoard,
                new MarkBoardIndex(boardBean.getDataList().get(currentItem).getBoardId())));
    }



    @Override
    public void onBackPressed() {
        if (viewMarkMain.isPencil()) {
            viewMarkMain.endPencilAnim();
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void resetViewSize() {
        ViewUtil.titleHeight(mInstance, layoutTitle);
        ViewUtil.font(mInstance, 34, tvTitle);
        ViewUtil.size_y(mInstance, 80, 80, ivCancel);
        ViewUtil.padding_y(mInstance, 0, 20, 0, 20, ivCancel);
        ViewUtil.size_y(mInstance, 80, 80, ivClear);
        ViewUtil.padding_y(mInstance, 0, 20, 0, 20, ivClear);
        ViewUtil.margins_y(mInstance, 0, 0, 0, 14, viewMarkMain);
        ViewUtil.size_y(mInstance, 0, 1080, layoutContent);
        ViewUtil.size_y(mInstance, 0, 1080, spotLightView);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        Glide.get(mInstance).clearMemory();
        if (boardService != null) {
            boardService.stopConnect();
        }
        SendService.getServices().stopReceive();
        sendData(GsonUtils.getByte(CommandProtocol.EndMark));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final MarkBoardBean baseBean) {
        // Logs the time from StartMark to the arrival of board data, then hands the data to
        // setBean.
        Log.e(TAG, "a time: " + (System.currentTimeMillis() - startTime));
        setBean(baseBean);
    }

    private long startTime = 0L;

    /**
     * A null bean is ignored. This can run more than once, from the event and again after
     * permission is granted, so the receiver, fragments and adapter are rebuilt each time. The
     * image service is created only once and reused.
     */
    public void setBean(MarkBoardBean baseBean) {
        if (baseBean != null) {
            boardBean = baseBean;
            if (!hasPermissions(permissions_camera)) {//没有存储权限
                return;
            }
            // SendService is shared: it listens on the class IP and the board's operation port,
            // and every string it receives is forwarded to the page currently shown.
            SendService.getServices().init(AppData.getData().getCurrentClass().getClassIp(),
                    boardBean.getOperationListenerPort());
            SendService.getServices().setOnServiceListener(new SendService.OnServiceListener() {
                @Override
                public void onRecieve(String data) {
                    dealUDPReceiveData(data);
                }
            });

            SendService.getServices().receive();

            // Old fragments are dropped so the new adapter gets a fresh list matching the new
            // board data.
            if (boardFragments != null) {
                boardFragments.clear();
                boardFragments = null;
            }
            boardFragments = new ArrayList<>();
            int index = 0;
            // The starting page is the item whose board id equals imageId. If none matches, index
            // stays 0; if several match, the last one wins.
            for (int i = 0; i < boardBean.getDataList().size(); i++) {
                MarkImageDetailFragment fragment = MarkImageDetailFragment.newInstance(boardBean.getDataList().get(i));
                boardFragments.add(fragment);
                if (imageId.equals(boardBean.getDataList().get(i).getBoardId())) {
                    index = i;
                }
            }
            Log.e(TAG, "b time: "+ (System.currentTimeMillis() - startTime));
            viewMarkMain.setPages(boardBean.getDataList().size(), index);
            Log.e(TAG, "c time: "+ (System.currentTimeMillis() - startTime));
            FragmentManager fm = getSupportFragmentManager();

            Log.e(TAG, "c1 time: "+ (System.currentTimeMillis() - startTime));
            detailAdapter = new MarkBoardDetailAdapter(fm, boardFragments);
            Log.e(TAG, "c2 time: "+ (System.currentTimeMillis() - startTime));
            // currentFragment is set directly rather than waiting on onPageSelected to pick the
            // initial page.
            vpBoard.setAdapter(detailAdapter);
            vpBoard.setCurrentItem(index);
            Log.e(TAG, "c3 time: "+ (System.currentTimeMillis() - startTime));
            tvTitle.setText((index + 1) + "/" + boardBean.getDataList().size());
            currentFragment = (MarkImageDetailFragment) boardFragments.get(index);
            Log.e(TAG, "d time: "+ (System.currentTimeMillis() - startTime));

            // Lists every image, from the first page on, that is not yet on disk; this list
            // decides below whether any download is needed.
            final List<MarkImageRequest> requestList = getImage(0);
            List<MarkImageRequest> newList = new ArrayList<>();
            int end_index = boardBean.getCurrentBoardIndex() + 5;
            end_index = end_index > boardBean.getDataList().size() ? boardBean.getDataList().size() : end_index;

            // If the starting page's image is already on disk, the loading dialog closes at once,
            // even when other pages still need downloading.
            if (MarkFileUtils.isFileExit(boardBean.getDataList().get(index))) {
                Log.e(TAG, "e time: "+ (System.currentTimeMillis() - startTime));
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
            }
            //获取当前页之后的5页图片
            for (int i = index; i < end_index; i++) {
                if (!MarkFileUtils.isFileExit(boardBean.getDataList().get(i))) {
                    newList.add(new MarkImageRequest(
                            boardBean.getDataList().get(i).getIndex(),
                            boardBean.getDataList().get(i).getBoardId()));
                }
            }
            // Missing images are fetched through a connection on the board's image port. The
            // request for the whole missing list is sent only after the connection reports
            // success.
            if (requestList != null && !requestList.isEmpty()) {
                Log.e(TAG, "MarkBoardService................. ");
                if (boardService == null) {
                    boardService = new MarkBoardService(
                            AppData.getData().getCurrentClass().getClassIp(),
                            boardBean.getImageListenerPort());
                }
                boardService.setDataList(boardBean.getDataList());
                boardService.setOnConnectListener(new MarkBoardService.OnConnectListener() {
                    @Override
                    public void onConnect() {
                        //连接成功后，向服务器申请图片数据
                        Log.e(TAG, "CommandProtocol.GetMarkBoardImages 493 810");
                        sendData(GsonUtils.getByte(
                                CommandProtocol.GetMarkBoardImages,
                                requestList));
                    }

                    @Override
                    public void onDisConnect() {
                        Log.e(TAG, "onDisConnect......" + (System.currentTimeMillis() - startTime));
                    }

                    @Override
                    public void onDownloadSuccess(int index) {
                        Log.e(TAG, "onDownloadSuccess......" + (System.currentTimeMillis() - startTime));
                        // The callback index is a position in the data list. Only the page now on
                        // screen is re-initialised, while notifyDataSetChanged refreshes the
                        // adapter for all pages.
                        if (vpBoard.getCurrentItem() == index) {
                            ((MarkImageDetailFragment) boardFragments.get(index)).initData();
                        }
                        detailAdapter.notifyDataSetChanged();
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                    }
                });

                boardService.startConnect();
            } else {
                Log.e(TAG, "520......");
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
            }
        }
    }

    /**
     * 旋转
     *
     * @param boardId
     * @param rotation
     */
    public void setBoardRotation(String boardId, float rotation) {
        boardBean.setBoardRotation(boardId, rotation);
    }

    /**
     * Incoming data that arrives while no page is set up is dropped.
     */
    private void dealUDPReceiveData(String data) {
        if (currentFragment != null) {
            currentFragment.dealUDPReceiveData(data);
        }
    }

    /**
     * Requests only the items from startIndex onward whose image file is missing. The list is
     * empty when all files exist or when startIndex is at or past the end; for 5 images with files
     * present for items 0 and 3, getImage(0) returns requests for items 1, 2 and 4.
     */
    public List<MarkImageRequest> getImage(int startIndex) {
        final List<MarkImageRequest> requestList = new ArrayList<>();
        MarkBoardImageBean bean;
        for (int i = startIndex, length = boardBean.getDataList().size(); i < length; i++) {
            bean = boardBean.getDataList().get(i);
            if (!MarkFileUtils.isFileExit(bean)) {
                requestList.add(new MarkImageRequest(bean.getIndex(), bean.getBoardId()));
            }
        }
        Log.i(TAG, "getImage: requestList.size=" + requestList.size());
        return requestList;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MarkBoardPageBean bean) {
        if (boardBean != null) {
            boardBean.setCurrentBoardId(bean.getCurrentBoardId());
            boardBean.setCurrentBoardIndex(bean.getCurrentBoardIndex());
            tvTitle.setText(boardBean.getCurrentBoardIndex() + 1 + "/" + boardBean.getDataList().size());
            viewMarkMain.setPages(boardBean.getDataList().size(), boardBean.getCurrentBoardIndex());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MarkErrorMessage bean) {
        if (bean != null) {
            toast(bean.getResultMsg());
            finish();
        }
    }

    /**
     * Created on first use from initView, so it is bound to the main thread's looper, and both the
     * show and hide steps run on that thread.
     */
    private Handler mHandler;
    private Runnable touchUpRunnable = new Runnable() {
        @Override
        public void run() {
            viewBack.setVisibility(View.VISIBLE);
            viewMarkMain.setVisibility(View.VISIBLE);
        }
    };

    /**
     * Cancels a pending show, so the controls stay hidden for as long as a touch lasts.
     */
    public void onTouchDown() {
        if (mHandler == null) {
            mHandler = new Handler();
        }
        mHandler.removeCallbacks(touchUpRunnable);
        viewBack.setVisibility(View.INVISIBLE);
        viewMarkMain.setVisibility(View.INVISIBLE);
    }

    /**
     * With delay, each release restarts a 300 ms timer, so the controls come back only after
     * touches stop for that long. Without delay, the show is queued at once and any pending
     * delayed show is left in place.
     */
    public void onTouchUp(boolean delay) {
        if (mHandler == null) {
            mHandler = new Handler();
        }
        if (delay) {
            mHandler.removeCallbacks(touchUpRunnable);
            mHandler.postDelayed(touchUpRunnable, 300);
        } else {
            mHandler.post(touchUpRunnable);
        }
    }
}
