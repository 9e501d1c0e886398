/*
 * Backs a list of fill-in-the-blank answer boxes: each string in datas becomes one EditText, and
 * every keystroke writes that box's text back into datas at its position before handing the whole
 * list to the OnInputChangeListener. When a box loses focus, the listener's onFocus is called
 * instead. Rows are inflated fresh on every getView call rather than recycled, and each new view
 * gets its own watcher bound to its position.
 */
package com.cylalix.eschoolbag.mobclass.ui.answercard;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.cylalix.eschoolbag.mobclass.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 自定义适配器
 */
public class FillCustomAdapter extends CustomAdapter {

    private Context mContext;
    private List<String> datas = new ArrayList<>();
    private LayoutInflater mlayoutInflator;

    public FillCustomAdapter() {
    }

    public FillCustomAdapter(Context context) {
        mContext = context;
        mlayoutInflator = LayoutInflater.from(mContext);
    }

    /**
     * Copies the given strings into the adapter's own list, so later changes to objects do not
     * reach the adapter.
     */
    public FillCustomAdapter(Context context, List<String> objects) {
        mContext = context;
        mlayoutInflator = LayoutInflater.from(mContext);
        datas.clear();
        datas.addAll(objects);
    }

    public void setOnInputChangerlistener(OnInputChangeListener listener) {
        this.onInputChangeListener = listener;
    }

    /**
     * Replaces the contents without refreshing; the boxes only show the new text after
     * notifyDataSetChanged is called.
     */
    public void setData(ArrayList<String> data) {
        this.datas.clear();
        this.datas.addAll(data);
    }

    String TAG = "FillAdapter";

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the row index itself, not the stored answer string.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class ViewHolder {
        public EditText fill_edit;
    }

    @Override
    public View getView(final int position) {
        View view = mlayoutInflator.inflate(R.layout.item_answercard_fill, null);
        ViewHolder holder = new ViewHolder();
        holder.fill_edit = (EditText) view.findViewById(R.id.fill_edit);
        view.setTag(holder);
        // The text is set before the watcher is added, so filling the box here does not fire
        // onTextChanged or a spurious onChange.
        holder.fill_edit.setText(datas.get(position));
        holder.fill_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Replaces the row's entry with the current text; for example, typing "7" into an
                // empty second box turns ["a", ""] into ["a", "7"]. The listener receives datas
                // itself, not a copy.
                datas.set(position, s + "");
                Log.e(TAG, "datas:" + datas.size() + " &&&& " + datas.toString());
                if (onInputChangeListener != null) {
                    onInputChangeListener.onChange(datas);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        holder.fill_edit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Only the change to unfocused is reported, so moving focus into a box stays
                // silent.
                if (!hasFocus) {
                    if (onInputChangeListener != null) {
                        onInputChangeListener.onFocus();
                    }
                }
            }
        });
        return view;
    }

    @Override
    public void setOnNotifyDataSetChangedListener(OnNotifyDataSetChangedListener onNotifyDataSetChangedListener) {
        super.setOnNotifyDataSetChangedListener(onNotifyDataSetChangedListener);
    }

    public interface OnInputChangeListener {
        void onChange(List<String> newData);

        void onFocus();
    }

    private OnInputChangeListener onInputChangeListener;
}
