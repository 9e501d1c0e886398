/*
 * Lays out all students in one flat grid with sticky group headers instead of one grid per group.
 * The adapter keeps its own list of beans, and getView binds one name cell per student. The header
 * methods let the sticky grid group cells by each bean's section value and title each header with
 * that bean's gName. Cell colouring and taps follow one rule: a non-empty tId marks a student as
 * connected. A tap then opens monitoring, a no-server hint or a not-connected toast.
 */
package com.cylalix.eschoolbag.mobclass.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.service.heartbeat.bean.ClassHeartBeatStudentBean;
import com.cylalix.eschoolbag.mobclass.ui.dialog.AllStudentMonitoringDialog;
import com.cylalix.eschoolbag.mobclass.util.CCToast;
import com.cylalix.eschoolbag.mobclass.util.DialogUtil;
import com.cylalix.eschoolbag.mobclass.util.ViewUtil;
import com.cylalix.eschoolbag.mobclass.view.stickygridheaders.StickyGridHeadersSimpleAdapter;

import java.util.ArrayList;
import java.util.List;

public class StudentGridAdapter extends BaseAdapter implements StickyGridHeadersSimpleAdapter {

    /**
     * The adapter's own list of students; its order is the order in which cells and headers
     * appear.
     */
    private List<ClassHeartBeatStudentBean> mDatas = new ArrayList<>();
    private Context mContext;
    private LayoutInflater mInflater;

    public StudentGridAdapter(Context mContext) {
        this.mContext = mContext;
        mInflater = LayoutInflater.from(mContext);
    }

    /**
     * Copies the given beans into the adapter's own list instead of keeping the caller's list.
     */
    public StudentGridAdapter(Context mContext, List<ClassHeartBeatStudentBean> mStudentBean) {
        this.mContext = mContext;
        this.mDatas.addAll(mStudentBean);
        mInflater = LayoutInflater.from(this.mContext);
    }

    /**
     * Same as updateData.
     */
    public void setData(List<ClassHeartBeatStudentBean> mStudentBean) {
        updateData(mStudentBean);
    }

    /**
     * Clears and refills the adapter's own list, then notifies once so the grid redraws from the
     * new contents.
     */
    public void updateData(List<ClassHeartBeatStudentBean> mStudentBean) {
        Log.d("StudentGroupAdapter", "updateData: holder.gridView.getAdapter() != null");
        if (mDatas != null) {
            if (!mDatas.isEmpty()) {
                mDatas.clear();
            }
            mDatas.addAll(mStudentBean);
        } else {
            mDatas = new ArrayList<>();
            mDatas.addAll(mStudentBean);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public ClassHeartBeatStudentBean getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int id) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        if (null == convertView) {
            convertView = mInflater.inflate(R.layout.item_student, null);
            holder = new Holder();
            holder.text = (TextView) convertView.findViewById(R.id.grid_text);
            ViewUtil.size_x(mContext, 160, 100, holder.text);
            ViewUtil.font(mContext, 28, holder.text);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        // Values read here set the text and background; the click handler reads the bean again by
        // position when tapped.
        final ClassHeartBeatStudentBean bean = mDatas.get(position);
        final String name = bean.getsName();
        final String tId = bean.gettId();
        holder.text.setText(name);
        // A non-empty tId selects the highlighted background; null or empty selects the normal
        // one.
        if (!TextUtils.isEmpty(tId)) {
            holder.text.setBackgroundResource(R.drawable.ic_stu_mon_name_select);
        } else {
            holder.text.setBackgroundResource(R.drawable.ic_stu_mon_name_normal);
        }

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClassHeartBeatStudentBean item = getItem(position);
                String name = item.getsName();
                String id = item.getsId();
                String tId = item.gettId();
                // Connected with the service installed opens the monitoring dialog for the
                // student's name and sId. Connected without it shows the no-server dialog. An
                // empty or null tId shows a one-time toast with the name filled into not_connect.
                if (tId != null && tId.length() > 0) {
                    if (item.isInstalledService()) {
                        new AllStudentMonitoringDialog(mContext, name, id).show();
                    } else {
                        showMonitorHintDialog();
                    }
                } else {
                    CCToast.toastOnce(String.format(mContext.getString(R.string.not_connect), name));
                }
            }
        });
        return convertView;
    }

    /**
     * Header for the cell at position: its text is that cell's gName. Beans that share a section
     * should carry the same gName, or the header shows whichever one it is asked for.
     */
    @Override
    public View getHeaderView(final int position, View convertView,
                              ViewGroup parent) {
        HeaderViewHolder holder;
        if (null == convertView) {
            convertView = mInflater.inflate(
                    R.layout.item_student_demo_group, parent, false);
            holder = new HeaderViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }
        holder.setData(getItem(position));
        return convertView;
    }

    class Holder {
        TextView text;
    }

    /**
     * Holds the header's title view, looked up once per inflated header.
     */
    protected class HeaderViewHolder {
        public TextView tvName;

        public HeaderViewHolder(View view) {
            tvName = view.findViewById(R.id.tv_group_name);
        }

        public void setData(ClassHeartBeatStudentBean data) {
            tvName.setText(data.getgName());
        }
    }

    @Override
    public long getHeaderId(int position) {
        return getItem(position).getSection();
    }

    private void showMonitorHintDialog() {
        DialogUtil.showNoServerDialog(mContext, mContext.getString(R.string.device_no_server_error));
    }
}
