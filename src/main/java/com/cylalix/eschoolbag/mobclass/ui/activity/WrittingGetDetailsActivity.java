/*
 * Shows one student's submitted writing and lets the user step through submissions by sending
 * LeftNavigate or RightNavigate through sendData. The name label starts from the studentID,
 * stuName and groupName intent extras. When a WorksStuId event is delivered on the main thread,
 * the label is rebuilt from AppData using the new ID. The close button goes through onBackPressed,
 * which sends CloseWindow. The board button instead sends MapToBoard and finishes directly.
 */
package com.cylalix.eschoolbag.mobclass.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylalix.eschoolbag.mobclass.AppData;
import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.service.CommandProtocol;
import com.cylalix.eschoolbag.mobclass.service.model.command.WorksStuId;
import com.cylalix.eschoolbag.mobclass.util.GsonUtils;
import com.cylalix.eschoolbag.mobclass.util.ViewUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WrittingGetDetailsActivity extends BaseActivity {
    private View layoutTitle;
    private TextView tvClose;
    private View layoutBottom;
    private ImageView ivLast;
    private ImageView ivNext;
    private Button btnToBoard;
    /**
     * studentID is replaced by each WorksStuId event, so after navigation it names the student on
     * screen, not the one passed in the intent.
     */
    private String studentID, stuName, groupName;
    private int stuNum;
    private View ivShare;
    private TextView tvName;
    private int questIndex;

    public WrittingGetDetailsActivity() {
    }

    @Override
    protected void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        this.setContentView(R.layout.activity_writting_detail);
    }

    @Override
    protected void initParams() {
        final Intent intent = this.getIntent();
        if (intent != null) {
            this.studentID = intent.getStringExtra("studentID");
            // Falls back to 2 when the intent carries no stuNum extra.
            this.stuNum = intent.getIntExtra("stuNum", 2);
            this.stuName = intent.getStringExtra("stuName");
            this.groupName = intent.getStringExtra("groupName");
        }
    }

    @Override
    protected void initView() {
        this.layoutTitle = this.findViewById(R.id.layout_title);
        this.layoutBottom = this.findViewById(R.id.layout_bottom);
        this.ivLast = this.findViewById(R.id.forward);
        this.ivNext = this.findViewById(R.id.next);
        this.btnToBoard = this.findViewById(R.id.mapToBoard_btn);
        this.tvClose = this.findViewById(R.id.close);
        this.tvName = this.findViewById(R.id.stu_name);
        this.ivShare = this.findViewById(R.id.iv_share);
        this.ivLast.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View view) {
                // The name is blanked at once and filled again only when a WorksStuId event
                // arrives for the newly shown student.
                WrittingGetDetailsActivity.this.tvName.setText("");
                WrittingGetDetailsActivity.this.sendData(GsonUtils.getByte(CommandProtocol.LeftNavigate));
            }
        });
        this.ivNext.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View view) {
                WrittingGetDetailsActivity.this.tvName.setText("");
                WrittingGetDetailsActivity.this.sendData(GsonUtils.getByte(CommandProtocol.RightNavigate));
            }
        });
        this.tvClose.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View view) {
                WrittingGetDetailsActivity.this.onBackPressed();
            }
        });
        this.btnToBoard.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View view) {
                // finish() does not pass through onBackPressed, so this path sends MapToBoard but
                // no CloseWindow.
                WrittingGetDetailsActivity.this.sendData(GsonUtils.getByte(CommandProtocol.MapToBoard));
                WrittingGetDetailsActivity.this.finish();
            }
        });
        // The board button is hidden whenever WrittingGetActivity.isPushBoard() returns true at
        // the time this view is set up.
        if (WrittingGetActivity.isPushBoard()) {
            this.btnToBoard.setVisibility(View.GONE);
        } else {
            this.btnToBoard.setVisibility(View.VISIBLE);
        }
        // String concatenation turns a missing extra into the text "null", so absent stuName or
        // groupName extras show up literally.
        this.tvName.setText(this.stuName + " " + this.groupName);
    }

    @Override
    protected void resetViewSize() {
        // Sizes, margins and font sizes below are numbers handed to ViewUtil, which scales them
        // for the current screen via mInstance.
        ViewUtil.titleHeight(mInstance, this.layoutTitle);
        ViewUtil.font(mInstance, 32, this.tvClose);
        ViewUtil.font(mInstance, 40, this.tvName);
        ViewUtil.margins_y(mInstance, 0, 100, 0, 0, this.tvName);
        ViewUtil.size_y(mInstance, 212, 146, this.ivShare);
        ViewUtil.margins_y(mInstance, 0, 250, 0, 0, this.ivShare);
        ViewUtil.margins_y(mInstance, 0, 0, 0, 122, this.layoutBottom);
        ViewUtil.size_y(mInstance, 100, 100, this.ivLast);
        ViewUtil.margins_x(mInstance, 64, 0, 0, 0, this.ivLast);
        ViewUtil.size_y(mInstance, 100, 100, this.ivNext);
        ViewUtil.margins_x(mInstance, 0, 0, 64, 0, this.ivNext);
        ViewUtil.size_y(mInstance, 300, 100, this.btnToBoard);
        ViewUtil.font(mInstance, 34, this.btnToBoard);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // CloseWindow is sent only after the superclass has handled the back press, and only on
        // this path.
        this.sendData(GsonUtils.getByte(CommandProtocol.CloseWindow));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final WorksStuId worksStuId) {
        if (worksStuId != null) {
            Log.i("eee", worksStuId.toString());
            this.studentID = worksStuId.getID();
            // The names are looked up from AppData by ID rather than taken from the event. They
            // are joined with two spaces here but one space in initView.
            this.tvName.setText(AppData.getData().getSNameById(this.studentID) + "  " + AppData.getData().getGNameByStuId(this.studentID));
        }
    }
}
