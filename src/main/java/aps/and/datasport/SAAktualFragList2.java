/*
 * Adapter for news rows. Each row shows a headline from the first list and body text from the
 * third list, shortened to 150 characters. A picture is loaded from a news-photo address built
 * from the fourth list. Rows alternate between two translucent yellow backgrounds. All lists are
 * read at the same position, so each must be at least as long as the first, which sets the count.
 */
package aps.and.datasport;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class SAAktualFragList2 extends BaseAdapter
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
    private int[] colors = new int[] {0x44FACD00,0x33FACD00};

    private int[] colors1 = new int[] {0x00FF0000, 0x00FF0000};
    private int[] colors2 = new int[] {0xFFFF0000, 0xFFFF0000};

    public SAAktualFragList2(Context context, List<String> list, List<String> list2, List<String> list3, List<String> list4)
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
        if (convertView == null)
        {
            convertView = mInflater.inflate(R.layout.row_aktfraglist2, null);
            holder = new AktualnosciFragment.ViewHolder();
            holder.StrKol1 = (TextView) convertView.findViewById(R.id.headline1);
            holder.StrKol2 = (TextView) convertView.findViewById(R.id.headline2);
            holder.StrKol3 = (ImageView) convertView.findViewById(R.id.Image1);

            convertView.setTag(holder);
        }
        else
        {
            holder = (AktualnosciFragment.ViewHolder) convertView.getTag();
        }

        // The image is loaded only when the row layout has Image1. The ImageLoader singleton must
        // already be initialised before displayImage is called.
        if (holder.StrKol3 !=null)
        {
            // The fourth-list entry is trimmed before it is appended, so " 57 " gives
            // ".../zdjecianews/57".
            String adres = "https://online.datasport.pl/zdjecianews/" + data4.get(position).trim();
            ImageLoader.getInstance().displayImage(adres, holder.StrKol3);
        }

        holder.StrKol1.setText (data.get(position));
        // A 200-character body shows its first 150 characters plus "...", 153 in all. A body of
        // exactly 150 characters is shown unchanged.
        if (data3.get(position).length()>150)
            holder.StrKol2.setText(data3.get(position).substring(0,150) + "...");
        else
            holder.StrKol2.setText(data3.get(position));

        // position % 2 alternates the two shades, so position 4 gets 0x44FACD00 and position 5
        // gets 0x33FACD00.
        int colorPos = position % colors.length;
        convertView.setBackgroundColor(colors[colorPos]);

        return convertView;
    }
}
