/*
 * Test screen for DraggableGridViewPager: an ArrayAdapter of numbered strings shown 4 x 3 per
 * page, so the starting 20 items make 2 pages. The page label follows page changes and the prev
 * and next buttons. The rearrange listener moves the dragged item inside the adapter, so the data
 * keeps the order shown on screen. The add button appends the next number.
 */
package com.cylalix.eschoolbag.teachercontroller;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.cylalix.eschoolbag.mobclass.view.gridviewpager.DraggableGridViewPager;

import java.util.ArrayList;

/**
 * 测试菜单里的可拖拽 GridViewPager：长按格子拖到别的位置，左右滑动或用按钮翻页，点格子显示其名字。
 */
public class DraggableGridViewPagerActivity extends Activity implements View.OnClickListener {

	private DraggableGridViewPager mGridViewPager;
	private TextView mPageTv;
	private ArrayAdapter<String> mAdapter;
	/**
	 * The next number to hand out: the first items are "1" to "20", and the add button goes on
	 * from 21.
	 */
	private int mNextNumber = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_draggable_grid_view_pager_tc);
		mGridViewPager = (DraggableGridViewPager) findViewById(R.id.draggable_grid_view_pager);
		mPageTv = (TextView) findViewById(R.id.draggable_page);
		Button prev = (Button) findViewById(R.id.draggable_prev);
		Button next = (Button) findViewById(R.id.draggable_next);
		Button add = (Button) findViewById(R.id.draggable_add);
		prev.setOnClickListener(this);
		next.setOnClickListener(this);
		add.setOnClickListener(this);

		mAdapter = new ArrayAdapter<String>(this, R.layout.item_draggable_grid_tc, R.id.draggable_item_text,
				new ArrayList<String>());
		// 20 items at 12 per page fill the first page and leave 8 on the second.
		for (int i = 0; i < 20; i++) {
			mAdapter.add(String.valueOf(mNextNumber++));
		}
		mGridViewPager.setColCount(4);
		mGridViewPager.setRowCount(3);
		mGridViewPager.setAdapter(mAdapter);
		mGridViewPager.setOnPageChangeListener(new DraggableGridViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				showPage();
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		mGridViewPager.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Toast.makeText(DraggableGridViewPagerActivity.this, mAdapter.getItem(position),
						Toast.LENGTH_SHORT).show();
			}
		});
		mGridViewPager.setOnRearrangeListener(new DraggableGridViewPager.OnRearrangeListener() {
			@Override
			public void onRearrange(int oldIndex, int newIndex) {
				// Moving from index 2 to 5 removes the item and then inserts it at index 5 of the
				// shorter list, so it ends at index 5; remove finds it by equality, and every
				// label is a different number.
				String item = mAdapter.getItem(oldIndex);
				// With auto-notify off, remove and insert lead to a single refresh; ArrayAdapter's
				// notifyDataSetChanged turns auto-notify back on, so later add calls refresh the
				// grid again.
				mAdapter.setNotifyOnChange(false);
				mAdapter.remove(item);
				mAdapter.insert(item, newIndex);
				mAdapter.notifyDataSetChanged();
			}
		});
		showPage();
	}

	private void showPage() {
		// The label counts from 1, and the max keeps it at "1/1" when there are no pages.
		mPageTv.setText((mGridViewPager.getCurrentItem() + 1) + "/" + Math.max(1, mGridViewPager.getPageCount()));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.draggable_prev:
			if (mGridViewPager.getCurrentItem() > 0) {
				mGridViewPager.setCurrentItem(mGridViewPager.getCurrentItem() - 1, true);
			}
			break;
		case R.id.draggable_next:
			// The last page index is the page count minus 1, so with 2 pages the next button moves
			// only from 0 to 1.
			if (mGridViewPager.getCurrentItem() < mGridViewPager.getPageCount() - 1) {
				mGridViewPager.setCurrentItem(mGridViewPager.getCurrentItem() + 1, true);
			}
			break;
		case R.id.draggable_add:
			// The adapter refreshes itself on add; at 12 per page, the 25th item is the first that
			// needs a third page.
			mAdapter.add(String.valueOf(mNextNumber++));
			showPage();
			break;
		default:
			break;
		}
	}
}
