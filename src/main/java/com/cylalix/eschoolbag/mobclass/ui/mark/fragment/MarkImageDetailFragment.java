/*
 * Shows one blackboard image in a CanvasView for annotation. It sends the view's pen, zoom and
 * laser callbacks out as JSON through SendService, and applies incoming JSON events back to the
 * same view. newInstance puts the bean in the arguments and initWidget reads it back, so initData
 * needs both bindWidget and initWidget to have run first. The image is decoded from a local file,
 * or loaded with Glide when decoding fails, then scaled to the bean's board size and rotated.
 * Outgoing events share one running index, and incoming events use lastIndex to drop stale moves.
 */
package com.cylalix.eschoolbag.mobclass.ui.mark.fragment;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.Gson;
import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.ui.fragment.JFragment;
import com.cylalix.eschoolbag.mobclass.ui.mark.MarkImageActivity;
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

/**
 * 小黑板图片批注fragment
 */
public class MarkImageDetailFragment extends JFragment implements CanvasListener {


	private CanvasView markView;

	/**
	 * Read from the arguments in initWidget; it stays null without arguments, and then initData
	 * loads nothing.
	 */
	private MarkBoardImageBean imageBean;

	// Sequence number attached to each outgoing event
	private int index = 0;
	// Index of the last received status-0 event; older status-2 events are dropped
	private int lastIndex = 0;


	/**
	 * The bean is stored under the key "MarkBoardImageBean", which initWidget reads back, so both
	 * places must use the same key.
	 */
	public static MarkImageDetailFragment newInstance(MarkBoardImageBean bean) {

		MarkImageDetailFragment fragment = new MarkImageDetailFragment();
		Bundle args = new Bundle();
		args.putSerializable("MarkBoardImageBean", bean);
		fragment.setArguments(args);
		return fragment;
	}


	@Override
	public int initRootView() {
		return R.layout.item_mark_board_detail;
	}

	@Override
	public void bindWidget(View view) {
		markView = (CanvasView) view.findViewById(R.id.mark_view);
		markView.setListener(this);
		// The canvas spans the full screen width, and its height comes from ViewUtil.y applied to
		// 1080.
		ViewGroup.LayoutParams params = markView.getLayoutParams();
		params.width = ViewUtil.screen_w(mInstance);
		params.height = ViewUtil.y(mInstance, 1080);

		markView.setLayoutParams(params);

	}

	@Override
	public void initWidget() {

		Bundle bundle = getArguments();
		if (bundle != null) {
			imageBean = (MarkBoardImageBean) bundle.getSerializable("MarkBoardImageBean");
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}


	@Override
	public void initData() {

		if (imageBean != null) {

			Log.i(TAG, "initData: imageBean : " + imageBean.toString());
			// Loading only goes ahead when MarkFileUtils reports the board file present; the file
			// is then found by the board's MD5 name.
			if (MarkFileUtils.isFileExit(imageBean)) {
				File boardFile = MarkFileUtils.getFileByName(imageBean.getBoardMD5());

				CCLog.d(TAG, "initData: boardFile = " + boardFile.getPath());

				Bitmap bitmap = ImageUtils.createBitmapFromPath(boardFile.getPath(), mInstance);
				// When direct decoding returns null, Glide loads the same file asynchronously, and
				// the bitmap and rotation are set in its callback instead.
				if (bitmap == null) {
					Log.e(TAG, "initData: createBitmapFromPath fail, bitmap is null");
					Glide.with(getContext())
							.asBitmap()
							.load(boardFile)
							.placeholder(R.drawable.icon_resource_photo)
							.into(new CustomTarget<Bitmap>() {
								@Override
								public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
									// The copy is what getScaleBitmap may recycle, so the bitmap
									// Glide delivered is never recycled here.
									markView.setBitmap(getScaleBitmap(resource.copy(Bitmap.Config.ARGB_8888, false)));
									markView.setRotateDegree(imageBean.getBoardRotation());
								}

								@Override
								public void onLoadCleared(Drawable placeholder) {

								}

							});
				} else {
					CCLog.e(TAG, "initData:setBitmap.................... ");
					markView.setBitmap(getScaleBitmap(bitmap));
					markView.setRotateDegree(imageBean.getBoardRotation());
				}
			}
		} else {
			CCLog.e(TAG, "initData: boardFile ==null ");
		}

	}

