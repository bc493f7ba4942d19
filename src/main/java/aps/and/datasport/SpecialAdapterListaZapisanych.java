/*
 * Renders a list of saved entries from eleven parallel string lists indexed by row, filling four
 * two-line text cells per row and choosing a background from the eleventh list. Rows are recycled
 * through a holder kept in the view's tag. add lets callers append one row's values to the first
 * ten lists; because the adapter holds the caller's list objects, those values appear once the
 * adapter is notified.
 */
package aps.and.datasport;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

public class SpecialAdapterListaZapisanych extends BaseAdapter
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

    /**
     * Both pairs repeat one value, so position % 2 never changes a row's color here; only the
     * data11 marker does.
     */
    private int[] colors = new int[] { Color.DKGRAY, Color.DKGRAY };

    private int[] colors1 = new int[] { 0xFF008000, 0xFF008000 };

    private String nawias;

    public SpecialAdapterListaZapisanych(Context context, List<String> data1, List<String> data2, List<String> data3, List<String> data4, List<String> data5, List<String> data6, List<String> data7,
            List<String> data8, List<String> data9, List<String> data10, List<String> data11)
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
        this.data11 = data11;
    }

    /**
     * Appends one value to each of data through data10 in parameter order, keeping those lists
     * aligned at the same new index; it does not call notifyDataSetChanged, so the list redraws
     * only when the caller notifies the adapter.
     */
    public void add(String sts1, String sts2, String sts3, String sts4, String sts5, String sts6, String sts7, String sts8, String sts9, String sts10)
	{
		data.add(sts1);
		data2.add(sts2);
		data3.add(sts3);
		data4.add(sts4);
		data5.add(sts5);
		data6.add(sts6);
		data7.add(sts7);
		data8.add(sts8);
		data9.add(sts9);
		data10.add(sts10);
	}
    
    /**
     * The count comes from the first list alone; every list read in getView needs an entry at each
     * index below it.
     */
    public int getCount()
    {
        return data.size();
    }

    /**
     * Returns the row index itself rather than any row data.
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

        ListaZapisanych.ViewHolder holder;
        // A ViewHolder keeps references to children views to avoid unneccessary calls
        // to findViewById() on each row.
        if (convertView == null)
        {
            convertView = mInflater.inflate(R.layout.row_lista_zapisanych, null);

            // Creates a ViewHolder and store references to its child views
            holder = new ListaZapisanych.ViewHolder();
            holder.StrKol1 = (TextView) convertView.findViewById(R.id.headline1);
            holder.StrKol2 = (TextView) convertView.findViewById(R.id.headline2);
            holder.StrKol3 = (TextView) convertView.findViewById(R.id.headline3);
            holder.StrKol4 = (TextView) convertView.findViewById(R.id.headline4);
					
            convertView.setTag(holder);
        }
        else
        {
            // Get the ViewHolder back to get fast access to the TextViews.
            holder = (ListaZapisanych.ViewHolder) convertView.getTag();
        }
				
		nawias = "";
		// The bracketed second line of the first cell comes from data2, e.g. "X" gives "(X)"; a
		// blank data2 entry leaves that line empty.
		if (data2.get(position).trim().isEmpty() == false)
            nawias = "(" + data2.get(position).trim() + ")";
					
        // Bind the data efficiently with the holder.
        holder.StrKol1.setText(data.get(position)+"\n"+nawias);
        // Each remaining cell pairs two consecutive lists, one value per line: data3 over data4,
        // data5 over data6, data7 over data8.
        holder.StrKol2.setText(data3.get(position)+"\n"+data4.get(position));
        holder.StrKol3.setText(data5.get(position)+"\n"+data6.get(position));
        holder.StrKol4.setText(data7.get(position)+"\n"+data8.get(position));
        int colorPos = position % colors.length;
        // A nonblank data11 entry selects colors1; a blank or whitespace-only one selects colors.
        convertView.setBackgroundColor(data11.get(position).trim().isEmpty() == false ? colors1[colorPos] : colors[colorPos]);
        return convertView;
    }
}
