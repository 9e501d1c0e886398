/*
 * Drives the teacher's screen for collecting and comparing students' written work over a network
 * service. onCreate groups the class roster by gId, builds an initially empty question pager,
 * sends OpenWorkWindow and waits behind a loading dialog. A WorksInfo event then passes through
 * mHandler to writtenData, which adds one WorkQuestionModel and one WrittingFragment per question
 * and asks the handler to rebuild the pager. CommandBean events carry submitting student ids,
 * which are marked on the newest question before the fragments are notified. In comparison mode up
 * to six selected ids are sent as WorksComparation, and the screen leaves that mode three seconds
 * after a successful send.
 */
package com.cylalix.eschoolbag.teachercontroller;

import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.viewpagerindicator.TabPageIndicator;
import com.cylalix.eschoolbag.teachercontroller.adapter.WrittingAdapter;
import com.cylalix.eschoolbag.teachercontroller.service.BaseQuitClassListener;
import com.cylalix.eschoolbag.teachercontroller.service.CommandProtocol;
import com.cylalix.eschoolbag.teachercontroller.service.LocalControlNotifyListener;
import com.cylalix.eschoolbag.teachercontroller.service.NetManagerService;
import com.cylalix.eschoolbag.teachercontroller.service.model.CommandData;
import com.cylalix.eschoolbag.teachercontroller.service.model.command.CommandBean;
import com.cylalix.eschoolbag.teachercontroller.service.model.command.SendStudentIdList;
import com.cylalix.eschoolbag.teachercontroller.service.model.command.SendWrittingIndex;
import com.cylalix.eschoolbag.teachercontroller.service.model.command.SortStudents;
import com.cylalix.eschoolbag.teachercontroller.service.model.command.WorkQuestionModel;
import com.cylalix.eschoolbag.teachercontroller.service.model.command.WorksInfo;
import com.cylalix.eschoolbag.teachercontroller.service.model.command.studentList;
import com.cylalix.eschoolbag.teachercontroller.util.LogUtil;
import com.cylalix.eschoolbag.mobclass.util.PreferencesUtil;
import com.cylalix.eschoolbag.teachercontroller.util.ToastUtil;
import com.cylalix.eschoolbag.mobclass.ui.dialog.LoadingDialog;
import com.cylalix.eschoolbag.teachercontroller.view.MyDialog;
import com.ypy.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class WrittingGetActivity extends FragmentActivity implements View.OnClickListener{

	private Button writting_get,mBack,mContrast,mConfirm,mContrastCancle;
	private ViewPager pager;
	private NetManagerService mService;
	private TabPageIndicator indicator;
	private TextView mSelected;
	private WorksInfo mWorksInfo;
	private static final String WORKS_JSON_KEY = "works_json";
	private List<WorkQuestionModel> mWorkDataModel = new ArrayList<WorkQuestionModel>();
	private ArrayList<WrittingFragment> mFragments = new ArrayList<WrittingFragment>();
	private WrittingAdapter mFragmentPagerAdapter;
	/**
	 * True while collection for the current question is running; set by the receive button and the
	 * end dialog, and overwritten from the status inside each WorksInfo.
	 */
	private boolean receiveFalg = false;
	/**
	 * Index of the question page being shown; set on page selection and replaced by the current
	 * index from WorksInfo.
	 */
	private int questionIndex = 0;
	/**
	 * Static, so it is shared by every instance; true only in comparison mode and reset on cancel,
	 * after the confirm delay and in onDestroy.
	 */
	public static boolean isCompared = false;
	private MyDialog myDialog;
	private ProgressDialog mProgressDialog;
	private LoadingDialog mDialog;
	private MyDialog mEndCollectDialog;
	Gson mGson;
	int stateCode = 0;
	/**
	 * Set when the service's local-control listener closes the screen, so onDestroy then skips
	 * sending HideWorkWindow.
	 */
	private boolean isPcControll = false;
	/**
	 * Ids from the latest CommandBean; each event replaces the list instead of merging into it.
	 */
	private List<String> stuIdList = new ArrayList<String>();
	/**
	 * Ids picked for comparison on the current page, capped at six by addCompare and cleared on
	 * every page switch.
	 */
	private List<String> studentIdList = new ArrayList<String>();
	protected String[] arr;
	/**
	 * Roster grouped by gId, kept as the base that copyBaseStudents duplicates for each question.
	 */
	private List<SortStudents> mSortStudents = new ArrayList<SortStudents>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered before the OpenWorkWindow request so the WorksInfo reply is caught; onDestroy
		// unregisters.
		EventBus.getDefault().register(this);
		bindService(new Intent(this,
				NetManagerService.class), mConnection, Context.BIND_AUTO_CREATE);
		setContentView(R.layout.activity_writtingget);

		// Uses the static service on TeacherControllerActivity because mService is only set once
		// the asynchronous bind completes.
		List<studentList> students = TeacherControllerActivity.mService.getStudentLists();
		if(students == null || students.isEmpty()) {
			ToastUtil.showMessage(this, "获取学生列表信息失败");
			finish();
		}
		handleStudents(students);
		findViews();
		initData();

		mDialog = new LoadingDialog(this, R.style.Loading);
		mDialog.setMessage("加载中...");
		// The loading dialog stays up until a WorksInfo event dismisses it or the back key does.
		CommandData commandData = new CommandData(CommandProtocol.OpenWorkWindow,
				null);
		Gson gson = new Gson();
		TeacherControllerActivity.mService.sendData(gson.toJson(commandData).getBytes());
		mDialog.show();
		// OK resets the writtingCode preference to 0, switches the button back to receive and
		// sends StopWritingCollect through the bound service.
		mEndCollectDialog = new MyDialog(this);
		mEndCollectDialog.setHintText("您是否确定结束当前题目的作品接收？");
		mEndCollectDialog.setOkOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				ToastUtil.showMessage(WrittingGetActivity.this, "结束接收学生作品");
				mEndCollectDialog.dismiss();
				PreferencesUtil.setIntData(WrittingGetActivity.this, "writtingCode", 0);
				receiveFalg = false;
				writting_get.setBackgroundResource(R.drawable.receive_upload_bg);
				writting_get.setText(R.string.receive);
				CommandData cd = new CommandData(CommandProtocol.StopWritingCollect, null);
				mService.sendData(new Gson().toJson(cd).getBytes());
			}
		});
		mEndCollectDialog.setCancelOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				mEndCollectDialog.dismiss();
			}
		});
	}


	/**
	 * Groups students by gId in order of first appearance, keeping the roster order inside each
	 * group. Example: A(g1), B(g2), C(g1) gives [g1: A, C] and [g2: B]. Each stored entry is a new
	 * studentList holding sId, sName, gId, gName and tId, so submit flags set later never touch
	 * the input list. Every student scans the groups built so far.
	 */
	private void handleStudents(List<studentList> students) {
		if(!mSortStudents.isEmpty()) {
			mSortStudents.clear();
		}
		if(students != null && !students.isEmpty()) {
			for(studentList student : students) {
				boolean isFind = false;
				for(SortStudents sort : mSortStudents) {
					if(sort.getgId().equals(student.gId)) {
						isFind = true;
						studentList studentTmp = new studentList();
						studentTmp.setsId(student.getsId());
						studentTmp.setsName(student.getsName());
						studentTmp.setgId(student.getgId());
						studentTmp.setgName(student.gName);
						studentTmp.settId(student.gettId());
						sort.addStudent(studentTmp);
						break;
					}
				}
				if(!isFind) {
					SortStudents tmp = new SortStudents(student.gId, student.gName);
					studentList studentTmp = new studentList();
					studentTmp.setsId(student.getsId());
					studentTmp.setsName(student.getsName());
					studentTmp.setgId(student.getgId());
					studentTmp.setgName(student.gName);
					studentTmp.settId(student.gettId());
					tmp.addStudent(studentTmp);
					mSortStudents.add(tmp);
				}
			}
		}
	}


	/**
	 * Deep-copies the grouped roster so each question owns its own studentList objects and its own
	 * submit flags. isSubmit is not copied, so a copy starts from the studentList default rather
	 * than any flag set on another question.
	 */
	private List<SortStudents> copyBaseStudents() {
		List<SortStudents> students = new ArrayList<SortStudents>();
		for(int j = 0; j < mSortStudents.size(); j++) {
			SortStudents student = new SortStudents();
			student.setgId(mSortStudents.get(j).getgId());
			student.setgName(mSortStudents.get(j).getgName());
			
			List<studentList> list = new ArrayList<studentList>();
			for(studentList tmp : mSortStudents.get(j).getStudents()) {
				studentList studentTmp = new studentList();
				studentTmp.setsId(tmp.getsId());
				studentTmp.setsName(tmp.getsName());
				studentTmp.setgId(tmp.getgId());
				studentTmp.setgName(tmp.gName);
				studentTmp.settId(tmp.gettId());
				list.add(studentTmp);
			}
			student.setStudents(list);
			students.add(student);
		}
		return students;
		
	}
	
	private void initData() {
		  bindService(new Intent(this,
				  NetManagerService.class), mConnection, Context.BIND_AUTO_CREATE);
		 setViewPager  ();
	}

	
	/**
	 * The adapter wraps mFragments, which is empty here; writtenData fills it and updateFragments
	 * re-attaches the adapter.
	 */
	private void setViewPager() {
		mFragmentPagerAdapter = new WrittingAdapter(getSupportFragmentManager(), mFragments);
		pager.setAdapter(mFragmentPagerAdapter);
		indicator.setViewPager(pager);
		indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				questionIndex = position;
				LogUtil.v("tqs", "questionIndex = " + questionIndex);
				studentIdList.clear();
				// Six matches the selection cap enforced in addCompare.
				mSelected.setText("已选择" + studentIdList.size() + "/"
						+ 6);
				notifyFragments(4);
				CommandData cd = new CommandData(CommandProtocol.SwitchWritingQuestionIndex, 
						new SendWrittingIndex(questionIndex));
				TeacherControllerActivity.mService.sendData(new Gson().toJson(cd).getBytes());
			}

			@Override
			public void onPageScrolled(int arg0,
					float arg1, int arg2) {
				
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
	}
	
	private void findViews() {
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setCanceledOnTouchOutside(false);
		pager = (ViewPager)findViewById(R.id.pager);
		// Keeps up to three pages on each side of the shown one alive instead of recreating them.
		pager.setOffscreenPageLimit(3);
		indicator = (TabPageIndicator) findViewById(R.id.indicator);
		writting_get = (Button)findViewById(R.id.writting_get);
		mBack = (Button)findViewById(R.id.writting_back);
		mBack.setOnClickListener(this);
		writting_get.setOnClickListener(this);
		mContrast = (Button)findViewById(R.id.btn_contrast);
		mContrast.setOnClickListener(this);
		mSelected = (TextView)findViewById(R.id.tv_selected);
		mContrastCancle = (Button)findViewById(R.id.btn_contrast_cancle);
		mContrastCancle.setOnClickListener(this);
		mConfirm = (Button)findViewById(R.id.btn_confirm);
		mConfirm.setOnClickListener(this);
	}
	
	/**
	 * Writes only when at least one question exists, serializing all of mWorksInfo under
	 * WORKS_JSON_KEY.
	 */
	private void saveWorksJson(){
		LogUtil.lsw("存放缓存数据");
		if(mWorksInfo != null && mWorksInfo.getWorkDataModel() != null && mWorksInfo.getWorkDataModel().size() > 0){
			Gson gson = new Gson();
			String worksJson = gson.toJson(mWorksInfo);
			 PreferencesUtil.setStringData(this, WORKS_JSON_KEY, worksJson);
		}
	}
	
	/**
	 * A missing or empty stored string leaves mWorksInfo as it was.
	 */
	public void readWorksJson(){
		LogUtil.lsw("读取缓存数据");
		String worksJson = PreferencesUtil.getStringData(this, WORKS_JSON_KEY);
		if(!TextUtils.isEmpty(worksJson)){
			Gson gson = new Gson();
			mWorksInfo = gson.fromJson(worksJson, WorksInfo.class);
		}
	}
	
	
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Enters comparison mode: fragments get flag 1, back, receive and compare are hidden, and
		// confirm, the counter and cancel are shown.
		case R.id.btn_contrast:
			isCompared = true;
			notifyFragments(1);
			mBack.setVisibility(View.GONE);
			writting_get.setVisibility(View.GONE);
			mContrast.setVisibility(View.GONE);
			mConfirm.setVisibility(View.VISIBLE);
			mSelected.setText("已选择0/6");
			mSelected.setVisibility(View.VISIBLE);
			mContrastCancle.setVisibility(View.VISIBLE);
			break;

		case R.id.btn_confirm:
			// Needs at least one selection; only when sendData reports success is message 3 posted
			// to leave comparison mode 3000 ms later.
			if(studentIdList == null || studentIdList.size() == 0) {
				ToastUtil.showMessage(this, "请至少选择一个作品");
			} else {
				boolean sendData = mService.sendData(
						new Gson().toJson(new CommandData(
								CommandProtocol.WorksComparation,new SendStudentIdList(studentIdList))).getBytes());
				if(sendData) {
					for(int i = 0; i < studentIdList.size(); i++) {
						LogUtil.lsw("发送的作品对比的学生id = " + studentIdList.get(i));
					}
					mHandler.sendEmptyMessageDelayed(3, 3000);
				}
			}
			break;

		// Same reset as handler message 3, done at once without sending anything.
		case R.id.btn_contrast_cancle:
			isCompared = false;
			notifyFragments(2);
			mConfirm.setVisibility(View.GONE);
			mContrastCancle.setVisibility(View.GONE);
			mSelected.setVisibility(View.GONE);
			mContrast.setVisibility(View.VISIBLE);
			writting_get.setVisibility(View.VISIBLE);
			mBack.setVisibility(View.VISIBLE);
			studentIdList.clear();
			break;

		case R.id.writting_get:
			// A new collection is refused once seven questions exist, but a running one can still
			// be ended because the check needs receiveFalg false.
			if(mWorksInfo != null && mWorksInfo.getQuestionSum() >= 7 && !receiveFalg){
				ToastUtil.showMessage(WrittingGetActivity.this, "最多只能接收7道题目");
				break;
			}
			// Ending needs the confirm dialog; starting is immediate and shows the loading dialog
			// until WorksInfo answers.
			if(receiveFalg){//结束接收作品   两级对话框
				if(mEndCollectDialog != null && !mEndCollectDialog.isShowing()){
					mEndCollectDialog.show();
				}
			}else{
				ToastUtil.ShortToast("开始接收学生作品");
				receiveFalg = true;
				writting_get.setBackgroundResource(R.drawable.receive_upload_bg);
				writting_get.setText(R.string.end);
				mDialog.show();
				CommandData cd = new CommandData(CommandProtocol.StartWritingCollect, null);
				mService.sendData(new Gson().toJson(cd).getBytes());//传输接收学生作品自定义协议
			}
			break;
			
		case R.id.writting_back:
			showQuitHintTip();
			break;
			
		default:
			break;
		}
	}
	
	/**
	 * Callers pass 1 on entering comparison, 2 on leaving it, 3 after submissions arrive and 4 on
	 * a page switch.
	 */
	private void notifyFragments(int flag) {
		if(mFragments != null && !mFragments.isEmpty()) {
			for(WrittingFragment fragment : mFragments) {
				fragment.notifyChange(flag);
			}
		}
	}

	/**
	 * The dialog is built once and reused; nothing happens while it is already showing, and OK
	 * finishes the activity, which runs onDestroy.
	 */
	private void showQuitHintTip() {
		if(myDialog == null || !myDialog.isShowing()){
			if(myDialog != null){
				myDialog.show();
			}else{
				myDialog = new MyDialog(this);
				myDialog.setHintText("您确定要退出作品观摩？");
				myDialog.setOkOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						myDialog.dismiss();
						
						WrittingGetActivity.this.finish();
					}
				});
				myDialog.setCancelOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						myDialog.dismiss();
					}
				});
				myDialog.show();
			}
			
		}
	
	}


	@Override
	protected void onPause() {
		super.onPause();
	}
	

	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	protected void onDestroy() {
		// HideWorkWindow is sent only when the screen was not closed by remote control and the
		// service is bound; dialogs are dismissed, lists cleared and the static flags reset for
		// the next instance.
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		if(!isPcControll && mService != null){
			CommandData commandData = new CommandData(
					CommandProtocol.HideWorkWindow, null);
			Gson gson = new Gson();
			mService.sendData(gson.toJson(commandData).getBytes());
		}
		if (mConnection != null) {
			LogUtil.lsw("服务解除绑定");
			unbindService(mConnection);
		}
		
		if(mDialog != null && mDialog.isShowing()){
			mDialog.dismiss();
			mDialog = null;
		}
		if(mEndCollectDialog != null && mEndCollectDialog.isShowing()){
			mEndCollectDialog.dismiss();
			mEndCollectDialog = null;
		}
		studentIdList.clear();
		mFragments.clear();
		isPcControll = false;
		isCompared = false;
	}

	/**
	 * On connect stores the service and installs two listeners: a base quit opens MainActivity and
	 * closes this screen, and local control marks isPcControll before finishing.
	 */
	private ServiceConnection mConnection = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {
		}
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			NetManagerService.LocalBinder binder = (NetManagerService.LocalBinder) service;
			mService = binder.getService();
			mService.setmBaseQuitClassListener(new BaseQuitClassListener() {
				@Override
				public void baseQuitClass() {
					Intent intent = new Intent(WrittingGetActivity.this,
							MainActivity.class);
					startActivity(intent);
					WrittingGetActivity.this.finish();
				}
			});
			mService.setLocalControlNotifyListener(new LocalControlNotifyListener() {
				
				@Override
				public void finishActivity() {
					isPcControll = true;
					finish();
				}
			});
		}
	};
	
	/**
	 * Runs on the main looper. Codes: 1 applies a new WorksInfo, 2 rebuilds the pager, 3 leaves
	 * comparison after the confirm delay, 4 applies student submissions.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1: 
				LogUtil.lsw("作品收集PC回调返回数据后走这里");
				boolean isreceiverFlag = mWorksInfo.isCurrentQuestionReceiveStatus();
				if(isreceiverFlag){//开始接收作品
					LogUtil.lsw("开始接收");
					receiveFalg = true;
					writting_get.setBackgroundResource(R.drawable.receive_upload_bg);
					writting_get.setText(R.string.end);
				}else{
					LogUtil.lsw("停止接收");
					receiveFalg = false;
					writting_get.setBackgroundResource(R.drawable.receive_upload_bg);
					writting_get.setText(R.string.receive);
				}
				writtenData();
				break;
				
			case 2:
				updateFragments();
				break;
				
			case 3:
				isCompared = false;
				notifyFragments(2);
				mConfirm.setVisibility(View.GONE);
				mContrastCancle.setVisibility(View.GONE);
				mSelected.setVisibility(View.GONE);
				mContrast.setVisibility(View.VISIBLE);
				writting_get.setVisibility(View.VISIBLE);
				mBack.setVisibility(View.VISIBLE);
				studentIdList.clear();
				break;
				
			case 4:
				updateContrast();
				break;
				
			default:
				break;
			}
		};
	};
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first dismisses the loading dialog, otherwise opens the quit prompt; either way the
		// key is consumed, and other keys go to the superclass.
		boolean hasShow = false;
		if(keyCode == KeyEvent.KEYCODE_BACK){
			if(mDialog != null && mDialog.isShowing()){
				mDialog.dismiss();
				hasShow = true;
			}else{
				hasShow =true;
				showQuitHintTip();
			}
		}
		return hasShow || super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Setting the adapter again makes the pager rebuild its pages. When the shown page differs
	 * from questionIndex, the pager moves to questionIndex.
	 */
	private void updateFragments(){
		if(mFragments != null && mFragments.size() > 0){
			LogUtil.lsw("mFragmentPagerAdapter notifyDataSetChanged");
			pager.setAdapter(mFragmentPagerAdapter);
			indicator.setViewPager(pager);
			if(pager.getCurrentItem() != questionIndex){
				pager.setCurrentItem(questionIndex, true);
			}
			indicator.notifyDataSetChanged();
			mFragmentPagerAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Picks one of three cases from the fragment count and questionSum. Equal count and same
	 * index: only the button changes. Equal count, other index: the pager jumps. Otherwise pages
	 * are added: one per question when empty, else only the last question. Example: two fragments
	 * and a questionSum of 3 append entry 2 as fragment 2, then message 2 rebuilds the pager.
	 */
	private void writtenData(){
		LogUtil.lsw("根据PC返回的数据 初始化作品收集界面数据");
		stuIdList.clear();
		if(mWorksInfo != null){
			LogUtil.lsw("PC回调返回writiten数据");
			boolean currentQuestionReceiveStatus = mWorksInfo.isCurrentQuestionReceiveStatus();//当前题目是否已经结束接收学生作品
			if(currentQuestionReceiveStatus){//未结束接收学生作品
				receiveFalg = true;
				writting_get.setBackgroundResource(R.drawable.receive_upload_bg);
				writting_get.setText(R.string.end);
			}else{//结束接收学生作品
				receiveFalg = false;
				writting_get.setBackgroundResource(R.drawable.receive_upload_bg);
				writting_get.setText(R.string.receive);
			}
			
			// The comment marks the case where the shown page already matches the question state,
			// so nothing more is needed.
			if(mFragments.size() == mWorksInfo.getQuestionSum() && questionIndex == mWorksInfo.getCurrentQuestionIndex()){//当前处于题目的viewpager页面
				
			}else if (mFragments.size() == mWorksInfo.getQuestionSum() && questionIndex != mWorksInfo.getCurrentQuestionIndex()){
				questionIndex = mWorksInfo.getCurrentQuestionIndex();
				pager.setCurrentItem(questionIndex, true);
			}else{
				questionIndex = mWorksInfo.getCurrentQuestionIndex();
				LogUtil.lsw("当前问题页面下标"+ questionIndex);
				if(mFragments.isEmpty()){
					for (int i = 0; i < mWorksInfo.getWorkDataModel().size(); i++) {
						WorkQuestionModel dataModel = new WorkQuestionModel();
						dataModel.setQuestionId(mWorksInfo.getWorkDataModel().get(i).getQuestionId());
						dataModel.setQuestionTitle(mWorksInfo.getWorkDataModel().get(i).getQuestionTitle());
						dataModel.setStudentIdList(mWorksInfo.getWorkDataModel().get(i).getStudentIdList());
						// Each question gets its own roster copy, then the students in that
						// question's id list are marked as submitted.
						dataModel.setmSortStudents(copyBaseStudents());
						updateSubmitInfo(dataModel.getStudentIdList(), dataModel.getmSortStudents());
						mWorkDataModel.add(dataModel);
					    WrittingFragment fragment = WrittingFragment.newInstance(i);
						mFragments.add(fragment);
					}
				}else{//添加最后一道题
					WorkQuestionModel dataModel = new WorkQuestionModel();
					dataModel.setQuestionId(mWorksInfo.getWorkDataModel().get(mWorksInfo.getWorkDataModel().size()-1).getQuestionId());
					dataModel.setQuestionTitle(mWorksInfo.getWorkDataModel().get(mWorksInfo.getWorkDataModel().size()-1).getQuestionTitle());
					dataModel.setStudentIdList(mWorksInfo.getWorkDataModel().get(mWorksInfo.getWorkDataModel().size()-1).getStudentIdList());
					dataModel.setmSortStudents(copyBaseStudents());
					updateSubmitInfo(dataModel.getStudentIdList(),dataModel.getmSortStudents());
					mWorkDataModel.add(dataModel);
					// The fragment index equals the model's position in mWorkDataModel, so
					// getWorkDataModel(index) returns the matching model.
					WrittingFragment mFragment =  WrittingFragment.newInstance(mWorkDataModel.size()-1);
					mFragments.add(mFragment);
				}
				
				mHandler.sendEmptyMessage(2);
			}
		}
	}
	/**
	 * Returns null while no models exist; otherwise looks up the list by index.
	 */
	public WorkQuestionModel  getWorkDataModel(int questIndex){
		WorkQuestionModel model = null;
		if(mWorkDataModel != null && !mWorkDataModel.isEmpty()) {
			model = mWorkDataModel.get(questIndex);
		}
		return model ;
	}
	
	/**
	 * The loading dialog is dismissed even for a null event; a non-null one replaces mWorksInfo
	 * and goes through handler message 1.
	 */
	public void onEventMainThread(WorksInfo worksInfo){
		if(mDialog != null && mDialog.isShowing()){
			mDialog.dismiss();
		}
		if(worksInfo != null){
			mWorksInfo = worksInfo;
			mHandler.sendEmptyMessage(1);
		}
	}
	
	/**
	 * commandContent replaces stuIdList, and message 4 then marks those ids on the newest
	 * question.
	 */
	public void onEventMainThread(CommandBean commandBean){
		if(commandBean != null){
			ToastUtil.showMessage(this, "收到学生提交作品信息");
			List<String> commandContentList= commandBean.commandContent;
			LogUtil.lsw(commandContentList.size()+"学生提交作品回调集合数量");
			stuIdList = commandContentList;
			mHandler.sendEmptyMessage(4);
			LogUtil.lsw("学生作品集合数量" + stuIdList.size()+"~~~~~");
		}
	}
	
	/**
	 * At six selections it only shows a toast, even for an id already chosen; an id already
	 * present is ignored silently.
	 */
	public void addCompare(String stuId) {
		if(studentIdList.size() >= 6) {
			ToastUtil.showMessage(this, "最多选择6个学生进行作品对比");
		} else if(!studentIdList.contains(stuId)){
			studentIdList.add(stuId);
			mSelected.setText("已选择" + studentIdList.size() + "/" + 6);
		}
	}
	
	public int getSelectedStudents() {
		return studentIdList.size();
	}
	
	/**
	 * Removing an id that is not selected changes nothing but the counter text.
	 */
	public void removeComare(String stuId) {
		if(!studentIdList.isEmpty()) {
			studentIdList.remove(stuId);
			mSelected.setText("已选择" + studentIdList.size() + "/" + 6);
		}
	}
	
	/**
	 * Submissions are applied to the last question model, whatever page is shown, then fragments
	 * get flag 3.
	 */
	public void updateContrast() {
		if(stuIdList != null && !stuIdList.isEmpty() && mWorkDataModel != null && !mWorkDataModel.isEmpty()){
			updateSubmitInfo(stuIdList,mWorkDataModel.get(mWorkDataModel.size()-1).getmSortStudents());
			notifyFragments(3);
		}
	}
	
	/**
	 * Only sets isSubmit to true and never clears it. Example: ids [s2] against group g1 with s1
	 * and s2 marks s2 and leaves s1 unchanged. Every id is checked against every student in every
	 * group.
	 */
	public void updateSubmitInfo(List<String> submitIds, List<SortStudents> allStudents) {
		if(submitIds != null && !submitIds.isEmpty() && allStudents != null && !allStudents.isEmpty()) {
			for(int k = 0; k < submitIds.size(); k++) {
				for(SortStudents tmp : allStudents) {
					for(int h = 0; h < tmp.getStudents().size(); h++) {
						if(submitIds.get(k).equals(tmp.getStudents().get(h).getsId())) {
							tmp.getStudents().get(h).setIsSubmit(true);
						}
						
					}
				}
			}
		}
	}
}
