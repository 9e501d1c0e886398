/*
 * Lists the distinct groups of the current class's students in a two-column grid and sends the ids
 * of the ones the teacher selects to the PC as a SendBoardToAllStudents request. The built
 * SendBoardGroups is kept in a field because a later MutualBean event from the PC is answered with
 * a response carrying the same groups. That event handler either asks for confirmation through a
 * dialog or replies directly, and it acts only while showMessageFlag is true, which onResume sets
 * and onPause clears. resetViewSize sizes the grid and its background from the group count, so it
 * relies on the group list being filled first.
 */
package com.cylalix.eschoolbag.mobclass.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cylalix.eschoolbag.mobclass.AppData;
import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.analytics.EventAgent;
import com.cylalix.eschoolbag.mobclass.analytics.EventID;
import com.cylalix.eschoolbag.mobclass.model.bean.GroupBean;
import com.cylalix.eschoolbag.mobclass.model.bean.MutualBean;
import com.cylalix.eschoolbag.mobclass.model.bean.SendBoardGroups;
import com.cylalix.eschoolbag.mobclass.service.CommandProtocol;
import com.cylalix.eschoolbag.mobclass.service.heartbeat.bean.ClassHeartBeatStudentBean;
import com.cylalix.eschoolbag.mobclass.ui.adapter.SendGroupAdapter;
import com.cylalix.eschoolbag.mobclass.ui.dialog.CommonCallback;
import com.cylalix.eschoolbag.mobclass.ui.dialog.CommonDialog;
import com.cylalix.count.util.CCLog;
import com.cylalix.eschoolbag.mobclass.util.DialogUtil;
import com.cylalix.eschoolbag.mobclass.util.GsonUtils;
import com.cylalix.eschoolbag.mobclass.util.MutualUtil;
import com.cylalix.eschoolbag.mobclass.util.ViewUtil;
import com.cylalix.eschoolbag.mobclass.util.blur.Blur;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 上屏小组
 */
public class SendGroupActivity extends BaseActivity
{

	/**
	 * One entry per distinct group id, in the order each id first appears among the students; the
	 * adapter is given this list in initView.
	 */
	private List<GroupBean> groupBeanList = new ArrayList<>();

	private GridView gvSend;
	private SendGroupAdapter groupAdapter;
	private Button btnClose;
	private View viewRoot;
	private TextView tvTitle;
	private View viewbg;
	private TextView tvSend;
	private View viewbgDown;
	private CommonDialog mCommonHintDialog;

	/**
	 * Last payload built by sendGroup(); doToStartModule reuses it so the response names the same
	 * groups as the request.
	 */
	private SendBoardGroups sendGroup;

