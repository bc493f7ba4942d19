/*
 * Adapter that renders one row of seven text columns for each entry of the first list. Column n
 * takes its text from the n-th list at the same position. The first list sets the count, so the
 * other six must be at least as long. Rows are recycled through WynikiEkranStartowy.ViewHolder,
 * kept as the view tag, and alternate between white and a translucent grey.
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

import java.util.List;

public class SAWynikiEkranStartowyTrans extends BaseAdapter
{
    private LayoutInflater mInflater;
    private Context mContext;
    private List<String> data;
    private List<String> data2;
    private List<String> data3;
    private List<String> data4;
    private List<String> data5;
    private List<String> data6;
    private List<String> data7;

    private String nawias;
    private String nawias1;

    private ImageView imgflaga;
    /**
     * Color.WHITE is opaque. 0xBFBFBFBF has alpha 0xBF = 191 of 255, about 75% opaque, so odd rows
     * let some of the parent background show through.
     */
    private int[] colors = new int[] {Color.WHITE, 0xBFBFBFBF};

    private int[] colors1 = new int[] {0xFF008000, 0xFF008000};
    private int[] colors2 = new int[] {0xFFFF8800, 0xFFFF8800};

    public SAWynikiEkranStartowyTrans(Context context, List<String> list, List<String> list2, List<String> list3, List<String> list4, List<String> list5,
                               List<String> list6, List<String> list7)
    {
        mInflater = LayoutInflater.from(context);
        mContext = context;
        data=list;
        data2=list2;
        data3=list3;
        data4=list4;
        data5=list5;
        data6=list6;
        data7=list7;
    }

    @Override
    public int getCount() { return data.size(); }

    @Override
    public Object getItem(int position) { return position;}

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        WynikiEkranStartowy.ViewHolder holder=null;
        // The seven views are looked up once, when a row is first inflated. Recycled rows take
        // them from the tag instead.
        if (convertView == null)
        {
            convertView = mInflater.inflate(R.layout.rowlistydystansowtrans, null);
            holder = new WynikiEkranStartowy.ViewHolder();
            holder.StrKol1 = (TextView) convertView.findViewById(R.id.wierszlistydystansow);
            holder.StrKol2 = (TextView) convertView.findViewById(R.id.wynikmen1);
            holder.StrKol3 = (TextView) convertView.findViewById(R.id.wynikmen2);
            holder.StrKol4 = (TextView) convertView.findViewById(R.id.wynikmen3);
            holder.StrKol5 = (TextView) convertView.findViewById(R.id.wynikkob1);
            holder.StrKol6 = (TextView) convertView.findViewById(R.id.wynikkob2);
            holder.StrKol7 = (TextView) convertView.findViewById(R.id.wynikkob3);

            convertView.setTag(holder);
        }
        else
        {
            holder = (WynikiEkranStartowy.ViewHolder) convertView.getTag();
        }

        nawias = "";
        nawias1 = "";
        // Every column is set on every bind, so a recycled row never keeps text from the row it
        // showed before.
        holder.StrKol1.setText(data.get(position));
        holder.StrKol2.setText(data2.get(position));
        holder.StrKol3.setText(data3.get(position));
        holder.StrKol4.setText(data4.get(position));
        holder.StrKol5.setText(data5.get(position));
        holder.StrKol6.setText(data6.get(position));
        holder.StrKol7.setText(data7.get(position));

        // Even positions are white and odd ones grey. Position 3 gives 3 % 2 = 1, which is the
        // grey.
        int colorPos = position % colors.length;
        convertView.setBackgroundColor(colors[colorPos]);

        return convertView;
    }
}