	/**
	 * Scales width and height independently to the board size, so the aspect ratio can change. For
	 * example, a 2000x1000 bitmap on a 1920x1080 board gives ratios 0.96 and 1.08 and a 1920x1080
	 * result. Callers must not use the passed bitmap afterwards, since it may be recycled.
	 */
	private Bitmap getScaleBitmap(Bitmap bitmap) {
		float scaleRatioWidth = (float) imageBean.getBoardWidth() / (float) bitmap.getWidth();
		float scaleRatioHeight = (float) imageBean.getBoardHeight() / (float) bitmap.getHeight();

		Matrix matrix = new Matrix();
		matrix.postScale(scaleRatioWidth, scaleRatioHeight);
		Bitmap adaptedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		// If both ratios are 1, createBitmap can hand back the same instance, and recycling it
		// would destroy the returned bitmap, hence the identity check.
		if (bitmap != null && !bitmap.isRecycled() && adaptedBitmap != bitmap) {
			bitmap.recycle();
		}
		return adaptedBitmap;
	}


	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (markView != null) {
			markView.release();
		}

		// Also drops Glide's in-memory cache, since board bitmaps can be large.
		Glide.get(mInstance).clearMemory();
	}

	@Override
	protected void onVisible() {
		super.onVisible();
		if (imageBean != null) {
			Log.i(TAG, "onVisible: imageBean : " + imageBean.toString());
		}
	}

	@Override
	protected void onInvisible() {
		super.onInvisible();
		if (imageBean != null) {
			Log.i(TAG, "onInvisible: imageBean : " + imageBean.toString());
		}
	}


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

	/**
	 * Unlike the other forwarding methods, this one checks markView, so calling it before
	 * bindWidget does nothing.
	 */
	public void reset() {
		if (markView != null) {

			markView.reset();
		}
	}

	@Override
	public void onZoom(int statu, float scale, float offx, float offy, float w, float h) {

		// The zoom offset travels as a MarkPoint, and the color is fixed at "ff0000". The
		// post-increment gives each outgoing event the next sequence number.
		MarkMouseInfo info = new MarkMouseInfo(scale, 0, statu, (int) w, (int) h, "ff0000", 0, 0, new MarkPoint(offx, offy), null, null, index++);
		String mouseInfo = new Gson().toJson(info);
		Log.d(TAG, "onZoom: " + mouseInfo);
		SendService.getServices().send(mouseInfo.getBytes());


	}

	@Override
	public void onPen(int statu, float scale, float w, float h, MarkPoint to, List<MarkPoint> points, int sort) {

		// Pen events carry the view's current paint color and the path sort order supplied by the
		// view.
		String color = markView.getmPaintColorStr();

		MarkMouseInfo info = new MarkMouseInfo(scale, 0, statu, (int) w, (int) h,
				color, 0, 0, null, to, points, index++);
		info.setPathSort(sort);
		String mouseInfo = new Gson().toJson(info);
		Log.d(TAG, "onPen: " + mouseInfo);
		SendService.getServices().send(mouseInfo.getBytes());

	}


	@Override
	public void onLaser(int statu, float x, float y) {
		// Laser events always report a scale of 1.
		MarkMouseInfo info = new MarkMouseInfo(statu, new MarkPoint(x, y), index++);
		info.setScale(1f);
		String mouseInfo = new Gson().toJson(info);
		Log.d(TAG, "onLaser: " + mouseInfo);
		SendService.getServices().send(mouseInfo.getBytes());// 发送指令
	}


	@Override
	public void onTouchDown() {

	}

	@Override
	public void onTouchUp(boolean clear) {

	}

	public int getPathSort() {

		return markView.getPathSort();
	}

	@Override
	public void onNextPage() {
		((MarkImageActivity) getActivity()).nextPage();
	}

	@Override
	public void onLastPage() {
		((MarkImageActivity) getActivity()).lastPage();
	}

	/**
	 * Applies a remote event to the canvas. Empty input is ignored. Only status 2 events can be
	 * dropped: after a status 0 with index 10 sets lastIndex to 10, a status 2 with index 7 is
	 * discarded while one with index 12 is drawn. Events with other statuses always reach recvPen.
	 */
	public void dealUDPReceiveData(final String receiveJson) {

		Log.d(TAG, "dealUDPReceiveData: " + receiveJson);

		if (TextUtils.isEmpty(receiveJson)) {
			return;
		}

		MarkMouseInfo info = new Gson().fromJson(receiveJson, MarkMouseInfo.class);
		if (info != null) {
			if (info.getStatus() == 2 && info.getIndex() < lastIndex) {
				return;
			}
			if (info.getStatus() == 0) {
				lastIndex = info.getIndex();
			}

			markView.recvPen(info);

		}
	}

	public float getScale() {
		return markView.getScale();
	}


	public float getOffX() {
		return markView.getTransX();
	}


	public float getOffY() {
		return markView.getTransY();
	}

	public int getRotate() {
		return markView.getRotateDegree();
	}

	/**
	 * Rotates the view first, then reports the new degree together with the board id to
	 * MarkImageActivity, so the host activity receives the board's current rotation.
	 */
	public void addRotate() {
		markView.addDegree();
		setBoardRatation(markView.getRotateDegree());
	}

	public void setBoardRatation(float degree) {
		((MarkImageActivity) getActivity()).setBoardRotation(imageBean.getBoardId(), degree);
	}
}
