/*
 * Starts a spotlight session on the PC and lets the teacher switch its shape between rectangle and
 * circle. initView shows a loading dialog and sends StartMark; a MarkBoardBean reply sets up
 * SendService with the class IP and the board's operation port, closes the dialog and sends a
 * MarkBoardState with type 0, while a MarkErrorMessage reply shows its text and closes the screen.
 * Each shape change updates the icons' selected state and sends a new MarkBoardState. onDestroy
 * sends EndMark to close the session.
 */
package com.cylalix.eschoolbag.mobclass.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylalix.eschoolbag.mobclass.AppData;
import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.analytics.EventAgent;
import com.cylalix.eschoolbag.mobclass.analytics.EventID;
import com.cylalix.eschoolbag.mobclass.globle.NewVersion;
import com.cylalix.eschoolbag.mobclass.service.CommandProtocol;
import com.cylalix.eschoolbag.mobclass.service.mainsocket.MainSocket;
import com.cylalix.eschoolbag.mobclass.ui.dialog.LoadingDialog;
import com.cylalix.eschoolbag.mobclass.ui.mark.bean.MarkBoardBean;
import com.cylalix.eschoolbag.mobclass.ui.mark.bean.MarkErrorMessage;
import com.cylalix.eschoolbag.mobclass.ui.mark.bean.MarkStartBean;
import com.cylalix.eschoolbag.mobclass.ui.mark.bean.MarkTypeBean;
import com.cylalix.eschoolbag.mobclass.ui.mark.service.SendService;
import com.cylalix.eschoolbag.mobclass.util.GsonUtils;
import com.cylalix.eschoolbag.mobclass.util.ViewUtil;
import com.cylalix.eschoolbag.mobclass.util.blur.Blur;
import com.cylalix.eschoolbag.mobclass.view.spotlight.SpotLightView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 聚光灯
 */
public class SpotLightActivity extends BaseActivity
{

	private View viewRoot;
	private View viewTitle;
	private View viewBack;
	private TextView tvTitle;
	private SpotLightView spotLightView;
	
	private View layoutShape;
	private ImageView ivCircle;
	private ImageView ivRect;
	
	private int defaultLight = 0;//默认：矩形
	/**
	 * Current shape: 0 selects the rectangle icon, 1 the circle; setLightType treats any non-zero
	 * value as circle.
	 */
	private int lightIndex = 0;
	private MarkBoardBean boardBean;
	private int model = 0;
	private LoadingDialog loadingDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_spotlight);
		EventAgent.onEvent(EventID.SPOTLIGHT);
	}

	@Override
	protected void initParams()
	{
		model = getIntent().getIntExtra("model", 0);
	}
	
	@Override
	protected void initView()
	{
		viewRoot = findViewById(R.id.layout_root);
		Blur.display(mInstance,viewRoot);
		viewTitle = findViewById(R.id.layout_title);
		viewBack = findViewById(R.id.view_back);
		viewBack.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				onBackPressed();
			}
		});
		tvTitle = (TextView) findViewById(R.id.tv_title);
		
		spotLightView = (SpotLightView) findViewById(R.id.view_spotlight);
		
		layoutShape = findViewById(R.id.layout_light_shape);
		ivCircle = (ImageView) findViewById(R.id.iv_circle);
		ivRect = (ImageView) findViewById(R.id.iv_rect);
		ivCircle.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				// The guard keeps a repeated tap on the active shape from sending the same state
				// again.
				if(lightIndex != 1)
				{
					lightIndex = 1;
					setLightType(lightIndex);
					sendData();
				}
			}
		});
		ivRect.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				if(lightIndex != 0)
				{
					lightIndex = 0;
					setLightType(lightIndex);
					sendData();
				}
			}
		});
		
		// Marks the rectangle as selected before any reply arrives, matching the initial
		// lightIndex of 0.
		setLightType(lightIndex);
		
		// Stays up until the PC answers with either a board or an error event.
		loadingDialog = new LoadingDialog(mInstance, R.style.Loading);
		loadingDialog.show();
		
		// The second MarkStartBean value depends on the PC version check: 0 when isLow250 holds, 3
		// otherwise.
		if (NewVersion.isLow250())
		{
			sendData(GsonUtils.getByte(CommandProtocol.StartMark,new MarkStartBean(1, 0)));
		}else{
			sendData(GsonUtils.getByte(CommandProtocol.StartMark,new MarkStartBean(1, 3)));
		}
	}
	
	@Override
	protected void resetViewSize()
	{
		ViewUtil.titleHeight(mInstance, viewTitle);
		ViewUtil.font(mInstance, 34, tvTitle);
		
		ViewUtil.size_y(mInstance, 0, 120, layoutShape);
		ViewUtil.size(mInstance, 80, 80, ivRect);
		ViewUtil.size(mInstance, 80, 80, ivCircle);
		ViewUtil.margins_y(mInstance, 50, 0, 0, 0, ivCircle);
	}
	
	private void setLightType(int type)
	{
		// Both icons are cleared first so exactly one ends up selected.
		ivCircle.setSelected(false);
		ivRect.setSelected(false);
		
		if(type == 0)
		{
			ivRect.setSelected(true);
		}else{
			ivCircle.setSelected(true);
		}
	}
	
	/**
	 * Unlike the inherited sendData(byte[]), this writes straight to MainSocket; the bean carries
	 * 3 and the current lightIndex as its setting type.
	 */
	private void sendData()
	{
		MarkTypeBean.SettingBean settingBean = new MarkTypeBean.SettingBean();
		settingBean.setType(lightIndex);
		MainSocket.getSocket().sendData(GsonUtils.getByte(CommandProtocol.MarkBoardState,new MarkTypeBean(3, settingBean)));
	}
	
	/***
	 *  启动画板返回命令
	 * @param markBoardBean
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(MarkBoardBean markBoardBean)
	{
		if(markBoardBean != null){
			boardBean = markBoardBean;
			// The port comes from the PC's reply, so SendService can only be set up here, after
			// StartMark has been answered.
			SendService.getServices().init(AppData.getData().getCurrentClass().getClassIp(),boardBean.getOperationListenerPort());
			if (loadingDialog != null)
			{
				loadingDialog.dismiss();
			}
			
			// Sends type 0 whatever lightIndex currently holds.
			MarkTypeBean.SettingBean settingBean = new MarkTypeBean.SettingBean();
			settingBean.setType(0);
			MainSocket.getSocket().sendData(GsonUtils.getByte(CommandProtocol.MarkBoardState,new MarkTypeBean(3, settingBean)));
		}
	}
	
	/***
	 *  错误消息：提示后退出
	 * @param bean
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(MarkErrorMessage bean)
	{
		if(bean != null){
			// The loading dialog is closed before finish() so it does not stay over the screen
			// being closed.
			toast(bean.getResultMsg());
			if (loadingDialog != null)
			{
				loadingDialog.dismiss();
			}
			finish();
		}
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		Blur.release();
		// Sent after super.onDestroy() on every exit path, including the one taken after an error
		// event.
		sendData(GsonUtils.getByte(CommandProtocol.EndMark));
	}
	
	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
	}


}
