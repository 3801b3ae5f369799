/*
 * Binds lv_main to IngredientInfoActivity.lvMain during injection and sets it back to null on
 * reset; a missing view makes findRequiredView fail, naming the field in its message.
 */
package com.veldatia.light;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

public class IngredientInfoActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final IngredientInfoActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.lv_main, "field 'lvMain'");
    target.lvMain = (ListView)view;
  }

  public static void reset(IngredientInfoActivity target) {
    target.lvMain = null;
  }
}
