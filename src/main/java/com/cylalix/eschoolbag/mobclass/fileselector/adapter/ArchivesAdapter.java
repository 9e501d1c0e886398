/*
 * List adapter for archive file paths. Each row shows an icon, the file name, the last-modified
 * date with size, and an upload button. Tapping a row whose path is a regular file records its
 * index in selectedPosition and rebinds every row, so only that row shows its upload button.
 * Tapping the button passes the row's path to the registered OnUploadClickListener. Rows are
 * recycled through a ViewHolder stored in the view's tag.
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

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ArchivesAdapter extends BaseAdapter {

    private List<String> mData = new ArrayList<>();
    private LayoutInflater inflater;

    private Context mContext;
    /**
     * Index of the row whose upload button is shown, or -1 for none. setData does not reset it, so
     * the same index stays marked after new data arrives.
     */
    private int selectedPosition = -1;

    private OnUploadClickListener listener;

    public ArchivesAdapter(Context context) {
        this.mContext = context;
        this.inflater = LayoutInflater.from(context);
    }

    public void setOnUploadClickListener(OnUploadClickListener onUploadClickListener) {
        this.listener = onUploadClickListener;
    }

    public void setData(List<String> data) {
        mData.clear();
        // Copies the entries into the adapter's own list, so later additions or removals in the
        // caller's list do not show until setData is called again.
        mData.addAll(data);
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
        // Ids are just positions, so they shift whenever the data changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row gets its height scaled and a ViewHolder attached as its tag. A recycled row
        // reuses that holder, so setData must reset every view it touches.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_file_other, parent, false);
            ViewUtil.list_size_y(mContext, 0, 140, convertView);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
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

            // Sizes and fonts are set once per inflated row, because recycled rows keep them.
            ViewUtil.size_y(mContext, 100, 100, icIcon);
            ViewUtil.margins_y(mContext, 20, 0, 20, 0, icIcon);
            ViewUtil.font(mContext, 28, tvName);
            ViewUtil.font(mContext, 20, tvDetail);
            ViewUtil.size_y(mContext, 148, 68, btnUpload);
            ViewUtil.margins_y(mContext, 20, 0, 20, 0, btnUpload);
            ViewUtil.font(mContext, 24, btnUpload);
        }

        public void setData(final String data, final int position) {
            // Paths whose type FileTypeUtils does not recognise fall back to the archive icon
            // instead of the unknown one.
            int icon = FileTypeUtils.getResuorceIdByPath(data);
            if (icon == R.drawable.type_unknow) {
                icon = R.drawable.type_archive;
            }
            icIcon.setImageResource(icon);
            tvName.setText(FileUtils.getFileName(data));
            // The detail text reads as the date, three spaces, then the size.
            tvDetail.setText(TextUtil.getDateStringString(new File(data).lastModified())+"   "+ TextUtil.getSizeSting(FileUtils.getFileSize(data)));

            // Visibility is reset on every bind because a recycled row may carry an earlier state.
            // INVISIBLE keeps the button's space, so the row layout does not shift.
            if (position == selectedPosition) {
                btnUpload.setVisibility(View.VISIBLE);
            } else {
                btnUpload.setVisibility(View.INVISIBLE);
            }
            btnUpload.setText(R.string.upload);
            // Listeners are replaced on each bind so they capture this row's path and position,
            // not those from an earlier use of the view.
            btnUpload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onUpload(data);
                    }
                }
            });
            layoutFile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only regular files can be selected; tapping any other path leaves the
                    // selection unchanged.
                    if (FileUtils.isFile(data)) {
                        selectedPosition = position;
                        notifyDataSetChanged();
                    }
                }
            });
        }
    }
}
