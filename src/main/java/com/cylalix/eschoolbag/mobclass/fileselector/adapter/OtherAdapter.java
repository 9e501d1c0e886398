/*
 * Shows a file-browser list of paths. Each row has a type icon and a name; file rows add date,
 * size and an upload button. A tap on a directory row goes to OnUploadClickListener.onExpand so
 * the caller can load that level. A tap on a file row stores its position in selectedPosition and
 * redraws, which reveals the upload button on that row only. Pressing the button calls onUpload
 * with the row's path.
 */
package com.cylalix.eschoolbag.mobclass.fileselector.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.fileselector.OnUploadClickListener;
import com.cylalix.eschoolbag.mobclass.fileselector.utils.FileTypeUtils;
import com.cylalix.eschoolbag.mobclass.fileselector.utils.FileUtils;
import com.cylalix.eschoolbag.mobclass.fileselector.utils.TextUtil;
import com.cylalix.eschoolbag.mobclass.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

public class OtherAdapter extends BaseAdapter {
    private List<String> mData = new ArrayList<>();
    private LayoutInflater inflater;
    private Context mContext;
    /**
     * May be null; taps that would report to it then do nothing.
     */
    private OnUploadClickListener listener;
    /**
     * -1 matches no position. It is reset by setData, so a new list starts with no button shown.
     */
    private int selectedPosition = -1; //默认都是隐藏上传按钮的

    public OtherAdapter(Context app) {
        this.mContext = app;
        inflater = LayoutInflater.from(app);
    }

    public void setOnUploadClickListener(OnUploadClickListener listener) {
        this.listener = listener;
    }

    public void setData(List<String> paths) {
        selectedPosition = -1;
        mData.clear();
        mData.addAll(paths);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public String getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_file_other, parent, false);
            // Sizes each new row once; recycled rows keep that size.
            ViewUtil.list_size_y(mContext, 0, 140, convertView);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Passes the position as well, so the row can compare it with selectedPosition and record
        // it on a tap.
        holder.setData(getItem(position), position);
        return convertView;
    }

    public class ViewHolder {

        private ImageView icIcon;
        private TextView tvName;
        private TextView tvDetail;
        private Button btnUpload;
        private View layoutFile;

        public ViewHolder(View convertView) {
            icIcon = (ImageView) convertView.findViewById(R.id.iv_icon);
            tvName = (TextView) convertView.findViewById(R.id.tv_name);
            tvDetail = (TextView) convertView.findViewById(R.id.tv_detail);
            btnUpload = (Button) convertView.findViewById(R.id.btn_upload);
            layoutFile = convertView.findViewById(R.id.layout_file);

            ViewUtil.size_y(mContext, 100, 100, icIcon);
            ViewUtil.margins_y(mContext, 20, 0, 20, 0, icIcon);
            ViewUtil.font(mContext, 28, tvName);
            ViewUtil.font(mContext, 20, tvDetail);
            ViewUtil.size_y(mContext, 148, 68, btnUpload);
            ViewUtil.margins_y(mContext, 20, 0, 20, 0, btnUpload);
            ViewUtil.font(mContext, 24, btnUpload);

        }

        public void setData(final String path, final int position) {
            int resId = FileTypeUtils.getResuorceIdByPath(path);
            icIcon.setImageResource(resId);
            tvName.setText(FileUtils.getFileNameNew(path));
            // Directory rows keep the button's space with INVISIBLE but drop the detail line with
            // GONE.
            if (FileUtils.isDirectory(path)) { // 如果当前是目录
                btnUpload.setVisibility(View.INVISIBLE);
                tvDetail.setVisibility(View.GONE);

            } else { // file
                btnUpload.setVisibility(View.VISIBLE);
                tvDetail.setVisibility(View.VISIBLE);
                // The date from getFileTime and the size from getFileSize are each formatted by
                // TextUtil and joined by one space.
                tvDetail.setText(TextUtil.getDateStringString(FileUtils.getFileTime(path)) + " " + TextUtil.getSizeSting(FileUtils.getFileSize(path)));

                // Overrides the VISIBLE set above: only the row at selectedPosition shows the
                // button, so while selectedPosition is -1 every file row hides it.
                if (position == selectedPosition) {
                    btnUpload.setVisibility(View.VISIBLE);
                } else {
                    btnUpload.setVisibility(View.INVISIBLE);
                }
                btnUpload.setText(R.string.upload);
                btnUpload.setBackgroundResource(R.drawable.button_upload);
                // Captures this bind's path, so a recycled row reports the path it now shows.
                btnUpload.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onUpload(path);
                        }
                    }
                });
            }
            // Set on both kinds of row. A path that FileUtils reports as neither a directory nor a
            // file gets no action.
            layoutFile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 文件夹
                    if (FileUtils.isDirectory(path)) {
                        if (listener != null) {
                            listener.onExpand(path);
                        }
                    } else if (FileUtils.isFile(path)) { // 显示或隐藏上传按钮
                        // Only one row is selected at a time. Tapping another file moves the
                        // button there, and tapping the same row again keeps it shown.
                        selectedPosition = position;
                        notifyDataSetChanged();
                    }
                }
            });

        }
    }
}
