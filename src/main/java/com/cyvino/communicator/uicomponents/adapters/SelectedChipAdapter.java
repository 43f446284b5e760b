/*
 * Binds one chip per option, showing the option's value, and the cross hands that option to the
 * listener. The adapter keeps the caller's list and never changes it, so taking the option out and
 * refreshing the adapter are left to the listener.
 */
package com.cyvino.communicator.uicomponents.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvino.communicator.R;
import com.cyvino.communicator.data.associatePerson.model.FieldOption;

import java.util.List;

/** The chips of the options chosen in a picker; tapping a chip's cross takes the option out of the selection. */
public class SelectedChipAdapter extends RecyclerView.Adapter<SelectedChipAdapter.Holder> {

    /** The picker screen that takes an option out of its selection. */
    public interface Listener {
        void removeSelectedOption(FieldOption option);
    }

    /**
     * This is the caller's list itself, so changes to it show only after the caller notifies the
     * adapter.
     */
    private final List<FieldOption> options;
    private final Listener listener;

    public SelectedChipAdapter(List<FieldOption> options, Listener listener) {
        this.options = options;
        this.listener = listener;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_selected_chip, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        // The option is captured at bind time, so a tap reports the option this row was last bound
        // to.
        FieldOption option = options.get(position);
        holder.name.setText(option.getValue());
        holder.remove.setOnClickListener(view -> listener.removeSelectedOption(option));
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return options == null ? 0 : options.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;
        final View remove;

        Holder(View view) {
            super(view);
            name = view.findViewById(R.id.txtChip);
            remove = view.findViewById(R.id.imgRemoveChip);
        }
    }
}
