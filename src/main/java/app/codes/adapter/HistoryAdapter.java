/*
 * Shows scan history as one section per group: each element of items is itself a list of
 * ScanResult, titled by the date of its first entry and listed by a nested QrCodeAdapter.
 * Callbacks from the nested lists reach this adapter's listener through a HistoryForwarder created
 * once per section view.
 */
package app.codes.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import core.common.util.AppUtils;

import com.pellevan.scanner.R;

import app.codes.model.ScanResult;

import java.text.ParseException;
import java.util.ArrayList;

/**
 * HistoryAdapter class
 * 
 */
public class HistoryAdapter extends RecyclerView.Adapter {

		/**
		 * Each element must be a non-empty ArrayList whose first element is a ScanResult.
		 */
		public ArrayList items;
		public Context context;

		public ItemActionListener listener;

		public HistoryAdapter(Context context, ArrayList items)
		{ 
			this.context = context;
			this.items = items;
		}

		public class HistoryViewHolder extends RecyclerView.ViewHolder {

			public TextView title;
			public RecyclerView recycler;//nested Recyclerview

			public HistoryViewHolder(View convertView) {
				super(convertView);
				title = convertView.findViewById(R.id.title);
				recycler = convertView.findViewById(R.id.recyclerView);
			}

		}

		@Override
		public HistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View v = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.layout_history_recycle_item, parent, false);
			return new HistoryViewHolder(v);
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
			HistoryViewHolder viewHolder = (HistoryViewHolder) holder;
			ArrayList group = (ArrayList) items.get(position);
			ScanResult first = (ScanResult)group.get(0);
			// The first ten characters of the timestamp are taken as the date; a shorter timestamp
			// throws StringIndexOutOfBoundsException.
			String date = first.timestamp.substring(0, 10);
			try {
				if(AppUtils.isToday(date))
				{ viewHolder.title.setText("Today");
				} else {
					// Slashes become dots, so a date written with slashes is shown with dots
					// instead.
					viewHolder.title.setText(date.replace("/", "."));
				}
			}catch(ParseException e){
				// On a parse failure the title keeps whatever text the recycled holder showed
				// before.
				e.printStackTrace();
			}
			
			QrCodeAdapter adapter = (QrCodeAdapter) viewHolder.recycler.getAdapter();
			
			if(adapter == null){

				adapter = new QrCodeAdapter(context, group);
				adapter.listener = new HistoryForwarder(this);
				viewHolder.recycler.setLayoutManager(new LinearLayoutManager(context));
				viewHolder.recycler.setAdapter(adapter);
			} else {
				// A reused section swaps in the new group; its forwarder still points at this
				// adapter, so it needs no update.
				adapter.items = group;
				adapter.notifyDataSetChanged();
			}
		}

		@Override
		public int getItemCount() {
			return items == null ? 0 : items.size();    
		}

	}
