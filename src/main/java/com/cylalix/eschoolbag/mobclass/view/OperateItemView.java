/*
 * An ImageView cell that holds one operation option. setData shows that option's icon, or hides
 * the cell when given null. A click passes the held option to the registered listener, but only
 * when both a listener and data are set.
 */
package com.cylalix.eschoolbag.mobclass.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.cylalix.eschoolbag.mobclass.model.bean.ResourceOperateBean;

public class OperateItemView extends ImageView {

    private Context mContext;

    private ResourceOperateBean.ResOptID data;

    private OnItemClickListener listener;

    public OperateItemView(Context context) {
        this(context, null);
    }

    public OperateItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OperateItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null && data != null){
                    listener.onItemClick(data);
                }
            }
        });
        invalidate();
    }


    public void setItemOnClickListener(OnItemClickListener l) {
        listener = l;
    }

    @Override
    public void invalidate() {
        super.invalidate();
    }

    public void setData(ResourceOperateBean.ResOptID d) {
        data = d;
        // INVISIBLE, not GONE, keeps the cell's space, so the other cells in the row do not shift.
        if(d == null){
            setVisibility(View.INVISIBLE);
        } else {
            setVisibility(View.VISIBLE);
            this.setImageResource(data.getIcon());
        }
        invalidate();
    }

    public interface OnItemClickListener {
        void onItemClick(ResourceOperateBean.ResOptID id);
    }
}
