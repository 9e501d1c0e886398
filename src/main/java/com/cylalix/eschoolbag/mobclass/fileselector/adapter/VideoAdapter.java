/*
 * Lists Video entries with a Glide-loaded thumbnail, a name, and a detail line of modified date,
 * size and duration, plus an upload button shown on one row at a time. A tap on a row whose path
 * is a file stores its position in selectedPosition and redraws, so only that row shows the
 * button. Pressing the button calls onUpload with the video's path. Rows are recycled through a
 * ViewHolder in the view tag and rebuilt on each bind.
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

import com.bumptech.glide.Glide;
import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.fileselector.OnUploadClickListener;
import com.cylalix.eschoolbag.mobclass.fileselector.entity.Video;
import com.cylalix.eschoolbag.mobclass.fileselector.utils.FileUtils;
import com.cylalix.eschoolbag.mobclass.fileselector.utils.TextUtil;
import com.cylalix.eschoolbag.mobclass.util.ViewUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class VideoAdapter extends BaseAdapter {
    private List<Video> mData = new ArrayList<>();
    private LayoutInflater inflater;
    private Context mContext;
    private OnUploadClickListener listener;
    /**
     * -1 matches no row. setData leaves this value alone, so after a new list the same index still
     * shows the button.
     */
    private int selectedPosition = -1; //默认都是隐藏上传按钮的

    public VideoAdapter(Context app) {
        this.mContext = app;
        inflater = LayoutInflater.from(app);
    }

    public void setOnUploadClickListener(OnUploadClickListener listener) {
        this.listener = listener;
    }

    /**
     * Copies the videos into mData; selectedPosition is not touched here.
     */
    public void setData(List<Video> videos) {
        mData.clear();
        mData.addAll(videos);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Video getItem(int position) {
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
            ViewUtil.list_size_y(mContext, 0, 140, convertView);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Passes the position along so the row can compare it with selectedPosition and record it
        // on a tap.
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

        public void setData(final Video video, final int position) {
            // Glide loads a thumbnail from the video's file path, and the type_mp4 drawable shows
            // while it loads.
            Glide.with(mContext)
                    .load(video.getPath())
                    .centerCrop()
                    .placeholder(R.drawable.type_mp4)
                    .into(icIcon);
            tvName.setText(video.getName());
            // The date comes from File.lastModified, which returns 0 for a missing file. The three
            // parts are joined by three spaces each.
            tvDetail.setText(TextUtil.getDateStringString(new File(video.getPath()).lastModified())
                    + "   " + TextUtil.getSizeSting(FileUtils.getFileSize(video.getPath()))
                    +"   " + TextUtil.getDurationToString(video.getDuration()));

            // Only the row at selectedPosition shows the button. INVISIBLE keeps the button's
            // space, so the row's text does not shift.
            if (position == selectedPosition) {
                btnUpload.setVisibility(View.VISIBLE);
            } else {
                btnUpload.setVisibility(View.INVISIBLE);
            }
            btnUpload.setText(R.string.upload);
            // Captures this bind's video, so a recycled row reports the path it now shows.
            btnUpload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onUpload(video.getPath());
                    }
                }
            });
            layoutFile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A path that FileUtils does not report as a file leaves the selection
                    // unchanged.
                    if (FileUtils.isFile(video.getPath())) { // 显示或隐藏上传按钮
                        selectedPosition = position;
                        notifyDataSetChanged();
                    }
                }
            });
        }
    }
}
