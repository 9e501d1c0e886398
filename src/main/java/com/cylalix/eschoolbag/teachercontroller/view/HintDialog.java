/*
 * Full-screen confirm dialog asking whether to give up a pending upload. Cancel only closes it. OK
 * closes it, opens MainActivity, finishes the hosting OffLineShowPicActivity, and then deletes the
 * top-level entries of the tianyu and tianyu_1 folders on external storage. The two folder helpers
 * return File.listFiles results, which are null when a folder is missing or unreadable, so onClick
 * checks for null before looping.
 */
package com.cylalix.eschoolbag.teachercontroller.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.cylalix.eschoolbag.teachercontroller.MainActivity;
import com.cylalix.eschoolbag.teachercontroller.OffLineShowPicActivity;
import com.cylalix.eschoolbag.teachercontroller.R;
import com.cylalix.eschoolbag.teachercontroller.util.LogUtil;
import com.cylalix.eschoolbag.teachercontroller.util.ToastUtil;

import java.io.File;

public class HintDialog extends Dialog implements View.OnClickListener

{

    private Context mContext;

    private TextView mHideText;

    private TextView mOk;

    private TextView mCancle;

    public HintDialog(Context context)
    {

        // Shared full-screen theme; the dialog_hint layout supplies the message view and the OK
        // and cancel views that initView looks up.
        super(context, R.style.Theme_Light_FullScreenDialogAct);

        mContext = context;

        setContentView(R.layout.dialog_hint);

        initView();

        // Back and outside touches close the dialog without deleting anything, the same as cancel.
        setCancelable(true);

        setCanceledOnTouchOutside(true);

    }

    private void initView()
    {

        mHideText = (TextView) findViewById(R.id.dialog_hint);

        mOk = (TextView) findViewById(R.id.dialog_tv_ok);

        mCancle = (TextView) findViewById(R.id.dialog_tv_cancle);

        mHideText.setText("是否放弃上传?");

        mOk.setOnClickListener(this);

        mCancle.setOnClickListener(this);

    }

    /**
     * Forwards to Dialog.dismiss only while the dialog is showing, so a second call, or one after
     * the window is gone, is skipped.
     */
    public void dismiss()
    {

        if (isShowing())
        {

            super.dismiss();

        }
    }

    @Override
    public void onClick(View v)
    {

        switch (v.getId())
        {

            case R.id.dialog_tv_ok:

                // Dismissed first, so the dialog window is closed before its owning activity is
                // finished below.
                dismiss();

                //返回到主界面
                Intent mIntent = new Intent(mContext, MainActivity.class);

                // The context must be an OffLineShowPicActivity: right after this start it is cast
                // to that type and finished, and any other context throws ClassCastException.
                mContext.startActivity(mIntent);

                ((OffLineShowPicActivity) mContext).finish();

                // Only direct children are removed; File.delete fails on a subdirectory that still
                // holds files, and its result is not checked, so entries that cannot be deleted
                // stay without notice.
                File[] uploadFiles = getUploadFiles();

                if (uploadFiles == null || uploadFiles.length == 0)
                {
                    LogUtil.lsw("当前没有文件可以删除");
                }
                else
                {
                    for (int i = 0; i < uploadFiles.length; i++)
                    {
                        File file = uploadFiles[i];
                        if (file.exists())
                        {
                            file.delete();
                        }
                    }
                }
                File[] thumbFiles = getThumbFiles();
                if (thumbFiles != null && thumbFiles.length != 0)
                {
                    for (int i = 0; i < thumbFiles.length; i++)
                    {
                        File file = thumbFiles[i];
                        // No exists check here; a missing file just makes delete return false.
                        file.delete();
                    }
                }

                break;

            case R.id.dialog_tv_cancle:
                dismiss();

                break;

            default:

                break;
        }
    }
    
    @SuppressLint("NewApi")
    public File[] getUploadFiles()
    {

        File[] files = null;

        // Built from the external storage root, e.g. a root of /storage/emulated/0 gives
        // /storage/emulated/0/tianyu/.
        String filePath = Environment.getExternalStorageDirectory() + "/tianyu/";

        if (!filePath.isEmpty())
        {

            File file = new File(filePath);

            // listFiles returns null if the folder does not exist or is not a directory, and
            // onClick treats that like an empty folder.
            files = file.listFiles();

        }

        return files;
    }


    @SuppressLint("NewApi")
    public File[] getThumbFiles()
    {

        File[] files = null;

        // Thumbnail folder beside tianyu under the same storage root; it gives the same null
        // result as getUploadFiles when absent.
        String filePath = Environment.getExternalStorageDirectory() + "/tianyu_1/";

        if (!filePath.isEmpty())
        {

            File file = new File(filePath);

            files = file.listFiles();

        }
        else
        {

            ToastUtil.ShortToast("当前没有文件可上传");

        }

        return files;
    }


}
