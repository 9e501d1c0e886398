/*
 * Supplies the grid of teacher operation tiles: setDatas copies a list of OptType entries, and
 * each tile's icon, label, text colour and marker dot follow that entry's select flag. setLock,
 * setScreencast and setRecordLesson change the flag on one specific entry and redraw, which keeps
 * those tiles in step with outside state. A tap goes to the registered OnDealOperateListener.
 * Before that, a version check runs unless AppData reports remote control object type 2. A long
 * press may open EditConfigActivity. Each bind reinstalls the click handlers, so a recycled view
 * acts on the entry it now shows.
 */
package com.cylalix.eschoolbag.mobclass.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cylalix.eschoolbag.mobclass.AppData;
import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.globle.NewVersion;
import com.cylalix.eschoolbag.mobclass.globle.OptType;
import com.cylalix.eschoolbag.mobclass.ui.activity.EditConfigActivity;
import com.cylalix.eschoolbag.mobclass.util.CCToast;
import com.cylalix.eschoolbag.mobclass.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class OptAdapter extends BaseAdapter {
    private static final String TAG = "OptAdapter";

    /**
     * addAll copies the references, so later changes to the caller's list do not reach the grid.
     * The OptType objects are the same ones, though, and setSelect on them changes what is drawn
     * here.
     */
    private List<OptType> mDatas = new ArrayList<>();
    private Context mContext;
    private LayoutInflater inflater;

    /**
     * May stay null; both tap paths check it, so taps do nothing until a listener is set.
     */
    private OnDealOperateListener listener;

    public void setOnDealOperateListener(OnDealOperateListener listener) {
        this.listener = listener;
    }

    List<OptType> authorizedType = new ArrayList<OptType>() {
        {
            add(OptType.VIE);
            add(OptType.VIEW);
            add(OptType.ANSWER);
            add(OptType.DEMO);
            add(OptType.LOCK);
        }
    };

    public OptAdapter(Context context) {
        mContext = context;
        inflater = LayoutInflater.from(context);
    }

    public void setDatas(List<OptType> list) {
        mDatas.clear();
        mDatas.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * indexOf finds the first entry equal to OptType.LOCK; when the list has none, the call is
     * ignored and no redraw happens. The flag lives on the OptType object, so it is still set if a
     * later setDatas passes that same object back.
     */
    public void setLock(boolean isLock) {
        int index = mDatas.indexOf(OptType.LOCK);
        if (index != -1) {
            mDatas.get(index).setSelect(isLock);
            notifyDataSetChanged();
        }
    }

    /**
     * Same lookup as setLock, for the SCREENCAST entry; an absent entry means no change and no
     * redraw.
     */
    public void setScreencast(boolean isScreencast) {
        int index = mDatas.indexOf(OptType.SCREENCAST);
        if (index != -1) {
            mDatas.get(index).setSelect(isScreencast);
            notifyDataSetChanged();
        }
    }

    /**
     * Same lookup as setLock, for the RECORDLESSON entry.
     */
    public void setRecordLesson(boolean isRecordLesson) {
        int index = mDatas.indexOf(OptType.RECORDLESSON);
        if (index != -1) {
            mDatas.get(index).setSelect(isRecordLesson);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public OptType getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids follow the list order rather than the
        // entries.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Sizing runs only when a row is inflated; recycled rows keep the 230-unit height scaled
        // by ViewUtil.fit_x.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_teacher_opt, parent, false);
            ViewGroup.LayoutParams layoutParams = convertView.getLayoutParams();
            layoutParams.height = ViewUtil.fit_x(mContext, 230);
            convertView.setLayoutParams(layoutParams);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.setData(getItem(position), convertView);
        return convertView;
    }

    /**
     * Any exception raised along the AppData chain, for example a null current class being
     * dereferenced, becomes false, so callers see not authorized instead of a crash.
     */
    public boolean getAuthorized() {
        try {
            return AppData.getData().getCurrentClass().isAuthorized();
        } catch (Exception e) {
            return false;
        }
    }

    private class ViewHolder {
        private ImageView ivIcon;
        private TextView tvTitle;
        private View point;

        public ViewHolder(View v) {
            ivIcon = v.findViewById(R.id.iv_icon);
            tvTitle = v.findViewById(R.id.tv_title);
            point = v.findViewById(R.id.view_point);
            // The marker starts hidden; setData shows it only for selected entries.
            point.setVisibility(View.INVISIBLE);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ivIcon.getLayoutParams();
            layoutParams.width = ViewUtil.fit_x(mContext, 90);
            layoutParams.height = ViewUtil.fit_x(mContext, 90);
            layoutParams.topMargin = ViewUtil.fit_x(mContext, 60);
            ivIcon.setLayoutParams(layoutParams);

            tvTitle.setTextSize(ViewUtil.font(mContext, 31));
            ViewUtil.margins_fit_x(mContext, 0, 10, 0, 0, tvTitle);
        }

        public void setData(final OptType data, View convertView) {
            // Selected and unselected entries use separate icon and label resources, and a 0 id
            // from a getter means no resource.
            int resId = 0;
            if (data.isSelect()) {
                resId = data.getSelectResId();
            } else {
                resId = data.getResId();
            }
            int txtId = 0;
            if (data.isSelect()) {
                txtId = data.getSelectTxtId();
            } else {
                txtId = data.getTxtId();
            }

            // Both ids must be non-zero; if either is 0 the tile keeps its space but shows neither
            // icon nor label, because INVISIBLE still takes layout room.
            if (resId != 0 && txtId != 0) {
                ivIcon.setVisibility(View.VISIBLE);
                tvTitle.setVisibility(View.VISIBLE);
                ivIcon.setBackgroundResource(resId);
                tvTitle.setText(txtId);
            } else {
                ivIcon.setVisibility(View.INVISIBLE);
                tvTitle.setVisibility(View.INVISIBLE);
            }

            // A new listener per bind captures this data, so a recycled row never acts on the
            // entry it showed before.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int remoteControlObjetType = AppData.getData().getRemoteControlObjetType();
                    Log.i(TAG, "remoteControlObjetType:" + remoteControlObjetType);
                    // Only when the remote control object type is not 2 must the entry's required
                    // version pass NewVersion.isCanUse; with type 2 the tap goes straight to the
                    // listener.
                    if (remoteControlObjetType != 2) {
                        if (NewVersion.isCanUse(data.getUseVersion())) {
                            if (listener != null) {
                                listener.dealOperate(data);
                            }
                        } else {
                            // The entry's version name is formatted into the upgrade message with
                            // the default locale, and the listener is not called.
                            CCToast.toast(String.format(Locale.getDefault(), mContext.getString(R.string.upgrade_pc_to_2_5_5), data.getUseVersionName()));
                            return;
                        }

                    } else {
                        if (listener != null) {
                            listener.dealOperate(data);
                        }
                    }
                }
            });

            convertView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // The long press is always consumed by returning true; the config screen opens
                    // only when the remote control object type is not 2 and the connect type is
                    // not 1.
                    int remoteControlObjetType = AppData.getData().getRemoteControlObjetType();
                    Log.i(TAG, "remoteControlObjetType:" + remoteControlObjetType);
                    if (remoteControlObjetType == 2) {
                        return true;
                    }
                    if (AppData.getData().getConnectType() == 1) {
                        return true;
                    }
                    Intent intentConfig = new Intent(mContext, EditConfigActivity.class);
                    mContext.startActivity(intentConfig);
                    return true;
                }
            });

            // Both branches set colour and dot, so a recycled row never keeps the selected look of
            // the entry it showed before.
            if (data.isSelect()) {
                tvTitle.setTextColor(Color.parseColor("#ffffff"));
                point.setVisibility(View.VISIBLE);
            } else {
                tvTitle.setTextColor(Color.parseColor("#99abbf"));
                point.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Receives the OptType exactly as it is stored in the adapter's list.
     */
    public interface OnDealOperateListener {
        void dealOperate(OptType optType);
    }
}
