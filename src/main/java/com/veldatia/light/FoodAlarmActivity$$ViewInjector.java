/*
 * Binds the lv_alarms view to FoodAlarmActivity.listView during injection and sets the field back
 * to null on reset; findRequiredView reports the named field if the view is absent.
 */
package com.veldatia.light;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

public class FoodAlarmActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final FoodAlarmActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.lv_alarms, "field 'mListView'");
    target.listView = (ListView)view;
  }

  public static void reset(FoodAlarmActivity target) {
    target.listView = null;
  }
}
