/*
 * Shows board resources as an expandable list in which at most one row is selected at a time,
 * tracked by selectedItem as an adapter position. bind draws each row from mData and selectedItem.
 * The header click handler changes selectedItem and animates the affected rows. Depending on item
 * type and NewVersion.isLow250(), it also sends resource commands through ResourceActivity or
 * MainSocket or opens MarkImageActivity, and it reports changes to the OnResListener. Rows of type
 * 5 never expand; selecting one shows the tvOpen button instead, whose click sends
 * PPTCommand.openPPT and shows a wait dialog.
 */
package com.cylalix.eschoolbag.mobclass.ui.adapter;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.globle.NewVersion;
import com.cylalix.eschoolbag.mobclass.model.bean.ResourceOperateBean;
import com.cylalix.eschoolbag.mobclass.service.CommandProtocol;
import com.cylalix.eschoolbag.mobclass.service.mainsocket.MainSocket;
import com.cylalix.eschoolbag.teachercontroller.service.model.CommandData;
import com.cylalix.eschoolbag.mobclass.service.model.EventBoardResource;
import com.cylalix.eschoolbag.mobclass.service.model.command.ResourceCommand;
import com.cylalix.eschoolbag.mobclass.service.sendmsg.PPTCommand;
import com.cylalix.eschoolbag.mobclass.ui.activity.ResourceActivity;
import com.cylalix.eschoolbag.mobclass.ui.mark.MarkImageActivity;
import com.cylalix.eschoolbag.mobclass.util.DialogUtil;
import com.cylalix.eschoolbag.mobclass.util.GsonUtils;
import com.cylalix.eschoolbag.mobclass.util.ViewUtil;
import com.cylalix.eschoolbag.mobclass.view.OperateContentView;
import com.cylalix.eschoolbag.mobclass.view.expandablelayout.ExpandableLayout;

import java.util.ArrayList;
import java.util.List;

public class ResourceAdapter extends RecyclerView.Adapter<ResourceAdapter.ViewHolder> {
    /**
     * Sentinel for selectedItem meaning no row is selected; no holder has this adapter position,
     * so the collapse step in onClick finds nothing to collapse.
     */
    private static final int UNSELECTED = -1;

    /**
     * Adapter position of the selected row; read by bind and onExpansionUpdate and changed only in
     * onClick.
     */
    private int selectedItem = UNSELECTED;
    private OnResListener listener;
    private Activity mContext;
    private RecyclerView recyclerView;
    private List<EventBoardResource.DesignItemModel> mData = new ArrayList<>();

    public ResourceAdapter(Activity context, RecyclerView recyclerView) {
        this.mContext = context;
        this.recyclerView = recyclerView;
    }

    public void setOnResListener(OnResListener listener) {
        this.listener = listener;
    }

    public int getSelectedItem() {
        return selectedItem;
    }

