package com.cyvino.communicator.uicomponents.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvino.communicator.R;

import java.util.List;

/**
 * The breadcrumb row of the nested pickers: the levels opened so far, the first being the top
 * level (its tag is a class name, so it shows as "All"). Tapping one goes back to that level.
 */
public class BreadcrumbAdapter extends RecyclerView.Adapter<BreadcrumbAdapter.Holder> {

    /** The picker screen that goes back to a level. */
    public interface Listener {
        void onBreadcrumbClicked(int position);
    }

    private final Context context;
    private final List<String> tags;
    private final Listener listener;

    public BreadcrumbAdapter(Context context, List<String> tags, Listener listener) {
        this.context = context;
        this.tags = tags;
        this.listener = listener;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_breadcrumb, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        String name = position == 0 ? context.getString(R.string.label_all) : tags.get(position);
        holder.name.setText(position < tags.size() - 1 ? name + "  \u203A" : name);
        holder.name.setOnClickListener(view -> listener.onBreadcrumbClicked(holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return tags.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;

        Holder(View view) {
            super(view);
            name = view.findViewById(R.id.txtBreadcrumb);
        }
    }
}
