/*
 * Shows the exercise entries of a lose plan in a RecyclerView. Each row has a name, a whole-number
 * amount, a unit, an icon, and edit and delete buttons. The activity passed in receives every
 * action: edit calls its showKeyboard, and delete first asks for confirmation and then calls its
 * deleteExercise. setEditable shows or hides the delete button on all rows by rebinding them. The
 * list is kept by reference, so when the activity changes it, this adapter needs a notify call
 * before the rows update.
 */
package com.veldatia.light.adapter;

import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldatia.light.ChangeExerciseActivity;
import com.veldatia.light.R;
import com.veldatia.light.model.LosePlanExerciseItem;
import com.veldatia.light.util.ImageLoader;
import com.veldatia.light.view.LightAlertDialog;

import java.util.List;

public class ChangeExerciseAdapter extends RecyclerView.Adapter<ChangeExerciseAdapter.ViewHolder> {

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // All rows use one layout, so viewType is passed along but never used.
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Reads the entry at this position from the shared list.
        bindItem(holder, position);
    }

    /**
     * Supplies the resources for the dialog strings and receives the edit and delete requests from
     * every row.
     */
    ChangeExerciseActivity activity;
    /**
     * Shared with the caller rather than copied; read on each bind and by getItemCount.
     */
    private List<LosePlanExerciseItem> items;
    /**
     * Starts false, so the delete button stays hidden until setEditable(true).
     */
    private boolean editable;

    public ChangeExerciseAdapter(ChangeExerciseActivity activity, List<LosePlanExerciseItem> items) {
        this.activity = activity;
        this.items = items;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
        // Every row must be rebound because bindItem reads the flag; the holders do not store it.
        notifyDataSetChanged();
    }

    public ViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false so RecyclerView attaches the row itself while the parent's layout
        // params still apply.
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.item_change_exercise, parent, false);
        return new ViewHolder(view);
    }

    public void bindItem(ViewHolder holder, int position) {
        final LosePlanExerciseItem item = items.get(position);
        if (item != null) {
            holder.name.setText(item.name);
            // The cast drops any fraction, so an amount of 12.7 shows as "12".
            holder.value.setText(String.valueOf((int) item.amount));
            holder.unit.setText(item.unit);

            ImageLoader.display(
                    holder.icon,
                    item.small_photo_url, R.drawable.ico_sport_default);

            // Only the delete button depends on the flag; the edit button keeps its layout
            // visibility.
            holder.deleteButton.setVisibility(editable ? View.VISIBLE : View.GONE);
            // One listener serves both buttons and dispatches on the clicked view's id. It
            // captures this row's item and is replaced on every bind, so a recycled holder never
            // acts on an earlier entry.
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        switch (v.getId()) {
                            case R.id.ivDelete:
                                showDeleteDialog(item);
                                break;
                            case R.id.ivEdit:
                                activity.showKeyboard(item);
                                break;
                        }
                    } catch (Exception e) {
                        // Any exception from the dialog or the activity call is printed and
                        // swallowed, and the list stays as it was.
                        e.printStackTrace();
                    }
                }
            };
            holder.editButton.setOnClickListener(listener);
            holder.deleteButton.setOnClickListener(listener);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Builds the confirm dialog from string resources. Cancel has no listener, and only commit
     * passes the item to activity.deleteExercise.
     */
    private void showDeleteDialog(final LosePlanExerciseItem item) {
        String alert = activity.getResources().getString(R.string.changeplan_hint_alert);
        String delete = activity.getResources().getString(R.string.changeplan_delete_alert);
        String cancel = activity.getResources().getString(R.string.global_cancel);
        String commit = activity.getResources().getString(R.string.global_commit);
        LightAlertDialog.newInstanceWithMessage(activity, alert, delete)
                .setNegativeButton(cancel, null)
                .setPositiveButton(commit, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.deleteExercise(item);
                    }
                }).show();
    }

    /**
     * Looks up the six row views once per inflated row, so binding does not search the view tree
     * again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView name;
        public TextView value;
        public TextView unit;
        public ImageView icon;
        public ImageView deleteButton;
        public ImageView editButton;

        public ViewHolder(View itemView) {
            super(itemView);
            this.name = (TextView) itemView.findViewById(R.id.tvName);
            this.value = (TextView) itemView.findViewById(R.id.tvValue);
            this.unit = (TextView) itemView.findViewById(R.id.tvUnit);
            this.icon = (ImageView) itemView.findViewById(R.id.ivIcon);
            // These ids must match the cases in the click listener's switch, or taps on the
            // buttons do nothing.
            this.deleteButton = (ImageView) itemView.findViewById(R.id.ivDelete);
            this.editButton = (ImageView) itemView.findViewById(R.id.ivEdit);
        }
    }
}
