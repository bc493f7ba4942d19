/*
 * Adapter for a growing list of readings kept in five parallel lists. add appends one value to
 * each list. getView shows a 1-based row number in the first column and the second to fifth lists
 * in the others. The first list sets the row count, but its values are not displayed. Rows are
 * recycled through Datalrd.ViewHolder, kept as the view tag.
 */
package aps.and.datasport;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

public class SAlistaodczytow extends BaseAdapter
{
    private LayoutInflater mInflater;
    private List<String> data1;
    private List<String> data2;
    private List<String> data3;
    private List<String> data4;
    private List<String> data5;

    private String nawias;

    private int[] colors1 = new int[] {0xFF208000, 0xFF608000};

    public SAlistaodczytow(Context context, List<String> list, List<String> list2, List<String> list3, List<String> list4, List<String> list5)
    {
        mInflater = LayoutInflater.from(context);

        data1=list;
        data2=list2;
        data3=list3;
        data4=list4;
        data5=list5;
    }

    /**
     * Appends to the very lists passed to the constructor, so they must be mutable and the caller
     * sees the additions. add does not refresh the list itself; the caller must notify the adapter
     * afterwards.
     */
    public void add(String dane1, String dane2, String dane3, String dane4, String dane5)
    {
        data1.add(dane1);
        data2.add(dane2);
        data3.add(dane3);
        data4.add(dane4);
        data5.add(dane5);
    }


    @Override
    public int getCount() { return data1.size(); }

    @Override
    public Object getItem(int position) { return position;}

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        Datalrd.ViewHolder holder=null;
        // Inflates and caches all five text views only when there is no recycled row. Otherwise
        // the holder is taken from the tag.
        if (convertView == null)
        {
            convertView = mInflater.inflate(R.layout.row_listaodczytow, null);
            holder = new Datalrd.ViewHolder();
            holder.StrKol1 = (TextView) convertView.findViewById(R.id.headline1);
            holder.StrKol2 = (TextView) convertView.findViewById(R.id.headline2);
            holder.StrKol3 = (TextView) convertView.findViewById(R.id.headline3);
            holder.StrKol4 = (TextView) convertView.findViewById(R.id.headline4);
            holder.StrKol5 = (TextView) convertView.findViewById(R.id.headline5);
            convertView.setTag(holder);
        }
        else
        {
            holder = (Datalrd.ViewHolder) convertView.getTag();
        }

        nawias = "";
        // The row number is derived from the position rather than from the first list. Position 0
        // shows "1", and numbers follow list order.
        holder.StrKol1.setText(String.valueOf(position+1));
        holder.StrKol2.setText(data2.get(position));
        holder.StrKol3.setText(data3.get(position));
        holder.StrKol4.setText(data4.get(position));
        holder.StrKol5.setText(data5.get(position));

        return convertView;
    }
}
