/*
 * Lists paths, each row showing a type icon, file name, size and a button labelled with the open
 * string. Rows are recycled through a ViewHolder in the view tag and rebuilt from the path at each
 * bind. The button hands its row's path to OnUploadClickListener.onUpload. There is no selection
 * state, so each row's button acts on its own, and setData just swaps the list and redraws.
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

public class UploadedAdapter extends BaseAdapter {
    private List<String> mData = new ArrayList<>();
    private LayoutInflater inflater;
    private Context mContext;
    /**
     * May be null; button taps then do nothing.
     */
    private OnUploadClickListener listener;

    public UploadedAdapter(Context app) {
        this.mContext = app;
        inflater = LayoutInflater.from(app);
    }

    public void setOnUploadClickListener(OnUploadClickListener listener) {
        this.listener = listener;
    }

    /**
     * Copies the paths, so the caller's list can change afterwards without affecting the rows.
     */
    public void setData(List<String> paths) {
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
            // Uses the same row layout and height as the browser and video lists, sized once for
            // each new row.
            ViewUtil.list_size_y(mContext, 0, 140, convertView);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.setData(getItem(position));
        return convertView;
    }

    public class ViewHolder {

        private ImageView icIcon;
        private TextView tvName;
        private TextView tvDetail;
        private Button btnUpload;

        public ViewHolder(View convertView) {
            icIcon = (ImageView) convertView.findViewById(R.id.iv_icon);
            tvName = (TextView) convertView.findViewById(R.id.tv_name);
            tvDetail = (TextView) convertView.findViewById(R.id.tv_detail);
            btnUpload = (Button) convertView.findViewById(R.id.btn_upload);

            ViewUtil.size_y(mContext, 100, 100, icIcon);
            ViewUtil.margins_y(mContext, 20, 0, 20, 0, icIcon);
            ViewUtil.font(mContext, 28, tvName);
            ViewUtil.font(mContext, 20, tvDetail);
            ViewUtil.size_y(mContext, 148, 68, btnUpload);
            ViewUtil.margins_y(mContext, 20, 0, 20, 0, btnUpload);
            ViewUtil.font(mContext, 24, btnUpload);
        }

        /**
         * Unlike the browser list, no date is shown and the button's visibility is never set here,
         * so the button keeps whatever visibility the layout gives it.
         */
        public void setData(final String path) {
            int resId = FileTypeUtils.getResuorceIdByPath(path);
            icIcon.setImageResource(resId);
            tvName.setText(FileUtils.getFileName(path));
            tvDetail.setText(TextUtil.getSizeSting(FileUtils.getFileSize(path)));

            // The label reads as open, but the press still goes to onUpload, and the caller's
            // handler decides what happens.
            btnUpload.setText(R.string.open);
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
    }
}
