/*
 * Lists the student groups of one question taken from WrittingGetActivity, each row holding a grid
 * of that group's students. Per-group grid adapters are created lazily and cached by row position,
 * so notifyChange can show or hide compare checkboxes, clear selections or refresh every built
 * grid. Tapping a student who has submitted does one of two things. In compare mode it toggles a
 * checkbox, capped at six across the activity. Otherwise it sends a zoom-in command with the
 * student id and shows a dialog for closing the view. The question index travels in the arguments
 * from newInstance and is read once the activity exists.
 */
package com.cylalix.eschoolbag.teachercontroller;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.cylalix.eschoolbag.teachercontroller.adapter.WrittingItemAdapter;
import com.cylalix.eschoolbag.teachercontroller.service.CommandProtocol;
import com.cylalix.eschoolbag.teachercontroller.service.model.CommandData;
import com.cylalix.eschoolbag.teachercontroller.service.model.command.SendStudentId;
import com.cylalix.eschoolbag.teachercontroller.service.model.command.SortStudents;
import com.cylalix.eschoolbag.teachercontroller.service.model.command.WorkQuestionModel;
import com.cylalix.eschoolbag.teachercontroller.service.model.command.studentList;
import com.cylalix.eschoolbag.teachercontroller.util.LogUtil;
import com.cylalix.eschoolbag.teachercontroller.util.ToastUtil;
import com.cylalix.eschoolbag.teachercontroller.view.CloseLookDialog;
import com.cylalix.eschoolbag.mobclass.view.MyGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WrittingFragment extends Fragment {

	private ListView groupsLv;

	/**
	 * Position of the question this page shows, read from the arguments.
	 */
	int questIndex;

	private WorkQuestionModel mWorkDataModel;

	private StudentWorksAdapter mWrittingItemAdapter;

	/**
	 * Grid adapters keyed by group row position, kept so recycled rows and notifyChange reuse the
	 * same adapter and its selection state.
	 */
	private HashMap<Integer, WrittingItemAdapter> mAdaptersMap = new HashMap<Integer, WrittingItemAdapter>();

	private CloseLookDialog mCloseTipDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	/**
	 * Putting the index in the arguments bundle lets it survive fragment recreation.
	 */
	public static WrittingFragment newInstance(int questIndex) {
		WrittingFragment fragment = new WrittingFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("questIndex", questIndex);
		fragment.setArguments(bundle);

		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_writting, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		questIndex = getArguments().getInt("questIndex");

		// The host must be a WrittingGetActivity, otherwise this cast throws.
		mWorkDataModel = ((WrittingGetActivity) getActivity()).getWorkDataModel(questIndex);

		// The adapter keeps the list returned by getmSortStudents, so the group rows follow that
		// list.
		mWrittingItemAdapter = new StudentWorksAdapter(getActivity(), mWorkDataModel.getmSortStudents());
		// groupsLv is already set here because onViewCreated runs before onActivityCreated.
		groupsLv.setAdapter(mWrittingItemAdapter);

		// 关闭查看dialog
		mCloseTipDialog = new CloseLookDialog(getActivity());
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		groupsLv = (ListView) view.findViewById(R.id.group_listview);
	}

	@Override
	public void onPause() {
		Log.v("tqs", "onPause");
		super.onPause();
	}

	@Override
	public void onResume() {
		Log.v("tqs", "onResume");
		super.onResume();
	}

	@Override
	public void onStart() {
		Log.v("tqs", "onStart");
		super.onStart();
	}

	@Override
	public void onStop() {
		Log.v("tqs", "onStop");
		super.onStop();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {

		super.onSaveInstanceState(outState);
	}

	@Override
	public void onDestroyView() {

		super.onDestroyView();
	}

	@Override
	public void onDestroy() {

		super.onDestroy();
	}

	/**
	 * Flag 1 shows checkboxes, 2 clears and hides them, 3 redraws every grid, and 4 clears
	 * selections; any other value does nothing. Only groups whose rows have been built have
	 * adapters to update.
	 */
	public void notifyChange(int flag) {
		Log.v("tqs", "notifyChange() questIndex = " + questIndex);
		if (flag == 1) {
			for (WrittingItemAdapter mItemAdapter : mAdaptersMap.values()) {
				mItemAdapter.setVisibility(true);
			}

		} else if (flag == 2) {
			for (WrittingItemAdapter mItemAdapter : mAdaptersMap.values()) {
				mItemAdapter.clear();
				mItemAdapter.setVisibility(false);
			}
		} else if (flag == 3) {
			LogUtil.lsw("fragment刷新数据");
			for (WrittingItemAdapter mItemAdapter : mAdaptersMap.values()) {
				mItemAdapter.notifyDataSetChanged();
			}
		} else if (flag == 4) {
			LogUtil.lsw("清空对比容器数据");
			for (WrittingItemAdapter mItemAdapter : mAdaptersMap.values()) {
				mItemAdapter.clear();
			}
		}

	}

	/**
	 * 正式的适配器
	 * 
	 */
	public class StudentWorksAdapter extends BaseAdapter {

		private Context mContext;

		private LayoutInflater mInflater;

		private List<SortStudents> sortStudents = new ArrayList<SortStudents>();

		public StudentWorksAdapter(Context context, List<SortStudents> sortStudents) {
			this.mContext = context;
			this.sortStudents = sortStudents;

			this.mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return sortStudents.size();
		}

		@Override
		public Object getItem(int position) {
			return sortStudents.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int positionOut, View convertView, ViewGroup parent) {

			Holder holder;
			// Inflated rows keep their views in a Holder tag so recycled rows skip the view
			// lookups.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.fragment_writting_item, null);
				holder = new Holder();
				holder.groupName = (TextView) convertView.findViewById(R.id.name_tv);
				holder.gridView = (MyGridView) convertView.findViewById(R.id.grid_view);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}

			/* 小组的姓名 */
			holder.groupName.setText(sortStudents.get(positionOut).getgName());

			// Looked up by group position; the first bind of a group creates its adapter and
			// caches it.
			WrittingItemAdapter mWrittingAdapter = mAdaptersMap.get(positionOut);

			if (mWrittingAdapter == null) {

				mWrittingAdapter = new WrittingItemAdapter(sortStudents.get(positionOut).getStudents(), mContext);
				mAdaptersMap.put(positionOut, mWrittingAdapter);
			}

			// Checkbox visibility follows the activity-wide compare flag on every bind.
			mWrittingAdapter.setVisibility(WrittingGetActivity.isCompared);

			holder.gridView.setAdapter(mWrittingAdapter);
			// The listener is replaced on each bind so positionOut matches the group this row now
			// shows.
			holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int positionIn, long id) {
					Log.v("tqs", "onItemClick");

					LogUtil.lsw(positionIn + "Item的点击事件触发了");

					studentList student = sortStudents.get(positionOut).getStudents().get(positionIn);

					// Students who have not submitted only get a notice, in either mode.
					if (!student.isIsSubmit()) {
						ToastUtil.showMessage(mContext, "该学生还未提交作品");
						return;
					}

					/** 最多选择6个学生进行对比 */
					if (WrittingGetActivity.isCompared) {
						LogUtil.lsw("正在作品对比");

						// Only cells whose tag is the grid's view holder can toggle.
						if (view.getTag() instanceof WrittingItemAdapter.WrittingViewHolder) {
							WrittingItemAdapter.WrittingViewHolder mHolder = (WrittingItemAdapter.WrittingViewHolder) view.getTag();
							// Unchecking never counts against the limit.
							if (mHolder.mCheckBox.isChecked()) {
								mHolder.mCheckBox.toggle();
							} else {
								// 判断当前已选取了多少个
								int selectedStudents = ((WrittingGetActivity) mContext).getSelectedStudents();
								// The count comes from the activity across all groups; with 5
								// selected a sixth is allowed, and with 6 the toast shows instead.
								if (selectedStudents < 6) {
									mHolder.mCheckBox.toggle();
								} else {
									ToastUtil.showMessage(mContext, "最多选择6个学生进行作品对比");
								}
							}
						}

					} else {
						LogUtil.lsw("没有作品对比");
						// While the close dialog is up, further taps send nothing.
						if (!mCloseTipDialog.isShowing()) {
							// 放大单个学生的作品
							// 获取studentID
							String studentID = student.getsId();

							// 获取姓名
							String studentName = student.getsName();

							// 发送命令
							boolean sendData = TeacherControllerActivity.mService != null
									&& TeacherControllerActivity.mService.sendData(new Gson().toJson(
									new CommandData(CommandProtocol.ZoomInWriting, new SendStudentId(studentID))).getBytes());

							// The dialog shows only when a service exists and sendData reports
							// success; with no service the && short-circuits to false.
							if (sendData) {
								LogUtil.lsw("放大学生作品" + studentID + "学生姓名" + studentName);
								mCloseTipDialog.show();
							}
						}

					}

				}
			});

			return convertView;
		}

		/**
		 * Row view cache for the group name and its student grid.
		 */
		class Holder {
			TextView groupName;
			MyGridView gridView;
		}
	}
}
