/*
 * Shows a list of strings as read-only text rows, one row per entry, through the single-argument
 * getView of its CustomAdapter parent. Each call inflates a new row and sets its text from the
 * entry at that position.
 */
package com.cylalix.eschoolbag.mobclass.ui.answercard;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.cylalix.eschoolbag.mobclass.R;

import java.util.ArrayList;
import java.util.List;

public class FillAnswerCustomAdapter extends CustomAdapter {
    private LayoutInflater mlayoutInflator;
    private Context mContext;
    String TAG = "FillAdapter";
    private List<String> datas = new ArrayList<>();
    private OnInputChangeListener onInputChangeListener;

    public FillAnswerCustomAdapter() {

    }

    public FillAnswerCustomAdapter(Context context) {
        mContext = context;
        mlayoutInflator = LayoutInflater.from(context);
    }

    public FillAnswerCustomAdapter(Context context, List<String> objects) {
        mContext = context;
        mlayoutInflator = LayoutInflater.from(context);
        datas.clear();
        datas.addAll(objects);
    }

    public void setOnInputChangerlistener(OnInputChangeListener listener) {
        this.onInputChangeListener = listener;
    }

    /**
     * Replaces the entries without notifying, so callers must trigger a refresh themselves; a null
     * argument throws from addAll.
     */
    public void setData(ArrayList<String> data) {
        datas.clear();
        datas.addAll(data);
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    /**
     * Returns the position, not the string.
     */
    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public View getView(final int position) {
        ViewHolder holder = new ViewHolder();
        View convertView = mlayoutInflator.inflate(R.layout.item_answercard_fillanswer, null);
        holder.fill_textview = (TextView) convertView.findViewById(R.id.fill_textview);
        holder.fill_textview.setText(datas.get(position));
        return convertView;
    }

    @Override
    public void setOnNotifyDataSetChangedListener(OnNotifyDataSetChangedListener listener) {
        super.setOnNotifyDataSetChangedListener(listener);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class ViewHolder {
        public TextView fill_textview;
    }

    public interface OnInputChangeListener{
        void onChange(List<String> answers);
    }
}
