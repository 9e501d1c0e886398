/*
 * Backs a drop-down list of textbooks, each row showing a name and a non-clickable CheckBox that
 * is hidden for beans whose isCanRemvoe is true. Row 0 starts selected. selectItem picks the
 * single highlighted, checked row, and isCheckMap keeps per-position check state, filled by
 * configCheckMap and lazily in getView.
 */
package com.cylalix.eschoolbag.teachercontroller.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.cylalix.eschoolbag.teachercontroller.R;
import com.cylalix.eschoolbag.teachercontroller.bean.PullMenuTextBookBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 下拉菜单适配器
 */
@SuppressLint("UseSparseArrays")
public class PopPullMenuAdapter extends BaseAdapter{

    /**
     * This empty list is replaced by the constructor argument.
     */
    private List<PullMenuTextBookBean> textBooks=new ArrayList<PullMenuTextBookBean>();
    private LayoutInflater layoutInflater;
    private Context mContext;

    /**
     * Keyed by row position; clear empties it and getView refills redrawn rows with false.
     */
    private Map<Integer,Boolean> isCheckMap=new HashMap<Integer,Boolean>();
    /**
     * configCheckMap moves this to 0 whenever the list has at least one entry, so -1 remains only
     * for an empty list or after setSelectItem(-1).
     */
    private int selectItem=-1;

    public PopPullMenuAdapter(Context mContext, List<PullMenuTextBookBean> textBooks) {
        this.mContext = mContext;
        this.textBooks = textBooks;
        layoutInflater=LayoutInflater.from(mContext);
        configCheckMap(false);
    }
    public void setSelectItem(int selectItem) {
        this.selectItem = selectItem;
    }

    public int getSelectItem(){
        return selectItem;
    }

    public void configCheckMap(boolean isCheck){

        for(int i=0;i<textBooks.size();i++){
            // Index 0 is always forced to checked and selected, whatever isCheck is; e.g. three
            // books with isCheck false give {0:true, 1:false, 2:false} and selectItem 0.
            if(i==0){
                isCheckMap.put(i,true);
                selectItem=0;
            }else{
                isCheckMap.put(i,isCheck);
            }
        }
    }
    @Override
    public int getCount() {
        return textBooks.size();
    }

    @Override
    public Object getItem(int position) {
        return textBooks.get(position);
    }

    @Override
    public long getItemId(int id) {
        return id;
    }

    public void clear(){
        // Only the map is emptied; selectItem keeps its value.
        isCheckMap.clear();
        notifyDataSetChanged();
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder mHolder;

        if(convertView==null){
            convertView=layoutInflater.inflate(R.layout.pull_menu_item,null);
            mHolder=new ViewHolder();
            mHolder.mTextView=(TextView)convertView.findViewById(R.id.item_textbook_name);
            mHolder.mCheckBox=(CheckBox)convertView.findViewById(R.id.item_textbook_cb);
            mHolder.mCheckBox.setClickable(false);
            mHolder.mCheckBox.setTag(position);
            convertView.setTag(mHolder);
        }else{
            mHolder=(ViewHolder)convertView.getTag();
        }

        PullMenuTextBookBean bookBean=textBooks.get(position);
        String textBookName=bookBean.getTextBookName();
        mHolder.mTextView.setText(textBookName);

        boolean canRemvoe=bookBean.isCanRemvoe();

        // Set before the setChecked calls below, so each of them also records the state in
        // isCheckMap for this position.
        mHolder.mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean isCheck) {
                isCheckMap.put(position,isCheck);
            }
        });

        // A removable book shows no box and counts as unchecked.
        if(canRemvoe){
            mHolder.mCheckBox.setVisibility(View.GONE);
            mHolder.mCheckBox.setChecked(false);
        }else{
            mHolder.mCheckBox.setVisibility(View.VISIBLE);
            if(isCheckMap.get(position)==null){
                isCheckMap.put(position,false);
            }
            mHolder.mCheckBox.setChecked(isCheckMap.get(position));
        }

        // Sets the final look: the selectItem row gets the highlight colour and a checked box, and
        // every other row is white and unchecked. The background goes on the whole row view.
        if(position==selectItem){
            convertView.setBackgroundResource(R.color.upload_top_bg_color);
            mHolder.mCheckBox.setChecked(true);
        }else{
            convertView.setBackgroundResource(R.color.common_white);
            mHolder.mCheckBox.setChecked(false);
        }
        return convertView;
    }

    public static class ViewHolder{
        public TextView mTextView;
        public CheckBox mCheckBox;
    }
}
