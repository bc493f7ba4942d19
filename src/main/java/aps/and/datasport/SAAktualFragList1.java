/*
 * List adapter that shows one text line per entry of the first list, on two alternating
 * translucent green backgrounds. Row views are recycled through AktualnosciFragment.ViewHolder,
 * kept as each view's tag. The row count and the text both come from the first list.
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

public class SAAktualFragList1 extends BaseAdapter
{
    private LayoutInflater mInflater;
    private Context mContext;
    private List<String> data;
    private List<String> data2;
    private List<String> data3;
    private List<String> data4;

    private String nawias;
    private String nawias1;

    private ImageView imgflaga;
    private int[] colors = new int[] {0x4400FF00, 0x3300FF00};

    private int[] colors1 = new int[] {0xFF008000, 0xFF008000};
    private int[] colors2 = new int[] {0xFFFF8800, 0xFFFF8800};

    public SAAktualFragList1(Context context, List<String> list, List<String> list2, List<String> list3, List<String> list4)
    {
        mInflater = LayoutInflater.from(context);
        mContext = context;
        data=list;
        data2=list2;
        data3=list3;
        data4=list4;
    }

    @Override
    public int getCount() { return data.size(); }

    /**
     * getItem returns the boxed position, not the list entry, so it gives the same number as
     * getItemId.
     */
    @Override
    public Object getItem(int position) { return position;}

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        AktualnosciFragment.ViewHolder holder=null;
        // A null convertView means there is no recycled row. The layout is inflated and its lookup
        // is cached in a holder tag, so findViewById runs once per row view rather than once per
        // bind.
        if (convertView == null)
        {
            convertView = mInflater.inflate(R.layout.row_aktfraglist1, null);
            holder = new AktualnosciFragment.ViewHolder();
            holder.StrKol1 = (TextView) convertView.findViewById(R.id.headline1);

            convertView.setTag(holder);
        }
        else
        {
            holder = (AktualnosciFragment.ViewHolder) convertView.getTag();
        }

        holder.StrKol1.setText (data.get(position));

        // With two colours, even positions get 0x4400FF00 and odd ones 0x3300FF00, so position 5
        // gives 5 % 2 = 1. The colour is set on every bind because a recycled view keeps its old
        // background.
        int colorPos = position % colors.length;
        convertView.setBackgroundColor(colors[colorPos]);

        return convertView;
    }
}
