/*
 * Binds a list of BarcodeType values to rows that each show an icon and a localized title chosen
 * from the value's ordinal. The caller sets listener, and a tap on a row reports the row position
 * and its BarcodeType to it. Unless showAll is set, the row count is capped at nine, so only the
 * first nine list entries appear, in list order.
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

import app.billing.BarcodeType;

import java.util.ArrayList;

/**
 * ActionAdapter class
 * 
 */
public class ActionAdapter extends RecyclerView.Adapter  {

	/**
	 * The constructor stores the caller's list reference as is, so changes to it appear only after
	 * the caller notifies the adapter.
	 */
	public ArrayList<BarcodeType> items;
	public Context context;
	/**
	 * The row click handler calls this without a null check, so it must be assigned before any row
	 * can be tapped.
	 */
	public ItemClickListener listener;
	public boolean showAll = false;

	/**
	 * The context is kept to look up the title strings on every bind.
	 */
	public ActionAdapter(Context context, ArrayList<BarcodeType> items, boolean all)
	{ 
		this.context = context;
		this.items = items;
		showAll = all;    
	}


	public class ActionViewHolder extends RecyclerView.ViewHolder {

		public ImageView icon;
		public TextView title;
		public LinearLayout root;

		public ActionViewHolder(View itemView) {
			super(itemView);

			//get id
			icon = itemView.findViewById(R.id.cover);
			title = itemView.findViewById(R.id.title);
			root = itemView.findViewById(R.id.root_lay);
		}
	}

	@Override
	public ActionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		
		View v = LayoutInflater.from(parent.getContext())
			.inflate(R.layout.lay_action_item, parent, false);

		return new ActionViewHolder(v);
	}

	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
	    
		// Position indexes items directly, which holds because getItemCount never reports more
		// rows than the list holds.
		final BarcodeType barcodeType = items.get(position);
		// The cast holds because onCreateViewHolder only ever creates ActionViewHolder instances.
		ActionViewHolder viewHolder = (ActionViewHolder)holder;
		
		// cases are BarcodeType ordinals
		switch (barcodeType.ordinal()) {
			case 8:
				viewHolder.icon.setImageResource(R.mipmap.ic_action_calander);
				viewHolder.title.setText(context.getResources().getString(R.string.action_calander));
				break;
			
			case 0:
				viewHolder.icon.setImageResource(R.mipmap.ic_action_constact);
				viewHolder.title.setText(context.getResources().getString(R.string.action_constact));
				break;
			
			case 2:
				viewHolder.icon.setImageResource(R.mipmap.ic_action_phone);
				viewHolder.title.setText(context.getResources().getString(R.string.action_call));
				break;
			
			case 3:
				viewHolder.icon.setImageResource(R.mipmap.ic_action_email);
				viewHolder.title.setText(context.getResources().getString(R.string.action_email));
				break;
			
			case 10:
				viewHolder.icon.setImageResource(R.mipmap.ic_action_search);
				viewHolder.title.setText(context.getResources().getString(R.string.action_text));
				break;
			
			case 7:
				viewHolder.icon.setImageResource(R.mipmap.ic_action_product_search);
				viewHolder.title.setText(context.getResources().getString(R.string.action_product));
				break;
			
			case 11:
				viewHolder.icon.setImageResource(R.mipmap.ic_action_email);
				viewHolder.title.setText(context.getResources().getString(R.string.action_sms));
				break;
			
			case 9:
				viewHolder.icon.setImageResource(R.mipmap.ic_action_url);
				viewHolder.title.setText(context.getResources().getString(R.string.action_url));
				break;
			
			case 1:
				viewHolder.icon.setImageResource(R.mipmap.ic_action_map);
				viewHolder.title.setText(context.getResources().getString(R.string.action_map));
				break;
			
			case 6:
				viewHolder.icon.setImageResource(R.mipmap.ic_action_wifi);
				viewHolder.title.setText(context.getResources().getString(R.string.action_wifi));
				break;
			
			case 5:
				viewHolder.icon.setImageResource(R.mipmap.ic_action_search);
				viewHolder.title.setText(context.getResources().getString(R.string.action_search_app));
				break;
			
			case 4:
				viewHolder.icon.setImageResource(R.mipmap.ic_action_share);
				viewHolder.title.setText(context.getResources().getString(R.string.action_share));
				break;
				
			case 12:
				viewHolder.icon.setImageResource(R.mipmap.ic_action_copy);
				viewHolder.title.setText(context.getResources().getString(R.string.action_copy));
				break;
				
				// An ordinal with no case sets neither icon nor title here.
				default:
				break;
		}

		// The listener captures position and barcodeType from this bind, and a rebind replaces it
		// with one for the new row.
		viewHolder.root.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					listener.onItemSelected(position, barcodeType);  }
			});
	}

	@Override
	public int getItemCount() {
		// For example, with 14 items, showAll true gives 14 rows and false gives 9; with 5 items
		// both give 5; a null list gives 0.
		if (showAll) {
			return items != null ? items.size() : 0;    
		} else {
			return items != null ? (items.size() > 9 ? 9 : items.size()) : 0;  
		}
	}

}
