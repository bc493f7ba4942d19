/*
 * Binds news items to rows from six parallel string lists: three plain text fields, an HTML body,
 * an image name and a per-row expanded flag where "0" means collapsed. Each bind hides the row's
 * image behind a progress bar until the shared image loader reports completion, and bodies over
 * 100 characters are cut until their expand marker is tapped. The tap writes "1" into data6 at the
 * row index stored as the marker's view id, resizes the hosting ListView and notifies the adapter,
 * so the next bind of that row shows the whole body.
 */
package aps.and.datasport;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.List;

class SpecialAdapterNews extends BaseAdapter {

	private LayoutInflater mInflater;


	private int[] colors1 = new int[] { 0xFF008000, 0xFFADFF2F };

	private List<String> data;

	private List<String> data2;
	
	private List<String> data3;
	
	private List<String> data4;
	
	private List<String> data5;
	
	private List<String> data6;
	
	/**
	 * The ListView hosting this adapter, kept so the click handler can resize it to fit the rows
	 * after an item expands.
	 */
	private ListView listaNews;
		
	public SpecialAdapterNews(ListView lista,Context context, List<String> data1, List<String> data2, List<String> data3,List<String> data4, List<String> data5, List<String> data6) {

		mInflater = LayoutInflater.from(context);
		listaNews= lista;
		
		this.data = data1;
		this.data2 = data2;
		this.data3 = data3;
		this.data4 = data4;
		this.data5 = data5;
		this.data6 = data6;
	}

	/**
	 * Count from data alone; the other five lists need an entry at every index below it.
	 */
	public int getCount() {
		return data.size();
	}

	/**
	 * The item is just the boxed row index.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		// A ViewHolder keeps references to children views to avoid
		// unneccessary calls
		// to findViewById() on each row.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.rownews, null);

			// Creates a ViewHolder and store references to its child
			// views

			holder = new ViewHolder();
			holder.StrKol1 = (ImageView) convertView.findViewById(R.id.Image);
			holder.StrKol2 = (TextView) convertView.findViewById(R.id.Data);
			holder.StrKol3 = (TextView) convertView.findViewById(R.id.Nazwa);
			holder.StrKol4 = (TextView) convertView.findViewById(R.id.Miasto);
			holder.StrKol5 = (WebView) convertView.findViewById(R.id.Tresc);
			
			holder.StrKol6 = (ProgressBar) convertView
					.findViewById(R.id.progress);
			holder.StrKol7 = (ImageView) convertView
					.findViewById(R.id.znacznikrozwin);
			holder.StrKol8 = (ImageView) convertView
					.findViewById(R.id.znacznikszczegoly);

			convertView.setTag(holder);
			
			// Attached once per inflated row; since the marker's id is reset to the row position
			// on every bind, this single listener acts on whichever item the recycled view
			// currently shows.
			holder.StrKol7.setOnClickListener(new View.OnClickListener() 
			{
			    @Override
			    public void onClick(View v) 
			    {
			    // the view id holds the row position, set in getView
			    ImageView ImageObject = (ImageView) v;
				// data6 must support set, and the id read back must be a valid index into it.
				data6.set(ImageObject.getId(),"1");
				// This runs before notifyDataSetChanged, so listaNews is resized and then the rows
				// rebind with full text.
				Utility.setListViewHeightBasedOnChildren(listaNews);
				notifyDataSetChanged();
			    }
			});
		} else {
			// Get the ViewHolder back to get fast access to the TextViews.
			holder = (ViewHolder) convertView.getTag();
		}
		// Reset on each bind so a recycled row doesn't show the previous item's image while the
		// new one loads; the listener below swaps the two back.
		holder.StrKol1.setVisibility(View.GONE);
		holder.StrKol6.setVisibility(View.VISIBLE);
		
		final ProgressBar spiner = holder.StrKol6;
		final ImageView zdjecie = holder.StrKol1;
		// The image address is the news-image folder plus the trimmed data5 entry with ".jpg"
		// appended, e.g. " n7 " becomes "n7.jpg".
		String myfileurl = "https://online.datasport.pl/zdjecianews/"+data5.get(position).trim()+".jpg";
		// Built anew on each bind: corners rounded with radius 150, cached in memory and on disk,
		// EXIF orientation applied, and decoded as RGB_565, which uses 2 bytes per pixel instead
		// of 4.
		DisplayImageOptions options = new DisplayImageOptions.Builder().displayer(new RoundedBitmapDisplayer(150))
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
		ImageLoader.getInstance().displayImage(myfileurl, holder.StrKol1, options,
		      new SimpleImageLoadingListener() {
		       @Override
		       public void onLoadingComplete(String imageUri, View view,
		      Bitmap bmp) {
		         // Only a completed load flips visibility, so after a failed or cancelled load the
		         // spinner stays and the image stays hidden.
		         spiner.setVisibility(View.GONE);
				 zdjecie.setVisibility(View.VISIBLE);
		       }
		 });

		

		// Bind the data efficiently with the holder.
		holder.StrKol2.setText(data.get(position));
		holder.StrKol3.setText(data2.get(position));
		holder.StrKol4.setText(data3.get(position));
		// The body is passed as HTML through loadDataWithBaseURL in UTF-8, so markup inside data4
		// is rendered rather than shown as text.
		holder.StrKol5.getSettings().setDefaultTextEncodingName("UTF-8");
		
		// Example: a 250-character body with data6 "0" shows its first 100 characters plus "..."
		// and the expand marker; after a tap data6 holds "1" and the full body shows with the
		// StrKol8 marker instead.
		if (data4.get(position).length() > 100) 
		{ 
			if ("0".equals(data6.get(position)))
			{
			holder.StrKol8.setVisibility(View.GONE);
			holder.StrKol7.setVisibility(View.VISIBLE);
			holder.StrKol5.loadDataWithBaseURL("", "<html><head>" + "</head><body style=\"text-align:justify\">" + "<small><small>"+data4.get(position).substring(0,100)+ "...</body></html>", "text/html",	"UTF-8", "");
			}
			else
			{
			holder.StrKol8.setVisibility(View.VISIBLE);
			holder.StrKol7.setVisibility(View.GONE);
			holder.StrKol5.loadDataWithBaseURL("", "<html><head>" + "</head><body style=\"text-align:justify\">" + "<small><small>" + data4.get(position) + "</body></html>", "text/html",	"UTF-8", "");
			}
		} 		
		else
		{
			// Bodies of 100 characters or fewer always show whole and keep the expand marker
			// hidden, whatever data6 holds.
			holder.StrKol8.setVisibility(View.VISIBLE);
			holder.StrKol7.setVisibility(View.GONE);
			holder.StrKol5.loadDataWithBaseURL("", "<html><head>" + "</head><body style=\"text-align:justify\">" + "<small><small>" + data4.get(position) + "</body></html>", "text/html", "UTF-8", "");
		}
		// Overwrites the marker's view id with the row index that the click handler reads back;
		// this must run on every bind, recycled rows included.
		holder.StrKol7.setId(position);

		return convertView;
	}
}
