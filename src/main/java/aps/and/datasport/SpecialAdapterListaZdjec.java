/*
 * Shows a list of photo thumbnails from three parallel string lists, one row per entry of the
 * first list. Each bound row gets an image address built from data3 and data2 and handed to the
 * shared image loader, a caption cut from the data2 file name and an alternating background. Rows
 * are recycled through a holder kept in the view's tag, so views are looked up once per inflation.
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

public class SpecialAdapterListaZdjec extends BaseAdapter
{
    private LayoutInflater mInflater;

    private List<String> data;

    private List<String> data2;

    private List<String> data3;
    
    private int[] colors = new int[] { Color.WHITE, 0xBFBFBFBF };

    private int[] colors1 = new int[] { 0xFF008000, 0xFF008000 };

    private int[] colors2 = new int[] { 0xFFFF8800, 0xFFFF8800 };

    private String nawias;

    private String nawias1;

    private Context mContext;
    
    private ImageView imgflaga;
    
    public SpecialAdapterListaZdjec(Context context, List<String> data1, List<String> data2, List<String> data3)
    {
    	mInflater = LayoutInflater.from(context);
		this.mContext=context;
    	data = data1;
        this.data2 = data2;
        this.data3 = data3;
     }
  
    
    /**
     * Only data sets the count, yet getView reads data2 and data3, so those need an entry at every
     * index below data.size().
     */
    public int getCount()
    {
        return data.size();
    }

    /**
     * The item is only the boxed row index.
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

        ListaZdjec.ViewHolder holder;
        // A ViewHolder keeps references to children views to avoid unneccessary calls
        // to findViewById() on each row.
        if (convertView == null)
        {
            convertView = mInflater.inflate(R.layout.row_lista_zdjec, null);

            // Creates a ViewHolder and store references to the two children views
            holder = new ListaZdjec.ViewHolder();
			holder.StrKol1=(ImageView) convertView.findViewById(R.id.flaga);
			
            holder.StrKol2 = (TextView) convertView.findViewById(R.id.headline1);

            convertView.setTag(holder);
        }
        else
        {
            // Get the ViewHolder back to get fast access to the views.
            holder = (ListaZdjec.ViewHolder) convertView.getTag();
        }
		
        if (holder.StrKol2 != null)
        {
			
		    // Address is the base, the trimmed data3 entry, "/thumbs/" and the trimmed data2
		    // entry; the loader fetches it asynchronously into the StrKol1 image view.
		    String myfileurl = "https://online.datasport.pl/results" + data3.get(position).trim()+"/thumbs/"+data2.get(position).trim();
			if (myfileurl.isEmpty() == false)
            {
                ImageLoader.getInstance().displayImage(myfileurl, holder.StrKol1);
            }
		}

        nawias = "";
        nawias1 = "";
		// substring(17, 25) takes the eight characters at indices 17 to 24, so each data2 entry
		// must be at least 25 characters long or this throws StringIndexOutOfBoundsException.
		holder.StrKol2.setText(data2.get(position).substring(17, 25)); // shows only a fixed part of the file name
		// Rows alternate between the two colors entries: even positions take the first, odd
		// positions the second.
		int colorPos = position % colors.length;
		convertView.setBackgroundColor(colors[colorPos]) ;

        return convertView;
    }
}
