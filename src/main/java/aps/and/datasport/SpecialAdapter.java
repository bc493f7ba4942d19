/*
 * Feeds a list view from four parallel string arrays, one element of each per row. Each row shows
 * the first three values as text and loads a logo image by URL built from the fourth. Row
 * backgrounds alternate by position, using green shades when the third value contains "zapisany".
 * Inflated rows keep a ListaZapisow.ViewHolder in their tag so recycled views skip the lookups.
 */
package aps.and.datasport;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public class SpecialAdapter extends BaseAdapter {
        
        private LayoutInflater mInflater;
        private String[] data;
        private String[] data2;
        private String[] data3;
        private String[] data4;
        
        /**
         * Even and odd row backgrounds when the row is not marked "zapisany"; colors1 holds the
         * green pair used when it is.
         */
        private int[] colors = new int[] { 0xffBB3333, 0xff444444 };
        private int[] colors1 = new int[] { 0xff008000, 0xffADFF2F };
        
        public SpecialAdapter(Context context, String[] data, String[] data2, String[] data3, String[] data4) {
                mInflater = LayoutInflater.from(context);
                this.data = data;
                this.data2 = data2;
                this.data3 = data3;
                this.data4 = data4;
        }
 
        public int getCount() {
                // The count comes from data alone, so data2, data3 and data4 must be at least as
                // long.
                return data.length;
        }
 
        public Object getItem(int position) {
                return position;
        }
 
        public long getItemId(int position) {
                return position;
        }
 
        public View getView(int position, View convertView, ViewGroup parent) {
        	
        	ListaZapisow.ViewHolder holder;
 
                // A recycled row reuses the holder stored in its tag instead of inflating and
                // looking up views again.
                if (convertView == null) {
                	
                        convertView = mInflater.inflate(R.layout.row, null);
                        holder = new ListaZapisow.ViewHolder();
                                                
                        holder.textData = (TextView) convertView.findViewById(R.id.headline1);
                        holder.textNazwa = (TextView) convertView.findViewById(R.id.headline2);
                        holder.textZapisany = (TextView) convertView.findViewById(R.id.headline3);
                        holder.strkol4 = (ImageView) convertView.findViewById(R.id.flaga);
                        
                        convertView.setTag(holder);
                } else {
                        holder = (ListaZapisow.ViewHolder)convertView.getTag();
                }
                
                
                String link;
                if (holder.strkol4 != null) {
					
						// The trimmed name from data4 is appended to the logo base path and handed
						// to Universal Image Loader for the row's ImageView.
						link = "https://online.sportreg.example/logos/"+data4[position].trim();
					   	
						if (!link.isEmpty()) {
							com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(link,
									holder.strkol4);
						}
				}
                
                holder.textData.setText(data[position]);
                holder.textNazwa.setText(data2[position]);
                holder.textZapisany.setText((data3)[position]);
              
                // Example: position 3 gives colorPos 1, so odd rows take the second color from
                // whichever pair applies.
                int colorPos = position % colors.length;
                convertView.setBackgroundColor((data3[position].contains("zapisany"))? colors1[colorPos] :colors[colorPos]);
                
                return convertView;
        }
}
