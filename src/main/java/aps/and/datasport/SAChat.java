/*
 * Chat list adapter in which each row shows two text lines, taken from the second and third lists.
 * The count comes from the first list, so the other two must be at least as long. Row views are
 * recycled through Chat.ViewHolder, kept as the view tag. No row background is set here.
 */
package aps.and.datasport;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

public class SAChat extends BaseAdapter
{
    private LayoutInflater mInflater;
    private List<String> data;
    private List<String> data2;
    private List<String> data3;

    private int[] colors1 = new int[] {0xFF008000, 0xFFADFF2F};

    public SAChat(Context context, List<String> list, List<String> list2, List<String> list3)
    {
        mInflater = LayoutInflater.from(context);

        data=list;
        data2=list2;
        data3=list3;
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
        Chat.ViewHolder holder=null;
        // Inflates and caches the two text views only when there is no recycled row. Otherwise the
        // holder stored in the tag is reused.
        if (convertView == null)
        {
            convertView = mInflater.inflate(R.layout.rowchat, null);
            holder = new Chat.ViewHolder();
            holder.StrKol1 = (TextView) convertView.findViewById(R.id.headline1);
            holder.StrKol2 = (TextView) convertView.findViewById(R.id.headline2);

            convertView.setTag(holder);
        }
        else
        {
            holder = (Chat.ViewHolder) convertView.getTag();
        }

        // The first list only sets the row count. The visible text is read from the second and
        // third lists at the same index.
        holder.StrKol1.setText (data2.get(position));
        holder.StrKol2.setText (data3.get(position));

        return convertView;
    }
}
