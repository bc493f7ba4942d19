/*
 * Shows each string of a list as a single text row, with backgrounds alternating between white and
 * a translucent grey. Rows are recycled through a DaneZawodnika.ViewHolder kept in each view's
 * tag.
 */
package aps.and.datasport;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class SpecialAdapterDaneZawodnika extends BaseAdapter {
        
        private LayoutInflater mInflater;
        private Context mContext;
        private List<String> data;
        /**
         * The second color has alpha 0xbf, so odd rows are partly transparent over whatever lies
         * behind the list.
         */
        private int[] colors = new int[] { 0xffFFFFFF, 0xbfBFBFBF };
        private int[] colors1 = new int[] { 0xff008000, 0xff008000 };
        private int[] colors2 = new int[] { 0xffff8800, 0xffff8800 };
        private ImageView imgflaga;
        private String nawias;
        private String nawias1;
        
        public SpecialAdapterDaneZawodnika(Context context, List<String> data) {
                mInflater = LayoutInflater.from(context);
                this.mContext=context;
                this.data = data;
        }
 
        public int getCount() {
                // The list reference is kept, not copied, so later changes to it appear once the
                // view refreshes.
                return data.size();
        }
 
        public Object getItem(int position) {
                return position;
        }
 
        public long getItemId(int position) {
                return position;
        }
 
        public View getView(int position, View convertView, ViewGroup parent) {
        	
        	DaneZawodnika.ViewHolder holder;
 
                // Only new views are inflated; recycled ones get their holder back from the tag.
                if (convertView == null) {
                	
                        convertView = mInflater.inflate(R.layout.row_dane_zawodnika, null);
                        holder = new DaneZawodnika.ViewHolder();                                                
                        holder.StrKol1 = (TextView) convertView.findViewById(R.id.headline1);                                             
                        convertView.setTag(holder);
                } else {
                        holder = (DaneZawodnika.ViewHolder)convertView.getTag();
                }
                
                nawias="";
                nawias1="";                
                
                String txt=data.get(position);
             
            	holder.StrKol1.setText(txt);
                
                // Example: position 4 gives colorPos 0 (white), position 5 gives 1 (grey).
                int colorPos = position % colors.length;
                
                convertView.setBackgroundColor(colors[colorPos]);
                
                return convertView;
        }
}
