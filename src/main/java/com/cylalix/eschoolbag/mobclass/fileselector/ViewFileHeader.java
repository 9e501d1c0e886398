/*
 * Fixed header row with a folder icon and a "back to higher directory" label. It reuses the
 * file-row layout, with the detail text and the upload button hidden. setCurrentPath stores the
 * directory the row stands for and shows or hides the row, and getCurrentPath returns that path to
 * whoever handles the row.
 */
package com.cylalix.eschoolbag.mobclass.fileselector;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.fileselector.utils.TextUtil;
import com.cylalix.eschoolbag.mobclass.util.ViewUtil;

public class ViewFileHeader extends FrameLayout {

    private Button btnUpload;

    private View rootView;
    private ImageView icIcon;
    private TextView tvName;
    private TextView tvDetail;

    private String currentPath;

    private Context mContext;

    public ViewFileHeader(Context context) {
        this(context, null);
    }

    public ViewFileHeader(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ViewFileHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        // 加载布局文件
        rootView = LayoutInflater.from(context).inflate(R.layout.item_file_other, null);
        addView(rootView, LayoutParams.MATCH_PARENT, ViewUtil.y(mContext, 140));

        initView();
    }

    private void initView() {

        icIcon = (ImageView) rootView.findViewById(R.id.iv_icon);
        tvName = (TextView) rootView.findViewById(R.id.tv_name);
        tvDetail = (TextView) rootView.findViewById(R.id.tv_detail);
        btnUpload = (Button) rootView.findViewById(R.id.btn_upload);
        // 调整布局
        tvDetail.setVisibility(View.GONE);
        btnUpload.setVisibility(View.GONE);
        // 调整大小
        ViewUtil.size_y(mContext, 100, 100, icIcon);
        ViewUtil.margins_y(mContext, 20, 0, 20, 0, icIcon);
        ViewUtil.size_y(mContext, 560, 0, tvName);
        // Truncates from the start, so the end of a long label stays visible.
        tvName.setEllipsize(TextUtils.TruncateAt.START);
        ViewUtil.font(mContext, 28, tvName);
        icIcon.setImageResource(R.drawable.type_folder);
        tvName.setText(R.string.back_higher_dir);
    }


    public String getCurrentPath() {
        return currentPath;
    }

    public void setCurrentPath(String currentPath) {
        // A path that TextUtil.isEmpty accepts hides the row and returns before storing anything.
        // getCurrentPath then keeps returning the earlier value.
        if (TextUtil.isEmpty(currentPath)) {
            setVisibility(View.GONE);
            return;
        }
        setVisibility(View.VISIBLE);
        Log.d("ViewFileHeader", "setCurrentPath: " + currentPath);
        this.currentPath = currentPath;
    }

    @Override
    public void setVisibility(int visibility) {
        // Applies the visibility to the inflated row only; this FrameLayout keeps its own
        // visibility.
        rootView.setVisibility(visibility);
    }
}
