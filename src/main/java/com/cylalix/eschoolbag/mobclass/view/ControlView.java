/*
 * Builds the teacher's board control strip. It inflates a layout and wires its buttons to an
 * OnControlListener supplied by the owner, so each tap becomes a callback such as onNext, onSend
 * or onIndex. Most taps go through ButtonClickutil.isFastDoubleClick, which shows a toast instead
 * of calling back when pressed too quickly. A horizontal RecyclerView of pages and a
 * "current/total" label share one spot: touching either one shows the list, and a handler swaps
 * back to the label after three seconds. Callers push state in with setPages, then setIndex, and
 * with setBoardResource, which enables the resource buttons according to their counts.
 */
package com.cylalix.eschoolbag.mobclass.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cylalix.eschoolbag.mobclass.AppData;
import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.globle.NewVersion;
import com.cylalix.eschoolbag.mobclass.globle.OptConfig;
import com.cylalix.eschoolbag.mobclass.projection.ScreenBroadcastService;
import com.cylalix.eschoolbag.mobclass.service.model.EventBoardResource;
import com.cylalix.eschoolbag.mobclass.ui.activity.ResourceActivity;
import com.cylalix.eschoolbag.mobclass.ui.adapter.ControlAdapter;
import com.cylalix.eschoolbag.teachercontroller.util.ButtonClickutil;
import com.cylalix.eschoolbag.mobclass.util.CCToast;
import com.cylalix.eschoolbag.mobclass.util.ViewUtil;

/**
 * Subclasses supply setView. It runs inside this constructor, after every child view is found and
 * every listener is set, but before sizes are fitted. At that point the subclass's own field
 * initializers have not run yet, so setView must not rely on them.
 */
public abstract class ControlView extends RelativeLayout {

    private final String TAG = "ControlView";

    private View rootView;
    private View layoutPage;
    protected View layoutResource;

    protected TextView video;
    protected TextView pic;
    protected TextView resource;
    protected TextView pptlist;
    protected TextView tvPageIndex;
    protected RecyclerView listView;
    private LinearLayoutManager linearLayoutManager;

    protected MenuViewItem send;
    protected MenuViewItem next;
    protected MenuViewItem last;

    /**
     * Bound to the looper of the thread that constructs the view; it only ever carries the delayed
     * hidePageList task.
     */
    private Handler mHandler = new Handler();
    /**
     * Restores the collapsed state: the page list is hidden but keeps its layout space
     * (INVISIBLE), and the index label is shown in its place.
     */
    private Runnable hidePageList = new Runnable() {
        @Override
        public void run() {
            listView.setVisibility(View.INVISIBLE);
            tvPageIndex.setVisibility(View.VISIBLE);
        }
    };

    protected ControlAdapter mAdapter;
    /**
     * May stay null, and each listener-based handler checks it first, so taps before
     * setOnControlListener do nothing.
     */
    protected OnControlListener listener;

    public void setOnControlListener(OnControlListener l) {
        listener = l;
    }

    protected Context mContext;

    public ControlView(Context context) {
        this(context, null);
    }

