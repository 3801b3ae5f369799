/*
 * Binds AccountSettingActivity's view fields and click handling to a view source through
 * ButterKnife's Finder. inject looks up each view by id, stores four TextViews in the target's
 * fields, and puts a DebouncingOnClickListener on five views. Each of those listeners forwards to
 * the target's single onClick, which then branches on the view id. reset only nulls the four
 * stored fields and leaves the listeners on the views.
 */
package com.veldatia.light;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class AccountSettingActivity$$ViewInjector
{
    /**
     * Every lookup uses findRequiredView, so a source without any one of these ids makes inject
     * fail. The quoted string names the field or method for that failure.
     */
    public static void inject( final ButterKnife.Finder finder, final AccountSettingActivity target, Object source )
    {
        target.wechatUnbind = ( TextView ) finder.findRequiredView( source, R.id.tv_wechat_unbind, "field 'tv_wechat_unbind'" );
        target.weiboUnbind = ( TextView ) finder.findRequiredView( source, R.id.tv_weibo_unbind, "field 'tv_weibo_unbind'" );
        target.xiaomiUnbind = ( TextView ) finder.findRequiredView( source, R.id.tv_xiaomi_unbind, "field 'tv_xiaomi_unbind'" );
        // The local view is reused for each click target. tv_change_password is both stored and
        // wired to onClick, while the other four ids are only wired.
        View view;
        view = finder.findRequiredView( source, R.id.tv_change_password, "field 'tv_change_password' and method 'onClick'" );
        target.changePassword = ( TextView ) view;
        // ButterKnife's DebouncingOnClickListener drops a second click that arrives in quick
        // succession, so a double tap reaches target.onClick once.
        view.setOnClickListener( new DebouncingOnClickListener()
        {
            public void doClick( android.view.View v )
            {
                target.onClick( v );
            }
        }

        );
        view = finder.findRequiredView( source, R.id.tv_change_username, "method 'onClick'" );
        view.setOnClickListener( new DebouncingOnClickListener()
        {
            public void doClick( android.view.View v )
            {
                target.onClick( v );
            }
        }

        );
        view = finder.findRequiredView( source, R.id.rl_bind_wechat, "method 'onClick'" );
        view.setOnClickListener( new DebouncingOnClickListener()
        {
            public void doClick( android.view.View v )
            {
                target.onClick( v );
            }
        }

        );
        view = finder.findRequiredView( source, R.id.rl_bind_weibo, "method 'onClick'" );
        view.setOnClickListener( new DebouncingOnClickListener()
        {
            public void doClick( android.view.View v )
            {
                target.onClick( v );
            }
        }

        );
        view = finder.findRequiredView( source, R.id.rl_bind_xiaomi, "method 'onClick'" );
        view.setOnClickListener( new DebouncingOnClickListener()
        {
            public void doClick( android.view.View v )
            {
                target.onClick( v );
            }
        }

        );
    }

    /**
     * Only the four stored TextView fields are cleared.
     */
    public static void reset( AccountSettingActivity target )
    {
        target.wechatUnbind = null;
        target.weiboUnbind = null;
        target.xiaomiUnbind = null;
        target.changePassword = null;
    }
}