	/**
	 * Gate for setMutual: false between onPause and onResume, so PC events arriving while the
	 * screen is not in front are ignored.
	 */
	private boolean showMessageFlag = true;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_send_group);
		EventAgent.onEvent(EventID.GROUPSEND);
	}

	@Override
	protected void initParams()
	{
		handleGroupData();
	}

	@Override
	protected void initView()
	{
		viewRoot = findViewById(R.id.layout_root);
		Blur.display(mInstance, viewRoot);
		tvTitle = (TextView) findViewById(R.id.tv_title);

		viewbg = findViewById(R.id.layout_bg);
		viewbgDown = findViewById(R.id.view_bg_down);
		gvSend = (GridView) findViewById(R.id.gv_send);
		tvSend = (TextView) findViewById(R.id.tv_send);
		btnClose = (Button) findViewById(R.id.btn_close);
		btnClose.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				onBackPressed();
			}
		});

		tvSend.setText(R.string.teacher_sendboard);
		tvSend.setEnabled(true);
		
		gvSend.setNumColumns(2);

		groupAdapter = new SendGroupAdapter(mInstance);
		groupAdapter.setData(groupBeanList);
		gvSend.setAdapter(groupAdapter);

		tvSend.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				sendGroup();
			}
		});

		// One dialog instance serves every mutual prompt; setMutual replaces its message and
		// callback each time.
		mCommonHintDialog = new CommonDialog(mInstance);
	}

	/**
	 * 发送消息
	 */
	private void sendGroup()
	{
		// Copies the adapter's current selection, then maps each group to its id in the same
		// order.
		List<GroupBean> beanList = new ArrayList<GroupBean>();
		beanList.addAll(groupAdapter.getSelect());
		List<String> pids = new ArrayList<String>();
		for (int i = 0; i < beanList.size(); i++)
		{
			pids.add(beanList.get(i).getGroupId());
		}
		// The field is replaced even when nothing is selected, so an empty group list is what a
		// later mutual response would then carry.
		sendGroup = new SendBoardGroups();
		sendGroup.setGroups(pids);
		if (beanList.isEmpty())
		{
			toast(R.string.please_select_groups_first);
		} else
		{
			// Only a non-empty selection is sent; the PC's answer arrives through setMutual.
			sendData(GsonUtils.getRequestByte(CommandProtocol.SendBoardToAllStudents, sendGroup));
		}
	}


	@Subscribe(threadMode = ThreadMode.MAIN)
	public void setMutual(final MutualBean mutualBean)
	{
		if (mutualBean != null && showMessageFlag)
		{
			CCLog.d("接收到PC发送的互斥命令");
			// Prompts only when the PC reports a conflict and the target module is neither 9 nor
			// 10; otherwise the module is started without asking. The message fills the
			// mutual_tips format with the names of the running and the requested module.
			if ((mutualBean.IsMutual == true) && (mutualBean.ToStartModule != 9) && (mutualBean.ToStartModule != 10))
			{
				mCommonHintDialog.setMessage(String.format(getString(R.string.mutual_tips), MutualUtil.getCommandName(mutualBean.RunningModule), MutualUtil.getCommandName(mutualBean.ToStartModule)));
				mCommonHintDialog.setOnCommonCallback(new CommonCallback()
				{
					@Override
					public void onConfirm()
					{
						doToStartModule(mutualBean);
					}
				});
				mCommonHintDialog.show();
			} else
			{
				doToStartModule(mutualBean);
			}
		}
	}
	
	private void doToStartModule(MutualBean mutualBean)
	{
		// Without a conflict there is no running module to report, so RunningModule is zeroed on
		// the received bean before it goes into the response.
		if(!mutualBean.IsMutual)
		{
			mutualBean.RunningModule = 0;
		}
		// Only target modules 12 and 14 get a response and the send dialog; any other value does
		// nothing.
		switch (mutualBean.ToStartModule)
		{
			case 12:
			case 14:
					sendData(GsonUtils.getResponseByte(CommandProtocol.SendBoardToAllStudents, sendGroup, mutualBean.RunningModule, mutualBean.ToStartModule));
					DialogUtil.showSendDialog(mInstance);
				break;
		}
	}


	@Override
	protected void onResume()
	{
		super.onResume();
		// Re-enables setMutual after onPause turned it off.
		showMessageFlag = true;
	}

	@Override
	public void finish() {
		super.finish();
		// Called after super.finish() so the closing transition has no animation.
		overridePendingTransition(0, 0);
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
		showMessageFlag = false;
		// A confirmation still on screen is dropped here, so its onConfirm never runs for that
		// event.
		if(mCommonHintDialog != null && mCommonHintDialog.isShowing())
		{
			mCommonHintDialog.dismiss();
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Releases what Blur.display set up in initView.
		Blur.release();
	}

	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
	}

	private void handleGroupData()
	{
		Map<String, String> groupMap = new HashMap<String, String>();
		List<ClassHeartBeatStudentBean> students = AppData.getData().getCurrentClassStudents();
		// With no student data the method returns before clearing, leaving the list as it was.
		if (students == null)
			return;
		groupBeanList.clear();
		String gid;
		String gName;
		for (ClassHeartBeatStudentBean studentBean : students)
		{
			gid = studentBean.getgId();
			// Later students of an already-seen group are skipped, so the first gName read for an
			// id is the one shown. Example: students in g1, g2, g1 give two entries, g1 then g2.
			if (!groupMap.containsKey(gid))
			{
				gName = studentBean.getgName();
				groupMap.put(gid, gName);
				groupBeanList.add(new GroupBean(gid, gName));
			}
		}
	}

	@Override
	protected void resetViewSize()
	{
		// Rows of a two-column grid, rounded up: 7 groups give 7 / 2 = 3, plus 1 for the
		// remainder, so 4 rows.
		int count = groupBeanList.size() / 2;

		if (groupBeanList.size() % 2 > 0)
		{
			count++;
		}

		ViewUtil.font(mInstance, 42, tvTitle);
		ViewUtil.margins(mInstance, 0, 0, 0, 46, tvTitle);
		// From five rows on, the count stays at 5 and the grid is sized through ViewUtil.size_x
		// with 572, so the layout below is computed as for five rows.
		if (count >= 5)// 超出5行
		{
			count = 5;
			ViewUtil.size_x(mInstance, 0, 572, gvSend);
		}

		RelativeLayout.LayoutParams layoutParams;
		layoutParams = (RelativeLayout.LayoutParams) viewbg.getLayoutParams();
		layoutParams.width = ViewUtil.x(mInstance, 690);
		// Each row short of five moves the background down by half of 120 units: 4 rows give 42 +
		// (5 - 4) * 120 / 2 = 102, no groups give 42 + 300 = 342, five or more give 42.
		layoutParams.topMargin = ViewUtil.y(mInstance, 42 + (5 - count) * 120 / 2);
		viewbg.setLayoutParams(layoutParams);
		viewbg.setPadding(ViewUtil.x(mInstance, 25), ViewUtil.x(mInstance, 42), ViewUtil.x(mInstance, 25), ViewUtil.x(mInstance, 120));
		
		layoutParams = (RelativeLayout.LayoutParams) viewbgDown.getLayoutParams();
		layoutParams.width = ViewUtil.x(mInstance, 420);
		layoutParams.height = ViewUtil.x(mInstance, 90);
		viewbgDown.setLayoutParams(layoutParams);

		layoutParams = (RelativeLayout.LayoutParams) tvSend.getLayoutParams();
		layoutParams.width = ViewUtil.x(mInstance, 380);
		layoutParams.height = ViewUtil.x(mInstance, 144);
		layoutParams.bottomMargin = ViewUtil.y(mInstance, 20);
		tvSend.setLayoutParams(layoutParams);
		tvSend.setTextSize(ViewUtil.font(mInstance, 44));

		gvSend.setHorizontalSpacing(ViewUtil.x(mInstance, 18));
		gvSend.setVerticalSpacing(ViewUtil.x(mInstance, 18));

		layoutParams = (RelativeLayout.LayoutParams) btnClose.getLayoutParams();
		layoutParams.width = ViewUtil.y(mInstance, 266);
		layoutParams.height = ViewUtil.y(mInstance, 138);
		layoutParams.bottomMargin = ViewUtil.y(mInstance, 52);
		btnClose.setLayoutParams(layoutParams);
		btnClose.setTextSize(ViewUtil.font(mInstance, 42));
	}
}
