/*
 * Binds the view with id list into AssessmentActivity.listView through ButterKnife's Finder,
 * failing if the id is missing. reset clears that field again.
 */
package com.veldatia.light;

import android.widget.ListView;

import butterknife.ButterKnife;

public class AssessmentActivity$$ViewInjector
{
    public static void inject( final ButterKnife.Finder finder, final AssessmentActivity target, Object source )
    {
        target.listView = ( ListView ) finder.findRequiredView( source, R.id.list, "field 'list'" );
    }

    public static void reset( AssessmentActivity target )
    {
        target.listView = null;
    }
}
