/*
 * Shows a single board image on a CanvasView and keeps it in step with a remote peer. Local zoom,
 * pen and laser callbacks from the view are each wrapped in a MarkMouseInfo stamped with a rising
 * index, serialized with Gson and sent through SendService. dealUDPReceiveData parses incoming
 * JSON and replays it on the same view. Page turns and touch start and end are passed on to the
 * hosting MarkBoardActivity. initData needs bindWidget and initWidget to have set markView and
 * imageBean first.
 */
package com.cylalix.eschoolbag.mobclass.ui.mark.fragment;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.Gson;
import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.ui.fragment.JFragment;
import com.cylalix.eschoolbag.mobclass.ui.mark.MarkBoardActivity;
import com.cylalix.eschoolbag.mobclass.ui.mark.bean.MarkBoardImageBean;
import com.cylalix.eschoolbag.mobclass.ui.mark.service.MarkFileUtils;
import com.cylalix.eschoolbag.mobclass.ui.mark.service.MarkMouseInfo;
import com.cylalix.eschoolbag.mobclass.ui.mark.service.MarkPoint;
import com.cylalix.eschoolbag.mobclass.ui.mark.service.SendService;
import com.cylalix.eschoolbag.mobclass.ui.mark.view.markview.CanvasListener;
import com.cylalix.eschoolbag.mobclass.ui.mark.view.markview.CanvasModel;
import com.cylalix.eschoolbag.mobclass.ui.mark.view.markview.CanvasView;
import com.cylalix.count.util.CCLog;
import com.cylalix.eschoolbag.mobclass.util.ImageUtils;
import com.cylalix.eschoolbag.mobclass.util.ViewUtil;

import java.io.File;
import java.util.List;

public class MarkBoardDetailFragment extends JFragment implements CanvasListener {
    private CanvasView markView;
    private MarkBoardImageBean imageBean;
    /**
     * Counter stamped on every outgoing message and incremented after each use, so the first
     * message sent carries 0.
     */
    private int index =0;
    /**
     * Index of the latest received message with status 0; later status-2 messages below it are
     * dropped in dealUDPReceiveData.
     */
    private int lastIndex = 0;

    /**
     * The bean travels as a Serializable fragment argument, so it comes back with the arguments
     * when the fragment is recreated; initWidget reads it under the same key.
     */
    public static MarkBoardDetailFragment newInstance(MarkBoardImageBean markBoardImageBean) {
        MarkBoardDetailFragment fragment = new MarkBoardDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("MarkBoardImageBean", markBoardImageBean);
        fragment.setArguments(bundle);
        return fragment;
    }
    @Override
    public int initRootView() {
        return R.layout.item_mark_board_detail;
    }

    @Override
    public void bindWidget(View mRoot) {
        markView = (CanvasView) mRoot.findViewById(R.id.mark_view);
        markView.setListener(this);
        ViewUtil.match(mInstance,markView);
    }

