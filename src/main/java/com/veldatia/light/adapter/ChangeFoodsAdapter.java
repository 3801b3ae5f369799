/*
 * Lists the diet entries of a lose plan for ChangeFoodActivity. Each row shows a food name and an
 * amount string and, when alternatives exist, a ReplaceFoodList of replacement foods. The edit and
 * delete buttons never show together: editable mode shows only delete, otherwise only edit is
 * shown. Edit opens the activity's unit keyboard, and delete goes through a confirm dialog to
 * deleteDietItem. The replacement list reports choices back through saveDietItem and asks for
 * fresh suggestions through loadReplaces.
 */
package com.veldatia.light.adapter;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.veldatia.light.BrowserActivity;
import com.veldatia.light.ChangeFoodActivity;
import com.veldatia.light.DetailInfoActivity;
import com.veldatia.light.R;
import com.veldatia.light.model.DietItem;
import com.veldatia.light.model.LosePlanDietItem;
import com.veldatia.light.model.ReplaceFood;
import com.veldatia.light.util.SystemUtils;
import com.veldatia.light.util.UmengEvent;
import com.veldatia.light.view.LightAlertDialog;
import com.veldatia.light.view.ReplaceFoodList;

import java.util.List;

public class ChangeFoodsAdapter extends SimpleBaseAdapter<DietItem> {
    /**
     * Receives every action from the rows and supplies the dialog strings.
     */
    ChangeFoodActivity activity;
    /**
     * Chooses which of the two buttons each row shows; it starts false, so edit is shown at first.
     */
    private boolean editable;

    public ChangeFoodsAdapter(ChangeFoodActivity activity, List<DietItem> items) {
        super(activity, items);
        this.activity = activity;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
        // Rebinds every row because bindView reads the flag.
        notifyDataSetChanged();
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_change_food;
    }

    @Override
    public View bindView(int position, View view, ViewHolder holder) {
        final DietItem item = getItem(position);
        // The name, amount and both button actions all use this wrapped plan entry, not the
        // DietItem itself.
        final LosePlanDietItem plan = item.origin;
        // Shared by both buttons and rebuilt on each bind, so it always holds this row's plan
        // entry.
        View.OnClickListener listener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                switch (v.getId()) {
                    case R.id.ivEdit:
                        activity.showUnitKeyboard(plan);
                        break;
                    case R.id.ivDelItem:
                        showDeleteDialog(plan);
                        break;
                }
            }
        };
        View deleteView = holder.findView(R.id.ivDelItem);
        deleteView.setOnClickListener(listener);
        deleteView.setVisibility(editable ? View.VISIBLE : View.GONE);
        View editView = holder.findView(R.id.ivEdit);
        editView.setOnClickListener(listener);
        // Set opposite to the delete button, so exactly one of the two is visible.
        editView.setVisibility(editable ? View.GONE : View.VISIBLE);

        ((TextView) holder.findView(R.id.tvFoodName)).setText(plan.getName());
        // amount with unit, else estimated unit with weight, else weight in grams
        String amount = plan.unit;
        // A positive unit_id selects the first form, which is the amount followed directly by the
        // unit with no space. Without a unit_id, a non-empty estimated_unit selects the second
        // form, which truncates the getWeight() value to whole grams. Without either, the third
        // form is the truncated weight, so 80.9 shows as "80克". When the chosen branch's inner
        // check fails, the plain unit string stays.
        if (plan.unit_id > 0) {
            if (plan.amount > 0) {
                amount = plan.amount + plan.unit;
            }
        } else if (!TextUtils.isEmpty(plan.estimated_unit)) {
            if (plan.weight > 0) {
                amount = plan.estimated_unit + ", 约" + (int) plan.getWeight() + "克";
            }
        } else if (plan.weight > 0) {
            amount = ((int) plan.weight) + "克";
        }
        ((TextView) holder.findView(R.id.tvFoodUnitWeight)).setText(amount);
        // A null or empty replacement list hides the whole area. Because rows are recycled, the
        // else branch must set it back to visible.
        if (item.replaces == null || item.replaces.size() == 0) {
            holder.findView(R.id.bottomReplace).setVisibility(View.GONE);
        } else {
            holder.findView(R.id.bottomReplace).setVisibility(View.VISIBLE);
            ((ReplaceFoodList) holder.findView(R.id.tflFoodList)).setData(item.origin, item.replaces,
                    new ReplaceFoodList.OnIconClickListener() {

                        @Override
                        public void onIconClick(ReplaceFood item) {
                            if (item != null) {
                                try {
                                    // Goods with an id open in the installed com.veldatia.one app;
                                    // otherwise a sell link opens in the browser, and failing both
                                    // the food detail page opens by code.
                                    if (SystemUtils.isOneInstalled() && item.good_id > 0) {
                                        // The explicit component targets the goods detail screen
                                        // in the other app, and the id travels as the "goods_id"
                                        // extra.
                                        Intent intent = new Intent("/");
                                        intent.setComponent(new ComponentName("com.veldatia.one",
                                                "com.veldatia.uchoice.GoodsDetailActivity"));
                                        intent.putExtra("goods_id", item.good_id);
                                        activity.startActivity(intent);
                                    } else if (!TextUtils.isEmpty(item.sell_url)) {
                                        BrowserActivity.start(activity, item.sell_url, item.name);
                                    } else {
                                        // Records a "view_food" event before opening the detail
                                        // page for the food's code.
                                        UmengEvent.logEvent(activity, "view_food");
                                        DetailInfoActivity.open(activity, item.code);
                                    }
                                } catch (Exception e) {
                                    // If starting the other app's screen throws, the exception is
                                    // only printed, and neither the browser nor the detail page
                                    // opens.
                                    e.printStackTrace();
                                }
                            }
                        }
                    }, new ReplaceFoodList.OnChangeListener() {
                        @Override
                        public void onChange(int position, LosePlanDietItem item) {
                            // This position is the one ReplaceFoodList reports, which shadows the
                            // row's adapter position.
                            activity.saveDietItem(true, position, item);
                        }
                    }, new ReplaceFoodList.OnRefreshListener() {
                        @Override
                        public void onRefresh(LosePlanDietItem item) {
                            // Asks the activity to reload replacements for this plan entry's id.
                            activity.loadReplaces(item.id);
                        }
                    });
        }

        // Returns the same view it was given; bindView only fills it.
        return view;
    }

    /**
     * Same confirm flow as for exercises: only commit passes the plan entry to
     * activity.deleteDietItem.
     */
    private void showDeleteDialog(final LosePlanDietItem item) {
        String alert = activity.getResources().getString(R.string.changeplan_hint_alert);
        String delete = activity.getResources().getString(R.string.changeplan_delete_alert);
        String cancel = activity.getResources().getString(R.string.global_cancel);
        String commit = activity.getResources().getString(R.string.global_commit);
        LightAlertDialog.newInstanceWithMessage(activity, alert, delete)
                .setNegativeButton(cancel, null)
                .setPositiveButton(commit, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.deleteDietItem(item);
                    }
                }).show();
    }

}
