/*
 * Handles mutual-exclusion info from the PC. When IsMutual is set and the target module is not 9
 * or 10, it shows a confirm dialog naming the running and target modules and runs doToStartModule
 * on confirm; otherwise it runs doToStartModule at once. One CommonDialog per instance is reused,
 * so each call replaces its message and callback.
 */
package com.cylalix.eschoolbag.mobclass.service.sendmsg;

import android.content.Context;

import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.model.bean.MutualBean;
import com.cylalix.eschoolbag.mobclass.ui.dialog.CommonCallback;
import com.cylalix.eschoolbag.mobclass.ui.dialog.CommonDialog;
import com.cylalix.count.util.CCLog;
import com.cylalix.eschoolbag.mobclass.util.MutualUtil;

/**
 * 功能:互斥
 */
public class MutualCommand {

    private CommonDialog mCommonHintDialog;
    private Context mContext;

    public MutualCommand(Context context) {
        mContext = context;
        mCommonHintDialog = new CommonDialog(mContext);
    }

    /**
     * 分发互斥信息
     *
     * @param mutualBean 互斥信息
     */
    public void setMutual(final MutualBean mutualBean) {
        // A null bean is ignored without a log or dialog.
        if (mutualBean != null) {
            CCLog.d("接收到PC发送的互斥命令");
            if (mutualBean.IsMutual && (!(mutualBean.ToStartModule == 9
                    || mutualBean.ToStartModule == 10))) {
                //需要互斥
                String hint = mContext.getString(R.string.mutual_tips);
                // The format string gets the running module's name first, then the target module's
                // name.
                String msg = String.format(hint, MutualUtil.getCommandName(mutualBean.RunningModule),
                        MutualUtil.getCommandName(mutualBean.ToStartModule));
                mCommonHintDialog.setMessage(msg);
                mCommonHintDialog.setOnCommonCallback(new CommonCallback() {
                    @Override
                    public void onConfirm() {
                        doToStartModule(mutualBean);
                    }
                });
                mCommonHintDialog.show();
            } else {
                doToStartModule(mutualBean);
            }

        }
    }

    private void doToStartModule(MutualBean mutualBean) {
        // Changes the caller's bean: without mutual exclusion, RunningModule becomes 0.
        if (!mutualBean.IsMutual) {
            // 不互斥
            mutualBean.RunningModule = 0;
        }

        // Every ToStartModule value reaches the default case.
        switch (mutualBean.ToStartModule) {
            default:
                break;
        }
    }

}
