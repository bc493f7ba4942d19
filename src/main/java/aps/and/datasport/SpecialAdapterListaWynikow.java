/*
 * Renders a results list from ten parallel string lists that share one row index, one row per
 * entry of the first list. getView reuses a recycled row through the holder stored in its tag,
 * starts a thumbnail load for the row, joins several list entries into two two-line text cells and
 * picks a background from two marker columns. The adapter keeps the caller's list objects rather
 * than copies, so later changes to them show once the adapter is notified.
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

public class SpecialAdapterListaWynikow extends BaseAdapter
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

    /**
     * Background pairs are indexed by position % 2: colors alternates its two entries between even
     * and odd rows, while colors1 and colors2 repeat one value so marked rows look alike whatever
     * their parity.
     */
    private int[] colors = new int[] { Color.WHITE, 0xBFBFBFBF };

    private int[] colors1 = new int[] { 0xFF008000, 0xFF008000 };

    private int[] colors2 = new int[] { 0xFFFF8800, 0xFFFF8800 };

    private String nawias;

    public SpecialAdapterListaWynikow(Context context, List<String> data1, List<String> data2, List<String> data3, List<String> data4, List<String> data5, List<String> data6, List<String> data7,
            List<String> data8, List<String> data9, List<String> data10)
    {
        mInflater = LayoutInflater.from(context);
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
    }

    /**
     * Only the first list sets the count, so every other list read in getView needs an entry at
     * each index below data.size() or binding fails with an index error.
     */
    public int getCount()
    {
        return data.size();
    }

    /**
     * The item is just the boxed row index; callers read the row's values from the lists
     * themselves.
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

        ListaWynikow.ViewHolder holder;
        // A ViewHolder keeps references to children views to avoid unneccessary calls
        // to findViewById() on each row.
        if (convertView == null)
        {
            convertView = mInflater.inflate(R.layout.row_lista_wynikow, null);

            // Creates a ViewHolder and store references to its child views
            holder = new ListaWynikow.ViewHolder();
            holder.StrKol1 = (TextView) convertView.findViewById(R.id.headline1);
            holder.StrKol2 = (TextView) convertView.findViewById(R.id.headline2);
            holder.StrKol5 = (ImageView) convertView.findViewById(R.id.flaga);

            convertView.setTag(holder);
        }
        else
        {
            // Get the ViewHolder back to get fast access to the TextViews.
            holder = (ListaWynikow.ViewHolder) convertView.getTag();
        }
        if (holder.StrKol5 != null)
        {

            // The thumbnail address is the results base, the trimmed data9 entry, "/thumbs/" and
            // the trimmed data10 entry; the shared loader fetches it asynchronously into the flag
            // view.
            String myfileurl = "https://wyniki.datasport.pl/results" + data9.get(position).trim() + "/thumbs/" + data10.get(position).trim();
            ImageLoader.getInstance().displayImage(myfileurl, holder.StrKol5);
        }
        nawias = "";
        // data8 shows in parentheses under the first list's value, e.g. " AB " gives "(AB)"; a
        // blank entry leaves nawias empty, so the cell's second line is blank.
        if (data8.get(position).trim().isEmpty() == false)
            nawias = "(" + data8.get(position).trim() + ")";

        // Bind the data efficiently with the holder.
        holder.StrKol1.setText(data.get(position) + "\n" + nawias);
        holder.StrKol2.setText(data2.get(position) + "\n" + data3.get(position));

        // Example: position 5 gives colorPos 1, so an unmarked row takes the second colors entry
        // and a marked one the second entry of its marker pair.
        int colorPos = position % colors.length;
        convertView.setBackgroundColor(data5.get(position).trim().isEmpty() == false ? colors1[colorPos] : colors[colorPos]);
        // Runs after the data5 choice, so a nonblank data6 entry overrides it and decides the
        // color when both markers are set.
        if (data6.get(position).trim().isEmpty() == false)  convertView.setBackgroundColor(colors2[colorPos]);
        return convertView;
    }
}
