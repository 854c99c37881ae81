/*
 * Lists CodeTypeEntry records as rows with an icon, a title and the entry's packageName as
 * subtitle, and reports a tapped row's position and entry to the listener the caller assigns. The
 * list reference is kept as given, and a null list shows no rows.
 */
package app.codes.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pellevan.scanner.R;

import app.codes.model.CodeTypeEntry;

import java.util.ArrayList;

/**
 * AppAdapter class
 * 
 */
public class AppAdapter extends RecyclerView.Adapter  {

	public ArrayList<CodeTypeEntry> items;
	public ItemClickListener listener;

	/**
	 * Only the list is kept; inflation takes its context from the parent view.
	 */
	public AppAdapter(Context context, ArrayList<CodeTypeEntry> items)
	{ 
		this.items = items;    
	}


	public class AppViewHolder extends RecyclerView.ViewHolder {

		public ImageView icon;
		public TextView title, subtitle;
		public LinearLayout root;

		public AppViewHolder(View itemView) {
			super(itemView);

			//get id
			icon = itemView.findViewById(R.id.cover);
			title = itemView.findViewById(R.id.title);
			subtitle = itemView.findViewById(R.id.subtitle);
			root = itemView.findViewById(R.id.root_lay);
		}
	}

	@Override
	public AppViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		
		View v = LayoutInflater.from(parent.getContext())
			.inflate(R.layout.lay_app_item, parent, false);

		return new AppViewHolder(v);
	}

	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
	    
		final CodeTypeEntry entry = items.get(position);
		AppViewHolder viewHolder = (AppViewHolder)holder;
		// The click listener is attached before the field updates, so a tapped row still reports
		// its entry even if an update below throws.
		viewHolder.root.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					listener.onItemSelected(position, entry); }
			});
		// Exceptions from these three setters are caught and dropped, leaving the remaining views
		// as they were.
		try {
			viewHolder.title.setText(entry.title);
			viewHolder.subtitle.setText(entry.packageName);
			viewHolder.icon.setImageDrawable(entry.icon);
		} catch (Exception e) {}

	}

	@Override
	public int getItemCount() {
		return items == null ? 0 : items.size();  
	}

}
