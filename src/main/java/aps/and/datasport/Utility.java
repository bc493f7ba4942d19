/*
 * Makes a ListView tall enough to show every adapter row without scrolling. It measures each row
 * view the adapter produces, adds the divider heights and writes the total into the list's layout
 * params.
 */
package aps.and.datasport;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

public class Utility 
{
    
	// Sets the list's height to the summed height of all its rows plus dividers
	public static void setListViewHeightBasedOnChildren(ListView listView) {
    
    	ListAdapter mAdapter;
    	mAdapter = listView.getAdapter();    
        
        if (mAdapter == null) {
            // mAdapter not set, return
            return;
        }
        
        int totalHeight = 0;
        
        // Rows are measured against the list's current width. If the list has not been laid out
        // yet, getWidth() is 0 and rows are measured at zero width.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.AT_MOST);
        for (int i = 0; i < mAdapter.getCount(); i++) {
            View listItem = mAdapter.getView(i, null, listView);               
            // A height spec of 0 is MeasureSpec.UNSPECIFIED, so each row reports its natural
            // height.
            listItem.measure(widthSpec, 0);
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers sit only between rows. For example, 3 rows of 40 px with a 2 px divider give
        // 120 + 2 * 2 = 124.
        params.height = totalHeight + (listView.getDividerHeight() * (mAdapter.getCount() - 1));
        listView.setLayoutParams(params);
        listView.requestLayout(); 
    }
	
    
}
