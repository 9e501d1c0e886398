/*
 * Backs a ListView of ClassSuperBean rows, each showing class name, teacher name, a
 * connection-status label and a lock icon. setData copies the given list and redraws. getView
 * inflates or recycles a row and lets its ViewHolder bind the bean. The status label text, colour
 * and row background are chosen from getRemoteControlType(). The lock icon shows when the bean has
 * a non-empty remote-control pincode.
 */
package com.cylalix.eschoolbag.mobclass.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.service.heartbeat.bean.ClassSuperBean;
import com.cylalix.eschoolbag.mobclass.util.ViewUtil;
import com.cylalix.eschoolbag.mobclass.view.RectFDrawable;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ClassSuperAdapter extends BaseAdapter {

    /**
     * Owned by the adapter: setData copies into it, so later changes to the caller's list are not
     * seen until setData is called again.
     */
    private List<ClassSuperBean> mDatas = new ArrayList<>();
    private LayoutInflater mInflater;
    private Context mContext;

    public ClassSuperAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    public ClassSuperAdapter(Context context, List<ClassSuperBean> datas) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        setData(datas);
    }

    public void setData(List<ClassSuperBean> datas) {
        if (mDatas == null) {
            mDatas = new ArrayList<>();
        }
        mDatas.clear();
        // datas must be non-null; addAll throws NullPointerException on null.
        mDatas.addAll(datas);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public ClassSuperBean getItem(final int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, final View convertView, final ViewGroup parent) {
        final ViewHolder viewHolder;
        View view;
        if (convertView == null) {
            view = mInflater.inflate(R.layout.item_login_class, parent, false);
            viewHolder = new ViewHolder(view);
            // The 140 row height is applied only when a row is first inflated; recycled rows keep
            // it.
            ViewUtil.list_size_y(mContext, 0, 140, view);
            view.setTag(viewHolder);
        } else {
            view = convertView;
            // Recycled rows carry their ViewHolder in the tag set when they were created, so no
            // view lookups repeat.
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.setData(getItem(position));
        return view;
    }

    /**
     * timeStamp is read as epoch milliseconds and formatted as 24-hour hours:minutes in the
     * default time zone. For example, a value one hour after local midnight gives "01:00", while 0
     * gives an empty string.
     */
    public String getDateString(long timeStamp) {
        Log.d("ClassSuperAdapter", "getDateString: " + timeStamp);
        if (timeStamp == 0) {
            return "";
        }
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm", Locale.CHINA);
        return simpleDateFormat.format(new Date(timeStamp));
    }

    public class ViewHolder {
        private TextView tvClassName;
        private TextView tvTeacherName;
        private TextView tvTime;
        private TextView tvType;
        private View layoutRoot;
        private ImageView lock_img;

        public ViewHolder(View view) {
            layoutRoot = view.findViewById(R.id.layout_root);
            tvClassName = view.findViewById(R.id.tv_classroom);
            tvTeacherName = view.findViewById(R.id.tv_teacher_name);
            tvTime = view.findViewById(R.id.tv_time);
            tvType = view.findViewById(R.id.tv_type);
            lock_img = view.findViewById(R.id.lock_img);

            // Fonts and margins are set once per inflated row, since the holder lives as long as
            // its row view.
            ViewUtil.font(mContext, 36, tvTeacherName);
            ViewUtil.font(mContext, 36, tvClassName);
            ViewUtil.font(mContext, 30, tvTime);
            ViewUtil.font(mContext, 36, tvType);

            ViewUtil.margins_x(mContext, 30, 0, 0, 0, tvClassName);
            ViewUtil.margins_x(mContext, 30, 0, 0, 0, tvTeacherName);
            ViewUtil.margins_x(mContext, 30, 0, 0, 0, tvTime);
            ViewUtil.margins_x(mContext, 0, 0, 30, 0, tvType);

            ViewUtil.margins_x(mContext, 0, 0, 10, 0, lock_img);
        }

        public void setData(final ClassSuperBean data) {
            tvTeacherName.setText(data.getTeacherName());
            tvClassName.setText(data.getClassName());
            // Reset on every bind because a recycled row may have been left INVISIBLE by an
            // earlier bean of an unlisted type.
            tvType.setVisibility(View.VISIBLE);
            if (data.getRemoteControlType() == 3) {// 可连接
                layoutRoot.setBackgroundDrawable(getLightBackground());
                tvType.setText(R.string.class_type_can_connect);
                tvType.setTextColor(mContext.getResources().getColor(R.color.color_5fe27e));
            } else {
                // Types 1 and 2 share the dark background and white text; only the label differs.
                layoutRoot.setBackgroundDrawable(getDarkBackground());
                tvType.setTextColor(mContext.getResources().getColor(R.color.color_ffffff));
                if (data.getRemoteControlType() == 1) {// 已连接
                    tvType.setText(R.string.class_type_connected);
                } else if (data.getRemoteControlType() == 2) {//不可连接
                    tvType.setText(R.string.class_type_cannot_connect);
                } else {// 其他类型不显示状态
                    tvType.setVisibility(View.INVISIBLE);
                    // Overrides the dark background set just above, so unlisted types look like
                    // type 3 rows but with no label.
                    layoutRoot.setBackgroundDrawable(getLightBackground());
                }
            }
            // The time field is always hidden; getDateString is not used by this binding.
            tvTime.setVisibility(View.GONE);
            if (TextUtils.isEmpty(data.getRemoteControlPincode())) {
                lock_img.setVisibility(View.GONE);
            } else {
                lock_img.setVisibility(View.VISIBLE);
            }
        }

    }

    private Drawable getLightBackground() {
        // Builds a new rounded drawable on each call, with the corner radius of 12 scaled through
        // ViewUtil.x.
        return RectFDrawable.build()
                .setRadius(ViewUtil.x(mContext, 12))
                .setSolidColor(mContext.getResources().getColor(R.color.color_3dffffff));
    }

    private Drawable getDarkBackground() {
        return RectFDrawable.build()
                .setRadius(ViewUtil.x(mContext, 12))
                .setSolidColor(mContext.getResources().getColor(R.color.color_3d000000));
    }

}
