package app.codes.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pellevan.scanner.R;

import java.util.ArrayList;

/**
 * CreateSectionAdapter class
 * 
 */
public class CreateSectionAdapter extends RecyclerView.Adapter {

		/**
		 * Each element must be a Boolean. It picks the section title and becomes the nested
		 * adapter's otherMode. A null element fails on unboxing, and a non-Boolean element fails on
		 * the cast.
		 */
		public ArrayList items;
		public Context context;

		public ItemClickListener listener;

		public CreateSectionAdapter(Context context, ArrayList items)
		{ 
			this.context = context;
			this.items = items;
		}

		public class SectionViewHolder extends RecyclerView.ViewHolder {

			public TextView title;
			public RecyclerView recyclerView;//nested RecyclerView

			public SectionViewHolder(View convertView) {
				super(convertView);
				title = convertView.findViewById(R.id.title);
				recyclerView = convertView.findViewById(R.id.recyclerView);
			}

		}

		@Override
		public SectionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View v = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.layout_history_recycle_item, parent, false);
			return new SectionViewHolder(v);
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
			SectionViewHolder viewHolder = (SectionViewHolder) holder;
			boolean otherMode = (boolean) items.get(position);
			
			viewHolder.title.setText(!otherMode ? context.getResources().getString(R.string.create_qr_code) : context.getResources().getString(R.string.create_other));
			
			
			// The nested adapter is built once per view holder. On rebind it is reused with only
			// otherMode changed, so its layout manager and forwarder stay as first set.
			CreateCodeAdapter adapter = (CreateCodeAdapter) viewHolder.recyclerView.getAdapter();
			
			if(adapter == null){

				adapter = new CreateCodeAdapter(context, otherMode);
				adapter.listener = new NestedClickForwarder(this, otherMode);
				viewHolder.recyclerView.setLayoutManager(new LinearLayoutManager(context));
				viewHolder.recyclerView.setAdapter(adapter);
			} else {
				adapter.otherMode = otherMode;
				adapter.notifyDataSetChanged();
			}
		}

		@Override
		public int getItemCount() {
			// A null list shows no sections.
			return items == null ? 0 : items.size();    
		}

	}
