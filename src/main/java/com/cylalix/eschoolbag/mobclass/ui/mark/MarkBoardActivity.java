/*
 * Runs a full-screen marking board that mirrors the boards of the class PC. initView sends
 * StartMark, and the PC's MarkBoardBean reply, delivered on the event bus, builds one detail
 * fragment per board in the pager. The same reply fills the thumbnail list, opens a SendService
 * receive channel whose messages go to the current fragment, and, when board image files are
 * missing locally, connects a MarkBoardService to download them. Toolbar callbacks switch the
 * current fragment's canvas model and send matching MarkBoardState commands. Page arrows and
 * thumbnails only send page commands; the pager moves when a MarkBoardPageBean arrives. onDestroy
 * stops both channels, sends EndMark and saves the canvas record.
 */
package com.cylalix.eschoolbag.mobclass.ui.mark;

import android.Manifest;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.cylalix.eschoolbag.mobclass.AppData;
import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.analytics.EventAgent;
import com.cylalix.eschoolbag.mobclass.analytics.EventID;
import com.cylalix.eschoolbag.mobclass.model.eventdata.EventPcControl;
import com.cylalix.eschoolbag.mobclass.service.CommandProtocol;
import com.cylalix.eschoolbag.mobclass.ui.activity.BaseActivity;
import com.cylalix.eschoolbag.mobclass.ui.dialog.CheckPermissionsDialog;
import com.cylalix.eschoolbag.mobclass.ui.dialog.LoadingDialog;
import com.cylalix.eschoolbag.mobclass.ui.mark.adapter.MarkBoardDetailAdapter;
import com.cylalix.eschoolbag.mobclass.ui.mark.adapter.MarkBoardThumbAdapter;
import com.cylalix.eschoolbag.mobclass.ui.mark.bean.MarkBoardBean;
import com.cylalix.eschoolbag.mobclass.ui.mark.bean.MarkBoardImageBean;
import com.cylalix.eschoolbag.mobclass.ui.mark.bean.MarkBoardIndex;
import com.cylalix.eschoolbag.mobclass.ui.mark.bean.MarkBoardPageBean;
import com.cylalix.eschoolbag.mobclass.ui.mark.bean.MarkCanvasClean;
import com.cylalix.eschoolbag.mobclass.ui.mark.bean.MarkErrorMessage;
import com.cylalix.eschoolbag.mobclass.ui.mark.bean.MarkImageRequest;
import com.cylalix.eschoolbag.mobclass.ui.mark.bean.MarkStartBean;
import com.cylalix.eschoolbag.mobclass.ui.mark.bean.MarkTypeBean;
import com.cylalix.eschoolbag.mobclass.ui.mark.fragment.MarkBoardDetailFragment;
import com.cylalix.eschoolbag.mobclass.ui.mark.service.MarkBoardService;
import com.cylalix.eschoolbag.mobclass.ui.mark.service.MarkFileUtils;
import com.cylalix.eschoolbag.mobclass.ui.mark.service.SendService;
import com.cylalix.eschoolbag.mobclass.ui.mark.view.MarkBoardView;
import com.cylalix.eschoolbag.mobclass.ui.mark.view.markview.CanvasModel;
import com.cylalix.eschoolbag.mobclass.ui.mark.view.markview.record.CanvasRecord;
import com.cylalix.eschoolbag.mobclass.util.CCToast;
import com.cylalix.eschoolbag.mobclass.util.DialogUtil;
import com.cylalix.eschoolbag.mobclass.util.GsonUtils;
import com.cylalix.eschoolbag.mobclass.util.PermissionUtils;
import com.cylalix.eschoolbag.mobclass.util.ViewUtil;
import com.cylalix.eschoolbag.mobclass.view.NoScrollViewPager;
import com.cylalix.eschoolbag.mobclass.view.RoundDrawable;
import com.cylalix.eschoolbag.mobclass.view.spotlight.LaserView;
import com.cylalix.eschoolbag.mobclass.view.spotlight.SpotLightView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MarkBoardActivity extends BaseActivity {
    /**
     * Toolbar whose pencil, light and laser state decides the canvas model of each fragment,
     * including one that becomes current later in onPageSelected.
     */
    private MarkBoardView viewMarkMain;

    private LaserView laserView;

    private SpotLightView spotLightView;

    private NoScrollViewPager vpBoard;

    private ListView lvBoard;

    private View viewLeft, viewRight;

    private TextView tvBack;

    /**
     * Read from the "model" intent extra in initParams, defaulting to 0. Value 1 turns
     * CanvasRecord saving on. It is also sent in the StartMark command from initView, so it must
     * be read before that command goes out.
     */
    private int mark_model = 0;

    /**
     * Stays null until the first MarkBoardBean event. Undo and clear do nothing while it is null,
     * and page events update its current board id and index.
     */
    private MarkBoardBean boardBean;

    private MarkBoardThumbAdapter thumbAdapter;

    private MarkBoardDetailAdapter detailAdapter;

    private LoadingDialog loadingDialog;

    /**
     * One fragment per entry of the board data list, in the same order, so a pager position, a
     * thumbnail position and a board index all address the same board. It is rebuilt on every
     * MarkBoardBean event.
     */
    private ArrayList<Fragment> boardFragments;

    /**
     * Created only when some board image is missing, then reused by later board events, so it
     * keeps the IP and port from the event that created it.
     */
    private MarkBoardService boardService;

    /**
     * Receives tool changes and incoming messages. It is null until a board event arrives and is
     * replaced in onPageSelected.
     */
    private MarkBoardDetailFragment currentFragment;

    //当前子布局与屏幕尺寸差值的一半
    private int rootPaddingLeft = 0;

    /**
     * Half of the vertical screen space left over after the board is fitted by calculatePadding.
     * resetViewSize adds it to the top and bottom margins.
     */
    private int rootPaddingTop = 0;

    /**
     * Created lazily by onTouchDown or onTouchUp. It posts touchUpRunnable on the thread that
     * created it.
     */
    private Handler mHandler;

    @Override
    protected void onRequestPermissionsFailed(int requestCode, int[] grantResults) {
        if(requestCode==PERMISSION_REQUESTCODE_CAMERA_PIC){
            showCheckPermissionsDialog(false);
        }
    }

    @Override
    protected void onRequestPermissionsDenide(int requestCode, int[] grantResults) {
        if(requestCode==PERMISSION_REQUESTCODE_CAMERA_PIC){
            showCheckPermissionsDialog(true);
        }
    }

    @Override
    protected void onRequestPermissionsSuccess(boolean bool, int requestCode) {

    }

    /**
     * Built once and reused. Each call to showCheckPermissionsDialog replaces its listener to
     * match the current mode.
     */
    protected CheckPermissionsDialog permissionsDialog;

    /**
     * Holds the storage read and write permissions, which are requested under
     * PERMISSION_REQUESTCODE_CAMERA_PIC.
     */
    final String[] permissions_camera = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * In both modes, closing the dialog shows an error toast and finishes the activity, because
     * the board cannot run without these permissions. Opening it goes to
     * PermissionUtils.gotoMiuiPermission when denide is true, or asks for the permissions again
     * when it is false.
     */
    protected void showCheckPermissionsDialog(boolean denide){
        if (permissionsDialog == null) {
            permissionsDialog = new CheckPermissionsDialog(mInstance);
        }
        permissionsDialog.setDenide(denide);
        if(denide){
            permissionsDialog.setOnPermissionsDialogListener(new CheckPermissionsDialog.OnPermissionsDialogListener() {
                @Override
                public void onClose() {
                    toast(R.string.check_permissions_error);
                    MarkBoardActivity.this.finish();
                }

                @Override
                public void onOpen() {
                    PermissionUtils.gotoMiuiPermission(mInstance);
                }
            });
        }else{
            permissionsDialog.setOnPermissionsDialogListener(new CheckPermissionsDialog.OnPermissionsDialogListener() {
                @Override
                public void onClose() {
                    toast(R.string.check_permissions_error);
                    MarkBoardActivity.this.finish();
                }

                @Override
                public void onOpen() {
                    checkPermissions(PERMISSION_REQUESTCODE_CAMERA_PIC, permissions_camera);
                }
            });
        }
        permissionsDialog.show();
    }

    public static final int PERMISSION_REQUESTCODE_CAMERA_PIC = 101;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView, so these two
        // calls must stay above the layout inflation.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_mark_board);
        setPcControledNeedFinish(false);
        EventAgent.onEvent(EventID.MARK);
        // Requests with PERMISSION_REQUESTCODE_CAMERA_PIC, so the failure callbacks above show the
        // permission dialog.
        if (!this.hasPermissions(permissions_camera)) {
            this.checkPermissions(PERMISSION_REQUESTCODE_CAMERA_PIC, permissions_camera);
        }
    }

    @Override
    protected void initParams() {
        // For example, a "model" extra of 1 turns record saving on, and any other value, or no
        // extra, turns it off.
        mark_model = getIntent().getIntExtra("model", 0);
        if (mark_model == 1) {
            CanvasRecord.getRecord().setSave(true);
        } else {
            CanvasRecord.getRecord().setSave(false);
        }

    }

    @Override
    protected void initView() {
        tvBack = findViewById(R.id.view_back);
        viewLeft = findViewById(R.id.view_left);
        viewLeft.setBackgroundDrawable(new RoundDrawable());
        viewRight = findViewById(R.id.view_right);
        viewRight.setBackgroundDrawable(new RoundDrawable());
        vpBoard = findViewById(R.id.vp_board);
        lvBoard = findViewById(R.id.lv_board);
        viewMarkMain = findViewById(R.id.view_mark);
        spotLightView = findViewById(R.id.view_spotlight);
        laserView = findViewById(R.id.view_laser);
        spotLightView.setVisibility(View.GONE);
        laserView.setVisibility(View.GONE);
        // On a press, hides an open thumbnail list and shows the expand button again. Returning
        // false lets the laser view still handle the touch itself.
        laserView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (lvBoard.getVisibility() == View.VISIBLE) {
                        lvBoard.setVisibility(View.INVISIBLE);
                        viewMarkMain.setTvMarkExpandVisible(View.VISIBLE);
                    }
                }
                return false;
            }
        });
        // Same behaviour as the laser view: a press closes the thumbnail list, and returning false
        // leaves the touch to the spotlight view.
        spotLightView.setOnTouchListener(new View.OnTouchListener() {
             @Override
             public boolean onTouch(View v, MotionEvent event) {
                 if (event.getAction() == MotionEvent.ACTION_DOWN) {
                     if (lvBoard.getVisibility() == View.VISIBLE) {
                         lvBoard.setVisibility(View.INVISIBLE);
                         viewMarkMain.setTvMarkExpandVisible(View.VISIBLE);
                     }
                 }
                 return false;
             }
         });
        tvBack.setBackgroundDrawable(new RoundDrawable());
        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MarkBoardActivity.this.finish();
            }
        });
        // Vibrates for 100 ms on press, then hands the event to the view's own onTouchEvent so the
        // click listener below still fires.
        viewLeft.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    ((Vibrator) getSystemService(Context.VIBRATOR_SERVICE)).vibrate(100);

                }
                return v.onTouchEvent(event);
            }
        });
        viewLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only asks the PC for the previous board. The pager moves when the PC answers
                // with a MarkBoardPageBean.
                sendData(GsonUtils.getByte(CommandProtocol.PrevMarkBoard));
            }
        });
        viewRight.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    ((Vibrator) getSystemService(Context.VIBRATOR_SERVICE)).vibrate(100);

                }
                return v.onTouchEvent(event);
            }
        });
        viewRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendData(GsonUtils.getByte(CommandProtocol.NextMarkBoard));
            }
        });
        thumbAdapter = new MarkBoardThumbAdapter(mInstance);
        lvBoard.setAdapter(thumbAdapter);
        loadingDialog = new LoadingDialog(mInstance, R.style.Loading);
        // The dialog stays up until the current board's image exists, a download succeeds, no
        // images are missing, or an error message arrives.
        loadingDialog.show();
        sendData(GsonUtils.getByte(CommandProtocol.StartMark, new MarkStartBean(1, mark_model)));
        viewMarkMain.setOnMarkClickListener(new MarkBoardView.OnMarkClickListener() {
            @Override
            public void onPencil(boolean isPencil) {
                if (currentFragment != null) {
                    currentFragment.setModel(isPencil ? CanvasModel.PEN : CanvasModel.ZOOM);
                }
                if (isPencil) {
                    sendData(GsonUtils.getByte(CommandProtocol.MarkBoardState, new MarkTypeBean(1)));
                    lvBoard.setVisibility(View.INVISIBLE);
                    laserView.setVisibility(View.GONE);
                } else {
                    sendData(GsonUtils.getByte(CommandProtocol.MarkBoardState, new MarkTypeBean(0)));
                }
            }

            @Override
            public void onPencil(int color) {
                MarkTypeBean.SettingBean settingBean = new MarkTypeBean.SettingBean();
                String hexColor = "000000";
                switch (color) {
                    case 1:
                        hexColor = "ff0000";
                        break;
                    case 2:
                        hexColor = "0000FF";
                        break;
                    case 3:
                        hexColor = "00FF00";
                        break;
                    case 4:
                        hexColor = "ffffff";
                        break;
                    default:
                        break;
                }
                settingBean.setColor(hexColor);
                if (currentFragment != null) {
                    currentFragment.setPaintColor(hexColor);
                }
                settingBean.setThickness(4);
                sendData(GsonUtils.getByte(CommandProtocol.MarkBoardState, new MarkTypeBean(1, settingBean)));
            }

            @Override
            public void onLight(boolean isLight) {
                if (isLight) {
                    if (currentFragment != null) {
                        currentFragment.setModel(CanvasModel.ZOOM);
                    }
                    sendData(GsonUtils.getByte(CommandProtocol.MarkBoardState, new MarkTypeBean(3)));
                    lvBoard.setVisibility(View.INVISIBLE);
                    spotLightView.setVisibility(View.VISIBLE);
                    laserView.setVisibility(View.GONE);
                    viewLeft.setVisibility(View.GONE);
                    viewRight.setVisibility(View.GONE);
                } else {
                    sendData(GsonUtils.getByte(CommandProtocol.MarkBoardState, new MarkTypeBean(0)));
                    spotLightView.setVisibility(View.GONE);
                    viewLeft.setVisibility(View.VISIBLE);
                    viewRight.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onLight(int lightType) {
                MarkTypeBean.SettingBean settingBean = new MarkTypeBean.SettingBean();
                settingBean.setType(lightType);
                // Sends the chosen light type inside the settings of a type 3 state.
                sendData(GsonUtils.getByte(CommandProtocol.MarkBoardState, new MarkTypeBean(3, settingBean)));
            }

            @Override
            public void onLaser(boolean isLaser) {
                if (isLaser) {
                    sendData(GsonUtils.getByte(CommandProtocol.MarkBoardState, new MarkTypeBean(2)));
                } else {
                    sendData(GsonUtils.getByte(CommandProtocol.MarkBoardState, new MarkTypeBean(0)));
                }
                if (currentFragment != null) {
                    currentFragment.setModel(isLaser ? CanvasModel.LASER : CanvasModel.ZOOM);
                }
            }

            @Override
            public void onSend() {
                // Without authorization only a dialog is shown. Otherwise the send dialog opens
                // and MarkSendBoard goes to the PC.
                if (!isAuthorized()) {
                    DialogUtil.showAuthorizedDialog(mInstance);
                } else {
                    DialogUtil.showSendDialog(mInstance);
                    sendData(GsonUtils.getByte(CommandProtocol.MarkSendBoard));
                }
            }

            @Override
            public void onExpand() {
                if (lvBoard.getVisibility() == View.VISIBLE) {
                    lvBoard.setVisibility(View.INVISIBLE);
                } else {
                    lvBoard.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onUndo() {
                if (currentFragment == null || boardBean == null) {
                    return;
                }
                MarkCanvasClean canvasClean = new MarkCanvasClean(0, boardBean.getCurrentBoardId());
                canvasClean.setPathSort(currentFragment.getPathSort()-1);
                sendData(GsonUtils.getByte(CommandProtocol.MarkBoardUndo, canvasClean));
                if (currentFragment != null) {
                    currentFragment.cancelOneStep();
                }
            }

            @Override
            public void onClear() {
                if (boardBean == null) {
                    return;
                }
                sendData(GsonUtils.getByte(CommandProtocol.MarkBoardUndo, new MarkCanvasClean(1, boardBean.getCurrentBoardId())));
                if (currentFragment != null) {
                    currentFragment.cancelAllStep();
                }
            }
        });
        lvBoard.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (thumbAdapter != null) {
                    thumbAdapter.setSelectPosition(position);
                    sendData(GsonUtils.getByte(CommandProtocol.PageMarkBoard, new MarkBoardIndex(thumbAdapter.getItem(position).getBoardId())));
                }
            }
        });
        lvBoard.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    int firstPosition = lvBoard.getFirstVisiblePosition();
                    int lastPosition = lvBoard.getLastVisiblePosition();
                    Log.d(TAG, "onScrollStateChanged: first=" + firstPosition + " last = " + lastPosition);
                    List<MarkImageRequest> markImageRequests = new ArrayList<>();
                    for (int i = firstPosition; i < lastPosition; i++) {
                        if (!MarkFileUtils.isFileExit(thumbAdapter.getItem(i))) {
                            markImageRequests.add(new MarkImageRequest(thumbAdapter.getItem(i).getIndex(), thumbAdapter.getItem(i).getBoardId()));
                        }
                    }
                    if (!markImageRequests.isEmpty()) {
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        vpBoard.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                Log.i(TAG, "onPageSelected: position = " + position);
                if (thumbAdapter != null) {
                    thumbAdapter.setSelectPosition(position);
                    int firstPosition = lvBoard.getFirstVisiblePosition();
                    int lastPosition = lvBoard.getLastVisiblePosition();
                    if (position <= firstPosition || position > lastPosition) {
                        lvBoard.smoothScrollToPositionFromTop(position, 0);
                    }
                    currentFragment = (MarkBoardDetailFragment) boardFragments.get(position);
                    currentFragment.initData();
                    currentFragment.reset();
                    if (viewMarkMain.isPencil()) {
                        currentFragment.setModel(CanvasModel.PEN);
                        int index = viewMarkMain.getPencilIndex();
                        String hexColor = "000000";
                        switch (index) {
                            case 1:
                                hexColor = "ff0000";
                                break;
                            case 2:
                                hexColor = "0000FF";
                                break;
                            case 3:
                                hexColor = "00FF00";
                                break;
                            case 4:
                                hexColor = "ffffff";
                                break;
                            default:
                                break;
                        }
                        currentFragment.setPaintColor(hexColor);
                    } else if (viewMarkMain.isLaser()) {
                        currentFragment.setModel(CanvasModel.LASER);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // onTouchUp(false) only queues touchUpRunnable, so it runs after this method returns and
        // after the INVISIBLE calls below.
        onTouchDown();
        onTouchUp(false);
        viewMarkMain.setVisibility(View.INVISIBLE);
        viewLeft.setVisibility(View.INVISIBLE);
        viewRight.setVisibility(View.INVISIBLE);
    }

    /**
     * Clamps to the last board. For example, with 3 boards on position 2 the position becomes 3,
     * is clamped back to 2, and the current board id is re-sent. It needs boardFragments to be
     * built.
     */
    public void nextPage() {
        Log.i(TAG, "nextPage: ");
        int position = vpBoard.getCurrentItem() + 1;
        if (position > boardFragments.size() - 1) {
            position = boardFragments.size() - 1;
        }
        sendData(GsonUtils.getByte(CommandProtocol.PageMarkBoard, new MarkBoardIndex(thumbAdapter.getItem(position).getBoardId())));
    }

    /**
     * Clamps at 0, so on the first board it re-sends the first board's id.
     */
    public void lastPage() {
        Log.i(TAG, "lastPage: ");
        int position = vpBoard.getCurrentItem() - 1;
        if (position < 0) {
            position = 0;
        }
        sendData(GsonUtils.getByte(CommandProtocol.PageMarkBoard, new MarkBoardIndex(thumbAdapter.getItem(position).getBoardId())));
    }

    @Override
    public void onBackPressed() {
        if (lvBoard.getVisibility() == View.VISIBLE) {
            lvBoard.setVisibility(View.INVISIBLE);
            viewMarkMain.setVisibility(View.VISIBLE);
        } else {
            if (viewMarkMain.isPencil()) {
                viewMarkMain.endPencilAnim();
            } else {
                super.onBackPressed();
            }
        }
    }

    @Override
    protected void resetViewSize() {
        int y_14 = ViewUtil.y(mInstance, 14) + rootPaddingTop;
        int y_20 = ViewUtil.y(mInstance, 20) + rootPaddingLeft;
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewMarkMain.getLayoutParams();
        params.leftMargin = y_20;
        params.rightMargin = y_20;
        params.bottomMargin = y_14;
        viewMarkMain.setLayoutParams(params);

        RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) lvBoard.getLayoutParams();
        params2.width = ViewUtil.y(mInstance, 254);
        lvBoard.setLayoutParams(params2);

        RelativeLayout.LayoutParams params4 = (RelativeLayout.LayoutParams) tvBack.getLayoutParams();
        params4.width = ViewUtil.y(mInstance, 130);
        params4.height = ViewUtil.y(mInstance, 80);
        params4.leftMargin = y_20;
        params4.topMargin = y_14;
        tvBack.setLayoutParams(params4);
        ViewUtil.font_landscape_x(mInstance, 32, tvBack);

        int padding_s = ViewUtil.y(mInstance, 20);
        RelativeLayout.LayoutParams params5 = (RelativeLayout.LayoutParams) viewLeft.getLayoutParams();
        params5.width = ViewUtil.y(mInstance, 80);
        params5.height = ViewUtil.y(mInstance, 80);
        params5.leftMargin = y_20;
        viewLeft.setLayoutParams(params5);
        viewLeft.setPadding(padding_s, padding_s, padding_s, padding_s);

        RelativeLayout.LayoutParams params6 = (RelativeLayout.LayoutParams) viewRight.getLayoutParams();
        params6.width = ViewUtil.y(mInstance, 80);
        params6.height = ViewUtil.y(mInstance, 80);
        params6.rightMargin = y_20;
        viewRight.setLayoutParams(params6);
        viewRight.setPadding(padding_s, padding_s, padding_s, padding_s);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Glide.get(mInstance).clearMemory();
        if (boardService != null) {
            boardService.stopConnect();
        }
        SendService.getServices().stopReceive();
        sendData(GsonUtils.getByte(CommandProtocol.EndMark));
        CanvasRecord.getRecord().save();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MarkBoardBean boardBean) {
        Log.e(TAG, boardBean.toString());
        if (boardBean != null) {
            this.boardBean = boardBean;
            CanvasRecord.getRecord().read(this.boardBean.getGuid());
            laserView.setOpearteSize(boardBean.getDataList().get(0).getBoardWidth(), boardBean.getDataList().get(0).getBoardHeight());
            /* 计算padding_left padding_top */
            calculatePadding(boardBean.getDataList().get(0).getBoardWidth(), boardBean.getDataList().get(0).getBoardHeight());

            // Incoming messages on the operation port go through dealUDPReceiveData to whichever
            // fragment is current when they arrive.
            SendService.getServices().init(AppData.getData().getCurrentClass().getClassIp(), boardBean.getOperationListenerPort());
            SendService.getServices().setOnServiceListener(new SendService.OnServiceListener() {
                @Override
                public void onRecieve(String msg) {
                    dealUDPReceiveData(msg);
                }
            });
            SendService.getServices().receive();
            SendService.getServices().initMessage();

            thumbAdapter.setDatas(boardBean.getDataList());
            thumbAdapter.setSelectPosition(boardBean.getCurrentBoardIndex());
            lvBoard.setSelection(boardBean.getCurrentBoardIndex());
            lvBoard.smoothScrollToPositionFromTop(boardBean.getCurrentBoardIndex(), 0);

            viewMarkMain.setPages(boardBean.getDataList().size(), boardBean.getCurrentBoardIndex());
            // Old fragments are dropped and a fresh set is given to a new adapter, so a repeated
            // board event starts every page from new board data.
            if (boardFragments != null) {
                boardFragments.clear();
                boardFragments = null;
            }
            boardFragments = new ArrayList<>();
            for (int i = 0; i < boardBean.getDataList().size(); i++) {
                MarkBoardDetailFragment fragment = MarkBoardDetailFragment.newInstance(boardBean.getDataList().get(i));
                boardFragments.add(fragment);
            }
            FragmentManager fragmentManager = getSupportFragmentManager();
            detailAdapter = new MarkBoardDetailAdapter(fragmentManager, boardFragments);
            vpBoard.setAdapter(detailAdapter);
            vpBoard.setCurrentItem(boardBean.getCurrentBoardIndex());
            currentFragment = (MarkBoardDetailFragment) boardFragments.get(boardBean.getCurrentBoardIndex());

            // requestList holds every board with no local file. requestList2 holds missing boards
            // from the current index up to 5 boards on, clamped to the list size. For example,
            // current 8 with 10 boards checks 8 and 9. Both lists are sent once connected.
            List<MarkImageRequest> requestList = getImage(0);
            List<MarkImageRequest> requestList2 = new ArrayList<>();
            int lastPos = (boardBean.getCurrentBoardIndex() + 5) > boardBean.getDataList().size
                    () ? boardBean.getDataList().size() : (boardBean.getCurrentBoardIndex() + 5);
            // The loading dialog can close at once when the current board's image is already on
            // disk, even if other images are still missing.
            if (MarkFileUtils.isFileExit(thumbAdapter.getItem(boardBean.getCurrentBoardIndex()))) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
            }
            for (int i = boardBean.getCurrentBoardIndex(); i < lastPos; i++) {
                if (!MarkFileUtils.isFileExit(thumbAdapter.getItem(i))) {
                    requestList2.add(new MarkImageRequest(thumbAdapter.getItem(i).getIndex(), thumbAdapter.getItem(i).getBoardId()));
                }
            }
            // No missing images means no image service is started, and the dialog is closed here.
            if (requestList == null || requestList.isEmpty()) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
            } else {
                if (boardService == null) {
                    boardService = new MarkBoardService(AppData.getData().getCurrentClass().getClassIp(), boardBean.getImageListenerPort());
                }
                boardService.setDataList(boardBean.getDataList());
                boardService.setOnConnectListener(new MarkBoardService.OnConnectListener() {
                    // Image requests are only sent after the image channel connects, so the PC has
                    // a listener for the files.
                    @Override
                    public void onConnect() {
                        Log.e(TAG, "CommandProtocol.GetMarkBoardImages 634 810");
                        sendData(GsonUtils.getByte(CommandProtocol.GetMarkBoardImages, requestList));
                        sendData(GsonUtils.getByte(CommandProtocol.GetMarkBoardImages, requestList2));
                    }

                    @Override
                    public void onDisConnect() {
                    }

                    @Override
                    public void onDownloadSuccess(int index) {
                        Log.e(TAG, "onDownloadSuccess.........: " + index);
                        thumbAdapter.notifyDataSetChanged();
                        if (vpBoard.getCurrentItem() == index) {
                            MarkBoardDetailFragment fragment = (MarkBoardDetailFragment) boardFragments.get(index);
                            fragment.initData();
                        }
                        detailAdapter.notifyDataSetChanged();
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                    }
                });
                boardService.startConnect();
            }
        }
    }

    /**
     * Drops the message when no fragment is current yet.
     */
    private void dealUDPReceiveData(String udpData) {
        if (currentFragment != null) {
            currentFragment.dealUDPReceiveData(udpData);
        }
    }

    /**
     * Collects boards from pageIndex to the end that have no local file. A pageIndex at or past
     * the size gives an empty list. It needs boardBean to be set.
     */
    public List<MarkImageRequest> getImage(int pageIndex) {
        List<MarkImageRequest> requestList = new ArrayList<>();
        for (int i = pageIndex, size = boardBean.getDataList().size(); i < size; i++) {
            MarkBoardImageBean bean = boardBean.getDataList().get(i);
            if (!MarkFileUtils.isFileExit(bean)) {
                requestList.add(new MarkImageRequest(bean.getIndex(), bean.getBoardId()));
            }
        }
        Log.i(TAG, "getImage: requestList.size=" + requestList.size());
        return requestList;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MarkBoardPageBean boardPageBean) {
        if (boardBean != null) {
            boardBean.setCurrentBoardId(boardPageBean.getCurrentBoardId());
            boardBean.setCurrentBoardIndex(boardPageBean.getCurrentBoardIndex());
            vpBoard.setCurrentItem(boardBean.getCurrentBoardIndex());
            viewMarkMain.setPages(boardBean.getDataList().size(), boardBean.getCurrentBoardIndex());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MarkErrorMessage errorMessage) {
        if (errorMessage != null) {
            toast(errorMessage.getResultMsg());
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            finish();
        }
    }

    /**
     * Shows the back button, arrows and toolbar, but leaves the thumbnail list hidden.
     */
    private Runnable touchUpRunnable = new Runnable() {
        @Override
        public void run() {
            tvBack.setVisibility(View.VISIBLE);
            viewLeft.setVisibility(View.VISIBLE);
            viewRight.setVisibility(View.VISIBLE);
            viewMarkMain.setVisibility(View.VISIBLE);
        }
    };

    /**
     * Cancels any pending reveal first so a delayed touchUpRunnable cannot show the controls
     * during a touch.
     */
    public void onTouchDown() {
        if (mHandler == null)
            mHandler = new Handler();
        mHandler.removeCallbacks(touchUpRunnable);
        tvBack.setVisibility(View.INVISIBLE);
        viewLeft.setVisibility(View.INVISIBLE);
        viewRight.setVisibility(View.INVISIBLE);
        lvBoard.setVisibility(View.INVISIBLE);
        viewMarkMain.setVisibility(View.INVISIBLE);
    }

    /**
     * With delay, an earlier pending reveal is cancelled so at most one runs 300 ms after the last
     * touch. Without delay it is queued at once and nothing is cancelled.
     */
    public void onTouchUp(boolean delay) {
        if (mHandler == null)
            mHandler = new Handler();
        if (delay) {
            mHandler.removeCallbacks(touchUpRunnable);
            mHandler.postDelayed(touchUpRunnable, 300);
        } else {
            mHandler.post(touchUpRunnable);
        }
    }

    /**
     * Fits the board's aspect ratio into the screen with integer arithmetic. For example, a
     * 1920x1080 board on a 1920x1200 screen is wider, so it gets 1920x1080, leaving 120 rows and
     * giving rootPaddingTop 60 and rootPaddingLeft 0. It then re-lays the controls and shows them.
     */
    private void calculatePadding(int width, int height) {
        int w = ViewUtil.screen_w(mInstance);
        int h = ViewUtil.screen_h(mInstance);
        /* 计算 等比缩放 后的宽高 */
        float mScale_rate = (float) width / (float) height;
        float w_size = (float) w / (float) h;
        int screen_w = 0;
        int screen_h = 0;
        if (mScale_rate > w_size) {
            screen_w = w;
            screen_h = (w * height) / width;
        } else {
            screen_h = h;
            screen_w = (h * width) / height;
        }

        /* 计算剩余高度 剩余宽度 */
        int remainH = h - screen_h;
        int remainW = w - screen_w;
        rootPaddingLeft = remainW / 2;
        rootPaddingTop = remainH / 2;
        resetViewSize();
        tvBack.setVisibility(View.VISIBLE);
        viewMarkMain.setVisibility(View.VISIBLE);
        viewLeft.setVisibility(View.VISIBLE);
        viewRight.setVisibility(View.VISIBLE);
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventPcControl eventPcControl) {
        Log.e(TAG, "onEventMainThread: EventPcControl"+eventPcControl.isPcControled()+isPcControledNeedFinish);
        if(eventPcControl!=null){
            if(eventPcControl.isPcControled()){
                CCToast.toastOnce(R.string.pc_controlled_please_not_control);
                myFinish();
            }
        }
    }
}