    public ControlView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ControlView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }

    private void init() {
        // Inflated with a null parent and then added, so the root's own XML layout params are
        // dropped and it receives default params from this RelativeLayout.
        rootView = LayoutInflater.from(mContext).inflate(R.layout.view_control, null);
        addView(rootView);
        initView();
        // The order matters: initView must find the children before the subclass hook touches
        // them, and resetViewSize runs last so its fitted sizes and the added send label apply
        // after setView.
        setView();
        resetViewSize();
    }

    /**
     * 抽象方法，留调用
     */
    public abstract void setView();

    public void initView() {
        layoutResource = rootView.findViewById(R.id.layout_resource);
        video = rootView.findViewById(R.id.btn_video);
        pic = rootView.findViewById(R.id.btn_pic);
        resource = rootView.findViewById(R.id.tv_res);
        pptlist = rootView.findViewById(R.id.tv_pptlist);
        layoutPage = rootView.findViewById(R.id.layout_page);
        send = rootView.findViewById(R.id.btn_send);
        next = rootView.findViewById(R.id.btn_nextpage);
        last = rootView.findViewById(R.id.btn_lastpage);
        last.setBackgroundResource(R.drawable.drawable_board_last);
        listView = rootView.findViewById(R.id.hlv_pages);
        tvPageIndex = rootView.findViewById(R.id.tv_pageindex);
        tvPageIndex.setVisibility(INVISIBLE);


        send.setVibratorAble(false);
        // The button starts disabled at half alpha and stays that way until setBoardResource
        // reports a non-zero count.
        setResourceType(0);
        pptlist.setVisibility(INVISIBLE);

        setVideoType(0);
        setPicType(0);
        // When isLow240 is true, separate picture and video buttons are shown; otherwise a single
        // resource button replaces them. setBoardResource makes the same choice again.
        if (NewVersion.isLow240()){
            pic.setVisibility(VISIBLE);
            video.setVisibility(VISIBLE);
            resource.setVisibility(GONE);
        } else {
            pic.setVisibility(GONE);
            video.setVisibility(GONE);
            resource.setVisibility(VISIBLE);
        }
        pptlist.setVisibility(GONE);

        linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        listView.setLayoutManager(linearLayoutManager);
        mAdapter = new ControlAdapter(mContext);
        mAdapter.setCurColor("#4a6345");
        listView.setAdapter(mAdapter);
        // Returning false leaves the event to the RecyclerView so it still scrolls; each touch
        // only restarts the three-second display window.
        listView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                showPageList();
                return false;
            }
        });
        // A page tap only reports the adapter position; this view does not change the current page
        // itself, only setIndex does.
        mAdapter.setOnItemClickListener(new ControlAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                if (listener != null) {
                    if (!ButtonClickutil.isFastDoubleClick()) {
                        listener.onIndex(position);
                    } else {
                        CCToast.toastOnce(mContext.getString(R.string.click_too_fast2));
                    }
                }
            }
        });

        // Permission comes from the current class's authority code. INVISIBLE keeps the button's
        // space, so neighbouring views do not move when it is hidden.
        if (OptConfig.sendBroadAuthority(AppData.getData().getCurrentClass().getAuthorityCode())) {
            send.setVisibility(VISIBLE);
        } else {
            send.setVisibility(INVISIBLE);
        }
        send.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    if (!ButtonClickutil.isFastDoubleClick()) {
                        listener.onSend();
                    } else {
                        CCToast.toastOnce(mContext.getString(R.string.click_too_fast2));
                    }
                }
            }
        });
        // Long press has no fast-click guard and vibrates for 100 ms even with no listener.
        // Returning true consumes the gesture, so onSend does not also fire on release.
        send.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Vibrator vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
                vibrator.vibrate(100);
                if (listener != null) {
                    listener.onSendGroup();
                }
                return true;
            }
        });
        video.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    if (!ButtonClickutil.isFastDoubleClick()) {
                        listener.onVideo();
                    } else {
                        CCToast.toastOnce(mContext.getString(R.string.click_too_fast2));
                    }
                }
            }
        });
        pic.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    if (!ButtonClickutil.isFastDoubleClick()) {
                        listener.onPic();
                    } else {
                        CCToast.toastOnce(mContext.getString(R.string.click_too_fast2));
                    }
                }
            }
        });
        // Unlike the other buttons, this one bypasses the listener and opens ResourceActivity
        // directly. It refuses with a toast while screen projection recording is on.
        resource.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ScreenBroadcastService.isRecordOn){
                    CCToast.toastOnce(mContext.getString(R.string.please_stop_projection_first));
                    return;
                }
                mContext.startActivity(new Intent(mContext, ResourceActivity.class));
            }
        });
        // This button has no fast-click guard, so every tap reaches onPPTList.
        pptlist.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPPTList();
                }
            }
        });
        next.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    if (!ButtonClickutil.isFastDoubleClick()) {
                        listener.onNext();
                    } else {
                        CCToast.toastOnce(mContext.getString(R.string.click_too_fast2));
                    }
                }
            }
        });
        last.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    if (!ButtonClickutil.isFastDoubleClick()) {
                        listener.onLast();
                    } else {
                        CCToast.toastOnce(mContext.getString(R.string.click_too_fast2));
                    }
                }
            }
        });
        // Tapping the label swaps it for the page list in the same way a touch on the list does.
        tvPageIndex.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showPageList();
            }
        });
        // Sets the final start state: the label shows "1/N" from the adapter's current count (for
        // example "1/0" when empty), and the list stays hidden until touched.
        String str = "1/" + mAdapter.getItemCount();
        tvPageIndex.setText(str);
        listView.setVisibility(INVISIBLE);
        tvPageIndex.setVisibility(VISIBLE);
        setResourceType(0);
    }

    public void reset() {
    }

    protected void setBackGroundColor(int color) {
        rootView.setBackgroundColor(color);

    }

    public void setSendVisibility(int visibility) {
    }

    /**
     * Negative sizes are clamped to 0, and zero hides the label. A non-zero size neither updates
     * the label text nor shows it; a following setIndex does both.
     */
    public void setPages(int size) {
        Log.d(TAG, "setPages: size="+size);
        if (size < 0) {
            size = 0;
        }
        if (size == 0) {
            tvPageIndex.setVisibility(INVISIBLE);
        }
        mAdapter.setSize(size);
    }

    public void setIndex(int index) {
        Log.d(TAG, "setIndex: index="+index);
        // Clamps the index to the last page: with 10 pages, 12 becomes 9 and the label reads
        // "10/10". With no pages the clamp yields -1, and the method returns without changing
        // anything.
        if (index > mAdapter.getItemCount() - 1) {
            index = mAdapter.getItemCount() - 1;
        }
        if (index == -1) {
            return;
        }
        mAdapter.setCurIndex(index);
        try {
            Log.d(TAG, "setIndex: firstPosition="+linearLayoutManager.findFirstCompletelyVisibleItemPosition()
                    +" lastPosition="+linearLayoutManager.findLastCompletelyVisibleItemPosition());
            // The offset is half the screen width less a scaled 50, measured from the list's start
            // edge to the target item, which lands it near the middle. Scroll errors are printed
            // and ignored so the label still updates.
            int x = ViewUtil.screen_w(mContext) / 2 - ViewUtil.x(mContext, 50);
            linearLayoutManager.scrollToPositionWithOffset(index, x);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String str = (index + 1) + "/" + mAdapter.getItemCount();
        if (mAdapter.getItemCount() == 0) {
            tvPageIndex.setVisibility(INVISIBLE);
        } else {
            tvPageIndex.setText(str);
            // While the page list is showing, only the text changes; hidePageList reveals the
            // label later.
            if (listView.getVisibility() != VISIBLE) {
                tvPageIndex.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * Sizes and margins are given in design units and converted by ViewUtil; for example, next
     * becomes a 320 by 320 square in those units.
     */
    public void resetViewSize() {
        ViewUtil.size_fit_x(mContext, 750, 644, layoutPage);
        ViewUtil.margins_fit_x(mContext, 0, 37, 0, 0, layoutPage);
        ViewUtil.size_fit_x(mContext, 320, 320, next);
        ViewUtil.size_fit_x(mContext, 178, 160, send);
        ViewUtil.margins_fit_x(mContext, -16, 0, 0, 0, send);
        // Adds a white two-line text label inside the send item, centred through FrameLayout
        // params.
        TextView tv = new TextView(mContext);
        tv.setText("发送\n板书");
        tv.setTextColor(Color.parseColor("#ffffff"));
        ViewUtil.font(mContext, 30, tv);
        FrameLayout.LayoutParams labelParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        labelParams.gravity = Gravity.CENTER;
        tv.setLayoutParams(labelParams);
        send.addView(tv);
        ViewUtil.size_fit_x(mContext, 199, 176, last);
        ViewUtil.margins_fit_x(mContext, 0, -6, 0, 0, last);
        ViewGroup.MarginLayoutParams resourceParams = (MarginLayoutParams) layoutResource.getLayoutParams();
        // The resource column width is half of the screen width left beside the fitted 320-unit
        // next button. For example, if fit_x returned 320 px on a 1080 px screen, the width would
        // be (1080 - 320) / 2 = 380.
        resourceParams.width = (ViewUtil.screen_w(mContext) - ViewUtil.fit_x(mContext, 320)) / 2;
        layoutResource.setLayoutParams(resourceParams);
        ViewUtil.margins_fit_x(mContext, 0, 117, 0, 0, layoutResource);
        ViewUtil.size_fit_x(mContext, 160, 160, pic);
        ViewUtil.margins_fit_x(mContext, 0, 0, 0, 20, pic);
        ViewUtil.font(mContext, 30, pic);
        ViewUtil.size_fit_x(mContext, 160, 160, video);
        ViewUtil.margins_fit_x(mContext, 0, 0, 0, 20, video);
        ViewUtil.font(mContext, 30, video);
        ViewUtil.size_fit_x(mContext, 160, 160, resource);
        ViewUtil.margins_fit_x(mContext, 0, 0, 0, 20, resource);
        ViewUtil.font(mContext, 30, resource);
        ViewUtil.size_fit_x(mContext, 160, 160, pptlist);
        ViewUtil.margins_fit_x(mContext, 0, 0, 0, 20, pptlist);
        ViewUtil.font(mContext, 30, pptlist);
        ViewUtil.size_fit_x(mContext, 0, 100, listView);
        ViewUtil.size_fit_x(mContext, 100, 60, tvPageIndex);
        ViewUtil.font(mContext, 24, tvPageIndex);
    }

    /**
     * Callbacks raised by the strip's buttons and page list. onPPTIndex, onPPTNext and onPPTLast
     * are not raised anywhere in this class.
     */
    public interface OnControlListener {

        void onIndex(int index);

        void onVideo();

        void onPic();

        void onNext();

        void onLast();

        void onSend();

        void onSendGroup();

        void onPPTList();

        void onPPTIndex(int index);

        void onPPTNext();

        void onPPTLast();
    }

    public void setBoardResource(EventBoardResource boardResource) {
        // A null resource leaves the buttons unchanged. Type codes 2 and 3 both count as video,
        // and code 6 is in no total. For example, 2 of type 1, 1 of type 2 and 3 of type 3 give 2
        // pictures and 4 videos on older versions, or a resource total of 6 otherwise.
        if (boardResource != null) {
            int numPic = boardResource.getTypeNum(1);
            int numVideo = boardResource.getTypeNum(2) + boardResource.getTypeNum(3);
            int numTxt = boardResource.getTypeNum(4);
            int numPdf = boardResource.getTypeNum(5);
            int numOther = boardResource.getTypeNum(7);
            if (!NewVersion.isLow240()){
                pic.setVisibility(GONE);
                video.setVisibility(GONE);
                resource.setVisibility(VISIBLE);
                setResourceType(numPic+numVideo+numTxt+numPdf+numOther);
            } else {
                pic.setVisibility(VISIBLE);
                video.setVisibility(VISIBLE);
                resource.setVisibility(GONE);
                setPicType(numPic);
                setVideoType(numVideo);
            }
        }
    }

    /**
     * Disables all three buttons whichever set is visible; visibility itself is left unchanged.
     */
    public void hideBoardResource(){
        setPicType(0);
        setVideoType(0);
        setResourceType(0);
    }

    private void setPicType(int size) {
        // Any non-zero count, even a negative one, enables the button at full alpha; zero disables
        // it at half alpha.
        pic.setEnabled(size != 0);
        pic.setAlpha(size != 0 ? 1f : 0.5f);
    }

    private void setVideoType(int size) {
        video.setEnabled(size != 0);
        video.setAlpha(size != 0 ? 1f : 0.5f);
    }

    private void setResourceType(int size) {
        resource.setEnabled(size != 0);
        resource.setAlpha(size != 0 ? 1f : 0.5f);
    }

    public void notifyDataSetChanged(){
        if (mAdapter != null){
            // Rebinds the page items without touching the index label or the current index.
            mAdapter.notifyDataSetChanged();
        }
    }

    private void showPageList(){
        listView.setVisibility(VISIBLE);
        tvPageIndex.setVisibility(INVISIBLE);
        // Removing the pending hide first means repeated touches never stack timers: the list
        // stays up for three seconds after the latest touch.
        mHandler.removeCallbacks(hidePageList);
        mHandler.postDelayed(hidePageList, 3000);
    }

    public void showPPTList(){
        // The PPT list button is shown only when isLow240 is false, that is, with the single
        // resource button layout; hidePPTList hides it in either layout.
        if (!NewVersion.isLow240()){
            pptlist.setVisibility(VISIBLE);
        }
    }

    public void hidePPTList(){
        pptlist.setVisibility(GONE);
    }
}
