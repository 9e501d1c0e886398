/*
 * Adapter for a list of editable text fields, one per string in its list. Each bound field writes
 * every change back into the list at its position and hands the whole list to an
 * OnInputChangeListener, which also hears when a field loses focus.
 */
package com.cylalix.eschoolbag.mobclass.ui.answercard;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;

import com.cylalix.eschoolbag.mobclass.R;

import java.util.ArrayList;
import java.util.List;

public class FillAdapter extends BaseAdapter {
    private LayoutInflater mlayoutInflator;
    private Context mContext;
    String TAG = "FillAdapter";
    /**
     * Own copy of the strings; edits replace entries in place and never change the size.
     */
    private List<String> datas = new ArrayList<>();
    private OnInputChangeListener onInputChangeListener;

    public FillAdapter() {

    }

    public FillAdapter(Context context) {
        mContext = context;
        mlayoutInflator = LayoutInflater.from(context);
    }

    public FillAdapter(Context context, List<String> objects) {
        mContext = context;
        mlayoutInflator = LayoutInflater.from(context);
        datas.clear();
        datas.addAll(objects);
    }

    public void setOnInputChangerlistener(OnInputChangeListener listener) {
        this.onInputChangeListener = listener;
    }

    /**
     * Replaces the strings without calling notifyDataSetChanged, so callers must refresh an
     * already shown list themselves; a null argument throws from addAll.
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
    public void notifyDataSetInvalidated() {
        super.notifyDataSetInvalidated();
    }

    @Override
    public boolean isEmpty() {
        return super.isEmpty();
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled view is rebound: its previous watcher is removed before text, watcher and
        // focus listener are set again for this position.
        if (convertView != null) {
            Log.e(TAG, "################list getView duplicate, rebind");
        }
        ViewHolder holder;
        if (convertView == null) {
            convertView = mlayoutInflator.inflate(R.layout.item_answercard_fill, null);
            holder = new ViewHolder();
            holder.fill_edit = (EditText) convertView.findViewById(R.id.fill_edit);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The old watcher writes to the position it was built for, so left attached, the setText
        // below would overwrite that older entry with this position's text. Setting the text
        // before adding the new watcher also keeps binding from firing onChange.
        if (holder.watcher != null) {
            holder.fill_edit.removeTextChangedListener(holder.watcher);
        }
        holder.fill_edit.setText(datas.get(position));
        holder.watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Stores the text as a String; the listener gets the same live list, so it sees
                // every entry, not only this one.
                datas.set(position, s+"");
                Log.e(TAG, "datas:"+datas.size()+" &&&& "+datas.toString());
                if(onInputChangeListener != null){
                    onInputChangeListener.onChange(datas);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        holder.fill_edit.addTextChangedListener(holder.watcher);
        // Replaces any earlier focus listener; only losing focus is reported, gaining focus is
        // ignored.
        holder.fill_edit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(!hasFocus && onInputChangeListener != null){
                    onInputChangeListener.onFocus();
                }
            }
        });
        return convertView;
    }

    /**
     * The watcher is kept so a later rebind can detach it.
     */
    class ViewHolder {
        public EditText fill_edit;
        public TextWatcher watcher;
    }

    /**
     * onChange receives the adapter's own list after each text change; onFocus fires when a field
     * loses focus.
     */
    public interface OnInputChangeListener{
        void onChange(List<String> answers);
        void onFocus();
    }
}