    /**
     * Copies the given items into the adapter's own list, replacing earlier items, and redraws
     * every row; selectedItem is left as is, so it keeps pointing at the same index in the new
     * data.
     */
    public void setData(List<EventBoardResource.DesignItemModel> data) {
        mData.clear();
        mData.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Returns the live backing list, not a copy; the same list is handed to
     * MarkImageActivity.launch.
     */
    public List<EventBoardResource.DesignItemModel> getmData() {
        return mData;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_resource, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, ExpandableLayout.OnExpansionUpdateListener {

        private View layoutHeader;
        private View viewIcon;
        private TextView tvTitle;
        private TextView tvOpen;
        private ExpandableLayout expandableLayout;
        private OperateContentView contentView;
        private int position;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            layoutHeader = itemView.findViewById(R.id.expand_button);
            layoutHeader.setOnClickListener(this);
            viewIcon = itemView.findViewById(R.id.view_icon);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            tvOpen = (TextView) itemView.findViewById(R.id.tv_open);

            ViewUtil.size_y(mContext, 0, 126, layoutHeader);
            ViewUtil.size_y(mContext, 78, 78, viewIcon);
            ViewUtil.margins_x(mContext, 20, 0, 20, 0, viewIcon);
            ViewUtil.font(mContext, 32, tvTitle);
            ViewUtil.size_y(mContext, 146, 78, tvOpen);
            ViewUtil.font(mContext, 18, tvOpen);

            expandableLayout = (ExpandableLayout) itemView.findViewById(R.id.expandable_layout);
            expandableLayout.setInterpolator(new OvershootInterpolator());
            expandableLayout.setOnExpansionUpdateListener(this);

            contentView = (OperateContentView) itemView.findViewById(R.id.opt_content);
        }

        /**
         * Redraws a possibly recycled row from mData and selectedItem, and stores position for
         * onClick, which looks up the item through that field rather than through
         * getAdapterPosition.
         */
        public void bind(int position) {
            Log.d("ExpandableLayout", "bind: position=" + position);
            this.position = position;
            viewIcon.setBackgroundResource(ResourceOperateBean.getIcon(mData.get(position).getType()));
            tvTitle.setText(mData.get(position).getAdditionalInfo());
            // Type 5 rows use the alternate header background; every other type uses the default
            // one.
            if (mData.get(position).getType() != 5) {
                layoutHeader.setBackgroundResource(R.drawable.bg_resource_item);
            } else {
                layoutHeader.setBackgroundResource(R.drawable.bg_resource_item2);
            }
            /**判断当前位置是否被选中，刷新View*/
            tvOpen.setVisibility(View.GONE);
            // tvOpen was hidden just above so a recycled row never keeps it; it is shown again
            // only for the selected type 5 row, while other selected rows open fully without
            // animation via setExpansion(1f). Unselected rows are closed with setExpansion(0f),
            // which also resets a holder recycled from an expanded row.
            if (position == selectedItem) {
                layoutHeader.setSelected(true);
                if (mData.get(position).getType() != 5)
                    expandableLayout.setExpansion(1f);
                else {
                    tvOpen.setVisibility(View.VISIBLE);
                }
            } else {
                layoutHeader.setSelected(false);
                expandableLayout.setExpansion(0f);
                if (mData.get(position).getType() == 5) {
                    tvOpen.setVisibility(View.GONE);
                }
            }
            // The content view gets the same item model that the header shows.
            contentView.setModel(mData.get(position));

            // A new listener is set on every bind and captures the item bound now, so the PPT open
            // request uses the board and self ids of the row's current item.
            final EventBoardResource.DesignItemModel itemModel = mData.get(position);
            tvOpen.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PPTCommand.openPPT(itemModel.getBoardId(), itemModel.getSelfId());
                    DialogUtil.showWaitDialog(mContext, mContext.getString(R.string.waiting));
                }
            });
        }

        @Override
        public void onClick(View view) {
            // Type 1 items: when NewVersion.isLow250() is false, opening MarkImageActivity ends
            // the click with no change to the selection; otherwise a MAX_SCREEN resource command
            // is sent and selection toggling continues below. Other types send StopPictureBrowse
            // only when isLow250() is true.
            if (mData.get(position).getType() == 1) {
                if (!NewVersion.isLow250()) {
                    MarkImageActivity.launch(mContext,
                            mData.get(position).getBoardId(), mData.get(position).getSelfId(), mData);
                    return;
                } else
                    ResourceActivity.sendDataNew(new CommandData(CommandProtocol.ResourceCommand, new
                            ResourceCommand(
                            mData.get(position).getType(), mData.get(position).getBoardId(),
                            mData.get(position).getSelfId(), ResourceOperateBean.ResOptID.MAX_SCREEN.getCommand())));
            } else {
                if (NewVersion.isLow250()) {
                    MainSocket.getSocket().sendData(GsonUtils.getByte(CommandProtocol.StopPictureBrowse, ""));
                }
            }
            // Selecting a type 7 row that is not already selected also sends a resource command
            // with operation 0, only when isLow250() is false; tapping it again to close sends
            // nothing.
            if (mData.get(position).getType() == 7 && position != selectedItem) {
                if (!NewVersion.isLow250())
                    ResourceActivity.sendDataNew(new CommandData(CommandProtocol.ResourceCommand, new ResourceCommand(mData.get(position).getType(),
                            mData.get(position).getBoardId(),
                            mData.get(position).getSelfId(), 0)));
            }

            // Collapses the previously selected row with animation if its holder is on screen; an
            // off-screen row is reset by bind when it is rebound. When the clicked row is itself
            // the selected one, this collapses it, which is how a second tap closes a row.
            ViewHolder holder = (ViewHolder) recyclerView.findViewHolderForAdapterPosition(selectedItem);
            if (holder != null) {
                holder.layoutHeader.setSelected(false);
                holder.expandableLayout.collapse();
            }

            //实现点击相同条目，切换expansionLayout收缩状态并返回最初状态
            if (position == selectedItem) {
                // Second tap on the selected row: clears the selection, reports onClose for it and
                // hides tvOpen for type 5.
                selectedItem = UNSELECTED;
                if (listener != null) listener.onClose(position);
                if (mData.get(position).getType() == 5) {
                    tvOpen.setVisibility(View.GONE);
                }
            } else {
                //关闭之前选中的选项
                if (listener != null && selectedItem != UNSELECTED) {
                    // Example: with row 2 selected, tapping row 5 calls onClose(2), then sets
                    // selectedItem to 5 and calls onSelect(5).
                    listener.onClose(selectedItem);
                }
                //打开当前选中的选项
                selectedItem = position;
                if (listener != null) listener.onSelect(selectedItem);
                if (mData.get(position).getType() != 5) {
                    expandableLayout.expand();
                } else {
                    tvOpen.setVisibility(View.VISIBLE);
                }
                layoutHeader.setSelected(true);
            }
        }

        @Override
        public void onExpansionUpdate(float expansionFraction, int state) {
            Log.d("ExpandableLayout", "State: " + state);
            // Only the row matching selectedItem scrolls, so a previously selected row that is
            // collapsing at the same time does not pull the list back to itself.
            try {
                // Keeps the selected row in view on every expansion step. getAdapterPosition can be
                // NO_POSITION during layout changes, so failures are caught and only logged.
                if (getAdapterPosition() == selectedItem) {
                    recyclerView.smoothScrollToPosition(getAdapterPosition());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 自定义监听
     */
    public interface OnResListener {
        /**
         * Called after selectedItem has been set to the newly opened position.
         */
        void onSelect(int position);

        /**
         * Called with the position being closed, either on a second tap of that row or just before
         * another row is selected.
         */
        void onClose(int position);
    }

}
