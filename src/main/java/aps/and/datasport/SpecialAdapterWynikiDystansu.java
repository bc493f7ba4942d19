/*
 * Renders distance results from fourteen parallel string lists, one row per entry of the first
 * list, into five text cells and a flag image. Rows are recycled through a holder kept in the
 * view's tag; each bind starts an asynchronous flag load from data8, builds the cell texts from
 * fixed combinations of the lists and applies an alternating background. data itself is read only
 * for the count, so every list used in getView needs an entry at each index below data.size().
 */
package aps.and.datasport;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class SpecialAdapterWynikiDystansu extends BaseAdapter
{
    private LayoutInflater mInflater;

    private List<String> data;

    private List<String> data2;

    private List<String> data3;

    private List<String> data4;

    private List<String> data5;

    private List<String> data6;

    private List<String> data7;

    private List<String> data8;

    private List<String> data9;
    
	private List<String> data10;

    private List<String> data11;

    private List<String> data12;

    private List<String> data13;

    private List<String> data14;


    /**
     * Only colors is read in getView, indexed by position % 2 so even and odd rows alternate.
     */
    private int[] colors = new int[] { Color.WHITE, 0xBFBFBFBF };

    private int[] colors1 = new int[] { 0xFF008000, 0xFF008000 };

    private int[] colors2 = new int[] { 0xFFFF8800, 0xFFFF8800 };

    private String nawias;

    private String nawias1;

    private Context mContext;
	
    private ImageView imgflaga;
	
    public SpecialAdapterWynikiDystansu(Context context, List<String> data1, List<String> data2, List<String> data3, List<String> data4, List<String> data5, List<String> data6, List<String> data7,
            List<String> data8, List<String> data9, List<String> data10, List<String> data11, List<String> data12, List<String> data13, List<String> data14)
    {
        mInflater = LayoutInflater.from(context);
		
		this.mContext=context;
	
        data = data1;
        this.data2 = data2;
        this.data3 = data3;
        this.data4 = data4;
        this.data5 = data5;
        this.data6 = data6;
        this.data7 = data7;
        this.data8 = data8;
        this.data9 = data9;
        this.data10 = data10;
        this.data11 = data11;
        this.data12 = data12;
        this.data13 = data13;
        this.data14 = data14;
    }

    /**
     * Count taken from data, although getView never reads data's values.
     */
    public int getCount()
    {
        return data.size();
    }

    /**
     * The item is just the boxed row index.
     */
    public Object getItem(int position)
    {
        return position;
    }

    public long getItemId(int position)
    {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent)
    {

        WynikiDystansu.ViewHolder holder;
        // A ViewHolder keeps references to children views to avoid unneccessary calls
        // to findViewById() on each row.
        if (convertView == null)
        {
            convertView = mInflater.inflate(R.layout.row_wyniki_dystansu, null);

            // Creates a ViewHolder and store references to its child views
            holder = new WynikiDystansu.ViewHolder();
			holder.StrKol1=(TextView) convertView.findViewById(R.id.headline1);
			holder.StrKol2=(TextView) convertView.findViewById(R.id.headline2);
			holder.StrKol3=(TextView) convertView.findViewById(R.id.headline3);
			holder.StrKol4=(TextView) convertView.findViewById(R.id.headline4);
			holder.StrKol5=(TextView) convertView.findViewById(R.id.headline5);
            holder.StrKol6 = (ImageView) convertView.findViewById(R.id.flaga);

            convertView.setTag(holder);
        }
        else
        {
            // Get the ViewHolder back to get fast access to the TextViews.
            holder = (WynikiDystansu.ViewHolder) convertView.getTag();
        }
        if (holder.StrKol6 != null)
        {
			// Flag address is the flags folder plus the trimmed data8 entry with ".png" appended,
			// e.g. "ab " gives "ab.png"; the shared loader fetches it into the flag view
			// asynchronously.
			String myfileurl = "https://online.datasport.pl/flags/" + data8.get(position).trim()+".png"; 
			
            if (myfileurl.isEmpty() == false)
            {
                ImageLoader.getInstance().displayImage(myfileurl, holder.StrKol6);
            }
        }
        nawias = "";
        nawias1 = "";
		// data3 appears in parentheses on the second line of the first cell; a blank entry leaves
		// that line empty.
		if (data3.get(position).trim().isEmpty() == false)
            nawias = "(" + data3.get(position).trim() + ")";
		if (data8.get(position).trim().isEmpty() == false)
            nawias1 = "(" + data8.get(position).trim() + ")";
					
        // Bind the data efficiently with the holder.
        holder.StrKol1.setText(data2.get(position)+"\n"+nawias);
        // data4 and data5 share one line, separated by a space; data6 fills the next cell on its
        // own.
        holder.StrKol2.setText(data4.get(position)+" "+data5.get(position));
        holder.StrKol3.setText(data6.get(position));
        // Four-part cell: data7 and data9 joined by "/", data12 inside "[sex...]", then data11 and
        // data13 on their own lines; e.g. "5", "120", "2", "A", "B" give "5/120 [sex2]", "A" and
        // "B" on three lines.
        holder.StrKol4.setText(data7.get(position)+"/"+data9.get(position)+" [sex"+data12.get(position)+"]\n"+data11.get(position)+"\n"+data13.get(position));
        // data14 comes first and data10 second on one line, separated by a space.
        holder.StrKol5.setText(data14.get(position)+" "+data10.get(position));
       
        // Example: position 4 gives colorPos 0 and the first colors entry; position 7 gives
        // colorPos 1 and the second.
        int colorPos = position % colors.length;
        convertView.setBackgroundColor(colors[colorPos]) ;
        return convertView;
    }
}
