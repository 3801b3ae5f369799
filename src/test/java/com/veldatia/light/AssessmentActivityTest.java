/*
 * Follows the assessment screens in turn: the list of three references, the picture pager of one
 * reference, and the hand picture screen that the pager's button starts. Each step takes the
 * Intent that the previous activity started from its shadow and builds the next activity from it,
 * since Robolectric does not run the activity stack itself.
 */
package com.veldatia.light;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AssessmentActivityTest {

    @Test
    public void aReferenceOpensItsPicturesAndTheHandPicture() {
        AssessmentActivity list = Robolectric.buildActivity(AssessmentActivity.class).setup().get();
        ListView listView = list.findViewById(R.id.list);
        assertEquals(3, listView.getAdapter().getCount());
        // Clicks position 1 with a null view, so the list reacts to the position alone. The detail
        // screen gets that reference's title under the extra "EXTR_TITLE".
        listView.performItemClick(null, 1, 1);
        Intent detailIntent = shadowOf(list).getNextStartedActivity();
        assertEquals("肉蛋", detailIntent.getStringExtra("EXTR_TITLE"));

        AssessmentDetailActivity detail = Robolectric.buildActivity(AssessmentDetailActivity.class,
                detailIntent).setup().get();
        ViewPager pager = detail.findViewById(R.id.pager);
        // The reference at position 1 has two pictures, and a page title carries a name followed
        // by an amount.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("鸡蛋 60克", pager.getAdapter().getPageTitle(1));
        detail.findViewById(R.id.view_physical).performClick();
        // lets ButterKnife take clicks again, for later tests too
        shadowOf(Looper.getMainLooper()).idle();
        Intent photo = shadowOf(detail).getNextStartedActivity();
        assertEquals(PhysicalDimenActivity.class.getName(), photo.getComponent().getClassName());
        assertEquals("assets://images/assess_hand.png", photo.getStringExtra(PhysicalDimenActivity.class.getName()));
    }
}
