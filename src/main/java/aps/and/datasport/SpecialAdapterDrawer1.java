/*
 * Builds the rows of a four-entry drawer menu, with the row's meaning fixed by its position. Each
 * row shows an icon chosen by position, a title from data, a red counter from data2 and a blue
 * counter from data3. Row 0 overrides the counters with trace-table counts from bazadanych. Row 3
 * drops the red counter and counts the files below Pictures/DataPhoto, walked recursively by
 * listf.
 */
package aps.and.datasport;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

class SpecialAdapterDrawer1 extends BaseAdapter {
        
        private LayoutInflater mInflater;
        private String[] data;
        private String[] data2;
        private String[] data3;
        
        private int[] colors1 = new int[] { 0xff008000, 0xffADFF2F };
		private Context mContext;
        
        public SpecialAdapterDrawer1(Context context, String[] data, String[] data2, String[] data3) {
                mInflater = LayoutInflater.from(context);
                mContext = context;
                this.data = data;
                this.data2 = data2;
                this.data3 = data3;
        }
        
        public int getCount() {
                // Only data's length sets the row count, so data2 and data3 must be no shorter.
                return data.length;
        }
 
        public Object getItem(int position) {
                return position;
        }
 
        /**
         * Collects every file below directoryName recursively. A directory that cannot be listed
         * (listFiles returns null) adds nothing.
         */
        public void listf(String directoryName, ArrayList<File> files) {
		    File directory = new File(directoryName);

		    // get all the files from a directory
		    File[] fList = directory.listFiles();
		    if (fList == null) return;
		    for (File file : fList) {
		        if (file.isFile()) {
		            files.add(file);
		        } else if (file.isDirectory()) {
		            listf(file.getAbsolutePath(), files);
		        }
		    }
		} 
        
        public long getItemId(int position) {
                return position;
        }
 
        public View getView(int position, View convertView, ViewGroup parent) {        	
        	
        	ViewHolder holder;
 
                // New rows are inflated once and keep their views in a ViewHolder tag; recycled
                // rows fetch it back.
                if (convertView == null) {
                	
                        convertView = mInflater.inflate(R.layout.rowdrawer, null);
                        holder = new ViewHolder();
                                                
                        holder.StrKol1 = (ImageView) convertView.findViewById(R.id.ImageIcon);
                        holder.StrKol2 = (TextView) convertView.findViewById(R.id.NazwaOpcji);
                        holder.StrKol3 = (TextView) convertView.findViewById(R.id.IloscCzerwona);                        
                        holder.StrKol4 = (TextView) convertView.findViewById(R.id.IloscNiebieska);
                        
                        convertView.setTag(holder);
                } else {
                        holder = (ViewHolder)convertView.getTag();
                }
             
                
             // Only positions 0 through 3 get an icon, so a recycled view bound at a higher
             // position would show a stale one.
             if (position==0)
             {
            	 holder.StrKol1.setImageResource(R.drawable.ic_action_live_color);
             }
             if (position==1)
             {
            	 holder.StrKol1.setImageResource(R.drawable.ic_action_results_color);
             }
             if (position==2)
             {
            	 holder.StrKol1.setImageResource(R.drawable.ic_action_entry_color);
             }
             if (position==3)
             {
            	 holder.StrKol1.setImageResource(R.drawable.ic_action_camera_color);
             }
            
             holder.StrKol2.setText(data[position]);
             
             
                                             
             // Because row 3 sets this counter to GONE, every other row sets it VISIBLE again in
             // case it receives that recycled view.
             if (position!=3) {holder.StrKol3.setVisibility(View.VISIBLE); holder.StrKol3.setText(data2[position]);}	 else {holder.StrKol3.setVisibility(View.GONE);};             
             holder.StrKol4.setText(data3[position]);
             
             
             if (position==0){
             // Each bind of row 0 opens the database on the UI thread, runs two full-table queries
             // and closes everything.
             bazadanych Trace = new bazadanych(mContext);
	         SQLiteDatabase Tracedb = Trace.getWritableDatabase();
	         Cursor Tracec = Tracedb.rawQuery("SELECT * FROM trace", null);
	         	    
	         // valueOf receives the already concatenated text, e.g. 7 rows become "+7 traced". An
	         // empty table leaves the data2 text in place.
	         if (position==0 && Tracec.getCount()>0) holder.StrKol3.setText("+" + String.valueOf(Tracec.getCount() + " traced"));
	         Tracec.close();
	         // NULL != '' does not evaluate to true in SQL, so only rows with a non-empty,
	         // non-NULL finish are counted.
	         Tracec = Tracedb.rawQuery("SELECT * FROM trace WHERE finish!=''", null);	
	         // Set unconditionally, so zero finished rows still show "+0 finshed".
	         holder.StrKol4.setText("+" + String.valueOf(Tracec.getCount() + " finshed"));
	         Tracec.close();
	         Trace.close();
             }
             
             if (position==3)
             {
            	 ArrayList<File> listFiles = new ArrayList<File>();
                 
 		        final File myDir2 = new File (Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/DataPhoto");	   		           		
 		    		
 		        String fDir = myDir2.getAbsolutePath();
 		        // When DataPhoto does not exist nothing is listed, and the row reads "+0 you".
 		        if (myDir2.exists()) {
 		           listf(fDir, listFiles);            
 		            
 		        }
 		     if (position==3) holder.StrKol4.setText("+" + String.valueOf(listFiles.size()) + " you");
             }
        	
             return convertView;
        }
}