    @Override
    public void initWidget() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Without arguments imageBean stays null and initData then draws nothing.
            imageBean = (MarkBoardImageBean) bundle.getSerializable("MarkBoardImageBean");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void initData() {
        if(imageBean != null) {
            markView.setBoardId(imageBean.getBoardId());
            Log.i(TAG, "initData: imageBean : " + imageBean.toString());
            // Only a locally cached board file is drawn; with no file the canvas gets no bitmap.
            if (MarkFileUtils.isFileExit(imageBean)) {
                File boardFile = MarkFileUtils.getFileByName(imageBean.getBoardMD5());
                CCLog.i(TAG, "initData: boardFile = "+boardFile.getPath());

                Bitmap bitmap = ImageUtils.createBitmapFromPath(boardFile.getPath(), mInstance);
                // Glide is the fallback when the direct decode returns null, and its result
                // arrives later on the callback.
                if (bitmap == null) {
                    Log.i(TAG, "initData: createBitmapFromPath fail, bitmap is null");
                    Glide.with(getContext()).asBitmap().load(boardFile).into(new CustomTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            // getScaleBitmap recycles its input, so a copy is passed in and the
                            // bitmap Glide handed over is left to Glide.
                            markView.setBitmap(getScaleBitmap(resource.copy(Bitmap.Config.ARGB_8888, false)));
                        }

                        @Override
                        public void onLoadCleared(Drawable placeholder) {

                        }
                    });
                } else {
                    markView.setBitmap(getScaleBitmap(bitmap));
                }
            }
        }
    }

    /**
     * Stretches the bitmap to the board's stored width and height, scaling each axis on its own;
     * for a 960x540 image on a 1920x1080 board both factors are 2.0 and the result is 1920x1080.
     */
    private Bitmap getScaleBitmap(Bitmap bmp){
        float scaleX = imageBean.getBoardWidth() / (float) bmp.getWidth();
        float scaleY = imageBean.getBoardHeight() / (float) bmp.getHeight();

        Matrix matrix = new Matrix();
        matrix.postScale(scaleX,scaleY);
        Bitmap result = Bitmap.createBitmap(bmp,0,0,bmp.getWidth(),bmp.getHeight(),matrix,true);
        // createBitmap can return the source itself when nothing changes, so the input is recycled
        // only when a new bitmap was made.
        if(bmp != null && bmp != result && !bmp.isRecycled()){
            bmp.recycle();
        }
        return result;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (markView != null) {
            markView.release();
        }
        // Clears Glide's whole in-memory cache, not only this fragment's images.
        Glide.get(mInstance).clearMemory();
    }

    @Override
    protected void onVisible() {
        super.onVisible();
        if(imageBean != null) {
            Log.i(TAG, "onVisible: imageBean : " + imageBean.toString());
        }
    }

    @Override
    protected void onInvisible() {
        super.onInvisible();
        if(imageBean != null) {
            Log.i(TAG, "onInvisible: imageBean : " + imageBean.toString());
        }
    }


    /**
     * These delegates assume bindWidget already ran; unlike reset, they do not check markView for
     * null.
     */
    public void setModel(CanvasModel model) {
        markView.setModel(model);
    }

    public void cancelOneStep() {
        markView.clearOnce();
    }

    public void cancelAllStep() {
        markView.clearAll();
    }

    public void setPaintColor(String color) {
        markView.setPaintColor(color);
    }

    public void reset() {
        if (markView != null) {
            markView.reset();
        }
    }

    @Override
    public void onZoom(int status, float ratio, float x, float y, float totalWidth, float totalHeight) {
        // Zoom messages carry the focus point and a fixed colour; the JSON is sent as bytes in the
        // platform default charset.
        MarkMouseInfo info = new MarkMouseInfo(ratio, 0, status, (int) totalWidth, (int) totalHeight, "ff0000", 0, 0, new MarkPoint(x, y), null, null,index++);
        Gson gson = new Gson();
        String json = gson.toJson(info);
        Log.d(TAG, "onZoom: " + json);
        SendService.getServices().send(json.getBytes());
    }

    @Override
    public void onPen(int status, float ratio, float width, float height, MarkPoint point, List<MarkPoint> iPointArray, int pathSort) {
        String color = markView.getmPaintColorStr();
        MarkMouseInfo info = new MarkMouseInfo(ratio, 0, status, (int) width, (int) height, color, 0, 0, null, point, iPointArray,index++);
        info.setPathSort(pathSort);//绘图顺序号
        Gson gson = new Gson();
        String json = gson.toJson(info);
        Log.d(TAG, "onPen: " + json);
        SendService.getServices().send(json.getBytes());
    }

    @Override
    public void onLaser(int status, float x, float y) {
        MarkMouseInfo info = new MarkMouseInfo(status, new MarkPoint(x, y),index++);
        // Laser messages are sent with the scale fixed at 1.0.
        info.setScale(1.0f);
        Gson gson = new Gson();
        String json = gson.toJson(info);
        Log.d(TAG, "onLaser: " + json);
        SendService.getServices().send(json.getBytes());
    }

    /**
     * These four callbacks cast the host to MarkBoardActivity, so the fragment must be attached to
     * that activity or a ClassCastException follows.
     */
    @Override
    public void onTouchDown() {
        ((MarkBoardActivity) getActivity()).onTouchDown();
    }

    @Override
    public void onTouchUp(boolean flag) {
        ((MarkBoardActivity) getActivity()).onTouchUp(flag);
    }

    @Override
    public void onNextPage() {
        ((MarkBoardActivity) getActivity()).nextPage();
    }

    @Override
    public void onLastPage() {
        ((MarkBoardActivity) getActivity()).lastPage();
    }

    public int getPathSort() {
        return markView.getPathSort();
    }

    public void dealUDPReceiveData(final String data){
        Log.d(TAG, "dealUDPReceiveData: "+data);
        // Null or empty payloads are ignored before parsing; malformed JSON makes fromJson throw,
        // and nothing here catches it.
        if(TextUtils.isEmpty(data)){
            return;
        }
        Gson gson = new Gson();
        final MarkMouseInfo infoUDP = gson.fromJson(data, MarkMouseInfo.class);
        if(infoUDP !=null){
            // Stale status-2 messages are discarded: after a status-0 message with index 40, a
            // status-2 message with index 37 is skipped while index 41 is drawn.
            if(infoUDP.getStatus() == 2 && infoUDP.getIndex()<lastIndex){
                return;
            }
            // Each status-0 message resets the baseline, even to a smaller index than before.
            if(infoUDP.getStatus() == 0){
                lastIndex = infoUDP.getIndex();
            }
            markView.recvPen(infoUDP);
        }
    }
}
