/*
 * Adapter for a checkable list of people. Each row shows names, city, two more text fields, an
 * optional picture and a checkbox. Ticking a box inserts a row built from that position's list
 * values into the local SQLite table trace. Unticking deletes the matching rows, and after either
 * change the whole table is written to the log. The checked state lives in the Boolean list, so
 * recycled rows show the right tick. All eleven lists are read at the same position, and the count
 * comes from the first.
 */
package aps.and.datasport;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class SAWybierzDoTrace extends BaseAdapter
{
    private LayoutInflater mInflater;
    private Context mContext;
    private List<String> data;
    private List<String> data2;
    private List<String> data3;
    private List<String> data4;
    /**
     * data2 to data6 are matched against the trace columns nazwisko, imie, miasto, nrres and
     * nrzap. data8 holds an image link.
     */
    private List<String> data5,data6,data7,data8,data9,data10;
    /**
     * Holds the per-position checked state. It is written by the click listener and read back in
     * getView.
     */
    private List<Boolean> data11;

    private String nawias;
    private String nawias1;

    private ImageView imgflaga;
    private int[] colors = new int[] {0x50ffffff, 0x50bfbfbf};

    private int[] colors1 = new int[] {0xFF008000, 0xFF008000};
    private int[] colors2 = new int[] {0xFFff8800, 0xFFff8800};

    public SAWybierzDoTrace(Context context, List<String> list, List<String> list2, List<String> list3, List<String> list4, List<String> list5,
                            List<String> list6, List<String> list7, List<String> list8, List<String> list9, List<String> list10, List<Boolean> list11)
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
        data8=list8;
        data9=list9;
        data10=list10;
        data11=list11;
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
        WybierzDoTrace.ViewHolder holder=null;
        if (convertView == null)
        {
            convertView = mInflater.inflate(R.layout.row_wybierzdotrace, null);
            holder = new WybierzDoTrace.ViewHolder();
            holder.StrKol1 = (TextView) convertView.findViewById(R.id.hline1);
            holder.StrKol2 = (TextView) convertView.findViewById(R.id.headline2);
            holder.StrKol3 = (TextView) convertView.findViewById(R.id.headline3);
            holder.StrKol4 = (TextView) convertView.findViewById(R.id.headline4);
            holder.StrKol6 = (CircularImageView) convertView.findViewById(R.id.flaga);
            holder.StrKol7 = (CheckBox) convertView.findViewById(R.id.checkBox1);


            convertView.setTag(holder);

            // The listener is attached once per inflated view. Because getView resets the checkbox
            // id to the current position on every bind, a recycled view's listener always acts on
            // the row it now shows.
            holder.StrKol7.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // the checkbox id holds the row position (set in getView)
                    CheckBox cb = (CheckBox) v ;
                    // The checkbox id equals the row position, so this records the new state in
                    // data11 for that row.
                    data11.set(cb.getId(),cb.isChecked());

                    // A helper and a writable database are opened on each click and closed at the
                    // end of the handler.
                    bazadanych helper = new bazadanych(mContext);
                    SQLiteDatabase db = helper.getWritableDatabase();
                    if (cb.isChecked())
                    {
                        // Single quotes are doubled inside each value, so O'Neil becomes 'O''Neil'
                        // in the SQL literal. No column names are listed, so the values are
                        // positional and must match the column order and count of trace.
                        String sql = "INSERT INTO trace VALUES ('" + data3.get(cb.getId()).trim().replace("'", "''") + "','" + data2.get(cb.getId()).trim().replace("'", "''") + "','"
                                + data9.get(cb.getId()).trim().replace("'", "''") + "','','" + data4.get(cb.getId()).trim().replace("'", "''") + "','','','','','','','','','','','','','','','','','"
                                + data7.get(cb.getId()).trim().replace("'", "''") + "','" + data5.get(cb.getId()).trim().replace("'", "''") + "','" + data6.get(cb.getId()).trim().replace("'", "''") + "','');";
                        db.execSQL(sql);
                    }
                    else
                    {
                        // A row is removed when nazwisko, imie and miasto match and either nrres
                        // is empty or equals data5, or nrzap is empty or equals data6. A stored
                        // row with an empty nrres therefore matches whatever the numbers are.
                        String sql = "DELETE FROM trace WHERE nazwisko='" + data2.get(cb.getId()).trim().replace("'", "''") + "' and imie='" + data3.get(cb.getId()).trim().replace("'", "''")
                                + "' and miasto='" + data4.get(cb.getId()).trim().replace("'", "''") + "' and ((nrres=='' or nrres='" + data5.get(cb.getId()).trim().replace("'", "''")
                                + "') or (nrzap=='' or nrzap='" + data6.get(cb.getId()).trim().replace("'", "''") + "'));";
                        db.execSQL(sql);
                    }
                    // Dumps the full trace table to the verbose log after each change. The cursor
                    // is closed before the helper.
                    Cursor cursor = db.rawQuery("SELECT * FROM trace", null);
                    Log.v("Cursor Object", DatabaseUtils.dumpCursorToString(cursor));
                    cursor.close();
                    helper.close();
                }
            });
        }
        else
        {
            holder = (WybierzDoTrace.ViewHolder) convertView.getTag();
        }
        // The id must be set before any click can happen. setChecked does not fire an
        // OnClickListener, so restoring the tick causes no database write.
        holder.StrKol7.setId(position);
        holder.StrKol7.setChecked(data11.get(position));

        // The picture is handled only when the layout has flaga. A blank link skips the loader
        // call.
        if (holder.StrKol6 != null)
        {
            String linkimage = data8.get(position).trim();
            holder.StrKol6.setBorderWidth(0);
            if (!linkimage.isEmpty())
            {
                ImageLoader.getInstance().displayImage(linkimage, holder.StrKol6);
            }
        }

        nawias = "";
        nawias1 = "";
        // Row text is data2 + " " + data3 on the first line and data4 + " " + trimmed data9 on the
        // second. The first list and data10 go to the third and fourth lines.
        holder.StrKol1.setText(data2.get(position) + " " + data3.get(position));
        holder.StrKol2.setText(data4.get(position) + " " + data9.get(position).trim());
        holder.StrKol3.setText(data.get(position));
        holder.StrKol4.setText(data10.get(position));

        // Alternates two translucent greys, 0x50ffffff on even positions and 0x50bfbfbf on odd
        // ones.
        int colorPos = position % colors.length;
        convertView.setBackgroundColor(colors[colorPos]);

        return convertView;
    }
}
