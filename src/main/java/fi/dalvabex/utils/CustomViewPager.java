/*
 * A ViewPager whose swiping can be switched off at runtime. While paging is disabled, both touch
 * hooks return false, so the pager neither intercepts touches from its children nor scrolls. The
 * two-argument constructor enables paging by default, so a pager inflated from a layout swipes
 * until setPagingEnabled(false) is called.
 */
package fi.dalvabex.utils;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class CustomViewPager extends ViewPager {

	private boolean pagingEnabled;
	
	public CustomViewPager(Context context, AttributeSet attrs) {
		
		super(context, attrs);
		
		pagingEnabled = true;
		
	}
	
	@Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (pagingEnabled) {
            return super.onInterceptTouchEvent(event);
        }

        return false;
    }
	
	@Override
    public boolean onTouchEvent(MotionEvent event) {
        if (pagingEnabled) {
            return super.onTouchEvent(event);
        }

        return false;
    }
	
	public void setPagingEnabled(boolean enabled)
	{
		pagingEnabled = enabled;
	}

}
